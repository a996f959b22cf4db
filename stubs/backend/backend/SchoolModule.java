/*
 * Stand-in for the school's backend server: the school's calls, SCHOOLMASTER module
 * (com.galrerex.miido.teacher.school.data.SchoolApi): the principal's home.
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
}
