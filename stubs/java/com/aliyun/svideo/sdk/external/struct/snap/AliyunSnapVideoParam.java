// Stand-in for the Aliyun short-video SDK (com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam):
// the settings of one recording (resolution, ratio, beauty, camera, flash, durations in ms, bitrate,
// frame rate, crop), made with its Builder and read back with the getters.
package com.aliyun.svideo.sdk.external.struct.snap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

public class AliyunSnapVideoParam {
    private int resulutionMode;
    private int ratioMode;
    private int recordMode;
    private int beautyLevel;
    private boolean beautyStatus;
    private CameraType cameraType;
    private FlashType flashType;
    private boolean needClip;
    private int maxDuration;
    private int minDuration;
    private VideoQuality videQuality;
    private int gop;
    private int videoBitrate;
    private int sortMode;
    private int minVideoDuration;
    private int maxVideoDuration;
    private int minCropDuration;
    private int frameRate;
    private VideoDisplayMode cropMode;

    private AliyunSnapVideoParam() {
    }

    public int getResulutionMode() {
        return resulutionMode;
    }

    public int getRatioMode() {
        return ratioMode;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public boolean isBeautyStatus() {
        return beautyStatus;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public FlashType getFlashType() {
        return flashType;
    }

    public boolean isNeedClip() {
        return needClip;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public VideoQuality getVideQuality() {
        return videQuality;
    }

    public int getGop() {
        return gop;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getSortMode() {
        return sortMode;
    }

    public int getMinVideoDuration() {
        return minVideoDuration;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public int getMinCropDuration() {
        return minCropDuration;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public VideoDisplayMode getCropMode() {
        return cropMode;
    }

    public static class Builder {
        private final AliyunSnapVideoParam param = new AliyunSnapVideoParam();

        public Builder setResulutionMode(int resulutionMode) {
            param.resulutionMode = resulutionMode;
            return this;
        }

        public Builder setRatioMode(int ratioMode) {
            param.ratioMode = ratioMode;
            return this;
        }

        public Builder setRecordMode(int recordMode) {
            param.recordMode = recordMode;
            return this;
        }

        public Builder setBeautyLevel(int beautyLevel) {
            param.beautyLevel = beautyLevel;
            return this;
        }

        public Builder setBeautyStatus(boolean beautyStatus) {
            param.beautyStatus = beautyStatus;
            return this;
        }

        public Builder setCameraType(CameraType cameraType) {
            param.cameraType = cameraType;
            return this;
        }

        public Builder setFlashType(FlashType flashType) {
            param.flashType = flashType;
            return this;
        }

        public Builder setNeedClip(boolean needClip) {
            param.needClip = needClip;
            return this;
        }

        public Builder setMaxDuration(int maxDuration) {
            param.maxDuration = maxDuration;
            return this;
        }

        public Builder setMinDuration(int minDuration) {
            param.minDuration = minDuration;
            return this;
        }

        public Builder setVideQuality(VideoQuality videQuality) {
            param.videQuality = videQuality;
            return this;
        }

        public Builder setGop(int gop) {
            param.gop = gop;
            return this;
        }

        public Builder setVideoBitrate(int videoBitrate) {
            param.videoBitrate = videoBitrate;
            return this;
        }

        public Builder setSortMode(int sortMode) {
            param.sortMode = sortMode;
            return this;
        }

        public Builder setMinVideoDuration(int minVideoDuration) {
            param.minVideoDuration = minVideoDuration;
            return this;
        }

        public Builder setMaxVideoDuration(int maxVideoDuration) {
            param.maxVideoDuration = maxVideoDuration;
            return this;
        }

        public Builder setMinCropDuration(int minCropDuration) {
            param.minCropDuration = minCropDuration;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            param.frameRate = frameRate;
            return this;
        }

        public Builder setCropMode(VideoDisplayMode cropMode) {
            param.cropMode = cropMode;
            return this;
        }

        /** Each call returns a new param holding the values set so far. */
        public AliyunSnapVideoParam build() {
            AliyunSnapVideoParam p = new AliyunSnapVideoParam();
            p.resulutionMode = param.resulutionMode;
            p.ratioMode = param.ratioMode;
            p.recordMode = param.recordMode;
            p.beautyLevel = param.beautyLevel;
            p.beautyStatus = param.beautyStatus;
            p.cameraType = param.cameraType;
            p.flashType = param.flashType;
            p.needClip = param.needClip;
            p.maxDuration = param.maxDuration;
            p.minDuration = param.minDuration;
            p.videQuality = param.videQuality;
            p.gop = param.gop;
            p.videoBitrate = param.videoBitrate;
            p.sortMode = param.sortMode;
            p.minVideoDuration = param.minVideoDuration;
            p.maxVideoDuration = param.maxVideoDuration;
            p.minCropDuration = param.minCropDuration;
            p.frameRate = param.frameRate;
            p.cropMode = param.cropMode;
            return p;
        }
    }
}
