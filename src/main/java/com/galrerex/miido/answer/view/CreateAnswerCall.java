/*
 * Holds a CreateAnswerActivity at state index 0 and its join point at index 1, so around advice
 * can resume the activity's camera-permission body through run, which ignores its arguments and
 * returns null.
 */
package com.galrerex.miido.answer.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the advised body of CreateAnswerActivity.
public class CreateAnswerCall extends AroundClosure {
    public CreateAnswerCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        CreateAnswerActivity activity = (CreateAnswerActivity) closureState[0];
        JoinPoint joinPoint = (JoinPoint) closureState[1];
        CreateAnswerActivity.cameraPermissionBody(activity, joinPoint);
        return null;
    }
}
