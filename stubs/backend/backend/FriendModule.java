/*
 * Stand-in for the school's backend server: the parent's home-school page, HOMESCHOOL module
 * (com.garrelor.home.request.FriendRequest): one row for each of the given Miido devices
 * ("miidoids", comma-separated) the logged-in guardian guards: the child's name, its class's head
 * teacher, the number of pupils of the school and the child's unread notices (a notice's reader
 * of state 0, as NoticeModule keeps them).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FriendModule {

    private final BackendServer server;

    FriendModule(BackendServer server) {
        this.server = server;
        server.route("api2/jx-home-page", this::homeSchool);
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

    private boolean guards(JsonObject device, String userId) {
        if (device.has("guardians")) {
            for (JsonElement g : device.getAsJsonArray("guardians")) {
                if (text(g.getAsJsonObject(), "userId").equals(userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private int unreadNotices(String studentId) {
        int n = 0;
        for (JsonElement e : server.store.list("notices")) {
            JsonObject notice = e.getAsJsonObject();
            if (notice.has("readers")) {
                for (JsonElement r : notice.getAsJsonArray("readers")) {
                    JsonObject reader = r.getAsJsonObject();
                    n += text(reader, "id").equals(studentId) && text(reader, "state").equals("0") ? 1 : 0;
                }
            }
        }
        return n;
    }

    private Object homeSchool(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        String ids = call.param("miidoids") == null ? "" : call.param("miidoids");
        String userId = call.user.account.get("userId").getAsString();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject device = find("miidoDevices", "miidoId", id.trim());
            JsonObject student = device == null ? null : find("students", "studentId", text(device, "studentId"));
            if (student == null || !guards(device, userId)) {
                continue;
            }
            JsonObject cls = find("classes", "classId", text(student, "classId"));
            JsonObject head = cls == null ? null : find("teachers", "userId", text(cls, "headTeacherId"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("miidoid", text(device, "miidoId"));
            row.put("name", text(student, "name"));
            row.put("bzr", head == null ? "" : text(head, "realName"));
            row.put("miidocount", server.store.list("students").size());
            row.put("noreadcount", unreadNotices(text(student, "studentId")));
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }
}
