/*
 * Holds cache settings in a plain mutable object: an on/off flag, a directory, a maximum duration
 * and a maximum space; the setters store values without any checks, and the getters return them
 * unchanged.
 */
package com.aliyun.player.cache;

public class CacheConfig {
    /**
     * This field starts as false, so isEnable returns false until setEnable(true) is called.
     */
    private boolean mEnable;
    private String mDir;
    private long mMaxDuration;
    private int mMaxSpace;

    public String getDir() {
        return mDir;
    }

    public void setDir(String mDir) {
        this.mDir = mDir;
    }

    public long getMaxDuration() {
        return mMaxDuration;
    }

    public void setMaxDuration(long mMaxDuration) {
        this.mMaxDuration = mMaxDuration;
    }

    public int getMaxSpace() {
        return mMaxSpace;
    }

    public void setMaxSpace(int mMaxSpace) {
        this.mMaxSpace = mMaxSpace;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }
}
