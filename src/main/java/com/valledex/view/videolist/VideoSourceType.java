package com.valledex.view.videolist;

/**
 * How a list video is opened: TYPE_STS is a cloud video id played with STS credentials.
 */
public enum VideoSourceType {
    TYPE_STS
}
