/*
 * Stand-in for the school's backend server: a child's daily quiz report for its parents,
 * QUESTION_PARENTS module (com.garrelor.question.api.QuestionApi): on a day (the latest one the
 * child answered, or the date asked for) how many questions the child answered and got right, its
 * rate against its class's, the beans it earned, each answer with the class's right rate for that
 * question; and how many questions it answered in all.
 *
 * Answers ("quizAnswers"): studentId, date (yyyy-MM-dd), questionid, title, rightanswer,
 * commitanswer. A right answer earns a bean.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionParentsModule {

    private final BackendServer server;

    QuestionParentsModule(BackendServer server) {
        this.server = server;
        server.route("api2/answer-report", this::report);
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static boolean right(JsonObject answer) {
        return text(answer, "rightanswer").equalsIgnoreCase(text(answer, "commitanswer"));
    }

    private String classOf(String studentId) {
        for (JsonElement e : server.store.list("students")) {
            if (text(e.getAsJsonObject(), "studentId").equals(studentId)) {
                return text(e.getAsJsonObject(), "classId");
            }
        }
        return "";
    }

    /** The day's report (QuestionIndexModel); a day without answers has no answerReport. */
    private Object report(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        String child = server.store.childId(call.param("miidoid"));
        if (child == null) {
            return BackendServer.fail(1, "No such child");
        }
        String classId = classOf(child);
        List<JsonObject> mine = new ArrayList<>();
        Set<String> questions = new HashSet<>();
        String day = call.param("date");
        String latest = "";
        for (JsonElement e : server.store.list("quizAnswers")) {
            JsonObject answer = e.getAsJsonObject();
            if (text(answer, "studentId").equals(child)) {
                questions.add(text(answer, "questionid"));
                latest = text(answer, "date").compareTo(latest) > 0 ? text(answer, "date") : latest;
            }
        }
        if (day == null || day.isEmpty()) {
            day = latest;
        }
        // The class's answers of the day, for its rates.
        int classAnswers = 0, classRight = 0;
        Map<String, int[]> perQuestion = new LinkedHashMap<>();
        for (JsonElement e : server.store.list("quizAnswers")) {
            JsonObject answer = e.getAsJsonObject();
            if (!text(answer, "date").equals(day) || !classOf(text(answer, "studentId")).equals(classId)) {
                continue;
            }
            classAnswers++;
            classRight += right(answer) ? 1 : 0;
            int[] q = perQuestion.computeIfAbsent(text(answer, "questionid"), k -> new int[2]);
            q[0]++;
            q[1] += right(answer) ? 1 : 0;
            if (text(answer, "studentId").equals(child)) {
                mine.add(answer);
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("knowledgeCount", questions.size());
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!mine.isEmpty()) {
            int rightCount = 0;
            for (JsonObject answer : mine) {
                rightCount += right(answer) ? 1 : 0;
                int[] q = perQuestion.get(text(answer, "questionid"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("rate", q[1] * 100 / q[0]);
                row.put("questionid", Integer.parseInt(text(answer, "questionid")));
                row.put("isright", right(answer) ? 1 : 0);
                row.put("rightanswer", text(answer, "rightanswer"));
                row.put("commitanswer", text(answer, "commitanswer"));
                row.put("title", text(answer, "title"));
                row.put("imgurl", "");
                rows.add(row);
            }
            JsonObject last = mine.get(mine.size() - 1);
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("miidoid", call.param("miidoid"));
            report.put("date", day);
            report.put("answerCount", mine.size());
            report.put("rightCount", rightCount);
            report.put("lastIsRight", right(last) ? 1 : 0);
            report.put("lastQuestion", text(last, "title"));
            report.put("beanCount", rightCount);
            report.put("avgRet", rightCount * 100 / mine.size());
            report.put("classRet", classRight * 100 / classAnswers);
            info.put("answerReport", report);
        } else {
            info.put("answerReport", null);
        }
        info.put("rows", rows);
        return BackendServer.ok(info);
    }
}
