/*
 * Stand-in for the school's backend server: the school's calls, SCHOOLMASTER module
 * (com.galrerex.miido.teacher.school.data.SchoolApi): the principal's home; the requests to join
 * or leave a class that wait for its head teacher.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class SchoolModule {

    private final BackendServer server;

    SchoolModule(BackendServer server) {
        this.server = server;
        server.route("api2/principal-index", this::principalHome);
        server.route("api2/job-list", this::applyList);
    }

    /** The school's counts for its principal; other teachers are refused. */
    private Object principalHome(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        int role = call.user.account.get("role").getAsInt();
        if (role != 1 && role != 2) {
            return BackendServer.fail(1, "Only the school's principals see this page");
        }
        JsonObject school = server.store.data.getAsJsonObject("school");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("classTotal", server.store.list("classes").size());
        info.put("studentTotal", server.store.list("students").size());
        info.put("teacherTotal", server.store.list("teachers").size());
        info.put("callname", role == 1 ? "Principal" : "Vice principal");
        info.put("motto", school.get("motto").getAsString());
        info.put("schoolName", school.get("schoolName").getAsString());
        info.put("teacherName", call.user.account.get("realName").getAsString());
        return BackendServer.ok(info);
    }

    /**
     * One page (ClassApplyModel) of the undecided requests for the classes the caller heads:
     * result 0 asks for requests to join (type 1), 1 for requests to transfer out (type 2).
     */
    private Object applyList(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        String userId = call.user.account.get("userId").getAsString();
        java.util.Set<String> headed = new java.util.HashSet<>();
        Map<String, String> names = new java.util.HashMap<>();
        for (com.google.gson.JsonElement c : server.store.list("classes")) {
            JsonObject cls = c.getAsJsonObject();
            if (cls.get("headTeacherId").getAsString().equals(userId)) {
                headed.add(cls.get("classId").getAsString());
                names.put(cls.get("classId").getAsString(), cls.get("className").getAsString());
            }
        }
        int type = call.intParam("result", 0) == 0 ? 1 : 2;
        java.util.List<JsonObject> pending = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement a : server.store.list("classApplies")) {
            JsonObject apply = a.getAsJsonObject();
            if (headed.contains(apply.get("classId").getAsString()) && apply.get("type").getAsInt() == type
                    && (!apply.has("result") || apply.get("result").getAsInt() == 0)) {
                pending.add(apply);
            }
        }
        int page = Math.max(1, call.intParam("page", 1));
        int number = Math.max(1, call.intParam("number", 10));
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        for (int i = (page - 1) * number; i < Math.min(pending.size(), page * number); i++) {
            JsonObject row = pending.get(i).deepCopy();
            row.addProperty("classname", names.get(row.get("classId").getAsString()));
            rows.add(row);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", pending.size());
        info.put("rows", rows);
        return BackendServer.ok(info);
    }
}
