/*
 * Carries one change to a video's like state: whether it is now liked, the like count as a display
 * string, and the video's id.
 */
package com.valledex.net.model;

/*
 *Describe:点赞信息*/
public class AdmireEvent {
    private boolean isAdmire;
    private String admireCount;
    private String videoId;

    public AdmireEvent(boolean isAdmire, String admireCount, String videoId) {
        this.isAdmire = isAdmire;
        this.admireCount = admireCount;
        this.videoId = videoId;
    }

    public boolean isAdmire() {
        return isAdmire;
    }

    public void setAdmire(boolean admire) {
        isAdmire = admire;
    }

    public String getAdmireCount() {
        return admireCount;
    }

    public void setAdmireCount(String admireCount) {
        this.admireCount = admireCount;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
