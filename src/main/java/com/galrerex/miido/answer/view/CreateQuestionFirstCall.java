/*
 * Holds a CreateQuestionFirstActivity at state index 0 and its join point at index 1, so around
 * advice can resume the activity's advised body through run, which ignores its own arguments and
 * returns null.
 */
package com.galrerex.miido.answer.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the advised body of CreateQuestionFirstActivity.
public class CreateQuestionFirstCall extends AroundClosure {
    public CreateQuestionFirstCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        CreateQuestionFirstActivity activity = (CreateQuestionFirstActivity) closureState[0];
        JoinPoint joinPoint = (JoinPoint) closureState[1];
        CreateQuestionFirstActivity.aroundBody(activity, joinPoint);
        return null;
    }
}
