/*
 * Stand-in for the school's backend server: a student's honor records, HONOR module
 * (com.dalvivan.honor.adapter.HonorRequest): the evaluations the student got in a school term
 * (the current one when none is asked), newest first and paged, with the term's beans, their
 * level, the beans from each class and the terms to choose from. The evaluations and terms are
 * those of EvaluateModule (data.json "evaluations", "schoolTerms").
 * Parents (HonorParentsActivity) ask by the child's Miido device (miidoid, data.json
 * "miidoDevices") and a date range (startdate, enddate yyyy-MM-dd) instead of a term; a guardian of
 * the device may see its child's records. The home beans the guardians gave
 * (EvaluateModule, "homeEvaluations") count as familyCount.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HonorModule {

    private static final int PAGE_SIZE = 20;

    private final BackendServer server;

    HonorModule(BackendServer server) {
        this.server = server;
        server.route("api/grade", this::honorRecords);
    }

    private static String text(JsonObject o, String field) {
        return EvaluateModule.text(o, field);
    }

    private JsonObject find(String list, String idField, String id) {
        for (JsonElement e : server.store.list(list)) {
            if (e.getAsJsonObject().get(idField).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A teacher of the student's class, or one of the school's principals. */
    private boolean maySee(Store.User user, JsonObject student) {
        int role = user.account.get("role").getAsInt();
        JsonObject t = find("teachers", "userId", user.account.get("userId").getAsString());
        boolean teaches = false;
        if (t != null) {
            for (JsonElement c : t.getAsJsonArray("classIds")) {
                teaches |= c.getAsString().equals(text(student, "classId"));
            }
        }
        return teaches || role == 1 || role == 2 || EvaluateModule.guardsChild(server, user, text(student, "studentId"));
    }

    /** Within the asked date range (both ends given), else of the term. */
    private static boolean wanted(JsonObject ev, String term, String from, String to) {
        if (from != null && !from.isEmpty() && to != null && !to.isEmpty()) {
            String day = text(ev, "addtime").length() < 10 ? "" : text(ev, "addtime").substring(0, 10);
            return day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
        }
        return term.equals(text(ev, "schoolterm"));
    }

    private Object honorRecords(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        String child = call.param("miidoid") == null ? null : server.store.childId(call.param("miidoid"));
        JsonObject student = child == null ? null : find("students", "studentId", child);
        if (student == null || !maySee(call.user, student)) {
            return BackendServer.fail(2, "You do not teach this student");
        }
        List<Map<String, Object>> terms = new ArrayList<>();
        String term = null;
        for (JsonElement e : server.store.list("schoolTerms")) {
            String id = text(e.getAsJsonObject(), "schoolterm");
            String asked = call.param("schoolterm");
            if (term == null && (asked == null || asked.isEmpty() || asked.equals(id))) {
                term = id;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("schoolterm", id);
            row.put("title", text(e.getAsJsonObject(), "title"));
            terms.add(row);
        }
        if (term == null) {
            return BackendServer.fail(2, "No such term");
        }
        String id = text(student, "studentId");
        List<JsonObject> found = new ArrayList<>();
        Map<String, Integer> byClass = new LinkedHashMap<>();
        int beans = 0;
        for (JsonElement e : server.store.list("evaluations")) {
            JsonObject ev = e.getAsJsonObject();
            if (id.equals(text(ev, "studentId")) && wanted(ev, term, call.param("startdate"), call.param("enddate"))) {
                found.add(ev);
                int score = ev.get("score").getAsInt();
                beans += score;
                byClass.merge(text(ev, "classId"), score, Integer::sum);
            }
        }
        found.sort((a, b) -> text(b, "addtime").compareTo(text(a, "addtime")));
        int page = Math.max(1, call.intParam("page", 1));
        if (page > 1 && (page - 1) * PAGE_SIZE >= found.size()) {
            return BackendServer.fail(1, "No more records");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JsonObject ev = found.get(i);
            JsonObject teacher = find("teachers", "userId", text(ev, "evaluaterId"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", ev.get("type").getAsInt());
            row.put("score", ev.get("score").getAsInt());
            row.put("tag", text(ev, "tag"));
            row.put("content", text(ev, "content"));
            row.put("sendname", teacher == null ? "" : text(teacher, "realName"));
            row.put("addtime", text(ev, "addtime"));
            rows.add(row);
        }
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Map.Entry<String, Integer> e : byClass.entrySet()) {
            JsonObject cls = find("classes", "classId", e.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", e.getKey());
            row.put("img", "");
            row.put("name", cls == null ? "" : text(cls, "className"));
            row.put("score", e.getValue());
            row.put("classname", cls == null ? "" : text(cls, "className"));
            classes.add(row);
        }
        int homeBeans = 0;
        for (JsonElement e : server.store.list("homeEvaluations")) {
            JsonObject ev = e.getAsJsonObject();
            if (id.equals(text(ev, "studentId")) && wanted(ev, term, call.param("startdate"), call.param("enddate"))) {
                homeBeans += ev.get("score").getAsInt();
            }
        }
        int level = beans <= 0 ? 0 : beans / 10 + 1;
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("familyCount", homeBeans);
        count.put("pic", level);
        count.put("level", level);
        count.put("schoolCount", beans);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("beanCount", beans);
        info.put("total", found.size());
        info.put("beanscount", count);
        info.put("rows", rows);
        info.put("newgrade", rows.isEmpty() ? null : rows.get(0));
        info.put("schoolterm", terms);
        info.put("schoolscore", classes);
        return BackendServer.ok(info);
    }
}
