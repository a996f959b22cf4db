/*
 * Stand-in for the school's backend server: the short-video calls, SHORT_VIDEO module
 * (com.valledex.api.VideoApi, and com.valledex.token.TokenManager through it): the video list
 * and the upload/play credentials. The Aliyun STS service that issues those credentials can't be
 * had here, so this server issues its own, valid for an hour.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
    }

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
            if (!video.has("status") || video.get("status").getAsInt() == 1) {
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
            JsonObject video = all.get(i).getAsJsonObject().deepCopy();
            JsonArray likedBy = video.has("likedBy") ? video.getAsJsonArray("likedBy") : new JsonArray();
            video.remove("likedBy");
            video.addProperty("iLike", likedBy.contains(new com.google.gson.JsonPrimitive(userId)));
            video.addProperty("likeCount", String.valueOf(likedBy.size()));
            results.add(video);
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
}
