/*
 * Stand-in for the school's backend server: the short-video calls, SHORT_VIDEO module
 * (com.valledex.api.VideoApi, and com.valledex.token.TokenManager through it): the video list
 * and the upload/play credentials, likes, share texts, a user's uploads and likes, the
 * description check before an upload, publishing an uploaded video (status 0 not reviewed, 1
 * refused with statusRemark, 2 published, 3 in review; only published videos are listed to
 * others), deleting one's own video and the watch reports. The Aliyun STS service that issues
 * those credentials can't be had here, so this server issues its own, valid for an hour.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class VideoModule {

    private final BackendServer server;

    VideoModule(BackendServer server) {
        this.server = server;
        server.route("api/video-list", this::videos);
        server.route("api/video-token", this::token);
        server.route("api/user-like", this::like);
        server.route("api/share-redirect-info", this::shareInfo);
        server.route("api/user-video-list", this::userVideos);
        server.route("api/user-video-del", this::delete);
        server.route("api/check-des", this::checkDescription);
        server.route("api/video-category", call -> call.user == null ? relogin() : BackendServer.ok(category()));
        server.route("api/create-video", this::publish);
        server.route("api/video-action-leave", this::watched);
        server.openRoute("video/cover", this::cover);
    }

    /** A published video, for the lists everybody sees. */
    static final int PUBLISHED = 2;

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    /** One page of the published videos (UserVideoModel), newest first as stored; iLike for the caller. */
    private Object videos(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String userId = call.user.account.get("userId").getAsString();
        JsonArray all = new JsonArray();
        for (JsonElement v : server.store.list("videos")) {
            JsonObject video = v.getAsJsonObject();
            if (!video.has("status") || video.get("status").getAsInt() == PUBLISHED) {
                all.add(video);
            }
        }
        // loadVideoPageByVideo: the page that starts at the given video.
        int from = 0;
        String videoId = call.param("videoId");
        if (videoId != null) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getAsJsonObject().get("videoId").getAsString().equals(videoId)) {
                    from = i;
                }
            }
        }
        int page = Math.max(1, call.intParam("pageNumber", 1));
        int count = Math.max(1, call.intParam("pagecount", 15));
        JsonArray results = new JsonArray();
        for (int i = from + (page - 1) * count; i < Math.min(all.size(), from + page * count); i++) {
            results.add(shown(all.get(i).getAsJsonObject(), userId));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("isOrganization", false);
        info.put("totalCount", all.size());
        info.put("results", results);
        return BackendServer.ok(info);
    }

    /** Temporary credentials (StsTokenInfo) for the logged-in user, new on each call. */
    private Object token(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        Map<String, Object> sts = new LinkedHashMap<>();
        sts.put("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        sts.put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        sts.put("securityToken", UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""));
        sts.put("expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
        return BackendServer.ok(sts);
    }

    /** A video as the app shows it (VideoInfoVo): iLike for the caller, likeCount, the cover at this server. */
    private JsonObject shown(JsonObject stored, String userId) {
        JsonObject video = stored.deepCopy();
        video.addProperty("coverUrl", server.baseUrl() + "video/cover?id=" + video.get("videoId").getAsString());
        JsonArray likedBy = video.has("likedBy") ? video.getAsJsonArray("likedBy") : new JsonArray();
        video.remove("likedBy");
        video.remove("category");
        video.addProperty("iLike", likedBy.contains(new JsonPrimitive(userId)));
        video.addProperty("likeCount", String.valueOf(likedBy.size()));
        return video;
    }

    private JsonObject video(String videoId) {
        for (JsonElement v : server.store.list("videos")) {
            if (v.getAsJsonObject().get("videoId").getAsString().equals(videoId)) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    /** Like or, when the caller likes it already, unlike a video (VideoLikeVo: videoId, like, likeCount). */
    private Object like(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject video = video(call.param("videoId"));
        if (video == null || video.get("status").getAsInt() != PUBLISHED) {
            return BackendServer.fail(1, "This video is no longer available");
        }
        if (!video.has("likedBy")) {
            video.add("likedBy", new JsonArray());
        }
        JsonPrimitive me = new JsonPrimitive(call.user.account.get("userId").getAsString());
        boolean like = !video.getAsJsonArray("likedBy").contains(me);
        if (like) {
            video.getAsJsonArray("likedBy").add(me);
        } else {
            video.getAsJsonArray("likedBy").remove(me);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("videoId", video.get("videoId").getAsString());
        info.put("like", like);
        info.put("likeCount", String.valueOf(video.getAsJsonArray("likedBy").size()));
        return BackendServer.ok(info);
    }

    /** The texts and page of a video's share (VideoShareInfo: title, content, url). */
    private Object shareInfo(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject video = video(call.param("videoid"));
        if (video == null || video.get("status").getAsInt() != PUBLISHED) {
            return BackendServer.fail(1, "This video is no longer available");
        }
        video.addProperty("shareCount", String.valueOf(video.get("shareCount").getAsInt() + 1));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("title", video.get("title").getAsString());
        info.put("content", video.get("description").getAsString());
        info.put("url", server.baseUrl() + "page/video-" + video.get("videoId").getAsString());
        return BackendServer.ok(info);
    }

    /**
     * A page of one user's videos (UserVideoModel), type 1 the uploads (all of them for their
     * owner, the published ones for others, with the owner's total likes), type 2 the published
     * videos the user likes.
     */
    private Object userVideos(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String me = call.user.account.get("userId").getAsString();
        String userId = call.param("userId");
        int type = call.intParam("type", 1);
        if (userId == null || (type != 1 && type != 2)) {
            return BackendServer.fail(1, "Invalid request");
        }
        JsonArray all = new JsonArray();
        int totalLikes = 0;
        for (JsonElement v : server.store.list("videos")) {
            JsonObject video = v.getAsJsonObject();
            boolean published = video.get("status").getAsInt() == PUBLISHED;
            if (type == 1 && video.get("userId").getAsString().equals(userId) && (published || userId.equals(me))) {
                all.add(video);
                totalLikes += video.has("likedBy") ? video.getAsJsonArray("likedBy").size() : 0;
            } else if (type == 2 && published && video.has("likedBy") && video.getAsJsonArray("likedBy").contains(new JsonPrimitive(userId))) {
                all.add(video);
            }
        }
        int page = Math.max(1, call.intParam("page", 1));
        int count = Math.max(1, call.intParam("pagecount", 15));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
            results.add(shown(all.get(i).getAsJsonObject(), me));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("isOrganization", false);
        info.put("totalCount", all.size());
        info.put("totalLikeCount", String.valueOf(totalLikes));
        info.put("results", results);
        return BackendServer.ok(info);
    }

    /** The owner deletes a video of theirs. */
    private Object delete(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject video = video(call.param("videoId"));
        if (video == null) {
            return BackendServer.fail(1, "This video is no longer available");
        }
        if (!video.get("userId").getAsString().equals(call.user.account.get("userId").getAsString())) {
            return BackendServer.fail(1, "Only its owner can delete a video");
        }
        server.store.list("videos").remove(video);
        return BackendServer.ok(null);
    }

    /**
     * The description of a video about to be uploaded: refused when it holds a word of
     * "videoBannedWords"; kept for the video the upload then publishes.
     */
    private Object checkDescription(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String content = call.param("content") == null ? "" : call.param("content");
        for (JsonElement w : server.store.list("videoBannedWords")) {
            if (content.toLowerCase().contains(w.getAsString().toLowerCase())) {
                return BackendServer.fail(1, "The description holds words that are not allowed");
            }
        }
        call.user.account.addProperty("videoDescription", content);
        return BackendServer.ok(null);
    }

    /** The category that new videos go into (VideoCategoryInfo). */
    private JsonObject category() {
        JsonObject category = new JsonObject();
        category.addProperty("cateId", server.store.data.has("videoCategory") ? server.store.data.get("videoCategory").getAsInt() : 0);
        return category;
    }

    /** A video the app uploaded to the video cloud, published under its id; it is listed once reviewed. */
    private Object publish(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String videoId = call.param("VideoId");
        if (videoId == null || videoId.isEmpty()) {
            return BackendServer.fail(1, "No video was uploaded");
        }
        if (video(videoId) != null) {
            return BackendServer.fail(1, "This video was published already");
        }
        JsonObject account = call.user.account;
        int mid = 0;
        for (JsonElement v : server.store.list("videos")) {
            mid = Math.max(mid, v.getAsJsonObject().get("mid").getAsInt());
        }
        String description = account.has("videoDescription") ? account.get("videoDescription").getAsString() : "";
        account.remove("videoDescription");
        JsonObject video = new JsonObject();
        video.addProperty("mid", mid + 1);
        video.addProperty("videoId", videoId);
        video.addProperty("title", description.isEmpty() ? account.get("realName").getAsString() + "'s video" : description);
        video.addProperty("duration", "0");
        video.addProperty("coverUrl", "");
        video.addProperty("firstshots", "");
        video.addProperty("createId", account.get("userId").getAsString());
        video.addProperty("userName", account.get("realName").getAsString());
        video.addProperty("userPhoto", account.has("photo") ? account.get("photo").getAsString() : "");
        video.addProperty("description", description);
        video.add("likedBy", new JsonArray());
        video.addProperty("status", 0);
        video.addProperty("statusRemark", "");
        video.addProperty("userId", account.get("userId").getAsString());
        video.addProperty("shareCount", "0");
        video.addProperty("userType", 1);
        video.addProperty("watchCount", "0");
        video.addProperty("width", call.intParam("width", 0));
        video.addProperty("height", call.intParam("height", 0));
        // Newest first, as the lists show them.
        JsonArray videos = server.store.list("videos");
        JsonArray reordered = new JsonArray();
        reordered.add(video);
        reordered.addAll(videos);
        server.store.data.add("videos", reordered);
        Map<String, Object> reply = BackendServer.ok(null);
        reply.put("message", "Published: the video shows once it is reviewed");
        return reply;
    }

    /**
     * A video's cover (the frame the video cloud would cut from it): a plain picture in a colour
     * of the video's own. The app may append its image-processing options with a second "?".
     */
    private Object cover(BackendServer.Call call) throws java.io.IOException {
        String id = String.valueOf(call.param("id")).split("\\?")[0];
        if (video(id) == null) {
            return BackendServer.fail(1, "No such video");
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(36, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = id.hashCode() & 0x7f7f7f;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return new BackendServer.FileAnswer("image/png", png.toByteArray());
    }

    /** A watch report: the video's watch count goes up. */
    private Object watched(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject video = video(call.param("videoid"));
        if (video == null) {
            return BackendServer.fail(1, "This video is no longer available");
        }
        video.addProperty("watchCount", String.valueOf(video.get("watchCount").getAsInt() + 1));
        return BackendServer.ok(null);
    }
}
