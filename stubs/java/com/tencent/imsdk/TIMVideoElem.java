// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

/** A short video with its cover picture. */
public class TIMVideoElem extends TIMElem {
    private TIMVideo video = new TIMVideo();
    private TIMSnapshot snapshot = new TIMSnapshot();

    public TIMVideoElem() {
        type = TIMElemType.Video;
    }

    public void setVideoPath(String path) {
        video.setPath(path);
    }

    public String getVideoPath() {
        return video.getPath();
    }

    public void setSnapshotPath(String path) {
        snapshot.setPath(path);
    }

    public String getSnapshotPath() {
        return snapshot.getPath();
    }

    /** Keeps the path already set with setVideoPath. */
    public void setVideo(TIMVideo video) {
        String path = this.video.getPath();
        this.video = video == null ? new TIMVideo() : video;
        if (this.video.getPath().isEmpty()) {
            this.video.setPath(path);
        }
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    /** Keeps the path already set with setSnapshotPath. */
    public void setSnapshot(TIMSnapshot snapshot) {
        String path = this.snapshot.getPath();
        this.snapshot = snapshot == null ? new TIMSnapshot() : snapshot;
        if (this.snapshot.getPath().isEmpty()) {
            this.snapshot.setPath(path);
        }
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }

    void upload(String uuid) {
        video.upload(uuid);
        snapshot.upload(uuid + "_snapshot");
    }
}
