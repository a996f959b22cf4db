/*
 * Stand-in for the school's backend server: the parent's home-school calls, NOTICE module
 * (com.garrelor.notice.api.NoticeApi): a child's notices (the store's "notices" whose readers
 * hold the child, state 0 unread, 3 read, 1 confirmed) and homework (the store's "homework",
 * the same reader states), each paged with the counts of unread ones; a notice or homework and
 * the one before or after it; reading and confirming them for the child; who confirmed it; who
 * of the classes read or confirmed a notice, and its state for each of a pupil's guardians.
 * Homework is shown as a plain page. A child is named by its student id or its Miido device's id.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NoticeModule {

    private static final int PAGE = 10;

    private final BackendServer server;

    NoticeModule(BackendServer server) {
        this.server = server;
        server.route("api2/notice-list", call -> list(call, "notices"));
        server.route("api2/work-list", call -> list(call, "homework"));
        server.route("api2/notice", call -> detail(call, "notices", call.param("noticeid"), 0));
        server.route("api2/work", call -> detail(call, "homework", call.param("workid"), 0));
        server.route("api2/join-notice", call -> detail(call, "notices", call.param("noticeid"), call.intParam("around", 0)));
        server.route("api2/join-work", call -> detail(call, "homework", call.param("workid"), call.intParam("around", 0)));
        server.route("api2/set-notice-state", call -> setState(call, "notices", call.param("noticeid")));
        server.route("api2/set-work-state", call -> setState(call, "homework", call.param("workid")));
        server.route("api2/notice-parent-read", this::confirmedBy);
        server.route("api2/notice-state-parent", this::readers);
        server.route("api2/notice-parent-read-state", this::guardianStates);
        server.route("page/work", this::workPage);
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

    /** The child's entry among the item's readers, or null when it was not sent to the child. */
    private static JsonObject readerOf(JsonObject item, String miidoId) {
        for (JsonElement r : item.getAsJsonArray("readers")) {
            JsonObject reader = r.getAsJsonObject();
            if (reader.has("classId") && reader.get("id").getAsString().equals(miidoId)) {
                return reader;
            }
        }
        return null;
    }

    /** The items of the list sent to the child, newest first. */
    private List<JsonObject> itemsOf(String list, String miidoId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : server.store.list(list)) {
            if (readerOf(e.getAsJsonObject(), miidoId) != null) {
                items.add(e.getAsJsonObject());
            }
        }
        items.sort((a, b) -> text(b, "publishtime").compareTo(text(a, "publishtime")));
        return items;
    }

    /** How far the readers got: count, yd (read or confirmed), yqr (confirmed), wd, wqr, classCount. */
    private static Map<String, Object> counts(JsonObject item) {
        int count = 0, read = 0, confirmed = 0;
        for (JsonElement r : item.getAsJsonArray("readers")) {
            JsonObject reader = r.getAsJsonObject();
            if (!reader.has("classId")) {
                continue;
            }
            int state = reader.get("state").getAsInt();
            count++;
            read += state != 0 ? 1 : 0;
            confirmed += state == 1 ? 1 : 0;
        }
        Map<String, Object> extend = new LinkedHashMap<>();
        extend.put("count", count);
        extend.put("yd", read);
        extend.put("yqr", confirmed);
        extend.put("wd", count - read);
        extend.put("wqr", count - confirmed);
        extend.put("classCount", count);
        return extend;
    }

    private String senderName(JsonObject item) {
        JsonObject t = find("teachers", "userId", text(item, "senderId"));
        return t == null ? server.store.data.getAsJsonObject("school").get("schoolName").getAsString() : t.get("realName").getAsString();
    }

    /** What the sender is to the child: the principal, or the subject teacher. */
    private String senderRole(JsonObject item) {
        JsonObject t = find("teachers", "userId", text(item, "senderId"));
        if (t == null) {
            return "School";
        }
        JsonObject a = find("accounts", "userId", t.get("userId").getAsString());
        int role = a == null ? 0 : a.get("role").getAsInt();
        return role == 1 ? "Principal" : role == 2 ? "Vice principal" : t.get("subject").getAsString() + " teacher";
    }

    /** One notice (NoticeModel.Content) or homework (HomeWorkModel.Content) as the child's parent sees it. */
    private Map<String, Object> row(String list, JsonObject item, JsonObject reader) {
        boolean notice = list.equals("notices");
        String id = item.get("id").getAsString();
        int state = reader.get("state").getAsInt();
        Map<String, Object> extend = counts(item);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(notice ? "noticeid" : "homeworkid", id);
        row.put("id", id);
        row.put("title", text(item, "title"));
        row.put("content", text(item, "content"));
        row.put("publishtime", text(item, "publishtime"));
        row.put("sender", senderName(item));
        row.put(notice ? "teachefor" : "teacherfor", senderRole(item));
        row.put("classid", reader.get("classId").getAsString());
        JsonObject cls = find("classes", "classId", reader.get("classId").getAsString());
        row.put("classname", cls == null ? "" : text(cls, "className"));
        row.put("iscall", item.has("iscall") ? item.get("iscall").getAsInt() : 0);
        // mark 0: not read yet (the list shows a dot); state 1: confirmed.
        row.put("mark", String.valueOf(state));
        row.put("state", state == 1 ? 1 : 0);
        row.put("pic", item.has("pics") && item.getAsJsonArray("pics").size() > 0 ? item.getAsJsonArray("pics").get(0).getAsString() : "");
        row.put("voice", text(item, "voice"));
        row.put("url", server.baseUrl() + (notice ? "page/notice?id=" : "page/work?id=") + id);
        row.put("yd", extend.get("yd"));
        row.put("yqr", extend.get("yqr"));
        row.put("classCount", extend.get("classCount"));
        row.put("sendtype", row.get("iscall").equals(1) ? 1 : 2);
        row.put("extend", extend);
        return row;
    }

    private int unread(List<JsonObject> items, String miidoId) {
        int n = 0;
        for (JsonObject item : items) {
            n += readerOf(item, miidoId).get("state").getAsInt() == 0 ? 1 : 0;
        }
        return n;
    }

    /** One page of the child's notices or homework, with the totals and unread counts of both. */
    private Object list(BackendServer.Call call, String list) {
        if (call.user == null) {
            return relogin();
        }
        String miidoId = server.store.childId(call.param("miidoid"));
        if (find("students", "studentId", miidoId) == null) {
            return BackendServer.fail(1, "No such child");
        }
        List<JsonObject> notices = itemsOf("notices", miidoId), homework = itemsOf("homework", miidoId);
        List<JsonObject> items = list.equals("notices") ? notices : homework;
        int page = Math.max(1, call.intParam("page", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(items.size(), page * PAGE); i++) {
            rows.add(row(list, items.get(i), readerOf(items.get(i), miidoId)));
        }
        Map<String, Object> total = new LinkedHashMap<>();
        total.put("mtotal", notices.size());
        total.put("mnoread", unread(notices, miidoId));
        total.put("htotal", homework.size());
        total.put("hnoread", unread(homework, miidoId));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", total);
        info.put("rows", rows);
        return BackendServer.ok(info);
    }

    /**
     * The child's notice or homework of that id, or with around -1/1 the one before (older) or
     * after (newer) it; none there is code 1.
     */
    private Object detail(BackendServer.Call call, String list, String id, int around) {
        if (call.user == null) {
            return relogin();
        }
        String miidoId = server.store.childId(call.param("miidoid"));
        List<JsonObject> items = itemsOf(list, miidoId);
        int at = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).get("id").getAsString().equals(id)) {
                at = i;
            }
        }
        // The list is newest first: the previous one is older, further down it.
        int wanted = at < 0 ? -1 : at - around;
        if (at < 0 || wanted < 0 || wanted >= items.size()) {
            return BackendServer.fail(1, around == 0 ? "This notice does not exist or was withdrawn" : "There is no other one");
        }
        return BackendServer.ok(row(list, items.get(wanted), readerOf(items.get(wanted), miidoId)));
    }

    /** The child's parent reads (type 3) or confirms (type 1) it; a confirmed one stays confirmed. */
    private Object setState(BackendServer.Call call, String list, String id) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject item = find(list, "id", id);
        JsonObject reader = item == null ? null : readerOf(item, server.store.childId(call.param("miidoid")));
        if (reader == null) {
            return BackendServer.fail(1, "This notice does not exist or was withdrawn");
        }
        int type = call.intParam("type", 0);
        if (type == 1) {
            if (!item.has("iscall") || item.get("iscall").getAsInt() != 1) {
                return BackendServer.fail(1, "This notice asks for no confirmation");
            }
            reader.addProperty("state", 1);
            reader.addProperty("confirmedBy", call.user.account.get("realName").getAsString());
            reader.addProperty("confirmTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        } else if (type == 3) {
            if (reader.get("state").getAsInt() == 0) {
                reader.addProperty("state", 3);
                reader.addProperty("readTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
            }
        } else {
            return BackendServer.fail(1, "Unknown state");
        }
        return BackendServer.ok(reader.get("state").getAsInt());
    }

    /** Who of the child's family confirmed the notice, and when (NoticeReplyParentModel). */
    private Object confirmedBy(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject item = find("notices", "id", call.param("noticeid"));
        JsonObject reader = item == null ? null : readerOf(item, server.store.childId(call.param("miidoid")));
        if (reader == null) {
            return BackendServer.fail(1, "This notice does not exist or was withdrawn");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("friendShipName", text(reader, "confirmedBy"));
        info.put("readTime", text(reader, "confirmTime"));
        return BackendServer.ok(info);
    }

    /** The children a notice went to that read it (ydList) and that confirmed it (yqrList) (ReadReplyModel). */
    private Object readers(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject item = find("notices", "id", call.param("noticeid"));
        if (item == null || readerOf(item, server.store.childId(call.param("miidoid"))) == null) {
            return BackendServer.fail(1, "This notice does not exist or was withdrawn");
        }
        List<Map<String, Object>> read = new ArrayList<>(), confirmed = new ArrayList<>();
        for (JsonElement r : item.getAsJsonArray("readers")) {
            JsonObject reader = r.getAsJsonObject();
            JsonObject st = reader.has("classId") ? find("students", "studentId", reader.get("id").getAsString()) : null;
            if (st == null || reader.get("state").getAsInt() == 0) {
                continue;
            }
            JsonObject cls = find("classes", "classId", reader.get("classId").getAsString());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("classId", reader.get("classId").getAsString());
            row.put("className", cls == null ? "" : text(cls, "className"));
            row.put("miidoid", reader.get("id").getAsString());
            row.put("name", text(st, "name"));
            row.put("readtime", reader.get("state").getAsInt() == 1 ? text(reader, "confirmTime") : text(reader, "readTime"));
            read.add(row);
            if (reader.get("state").getAsInt() == 1) {
                confirmed.add(row);
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ydList", read);
        info.put("yqrList", confirmed);
        return BackendServer.ok(info);
    }

    /** The state of a sent notice or homework for each of the pupil's guardians (NoticeStateModel): the pupil's family state. */
    private Object guardianStates(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject item = find("notices", "id", call.param("noticeid")) != null ? find("notices", "id", call.param("noticeid")) : find("homework", "id", call.param("noticeid"));
        JsonObject reader = item == null ? null : readerOf(item, String.valueOf(server.store.childId(call.param("miidoid"))));
        if (reader == null) {
            return BackendServer.fail(1, "This notice does not exist or was withdrawn");
        }
        List<Map<String, Object>> states = new ArrayList<>();
        for (JsonElement g : server.store.list("guardians")) {
            if (text(g.getAsJsonObject(), "studentId").equals(reader.get("id").getAsString())) {
                Map<String, Object> state = new LinkedHashMap<>();
                state.put("userid", text(g.getAsJsonObject(), "guardianId"));
                state.put("state", reader.get("state").getAsInt());
                states.add(state);
            }
        }
        return BackendServer.ok(states);
    }

    /** The homework's web page: its title, sender and text. */
    private Object workPage(BackendServer.Call call) {
        JsonObject item = find("homework", "id", call.param("id"));
        if (item == null) {
            return TeacherHomeModule.page("Homework withdrawn", "This homework does not exist or was withdrawn.");
        }
        return TeacherHomeModule.page(escape(text(item, "title")), escape(text(item, "content")) + "</p><p>"
                + escape(senderName(item) + " (" + senderRole(item) + "), " + text(item, "publishtime")));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
