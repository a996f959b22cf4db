/*
 * Stand-in for the school's backend server: the class calls of the RAISE module
 * (com.dalvivan.appraise.network.AppraiseApi): a class's teachers, students, groups and the day's
 * attendance; attendance details and corrections; students' remark names; the class's subject
 * teachers; a student's removal from a class or return to their own class.
 *
 * Attendance records (data.json "attendance") hold studentId, ampm (0 morning, 1 afternoon), type
 * (0 present, 1 late, 2 left early, 3 on leave, 4 absent) and either a date (yyyy-MM-dd) or a day
 * relative to the server's today (0 today, -1 yesterday), so the seed stays current. A student
 * without a record for a half day was present.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppraiseModule {

    private static final int PRESENT = 0, LATE = 1, LEFT_EARLY = 2, ON_LEAVE = 3, ABSENT = 4;

    private final BackendServer server;

    AppraiseModule(BackendServer server) {
        this.server = server;
        server.route("svc/class-appraise", this::classAppraise);
        server.route("svc/class-student-group", this::studentGroups);
        server.route("svc/go-to-class", this::goToClass);
        server.route("svc/del-student", this::deleteStudent);
        server.route("svc/attend-detail-info", this::attendDetail);
        server.route("svc/attend-modify", this::attendModify);
        server.route("svc/attend-total-info", this::attendTotal);
        server.route("svc/student-nickname", this::nickname);
        server.route("svc/school-teachers", this::schoolTeachers);
        server.route("svc/set-class-teacher", this::setClassTeachers);
    }

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    private JsonObject find(String list, String idField, String id) {
        for (JsonElement e : server.store.list(list)) {
            if (e.getAsJsonObject().get(idField).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject teacher(Store.User user) {
        return find("teachers", "userId", user.account.get("userId").getAsString());
    }

    /** The class of that id if the caller teaches it (or is one of the school's principals), else null. */
    private JsonObject taughtClass(Store.User user, String classId) {
        JsonObject cls = classId == null ? null : find("classes", "classId", classId);
        if (cls == null) {
            return null;
        }
        int role = user.account.get("role").getAsInt();
        JsonObject teacher = teacher(user);
        boolean teaches = teacher != null && teacher.getAsJsonArray("classIds").contains(new JsonPrimitive(classId));
        return teaches || role == 1 || role == 2 ? cls : null;
    }

    private static boolean heads(Store.User user, JsonObject cls) {
        return cls.get("headTeacherId").getAsString().equals(user.account.get("userId").getAsString());
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** The students of a class: its own, then those of other classes listed in it (visitingClassId). */
    private List<JsonObject> classStudents(String classId, boolean withVisitors) {
        List<JsonObject> own = new ArrayList<>();
        List<JsonObject> visitors = new ArrayList<>();
        for (JsonElement e : server.store.list("students")) {
            JsonObject s = e.getAsJsonObject();
            if (classId.equals(text(s, "classId"))) {
                own.add(s);
            } else if (withVisitors && classId.equals(text(s, "visitingClassId"))) {
                visitors.add(s);
            }
        }
        own.addAll(visitors);
        return own;
    }

    /** A student as the class page shows it (StudentsEntity). */
    private Map<String, Object> studentRow(JsonObject s, String classId) {
        String id = s.get("studentId").getAsString();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", text(s, "name"));
        row.put("sex", text(s, "sex"));
        row.put("nickname", s.has("nicknames") && s.getAsJsonObject("nicknames").has(classId)
                ? s.getAsJsonObject("nicknames").get(classId).getAsString() : "");
        row.put("miidoid", id);
        row.put("currentClassId", text(s, "classId"));
        row.put("classType", classId.equals(text(s, "classId")) ? 1 : 3);
        // A guardian who has the app: the student's parents get the class's messages.
        row.put("logined", guardianPhone(id).isEmpty() ? 0 : 1);
        return row;
    }

    private String guardianPhone(String studentId) {
        for (JsonElement e : server.store.list("guardians")) {
            if (studentId.equals(text(e.getAsJsonObject(), "studentId"))) {
                return text(e.getAsJsonObject(), "phone");
            }
        }
        return "";
    }

    // ---- attendance ----

    private static LocalDate recordDate(JsonObject r) {
        return r.has("date") ? LocalDate.parse(r.get("date").getAsString()) : LocalDate.now().plusDays(r.get("day").getAsInt());
    }

    private JsonObject record(String studentId, LocalDate date, int ampm) {
        for (JsonElement e : server.store.list("attendance")) {
            JsonObject r = e.getAsJsonObject();
            if (studentId.equals(text(r, "studentId")) && r.get("ampm").getAsInt() == ampm && recordDate(r).equals(date)) {
                return r;
            }
        }
        return null;
    }

    private int type(String studentId, LocalDate date, int ampm) {
        JsonObject r = record(studentId, date, ampm);
        return r == null ? PRESENT : r.get("type").getAsInt();
    }

    /** The counts of a class's half day (AttInfo), with its pending leave requests. */
    private Map<String, Object> attInfo(String classId, LocalDate date, int ampm) {
        int[] counts = new int[5];
        for (JsonObject s : classStudents(classId, false)) {
            counts[type(s.get("studentId").getAsString(), date, ampm)]++;
        }
        int pending = 0;
        for (JsonElement e : server.store.list("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (classId.equals(text(l, "classId")) && "0".equals(text(l, "state"))) {
                pending++;
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("zc", counts[PRESENT]);
        info.put("cd", counts[LATE]);
        info.put("zt", counts[LEFT_EARLY]);
        info.put("qj", counts[ON_LEAVE]);
        info.put("wd", counts[ABSENT]);
        info.put("qjsq", pending);
        return info;
    }

    private static int nowAmpm() {
        return LocalTime.now().getHour() >= 12 ? 1 : 0;
    }

    // ---- routes ----

    /** One class (AppraiseInfoModel): its teachers (isteacher 1: the head teacher), students and this half day's attendance. */
    private Object classAppraise(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = call.param("classid");
        JsonObject cls = taughtClass(call.user, classId);
        if (cls == null) {
            return BackendServer.fail(1, "You do not teach this class");
        }
        List<Map<String, Object>> teachers = new ArrayList<>();
        for (JsonElement e : server.store.list("teachers")) {
            JsonObject t = e.getAsJsonObject();
            if (t.getAsJsonArray("classIds").contains(new JsonPrimitive(classId))) {
                Store.User account = server.store.userByPhone(text(t, "phone"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", t.get("userId").getAsString());
                row.put("name", text(t, "realName"));
                row.put("phonenum", text(t, "phone"));
                row.put("isteacher", t.get("userId").equals(cls.get("headTeacherId")) ? 1 : 0);
                row.put("img", account == null ? "" : text(account.account, "photo"));
                teachers.add(row);
            }
        }
        List<Map<String, Object>> students = new ArrayList<>();
        for (JsonObject s : classStudents(classId, true)) {
            students.add(studentRow(s, classId));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("teachers", teachers);
        info.put("students", students);
        info.put("attinfo", attInfo(classId, LocalDate.now(), nowAmpm()));
        return BackendServer.ok(info);
    }

    /** The class's student groups (StudentGroupModel), data.json "studentGroups". */
    private Object studentGroups(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = call.param("classid");
        if (taughtClass(call.user, classId) == null) {
            return BackendServer.fail(1, "You do not teach this class");
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (JsonElement e : server.store.list("studentGroups")) {
            JsonObject g = e.getAsJsonObject();
            if (classId.equals(text(g, "classId"))) {
                List<Map<String, Object>> members = new ArrayList<>();
                for (JsonElement id : g.getAsJsonArray("studentIds")) {
                    JsonObject s = find("students", "studentId", id.getAsString());
                    if (s != null && classId.equals(text(s, "classId"))) {
                        members.add(studentRow(s, classId));
                    }
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("groupId", text(g, "groupId"));
                row.put("groupName", text(g, "groupName"));
                row.put("groupStudent", members);
                groups.add(row);
            }
        }
        return BackendServer.ok(groups);
    }

    /** A student of another class listed in this one goes back to their own class (currentClassId). */
    private Object goToClass(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject s = find("students", "studentId", String.valueOf(call.param("miidoid")));
        if (s == null || !text(s, "classId").equals(call.param("classid")) || text(s, "visitingClassId").isEmpty()) {
            return BackendServer.fail(1, "The student is not visiting another class");
        }
        if (taughtClass(call.user, text(s, "visitingClassId")) == null) {
            return BackendServer.fail(1, "You do not teach this class");
        }
        s.remove("visitingClassId");
        JsonObject own = find("classes", "classId", text(s, "classId"));
        Map<String, Object> reply = BackendServer.ok(null);
        reply.put("message", text(s, "name") + " went back to " + (own == null ? "their class" : text(own, "className")));
        return reply;
    }

    /** The head teacher takes a student out of the class. */
    private Object deleteStudent(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject cls = taughtClass(call.user, call.param("classid"));
        if (cls == null || !heads(call.user, cls)) {
            return BackendServer.fail(1, "Only the head teacher can remove students");
        }
        JsonObject s = find("students", "studentId", String.valueOf(call.param("miidoid")));
        if (s == null || !text(s, "classId").equals(call.param("classid"))) {
            return BackendServer.fail(1, "No such student in the class");
        }
        server.store.list("students").remove(s);
        return BackendServer.ok(null);
    }

    private static LocalDate date(String text) {
        try {
            return text == null ? null : LocalDate.parse(text, DateTimeFormatter.ISO_LOCAL_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private Map<String, Object> half(String classId, LocalDate date, int ampm, int type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject s : classStudents(classId, false)) {
            String id = s.get("studentId").getAsString();
            JsonObject r = record(id, date, ampm);
            int current = r == null ? PRESENT : r.get("type").getAsInt();
            if (current != type) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("beforetype", r != null && r.has("beforetype") ? r.get("beforetype").getAsInt() : current);
            row.put("miidoid", id);
            row.put("modifytime", r == null ? "" : text(r, "modifytime"));
            row.put("name", text(s, "name"));
            row.put("phone", guardianPhone(id));
            row.put("remark", r == null ? "" : text(r, "remark"));
            row.put("type", current);
            rows.add(row);
        }
        Map<String, Object> half = new LinkedHashMap<>();
        half.put("attinfo", attInfo(classId, date, ampm));
        half.put("modifyinfo", rows);
        return half;
    }

    /** A class's attendance of a day (AttendanceModel): both halves' counts and the students of the asked type. */
    private Object attendDetail(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = call.param("classid");
        LocalDate date = date(call.param("date"));
        int type = call.intParam("type", -1);
        if (taughtClass(call.user, classId) == null) {
            return BackendServer.fail(1, "You do not teach this class");
        }
        if (date == null || type < PRESENT || type > ABSENT) {
            return BackendServer.fail(1, "Invalid date or type");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("classtotal", classStudents(classId, false).size());
        info.put("att_am", half(classId, date, 0, type));
        info.put("att_pm", half(classId, date, 1, type));
        return BackendServer.ok(info);
    }

    /** A teacher corrects a student's status of a half day (or comments on it); the comment is required. */
    private Object attendModify(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject s = find("students", "studentId", String.valueOf(call.param("miidoid")));
        if (s == null || taughtClass(call.user, text(s, "classId")) == null) {
            return BackendServer.fail(1, "You do not teach this student");
        }
        LocalDate date = date(call.param("date"));
        int type = call.intParam("type", -1);
        int before = call.intParam("beforetype", -1);
        int ampm = call.intParam("ampm", -1);
        String remark = call.param("remark") == null ? "" : call.param("remark").trim();
        if (date == null || date.isAfter(LocalDate.now()) || type < PRESENT || type > ABSENT
                || before < PRESENT || before > ABSENT || (ampm != 0 && ampm != 1)) {
            return BackendServer.fail(1, "Invalid attendance change");
        }
        if (remark.isEmpty()) {
            return BackendServer.fail(1, "Please write a comment");
        }
        String id = s.get("studentId").getAsString();
        JsonObject r = record(id, date, ampm);
        if (r == null) {
            r = new JsonObject();
            r.addProperty("studentId", id);
            r.addProperty("date", date.toString());
            r.addProperty("ampm", ampm);
            server.store.list("attendance").add(r);
        }
        r.addProperty("beforetype", before);
        r.addProperty("type", type);
        r.addProperty("remark", remark);
        r.addProperty("modifytime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        r.addProperty("modifiedBy", call.user.account.get("userId").getAsString());
        return BackendServer.ok(null);
    }

    /** The caller's classes with this half day's attendance (AppraiseModel). */
    private Object attendTotal(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject t = teacher(call.user);
        if (t == null) {
            return BackendServer.fail(1, "You teach no class");
        }
        JsonObject school = server.store.data.getAsJsonObject("school");
        List<Map<String, Object>> classes = new ArrayList<>();
        boolean head = false;
        for (JsonElement e : server.store.list("classes")) {
            JsonObject cls = e.getAsJsonObject();
            String classId = cls.get("classId").getAsString();
            if (t.getAsJsonArray("classIds").contains(new JsonPrimitive(classId))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", text(cls, "className"));
                row.put("isteacher", heads(call.user, cls) ? 1 : 0);
                row.put("classid", classId);
                row.put("total", classStudents(classId, false).size());
                row.put("attinfo", attInfo(classId, LocalDate.now(), nowAmpm()));
                classes.add(row);
                head |= heads(call.user, cls);
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("teacher", schoolTeacher(t, text(school, "schoolId"), head));
        info.put("classes", classes);
        return BackendServer.ok(info);
    }

    private static Map<String, Object> schoolTeacher(JsonObject t, String schoolId, boolean head) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", t.get("userId").getAsString());
        row.put("schoolid", schoolId);
        row.put("name", text(t, "realName"));
        row.put("phonenum", text(t, "phone"));
        row.put("isteacher", head ? "1" : "0");
        row.put("teachefor", text(t, "subject"));
        return row;
    }

    /** A teacher of the class sets a student's remark name in that class (empty clears it). */
    private Object nickname(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = call.param("classid");
        if (taughtClass(call.user, classId) == null) {
            return BackendServer.fail(1, "You do not teach this class");
        }
        JsonObject s = find("students", "studentId", String.valueOf(call.param("miidoid")));
        if (s == null || (!classId.equals(text(s, "classId")) && !classId.equals(text(s, "visitingClassId")))) {
            return BackendServer.fail(1, "No such student in the class");
        }
        if (!s.has("nicknames")) {
            s.add("nicknames", new JsonObject());
        }
        s.getAsJsonObject("nicknames").addProperty(classId, call.param("nickname") == null ? "" : call.param("nickname").trim());
        return BackendServer.ok(null);
    }

    /** The school's teachers (teachersModel); isteacher "1": head teacher of a class. */
    private Object schoolTeachers(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String schoolId = text(server.store.data.getAsJsonObject("school"), "schoolId");
        if (!schoolId.equals(call.param("schoolid"))) {
            return BackendServer.fail(1, "No such school");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : server.store.list("teachers")) {
            JsonObject t = e.getAsJsonObject();
            boolean head = false;
            for (JsonElement c : server.store.list("classes")) {
                head |= c.getAsJsonObject().get("headTeacherId").equals(t.get("userId"));
            }
            rows.add(schoolTeacher(t, schoolId, head));
        }
        return BackendServer.ok(rows);
    }

    /**
     * The head teacher sets the class's subject teachers ("3,7,"): the teachers named teach it, the
     * others of the school stop teaching it; the head teacher stays.
     */
    private Object setClassTeachers(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = call.param("classid");
        JsonObject cls = taughtClass(call.user, classId);
        if (cls == null || !heads(call.user, cls)) {
            return BackendServer.fail(1, "Only the head teacher can set the class's teachers");
        }
        List<String> ids = new ArrayList<>();
        for (String id : String.valueOf(call.param("teacherids")).split(",")) {
            if (!id.trim().isEmpty()) {
                if (find("teachers", "userId", id.trim()) == null) {
                    return BackendServer.fail(1, "No such teacher: " + id.trim());
                }
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            return BackendServer.fail(1, "Please choose the teachers");
        }
        JsonPrimitive classRef = new JsonPrimitive(classId);
        for (JsonElement e : server.store.list("teachers")) {
            JsonObject t = e.getAsJsonObject();
            String id = t.get("userId").getAsString();
            JsonArray classIds = t.getAsJsonArray("classIds");
            boolean teaches = ids.contains(id) || id.equals(cls.get("headTeacherId").getAsString());
            if (teaches && !classIds.contains(classRef)) {
                classIds.add(classRef);
            } else if (!teaches) {
                classIds.remove(classRef);
            }
        }
        return BackendServer.ok(null);
    }
}
