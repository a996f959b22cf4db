package com.galrerex.miido.teacher.school.view;

/**
 * Runnable wrapper for the around-advice of PublishNoticeActivity.aspectTakePhoto. Slot 0 holds
 * the activity and slot 1 holds the join point.
 */
public class PublishNoticeCommand extends org.a.b.a.a_2 {
    public PublishNoticeCommand(Object[] paramsArrayOfObject) {
        super(paramsArrayOfObject);
    }

    @Override
    public Object a(Object[] paramsArrayOfObject) {
        Object[] localObject = this.a;
        PublishNoticeActivity.aspectTakePhoto((PublishNoticeActivity)localObject[0], (org.a.a.a_2)localObject[1]);
        return null;
    }
}
