package com.valledex.net.model;

import java.util.List;

/**
 * One page of the user's own videos in a my-videos reply.
 */
public class LittleMineVideoInfo {

    private int total;
    private List<VideoInfoVo> videoList;

    @Override
    public String toString() {
        return "LittleMineVideoInfo{total=" + total + ", videoList=" + videoList + '}';
    }
}
