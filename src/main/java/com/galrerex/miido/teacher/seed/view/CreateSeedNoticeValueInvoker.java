/*
 * AspectJ around-advice closure: run ignores its own arguments and passes the captured state
 * (activity, an int unboxed through Conversions, join point) to
 * CreateSeedNoticeActivity.onCameraPermissionGranted, returning null.
 */
package com.galrerex.miido.teacher.seed.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CreateSeedNoticeValueInvoker extends AroundClosure{

    public CreateSeedNoticeValueInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] executeArgs) {
        CreateSeedNoticeActivity.onCameraPermissionGranted((CreateSeedNoticeActivity) state[0],Conversions.intValue(state[1]),(JoinPoint) state[2]);
        return null;
    }
}
