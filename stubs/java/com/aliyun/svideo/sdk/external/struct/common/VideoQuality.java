// Stand-in for the Aliyun short-video SDK (com.aliyun.svideo.sdk.external.struct.common.VideoQuality):
// encoding quality of a recorded video.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    /** High definition. */
    HD
}
