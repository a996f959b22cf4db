/*
 * Stand-in for the school's backend server: the teacher home's calls, TEACHER module
 * (com.galrerex.miido.teacher.home.api.TeacherHomeApi): home sections, score, account, classes,
 * location report, version check, shop link, customer-service group, the parents' bindings that a
 * bind notice (a notice of SchoolModule's "notices" with noticetype 1) asks the head teacher to
 * correct; and the ad (AdDataRequest).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.IMCloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TeacherHomeModule {

    private final BackendServer server;

    TeacherHomeModule(BackendServer server) {
        this.server = server;
        server.route("api2/teacher-index", this::home);
        server.route("api2/teacher-score", this::score);
        server.route("api2/teacher-account", this::account);
        server.route("api2/update-birthday", call -> update(call, "birthday", "\\d{4}-\\d{2}-\\d{2}"));
        server.route("api2/update-sex", call -> update(call, "sex", ".+"));
        server.route("api2/teacher-class-list", this::classes);
        server.route("api2/class-student-list", this::students);
        server.route("api2/teacher-location", this::location);
        // The shop link, asked by the home (api2/grant-action) and by a deep link to the shop (api/grant).
        for (String grant : new String[]{"api2/grant-action", "api/grant"}) {
            server.route(grant, call -> loggedIn(call) == null ? relogin()
                    : BackendServer.ok(server.baseUrl() + "page/shop?user=" + call.user.account.get("userId").getAsString()));
        }
        server.route("api2/teacher-channel", this::channel);
        server.openRoute("api2/check-version", this::version);
        server.openRoute("download/app.apk", call -> new BackendServer.FileAnswer("application/vnd.android.package-archive", apk()));
        server.route("api2/upload-photo", this::uploadPhoto);
        server.openRoute("photo", this::photo);
        server.route("api2/user-service", this::userService);
        // A device's request logs, uploaded when a push asks for them (ApiUrls2.logUploadUrl + user id).
        for (JsonElement a : server.store.list("accounts")) {
            server.route("api2/log-upload/" + a.getAsJsonObject().get("userId").getAsString(), this::logUpload);
        }
        server.route("api2/bind-notice-info", this::bindNotice);
        server.route("api2/bind-notice-modify", this::bindNoticeModify);
        // The web pages the Me tab and the settings open.
        page("api2/near-collect", "My collection", "Articles and videos you collected.");
        page("api2/integral-task", "Point tasks", "Earn points by reading, sharing and taking part.");
        page("api2/privacy-policy", "User agreement", "The terms of use and the privacy policy of the app.");
        page("api2/android-help", "Not getting WeChat notices", "Follow the school's service account in WeChat to get notices there.");
        page("api2/wechat-help", "Follow the service account", "Search the school's service account in WeChat and follow it.");
        page("api2/features-page", "Features", "What the app can do for teachers.");
        page("api2/about-page", "About", "About the app and its makers.");
        page("api2/thank-page", "Thanks", "The people and projects the app owes thanks to.");
        // The home grid's "Activities".
        page("api/activity", "Activities", "The school's competitions and activities to join.");
        // The pupil menu's "Change class".
        page("svc/turn-index", "Change class", "Ask the school office to move the pupil to another class.");
        // The pages the parent-side screens open: the device settings, the about and binding screens,
        // the habit and sport reports' help, the WiFi questions and a deep link's service.
        page("api/fees-page", "Fees", "What the device and its service cost.");
        page("api/after-sale-page", "After-sale service", "How a bought device is repaired or exchanged.");
        page("api/order-voucher", "Payment voucher", "The voucher of the device's payment.");
        page("api2/order-agree", "Rent agreement", "The terms of renting the device.");
        page("api2/ios-help-page", "Help and feedback", "Answers to common questions, and how to send feedback.");
        page("api2/question-page", "What is binding", "Binding links the device to your child's account.");
        page("api2/beans-help-list", "Help", "How the reports are counted.");
        page("api2/wifi-page", "WiFi questions", "How the device joins a WiFi network.");
        page("api2/psych-service", "Counselling", "The school's counselling service for pupils and parents.");
        server.route("api/chaping", call -> {
            if (!data().has("screenAd") || !data().getAsJsonObject("screenAd").get("position").getAsString().equals(call.param("position"))) {
                return BackendServer.ok(null);
            }
            JsonObject ad = data().getAsJsonObject("screenAd").deepCopy();
            absolute(ad, "content");
            absolute(ad, "cover");
            return BackendServer.ok(ad);
        });
    }

    private JsonObject data() {
        return server.store.data;
    }

    /** A web-page field given relative to this server ("page/...") made absolute. */
    private void absolute(JsonObject o, String field) {
        if (o.has(field) && o.get(field).getAsString().startsWith("page/")) {
            o.addProperty(field, server.baseUrl() + o.get(field).getAsString());
        }
    }

    private static Store.User loggedIn(BackendServer.Call call) {
        return call.user;
    }

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    /** The home sections (HomeMainModel): the configured home of data.json with the school's motto. */
    private Object home(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject home = data().getAsJsonObject("home").deepCopy();
        // The school's principals (role 1, 2) get the sections of the principal's home.
        JsonElement masterItems = home.remove("masterItems");
        int role = call.user.account.get("role").getAsInt();
        if ((role == 1 || role == 2) && masterItems != null) {
            home.add("items", masterItems);
        }
        JsonObject motto = new JsonObject();
        motto.addProperty("motto", data().getAsJsonObject("school").get("motto").getAsString());
        motto.addProperty("medalCount", 0);
        home.add("motto", motto);
        // The Q&A section: the recommended questions (AnswerModule).
        home.add("question", AnswerModule.homeQuestions(server));
        // Links are pages of this server.
        String base = server.baseUrl();
        for (JsonElement row : home.getAsJsonObject("education2").getAsJsonArray("rows")) {
            JsonObject r = row.getAsJsonObject();
            r.addProperty("url", base + "page/article?id=" + r.get("id").getAsLong());
        }
        for (JsonElement row : home.getAsJsonObject("schoolinfo").getAsJsonArray("rows")) {
            JsonObject r = row.getAsJsonObject();
            r.addProperty("url", base + "page/school-news?id=" + r.get("id").getAsLong());
        }
        for (JsonElement item : home.getAsJsonObject("banners").getAsJsonArray("items")) {
            absolute(item.getAsJsonObject(), "content");
        }
        home.getAsJsonObject("education2").addProperty("more", base + "page/education");
        home.getAsJsonObject("schoolinfo").addProperty("more", base + "page/school-news");
        home.getAsJsonObject("score").addProperty("url", base + "page/score");
        home.getAsJsonObject("miidoT").addProperty("link", base + "page/test");
        return BackendServer.ok(home);
    }

    private Object score(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        Map<String, Object> score = new LinkedHashMap<>();
        score.put("score", call.user.account.get("score").getAsInt());
        // type 1: no new points since the teacher last looked.
        score.put("type", call.intParam("type", 0) == 0 ? 0 : 1);
        return BackendServer.ok(score);
    }

    private Object account(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject a = call.user.account;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("nickName", a.get("realName").getAsString());
        info.put("photo", a.has("photo") ? a.get("photo").getAsString() : "");
        info.put("sex", a.get("sex").getAsString());
        info.put("schoolName", data().getAsJsonObject("school").get("schoolName").getAsString());
        info.put("birthday", a.get("birthday").getAsString());
        info.put("isMaster", a.get("isMaster").getAsString());
        return BackendServer.ok(info);
    }

    private Object update(BackendServer.Call call, String field, String pattern) {
        if (call.user == null) {
            return relogin();
        }
        String value = call.param(field);
        if (value == null || !value.matches(pattern)) {
            return BackendServer.fail(1, "Invalid " + field);
        }
        call.user.account.addProperty(field, value);
        return BackendServer.ok(value);
    }

    private JsonObject teacher(Store.User user) {
        String id = user.account.get("userId").getAsString();
        for (JsonElement t : server.store.list("teachers")) {
            if (t.getAsJsonObject().get("userId").getAsString().equals(id)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** The teacher's classes (GradeClassModel); isteacher: head teacher of it. */
    private Object classes(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject teacher = teacher(call.user);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (teacher != null) {
            JsonArray mine = teacher.getAsJsonArray("classIds");
            for (JsonElement c : server.store.list("classes")) {
                JsonObject cls = c.getAsJsonObject();
                if (mine.contains(cls.get("classId"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("classid", cls.get("classId").getAsString());
                    row.put("name", cls.get("className").getAsString());
                    row.put("isteacher", cls.get("headTeacherId").equals(teacher.get("userId")) ? "1" : "0");
                    row.put("isThis", rows.isEmpty() ? "1" : "0");
                    rows.add(row);
                }
            }
        }
        return BackendServer.ok(rows);
    }

    private Object students(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = call.param("classid");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement s : server.store.list("students")) {
            JsonObject st = s.getAsJsonObject();
            if (st.get("classId").getAsString().equals(classId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("miidoid", st.get("studentId").getAsString());
                row.put("name", st.get("name").getAsString());
                rows.add(row);
            }
        }
        return BackendServer.ok(rows);
    }

    private Object location(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        try {
            double lat = Double.parseDouble(call.param("latitude"));
            double lng = Double.parseDouble(call.param("longitude"));
            String position = String.format(java.util.Locale.ROOT, "%.6f,%.6f", lat, lng);
            call.user.account.addProperty("position", position);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("position", position);
            return BackendServer.ok(info);
        } catch (RuntimeException e) {
            return BackendServer.fail(1, "Invalid location");
        }
    }

    private Object channel(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonArray all = data().has("channels") && data().getAsJsonObject("channels").has(String.valueOf(call.param("channelid")))
                ? data().getAsJsonObject("channels").getAsJsonArray(call.param("channelid")) : new JsonArray();
        int page = Math.max(1, call.intParam("page", 1));
        int number = Math.max(1, call.intParam("number", 10));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * number; i < Math.min(all.size(), page * number); i++) {
            JsonObject row = all.get(i).getAsJsonObject().deepCopy();
            absolute(row, "url");
            rows.add(row);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", all.size());
        result.put("rows", rows);
        return BackendServer.ok(result);
    }

    private void page(String path, String title, String text) {
        server.route(path, call -> page(title, text));
    }

    /** The released app's package: the release record of data.json, as the bytes of a file. */
    private byte[] apk() {
        return ("release " + data().getAsJsonObject("release").get("version").getAsString() + "\n"
                + data().getAsJsonObject("release")).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Uploaded photos, by name; served at photo?name=. */
    private final Map<String, byte[]> photos = new java.util.concurrent.ConcurrentHashMap<>();

    /** The teacher's new avatar (multipart part "pic"): stored, set as the account's photo, its address answered. */
    private Object uploadPhoto(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        byte[] pic = call.files.get("pic");
        if (pic == null || pic.length == 0) {
            return BackendServer.fail(1, "Please choose a photo");
        }
        String name = call.user.account.get("userId").getAsString() + "-" + (photos.size() + 1) + ".jpg";
        photos.put(name, pic);
        String url = server.baseUrl() + "photo?name=" + name;
        call.user.account.addProperty("photo", url);
        return BackendServer.ok(url);
    }

    private Object photo(BackendServer.Call call) {
        byte[] pic = photos.get(String.valueOf(call.param("name")));
        return pic == null ? BackendServer.fail(1, "No such photo") : new BackendServer.FileAnswer("image/jpeg", pic);
    }

    /**
     * The IM group in which the teacher talks to customer service: one group per teacher and
     * service agent (serviceid, or the agent data.json's customerService assigns to the teacher).
     */
    /** Keeps the uploaded log archive's size under the account of the path ("logUploads"). */
    private Object logUpload(BackendServer.Call call) {
        String userId = call.path.substring(call.path.lastIndexOf('/') + 1);
        if (call.user == null || !userId.equals(call.user.account.get("userId").getAsString())) {
            return relogin();
        }
        byte[] file = call.files.get("file");
        if (file == null) {
            return BackendServer.fail(1, "No file");
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("userId", userId);
        upload.addProperty("size", file.length);
        server.store.list("logUploads").add(upload);
        return BackendServer.ok(null);
    }

    private Object userService(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String userId = call.user.account.get("userId").getAsString();
        if (!userId.equals(call.param("userid"))) {
            return BackendServer.fail(1, "Unknown user");
        }
        JsonArray agents = data().getAsJsonObject("customerService").getAsJsonArray("agents");
        String agent = call.param("serviceid");
        if (agents.size() == 0) {
            return BackendServer.fail(1, "No customer service is on duty");
        }
        if (agent == null) {
            agent = agents.get(Math.floorMod(userId.hashCode(), agents.size())).getAsString();
        } else if (!agents.contains(new com.google.gson.JsonPrimitive(agent))) {
            return BackendServer.fail(1, "No such customer service");
        }
        // As the school's server does, the IM's server-side calls put the teacher and the agent in the group.
        String group = "service-" + agent + "-" + userId;
        IMCloud.get().serverAddMembers(group, null, userId, java.util.Arrays.asList(userId, agent));
        return BackendServer.ok(group);
    }

    /** An update when the app's version is older than the released one. */
    private Object version(BackendServer.Call call) {
        JsonObject release = data().getAsJsonObject("release");
        String current = String.valueOf(call.param("version"));
        if (compare(current, release.get("version").getAsString()) >= 0) {
            return BackendServer.fail(1, "Already the latest version");
        }
        JsonObject answer = release.deepCopy();
        answer.addProperty("url", server.baseUrl() + "download/app.apk");
        return BackendServer.ok(answer);
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The bind notice of the call (noticeid) sent to the caller and not yet dealt with; else the
     * answer (code 1) that the app shows before closing.
     */
    private Object openBindNotice(BackendServer.Call call) {
        JsonObject notice = null;
        for (JsonElement n : server.store.list("notices")) {
            if (n.getAsJsonObject().get("id").getAsString().equals(call.param("noticeid"))
                    && n.getAsJsonObject().get("noticetype").getAsInt() == 1) {
                notice = n.getAsJsonObject();
            }
        }
        JsonObject reader = null;
        if (notice != null) {
            for (JsonElement r : notice.getAsJsonArray("readers")) {
                if (r.getAsJsonObject().get("id").getAsString().equals(call.user.account.get("userId").getAsString())) {
                    reader = r.getAsJsonObject();
                }
            }
        }
        if (reader == null) {
            return BackendServer.fail(1, "This notice does not exist or was withdrawn");
        }
        if (reader.get("state").getAsInt() == 1) {
            return BackendServer.fail(1, "This binding has already been corrected");
        }
        return notice;
    }

    private List<JsonObject> classStudents(String classId) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement s : server.store.list("students")) {
            if (s.getAsJsonObject().get("classId").getAsString().equals(classId)) {
                students.add(s.getAsJsonObject());
            }
        }
        return students;
    }

    /** The pupil of the class other than the given one already named name, or null. */
    private static JsonObject namesake(List<JsonObject> students, String name, String except) {
        for (JsonObject s : students) {
            if (s.get("name").getAsString().equals(name) && !s.get("studentId").getAsString().equals(except)) {
                return s;
            }
        }
        return null;
    }

    /**
     * What a parent submitted for the binding (BindNoticeInfoModel): bindType 1 when the parent's
     * student id found the pupil (its current name then shown), 3 when the teacher picks the pupil;
     * hasDouble when another pupil of the class already has the submitted name.
     */
    private Object bindNotice(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        Object open = openBindNotice(call);
        if (!(open instanceof JsonObject)) {
            return open;
        }
        JsonObject bind = ((JsonObject) open).getAsJsonObject("bind");
        String classId = bind.get("classId").getAsString();
        JsonObject cls = null;
        for (JsonElement c : server.store.list("classes")) {
            if (c.getAsJsonObject().get("classId").getAsString().equals(classId)) {
                cls = c.getAsJsonObject();
            }
        }
        List<JsonObject> students = classStudents(classId);
        JsonObject matched = null;
        for (JsonObject s : students) {
            if (bind.has("studentId") && s.get("studentId").getAsString().equals(bind.get("studentId").getAsString())) {
                matched = s;
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("classid", classId);
        info.put("schoolName", data().getAsJsonObject("school").get("schoolName").getAsString());
        info.put("className", cls == null ? "" : cls.get("className").getAsString());
        info.put("studentName", bind.get("studentName").getAsString());
        info.put("bindType", matched != null ? 1 : 3);
        info.put("hasDouble", namesake(students, bind.get("studentName").getAsString(),
                matched == null ? "" : matched.get("studentId").getAsString()) != null ? 1 : 0);
        info.put("realStudentMiidoid", matched == null ? "" : matched.get("studentId").getAsString());
        info.put("realStudentName", matched == null ? "" : matched.get("name").getAsString());
        return BackendServer.ok(info);
    }

    /**
     * Corrects the binding: the chosen pupil of the class takes the name the parent submitted,
     * the parent becomes its guardian, and the notice counts as dealt with (state 1).
     */
    private Object bindNoticeModify(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        Object open = openBindNotice(call);
        if (!(open instanceof JsonObject)) {
            return open;
        }
        JsonObject notice = (JsonObject) open;
        JsonObject bind = notice.getAsJsonObject("bind");
        List<JsonObject> students = classStudents(bind.get("classId").getAsString());
        JsonObject student = null;
        for (JsonObject s : students) {
            if (s.get("studentId").getAsString().equals(call.param("miidoid"))) {
                student = s;
            }
        }
        if (student == null) {
            return BackendServer.fail(1, "This pupil is not in the class");
        }
        if (namesake(students, bind.get("studentName").getAsString(), student.get("studentId").getAsString()) != null) {
            return BackendServer.fail(1, "Another pupil of the class already has this name");
        }
        student.addProperty("name", bind.get("studentName").getAsString());
        if (bind.has("parentPhone")) {
            JsonObject guardian = new JsonObject();
            guardian.addProperty("guardianId", String.valueOf(5000 + server.store.list("guardians").size() + 1));
            guardian.addProperty("name", bind.get("parentName").getAsString());
            guardian.addProperty("phone", bind.get("parentPhone").getAsString());
            guardian.addProperty("relation", bind.get("relation").getAsString());
            guardian.addProperty("studentId", student.get("studentId").getAsString());
            server.store.list("guardians").add(guardian);
        }
        for (JsonElement r : notice.getAsJsonArray("readers")) {
            if (r.getAsJsonObject().get("id").getAsString().equals(call.user.account.get("userId").getAsString())) {
                r.getAsJsonObject().addProperty("state", 1);
            }
        }
        return BackendServer.ok(student.get("studentId").getAsString());
    }
}
