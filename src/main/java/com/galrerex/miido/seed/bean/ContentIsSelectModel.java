package com.galrerex.miido.seed.bean;

import java.io.Serializable;

/**
 * Which content kinds a watering must contain (text, picture, audio, video) and whether it may be empty;
 * travels between the create-seed screens as a Serializable extra.
 */
public class ContentIsSelectModel implements Serializable {
    private boolean text;
    private boolean picture;
    private boolean audio;
    private boolean video;
    private boolean empty;

    public ContentIsSelectModel() {
    }

    public ContentIsSelectModel(boolean text, boolean picture, boolean audio, boolean video, boolean empty) {
        this.text = text;
        this.picture = picture;
        this.audio = audio;
        this.video = video;
        this.empty = empty;
    }

    public boolean isText() {
        return text;
    }

    public void setText(boolean text) {
        this.text = text;
    }

    public boolean isPicture() {
        return picture;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
