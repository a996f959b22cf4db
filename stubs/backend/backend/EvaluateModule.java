/*
 * Stand-in for the school's backend server: the evaluation calls, RELEASE module
 * (com.dalvivan.release.data.EvaluateApi): the teacher's classes with each student's beans of the
 * term, the evaluation templates (the school's and the teacher's own) and the teacher's chosen
 * list of them, sending praise/criticism to students, the class ranking of a term and the
 * evaluations the teacher sent; a class's evaluations of the term, and its points set back to
 * zero by its head teacher.
 *
 * data.json: "schoolTerms" (newest first; the first is the current term), "evalTemplates" (id,
 * tag, content, beans, type 1 reward / 2 criticism, ownerId: "" for the school's, else the
 * teacher who made it), "teacherTemplates" (a teacher's chosen template ids, in order) and
 * "evaluations" (studentId, classId, evaluaterId, tag, content, score: plus for praise, minus for
 * criticism, type 1/2, or 3/4 for beans added/taken away (IntegralAdjustActivity), schoolterm,
 * addtime yyyy-MM-dd HH:mm; the fields SchoolModule reads too).
 * Home beans (evaluatertype 1, from a parent's HonorParentsActivity): only a guardian of the
 * child's Miido device ("miidoDevices" guardians) gives them; they go to "homeEvaluations"
 * (studentId, guardianId, same fields as above), apart from the school's beans.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EvaluateModule {

    static final int REWARD = 1, CRITICISM = 2, ADD = 3, TAKE = 4;
    private static final int RECORD_PAGE = 15;

    private final BackendServer server;

    EvaluateModule(BackendServer server) {
        this.server = server;
        server.route("svc/user-info", this::classesWithStudents);
        server.route("svc/type-info", this::typeInfo);
        server.route("api/template-list", this::tags);
        server.route("svc/submit-evaluation", this::submitEvaluation);
        server.route("svc/submit-target-evaluation", this::submitTargetEvaluation);
        server.route("svc/settings", call -> call.user == null ? relogin() : BackendServer.ok(terms()));
        server.route("svc/class-term", this::ranking);
        server.route("svc/students-by-tag", this::sentEvaluations);
        server.route("svc/meta", this::allTemplates);
        server.route("svc/load-with-type", this::templatesOfType);
        server.route("svc/copy-template", this::chooseTemplate);
        server.route("svc/cancel-template", this::unchooseTemplate);
        server.route("svc/delete-template", this::templateToHead);
        server.route("svc/submit-reward", this::createTemplate);
        server.route("svc/update-reward", this::updateTemplate);
        server.route("svc/delete-reward", this::deleteTemplate);
        server.route("svc/detail", this::templateDetail);
        server.route("svc/evaluations", this::classEvaluations);
        server.route("svc/foreign-id", this::resetClassPoints);
    }

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    static String text(JsonObject o, String field) {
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

    private static String userId(Store.User user) {
        return user.account.get("userId").getAsString();
    }

    /** The ids of the classes the caller teaches. */
    private List<String> taughtClassIds(Store.User user) {
        List<String> ids = new ArrayList<>();
        JsonObject t = find("teachers", "userId", userId(user));
        if (t != null) {
            for (JsonElement c : t.getAsJsonArray("classIds")) {
                ids.add(c.getAsString());
            }
        }
        return ids;
    }

    private List<JsonObject> classStudents(String classId) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement e : server.store.list("students")) {
            if (classId.equals(text(e.getAsJsonObject(), "classId"))) {
                students.add(e.getAsJsonObject());
            }
        }
        return students;
    }

    private static String nickname(JsonObject s, String classId) {
        return s.has("nicknames") && s.getAsJsonObject("nicknames").has(classId)
                ? s.getAsJsonObject("nicknames").get(classId).getAsString() : "";
    }

    // ---- terms and evaluations ----

    private List<Map<String, Object>> terms() {
        List<Map<String, Object>> terms = new ArrayList<>();
        for (JsonElement e : server.store.list("schoolTerms")) {
            Map<String, Object> term = new LinkedHashMap<>();
            term.put("title", text(e.getAsJsonObject(), "title"));
            term.put("schoolterm", text(e.getAsJsonObject(), "schoolterm"));
            terms.add(term);
        }
        return terms;
    }

    /** The asked term, the current one when none is asked; null if there is no such term. */
    private String term(String asked) {
        JsonArray terms = server.store.list("schoolTerms");
        if (asked == null || asked.isEmpty()) {
            return terms.size() == 0 ? "" : text(terms.get(0).getAsJsonObject(), "schoolterm");
        }
        for (JsonElement e : terms) {
            if (asked.equals(text(e.getAsJsonObject(), "schoolterm"))) {
                return asked;
            }
        }
        return null;
    }

    /** A student's beans of a term: praise adds its score, criticism takes it off. */
    int beans(String studentId, String term) {
        int beans = 0;
        for (JsonElement e : server.store.list("evaluations")) {
            JsonObject ev = e.getAsJsonObject();
            if (studentId.equals(text(ev, "studentId")) && term.equals(text(ev, "schoolterm"))) {
                beans += ev.get("score").getAsInt();
            }
        }
        return beans;
    }

    /** Today's evaluations of a student: 0 none, 1 praise only, 2 criticism only, 3 both. */
    private int todayState(String studentId) {
        int state = 0;
        for (JsonElement e : server.store.list("evaluations")) {
            JsonObject ev = e.getAsJsonObject();
            if (studentId.equals(text(ev, "studentId")) && text(ev, "addtime").startsWith(LocalDate.now().toString())
                    && ev.get("type").getAsInt() <= CRITICISM) {
                state |= ev.get("type").getAsInt() == REWARD ? 1 : 2;
            }
        }
        return state;
    }

    private void addEvaluation(Store.User user, JsonObject student, String classId, JsonObject template,
                               String content, String tag, int score, int type) {
        JsonArray evaluations = server.store.list("evaluations");
        int id = 1;
        for (JsonElement e : evaluations) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject ev = new JsonObject();
        ev.addProperty("id", id);
        ev.addProperty("studentId", text(student, "studentId"));
        ev.addProperty("classId", classId);
        ev.addProperty("evaluaterId", userId(user));
        if (template != null) {
            ev.addProperty("templateId", template.get("id").getAsInt());
        }
        ev.addProperty("tag", tag == null ? "" : tag);
        ev.addProperty("content", content);
        ev.addProperty("score", type == REWARD || type == ADD ? score : -score);
        ev.addProperty("type", type);
        ev.addProperty("schoolterm", term(null));
        ev.addProperty("addtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        evaluations.add(ev);
    }

    // ---- routes: classes, sending ----

    /** The caller's classes and their students with this term's beans (StudentListModel). */
    private Object classesWithStudents(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String term = term(null);
        List<Map<String, Object>> classes = new ArrayList<>();
        for (String classId : taughtClassIds(call.user)) {
            JsonObject cls = find("classes", "classId", classId);
            List<Map<String, Object>> students = new ArrayList<>();
            for (JsonObject s : classStudents(classId)) {
                String id = text(s, "studentId");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", text(s, "name"));
                row.put("nickname", nickname(s, classId));
                row.put("miidoid", id);
                row.put("sex", text(s, "sex"));
                row.put("schoolcount", beans(id, term));
                row.put("toadystate", todayState(id));
                students.add(row);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("classid", classId);
            row.put("classname", cls == null ? "" : text(cls, "className"));
            row.put("total", students.size());
            row.put("edit", 1);
            row.put("student", students);
            classes.add(row);
        }
        return BackendServer.ok(classes);
    }

    /**
     * Without a type: the caller's chosen templates split into reward and criticism
     * (EvalTemplateModel). With type (1/2) and usefor: the reasons of that kind the caller can
     * give (PopModel rows).
     */
    private Object typeInfo(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        if (call.param("type") == null) {
            return BackendServer.ok(split(chosen(call.user)));
        }
        int type = call.intParam("type", 0);
        if (type != REWARD && type != CRITICISM) {
            return BackendServer.fail(1, "Invalid type");
        }
        List<Map<String, Object>> reasons = new ArrayList<>();
        for (JsonObject t : visibleTemplates(call.user)) {
            if (t.get("type").getAsInt() == type) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", t.get("id").getAsInt());
                row.put("type", type);
                row.put("usefor", call.intParam("usefor", 13));
                row.put("content", text(t, "content"));
                row.put("total", t.get("beans").getAsInt());
                reasons.add(row);
            }
        }
        return BackendServer.ok(reasons);
    }

    /** The tags the caller can put on an evaluation (TagModel): those of the templates they see. */
    private Object tags(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        Set<String> tags = new LinkedHashSet<>();
        for (JsonObject t : visibleTemplates(call.user)) {
            tags.add(text(t, "tag"));
        }
        return BackendServer.ok(new ArrayList<>(tags));
    }

    /** The students of the caller's classes among the given ids; null if one is not. */
    private List<Object[]> taughtStudents(Store.User user, List<String> ids) {
        List<String> classes = taughtClassIds(user);
        List<Object[]> found = new ArrayList<>();
        for (String id : ids) {
            JsonObject s = find("students", "studentId", id.trim());
            if (s == null || !classes.contains(text(s, "classId"))) {
                return null;
            }
            found.add(new Object[]{s, text(s, "classId")});
        }
        return found;
    }

    /** Whether the caller is a guardian of a Miido device of the child. */
    static boolean guardsChild(BackendServer server, Store.User user, String studentId) {
        for (JsonElement e : server.store.list("miidoDevices")) {
            JsonObject device = e.getAsJsonObject();
            if (studentId.equals(text(device, "studentId")) && device.has("guardians")) {
                for (JsonElement g : device.getAsJsonArray("guardians")) {
                    if (userId(user).equals(text(g.getAsJsonObject(), "userId"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Home beans a guardian gives the children named (miidoid: device or student ids). */
    private Object homeEvaluation(BackendServer.Call call, List<String> ids, int score, int type) {
        List<String> children = new ArrayList<>();
        for (String id : ids) {
            String child = server.store.childId(id);
            if (child == null || !guardsChild(server, call.user, child)) {
                return BackendServer.fail(1, "Only the child's guardians give home beans");
            }
            children.add(child);
        }
        JsonArray home = server.store.list("homeEvaluations");
        for (String child : children) {
            JsonObject ev = new JsonObject();
            ev.addProperty("id", home.size() + 1);
            ev.addProperty("studentId", child);
            ev.addProperty("guardianId", userId(call.user));
            ev.addProperty("templateId", call.intParam("templateid", 0));
            ev.addProperty("tag", call.param("tag") == null ? "" : call.param("tag"));
            ev.addProperty("content", call.param("content").trim());
            ev.addProperty("score", type == REWARD || type == ADD ? score : -score);
            ev.addProperty("type", type);
            ev.addProperty("schoolterm", term(null));
            ev.addProperty("addtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            home.add(ev);
        }
        return BackendServer.ok(null);
    }

    private static String checkEvaluation(String content, int score, int type) {
        if (type < REWARD || type > TAKE) {
            return "Invalid type";
        }
        if (content == null || content.trim().isEmpty()) {
            return "Please enter the reason";
        }
        if (score <= 0) {
            return "The beans must be more than 0";
        }
        return null;
    }

    /** One evaluation (or adjustment, type 3/4) to the students named (miidoid "a,b"), from RewardActivity and IntegralAdjustActivity. */
    private Object submitEvaluation(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        int type = call.intParam("type", 0), score = call.intParam("score", 0);
        String refused = checkEvaluation(call.param("content"), score, type);
        if (refused != null) {
            return BackendServer.fail(1, refused);
        }
        List<String> ids = new ArrayList<>();
        for (String id : String.valueOf(call.param("miidoid")).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (call.intParam("evaluatertype", 13) == 1 && !ids.isEmpty()) {
            return homeEvaluation(call, ids, score, type);
        }
        List<Object[]> students = ids.isEmpty() ? null : taughtStudents(call.user, ids);
        if (students == null) {
            return BackendServer.fail(1, "Please choose students of your classes");
        }
        JsonObject template = call.param("templateid") == null ? null : find("evalTemplates", "id", call.param("templateid"));
        for (Object[] s : students) {
            addEvaluation(call.user, (JsonObject) s[0], (String) s[1], template, call.param("content").trim(), call.param("tag"), score, type);
        }
        return BackendServer.ok(null);
    }

    /**
     * One evaluation to the groups of target, a JSON list of {groupid, groupname, userid[]}: the
     * students named, or the whole class when userid is empty.
     */
    private Object submitTargetEvaluation(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        int type = call.intParam("type", 0), score = call.intParam("score", 0);
        String refused = checkEvaluation(call.param("content"), score, type);
        if (refused != null) {
            return BackendServer.fail(1, refused);
        }
        JsonArray target;
        try {
            target = JsonParser.parseString(String.valueOf(call.param("target"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return BackendServer.fail(1, "Please choose students");
        }
        List<String> classes = taughtClassIds(call.user);
        List<Object[]> students = new ArrayList<>();
        for (JsonElement e : target) {
            JsonObject group = e.getAsJsonObject();
            String classId = text(group, "groupid");
            if (!classes.contains(classId)) {
                return BackendServer.fail(1, "You do not teach this class");
            }
            JsonArray ids = group.has("userid") && group.get("userid").isJsonArray() ? group.getAsJsonArray("userid") : new JsonArray();
            if (ids.size() == 0) {
                for (JsonObject s : classStudents(classId)) {
                    students.add(new Object[]{s, classId});
                }
            }
            for (JsonElement id : ids) {
                JsonObject s = find("students", "studentId", id.getAsString());
                if (s == null || !classId.equals(text(s, "classId"))) {
                    return BackendServer.fail(1, "No such student in the class");
                }
                students.add(new Object[]{s, classId});
            }
        }
        if (students.isEmpty()) {
            return BackendServer.fail(1, "Please choose students");
        }
        for (Object[] s : students) {
            addEvaluation(call.user, (JsonObject) s[0], (String) s[1], null, call.param("content").trim(), call.param("tag"), score, type);
        }
        return BackendServer.ok(null);
    }

    // ---- routes: ranking, records ----

    /** A class's students by their beans of a term, most first (EvalRankingModel). */
    private Object ranking(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = String.valueOf(call.param("classid"));
        String term = term(call.param("schoolterm"));
        if (!taughtClassIds(call.user).contains(classId)) {
            return BackendServer.fail(1, "You do not teach this class");
        }
        if (term == null) {
            return BackendServer.fail(1, "No such term");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject s : classStudents(classId)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", text(s, "name"));
            row.put("nickname", nickname(s, classId));
            row.put("schoolcount", beans(text(s, "studentId"), term));
            rows.add(row);
        }
        rows.sort((a, b) -> Integer.compare((Integer) b.get("schoolcount"), (Integer) a.get("schoolcount")));
        return BackendServer.ok(rows);
    }

    /**
     * The evaluations the caller sent in a term (the current one when none is asked), of one
     * class and one tag when asked, newest first and paged (ReleaseModel), with the tags the
     * caller used and the terms.
     */
    private Object sentEvaluations(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String term = term(call.param("schoolterm"));
        if (term == null) {
            return BackendServer.fail(1, "No such term");
        }
        String classId = call.param("classid") == null ? "" : call.param("classid");
        String tag = call.param("tag") == null ? "" : call.param("tag");
        List<JsonObject> found = new ArrayList<>();
        Set<String> tags = new LinkedHashSet<>();
        for (JsonElement e : server.store.list("evaluations")) {
            JsonObject ev = e.getAsJsonObject();
            if (!userId(call.user).equals(text(ev, "evaluaterId"))) {
                continue;
            }
            if (!text(ev, "tag").isEmpty()) {
                tags.add(text(ev, "tag"));
            }
            if (term.equals(text(ev, "schoolterm")) && (classId.isEmpty() || classId.equals(text(ev, "classId")))
                    && (tag.isEmpty() || tag.equals(text(ev, "tag")))) {
                found.add(ev);
            }
        }
        found.sort((a, b) -> text(b, "addtime").compareTo(text(a, "addtime")));
        int page = Math.max(1, call.intParam("page", 1));
        String teacherName = text(call.user.account, "realName");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * RECORD_PAGE; i < Math.min(found.size(), page * RECORD_PAGE); i++) {
            JsonObject ev = found.get(i);
            JsonObject s = find("students", "studentId", text(ev, "studentId"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", ev.get("type").getAsInt());
            row.put("score", ev.get("score").getAsInt());
            row.put("tag", text(ev, "tag"));
            row.put("content", text(ev, "content"));
            row.put("sendname", teacherName);
            row.put("addtime", text(ev, "addtime"));
            row.put("name", s == null ? "" : text(s, "name"));
            row.put("nickname", s == null ? "" : nickname(s, text(ev, "classId")));
            rows.add(row);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", found.size());
        info.put("rows", rows);
        info.put("tags", new ArrayList<>(tags));
        info.put("schoolterm", terms());
        return BackendServer.ok(info);
    }

    // ---- templates ----

    /** The school's templates and the caller's own. */
    private List<JsonObject> visibleTemplates(Store.User user) {
        List<JsonObject> templates = new ArrayList<>();
        for (JsonElement e : server.store.list("evalTemplates")) {
            String owner = text(e.getAsJsonObject(), "ownerId");
            if (owner.isEmpty() || owner.equals(userId(user))) {
                templates.add(e.getAsJsonObject());
            }
        }
        return templates;
    }

    private JsonArray chosenIds(Store.User user) {
        if (!server.store.data.has("teacherTemplates")) {
            server.store.data.add("teacherTemplates", new JsonObject());
        }
        JsonObject all = server.store.data.getAsJsonObject("teacherTemplates");
        if (!all.has(userId(user))) {
            all.add(userId(user), new JsonArray());
        }
        return all.getAsJsonArray(userId(user));
    }

    /** The caller's chosen templates, in their order. */
    private List<JsonObject> chosen(Store.User user) {
        List<JsonObject> templates = new ArrayList<>();
        for (JsonElement id : chosenIds(user)) {
            JsonObject t = find("evalTemplates", "id", id.getAsString());
            if (t != null) {
                templates.add(t);
            }
        }
        return templates;
    }

    private Map<String, Object> templateRow(JsonObject t) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", t.get("id").getAsInt());
        row.put("tag", text(t, "tag"));
        row.put("content", text(t, "content"));
        row.put("beans", t.get("beans").getAsInt());
        row.put("type", t.get("type").getAsInt());
        row.put("istop", 0);
        String owner = text(t, "ownerId");
        JsonObject teacher = owner.isEmpty() ? null : find("teachers", "userId", owner);
        row.put("name", teacher == null ? text(server.store.data.getAsJsonObject("school"), "schoolName") : text(teacher, "realName"));
        row.put("callname", "");
        return row;
    }

    private Map<String, Object> split(List<JsonObject> templates) {
        List<Map<String, Object>> reward = new ArrayList<>(), criticism = new ArrayList<>();
        for (JsonObject t : templates) {
            (t.get("type").getAsInt() == REWARD ? reward : criticism).add(templateRow(t));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("reward", reward);
        info.put("criticism", criticism);
        return info;
    }

    /** Every template the caller sees, split into reward and criticism (EvalTemplateModel). */
    private Object allTemplates(BackendServer.Call call) {
        return call.user == null ? relogin() : BackendServer.ok(split(visibleTemplates(call.user)));
    }

    /** The caller's chosen templates of a kind, and the others of that kind they can choose (EvalMyTemplateModel). */
    private Object templatesOfType(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        int type = call.intParam("type", 0);
        if (type != REWARD && type != CRITICISM) {
            return BackendServer.fail(1, "Invalid type");
        }
        List<Map<String, Object>> mine = new ArrayList<>(), school = new ArrayList<>();
        List<JsonObject> chosen = chosen(call.user);
        for (JsonObject t : chosen) {
            if (t.get("type").getAsInt() == type) {
                mine.add(templateRow(t));
            }
        }
        for (JsonObject t : visibleTemplates(call.user)) {
            if (t.get("type").getAsInt() == type && !chosen.contains(t)) {
                school.add(templateRow(t));
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("school", school);
        info.put("mine", mine);
        return BackendServer.ok(info);
    }

    private JsonObject visibleTemplate(Store.User user, String id) {
        JsonObject t = id == null ? null : find("evalTemplates", "id", id);
        return t != null && visibleTemplates(user).contains(t) ? t : null;
    }

    /** The caller adds a template to their chosen list (at its end). */
    private Object chooseTemplate(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject t = visibleTemplate(call.user, call.param("templateid"));
        if (t == null) {
            return BackendServer.fail(1, "No such template");
        }
        JsonArray ids = chosenIds(call.user);
        if (ids.contains(t.get("id"))) {
            return BackendServer.fail(1, "The template is already in your list");
        }
        ids.add(t.get("id").getAsInt());
        return BackendServer.ok(null);
    }

    /** The caller takes a template off their chosen list; the last of a kind stays. */
    private Object unchooseTemplate(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject t = visibleTemplate(call.user, call.param("templateid"));
        JsonArray ids = chosenIds(call.user);
        if (t == null || !ids.contains(t.get("id"))) {
            return BackendServer.fail(1, "The template is not in your list");
        }
        int sameKind = 0;
        for (JsonObject c : chosen(call.user)) {
            sameKind += c.get("type").equals(t.get("type")) ? 1 : 0;
        }
        if (sameKind <= 1) {
            return BackendServer.fail(1, "Keep at least one");
        }
        ids.remove(t.get("id"));
        return BackendServer.ok(null);
    }

    /** The caller moves a chosen template to the head of their list. */
    private Object templateToHead(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject t = visibleTemplate(call.user, call.param("templateid"));
        JsonArray ids = chosenIds(call.user);
        if (t == null || !ids.contains(t.get("id"))) {
            return BackendServer.fail(1, "The template is not in your list");
        }
        ids.remove(t.get("id"));
        JsonArray reordered = new JsonArray();
        reordered.add(new JsonPrimitive(t.get("id").getAsInt()));
        reordered.addAll(ids);
        server.store.data.getAsJsonObject("teacherTemplates").add(userId(call.user), reordered);
        return BackendServer.ok(null);
    }

    private static String checkTemplate(String tag, String content, int beans, int type) {
        if (type != REWARD && type != CRITICISM) {
            return "Invalid type";
        }
        if (tag == null || tag.trim().isEmpty() || content == null || content.trim().isEmpty()) {
            return "Please enter the name and the text";
        }
        return beans <= 0 ? "The beans must be more than 0" : null;
    }

    /** The caller makes a template of their own; it joins their chosen list. */
    private Object createTemplate(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        int beans = call.intParam("beans", 0), type = call.intParam("type", 0);
        String refused = checkTemplate(call.param("tag"), call.param("content"), beans, type);
        if (refused != null) {
            return BackendServer.fail(1, refused);
        }
        int id = 1;
        for (JsonElement e : server.store.list("evalTemplates")) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("tag", call.param("tag").trim());
        t.addProperty("content", call.param("content").trim());
        t.addProperty("beans", beans);
        t.addProperty("type", type);
        t.addProperty("ownerId", userId(call.user));
        server.store.list("evalTemplates").add(t);
        chosenIds(call.user).add(id);
        return BackendServer.ok(null);
    }

    private JsonObject ownTemplate(Store.User user, String id) {
        JsonObject t = id == null ? null : find("evalTemplates", "id", id);
        return t != null && userId(user).equals(text(t, "ownerId")) ? t : null;
    }

    /** The caller changes a template of their own. */
    private Object updateTemplate(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject t = ownTemplate(call.user, call.param("id"));
        if (t == null) {
            return BackendServer.fail(1, "Only your own templates can be changed");
        }
        int beans = call.intParam("beans", 0), type = call.intParam("type", 0);
        String refused = checkTemplate(call.param("tag"), call.param("content"), beans, type);
        if (refused != null) {
            return BackendServer.fail(1, refused);
        }
        t.addProperty("tag", call.param("tag").trim());
        t.addProperty("content", call.param("content").trim());
        t.addProperty("beans", beans);
        t.addProperty("type", type);
        return BackendServer.ok(null);
    }

    /** The caller deletes a template of their own (and from every chosen list). */
    private Object deleteTemplate(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject t = ownTemplate(call.user, call.param("id"));
        if (t == null) {
            return BackendServer.fail(1, "Only your own templates can be deleted");
        }
        server.store.list("evalTemplates").remove(t);
        if (server.store.data.has("teacherTemplates")) {
            for (Map.Entry<String, JsonElement> e : server.store.data.getAsJsonObject("teacherTemplates").entrySet()) {
                e.getValue().getAsJsonArray().remove(t.get("id"));
            }
        }
        return BackendServer.ok(null);
    }

    /** One template the caller sees (EvalTemplateDetailModel). */
    private Object templateDetail(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject t = visibleTemplate(call.user, call.param("id"));
        return t == null ? BackendServer.fail(1, "No such template") : BackendServer.ok(templateRow(t));
    }

    // ---- a class's evaluations of the term, and its points set back to zero ----

    /** One page (num, page; ReleaseModel) of the current term's evaluations of one of the caller's classes (classid), newest first. */
    private Object classEvaluations(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = call.param("classid") == null ? "" : call.param("classid");
        if (!taughtClassIds(call.user).contains(classId)) {
            return BackendServer.fail(1, "Not one of your classes");
        }
        String term = term(null);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.store.list("evaluations")) {
            JsonObject ev = e.getAsJsonObject();
            if (classId.equals(text(ev, "classId")) && term.equals(text(ev, "schoolterm"))) {
                found.add(ev);
            }
        }
        found.sort((a, b) -> text(b, "addtime").compareTo(text(a, "addtime")));
        int page = Math.max(1, call.intParam("page", 1));
        int number = Math.max(1, call.intParam("num", RECORD_PAGE));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * number; i < Math.min(found.size(), page * number); i++) {
            JsonObject ev = found.get(i);
            JsonObject s = find("students", "studentId", text(ev, "studentId"));
            JsonObject t = find("teachers", "userId", text(ev, "evaluaterId"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", ev.get("type").getAsInt());
            row.put("score", ev.get("score").getAsInt());
            row.put("tag", text(ev, "tag"));
            row.put("content", text(ev, "content"));
            row.put("sendname", t == null ? "" : text(t, "realName"));
            row.put("addtime", text(ev, "addtime"));
            row.put("name", s == null ? "" : text(s, "name"));
            row.put("nickname", s == null ? "" : nickname(s, classId));
            rows.add(row);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", found.size());
        info.put("rows", rows);
        return BackendServer.ok(info);
    }

    /** The head teacher of a class (foreignid) sets its points of the current term back to zero: its evaluations of the term go. */
    private Object resetClassPoints(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject cls = find("classes", "classId", call.param("foreignid") == null ? "" : call.param("foreignid"));
        if (cls == null) {
            return BackendServer.fail(1, "No such class");
        }
        if (!userId(call.user).equals(text(cls, "headTeacherId"))) {
            return BackendServer.fail(1, "Only the class's head teacher sets its points back to zero");
        }
        String term = term(null);
        JsonArray evaluations = server.store.list("evaluations");
        for (int i = evaluations.size() - 1; i >= 0; i--) {
            JsonObject ev = evaluations.get(i).getAsJsonObject();
            if (text(cls, "classId").equals(text(ev, "classId")) && term.equals(text(ev, "schoolterm"))) {
                evaluations.remove(i);
            }
        }
        return BackendServer.ok(text(cls, "classId"));
    }
}
