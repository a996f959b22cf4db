/*
 * Carries an int message code through the event bus with optional extras: a content string, a
 * count and an arbitrary object. Each constructor sets the code plus its own extras and leaves the
 * others null or zero. getStringMsgData and getMstrMsg both return the same code.
 */
package com.config;

public class MiidoEventBus {

    /**
     * The message code; it is an int even though one getter is named getStringMsgData.
     */
    private int mstrMsg;

    private String mstrContent;

    private int msCount;

    private Object object;
    public MiidoEventBus(int strMsg) {
        mstrMsg = strMsg;
    }

    public MiidoEventBus(int strMsg, String strContent) {
        mstrMsg = strMsg;
        mstrContent = strContent;
    }


    public MiidoEventBus(int strMsg,Object object) {
        mstrMsg = strMsg;
        this.object = object;
    }

    public MiidoEventBus(int strMsg, String strContent, int sCount) {
        mstrMsg = strMsg;
        mstrContent = strContent;
        msCount = sCount;
    }

    public int getStringMsgData() {
        return mstrMsg;
    }

    public String getMstrContent() {
        return mstrContent;
    }

    public int getMsCount() {
        return msCount;
    }

    public int getMstrMsg() {
        return mstrMsg;
    }

    public void setMstrMsg(int mstrMsg) {
        this.mstrMsg = mstrMsg;
    }

    public void setMstrContent(String mstrContent) {
        this.mstrContent = mstrContent;
    }

    public void setMsCount(int msCount) {
        this.msCount = msCount;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
