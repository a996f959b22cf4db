/*
 * Stand-in for the school's backend server: the class habit seeds, SEEDTEACHERS module
 * (com.dalvivan.seed.api.TeacherSeedApi): the seeds a class plants, who of the class joined each
 * and who did not, a seed the class drops, and the photo check-ins of a pupil's seed or of the whole class's seed.
 *
 * data.json "classSeeds": bjdmid (the class's seed), classId, dmid (its kind of "seedKinds"),
 * members: the pupils who joined it, each with growinfoid (the pupil's seed), miidoid, days
 * (days watered), level and photos (addTime, img) of its check-ins.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SeedTeachersModule {

    private static final int PAGE = 10;

    private final BackendServer server;
    /** The parents' seeds' photos (ParentSeedModule) share the path of a class seed's check-ins. */
    private final BackendServer.Route childSeedPhotos;

    SeedTeachersModule(BackendServer server) {
        this.server = server;
        this.childSeedPhotos = server.routeOf("api2/special-bean");
        server.route("svc/class-seed-page", this::classSeedPage);
        server.route("svc/class-seeds", this::classSeed);
        server.route("svc/seed-detail", this::dropClassSeed);
        server.route("api2/special-bean", this::pupilCheckIns);
        server.route("api2/class-special-bean", this::classCheckIns);
    }

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement e : server.store.list(list)) {
            if (text(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** True when the caller teaches the class. */
    private boolean teaches(Store.User user, String classId) {
        JsonObject t = find("teachers", "userId", user.account.get("userId").getAsString());
        for (JsonElement c : t == null ? new JsonArray() : t.getAsJsonArray("classIds")) {
            if (c.getAsString().equals(classId)) {
                return true;
            }
        }
        return false;
    }

    /** The class's seed of the given id, when the caller teaches its class. */
    private JsonObject seedOf(BackendServer.Call call, String bjdmid) {
        JsonObject seed = find("classSeeds", "bjdmid", bjdmid == null ? "" : bjdmid);
        return seed != null && teaches(call.user, text(seed, "classId")) ? seed : null;
    }

    /** One page ({total, rows}) of the seeds a class (classid) plants: name, how many joined, special (photo seed). */
    private Object classSeedPage(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = String.valueOf(call.param("classid"));
        if (!teaches(call.user, classId)) {
            return BackendServer.fail(1, "Not one of your classes");
        }
        List<JsonObject> seeds = new ArrayList<>();
        for (JsonElement e : server.store.list("classSeeds")) {
            if (text(e.getAsJsonObject(), "classId").equals(classId)) {
                seeds.add(e.getAsJsonObject());
            }
        }
        int page = Math.max(1, call.intParam("page", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(seeds.size(), page * PAGE); i++) {
            JsonObject seed = seeds.get(i);
            JsonObject kind = find("seedKinds", "id", text(seed, "dmid"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("bjdmid", seed.get("bjdmid").getAsInt());
            row.put("name", kind == null ? "" : text(kind, "name"));
            row.put("joinNum", seed.getAsJsonArray("members").size());
            row.put("special", kind == null ? 0 : kind.get("special").getAsInt());
            rows.add(row);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", seeds.size());
        info.put("rows", rows);
        return BackendServer.ok(info);
    }

    /**
     * A class's seed (bjdmid; ClassSeedDetailModel): the pupils of the class who joined it (with
     * their seed's days and level) and those who did not; joinNum counts every child planting
     * its kind, classJoinNum those of the class.
     */
    private Object classSeed(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = seedOf(call, call.param("bjdmid"));
        if (seed == null) {
            return BackendServer.fail(1, "No such seed of your classes");
        }
        JsonArray joined = new JsonArray(), notJoined = new JsonArray();
        java.util.Set<String> members = new java.util.HashSet<>();
        for (JsonElement m : seed.getAsJsonArray("members")) {
            JsonObject member = m.getAsJsonObject();
            JsonObject pupil = find("students", "studentId", text(member, "miidoid"));
            if (pupil == null || !text(pupil, "classId").equals(text(seed, "classId"))) {
                continue;
            }
            members.add(text(member, "miidoid"));
            JsonObject row = new JsonObject();
            row.addProperty("days", member.get("days").getAsInt());
            row.addProperty("level", member.get("level").getAsInt());
            row.addProperty("name", text(pupil, "name"));
            row.addProperty("growinfoid", member.get("growinfoid").getAsInt());
            joined.add(row);
        }
        for (JsonElement s : server.store.list("students")) {
            JsonObject pupil = s.getAsJsonObject();
            if (text(pupil, "classId").equals(text(seed, "classId")) && !members.contains(text(pupil, "studentId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("days", 0);
                row.addProperty("level", 0);
                row.addProperty("name", text(pupil, "name"));
                row.addProperty("growinfoid", 0);
                notJoined.add(row);
            }
        }
        int planting = joined.size();
        for (JsonElement c : server.store.list("childSeeds")) {
            if (text(c.getAsJsonObject(), "dmid").equals(text(seed, "dmid"))) {
                planting++;
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("classJoinNum", joined.size());
        info.put("descUrl", server.baseUrl() + "page/seed-kind-" + text(seed, "dmid"));
        info.put("joinNum", planting);
        info.put("unJoinNum", notJoined.size());
        info.put("joinArray", joined);
        info.put("unJoinArray", notJoined);
        return BackendServer.ok(info);
    }

    /** Drops a class's seed (id: its bjdmid) of the caller's classes. */
    private Object dropClassSeed(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = seedOf(call, call.param("id"));
        if (seed == null) {
            return BackendServer.fail(1, "No such seed of your classes");
        }
        server.store.list("classSeeds").remove(seed);
        return BackendServer.ok(null);
    }

    /** A check-in photo of a pupil's seed as SeedActivityHistoryModel shows it. */
    private Map<String, Object> checkIn(JsonObject seed, JsonObject member, JsonObject photo) {
        JsonObject pupil = find("students", "studentId", text(member, "miidoid"));
        JsonObject guardian = find("guardians", "studentId", text(member, "miidoid"));
        JsonObject cls = find("classes", "classId", text(seed, "classId"));
        String img = text(photo, "img").startsWith("page/") ? server.baseUrl() + text(photo, "img") : text(photo, "img");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", pupil == null ? "" : text(pupil, "name"));
        row.put("parentName", guardian == null ? "" : text(guardian, "name"));
        row.put("schoolName", text(server.store.data.getAsJsonObject("school"), "schoolName"));
        row.put("className", cls == null ? "" : text(cls, "className"));
        row.put("addTime", text(photo, "addTime"));
        row.put("img", img);
        row.put("thumbnail", img);
        return row;
    }

    /** One page ({total, rows}) of check-ins, newest first. */
    private static Object page(BackendServer.Call call, List<Map<String, Object>> checkIns) {
        checkIns.sort((a, b) -> String.valueOf(b.get("addTime")).compareTo(String.valueOf(a.get("addTime"))));
        int page = Math.max(1, call.intParam("page", 1));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", checkIns.size());
        info.put("rows", new ArrayList<>(checkIns.subList(Math.min(checkIns.size(), (page - 1) * PAGE), Math.min(checkIns.size(), page * PAGE))));
        return BackendServer.ok(info);
    }

    /** The check-ins of one pupil's seed (growinfoid) of the caller's classes. */
    private Object pupilCheckIns(BackendServer.Call call) throws Exception {
        if (call.user == null) {
            return relogin();
        }
        for (JsonElement s : server.store.list("classSeeds")) {
            JsonObject seed = s.getAsJsonObject();
            for (JsonElement m : seed.getAsJsonArray("members")) {
                if (text(m.getAsJsonObject(), "growinfoid").equals(call.param("growinfoid")) && teaches(call.user, text(seed, "classId"))) {
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (JsonElement p : m.getAsJsonObject().getAsJsonArray("photos")) {
                        rows.add(checkIn(seed, m.getAsJsonObject(), p.getAsJsonObject()));
                    }
                    return page(call, rows);
                }
            }
        }
        return childSeedPhotos != null ? childSeedPhotos.answer(call) : BackendServer.fail(1, "No such seed of your classes");
    }

    /** The check-ins of every pupil of a class's seed (bjdmid). */
    private Object classCheckIns(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject seed = seedOf(call, call.param("bjdmid"));
        if (seed == null) {
            return BackendServer.fail(1, "No such seed of your classes");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement m : seed.getAsJsonArray("members")) {
            for (JsonElement p : m.getAsJsonObject().getAsJsonArray("photos")) {
                rows.add(checkIn(seed, m.getAsJsonObject(), p.getAsJsonObject()));
            }
        }
        return page(call, rows);
    }
}
