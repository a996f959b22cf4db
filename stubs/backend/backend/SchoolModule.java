/*
 * Stand-in for the school's backend server: the school's calls, SCHOOLMASTER module
 * (com.galrerex.miido.teacher.school.data.SchoolApi): the principal's home; the requests to join
 * or leave a class that wait for its head teacher; the school's notices (kept in the store's
 * "notices": each with its readers and their state, 0 unread, 3 read, 1 confirmed), the school
 * structure and the classes and students a notice can go to; the school's teachers and their
 * profiles; the principal's classes, motto and school medals ("schoolMedals": each pupil's medals
 * with reason, time and giver); the page a class's invitation opens for a parent; the pages that
 * links in a notice point to ("noticeLinks").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchoolModule {

    private final BackendServer server;

    SchoolModule(BackendServer server) {
        this.server = server;
        server.route("api2/principal-index", this::principalHome);
        // The principal's "school data" web page of the school (ApiUrls2.schoolDataUrl + school id).
        server.route("api2/school-data/" + server.store.data.getAsJsonObject("school").get("schoolId").getAsString(), this::schoolData);
        server.route("api2/job-list", this::applyList);
        server.route("api2/address-root", this::schoolStructure);
        server.route("api2/notice-address", this::noticeClasses);
        server.route("api2/class-address", this::classStudents);
        server.route("api2/send-notice-new", this::publishNotice);
        server.route("api2/teacher-notice", this::sentNotices);
        server.route("api2/teacher-receive-notice", this::receivedNotices);
        server.route("api2/notice-content", this::noticeContent);
        server.route("api2/set-notice-read", this::setNoticeRead);
        server.route("api2/revert-notice", this::revokeNotice);
        server.route("api2/notice-read-state", this::noticeClassesRead);
        server.route("api2/notice-read-state-of-class", this::noticeClassRead);
        server.route("api2/notice-read-state-teacher", this::noticeTeachersRead);
        // The notice as the detail screens show it.
        server.route("page/notice", this::noticePage);
        server.route("api2/url-page-info", this::linkInfo);
        server.route("api2/do-job", this::decideApply);
        server.route("api2/teacher-info", this::teacherInfo);
        server.route("api2/teacher-info-stat", this::teacherNoticeStats);
        server.route("api2/search-teacher", this::searchTeachers);
        server.route("api2/grade-list-of-sender", this::evaluationsSent);
        server.route("api2/appraise-info", this::evaluationCounts);
        server.route("api2/bean-list", this::teacherSeeds);
        server.route("api2/grade-class", this::gradeClasses);
        server.route("api2/set-school-motto", this::setMotto);
        server.route("api2/medal-ranking", this::medalRanking);
        server.route("api2/send-medal", this::sendMedal);
        server.route("api2/miido-medal-record", this::medalRecord);
        // The page a parent opens from a class's invitation (its QR code or a shared link).
        server.openRoute("api2/wechat-user", this::invitePage);
        // A teacher enters the group of a class they teach (the IM groups are kept by ImGroupModule).
        server.route("api2/enter-group", call -> ImGroupModule.enterGroup(server.store, call));
    }

    // ---- requests to join or leave a class ----

    /**
     * The head teacher decides a request (id): result 0 agrees, 1 refuses. Agreeing to a join
     * (type 1) puts the pupil and the parent who asked into the class; agreeing to a transfer
     * (type 2) takes the pupil out of it, to wait for a new class. A decided request stays decided.
     */
    private Object decideApply(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject apply = find("classApplies", "id", String.valueOf(call.param("id")));
        if (apply == null) {
            return BackendServer.fail(1, "This request does not exist");
        }
        JsonObject cls = find("classes", "classId", apply.get("classId").getAsString());
        if (cls == null || !cls.get("headTeacherId").getAsString().equals(userId(call.user))) {
            return BackendServer.fail(1, "Only the class's head teacher decides its requests");
        }
        if (apply.has("result") && apply.get("result").getAsInt() != 0) {
            return BackendServer.fail(1, "This request was already handled");
        }
        String result = String.valueOf(call.param("result"));
        if (result.equals("1")) {
            apply.addProperty("result", 2);
            return BackendServer.ok(apply.get("id").getAsString());
        }
        if (!result.equals("0")) {
            return BackendServer.fail(1, "Unknown decision");
        }
        if (apply.get("type").getAsInt() == 1) {
            long id = 4000;
            for (JsonElement s : server.store.list("students")) {
                id = Math.max(id, s.getAsJsonObject().get("studentId").getAsLong());
            }
            JsonObject student = new JsonObject();
            student.addProperty("studentId", String.valueOf(id + 1));
            student.addProperty("name", apply.get("studentname").getAsString());
            student.addProperty("sex", apply.get("sex").getAsString());
            student.addProperty("classId", cls.get("classId").getAsString());
            server.store.list("students").add(student);
            long gid = 5000;
            for (JsonElement g : server.store.list("guardians")) {
                gid = Math.max(gid, g.getAsJsonObject().get("guardianId").getAsLong());
            }
            JsonObject guardian = new JsonObject();
            guardian.addProperty("guardianId", String.valueOf(gid + 1));
            guardian.addProperty("name", apply.get("nickname").getAsString());
            guardian.addProperty("phone", apply.get("phone").getAsString());
            guardian.addProperty("relation", "");
            guardian.addProperty("studentId", student.get("studentId").getAsString());
            server.store.list("guardians").add(guardian);
        } else {
            JsonObject student = find("students", "studentId", apply.get("studentId").getAsString());
            if (student == null || !student.get("classId").getAsString().equals(cls.get("classId").getAsString())) {
                return BackendServer.fail(1, "The pupil is no longer in this class");
            }
            student.addProperty("classId", "");
        }
        apply.addProperty("result", 1);
        return BackendServer.ok(apply.get("id").getAsString());
    }

    // ---- the school's teachers ----

    /** How the teacher is called in the school: principal, vice principal or the subject's teacher. */
    private String roleOf(JsonObject teacher) {
        JsonObject a = account(teacher.get("userId").getAsString());
        int role = a == null ? 0 : a.get("role").getAsInt();
        return role == 1 ? "Principal" : role == 2 ? "Vice principal" : teacher.get("subject").getAsString() + " teacher";
    }

    /** A colleague's profile (TeacherInfoModel): phone, role, head image. */
    private Object teacherInfo(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject t = teacher(String.valueOf(call.param("teacherid")));
        if (t == null) {
            return BackendServer.fail(1, "No such teacher in the school");
        }
        JsonObject a = account(t.get("userId").getAsString());
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("phonenum", t.get("phone").getAsString());
        info.put("role", roleOf(t));
        info.put("headImg", a != null && a.has("photo") ? a.get("photo").getAsString() : "");
        return BackendServer.ok(info);
    }

    private static String percent(int part, int whole) {
        return (whole == 0 ? 0 : Math.round(part * 100f / whole)) + "%";
    }

    /**
     * A teacher's (UserId) notices in numbers (SchoolTeacherNoticeModule): how many sent, the
     * share of their readers who read them, and of the notices that ask for a confirmation how
     * many confirmations came back and their share.
     */
    private Object teacherNoticeStats(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String teacherId = String.valueOf(call.param("UserId"));
        if (teacher(teacherId) == null) {
            return BackendServer.fail(1, "No such teacher in the school");
        }
        int sent = 0, readers = 0, read = 0, asked = 0, confirmed = 0;
        for (JsonElement n : server.store.list("notices")) {
            JsonObject notice = n.getAsJsonObject();
            if (notice.has("senderId") && notice.get("senderId").getAsString().equals(teacherId)) {
                Map<String, Object> c = counts(notice);
                sent++;
                readers += (Integer) c.get("count");
                read += (Integer) c.get("yd");
                if (notice.get("iscall").getAsInt() == 1) {
                    asked += (Integer) c.get("count");
                    confirmed += (Integer) c.get("yqr");
                }
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("noticescount", sent);
        info.put("readlv", percent(read, readers));
        info.put("returncount", confirmed);
        info.put("returnlv", percent(confirmed, asked));
        return BackendServer.ok(info);
    }

    /** The evaluations of pupils ("evaluations": evaluaterId, studentId, score, tag, content, addtime) a teacher gave. */
    private List<JsonObject> evaluationsBy(String teacherId) {
        List<JsonObject> given = new ArrayList<>();
        for (JsonElement e : server.store.list("evaluations")) {
            if (e.getAsJsonObject().get("evaluaterId").getAsString().equals(teacherId)) {
                given.add(e.getAsJsonObject());
            }
        }
        return given;
    }

    /** One page ({total, rows}, ReleaseModel) of the evaluations a teacher (evaluaterid) gave, newest first. */
    private Object evaluationsSent(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject t = teacher(String.valueOf(call.param("evaluaterid")));
        if (t == null) {
            return BackendServer.fail(1, "No such teacher in the school");
        }
        List<JsonObject> given = evaluationsBy(t.get("userId").getAsString());
        java.util.Collections.reverse(given);
        int page = Math.max(1, call.intParam("page", 1));
        int number = Math.max(1, call.intParam("num", 15));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * number; i < Math.min(given.size(), page * number); i++) {
            JsonObject e = given.get(i);
            JsonObject st = find("students", "studentId", e.get("studentId").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("type", e.get("score").getAsInt() >= 0 ? 1 : 2);
            row.addProperty("score", e.get("score").getAsInt());
            row.addProperty("tag", e.get("tag").getAsString());
            row.addProperty("content", e.get("content").getAsString());
            row.addProperty("sendname", t.get("realName").getAsString());
            row.addProperty("addtime", e.get("addtime").getAsString());
            row.addProperty("name", st == null ? "" : st.get("name").getAsString());
            row.addProperty("nickname", st != null && st.has("nickname") ? st.get("nickname").getAsString() : "");
            rows.add(row);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", given.size());
        info.put("rows", rows);
        return BackendServer.ok(info);
    }

    /** How many evaluations a teacher (UserId) gave, rewards (score above 0), punishments (below 0), and to how many pupils. */
    private Object evaluationCounts(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject t = teacher(String.valueOf(call.param("UserId")));
        if (t == null) {
            return BackendServer.fail(1, "No such teacher in the school");
        }
        int awards = 0, punishments = 0;
        java.util.Set<String> pupils = new java.util.HashSet<>();
        List<JsonObject> given = evaluationsBy(t.get("userId").getAsString());
        for (JsonObject e : given) {
            awards += e.get("score").getAsInt() > 0 ? 1 : 0;
            punishments += e.get("score").getAsInt() < 0 ? 1 : 0;
            pupils.add(e.get("studentId").getAsString());
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("awardcount", awards);
        info.put("punishmentcount", punishments);
        info.put("sendappraisecount", given.size());
        info.put("studentcount", pupils.size());
        return BackendServer.ok(info);
    }

    /**
     * One page (Page, MaxresultCount) of the published habit seeds a teacher (UserId) made (the
     * store's "seeds" that TeacherSeedModule serves): how many planted each, how often watered.
     */
    private Object teacherSeeds(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        List<JsonObject> seeds = new ArrayList<>();
        for (JsonElement e : server.store.list("seeds")) {
            JsonObject seed = e.getAsJsonObject();
            if (seed.get("creatorId").getAsString().equals(call.param("UserId")) && seed.get("published").getAsBoolean()) {
                seeds.add(seed);
            }
        }
        int page = Math.max(1, call.intParam("Page", 1));
        int number = Math.max(1, call.intParam("MaxresultCount", 20));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * number; i < Math.min(seeds.size(), page * number); i++) {
            JsonObject seed = seeds.get(i);
            int waterings = 0;
            for (JsonElement w : server.store.list("seedWaterings")) {
                waterings += w.getAsJsonObject().get("beanId").getAsString().equals(seed.get("id").getAsString()) ? 1 : 0;
            }
            JsonObject item = new JsonObject();
            item.addProperty("beanid", seed.get("id").getAsInt());
            item.addProperty("beanname", seed.get("name").getAsString());
            item.addProperty("picture", seed.get("picture").getAsString());
            item.addProperty("plantrestrictiontype", seed.get("restrictionType").getAsString());
            item.addProperty("totalplant", seed.getAsJsonArray("plantedBy").size());
            item.addProperty("watercount", waterings);
            items.add(item);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("totalcount", seeds.size());
        info.put("items", items);
        return BackendServer.ok(info);
    }

    /** The school's teachers whose name holds the given text (SchoolTeachersOnlyModel). */
    private Object searchTeachers(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String name = String.valueOf(call.param("name")).trim().toLowerCase(java.util.Locale.ROOT);
        JsonArray rows = new JsonArray();
        if (name.isEmpty() || name.equals("null")) {
            return BackendServer.fail(1, "Please enter a name");
        }
        for (JsonElement e : server.store.list("teachers")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("realName").getAsString().toLowerCase(java.util.Locale.ROOT).contains(name)) {
                JsonObject a = account(t.get("userId").getAsString());
                String group = "";
                for (JsonElement g : server.store.list("teacherGroups")) {
                    if (group.isEmpty() && g.getAsJsonObject().getAsJsonArray("teacherIds").contains(t.get("userId"))) {
                        group = g.getAsJsonObject().get("nodeId").getAsString();
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("teacherid", t.get("userId").getAsString());
                row.addProperty("name", t.get("realName").getAsString());
                row.addProperty("phonenum", t.get("phone").getAsString());
                row.addProperty("img", a != null && a.has("photo") ? a.get("photo").getAsString() : "");
                row.addProperty("groupid", group);
                rows.add(row);
            }
        }
        return BackendServer.ok(rows);
    }

    // ---- the principal's school ----

    private static Map<String, Object> principalsOnly() {
        return BackendServer.fail(1, "Only the school's principals may do this");
    }

    /** The school's classes by grade (GradeClassModel), for its principals. */
    private Object gradeClasses(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        if (!isPrincipal(call.user)) {
            return principalsOnly();
        }
        Map<String, JsonArray> grades = new LinkedHashMap<>();
        for (JsonElement c : server.store.list("classes")) {
            JsonObject cls = c.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("id", cls.get("classId").getAsString());
            row.addProperty("name", cls.get("className").getAsString());
            grades.computeIfAbsent(cls.get("grade").getAsString(), g -> new JsonArray()).add(row);
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, JsonArray> grade : grades.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("gradename", grade.getKey());
            row.add("classes", grade.getValue());
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /** A principal gives the school a new motto (at most 20 characters). */
    private Object setMotto(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        if (!isPrincipal(call.user)) {
            return principalsOnly();
        }
        JsonObject school = server.store.data.getAsJsonObject("school");
        if (!school.get("schoolId").getAsString().equals(call.param("schoolid"))) {
            return BackendServer.fail(1, "Not your school");
        }
        String motto = call.param("motto") == null ? "" : call.param("motto").trim();
        if (motto.isEmpty()) {
            return BackendServer.fail(1, "Please enter the motto");
        }
        if (motto.length() > 20) {
            return BackendServer.fail(1, "The motto is at most 20 characters");
        }
        school.addProperty("motto", motto);
        return BackendServer.ok(motto);
    }

    /** The pupils with school medals, most medals first (SchoolMedalRankingModel), for its principals. */
    private Object medalRanking(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        if (!isPrincipal(call.user)) {
            return principalsOnly();
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement m : server.store.list("schoolMedals")) {
            counts.merge(m.getAsJsonObject().get("miidoid").getAsString(), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> order = new ArrayList<>(counts.entrySet());
        order.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray rows = new JsonArray();
        int rank = 0, last = -1;
        for (int i = 0; i < order.size(); i++) {
            JsonObject st = find("students", "studentId", order.get(i).getKey());
            if (order.get(i).getValue() != last) {
                rank = i + 1;
                last = order.get(i).getValue();
            }
            JsonObject cls = st == null ? null : find("classes", "classId", st.get("classId").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("rank", rank);
            row.addProperty("name", st == null ? "" : st.get("name").getAsString());
            row.addProperty("classname", cls == null ? "" : cls.get("className").getAsString());
            row.addProperty("num", order.get(i).getValue());
            row.addProperty("miidoid", order.get(i).getKey());
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /** A principal gives each of the pupils (miidoids, comma separated) a school medal for the reason (at most 60 characters). */
    private Object sendMedal(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        if (!isPrincipal(call.user)) {
            return principalsOnly();
        }
        String reason = call.param("reason") == null ? "" : call.param("reason").trim();
        if (reason.isEmpty() || reason.length() > 60) {
            return BackendServer.fail(1, "Please give a reason of at most 60 characters");
        }
        List<String> pupils = new ArrayList<>();
        for (String id : String.valueOf(call.param("miidoids")).split(",")) {
            if (!id.trim().isEmpty() && !pupils.contains(id.trim())) {
                if (find("students", "studentId", id.trim()) == null) {
                    return BackendServer.fail(1, "No such pupil in the school");
                }
                pupils.add(id.trim());
            }
        }
        if (pupils.isEmpty()) {
            return BackendServer.fail(1, "Please choose the pupils");
        }
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date());
        for (String id : pupils) {
            JsonObject medal = new JsonObject();
            medal.addProperty("miidoid", id);
            medal.addProperty("reason", reason);
            medal.addProperty("addtime", now);
            medal.addProperty("senderId", userId(call.user));
            server.store.list("schoolMedals").add(medal);
        }
        return BackendServer.ok(pupils.size());
    }

    /** A pupil's school medals, newest first (SchoolMedalRecordModel): why, when, who gave it. */
    private Object medalRecord(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonArray rows = new JsonArray();
        for (JsonElement m : server.store.list("schoolMedals")) {
            JsonObject medal = m.getAsJsonObject();
            if (medal.get("miidoid").getAsString().equals(call.param("miidoid"))) {
                JsonObject t = teacher(medal.get("senderId").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("reason", medal.get("reason").getAsString());
                row.addProperty("addtime", medal.get("addtime").getAsString());
                row.addProperty("sendname", t == null ? "" : t.get("realName").getAsString());
                row.addProperty("role", t == null ? "" : roleOf(t));
                rows.add(row);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newest.add(rows.get(i));
        }
        return BackendServer.ok(newest);
    }

    /** The invitation a parent opens: which class of which school, and its teacher. */
    private Object invitePage(BackendServer.Call call) {
        JsonObject school = server.store.data.getAsJsonObject("school");
        JsonObject cls = find("classes", "classId", String.valueOf(call.param("classid")));
        JsonObject t = teacher(String.valueOf(call.param("teacherid")));
        if (!school.get("schoolId").getAsString().equals(call.param("schoolid")) || cls == null || t == null) {
            return TeacherHomeModule.page("Invitation not valid", "This invitation is not valid any more.");
        }
        return TeacherHomeModule.page("Join " + escape(cls.get("className").getAsString()),
                escape(t.get("realName").getAsString()) + " invites you to join " + escape(cls.get("className").getAsString())
                        + " of " + escape(school.get("schoolName").getAsString()) + ".");
    }

    /** The school data page: each class with its head teacher and number of students; for principals only. */
    private Object schoolData(BackendServer.Call call) {
        if (call.user == null || (call.user.account.get("role").getAsInt() != 1 && call.user.account.get("role").getAsInt() != 2)) {
            return TeacherHomeModule.page("School data", "Only the school's principals see this page.");
        }
        StringBuilder rows = new StringBuilder();
        for (JsonElement c : server.store.list("classes")) {
            JsonObject cls = c.getAsJsonObject();
            int students = 0;
            for (JsonElement st : server.store.list("students")) {
                if (st.getAsJsonObject().get("classId").equals(cls.get("classId"))) {
                    students++;
                }
            }
            String head = "";
            for (JsonElement t : server.store.list("teachers")) {
                if (t.getAsJsonObject().get("userId").equals(cls.get("headTeacherId"))) {
                    head = t.getAsJsonObject().get("realName").getAsString();
                }
            }
            rows.append("<br>").append(cls.get("className").getAsString()).append(": ").append(students)
                    .append(" students, head teacher ").append(head);
        }
        return TeacherHomeModule.page(server.store.data.getAsJsonObject("school").get("schoolName").getAsString() + " data",
                server.store.list("classes").size() + " classes, " + server.store.list("teachers").size() + " teachers, "
                        + server.store.list("students").size() + " students" + rows);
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

    /**
     * One page (ClassApplyModel) of the undecided requests for the classes the caller heads:
     * result 0 asks for requests to join (type 1), 1 for requests to transfer out (type 2).
     */
    private Object applyList(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        String userId = call.user.account.get("userId").getAsString();
        java.util.Set<String> headed = new java.util.HashSet<>();
        Map<String, String> names = new java.util.HashMap<>();
        for (com.google.gson.JsonElement c : server.store.list("classes")) {
            JsonObject cls = c.getAsJsonObject();
            if (cls.get("headTeacherId").getAsString().equals(userId)) {
                headed.add(cls.get("classId").getAsString());
                names.put(cls.get("classId").getAsString(), cls.get("className").getAsString());
            }
        }
        int type = call.intParam("result", 0) == 0 ? 1 : 2;
        java.util.List<JsonObject> pending = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement a : server.store.list("classApplies")) {
            JsonObject apply = a.getAsJsonObject();
            if (headed.contains(apply.get("classId").getAsString()) && apply.get("type").getAsInt() == type
                    && (!apply.has("result") || apply.get("result").getAsInt() == 0)) {
                pending.add(apply);
            }
        }
        int page = Math.max(1, call.intParam("page", 1));
        int number = Math.max(1, call.intParam("number", 10));
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        for (int i = (page - 1) * number; i < Math.min(pending.size(), page * number); i++) {
            JsonObject row = pending.get(i).deepCopy();
            row.addProperty("classname", names.get(row.get("classId").getAsString()));
            rows.add(row);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", pending.size());
        info.put("rows", rows);
        return BackendServer.ok(info);
    }

    // ---- notices ----

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    private static String userId(Store.User user) {
        return user.account.get("userId").getAsString();
    }

    private static boolean isPrincipal(Store.User user) {
        int role = user.account.get("role").getAsInt();
        return role == 1 || role == 2;
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement e : server.store.list(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject teacher(String id) {
        return find("teachers", "userId", id);
    }

    private JsonObject account(String userId) {
        return find("accounts", "userId", userId);
    }

    /** The classes a user may send notices to: all of the school's for its principals, else the teacher's own. */
    private List<JsonObject> classesOf(Store.User user) {
        List<JsonObject> classes = new ArrayList<>();
        JsonObject teacher = teacher(userId(user));
        for (JsonElement c : server.store.list("classes")) {
            if (isPrincipal(user) || (teacher != null && teacher.getAsJsonArray("classIds").contains(c.getAsJsonObject().get("classId")))) {
                classes.add(c.getAsJsonObject());
            }
        }
        return classes;
    }

    private List<JsonObject> studentsOf(String classId) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement s : server.store.list("students")) {
            if (s.getAsJsonObject().get("classId").getAsString().equals(classId)) {
                students.add(s.getAsJsonObject());
            }
        }
        return students;
    }

    /** The school structure (SchoolTeachersGroupModel): its teacher groups with their members. */
    private Object schoolStructure(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonArray groups = new JsonArray();
        for (JsonElement g : server.store.list("teacherGroups")) {
            JsonObject group = g.getAsJsonObject();
            JsonArray members = new JsonArray();
            for (JsonElement id : group.getAsJsonArray("teacherIds")) {
                JsonObject t = teacher(id.getAsString());
                if (t != null) {
                    JsonObject member = new JsonObject();
                    member.addProperty("teacherid", t.get("userId").getAsString());
                    member.addProperty("name", t.get("realName").getAsString());
                    member.addProperty("phonenum", t.get("phone").getAsString());
                    JsonObject a = account(t.get("userId").getAsString());
                    member.addProperty("img", a != null && a.has("photo") ? a.get("photo").getAsString() : "");
                    members.add(member);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("nodeId", group.get("nodeId").getAsInt());
            row.addProperty("text", group.get("text").getAsString());
            row.addProperty("hasPeople", members.size() > 0 ? 1 : 0);
            row.add("member", members);
            groups.add(row);
        }
        return BackendServer.ok(groups);
    }

    /** The classes whose parents the caller may send a notice to (SchoolClassModel). */
    private Object noticeClasses(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonArray rows = new JsonArray();
        for (JsonObject cls : classesOf(call.user)) {
            JsonObject row = new JsonObject();
            row.addProperty("classid", cls.get("classId").getAsString());
            row.addProperty("classname", cls.get("className").getAsString());
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /** The students of one of the caller's classes (ClassStudentModel). */
    private Object classStudents(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = String.valueOf(call.param("classid"));
        boolean mine = false;
        for (JsonObject cls : classesOf(call.user)) {
            mine |= cls.get("classId").getAsString().equals(classId);
        }
        if (!mine) {
            return BackendServer.fail(1, "Not one of your classes");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject st : studentsOf(classId)) {
            JsonObject row = new JsonObject();
            row.addProperty("miidoid", st.get("studentId").getAsString());
            row.addProperty("name", st.get("name").getAsString());
            row.addProperty("nickname", st.has("nickname") ? st.get("nickname").getAsString() : "");
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /**
     * Publishes a notice. target "1" sends it to teachers (receiver 3): each receiver group is a
     * node of the school structure, its userids teachers of that node, none meaning the whole
     * node; target "0" to parents (receiver 0): each group is one of the caller's classes, its
     * userids students of it, none meaning the whole class.
     */
    private Object publishNotice(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String title = call.param("title"), content = call.param("content");
        if (title == null || title.trim().isEmpty()) {
            return BackendServer.fail(1, "Please enter a title");
        }
        if (content == null || content.trim().isEmpty()) {
            return BackendServer.fail(1, "Please enter the notice's text");
        }
        String target = String.valueOf(call.param("target"));
        if (!target.equals("0") && !target.equals("1")) {
            return BackendServer.fail(1, "Unknown receivers");
        }
        JsonArray groups;
        try {
            groups = JsonParser.parseString(String.valueOf(call.param("receiver"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return BackendServer.fail(1, "Please choose the receivers");
        }
        String sender = userId(call.user);
        JsonArray readers = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject();
            String groupId = group.get("groupid").getAsString();
            JsonArray picked = group.has("userids") ? group.getAsJsonArray("userids") : new JsonArray();
            List<String> members = new ArrayList<>();
            if (target.equals("1")) {
                JsonObject node = null;
                for (JsonElement n : server.store.list("teacherGroups")) {
                    if (n.getAsJsonObject().get("nodeId").getAsString().equals(groupId)) {
                        node = n.getAsJsonObject();
                    }
                }
                if (node == null) {
                    return BackendServer.fail(1, "No such group: " + groupId);
                }
                for (JsonElement id : node.getAsJsonArray("teacherIds")) {
                    members.add(id.getAsString());
                }
            } else {
                boolean mine = false;
                for (JsonObject cls : classesOf(call.user)) {
                    mine |= cls.get("classId").getAsString().equals(groupId);
                }
                if (!mine) {
                    return BackendServer.fail(1, "You can't send notices to this class");
                }
                for (JsonObject st : studentsOf(groupId)) {
                    members.add(st.get("studentId").getAsString());
                }
            }
            for (JsonElement id : picked) {
                if (!members.contains(id.getAsString())) {
                    return BackendServer.fail(1, "Not in " + group.get("groupname").getAsString() + ": " + id.getAsString());
                }
            }
            List<String> chosen = new ArrayList<>();
            if (picked.size() == 0) {
                chosen.addAll(members);
            } else {
                for (JsonElement id : picked) {
                    chosen.add(id.getAsString());
                }
            }
            for (String id : chosen) {
                // A teacher in a group the notice goes to gets it once; its sender not at all.
                if ((target.equals("1") && id.equals(sender)) || !seen.add(id)) {
                    continue;
                }
                JsonObject reader = new JsonObject();
                reader.addProperty("id", id);
                if (target.equals("0")) {
                    reader.addProperty("classId", groupId);
                }
                reader.addProperty("state", 0);
                readers.add(reader);
            }
        }
        if (readers.size() == 0) {
            return BackendServer.fail(1, "Please choose the receivers");
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("id", String.valueOf(nextNoticeId()));
        notice.addProperty("title", title.trim());
        notice.addProperty("content", content.trim());
        notice.addProperty("senderId", sender);
        notice.addProperty("receiver", target.equals("1") ? 3 : 0);
        notice.addProperty("iscall", "1".equals(call.param("iscall")) ? 1 : 0);
        notice.addProperty("noticetype", 0);
        notice.addProperty("publishtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
        JsonArray pics = new JsonArray();
        for (String pic : String.valueOf(call.param("pics")).split(",")) {
            if (!pic.trim().isEmpty() && !pic.equals("null")) {
                pics.add(pic.trim());
            }
        }
        notice.add("pics", pics);
        notice.add("files", call.param("files") == null ? new JsonArray() : JsonParser.parseString(call.param("files")));
        notice.addProperty("linkid", call.param("linkid") == null ? "" : call.param("linkid"));
        notice.add("readers", readers);
        server.store.list("notices").add(notice);
        return BackendServer.ok(notice.get("id").getAsString());
    }

    private synchronized long nextNoticeId() {
        long max = 8000;
        for (JsonElement n : server.store.list("notices")) {
            max = Math.max(max, n.getAsJsonObject().get("id").getAsLong());
        }
        return max + 1;
    }

    private JsonObject notice(String id) {
        return id == null ? null : find("notices", "id", id);
    }

    /** The caller's entry among the notice's readers, or null when it was not sent to the caller. */
    private static JsonObject readerOf(JsonObject notice, Store.User user) {
        for (JsonElement r : notice.getAsJsonArray("readers")) {
            if (!r.getAsJsonObject().has("classId") && r.getAsJsonObject().get("id").getAsString().equals(userId(user))) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isSender(JsonObject notice, Store.User user) {
        return notice.has("senderId") && notice.get("senderId").getAsString().equals(userId(user));
    }

    /** How far its readers got: count, yd (read or confirmed), yqr (confirmed), wd, wqr, classCount. */
    private static Map<String, Object> counts(JsonObject notice) {
        int count = 0, read = 0, confirmed = 0;
        java.util.Set<String> classes = new java.util.LinkedHashSet<>();
        for (JsonElement r : notice.getAsJsonArray("readers")) {
            int state = r.getAsJsonObject().get("state").getAsInt();
            count++;
            read += state != 0 ? 1 : 0;
            confirmed += state == 1 ? 1 : 0;
            if (r.getAsJsonObject().has("classId")) {
                classes.add(r.getAsJsonObject().get("classId").getAsString());
            }
        }
        Map<String, Object> extend = new LinkedHashMap<>();
        extend.put("count", count);
        extend.put("yd", read);
        extend.put("yqr", confirmed);
        extend.put("wd", count - read);
        extend.put("wqr", count - confirmed);
        extend.put("classCount", classes.size());
        return extend;
    }

    private String senderName(JsonObject notice) {
        JsonObject t = notice.has("senderId") ? teacher(notice.get("senderId").getAsString()) : null;
        return t == null ? server.store.data.getAsJsonObject("school").get("schoolName").getAsString() : t.get("realName").getAsString();
    }

    /** How the sender is called: the principal, or the subject teacher. */
    private String callName(JsonObject notice) {
        JsonObject t = notice.has("senderId") ? teacher(notice.get("senderId").getAsString()) : null;
        if (t == null) {
            return senderName(notice);
        }
        JsonObject a = account(t.get("userId").getAsString());
        int role = a == null ? 0 : a.get("role").getAsInt();
        String title = role == 1 ? "Principal" : role == 2 ? "Vice principal" : t.get("subject").getAsString() + " teacher";
        return t.get("realName").getAsString() + " (" + title + ")";
    }

    /** One row of a notice list (SchoolNoticeModel.NoticeEntity); state is the caller's for a received notice. */
    private Map<String, Object> row(JsonObject notice, JsonObject reader) {
        Map<String, Object> extend = counts(notice);
        int iscall = notice.get("iscall").getAsInt();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", notice.get("id").getAsString());
        row.put("title", notice.get("title").getAsString());
        row.put("content", notice.get("content").getAsString());
        row.put("publishtime", notice.get("publishtime").getAsString());
        List<String> classIds = new ArrayList<>();
        List<String> classNames = new ArrayList<>();
        for (JsonElement r : notice.getAsJsonArray("readers")) {
            JsonObject rd = r.getAsJsonObject();
            if (rd.has("classId") && !classIds.contains(rd.get("classId").getAsString())) {
                classIds.add(rd.get("classId").getAsString());
                JsonObject cls = find("classes", "classId", rd.get("classId").getAsString());
                classNames.add(cls == null ? "" : cls.get("className").getAsString());
            }
        }
        row.put("classid", String.join(",", classIds));
        row.put("classname", String.join(",", classNames));
        row.put("receiver", notice.get("receiver").getAsInt());
        row.put("iscall", iscall);
        row.put("readcount", extend.get("yd"));
        JsonArray pics = notice.has("pics") ? notice.getAsJsonArray("pics") : new JsonArray();
        row.put("pic", pics.size() > 0 ? pics.get(0).getAsString() : "");
        row.put("pics", pics);
        row.put("url", noticeUrl(notice));
        row.put("yd", extend.get("yd"));
        row.put("yqr", extend.get("yqr"));
        row.put("classCount", extend.get("classCount"));
        row.put("sendtype", notice.get("receiver").getAsInt() == 3 ? 1 : 0);
        row.put("state", reader == null ? 0 : reader.get("state").getAsInt());
        row.put("sender", senderName(notice));
        row.put("callname", callName(notice));
        Map<String, Object> receipt = new LinkedHashMap<>();
        receipt.put("recepit", iscall == 1 ? extend.get("yqr") : extend.get("yd"));
        row.put("extend", receipt);
        return row;
    }

    private String noticeUrl(JsonObject notice) {
        return server.baseUrl() + "page/notice?id=" + notice.get("id").getAsString();
    }

    /** One page ({total, rows}) of the given notices, newest first. */
    private Object page(BackendServer.Call call, List<JsonObject> notices, boolean received) {
        java.util.Collections.reverse(notices);
        int page = Math.max(1, call.intParam("page", 1));
        int number = Math.max(1, call.intParam("number", 10));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * number; i < Math.min(notices.size(), page * number); i++) {
            rows.add(row(notices.get(i), received ? readerOf(notices.get(i), call.user) : null));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", notices.size());
        info.put("rows", rows);
        return BackendServer.ok(info);
    }

    /** The notices a teacher (teacherid, else the caller) sent, optionally only those to one class. */
    private Object sentNotices(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String teacherId = call.param("teacherid") == null || call.param("teacherid").isEmpty() ? userId(call.user) : call.param("teacherid");
        String classId = call.param("classid");
        List<JsonObject> sent = new ArrayList<>();
        for (JsonElement n : server.store.list("notices")) {
            JsonObject notice = n.getAsJsonObject();
            if (notice.has("senderId") && notice.get("senderId").getAsString().equals(teacherId)
                    && (classId == null || classId.isEmpty() || java.util.Arrays.asList(row(notice, null).get("classid").toString().split(",")).contains(classId))) {
                sent.add(notice);
            }
        }
        return page(call, sent, false);
    }

    /** The notices sent to the caller. */
    private Object receivedNotices(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        List<JsonObject> received = new ArrayList<>();
        for (JsonElement n : server.store.list("notices")) {
            if (readerOf(n.getAsJsonObject(), call.user) != null) {
                received.add(n.getAsJsonObject());
            }
        }
        return page(call, received, true);
    }

    /** A notice for its sender or one of its readers (NoticeDetailModel), with its counts. */
    private Object noticeContent(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject notice = notice(call.param("noticeid"));
        JsonObject reader = notice == null ? null : readerOf(notice, call.user);
        if (notice == null || (reader == null && !isSender(notice, call.user))) {
            return BackendServer.fail(1, "This notice does not exist or was withdrawn");
        }
        Map<String, Object> detail = row(notice, reader);
        detail.put("noticetype", notice.get("noticetype").getAsInt());
        detail.put("extend", counts(notice));
        return BackendServer.ok(detail);
    }

    /** The caller reads (type 3) or confirms (type 1) a notice sent to it; a confirmed notice stays confirmed. */
    private Object setNoticeRead(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject notice = notice(call.param("noticeid"));
        JsonObject reader = notice == null ? null : readerOf(notice, call.user);
        if (reader == null) {
            return BackendServer.fail(1, "This notice does not exist or was withdrawn");
        }
        int type = call.intParam("type", 0);
        if (type == 1) {
            if (notice.get("iscall").getAsInt() != 1) {
                return BackendServer.fail(1, "This notice asks for no confirmation");
            }
            reader.addProperty("state", 1);
        } else if (type == 3) {
            if (reader.get("state").getAsInt() == 0) {
                reader.addProperty("state", 3);
            }
        } else {
            return BackendServer.fail(1, "Unknown state");
        }
        return BackendServer.ok(reader.get("state").getAsInt());
    }

    /** The sender withdraws its notice: nobody sees it any more. */
    private Object revokeNotice(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject notice = notice(call.param("noticeid"));
        if (notice == null || !isSender(notice, call.user)) {
            return BackendServer.fail(1, "Only its sender can withdraw a notice");
        }
        server.store.list("notices").remove(notice);
        return BackendServer.ok(notice.get("id").getAsString());
    }

    private JsonObject sentBy(BackendServer.Call call) {
        JsonObject notice = notice(call.param("noticeid"));
        return notice != null && isSender(notice, call.user) ? notice : null;
    }

    /** The classes a parents' notice went to (NoticeReadParentsClassModel). */
    private Object noticeClassesRead(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject notice = sentBy(call);
        if (notice == null) {
            return BackendServer.fail(1, "This notice does not exist or was withdrawn");
        }
        Map<String, Object> row = row(notice, null);
        JsonArray rows = new JsonArray();
        String[] ids = row.get("classid").toString().split(","), names = row.get("classname").toString().split(",");
        for (int i = 0; i < ids.length; i++) {
            if (!ids[i].isEmpty()) {
                JsonObject cls = new JsonObject();
                cls.addProperty("id", ids[i]);
                cls.addProperty("name", names[i]);
                rows.add(cls);
            }
        }
        return BackendServer.ok(rows);
    }

    /** The parents of one class and how far each got with the notice (NoticeReadParentsStudentModel). */
    private Object noticeClassRead(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject notice = sentBy(call);
        if (notice == null) {
            return BackendServer.fail(1, "This notice does not exist or was withdrawn");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement r : notice.getAsJsonArray("readers")) {
            JsonObject reader = r.getAsJsonObject();
            if (reader.has("classId") && reader.get("classId").getAsString().equals(call.param("classid"))) {
                JsonObject st = find("students", "studentId", reader.get("id").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("name", st == null ? "" : st.get("name").getAsString());
                row.addProperty("nickname", st != null && st.has("nickname") ? st.get("nickname").getAsString() : "");
                row.addProperty("state", reader.get("state").getAsString());
                rows.add(row);
            }
        }
        return BackendServer.ok(rows);
    }

    /** The teachers a notice went to and how far each got (NoticeReadTeacherModel). */
    private Object noticeTeachersRead(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject notice = sentBy(call);
        if (notice == null) {
            return BackendServer.fail(1, "This notice does not exist or was withdrawn");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement r : notice.getAsJsonArray("readers")) {
            JsonObject reader = r.getAsJsonObject();
            if (!reader.has("classId")) {
                JsonObject t = teacher(reader.get("id").getAsString());
                JsonObject a = account(reader.get("id").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("name", t == null ? "" : t.get("realName").getAsString());
                row.addProperty("state", reader.get("state").getAsInt());
                row.addProperty("img", a != null && a.has("photo") ? a.get("photo").getAsString() : "");
                rows.add(row);
            }
        }
        return BackendServer.ok(rows);
    }

    /** The notice's web page: its title, sender, text, pictures and files. */
    private Object noticePage(BackendServer.Call call) {
        JsonObject notice = notice(call.param("id"));
        if (notice == null) {
            return TeacherHomeModule.page("Notice withdrawn", "This notice does not exist or was withdrawn.");
        }
        StringBuilder text = new StringBuilder(escape(notice.get("content").getAsString()));
        text.append("</p><p>").append(escape(callName(notice))).append(", ").append(notice.get("publishtime").getAsString());
        if (notice.has("pics")) {
            for (JsonElement pic : notice.getAsJsonArray("pics")) {
                text.append("</p><p><img src=\"").append(escape(pic.getAsString())).append("\">");
            }
        }
        if (notice.has("files")) {
            for (JsonElement file : notice.getAsJsonArray("files")) {
                text.append("</p><p><a href=\"").append(escape(file.getAsJsonObject().get("url").getAsString())).append("\">")
                        .append(escape(file.getAsJsonObject().get("name").getAsString())).append("</a>");
            }
        }
        return TeacherHomeModule.page(escape(notice.get("title").getAsString()), text.toString());
    }

    /**
     * The page a link for a notice points to (LinkListsModel), kept in "noticeLinks": the one read
     * before for the same link, else a new one titled from the stand-in's own page it names, or,
     * as no other host can be reached, from the link itself (its last path part and host).
     */
    private Object linkInfo(BackendServer.Call call) throws Exception {
        if (call.user == null) {
            return relogin();
        }
        String url = call.param("url") == null ? "" : call.param("url").trim();
        if (url.isEmpty()) {
            return BackendServer.fail(1, "The link is empty");
        }
        JsonObject link = find("noticeLinks", "url", url);
        if (link == null) {
            java.net.URI uri = java.net.URI.create(url.contains("://") ? url : "http://" + url);
            String host = String.valueOf(uri.getHost()).replaceFirst("^www\\.", "");
            String name = String.valueOf(uri.getPath()).replaceAll("/+$", "").replaceAll(".*/", "").replaceAll("\\.[^.]*$", "").replaceAll("[-_+]", " ");
            String title = name.isEmpty() ? host : name + " - " + host;
            if (url.startsWith(server.baseUrl())) {
                java.util.regex.Matcher page = java.util.regex.Pattern.compile("<title>(.*?)</title>").matcher(
                        new String(uri.toURL().openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
                title = page.find() ? page.group(1) : title;
            }
            link = new JsonObject();
            link.addProperty("id", String.valueOf(server.store.list("noticeLinks").size() + 1));
            link.addProperty("url", url);
            link.addProperty("title", title);
            link.addProperty("image", "");
            server.store.list("noticeLinks").add(link);
        }
        return BackendServer.ok(link);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
