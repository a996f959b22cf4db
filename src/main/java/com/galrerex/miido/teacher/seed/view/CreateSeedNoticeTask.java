package com.galrerex.miido.teacher.seed.view;

// Closure that runs CreateSeedNoticeActivity's wrapped method with the stored arguments
public class CreateSeedNoticeTask extends org.a.b.a.a_2 {
    public CreateSeedNoticeTask(Object[] state) {
        super(state);
    }

    @Override
    public Object a(Object[] args) {
        Object[] state = a;
        // state[0] must be a CreateSeedNoticeActivity, or the cast throws ClassCastException. This
        // method always returns null.
        CreateSeedNoticeActivity.aroundBody((CreateSeedNoticeActivity) state[0], (org.a.a.a_2) state[1]);
        return null;
    }
}
