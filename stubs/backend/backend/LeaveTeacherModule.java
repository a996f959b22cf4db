/*
 * Stand-in for the school's backend server: the head teacher's leave calls, LEAVETEACHER module
 * (com.dalvivan.leave.request.LeaveRequest): a class's leave requests, all or those of a day,
 * paged newest first; the head teacher's approval.
 *
 * The requests are the parents' ones of LeaveModule (data.json "leaves": id, studentId, classId,
 * type 0 illness / 1 personal matter / 2 other, state 0 waiting / 1 approved / 2 refused /
 * 3 withdrawn, fortime yyyy-MM-dd, content, addtime, applyer "phone,name", reply).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeaveTeacherModule {

    private static final int PAGE_SIZE = 10;
    private static final String WAITING = "0", APPROVED = "1";

    private final BackendServer server;

    LeaveTeacherModule(BackendServer server) {
        this.server = server;
        server.route("api/leave-list-class", this::classLeaves);
        server.route("api/update-leave", this::reply);
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private JsonObject find(String list, String idField, String id) {
        for (JsonElement e : server.store.list(list)) {
            if (e.getAsJsonObject().get(idField).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The class of that id if the caller is its head teacher, else null. */
    private JsonObject headedClass(Store.User user, String classId) {
        JsonObject cls = classId == null ? null : find("classes", "classId", classId);
        return cls != null && cls.get("headTeacherId").getAsString().equals(user.account.get("userId").getAsString()) ? cls : null;
    }

    /** One request as the head teacher's list shows it (LeaveTeacherModel row). */
    private Map<String, Object> row(JsonObject l) {
        JsonObject s = find("students", "studentId", text(l, "studentId"));
        String classId = text(l, "classId");
        String[] applyer = text(l, "applyer").split(",", 2);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", text(l, "id"));
        row.put("name", s == null ? "" : text(s, "name"));
        row.put("nickname", s != null && s.has("nicknames") && s.getAsJsonObject("nicknames").has(classId)
                ? s.getAsJsonObject("nicknames").get(classId).getAsString() : "");
        row.put("applyer", applyer.length > 1 ? applyer[1] : "");
        row.put("phone", applyer[0]);
        row.put("fortime", text(l, "fortime"));
        row.put("addtime", text(l, "addtime"));
        row.put("content", text(l, "content"));
        row.put("state", text(l, "state"));
        row.put("type", text(l, "type"));
        return row;
    }

    /** A page of the class's requests, newest first; with a date, those covering that day. */
    private Object classLeaves(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        String classId = call.param("classid");
        if (headedClass(call.user, classId) == null) {
            return BackendServer.fail(1, "Only the head teacher handles the class's leave");
        }
        LocalDate date = null;
        if (call.param("date") != null) {
            try {
                date = LocalDate.parse(call.param("date"));
            } catch (DateTimeParseException e) {
                return BackendServer.fail(1, "Invalid date");
            }
        }
        String state = call.param("state");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.store.list("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (classId.equals(text(l, "classId"))
                    && (date == null || date.toString().equals(text(l, "fortime")))
                    && (state == null || state.equals(text(l, "state")))) {
                found.add(l);
            }
        }
        found.sort(Comparator.comparing((JsonObject l) -> text(l, "addtime")).reversed());
        int waiting = 0;
        for (JsonObject l : found) {
            waiting += WAITING.equals(text(l, "state")) ? 1 : 0;
        }
        int page = Math.max(1, call.intParam("page", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            rows.add(row(found.get(i)));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", found.size());
        info.put("wcl", waiting);
        info.put("rows", rows);
        return BackendServer.ok(info);
    }

    /** The head teacher approves a waiting request (state 1); a request no longer waiting is refused. */
    private Object reply(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        JsonObject l = find("leaves", "id", String.valueOf(call.param("id")));
        if (l == null || headedClass(call.user, text(l, "classId")) == null) {
            return BackendServer.fail(1, "No such leave request in your class");
        }
        if (!APPROVED.equals(call.param("state"))) {
            return BackendServer.fail(1, "Invalid state");
        }
        if (!WAITING.equals(text(l, "state"))) {
            return BackendServer.fail(1, "The request is no longer waiting");
        }
        l.addProperty("state", 1);
        l.addProperty("reply", call.param("reply") == null ? "" : call.param("reply"));
        l.addProperty("replyTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        l.addProperty("repliedBy", call.user.account.get("userId").getAsString());
        return BackendServer.ok(null);
    }
}
