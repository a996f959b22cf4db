/*
 * AspectJ around-advice closure whose run ignores its arguments, passes the captured activity and
 * join point from state to CreateSeedStepOneActivity.runCameraAction, and returns null.
 */
package com.galrerex.miido.teacher.seed.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateSeedStepOneInvoker extends AroundClosure{


    public CreateSeedStepOneInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] executeArgs) {
        CreateSeedStepOneActivity.runCameraAction((CreateSeedStepOneActivity) state[0],(JoinPoint) state[1]);
        return null;
    }
}
