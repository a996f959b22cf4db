/*
 * Callback object holding a PublishNoticeActivity and a JoinPoint in its state array; running it
 * ignores its arguments, passes both to PublishNoticeActivity.aspectTakePhoto, and returns null.
 */
package com.galrerex.miido.teacher.school.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PublishNoticeCommand extends AroundClosure {
    public PublishNoticeCommand(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PublishNoticeActivity.aspectTakePhoto((PublishNoticeActivity)state[0], (JoinPoint) state[1]);
        return null;
    }
}
