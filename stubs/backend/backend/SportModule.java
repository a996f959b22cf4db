/*
 * Stand-in for the school's backend server: a child's sport index for its parents, SPORT module
 * (com.garrelor.sport.api.SportIndexRepository): on a day (the latest one recorded, or the
 * date asked for) the child's minutes of exercise at school and outside, whether the school's
 * daily 30 minutes were met, the class's average and how many classmates it was ahead of, the
 * sport beans earned (one per 10 minutes) and the day's exercise intensity by the hour.
 *
 * Days ("sportDays"): studentId, date (yyyy-MM-dd), insidetime and outsidetime in minutes,
 * motion [{time, ei}].
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SportModule {

    /** The minutes a day at school that meet the school's standard. */
    private static final int STANDARD = 30;

    private final BackendServer server;

    SportModule(BackendServer server) {
        this.server = server;
        server.route("api2/motion-index", this::index);
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static int minutes(JsonObject day) {
        return day.get("insidetime").getAsInt() + day.get("outsidetime").getAsInt();
    }

    private String classOf(String studentId) {
        for (JsonElement e : server.store.list("students")) {
            if (text(e.getAsJsonObject(), "studentId").equals(studentId)) {
                return text(e.getAsJsonObject(), "classId");
            }
        }
        return "";
    }

    /** The day's index (SportIndexModel); a day without a record has no todaydata. */
    private Object index(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        String child = server.store.childId(call.param("miidoid"));
        if (child == null) {
            return BackendServer.fail(1, "No such child");
        }
        String date = call.param("date");
        JsonObject today = null;
        int beans = 0;
        for (JsonElement e : server.store.list("sportDays")) {
            JsonObject day = e.getAsJsonObject();
            if (!text(day, "studentId").equals(child)) {
                continue;
            }
            beans += minutes(day) / 10;
            boolean wanted = date == null || date.isEmpty() ? today == null || text(day, "date").compareTo(text(today, "date")) > 0 : text(day, "date").equals(date);
            if (wanted) {
                today = day;
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("motionbeanstotal", beans);
        if (today == null) {
            info.put("todaydata", null);
            return BackendServer.ok(info);
        }
        String classId = classOf(child);
        int classmates = 0, total = 0, behind = 0;
        for (JsonElement e : server.store.list("sportDays")) {
            JsonObject day = e.getAsJsonObject();
            if (text(day, "date").equals(text(today, "date")) && classOf(text(day, "studentId")).equals(classId)) {
                classmates++;
                total += minutes(day);
                behind += minutes(day) < minutes(today) ? 1 : 0;
            }
        }
        List<Map<String, Object>> motion = new ArrayList<>();
        if (today.has("motion")) {
            for (JsonElement m : today.getAsJsonArray("motion")) {
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("ei", m.getAsJsonObject().get("ei").getAsDouble());
                point.put("time", text(m.getAsJsonObject(), "time"));
                motion.add(point);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("avgtime", total / classmates);
        data.put("date", text(today, "date"));
        data.put("insidetime", today.get("insidetime").getAsInt());
        data.put("motionbeans", minutes(today) / 10);
        data.put("outsidetime", today.get("outsidetime").getAsInt());
        data.put("ranking", classmates > 1 ? behind * 100 / (classmates - 1) : 100);
        data.put("state", today.get("insidetime").getAsInt() >= STANDARD ? 1 : 0);
        data.put("motiondata", motion);
        info.put("todaydata", data);
        return BackendServer.ok(info);
    }
}
