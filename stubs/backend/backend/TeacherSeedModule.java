/*
 * Stand-in for the school's backend server: the teacher's seed calls, SEEDNEW module
 * (com.galrerex.miido.teacher.seed.api.TeacherSeedApi): the seed home and its banners, the
 * teacher's garden (published and unpublished seeds), seed details, check-ins (waterings) with
 * their likes and messages, the seed market, search, announcements, muted users and attached
 * goods, the tags a seed is given and the content kinds a new seed may take. Seeds are data.json's
 * "seeds" (tag: the name of one of "seedTags", {id, name}), check-ins its "seedWaterings";
 * "seedContentKinds" holds the kinds as bits (1 voice in a seed's content, 2 video check-ins).
 * A seed's creator edits it; a video in its content is uploaded to the OSS stand-in (OssModule)
 * under a grant given here, "seedVideos" keeping each video's id and object name.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TeacherSeedModule {

    private final BackendServer server;

    TeacherSeedModule(BackendServer server) {
        this.server = server;
        server.route("api2/position-content", this::positionContent);
        server.route("api2/manager-beans", this::homeGroups);
        server.route("api2/mine-beans", this::mineGroups);
        server.route("api2/published-bean", this::publishedDetail);
        server.route("api2/watering-page", this::wateringPage);
        server.route("api2/watering-record2", this::wateringDetail);
        server.route("api2/like", call -> like(call, true));
        server.route("api2/unlike", call -> like(call, false));
        server.route("api2/bean-message", this::message);
        server.route("api2/unpublished-bean", this::seedDetail);
        server.route("api2/delete-bean", this::deleteSeed);
        server.route("api2/force-finish", this::finishSeed);
        server.route("api2/bean-tag-all", call -> call.user == null ? relogin() : BackendServer.ok(server.store.list("seedTags")));
        server.route("api2/video-auth", call -> call.user == null ? relogin() : BackendServer.ok(data().get("seedContentKinds").getAsInt()));
        server.route("api2/market-menu", call -> call.user == null ? relogin() : BackendServer.ok(server.store.list("seedMarketMenus")));
        server.route("api2/market-manager-beans", this::marketPage);
        server.route("api2/search-bean-page", this::search);
        server.route("api2/watering-all", this::wateringDetail);
        server.route("api2/delete-message", this::deleteComment);
        server.route("api2/change-restriction", this::publicType);
        server.route("api2/shield", call -> shield(call, 1));
        server.route("api2/unshield", call -> shield(call, 0));
        server.route("api2/black-house-move-in", this::mute);
        server.route("api2/black-house-users", this::muted);
        server.route("api2/black-house-move-out", this::unmute);
        server.route("api2/student-beans", this::studentSeeds);
        server.route("api2/bean-share-redirect", this::shareSeed);
        server.route("api2/watering-share-redirect", this::shareWatering);
        server.route("api2/bean-name-validate", this::checkName);
        server.route("api2/manager-create-bean", this::createSeed);
        server.route("api2/publish-bean", this::publishSeed);
        server.route("api2/bean-by-id", this::editable);
        server.route("api2/submit-bean-json", this::saveSeed);
        server.route("api2/upload-video", this::uploadVideo);
        server.route("api2/upload-video-success", this::uploadedVideo);
        server.route("api2/manager-notices", this::myNotices);
        server.route("api2/notice-list2", this::seedNotices);
        server.route("api2/notice-detail", this::noticeDetail);
        server.route("api2/validate-notice-date", this::noticeDate);
        server.route("api2/create-notice", call -> saveNotice(call, false));
        server.route("api2/edit-notice", call -> saveNotice(call, true));
        server.route("api2/delete-notice", this::deleteNotice);
        server.route("api2/goods", this::seedGoods);
        server.route("api2/school-goods", this::schoolGoods);
        server.route("api2/edit-goods-v2", this::editGoods);
        // The growth report page of each student (ApiUrls.growingIndexUrl + the student's id).
        for (JsonElement st : server.store.list("students")) {
            String id = st.getAsJsonObject().get("studentId").getAsString();
            server.route("api/growing-index/" + id, call -> growthReport(id));
        }
        server.route("api2/hot-words", call -> call.user == null ? relogin() : BackendServer.ok(server.store.list("seedHotWords")));
        server.route("api2/hot-words-simple", call -> call.user == null ? relogin() : BackendServer.ok(data().get("seedSearchHint").getAsString()));
    }

    static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    private JsonObject data() {
        return server.store.data;
    }

    static String userId(BackendServer.Call call) {
        return call.user.account.get("userId").getAsString();
    }

    /** The seed of the given id, or null. */
    JsonObject seed(String id) {
        for (JsonElement e : server.store.list("seeds")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A seed as the lists show it (SeedHomeListModel.BeansBean). */
    private JsonObject bean(JsonObject seed) {
        JsonObject b = new JsonObject();
        for (String f : new String[]{"id", "name", "picture", "cover", "tag", "creatorName", "beginDate", "restrictionType", "stageSubStatus"}) {
            if (seed.has(f)) {
                b.add(f, seed.get(f));
            }
        }
        b.addProperty("totalPlant", seed.has("plantedBy") ? seed.getAsJsonArray("plantedBy").size() : 0);
        int today = 0;
        for (JsonElement w : server.store.list("seedWaterings")) {
            JsonObject watering = w.getAsJsonObject();
            if (watering.get("beanId").getAsString().equals(seed.get("id").getAsString()) && watering.has("today") && watering.get("today").getAsBoolean()) {
                today++;
            }
        }
        b.addProperty("todayWater", today);
        return b;
    }

    private Map<String, Object> group(int type, String name, List<JsonObject> seeds) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("type", type);
        g.put("name", name);
        JsonArray beans = new JsonArray();
        for (JsonObject s : seeds) {
            beans.add(bean(s));
        }
        g.put("beans", beans);
        return g;
    }

    private List<JsonObject> seeds(String creatorId, boolean published) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.store.list("seeds")) {
            JsonObject s = e.getAsJsonObject();
            boolean mine = s.get("creatorId").getAsString().equals(creatorId);
            if (s.get("published").getAsBoolean() == published && (creatorId == null || mine)) {
                out.add(s);
            }
        }
        return out;
    }

    /** The banners of an ad position (HomeNewAdModel): data.json's "seedBanners" for position 14. */
    private Object positionContent(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonArray items = new JsonArray();
        if ("14".equals(call.param("position")) && data().has("seedBanners")) {
            for (JsonElement e : data().getAsJsonArray("seedBanners")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                if (item.get("content").getAsString().startsWith("page/")) {
                    item.addProperty("content", server.baseUrl() + item.get("content").getAsString());
                }
                items.add(item);
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("items", items);
        return BackendServer.ok(info);
    }

    /**
     * The seed home's groups (SeedHomeListModel): 0 the teacher's published seeds, 2 the unpublished
     * ones (each only when there are any), 1 the school's other seeds.
     */
    private Object homeGroups(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String me = userId(call);
        List<Map<String, Object>> groups = new ArrayList<>();
        List<JsonObject> published = seeds(me, true);
        List<JsonObject> unpublished = seeds(me, false);
        if (!published.isEmpty()) {
            groups.add(group(0, "My seeds", published));
        }
        if (!unpublished.isEmpty()) {
            groups.add(group(2, "Not published", unpublished));
        }
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject s : seeds(null, true)) {
            if (!s.get("creatorId").getAsString().equals(me)) {
                others.add(s);
            }
        }
        groups.add(group(1, "School seeds", others));
        List<JsonObject> recent = recentlyViewed(me);
        if (!recent.isEmpty()) {
            groups.add(group(4, "Recently viewed", recent.subList(0, Math.min(4, recent.size()))));
        }
        return BackendServer.ok(groups);
    }

    /** The teacher's garden (SeedHomeListModel): group 0 published, group 2 not published. */
    private Object mineGroups(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String me = userId(call);
        List<Map<String, Object>> groups = new ArrayList<>();
        groups.add(group(0, "Published", seeds(me, true)));
        groups.add(group(2, "Not published", seeds(me, false)));
        return BackendServer.ok(groups);
    }

    /** A person by id (teacher account, guardian or student) as the records name them (UserBean): type 13 teacher. */
    JsonObject person(String id) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("photo", "");
        for (JsonElement e : server.store.list("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").getAsString().equals(id)) {
                p.addProperty("name", a.get("realName").getAsString());
                p.addProperty("type", a.get("type").getAsInt());
                return p;
            }
        }
        for (JsonElement e : server.store.list("guardians")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("guardianId").getAsString().equals(id)) {
                p.addProperty("name", g.get("name").getAsString());
                p.addProperty("type", 11);
                return p;
            }
        }
        for (JsonElement e : server.store.list("students")) {
            JsonObject st = e.getAsJsonObject();
            if (st.get("studentId").getAsString().equals(id)) {
                p.addProperty("name", st.get("name").getAsString());
                p.addProperty("type", 12);
                p.addProperty("classId", st.get("classId").getAsString());
                return p;
            }
        }
        p.addProperty("name", id);
        p.addProperty("type", 0);
        return p;
    }

    private String className(String classId) {
        for (JsonElement e : server.store.list("classes")) {
            if (e.getAsJsonObject().get("classId").getAsString().equals(classId)) {
                return e.getAsJsonObject().get("className").getAsString();
            }
        }
        return "";
    }

    JsonObject watering(String id) {
        for (JsonElement e : server.store.list("seedWaterings")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The check-ins of a seed, newest first, those of a class only when classid is given. */
    List<JsonObject> waterings(String beanId, String classId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.store.list("seedWaterings")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("beanId").getAsString().equals(beanId)
                    && (classId == null || classId.isEmpty() || classId.equals(person(w.get("forId").getAsString()).get("classId").getAsString()))) {
                out.add(w);
            }
        }
        out.sort((a, b) -> b.get("creationTime").getAsString().compareTo(a.get("creationTime").getAsString()));
        return out;
    }

    /** A check-in as the app shows it (SeedWaterRecordModel), seen by the given user. */
    JsonObject record(JsonObject w, String viewer) {
        JsonObject seed = seed(w.get("beanId").getAsString());
        JsonObject r = new JsonObject();
        r.add("id", w.get("id"));
        r.addProperty("status", w.get("status").getAsInt());
        r.addProperty("restrictionType", (w.has("restrictionType") ? w : seed).get("restrictionType").getAsInt());
        r.addProperty("continueDay", 1);
        r.addProperty("redFlag", false);
        r.add("creationTime", w.get("creationTime"));
        JsonArray likedBy = w.getAsJsonArray("likedBy");
        r.addProperty("liked", likedBy.contains(new com.google.gson.JsonPrimitive(viewer)));
        r.addProperty("admin", seed.get("creatorId").getAsString().equals(viewer));
        r.addProperty("canShare", true);
        r.addProperty("likedCount", likedBy.size());
        r.addProperty("messageCount", w.getAsJsonArray("messages").size());
        r.add("ownner", person(w.get("ownerId").getAsString()));
        r.add("manager", person(seed.get("creatorId").getAsString()));
        JsonObject student = person(w.get("forId").getAsString());
        JsonObject waterFor = new JsonObject();
        waterFor.add("id", student.get("id"));
        waterFor.add("name", student.get("name"));
        waterFor.addProperty("schoolId", data().getAsJsonObject("school").get("schoolId").getAsString());
        waterFor.add("classId", student.get("classId"));
        waterFor.addProperty("className", className(student.get("classId").getAsString()));
        r.add("waterFor", waterFor);
        JsonObject bean = new JsonObject();
        bean.addProperty("type", 0);
        r.add("bean", bean);
        JsonObject items = new JsonObject();
        JsonObject text = new JsonObject();
        text.addProperty("type", 1);
        text.add("content", w.get("content"));
        items.add("text", text);
        JsonArray pictures = new JsonArray();
        if (w.has("pics")) {
            for (JsonElement pic : w.getAsJsonArray("pics")) {
                JsonObject picture = new JsonObject();
                picture.addProperty("type", 2);
                picture.add("content", pic);
                pictures.add(picture);
            }
        }
        items.add("pictures", pictures);
        if (w.has("video")) {
            JsonObject video = new JsonObject();
            video.addProperty("type", 4);
            video.add("content", w.get("video"));
            video.addProperty("remark", "");
            items.add("video", video);
        }
        r.add("waterInfoItems", items);
        JsonArray likes = new JsonArray();
        for (JsonElement id : likedBy) {
            likes.add(person(id.getAsString()));
        }
        r.add("likes", likes);
        JsonArray messages = new JsonArray();
        for (JsonElement m : w.getAsJsonArray("messages")) {
            JsonObject msg = m.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", msg.get("id"));
            out.add("from", person(msg.get("fromId").getAsString()));
            out.add("to", person(msg.get("toId").getAsString()));
            out.add("content", msg.get("content"));
            out.add("time", msg.get("time"));
            out.add("toBase", msg.get("toBase"));
            messages.add(out);
        }
        r.add("messages", messages);
        return r;
    }

    /** A published seed with the first page of its check-ins (SeedDetailPublishModel); code 2: the seed is gone. */
    private Object publishedDetail(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = seed(String.valueOf(call.param("beanid")));
        if (seed == null || !seed.get("published").getAsBoolean()) {
            return BackendServer.fail(2, "This seed no longer exists");
        }
        String me = userId(call);
        viewed(me, seed);
        JsonObject d = bean(seed);
        d.addProperty("type", seed.get("classIds").getAsJsonArray().size() > 0 ? 0 : 1);
        d.addProperty("status", seed.has("finished") && seed.get("finished").getAsBoolean() ? 2 : 1);
        d.addProperty("maxPlant", 0);
        d.addProperty("hasPlantLimit", false);
        d.addProperty("todayPlant", 0);
        d.addProperty("digoutCount", 0);
        d.addProperty("canShare", true);
        d.addProperty("admin", seed.get("creatorId").getAsString().equals(me));
        d.add("creator", person(seed.get("creatorId").getAsString()));
        JsonObject notice = null;
        for (JsonElement n : server.store.list("seedNotices")) {
            if (n.getAsJsonObject().get("beanId").getAsString().equals(seed.get("id").getAsString())) {
                notice = new JsonObject();
                notice.add("title", n.getAsJsonObject().get("title"));
                notice.add("targetTime", n.getAsJsonObject().get("targetTime"));
                notice.addProperty("picture", "");
            }
        }
        d.add("notice", notice);
        JsonArray records = new JsonArray();
        for (JsonObject w : waterings(seed.get("id").getAsString(), call.param("classid"))) {
            if (records.size() < 10) {
                records.add(record(w, me));
            }
        }
        d.add("wateringRecords", records);
        return BackendServer.ok(d);
    }

    /** The check-ins after the one of recordId, ten at a time (SeedDetailPublishPageModel). */
    private Object wateringPage(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String after = call.param("recordId");
        int size = call.intParam("size", 10);
        JsonArray rows = new JsonArray();
        boolean passed = after == null || "0".equals(after);
        for (JsonObject w : waterings(String.valueOf(call.param("beanid")), call.param("classid"))) {
            if (passed && rows.size() < size) {
                rows.add(record(w, userId(call)));
            }
            if (w.get("id").getAsString().equals(after)) {
                passed = true;
            }
        }
        return BackendServer.ok(rows);
    }

    /** One check-in (SeedWaterRecordDetailModel). */
    private Object wateringDetail(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject w = watering(String.valueOf(call.param("wateringid")));
        if (w == null) {
            return BackendServer.fail(2, "This check-in no longer exists");
        }
        return BackendServer.ok(record(w, userId(call)));
    }

    /** Waters (likes) a check-in, or takes the water back. */
    private Object like(BackendServer.Call call, boolean on) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject w = watering(String.valueOf(call.param("wateringId")));
        if (w == null) {
            return BackendServer.fail(2, "This check-in no longer exists");
        }
        if (isMuted(seed(w.get("beanId").getAsString()), userId(call))) {
            return BackendServer.fail(1, "You are muted on this seed");
        }
        com.google.gson.JsonPrimitive me = new com.google.gson.JsonPrimitive(userId(call));
        JsonArray likedBy = w.getAsJsonArray("likedBy");
        if (on && !likedBy.contains(me)) {
            likedBy.add(me);
        } else if (!on) {
            likedBy.remove(me);
        }
        return BackendServer.ok(likedBy.size());
    }

    /**
     * A comment on a check-in (istobase true) or a reply to the user messageto; an empty comment
     * is refused.
     */
    private Object message(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject w = watering(String.valueOf(call.param("wateringId")));
        if (w == null) {
            return BackendServer.fail(2, "This check-in no longer exists");
        }
        if (isMuted(seed(w.get("beanId").getAsString()), userId(call))) {
            return BackendServer.fail(1, "You are muted on this seed");
        }
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            return BackendServer.fail(1, "Write a comment first");
        }
        boolean toBase = Boolean.parseBoolean(call.param("istobase"));
        String to = call.param("messageto");
        JsonObject msg = new JsonObject();
        long id = 9600;
        for (JsonElement e : server.store.list("seedWaterings")) {
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("messages")) {
                id = Math.max(id, m.getAsJsonObject().get("id").getAsLong());
            }
        }
        msg.addProperty("id", id + 1);
        msg.addProperty("fromId", userId(call));
        msg.addProperty("toId", toBase || to == null || to.isEmpty() ? w.get("ownerId").getAsString() : to);
        msg.addProperty("content", content);
        msg.addProperty("time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        msg.addProperty("toBase", toBase);
        w.getAsJsonArray("messages").add(msg);
        return BackendServer.ok(id + 1);
    }

    /** A seed the caller may change: its own; null otherwise. */
    private JsonObject ownSeed(BackendServer.Call call) {
        JsonObject seed = seed(String.valueOf(call.param("beanid")));
        return seed != null && seed.get("creatorId").getAsString().equals(userId(call)) ? seed : null;
    }

    /** A seed with its content and rules (SeedDetailUnPlantModel). */
    private Object seedDetail(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = seed(String.valueOf(call.param("beanid")));
        if (seed == null) {
            return BackendServer.fail(2, "This seed no longer exists");
        }
        JsonObject d = bean(seed);
        d.addProperty("acceptVideo", !seed.has("acceptVideo") || seed.get("acceptVideo").getAsBoolean());
        d.add("endDate", seed.get("endDate"));
        d.addProperty("creationTime", seed.get("beginDate").getAsString() + " 08:00");
        d.add("creator", person(seed.get("creatorId").getAsString()));
        d.addProperty("hasPlantLimit", seed.has("maxPlant") && seed.get("maxPlant").getAsInt() > 0);
        d.addProperty("maxPlant", seed.has("maxPlant") ? seed.get("maxPlant").getAsInt() : 0);
        d.addProperty("stageStatus", seed.get("published").getAsBoolean() ? 2 : 1);
        d.addProperty("totalWater", waterings(seed.get("id").getAsString(), null).size());
        d.add("contentItems", seed.has("contentItems") ? seed.get("contentItems") : new JsonArray());
        d.addProperty("restWaterCount", 0);
        d.add("wateringRestriction", seed.has("wateringRestriction") ? seed.get("wateringRestriction") : new JsonObject());
        d.addProperty("resultLimit", seed.has("resultLimit") ? seed.get("resultLimit").getAsInt() : 0);
        return BackendServer.ok(d);
    }

    /** Deletes the caller's own seed with its check-ins. */
    private Object deleteSeed(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = ownSeed(call);
        if (seed == null) {
            return BackendServer.fail(1, "Only the seed's creator can delete it");
        }
        server.store.list("seeds").remove(seed);
        for (JsonObject w : waterings(seed.get("id").getAsString(), null)) {
            server.store.list("seedWaterings").remove(w);
        }
        return BackendServer.ok(null);
    }

    /** Ends the caller's own seed: no more check-ins (stage 4). */
    private Object finishSeed(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = ownSeed(call);
        if (seed == null) {
            return BackendServer.fail(1, "Only the seed's creator can end it");
        }
        seed.addProperty("finished", true);
        seed.addProperty("stageSubStatus", 4);
        return BackendServer.ok(null);
    }

    /** A published seed as the market and the search list it (SeedCategoryItemModel, SeedSearchModel). */
    JsonObject marketItem(JsonObject seed) {
        JsonObject item = bean(seed);
        item.addProperty("remark", seed.has("remark") ? seed.get("remark").getAsString() : seed.get("tag").getAsString());
        JsonObject creator = person(seed.get("creatorId").getAsString());
        JsonObject c = new JsonObject();
        c.add("name", creator.get("name"));
        c.add("type", creator.get("type"));
        item.add("creator", c);
        return item;
    }

    static JsonArray page(List<JsonObject> all, int page, int size) {
        JsonArray rows = new JsonArray();
        for (int i = (Math.max(1, page) - 1) * size; i < Math.min(all.size(), Math.max(1, page) * size); i++) {
            rows.add(all.get(i));
        }
        return rows;
    }

    /** One page of the market's seeds of a category (menuType). */
    private Object marketPage(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        int type = call.intParam("type", -1);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject s : seeds(null, true)) {
            if (s.get("menuType").getAsInt() == type) {
                all.add(marketItem(s));
            }
        }
        return BackendServer.ok(page(all, call.intParam("page", 1), Math.max(1, call.intParam("maxresultcount", 10))));
    }

    /** Published seeds whose name or creator's name holds the key; a blank key is refused. */
    private Object search(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String key = call.param("key");
        if (key == null || key.trim().isEmpty()) {
            return BackendServer.fail(1, "Enter a seed or creator name");
        }
        String k = key.trim().toLowerCase(java.util.Locale.ROOT);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject s : seeds(null, true)) {
            if (s.get("name").getAsString().toLowerCase(java.util.Locale.ROOT).contains(k)
                    || s.get("creatorName").getAsString().toLowerCase(java.util.Locale.ROOT).contains(k)) {
                all.add(marketItem(s));
            }
        }
        return BackendServer.ok(page(all, call.intParam("page", 1), Math.max(1, call.intParam("maxresultcount", 10))));
    }

    /** Notes that the user opened the seed: data.json's "seedViews", newest first, one entry a seed. */
    private void viewed(String userId, JsonObject seed) {
        JsonArray views = server.store.list("seedViews");
        for (int i = views.size() - 1; i >= 0; i--) {
            JsonObject v = views.get(i).getAsJsonObject();
            if (v.get("userId").getAsString().equals(userId) && v.get("beanId").getAsString().equals(seed.get("id").getAsString())) {
                views.remove(i);
            }
        }
        JsonObject view = new JsonObject();
        view.addProperty("userId", userId);
        view.add("beanId", seed.get("id"));
        JsonArray reordered = new JsonArray();
        reordered.add(view);
        reordered.addAll(views);
        data().add("seedViews", reordered);
    }

    /** The published seeds the user opened, the latest first. */
    List<JsonObject> recentlyViewed(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.store.list("seedViews")) {
            JsonObject v = e.getAsJsonObject();
            JsonObject seed = seed(v.get("beanId").getAsString());
            if (v.get("userId").getAsString().equals(userId) && seed != null && seed.get("published").getAsBoolean()) {
                out.add(seed);
            }
        }
        return out;
    }

    /** A check-in of the caller's own seed (beanid + wateringid), or null. */
    private JsonObject ownWatering(BackendServer.Call call) {
        JsonObject seed = ownSeed(call);
        String id = call.param("wateringid") != null ? call.param("wateringid") : call.param("wateringId");
        JsonObject w = watering(String.valueOf(id));
        return seed != null && w != null && w.get("beanId").getAsString().equals(seed.get("id").getAsString()) ? w : null;
    }

    /** Deletes a comment: the seed's creator any, the others their own. */
    private Object deleteComment(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject w = watering(String.valueOf(call.param("wateringId")));
        if (w == null) {
            return BackendServer.fail(2, "This check-in no longer exists");
        }
        boolean creator = seed(w.get("beanId").getAsString()).get("creatorId").getAsString().equals(userId(call));
        JsonArray messages = w.getAsJsonArray("messages");
        for (int i = 0; i < messages.size(); i++) {
            JsonObject m = messages.get(i).getAsJsonObject();
            if (m.get("id").getAsString().equals(call.param("messageid"))) {
                if (!creator && !m.get("fromId").getAsString().equals(userId(call))) {
                    return BackendServer.fail(1, "You can only delete your own comments");
                }
                messages.remove(i);
                return BackendServer.ok(null);
            }
        }
        return BackendServer.fail(2, "This comment no longer exists");
    }

    /** Who sees a check-in's comments (0, 1, 2), set by the seed's creator; answers the new type. */
    private Object publicType(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject w = ownWatering(call);
        int type = call.intParam("type", -1);
        if (w == null || type < 0 || type > 2) {
            return BackendServer.fail(1, "Only the seed's creator can change this");
        }
        w.addProperty("restrictionType", type);
        return BackendServer.ok(type);
    }

    /** Hides a check-in from the others (status 1) or shows it again (0); the seed's creator only. */
    private Object shield(BackendServer.Call call, int status) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject w = ownWatering(call);
        if (w == null) {
            return BackendServer.fail(1, "Only the seed's creator can hide a check-in");
        }
        w.addProperty("status", status);
        return BackendServer.ok(null);
    }

    boolean isMuted(JsonObject seed, String userId) {
        if (seed == null || !seed.has("mutedUsers")) {
            return false;
        }
        for (JsonElement e : seed.getAsJsonArray("mutedUsers")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("userId").getAsString().equals(userId)
                    && (!m.has("until") || java.time.LocalDate.parse(m.get("until").getAsString()).isAfter(java.time.LocalDate.now()))) {
                return true;
            }
        }
        return false;
    }

    /** Mutes a user on the caller's seed: type 1 three days, 2 a week, 3 a month, 0 for ever. */
    private Object mute(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = ownSeed(call);
        int type = call.intParam("type", -1);
        String user = call.param("userid");
        if (seed == null) {
            return BackendServer.fail(1, "Only the seed's creator can mute users");
        }
        if (type < 0 || type > 3 || user == null || user.isEmpty()) {
            return BackendServer.fail(1, "Choose whom to mute and for how long");
        }
        JsonArray muted = seed.getAsJsonArray("mutedUsers");
        for (int i = muted.size() - 1; i >= 0; i--) {
            if (muted.get(i).getAsJsonObject().get("userId").getAsString().equals(user)) {
                muted.remove(i);
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("userId", user);
        m.addProperty("type", type);
        java.time.LocalDate today = java.time.LocalDate.now();
        if (type == 1) {
            m.addProperty("until", today.plusDays(3).toString());
        } else if (type == 2) {
            m.addProperty("until", today.plusWeeks(1).toString());
        } else if (type == 3) {
            m.addProperty("until", today.plusMonths(1).toString());
        }
        muted.add(m);
        return BackendServer.ok(null);
    }

    /** The users muted on the caller's seed, a page at a time (SeedBlackHouseListVo). */
    private Object muted(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = ownSeed(call);
        if (seed == null) {
            return BackendServer.fail(1, "Only the seed's creator can see its muted users");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("mutedUsers")) {
            JsonObject m = e.getAsJsonObject();
            if (isMuted(seed, m.get("userId").getAsString())) {
                JsonObject p = person(m.get("userId").getAsString());
                JsonObject user = new JsonObject();
                user.add("id", p.get("id"));
                user.add("name", p.get("name"));
                user.add("photo", p.get("photo"));
                JsonObject item = new JsonObject();
                item.add("user", user);
                item.addProperty("desc", m.has("until") ? "Muted until " + m.get("until").getAsString() : "Muted for ever");
                all.add(item);
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("totalCount", all.size());
        info.put("items", page(all, call.intParam("page", 1), Math.max(1, call.intParam("maxResultCount", 10))));
        return BackendServer.ok(info);
    }

    /** Lets a muted user water and comment on the caller's seed again. */
    private Object unmute(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = ownSeed(call);
        if (seed == null) {
            return BackendServer.fail(1, "Only the seed's creator can unmute users");
        }
        JsonArray muted = seed.getAsJsonArray("mutedUsers");
        for (int i = muted.size() - 1; i >= 0; i--) {
            if (muted.get(i).getAsJsonObject().get("userId").getAsString().equals(call.param("userid"))) {
                muted.remove(i);
                return BackendServer.ok(null);
            }
        }
        return BackendServer.fail(1, "This user is not muted");
    }

    /** The seeds a student planted, with the student's check-ins on each (StudentSeedModel). */
    private List<JsonObject> plantedBy(String studentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.store.list("seeds")) {
            JsonObject seed = e.getAsJsonObject();
            if (seed.has("plantedBy") && seed.getAsJsonArray("plantedBy").contains(new com.google.gson.JsonPrimitive(studentId))) {
                out.add(seed);
            }
        }
        return out;
    }

    private List<JsonObject> checkIns(JsonObject seed, String studentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : waterings(seed.get("id").getAsString(), null)) {
            if (w.get("forId").getAsString().equals(studentId)) {
                out.add(w);
            }
        }
        return out;
    }

    private Object studentSeeds(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String student = call.param("userid");
        JsonArray rows = new JsonArray();
        for (JsonObject seed : plantedBy(student)) {
            List<JsonObject> mine = checkIns(seed, student);
            JsonObject row = new JsonObject();
            row.addProperty("level", Math.min(5, 1 + mine.size() / 3));
            row.addProperty("lastWaterTime", mine.isEmpty() ? "" : mine.get(0).get("creationTime").getAsString());
            row.addProperty("wateringCount", mine.size());
            row.add("bean", marketItem(seed));
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /** A student's growth report: the seeds planted and the check-ins on each, as a plain page. */
    private String growthReport(String studentId) {
        JsonObject student = person(studentId);
        StringBuilder text = new StringBuilder();
        for (JsonObject seed : plantedBy(studentId)) {
            text.append(seed.get("name").getAsString()).append(": ").append(checkIns(seed, studentId).size()).append(" check-ins. ");
        }
        return TeacherHomeModule.page("Growth report of " + student.get("name").getAsString(),
                text.length() == 0 ? "No seeds planted yet." : text.toString().trim());
    }

    private Map<String, Object> goodsInfo(JsonArray goods) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("shopId", data().getAsJsonObject("school").get("schoolId").getAsString());
        info.put("goods", goods);
        return info;
    }

    /** The courses and goods recommended on a seed (SeedCourseModel). */
    private Object seedGoods(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = seed(String.valueOf(call.param("beanId")));
        if (seed == null) {
            return BackendServer.fail(2, "This seed no longer exists");
        }
        return BackendServer.ok(goodsInfo(seed.getAsJsonArray("goods")));
    }

    /** The school shop's courses and goods to choose from (SeedCourseModel). */
    private Object schoolGoods(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        return BackendServer.ok(goodsInfo(server.store.list("schoolGoods")));
    }

    /** Replaces the goods of the caller's own seed with those of the json (at most six). */
    private Object editGoods(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject request;
        try {
            request = com.google.gson.JsonParser.parseString(String.valueOf(call.param("json"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return BackendServer.fail(1, "Invalid goods");
        }
        JsonObject seed = seed(request.get("BeanId").getAsString());
        if (seed == null || !seed.get("creatorId").getAsString().equals(userId(call))) {
            return BackendServer.fail(1, "Only the seed's creator can choose its goods");
        }
        JsonArray given = request.has("Goods") ? request.getAsJsonArray("Goods") : new JsonArray();
        if (given.size() > 6) {
            return BackendServer.fail(1, "At most six recommendations");
        }
        JsonArray goods = new JsonArray();
        for (JsonElement e : given) {
            JsonObject g = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String f : new String[]{"Id", "Title", "Content", "Picture", "Type", "Url"}) {
                item.add(Character.toLowerCase(f.charAt(0)) + f.substring(1), g.get(f));
            }
            goods.add(item);
        }
        seed.add("goods", goods);
        return BackendServer.ok(null);
    }

    private String absoluteUrl(JsonElement url) {
        String u = url == null || url.isJsonNull() ? "" : url.getAsString();
        return u.startsWith("page/") ? server.baseUrl() + u : u;
    }

    private JsonObject notice(String id) {
        for (JsonElement e : server.store.list("seedNotices")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A notice as the lists show it: {notice {id,title,targetTime,picture}, bean {id,name,picture}} (SeedMyNoticeModel). */
    private JsonObject noticeItem(JsonObject n) {
        JsonObject notice = new JsonObject();
        notice.add("id", n.get("id"));
        notice.add("title", n.get("title"));
        notice.add("targetTime", n.get("targetTime"));
        notice.addProperty("picture", absoluteUrl(n.get("picture")));
        JsonObject seed = seed(n.get("beanId").getAsString());
        JsonObject bean = new JsonObject();
        bean.add("id", seed.get("id"));
        bean.add("name", seed.get("name"));
        bean.add("picture", seed.get("picture"));
        JsonObject item = new JsonObject();
        item.add("notice", notice);
        item.add("bean", bean);
        return item;
    }

    private Object noticePage(List<JsonObject> notices, BackendServer.Call call) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : notices) {
            items.add(noticeItem(n));
        }
        items.sort((a, b) -> b.getAsJsonObject("notice").get("targetTime").getAsString()
                .compareTo(a.getAsJsonObject("notice").get("targetTime").getAsString()));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("totalCount", items.size());
        info.put("items", page(items, call.intParam("page", 1), Math.max(1, call.intParam("maxresultcount", 20))));
        return BackendServer.ok(info);
    }

    /** The notices of the caller's seeds. */
    private Object myNotices(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : server.store.list("seedNotices")) {
            JsonObject seed = seed(e.getAsJsonObject().get("beanId").getAsString());
            if (seed != null && seed.get("creatorId").getAsString().equals(userId(call))) {
                mine.add(e.getAsJsonObject());
            }
        }
        return noticePage(mine, call);
    }

    /** The notices of one seed. */
    private Object seedNotices(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        List<JsonObject> of = new ArrayList<>();
        for (JsonElement e : server.store.list("seedNotices")) {
            if (e.getAsJsonObject().get("beanId").getAsString().equals(call.param("beanid"))) {
                of.add(e.getAsJsonObject());
            }
        }
        return noticePage(of, call);
    }

    /** One notice with its content and recommended seeds (SeedNoticeDetailModel). */
    private Object noticeDetail(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject n = notice(String.valueOf(call.param("id")));
        if (n == null) {
            return BackendServer.fail(2, "This notice no longer exists");
        }
        JsonObject d = new JsonObject();
        d.addProperty("picture", absoluteUrl(n.get("picture")));
        d.add("targetTime", n.get("targetTime"));
        d.add("title", n.get("title"));
        d.addProperty("status", n.get("targetTime").getAsString().compareTo(java.time.LocalDate.now().toString()) <= 0 ? 1 : 0);
        JsonArray beans = new JsonArray();
        for (JsonElement id : n.getAsJsonArray("recommendBeans")) {
            JsonObject seed = seed(id.getAsString());
            if (seed != null) {
                JsonObject b = new JsonObject();
                b.add("id", seed.get("id"));
                b.add("name", seed.get("name"));
                b.add("cover", seed.get("cover"));
                b.add("picture", seed.get("picture"));
                beans.add(b);
            }
        }
        d.add("recommendBeans", beans);
        d.add("infoItems", n.get("infoItems"));
        return BackendServer.ok(d);
    }

    /** A seed carries one notice a day: a date another notice of the seed has is refused. */
    private Object noticeDate(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String date = call.param("date");
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return BackendServer.fail(1, "Choose a date");
        }
        for (JsonElement e : server.store.list("seedNotices")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("beanId").getAsString().equals(call.param("beanid")) && n.get("targetTime").getAsString().equals(date)
                    && !n.get("id").getAsString().equals(call.param("noticeid"))) {
                return BackendServer.fail(1, "This seed already has a notice on " + date);
            }
        }
        return BackendServer.ok(null);
    }

    /** Publishes a notice on the caller's seed, or changes one (its id in the json). */
    private Object saveNotice(BackendServer.Call call, boolean edit) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject j;
        try {
            j = com.google.gson.JsonParser.parseString(String.valueOf(call.param("json"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return BackendServer.fail(1, "Invalid notice");
        }
        JsonObject seed = j.has("beanId") ? seed(j.get("beanId").getAsString()) : null;
        if (seed == null || !seed.get("creatorId").getAsString().equals(userId(call))) {
            return BackendServer.fail(1, "Only the seed's creator can publish its notices");
        }
        if (!j.has("title") || j.get("title").getAsString().trim().isEmpty() || !j.has("targetTime") || !j.has("picture")) {
            return BackendServer.fail(1, "A notice needs a title, a date and a picture");
        }
        JsonObject n;
        if (edit) {
            n = j.has("id") ? notice(j.get("id").getAsString()) : null;
            if (n == null || !n.get("beanId").getAsString().equals(seed.get("id").getAsString())) {
                return BackendServer.fail(2, "This notice no longer exists");
            }
        } else {
            long id = 9700;
            for (JsonElement e : server.store.list("seedNotices")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
            }
            n = new JsonObject();
            n.addProperty("id", id + 1);
            n.add("beanId", seed.get("id"));
            server.store.list("seedNotices").add(n);
        }
        n.add("title", j.get("title"));
        n.add("targetTime", j.get("targetTime"));
        n.add("picture", j.get("picture"));
        n.add("infoItems", j.has("infoItems") ? j.get("infoItems") : new JsonArray());
        n.add("recommendBeans", j.has("recommendBeans") ? j.get("recommendBeans") : new JsonArray());
        return BackendServer.ok(n.get("id"));
    }

    /** Deletes a notice of the caller's seed. */
    private Object deleteNotice(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = ownSeed(call);
        JsonObject n = notice(String.valueOf(call.param("id")));
        if (seed == null || n == null || !n.get("beanId").getAsString().equals(seed.get("id").getAsString())) {
            return BackendServer.fail(1, "Only the seed's creator can delete its notices");
        }
        server.store.list("seedNotices").remove(n);
        return BackendServer.ok(null);
    }

    /** A seed's name is free when none of the caller's other seeds has it. */
    private boolean nameTaken(String userId, String name, String exceptId) {
        for (JsonElement e : server.store.list("seeds")) {
            JsonObject seed = e.getAsJsonObject();
            if (seed.get("creatorId").getAsString().equals(userId) && seed.get("name").getAsString().equals(name)
                    && !seed.get("id").getAsString().equals(exceptId)) {
                return true;
            }
        }
        return false;
    }

    private Object checkName(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String name = call.param("name");
        if (name == null || name.trim().isEmpty()) {
            return BackendServer.fail(1, "Enter the seed's name");
        }
        if (nameTaken(userId(call), name.trim(), call.param("beanid"))) {
            return BackendServer.fail(1, "You already have a seed of this name");
        }
        return BackendServer.ok(null);
    }

    /** Where a published seed may be planted: 0 the whole school, 1 the classes of scopeList. */
    private void plantScope(JsonObject seed, int scope, String scopeList) {
        JsonArray classIds = new JsonArray();
        if (scope == 1 && scopeList != null) {
            for (String id : scopeList.split(",")) {
                if (!id.trim().isEmpty()) {
                    classIds.add(id.trim());
                }
            }
        }
        seed.add("classIds", classIds);
        seed.addProperty("published", true);
        String begin = seed.has("beginDate") && !seed.get("beginDate").isJsonNull() ? seed.get("beginDate").getAsString() : "";
        seed.addProperty("stageSubStatus", begin.compareTo(java.time.LocalDate.now().toString()) > 0 ? 2 : 3);
    }

    private static Map<String, Object> created(JsonObject seed) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("beanId", seed.get("id").getAsLong());
        info.put("canShare", true);
        return info;
    }

    /** A new seed of the caller from the json (CreateSeedModel), published at once when its publish flag is set. */
    private Object createSeed(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject j;
        try {
            j = com.google.gson.JsonParser.parseString(String.valueOf(call.param("json"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return BackendServer.fail(1, "Invalid seed");
        }
        String name = j.has("name") ? j.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            return BackendServer.fail(1, "Enter the seed's name");
        }
        if (nameTaken(userId(call), name, "")) {
            return BackendServer.fail(1, "You already have a seed of this name");
        }
        long id = 9000;
        for (JsonElement e : server.store.list("seeds")) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject seed = new JsonObject();
        seed.addProperty("id", id + 1);
        seed.addProperty("name", name);
        seed.addProperty("creatorId", userId(call));
        seed.addProperty("creatorName", call.user.account.get("realName").getAsString());
        seed.addProperty("published", false);
        seed.addProperty("menuType", 1);
        seed.addProperty("stageSubStatus", 2);
        settings(seed, j);
        seed.add("classIds", new JsonArray());
        seed.add("plantedBy", new JsonArray());
        seed.add("mutedUsers", new JsonArray());
        seed.add("goods", new JsonArray());
        if (j.has("publish") && j.get("publish").getAsBoolean()) {
            plantScope(seed, j.has("plantScope") ? j.get("plantScope").getAsInt() : 0, j.has("scopeList") ? j.get("scopeList").getAsString() : "");
        }
        server.store.list("seeds").add(seed);
        return BackendServer.ok(created(seed));
    }

    /** What the json (CreateSeedModel, EditSeedModel) sets of a seed: its look, tag, dates, limits and content; an unranged seed keeps its begin date. */
    private void settings(JsonObject seed, JsonObject j) {
        seed.add("picture", j.get("picture"));
        seed.add("cover", j.has("cover") ? j.get("cover") : null);
        for (JsonElement t : server.store.list("seedTags")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(EvaluateModule.text(j, "tag"))) {
                seed.add("tag", t.getAsJsonObject().get("name"));
            }
        }
        boolean ranged = j.has("restrictionType") && j.get("restrictionType").getAsInt() == 1;
        seed.addProperty("beginDate", ranged && j.has("beginDate") ? j.get("beginDate").getAsString()
                : seed.has("beginDate") ? seed.get("beginDate").getAsString() : java.time.LocalDate.now().toString());
        seed.addProperty("endDate", ranged && j.has("endDate") ? j.get("endDate").getAsString() : "");
        seed.addProperty("restrictionType", ranged ? 1 : 0);
        seed.addProperty("maxPlant", j.has("hasPlantLimit") && j.get("hasPlantLimit").getAsBoolean() ? j.get("maxPlant").getAsInt() : 0);
        seed.addProperty("acceptVideo", j.has("videoWater") && j.get("videoWater").getAsBoolean());
        seed.addProperty("type", j.has("type") ? j.get("type").getAsInt() : 0);
        seed.add("contentItems", j.has("contentItems") ? j.get("contentItems") : new JsonArray());
        seed.add("wateringRestriction", j.has("wateringRestriction") ? j.get("wateringRestriction") : new JsonObject());
        seed.addProperty("resultLimit", j.has("resultLimit") ? j.get("resultLimit").getAsInt() : 0);
    }

    /** The caller's own seed as the edit screens take it (SeedDetailEditModel); stageStatus 1 once it has begun. */
    private Object editable(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = ownSeed(call);
        if (seed == null) {
            return BackendServer.fail(1, "Only the seed's creator can change it");
        }
        JsonObject d = new JsonObject();
        for (String f : new String[]{"id", "name", "picture", "cover", "restrictionType", "beginDate", "endDate", "maxPlant", "tag", "acceptVideo", "contentItems", "wateringRestriction", "type", "resultLimit"}) {
            if (seed.has(f)) {
                d.add(f, seed.get(f));
            }
        }
        d.addProperty("stageStatus", seed.get("published").getAsBoolean() && seed.get("stageSubStatus").getAsInt() > 2 ? 1 : 0);
        d.addProperty("hasSetMaxPlantCount", seed.has("maxPlant") && seed.get("maxPlant").getAsInt() > 0);
        for (JsonElement t : server.store.list("seedTags")) {
            if (t.getAsJsonObject().get("name").equals(seed.get("tag"))) {
                d.add("tagId", t.getAsJsonObject().get("id"));
            }
        }
        return BackendServer.ok(d);
    }

    /** Saves the caller's changed seed from the json (EditSeedModel, its id in it). */
    private Object saveSeed(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject j;
        try {
            j = com.google.gson.JsonParser.parseString(String.valueOf(call.param("json"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return BackendServer.fail(1, "Invalid seed");
        }
        JsonObject seed = j.has("id") ? seed(j.get("id").getAsString()) : null;
        if (seed == null || !seed.get("creatorId").getAsString().equals(userId(call))) {
            return BackendServer.fail(1, "Only the seed's creator can change it");
        }
        String name = j.has("name") ? j.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            return BackendServer.fail(1, "Enter the seed's name");
        }
        if (nameTaken(userId(call), name, seed.get("id").getAsString())) {
            return BackendServer.fail(1, "You already have a seed of this name");
        }
        seed.addProperty("name", name);
        settings(seed, j);
        return BackendServer.ok(null);
    }

    /**
     * A video item's first step (multipart part "pic", its cover): the cover is kept in the school's
     * bucket, and the video gets an id, an object name beside it and an upload grant
     * (UploadVideoImageReturnModel); "seedVideos" keeps them for upload-video-success.
     */
    @SuppressWarnings("unchecked")
    private Object uploadVideo(BackendServer.Call call) throws Exception {
        if (call.user == null) {
            return relogin();
        }
        byte[] pic = call.files.get("pic");
        if (pic == null || pic.length == 0) {
            return BackendServer.fail(1, "The video has no cover");
        }
        Map<String, String> seedKind = new LinkedHashMap<>();
        seedKind.put("type", "2");
        Map<String, Object> grant = (Map<String, Object>) ((Map<String, Object>) server.routeOf("api/picture-upload")
                .answer(new BackendServer.Call("GET", "/api/picture-upload", seedKind, call.headers, call.user))).get("datainfo");
        String videoId = java.util.UUID.randomUUID().toString().replace("-", "");
        String key = grant.get("keyPrefix") + videoId;
        OssModule.objects.put(OssModule.OSS_HOST + "/" + key + ".jpg", pic);
        JsonObject video = new JsonObject();
        video.addProperty("videoId", videoId);
        video.addProperty("userId", userId(call));
        video.addProperty("fileName", key + ".mp4");
        server.store.list("seedVideos").add(video);
        JsonObject address = new JsonObject();
        address.addProperty("endpoint", "http://oss-cn-beijing.aliyuncs.com");
        address.addProperty("bucket", OssModule.BUCKET);
        address.addProperty("fileName", key + ".mp4");
        JsonObject auth = new JsonObject();
        for (String f : new String[]{"accessKeyId", "accessKeySecret", "securityToken"}) {
            auth.addProperty(f, String.valueOf(grant.get(f)));
        }
        JsonObject d = new JsonObject();
        d.addProperty("videoId", videoId);
        d.add("uploadAddress", address);
        d.add("uploadAuth", auth);
        return BackendServer.ok(d);
    }

    /** The caller's uploaded video of videoId and its cover (UploadVideoReturnModel); refused until the video reached the bucket. */
    private Object uploadedVideo(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        for (JsonElement e : server.store.list("seedVideos")) {
            JsonObject video = e.getAsJsonObject();
            String file = video.get("fileName").getAsString();
            if (video.get("videoId").getAsString().equals(call.param("videoId")) && video.get("userId").getAsString().equals(userId(call))) {
                if (!OssModule.objects.containsKey(OssModule.OSS_HOST + "/" + file)) {
                    return BackendServer.fail(1, "The video has not been uploaded");
                }
                JsonObject d = new JsonObject();
                d.addProperty("videoUrl", "http://" + OssModule.OSS_HOST + "/" + file);
                d.addProperty("coverUrl", "http://" + OssModule.OSS_HOST + "/" + file.replace(".mp4", ".jpg"));
                return BackendServer.ok(d);
            }
        }
        return BackendServer.fail(1, "No such video");
    }

    /** Publishes the caller's unpublished seed to the whole school (plantScope 0) or to classes (1). */
    private Object publishSeed(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = seed(String.valueOf(call.param("beanId")));
        if (seed == null || !seed.get("creatorId").getAsString().equals(userId(call))) {
            return BackendServer.fail(1, "Only the seed's creator can publish it");
        }
        int scope = call.intParam("plantScope", -1);
        if (scope == 1 && (call.param("scopeList") == null || call.param("scopeList").trim().isEmpty()) || scope < 0 || scope > 1) {
            return BackendServer.fail(1, "Choose where the seed may be planted");
        }
        plantScope(seed, scope, call.param("scopeList"));
        return BackendServer.ok(created(seed));
    }

    /** What a share of a seed carries (SeedShareModel): its title, a line and its web page. */
    private Object shareSeed(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = seed(String.valueOf(call.param("beanid")));
        if (seed == null) {
            return BackendServer.fail(2, "This seed no longer exists");
        }
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", seed.get("name").getAsString());
        share.put("content", seed.get("creatorName").getAsString() + "'s seed: plant it and water it every day");
        share.put("url", server.baseUrl() + "page/seed?id=" + seed.get("id").getAsString());
        return BackendServer.ok(share);
    }

    /** What a share of a check-in carries (SeedShareModel). */
    private Object shareWatering(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject w = watering(String.valueOf(call.param("wateringid")));
        if (w == null) {
            return BackendServer.fail(2, "This check-in no longer exists");
        }
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", person(w.get("forId").getAsString()).get("name").getAsString() + " watered " + seed(w.get("beanId").getAsString()).get("name").getAsString());
        share.put("content", w.get("content").getAsString());
        share.put("url", server.baseUrl() + "page/check-in?id=" + w.get("id").getAsString());
        return BackendServer.ok(share);
    }
}
