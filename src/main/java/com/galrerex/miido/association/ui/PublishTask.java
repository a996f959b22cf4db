package com.galrerex.miido.association.ui;

public class PublishTask extends org.a.b.a.a_2 {
    public PublishTask(Object[] aObjects) {
        super(aObjects);
    }

    @Override
    public Object a(Object[] objs) {
        // Invokes the woven method with the captured state: target, argument and join point
        Object[] state = a;
        // Forwards the three captured values: the activity, the argument converted by b_2.a, and
        // the join point, in that order.
        AssociationPublishActivity.dispatchCamera((AssociationPublishActivity) state[0], org.a.b.a.b_2.a(state[1]), (org.a.a.a_2) state[2]);
        return null;
    }
}
