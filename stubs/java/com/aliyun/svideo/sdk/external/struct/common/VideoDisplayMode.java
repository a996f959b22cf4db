// Stand-in for the Aliyun short-video SDK (com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode):
// how a cropped video fills its frame.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    /** Scaled to fit inside the frame. */
    SCALE
}
