/*
 * One video record. It is used as a data holder with getters and setters, as a BaseVideoInfo for
 * playback, and as a Parcelable so it can travel in a Parcel. The BaseVideoInfo overrides map
 * fields to playback needs. The source is STS, built from the token TokenManager holds at call
 * time, the cover doubles as the first frame, videoId serves as the UUID, and isHs gives the
 * horizontal flag. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order.
 */
package com.valledex.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.player.source.VidSts;
import com.valledex.token.TokenManager;
import com.valledex.view.videolist.BaseVideoInfo;
import com.valledex.view.videolist.VideoSourceType;
import com.util.LogUtils;

public class VideoInfoVo extends BaseVideoInfo implements Parcelable {

    private int mid;
    private String videoId;
    private String title;

    private String duration;
    private String coverUrl;
    private String firstshots;
    private String createId;
    private String userName;

    private String userPhoto;
    private String description;
    private boolean iLike;
    private String likeCount;
    /**
     * VideoUploadAdapter gives a review label to the values 0, 1 and 3.
     */
    private int status;

    private String userId;
    /**
     * Reported to the player through isHor.
     */
    private boolean isHs;
    private String shareCount;
    private String statusRemark;
    private int userType;

    private String watchCount;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getFirstshots() {
        return firstshots;
    }

    public void setFirstshots(String firstshots) {
        this.firstshots = firstshots;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isiLike() {
        return iLike;
    }

    public void setiLike(boolean iLike) {
        this.iLike = iLike;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isHs() {
        return isHs;
    }

    public void setHs(boolean hs) {
        isHs = hs;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getStatusRemark() {
        return statusRemark;
    }

    public void setStatusRemark(String statusRemark) {
        this.statusRemark = statusRemark;
    }

    @Override
    public VideoSourceType getSourceType() {
        // Every instance reports an STS source, so the player asks getVidStsSource for its source.
        return VideoSourceType.TYPE_STS;
    }

    @Override
    public VidSts getVidStsSource() {
        // The token is looked up on every call, so the source uses whatever token is current at
        // that moment.
        StsTokenInfo info = TokenManager.getInstance().getToken();
        VidSts vidSts = new VidSts();
        // Without a token, the VidSts is returned empty, with no vid and no credentials set.
        if (info != null) {
            LogUtils.getLogger().log(title + "tokeninfo" + info.getAccessKeyId());
            vidSts.setVid(videoId);
            vidSts.setAccessKeyId(info.getAccessKeyId());
            vidSts.setAccessKeySecret(info.getAccessKeySecret());
            vidSts.setSecurityToken(info.getSecurityToken());
            vidSts.setTitle(title);
            // The region is fixed rather than taken from the token.
            vidSts.setRegion("cn-beijing");
        }
        return vidSts;
    }

    @Override
    public String getFirstFrame() {
        return coverUrl;
    }

    @Override
    public String getUUID() {
        return videoId;
    }

    @Override
    public boolean isHor() {
        return isHs;
    }

    @Override
    public int getMID() {
        return mid;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field declared in this class is written here. The Parcel constructor reads them
        // back in exactly this order, so a field added, removed or reordered here must be changed
        // there the same way.
        dest.writeInt(this.mid);
        dest.writeString(this.videoId);
        dest.writeString(this.title);
        dest.writeString(this.duration);
        dest.writeString(this.coverUrl);
        dest.writeString(this.firstshots);
        dest.writeString(this.createId);
        dest.writeString(this.userName);
        dest.writeString(this.userPhoto);
        dest.writeString(this.description);
        // Booleans are written as one byte, 1 or 0, and read back by testing for a value other
        // than 0.
        dest.writeByte(this.iLike ? (byte) 1 : (byte) 0);
        dest.writeString(this.likeCount);
        dest.writeInt(this.status);
        dest.writeString(this.userId);
        dest.writeByte(this.isHs ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareCount);
        dest.writeString(this.statusRemark);
        dest.writeInt(this.userType);
        dest.writeString(this.watchCount);
    }

    /**
     * This is the only constructor declared in this class, so callers in other packages create
     * instances through CREATOR.
     */
    protected VideoInfoVo(Parcel in) {
        this.mid = in.readInt();
        this.videoId = in.readString();
        this.title = in.readString();
        this.duration = in.readString();
        this.coverUrl = in.readString();
        this.firstshots = in.readString();
        this.createId = in.readString();
        this.userName = in.readString();
        this.userPhoto = in.readString();
        this.description = in.readString();
        this.iLike = in.readByte() != 0;
        this.likeCount = in.readString();
        this.status = in.readInt();
        this.userId = in.readString();
        this.isHs = in.readByte() != 0;
        this.shareCount = in.readString();
        this.statusRemark = in.readString();
        this.userType = in.readInt();
        this.watchCount = in.readString();
    }

    /**
     * Android finds this creator through the public static field named CREATOR when it rebuilds
     * the object from a Parcel.
     */
    public static final Parcelable.Creator<VideoInfoVo> CREATOR = new Parcelable.Creator<VideoInfoVo>() {
        @Override
        public VideoInfoVo createFromParcel(Parcel source) {
            return new VideoInfoVo(source);
        }

        @Override
        public VideoInfoVo[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the platform fills when it
            // reads arrays of this type.
            return new VideoInfoVo[size];
        }
    };
}
