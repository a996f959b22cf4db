package com.galrerex.miido.association.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PublishTask extends AroundClosure {
    public PublishTask(Object[] aObjects) {
        super(aObjects);
    }

    @Override
    public Object run(Object[] objs) {
        // Invokes the woven method with the captured state: target, argument and join point
        // Forwards the three captured values: the activity, the argument converted by Conversions.intValue, and
        // the join point, in that order.
        AssociationPublishActivity.dispatchCamera((AssociationPublishActivity) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
