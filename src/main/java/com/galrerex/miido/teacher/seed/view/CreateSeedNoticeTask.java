package com.galrerex.miido.teacher.seed.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Closure that runs CreateSeedNoticeActivity's wrapped method with the stored arguments
public class CreateSeedNoticeTask extends AroundClosure {
    public CreateSeedNoticeTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // state[0] must be a CreateSeedNoticeActivity, or the cast throws ClassCastException. This
        // method always returns null.
        CreateSeedNoticeActivity.aroundBody((CreateSeedNoticeActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
