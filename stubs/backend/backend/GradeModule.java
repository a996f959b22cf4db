/*
 * Stand-in for the school's backend server: the older class notice and homework calls, GRADE
 * module (com.dalvivan.grade.api.GradeRequest) and the publishing posts its screen sends through
 * the class module (svc/send-notice, svc/send-home-work): a notice or homework sent to the pupils
 * of classes or to chosen pupils (their parents read it: the store's "notices" and "homework",
 * the reader states NoticeModule and SchoolModule use), the teacher's sent notices and homework
 * paged, one of them with its counts, who read and confirmed it, and the notice templates
 * ("noticeTemplates": id, content). Attached pictures and voice are kept and served back.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GradeModule {

    private static final int PAGE = 10;

    private final BackendServer server;
    /** Attachments by name, served at svc/grade-file?name=. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    GradeModule(BackendServer server) {
        this.server = server;
        server.route("svc/send-notice", call -> publish(call, "notices"));
        server.route("svc/send-home-work", call -> publish(call, "homework"));
        server.route("svc/notice-list", call -> sent(call, "notices"));
        server.route("svc/sent-notice-list", call -> sent(call, "homework"));
        server.route("svc/notice-detail", call -> detail(call, "notices", call.param("noticeid")));
        server.route("svc/work-detail", call -> detail(call, "homework", call.param("workid")));
        server.route("api2/notice-reply-list", this::replies);
        server.route("api2/feed-list", this::templates);
        server.route("svc/grade-file", call -> {
            byte[] bytes = files.get(String.valueOf(call.param("name")));
            return bytes == null ? BackendServer.fail(1, "No such file") : new BackendServer.FileAnswer(
                    call.param("name").endsWith(".amr") ? "audio/amr" : "image/jpeg", bytes);
        });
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

    private static String userId(Store.User user) {
        return user.account.get("userId").getAsString();
    }

    private List<String> taughtClassIds(Store.User user) {
        List<String> ids = new ArrayList<>();
        JsonObject t = find("teachers", "userId", userId(user));
        for (JsonElement c : t == null ? new JsonArray() : t.getAsJsonArray("classIds")) {
            ids.add(c.getAsString());
        }
        return ids;
    }

    /**
     * Sends a notice or homework. sendtype 1: classid holds class ids (comma separated, the
     * caller's classes), 2: pupil ids of the caller's classes. receiver 0 parents, 1 pupils, 2
     * both; iscall 1 asks parents to confirm. Text (title or content) or an attachment is needed.
     */
    private Object publish(BackendServer.Call call, String list) {
        if (call.user == null) {
            return relogin();
        }
        String title = call.param("title") == null ? "" : call.param("title").trim();
        String content = call.param("content") == null ? "" : call.param("content").trim();
        if (title.isEmpty() && content.isEmpty() && call.files.isEmpty()) {
            return BackendServer.fail(1, "Please write something or attach a picture or voice");
        }
        List<String> mine = taughtClassIds(call.user);
        JsonArray readers = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        String sendType = String.valueOf(call.param("sendtype"));
        for (String id : String.valueOf(call.param("classid")).split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            if (sendType.equals("1")) {
                if (!mine.contains(id)) {
                    return BackendServer.fail(1, "Not one of your classes");
                }
                for (JsonElement s : server.store.list("students")) {
                    if (text(s.getAsJsonObject(), "classId").equals(id) && seen.add(text(s.getAsJsonObject(), "studentId"))) {
                        readers.add(reader(s.getAsJsonObject()));
                    }
                }
            } else if (sendType.equals("2")) {
                JsonObject pupil = find("students", "studentId", id);
                if (pupil == null || !mine.contains(text(pupil, "classId"))) {
                    return BackendServer.fail(1, "Not a pupil of your classes");
                }
                if (seen.add(id)) {
                    readers.add(reader(pupil));
                }
            } else {
                return BackendServer.fail(1, "Unknown receivers");
            }
        }
        if (readers.size() == 0) {
            return BackendServer.fail(1, "Please choose the receivers");
        }
        long id = list.equals("notices") ? 8000 : 9000;
        for (JsonElement n : server.store.list(list)) {
            id = Math.max(id, n.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(id + 1));
        item.addProperty("title", title.isEmpty() ? content.substring(0, Math.min(content.length(), 20)) : title);
        item.addProperty("content", content);
        item.addProperty("senderId", userId(call.user));
        item.addProperty("receiver", call.intParam("receiver", 0));
        item.addProperty("iscall", "1".equals(call.param("iscall")) ? 1 : 0);
        item.addProperty("noticetype", 0);
        item.addProperty("sendtype", sendType.equals("1") ? 1 : 2);
        item.addProperty("publishtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
        JsonArray pics = new JsonArray();
        if (call.files.containsKey("pic")) {
            String name = list + "-" + item.get("id").getAsString() + ".jpg";
            files.put(name, call.files.get("pic"));
            pics.add(server.baseUrl() + "svc/grade-file?name=" + name);
        }
        item.add("pics", pics);
        if (call.files.containsKey("voice")) {
            String name = list + "-" + item.get("id").getAsString() + ".amr";
            files.put(name, call.files.get("voice"));
            item.addProperty("voice", server.baseUrl() + "svc/grade-file?name=" + name);
            item.addProperty("voicelength", call.intParam("voicelength", 0));
        }
        item.add("files", new JsonArray());
        item.addProperty("linkid", "");
        item.add("readers", readers);
        server.store.list(list).add(item);
        return BackendServer.ok(item.get("id").getAsString());
    }

    private static JsonObject reader(JsonObject pupil) {
        JsonObject reader = new JsonObject();
        reader.addProperty("id", text(pupil, "studentId"));
        reader.addProperty("classId", text(pupil, "classId"));
        reader.addProperty("state", 0);
        return reader;
    }

    /** A sent notice or homework as PublishEntity: its classes, counts (extend) and page. */
    private Map<String, Object> row(JsonObject item, String list) {
        int count = 0, read = 0, confirmed = 0;
        List<String> classIds = new ArrayList<>(), classNames = new ArrayList<>();
        for (JsonElement r : item.getAsJsonArray("readers")) {
            JsonObject reader = r.getAsJsonObject();
            int state = reader.get("state").getAsInt();
            count++;
            read += state != 0 ? 1 : 0;
            confirmed += state == 1 ? 1 : 0;
            if (!classIds.contains(text(reader, "classId"))) {
                classIds.add(text(reader, "classId"));
                JsonObject cls = find("classes", "classId", text(reader, "classId"));
                classNames.add(cls == null ? "" : text(cls, "className"));
            }
        }
        JsonObject sender = find("teachers", "userId", text(item, "senderId"));
        Map<String, Object> extend = new LinkedHashMap<>();
        extend.put("count", count);
        extend.put("yd", read);
        extend.put("wd", count - read);
        extend.put("yqr", confirmed);
        extend.put("wqr", count - confirmed);
        extend.put("classCount", classIds.size());
        JsonArray pics = item.has("pics") ? item.getAsJsonArray("pics") : new JsonArray();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", text(item, "id"));
        row.put("title", text(item, "title"));
        row.put("content", text(item, "content"));
        row.put("iscall", item.get("iscall").getAsInt());
        row.put("sendtype", item.has("sendtype") ? item.get("sendtype").getAsInt() : 1);
        row.put("receiver", item.has("receiver") ? item.get("receiver").getAsInt() : 0);
        row.put("publishtime", text(item, "publishtime"));
        row.put("state", "1");
        row.put("classid", String.join(",", classIds));
        row.put("classname", String.join(",", classNames));
        row.put("pic", pics.size() > 0 ? pics.get(0).getAsString() : "");
        row.put("voice", text(item, "voice"));
        row.put("voicelength", item.has("voicelength") ? item.get("voicelength").getAsInt() : 0);
        row.put("url", server.baseUrl() + (list.equals("notices") ? "page/notice?id=" : "page/work?id=") + text(item, "id"));
        row.put("classCount", classIds.size());
        row.put("yd", read);
        row.put("yqr", confirmed);
        row.put("sender", sender == null ? "" : text(sender, "realName"));
        row.put("readcount", read);
        row.put("extend", extend);
        return row;
    }

    /** The caller's sent notices or homework (NoticeModel), newest first, optionally of one class. */
    private Object sent(BackendServer.Call call, String list) {
        if (call.user == null) {
            return relogin();
        }
        String classId = call.param("classid") == null ? "" : call.param("classid");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : server.store.list(list)) {
            JsonObject item = e.getAsJsonObject();
            if (text(item, "senderId").equals(userId(call.user))
                    && (classId.isEmpty() || java.util.Arrays.asList(String.valueOf(row(item, list).get("classid")).split(",")).contains(classId))) {
                items.add(item);
            }
        }
        java.util.Collections.reverse(items);
        int page = Math.max(1, call.intParam("page", 1));
        int number = Math.max(1, call.intParam("number", PAGE));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * number; i < Math.min(items.size(), page * number); i++) {
            rows.add(row(items.get(i), list));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", items.size());
        info.put("rows", rows);
        return BackendServer.ok(info);
    }

    /** One of the caller's sent notices or homework (PublishDetailModel). */
    private Object detail(BackendServer.Call call, String list, String id) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject item = find(list, "id", id == null ? "" : id);
        if (item == null || !text(item, "senderId").equals(userId(call.user))) {
            return BackendServer.fail(1, "This notice does not exist or was withdrawn");
        }
        return BackendServer.ok(row(item, list));
    }

    /** Who of the classes did (yd read, yqr confirmed) and did not (wd, wqr) read or confirm a sent notice or homework (NoticeReplyModel). */
    private Object replies(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String id = call.param("noticeid") == null ? "" : call.param("noticeid");
        JsonObject notice = find("notices", "id", id) != null ? find("notices", "id", id) : find("homework", "id", id);
        if (notice == null || !text(notice, "senderId").equals(userId(call.user))) {
            return BackendServer.fail(1, "This notice does not exist or was withdrawn");
        }
        JsonArray read = new JsonArray(), unread = new JsonArray(), confirmed = new JsonArray(), unconfirmed = new JsonArray();
        Set<String> classNames = new LinkedHashSet<>();
        for (JsonElement r : notice.getAsJsonArray("readers")) {
            JsonObject reader = r.getAsJsonObject();
            if (!reader.has("classId")) {
                continue;
            }
            JsonObject pupil = find("students", "studentId", text(reader, "id"));
            JsonObject cls = find("classes", "classId", text(reader, "classId"));
            JsonObject row = new JsonObject();
            row.addProperty("classId", text(reader, "classId"));
            row.addProperty("className", cls == null ? "" : text(cls, "className"));
            row.addProperty("miidoid", text(reader, "id"));
            row.addProperty("name", pupil == null ? "" : text(pupil, "name"));
            row.addProperty("readtime", text(reader, "readtime"));
            classNames.add(cls == null ? "" : text(cls, "className"));
            int state = reader.get("state").getAsInt();
            (state != 0 ? read : unread).add(row);
            (state == 1 ? confirmed : unconfirmed).add(row);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("classNames", new ArrayList<>(classNames));
        info.put("wdList", unread);
        info.put("wqrList", unconfirmed);
        info.put("ydList", read);
        info.put("yqrList", confirmed);
        return BackendServer.ok(info);
    }

    /** One page ({total, rows}) of the notice templates a teacher starts from. */
    private Object templates(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonArray all = server.store.list("noticeTemplates");
        int page = Math.max(1, call.intParam("page", 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            rows.add(all.get(i));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", all.size());
        info.put("rows", rows);
        return BackendServer.ok(info);
    }
}
