/*
 * Stand-in for the school's backend server: a parent's leave calls, LEAVE module
 * (com.garrelor.leave.request.LeaveRequest): the child's leave requests, paged newest first with
 * the class's head teacher; a new request for the child; its withdrawal by whoever applied.
 *
 * Leave requests (data.json "leaves") hold id, studentId, classId, type (0 illness, 1 personal
 * matter, 2 other), state (0 waiting, 1 approved, 2 refused, 3 withdrawn), fortime (yyyy-MM-dd),
 * content, addtime, applyer (the applying account's login name and name, "phone,name") and reply.
 * A child is named by its student id or its Miido device's id.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LeaveModule {

    private static final int PAGE = 10;
    private static final int WAITING = 0, WITHDRAWN = 3;

    private final BackendServer server;

    LeaveModule(BackendServer server) {
        this.server = server;
        server.route("api2/leave-list-miido", this::list);
        server.route("api2/for-leave", this::apply);
        server.route("api2/update-leave", this::withdraw);
    }

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement e : server.store.list(list)) {
            if (value != null && value.equals(text(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One page of the child's leave requests (LeaveInfoModel), with its class's head teacher. */
    private Object list(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject child = find("students", "studentId", server.store.childId(call.param("miidoid")));
        if (child == null) {
            return BackendServer.fail(1, "No such child");
        }
        List<JsonObject> leaves = new ArrayList<>();
        for (JsonElement e : server.store.list("leaves")) {
            if (text(e.getAsJsonObject(), "studentId").equals(text(child, "studentId"))) {
                leaves.add(0, e.getAsJsonObject());
            }
        }
        int page = Math.max(1, call.intParam("page", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(leaves.size(), page * PAGE); i++) {
            JsonObject leave = leaves.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            for (String field : new String[]{"id", "type", "state", "fortime", "content", "addtime", "applyer"}) {
                row.put(field, text(leave, field));
            }
            rows.add(row);
        }
        JsonObject cls = find("classes", "classId", text(child, "classId"));
        JsonObject head = cls == null ? null : find("teachers", "userId", text(cls, "headTeacherId"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("bzr", head == null ? "" : text(head, "realName"));
        info.put("pagenow", page);
        info.put("total", leaves.size());
        info.put("rows", rows);
        return BackendServer.ok(info);
    }

    /** A new leave request for the child: a known type, a reason of at most 70 characters, a day from today on, one a day. */
    private Object apply(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject child = find("students", "studentId", server.store.childId(call.param("miidoid")));
        if (child == null) {
            return BackendServer.fail(1, "No such child");
        }
        int type = call.intParam("type", -1);
        if (type < 0 || type > 2) {
            return BackendServer.fail(1, "Please choose the kind of leave");
        }
        String content = call.param("content") == null ? "" : call.param("content").trim();
        if (content.isEmpty() || content.length() > 70) {
            return BackendServer.fail(1, "Please give a reason of at most 70 characters");
        }
        LocalDate day;
        try {
            day = LocalDate.parse(String.valueOf(call.param("fortime")));
        } catch (DateTimeParseException e) {
            return BackendServer.fail(1, "Please choose the day");
        }
        if (day.isBefore(LocalDate.now())) {
            return BackendServer.fail(1, "Leave can't be asked for a day that has passed");
        }
        for (JsonElement e : server.store.list("leaves")) {
            JsonObject leave = e.getAsJsonObject();
            if (text(leave, "studentId").equals(text(child, "studentId")) && text(leave, "fortime").equals(day.toString())
                    && leave.get("state").getAsInt() != WITHDRAWN) {
                return BackendServer.fail(1, "Leave for " + day + " was already asked for");
            }
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("id", String.valueOf(nextId()));
        leave.addProperty("studentId", text(child, "studentId"));
        leave.addProperty("classId", text(child, "classId"));
        leave.addProperty("type", type);
        leave.addProperty("state", WAITING);
        leave.addProperty("fortime", day.toString());
        leave.addProperty("content", content);
        leave.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        leave.addProperty("applyer", call.user.phone() + "," + text(call.user.account, "realName"));
        leave.addProperty("reply", "");
        server.store.list("leaves").add(leave);
        return BackendServer.ok(leave.get("id").getAsString());
    }

    private synchronized long nextId() {
        long max = 6000;
        for (JsonElement e : server.store.list("leaves")) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        }
        return max + 1;
    }

    /** Whoever applied withdraws (state 3) a leave request that still waits. */
    private Object withdraw(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject leave = find("leaves", "id", call.param("id"));
        if (leave == null) {
            return BackendServer.fail(1, "No such leave request");
        }
        if (call.intParam("state", -1) != WITHDRAWN) {
            return BackendServer.fail(1, "Only the class's teacher decides on a leave request");
        }
        if (!text(leave, "applyer").split(",")[0].equals(call.user.phone())) {
            return BackendServer.fail(1, "Only who asked for it can withdraw it");
        }
        if (leave.get("state").getAsInt() != WAITING) {
            return BackendServer.fail(1, "This leave request was already decided on");
        }
        leave.addProperty("state", WITHDRAWN);
        leave.addProperty("reply", call.param("reply") == null ? "" : call.param("reply"));
        return BackendServer.ok(leave.get("id").getAsString());
    }
}
