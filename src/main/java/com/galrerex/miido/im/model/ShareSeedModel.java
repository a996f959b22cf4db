package com.galrerex.miido.im.model;

/**
 * A shared seed or seed watering record (custom IM message 0x67 / 0x6B). An empty waterId shares
 * the seed itself.
 */
public class ShareSeedModel {

    private String title;
    private String content;
    private String seedId;
    private String waterId;
    private String imageUrl;

    public ShareSeedModel(String title, String content, String seedId, String waterId) {
        this(title, content, seedId, waterId, "");
    }

    public ShareSeedModel(String title, String content, String seedId, String waterId, String imageUrl) {
        this.title = title;
        this.content = content;
        this.seedId = seedId;
        this.waterId = waterId;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSeedId() {
        return seedId;
    }

    public String getWaterId() {
        return waterId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
