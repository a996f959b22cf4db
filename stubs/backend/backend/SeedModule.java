/*
 * Stand-in for the school's backend server: the seed calls of SeedRequest (SEEDNEW module of
 * ModuleFactory, com.galrerex.miido.seed.request.SeedRequest): the seeds the user viewed lately,
 * a pupil's check-ins on a seed and the credentials to play a check-in's video, the courses on a
 * seed's detail, its ranking and its help page, and watering (liking) a check-in, taking the water
 * back and commenting as TeacherSeedModule does. The seeds and check-ins are those of TeacherSeedModule.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SeedModule {

    private final BackendServer server;
    private final TeacherSeedModule seeds;

    SeedModule(BackendServer server, TeacherSeedModule seeds) {
        this.server = server;
        this.seeds = seeds;
        server.route("api/history-page", this::history);
        server.route("api/video-play-auth", this::playAuth);
        server.route("api/water-bean-detail", this::pupilWaterings);
        server.route("api/recommends", this::courses);
        server.route("api/ranking-list-records", this::ranking);
        server.route("api/watering-record", server.routeOf("api2/watering-record2"));
        server.route("api/bean-contact-like", server.routeOf("api2/like"));
        server.route("api/bean-contact-unlike", server.routeOf("api2/unlike"));
        server.route("api/bean-contact-message", server.routeOf("api2/bean-message"));
        server.route("api/manual-help", call -> TeacherHomeModule.page("Ranking help",
                "Pupils who planted the seed are ranked by life value (one point a check-in and one for each water it got),"
                        + " by check-ins or by red flags, over today, the last 7 or 30 days, all days or the days you choose."));
    }

    /**
     * The courses on a seed's detail (position: the seed's id; RecommendModel): the courses and goods
     * chosen for it, each opening its shop page; "more" opens the school shop when it has others.
     */
    private Object courses(BackendServer.Call call) {
        if (call.user == null) {
            return TeacherSeedModule.relogin();
        }
        JsonObject seed = seeds.seed(String.valueOf(call.param("position")));
        if (seed == null) {
            return BackendServer.fail(2, "This seed no longer exists");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            String url = g.get("url").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("jumpType", 2);
            item.addProperty("content", url.startsWith("page/") ? server.baseUrl() + url : url);
            item.add("cover", g.get("picture"));
            item.add("title", g.get("title"));
            items.add(item);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("isMore", server.store.list("schoolGoods").size() > items.size());
        info.put("moreUrl", server.baseUrl() + "page/shop?user=" + TeacherSeedModule.userId(call));
        info.put("items", items);
        return BackendServer.ok(info);
    }

    /**
     * One page (twenty, from 1) of a seed's ranking (SeedRankingModel): the pupils who planted it,
     * then the other pupils of its classes (planted false). type is the span counted (0 today, 1 the
     * last 7 days, 2 the last 30, 3 all, 4 beginTime to endTime), otherType the order (1 life value:
     * a point a check-in and one for each water it got, 2 check-ins, 3 red flags).
     */
    private Object ranking(BackendServer.Call call) {
        if (call.user == null) {
            return TeacherSeedModule.relogin();
        }
        JsonObject seed = seeds.seed(String.valueOf(call.param("beanid")));
        if (seed == null) {
            return BackendServer.fail(2, "This seed no longer exists");
        }
        int type = call.intParam("type", 3);
        String from = type == 4 ? call.param("beginTime") : type == 3 ? "" : LocalDate.now().minusDays(type == 2 ? 29 : type == 1 ? 6 : 0).toString();
        String to = type == 4 ? call.param("endTime") : LocalDate.now().toString();
        if (from == null || to == null || from.compareTo(to) > 0) {
            return BackendServer.fail(1, "Choose the days to rank");
        }
        List<String> pupils = new ArrayList<>();
        for (JsonElement id : seed.getAsJsonArray("plantedBy")) {
            pupils.add(id.getAsString());
        }
        for (JsonElement st : server.store.list("students")) {
            String id = st.getAsJsonObject().get("studentId").getAsString();
            if (seed.getAsJsonArray("classIds").contains(st.getAsJsonObject().get("classId")) && !pupils.contains(id)) {
                pupils.add(id);
            }
        }
        List<JsonObject> all = new ArrayList<>();
        for (String id : pupils) {
            JsonObject p = seeds.person(id);
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.add("photo", p.get("photo"));
            user.add("name", p.get("name"));
            user.addProperty("schoolId", server.store.data.getAsJsonObject("school").get("schoolId").getAsString());
            for (JsonElement c : server.store.list("classes")) {
                if (c.getAsJsonObject().get("classId").equals(p.get("classId"))) {
                    user.add("className", c.getAsJsonObject().get("className"));
                }
            }
            int[] counts = new int[6];
            for (JsonObject w : seeds.waterings(seed.get("id").getAsString(), null)) {
                if (w.get("forId").getAsString().equals(id)) {
                    String day = w.get("creationTime").getAsString().substring(0, 10);
                    int in = day.compareTo(from) >= 0 && day.compareTo(to) <= 0 ? 1 : 0;
                    int score = 1 + w.getAsJsonArray("likedBy").size();
                    int flag = w.has("redFlag") && w.get("redFlag").getAsBoolean() ? 1 : 0;
                    int[] add = {in * score, in, in * flag, score, 1, flag};
                    for (int i = 0; i < 6; i++) {
                        counts[i] += add[i];
                    }
                }
            }
            JsonObject item = new JsonObject();
            item.add("user", user);
            String[] names = {"activeScore", "wateringCount", "redFlagCount", "totalActiveScore", "totalWateringCount", "totalRedFlag"};
            for (int i = 0; i < 6; i++) {
                item.addProperty(names[i], counts[i]);
            }
            item.addProperty("planted", seed.getAsJsonArray("plantedBy").contains(new com.google.gson.JsonPrimitive(id)));
            all.add(item);
        }
        String order = new String[]{"activeScore", "wateringCount", "redFlagCount"}[Math.max(1, Math.min(3, call.intParam("otherType", 1))) - 1];
        all.sort((a, b) -> a.get("planted").getAsBoolean() != b.get("planted").getAsBoolean() ? (a.get("planted").getAsBoolean() ? -1 : 1)
                : b.get(order).getAsInt() - a.get(order).getAsInt());
        JsonObject bean = new JsonObject();
        bean.add("id", seed.get("id"));
        bean.add("name", seed.get("name"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("items", TeacherSeedModule.page(all, call.intParam("page", 1), 20));
        info.put("bean", bean);
        info.put("totalCount", seed.getAsJsonArray("plantedBy").size());
        return BackendServer.ok(info);
    }

    /** One page (ten) of the seeds the user viewed lately (FootPrintBaseModel). */
    private Object history(BackendServer.Call call) {
        if (call.user == null) {
            return TeacherSeedModule.relogin();
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject seed : seeds.recentlyViewed(TeacherSeedModule.userId(call))) {
            all.add(seeds.marketItem(seed));
        }
        int page = Math.max(1, call.intParam("page", 1));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("items", TeacherSeedModule.page(all, page, 10));
        info.put("hasNextPage", all.size() > page * 10);
        return BackendServer.ok(info);
    }

    /**
     * One page (twenty; recordid is the page, from 0) of the check-ins for a pupil (plantforuserid)
     * on a seed (beanid), newest first, with their waterings and comments (SeedDetailPlantPageModel).
     */
    private Object pupilWaterings(BackendServer.Call call) {
        if (call.user == null) {
            return TeacherSeedModule.relogin();
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject w : seeds.waterings(String.valueOf(call.param("beanid")), null)) {
            if (w.get("forId").getAsString().equals(call.param("plantforuserid"))) {
                all.add(seeds.record(w, TeacherSeedModule.userId(call)));
            }
        }
        return BackendServer.ok(TeacherSeedModule.page(all, call.intParam("recordid", 0) + 1, 20));
    }

    /**
     * Temporary credentials to play a check-in's video (AliyunVideoAuthModel), new on each call:
     * the Aliyun STS service that issues them can't be had, so this server issues its own.
     */
    private Object playAuth(BackendServer.Call call) {
        if (call.user == null) {
            return TeacherSeedModule.relogin();
        }
        Map<String, Object> sts = new LinkedHashMap<>();
        sts.put("accessKeyId", "STS." + java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        sts.put("accessKeySecret", java.util.UUID.randomUUID().toString().replace("-", ""));
        sts.put("securityToken", java.util.UUID.randomUUID().toString().replace("-", ""));
        return BackendServer.ok(sts);
    }
}
