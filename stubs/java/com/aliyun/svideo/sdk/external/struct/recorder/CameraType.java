// Stand-in for the Aliyun short-video SDK (com.aliyun.svideo.sdk.external.struct.recorder.CameraType):
// which camera records first.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType {
    /** The back camera. */
    BACK
}
