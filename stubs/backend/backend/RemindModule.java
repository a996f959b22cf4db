/*
 * Stand-in for the school's backend server: the REMIND module (com.garrelor.remind.net.RemindRequest):
 * the reminders guardians set on a Miido device (the device's "reminders": a day, or weekdays to
 * repeat on, 1 Monday .. 7 Sunday), listed by day, added, changed, re-alarmed and deleted.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RemindModule {

    private final Store store;

    RemindModule(BackendServer server) {
        store = server.store;
        server.route("api2/one-day-task", this::day);
        server.route("api2/add-help-task", call -> save(call, false));
        server.route("api2/modify-help-task", call -> save(call, true));
        server.route("api2/alarm-again", this::alarmAgain);
        server.route("api2/del-help-task", this::delete);
    }

    private static Calendar parseDay(String day) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(day));
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    /** 1 Monday .. 7 Sunday. */
    private static int weekday(Calendar day) {
        int d = day.get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SUNDAY ? 7 : d - 1;
    }

    private static boolean fallsOn(JsonObject remind, Calendar day, String date) {
        String cycle = remind.get("cycle").getAsString();
        return cycle.isEmpty() ? remind.get("date").getAsString().equals(date) : cycle.contains(String.valueOf(weekday(day)));
    }

    /** RemindMiidoModel: the day's reminders by time, with how many are not done. */
    private Object day(BackendServer.Call call) {
        JsonObject device = MiidoModule.guardedDevice(store, call, call.param("miidoid"));
        if (device == null) {
            return MiidoModule.noDevice(call);
        }
        String date = call.param("date");
        Calendar day = date == null ? null : parseDay(date);
        if (day == null) {
            return BackendServer.fail(1, "date must be yyyy-MM-dd");
        }
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : MiidoModule.array(device, "reminders")) {
            if (fallsOn(e.getAsJsonObject(), day, date)) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.remove("date");
                row.addProperty("nextTime", date + " " + row.get("setTime").getAsString());
                rows.add(row);
            }
        }
        rows.sort((a, b) -> a.get("setTime").getAsString().compareTo(b.get("setTime").getAsString()));
        JsonArray list = new JsonArray();
        int notFinished = 0;
        for (JsonObject row : rows) {
            list.add(row);
            if (row.get("isFinish").getAsInt() != 2) {
                notFinished++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("currentDate", date);
        info.addProperty("totalNum", rows.size());
        info.addProperty("notFinish", notFinished);
        info.add("rows", list);
        return BackendServer.ok(info);
    }

    /** The reminder of that id on a device the user guards, or null. */
    private JsonObject[] remind(BackendServer.Call call) {
        for (JsonElement d : store.list("miidoDevices")) {
            JsonObject device = d.getAsJsonObject();
            for (JsonElement r : MiidoModule.array(device, "reminders")) {
                if (r.getAsJsonObject().get("id").getAsString().equals(call.param("taskid"))) {
                    return call.user != null && MiidoModule.guardian(device, HomeModule.userId(call)) != null
                            ? new JsonObject[]{device, r.getAsJsonObject()} : null;
                }
            }
        }
        return null;
    }

    /** A text reminder (contenttype 0) at settime (HH:mm) on date, repeated on the cycle's weekdays. */
    private Object save(BackendServer.Call call, boolean change) {
        JsonObject device = MiidoModule.guardedDevice(store, call, call.param("miidoid"));
        if (device == null) {
            return MiidoModule.noDevice(call);
        }
        String time = call.param("settime");
        String cycle = call.param("cycle") == null ? "" : call.param("cycle");
        String content = call.param("content");
        if (time == null || !time.matches("\\d{2}:\\d{2}") || !cycle.matches("[1-7]*") || call.param("date") == null || parseDay(call.param("date")) == null) {
            return BackendServer.fail(1, "date, settime (HH:mm) and cycle (weekdays 1-7) are required");
        }
        JsonObject remind;
        if (change) {
            JsonObject[] found = remind(call);
            if (found == null || found[0] != device) {
                return BackendServer.fail(1, "No such reminder");
            }
            remind = found[1];
        } else {
            if (!"0".equals(call.param("contenttype")) || content == null || content.trim().isEmpty()) {
                return BackendServer.fail(1, "Write what to remind of");
            }
            long id = 7001;
            for (JsonElement r : MiidoModule.array(device, "reminders")) {
                id = Math.max(id, r.getAsJsonObject().get("id").getAsLong() + 1);
            }
            remind = new JsonObject();
            remind.addProperty("id", id);
            remind.addProperty("contentType", 0);
            remind.addProperty("length", 0);
            remind.addProperty("overDue", 0);
            remind.addProperty("isSend", 0);
            remind.addProperty("isFinish", 0);
            remind.addProperty("remindType", 1);
            MiidoModule.array(device, "reminders").add(remind);
        }
        remind.addProperty("date", call.param("date"));
        remind.addProperty("setTime", time);
        remind.addProperty("cycle", cycle);
        if (remind.get("contentType").getAsInt() == 0 && content != null && !content.trim().isEmpty()) {
            remind.addProperty("content", content.trim());
        }
        return BackendServer.ok(null);
    }

    /** The device rings the reminder again (isFinish 2: re-alarmed). */
    private Object alarmAgain(BackendServer.Call call) {
        JsonObject[] found = remind(call);
        if (found == null) {
            return BackendServer.fail(1, "No such reminder");
        }
        found[1].addProperty("isFinish", 2);
        return BackendServer.ok(null);
    }

    /** Deletes a reminder the device has not been sent yet. */
    private Object delete(BackendServer.Call call) {
        JsonObject[] found = remind(call);
        if (found == null) {
            return BackendServer.fail(1, "No such reminder");
        }
        if (found[1].get("isSend").getAsInt() != 0) {
            return BackendServer.fail(1, "The device has this reminder already");
        }
        MiidoModule.array(found[0], "reminders").remove(found[1]);
        return BackendServer.ok(null);
    }
}
