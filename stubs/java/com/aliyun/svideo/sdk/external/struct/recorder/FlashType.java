// Stand-in for the Aliyun short-video SDK (com.aliyun.svideo.sdk.external.struct.recorder.FlashType):
// flash mode while recording.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum FlashType {
    /** Flash as the light requires. */
    AUTO
}
