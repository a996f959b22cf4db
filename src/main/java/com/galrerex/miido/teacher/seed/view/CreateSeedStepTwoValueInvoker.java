/*
 * AspectJ around-advice closure: run passes the captured state (activity, an int unboxed through
 * Conversions, join point) to CreateSeedStepTwoActivity.onPermissionGranted and returns null,
 * ignoring its own arguments.
 */
package com.galrerex.miido.teacher.seed.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CreateSeedStepTwoValueInvoker extends AroundClosure{

    public CreateSeedStepTwoValueInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] executeArgs) {
        CreateSeedStepTwoActivity.onPermissionGranted((CreateSeedStepTwoActivity)state[0],Conversions.intValue(state[1]),(JoinPoint) state[2]);
        return null;
    }
}
