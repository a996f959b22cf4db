package com.valledex.view.videolist;

import com.aliyun.player.source.VidSts;

/**
 * A video the vertical video list can show and play: its source, first frame and identity.
 */
public abstract class BaseVideoInfo {

    public abstract VideoSourceType getSourceType();

    /**
     * The cloud source to play, built with the credentials held now.
     */
    public abstract VidSts getVidStsSource();

    /**
     * Image shown until the video plays.
     */
    public abstract String getFirstFrame();

    public abstract String getUUID();

    /**
     * Whether the video is landscape.
     */
    public abstract boolean isHor();

    public abstract int getMID();
}
