/*
 * Stand-in for the school's backend server: the class quiz calls, QUESTION module
 * (com.dalvivan.questions.api.QuestionApi): the question library by folder, a class's question
 * bank (import, removal, a new question of the teacher's with its options and an image), publishing a question to the class (a live quiz, answered on the
 * pupils' devices), its live result and who answered right or wrong, ending and re-publishing it,
 * and the class's past quizzes.
 *
 * data.json: "questionNodes" (library folders: id, parentId 0 for the top, name, remark),
 * "questions" (id, nodeId, title, remark: the image URL, source, linked, select: options with
 * tag, content, isRightanswer), "classQuestions" (a class's bank: id, classId, questionId) and
 * "questionPublishes" (question_no, classId, questionId, publishtime, ended, answers: the pupils'
 * studentId and chosen option tag, as their devices send them).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionModule {

    private static final int HISTORY_PAGE = 10;

    private final BackendServer server;

    QuestionModule(BackendServer server) {
        this.server = server;
        server.route("api/node-directory", this::directory);
        server.route("api/question-info2", this::question);
        server.route("api/course-question-list", this::classBank);
        server.route("api/put-question-to-course", this::importQuestion);
        server.route("api/del-question-from-course", this::removeQuestion);
        server.route("api/publish-question", this::publish);
        server.route("api/re-publish-question", this::republish);
        server.route("svc/end-reply-question", this::end);
        server.route("api/question-result", this::result);
        server.route("api/choose-select-student-name", this::answerers);
        server.route("api/course-question-his-list", this::history);
        server.route("api2/add-question", this::create);
        server.openRoute("question-image", call -> {
            byte[] image = images.get(String.valueOf(call.param("id")));
            return image == null ? BackendServer.fail(1, "No such image") : new BackendServer.FileAnswer("image/jpeg", image);
        });
    }

    /** The questions' uploaded images, by question id; served at question-image?id=. */
    private final Map<String, byte[]> images = new java.util.concurrent.ConcurrentHashMap<>();

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    private static String text(JsonObject o, String field) {
        return EvaluateModule.text(o, field);
    }

    private JsonObject find(String list, String idField, String id) {
        for (JsonElement e : server.store.list(list)) {
            if (id != null && e.getAsJsonObject().get(idField).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The class of that id if the caller teaches it, else null. */
    private JsonObject taughtClass(Store.User user, String classId) {
        JsonObject cls = find("classes", "classId", classId);
        JsonObject t = find("teachers", "userId", user.account.get("userId").getAsString());
        if (cls == null || t == null) {
            return null;
        }
        for (JsonElement c : t.getAsJsonArray("classIds")) {
            if (c.getAsString().equals(classId)) {
                return cls;
            }
        }
        return null;
    }

    private List<JsonObject> pupils(String classId) {
        List<JsonObject> pupils = new ArrayList<>();
        for (JsonElement e : server.store.list("students")) {
            if (classId.equals(text(e.getAsJsonObject(), "classId"))) {
                pupils.add(e.getAsJsonObject());
            }
        }
        return pupils;
    }

    private static Map<String, Object> questionRow(JsonObject q) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", q.get("id").getAsInt());
        row.put("title", text(q, "title"));
        row.put("remark", text(q, "remark"));
        row.put("source", q.has("source") ? q.get("source").getAsInt() : 0);
        row.put("linked", q.has("linked") ? q.get("linked").getAsInt() : 0);
        return row;
    }

    /** A question with its options (QuestionDetailModel datainfo); id is the class bank entry's when given. */
    private static Map<String, Object> detail(int id, JsonObject q) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", id);
        info.put("question", questionRow(q));
        info.put("select", q.getAsJsonArray("select"));
        return info;
    }

    private static String rightTag(JsonObject q) {
        for (JsonElement s : q.getAsJsonArray("select")) {
            if (s.getAsJsonObject().get("isRightanswer").getAsInt() == 1) {
                return text(s.getAsJsonObject(), "tag");
            }
        }
        return "";
    }

    // ---- library and bank ----

    /** A library folder's subfolders and questions (QuestionLibModel); no or an unknown id: the top. */
    private Object directory(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject node = find("questionNodes", "id", call.param("nodeid"));
        int nodeId = node == null ? 0 : node.get("id").getAsInt();
        List<Map<String, Object>> dirs = new ArrayList<>();
        for (JsonElement e : server.store.list("questionNodes")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("parentId").getAsInt() == nodeId) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("isdir", 1);
                row.put("id", n.get("id").getAsInt());
                row.put("name", text(n, "name"));
                row.put("remark", text(n, "remark"));
                dirs.add(row);
            }
        }
        List<Map<String, Object>> files = new ArrayList<>();
        for (JsonElement e : server.store.list("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.has("nodeId") && q.get("nodeId").getAsInt() == nodeId) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("isdir", 0);
                row.put("id", q.get("id").getAsInt());
                row.put("title", text(q, "title"));
                row.put("remark", text(q, "remark"));
                files.add(row);
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        if (node != null) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("id", nodeId);
            n.put("parentId", node.get("parentId").getAsInt());
            n.put("name", text(node, "name"));
            info.put("node", n);
        }
        info.put("dirList", dirs);
        info.put("fileList", files);
        return BackendServer.ok(info);
    }

    private Object question(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject q = find("questions", "id", call.param("id"));
        return q == null ? BackendServer.fail(1, "No such question") : BackendServer.ok(detail(q.get("id").getAsInt(), q));
    }

    /** The class's question bank (QuestionClassModel), oldest first. */
    private Object classBank(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = call.param("classid");
        if (taughtClass(call.user, classId) == null) {
            return BackendServer.fail(1, "You do not teach this class");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : server.store.list("classQuestions")) {
            JsonObject cq = e.getAsJsonObject();
            JsonObject q = find("questions", "id", text(cq, "questionId"));
            if (classId.equals(text(cq, "classId")) && q != null) {
                rows.add(detail(cq.get("id").getAsInt(), q));
            }
        }
        return BackendServer.ok(rows);
    }

    private Object importQuestion(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = call.param("classid");
        JsonObject q = find("questions", "id", call.param("question_id"));
        if (taughtClass(call.user, classId) == null || q == null) {
            return BackendServer.fail(1, "No such question or class");
        }
        int id = 1;
        for (JsonElement e : server.store.list("classQuestions")) {
            JsonObject cq = e.getAsJsonObject();
            if (classId.equals(text(cq, "classId")) && text(cq, "questionId").equals(text(q, "id"))) {
                return BackendServer.fail(1, "The question is already in the class's bank");
            }
            id = Math.max(id, cq.get("id").getAsInt() + 1);
        }
        JsonObject cq = new JsonObject();
        cq.addProperty("id", id);
        cq.addProperty("classId", classId);
        cq.addProperty("questionId", q.get("id").getAsInt());
        server.store.list("classQuestions").add(cq);
        return BackendServer.ok(null);
    }

    private Object removeQuestion(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject cq = find("classQuestions", "id", call.param("id"));
        if (cq == null || taughtClass(call.user, text(cq, "classId")) == null) {
            return BackendServer.fail(1, "No such question in your class's bank");
        }
        server.store.list("classQuestions").remove(cq);
        return BackendServer.ok(null);
    }

    /**
     * A teacher's new question for a class (multipart): title and/or an image (part "file"), the
     * options as parts "1", "2"... (tagged A, B...), rightanswer: the right options' positions
     * ("13"); it joins the class's bank.
     */
    private Object create(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = call.param("classid");
        if (taughtClass(call.user, classId) == null) {
            return BackendServer.fail(1, "You do not teach this class");
        }
        String title = call.param("title") == null ? "" : call.param("title").trim();
        byte[] image = call.files.get("file");
        if (title.isEmpty() && (image == null || image.length == 0)) {
            return BackendServer.fail(1, "Please enter the question or add a picture");
        }
        String right = call.param("rightanswer") == null ? "" : call.param("rightanswer");
        JsonArray select = new JsonArray();
        for (int i = 1; call.param(String.valueOf(i)) != null; i++) {
            JsonObject option = new JsonObject();
            option.addProperty("tag", String.valueOf((char) ('A' + i - 1)));
            option.addProperty("content", call.param(String.valueOf(i)));
            option.addProperty("isRightanswer", right.contains(String.valueOf(i)) ? 1 : 0);
            select.add(option);
        }
        if (select.size() < 2 || right.isEmpty() || !right.chars().allMatch(c -> c - '0' >= 1 && c - '0' <= select.size())) {
            return BackendServer.fail(1, "Please give the options and the right answer");
        }
        int id = 1;
        for (JsonElement e : server.store.list("questions")) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject q = new JsonObject();
        q.addProperty("id", id);
        q.addProperty("title", title);
        q.addProperty("source", call.intParam("source", 1));
        q.addProperty("linked", 0);
        q.addProperty("type", call.intParam("type", 1));
        q.addProperty("ownerId", call.user.account.get("userId").getAsString());
        if (image != null && image.length > 0) {
            images.put(String.valueOf(id), image);
            q.addProperty("remark", server.baseUrl() + "question-image?id=" + id);
        } else {
            q.addProperty("remark", "");
        }
        q.add("select", select);
        server.store.list("questions").add(q);
        int bankId = 1;
        for (JsonElement e : server.store.list("classQuestions")) {
            bankId = Math.max(bankId, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject cq = new JsonObject();
        cq.addProperty("id", bankId);
        cq.addProperty("classId", classId);
        cq.addProperty("questionId", id);
        server.store.list("classQuestions").add(cq);
        return BackendServer.ok(null);
    }

    // ---- quizzes ----

    /** Opens a quiz of the question in the class (ending one still open there); datainfo: its question_no. */
    private Map<String, Object> open(String classId, JsonObject q) {
        JsonArray publishes = server.store.list("questionPublishes");
        for (JsonElement e : publishes) {
            if (classId.equals(text(e.getAsJsonObject(), "classId"))) {
                e.getAsJsonObject().addProperty("ended", true);
            }
        }
        String no = "Q-" + classId + "-" + (publishes.size() + 1);
        JsonObject p = new JsonObject();
        p.addProperty("question_no", no);
        p.addProperty("classId", classId);
        p.addProperty("questionId", q.get("id").getAsInt());
        p.addProperty("publishtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        p.addProperty("ended", false);
        p.add("answers", new JsonArray());
        publishes.add(p);
        return BackendServer.ok(no);
    }

    private Object publish(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = call.param("classid");
        JsonObject q = find("questions", "id", call.param("questionid"));
        if (taughtClass(call.user, classId) == null || q == null) {
            return BackendServer.fail(1, "No such question or class");
        }
        return open(classId, q);
    }

    /** A quiz of that number in a class the caller teaches, or null. */
    private JsonObject quiz(BackendServer.Call call) {
        JsonObject p = find("questionPublishes", "question_no", call.param("question_no"));
        return p == null || taughtClass(call.user, text(p, "classId")) == null ? null : p;
    }

    private Object republish(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject p = quiz(call);
        JsonObject q = p == null ? null : find("questions", "id", text(p, "questionId"));
        return q == null ? BackendServer.fail(1, "No such quiz") : open(text(p, "classId"), q);
    }

    private Object end(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject p = quiz(call);
        if (p == null) {
            return BackendServer.fail(1, "No such quiz");
        }
        p.addProperty("ended", true);
        return BackendServer.ok(null);
    }

    /** The quiz's answers split into right and wrong ones: {right: [answer...], wrong: [...]}. */
    private List<List<JsonObject>> marked(JsonObject p, JsonObject q) {
        List<JsonObject> right = new ArrayList<>(), wrong = new ArrayList<>();
        String tag = rightTag(q);
        for (JsonElement a : p.getAsJsonArray("answers")) {
            (tag.equals(text(a.getAsJsonObject(), "choose")) ? right : wrong).add(a.getAsJsonObject());
        }
        List<List<JsonObject>> marked = new ArrayList<>();
        marked.add(right);
        marked.add(wrong);
        return marked;
    }

    private static int rate(int right, int all) {
        return all == 0 ? 0 : right * 100 / all;
    }

    /** The quiz's question and how the class answered so far (QuestionResultModel). */
    private Object result(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject p = quiz(call);
        JsonObject q = p == null ? null : find("questions", "id", text(p, "questionId"));
        if (q == null) {
            return BackendServer.fail(1, "No such quiz");
        }
        List<List<JsonObject>> marked = marked(p, q);
        int committed = p.getAsJsonArray("answers").size();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("question", questionRow(q));
        info.put("select", q.getAsJsonArray("select"));
        info.put("classCount", pupils(text(p, "classId")).size());
        info.put("commitCount", committed);
        info.put("rightCount", marked.get(0).size());
        info.put("wrongCount", marked.get(1).size());
        info.put("rate", rate(marked.get(0).size(), committed));
        return BackendServer.ok(info);
    }

    /** Who answered right (rList) and wrong (wList), with their choice (AnswerStuModel). */
    private Object answerers(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject p = quiz(call);
        JsonObject q = p == null ? null : find("questions", "id", text(p, "questionId"));
        if (q == null) {
            return BackendServer.fail(1, "No such quiz");
        }
        List<List<Map<String, Object>>> lists = new ArrayList<>();
        for (List<JsonObject> answers : marked(p, q)) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonObject a : answers) {
                JsonObject s = find("students", "studentId", text(a, "studentId"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", s == null ? "" : text(s, "name"));
                row.put("nickname", s != null && s.has("nicknames") && s.getAsJsonObject("nicknames").has(text(p, "classId"))
                        ? s.getAsJsonObject("nicknames").get(text(p, "classId")).getAsString() : "");
                row.put("choose", text(a, "choose"));
                rows.add(row);
            }
            lists.add(rows);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("rList", lists.get(0));
        info.put("wList", lists.get(1));
        return BackendServer.ok(info);
    }

    /** The class's quizzes, newest first and paged (QuestionHistoryModel). */
    private Object history(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String classId = call.param("classid");
        if (taughtClass(call.user, classId) == null) {
            return BackendServer.fail(1, "You do not teach this class");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.store.list("questionPublishes")) {
            if (classId.equals(text(e.getAsJsonObject(), "classId"))) {
                found.add(0, e.getAsJsonObject());
            }
        }
        int page = Math.max(1, call.intParam("page", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * HISTORY_PAGE; i < Math.min(found.size(), page * HISTORY_PAGE); i++) {
            JsonObject p = found.get(i);
            JsonObject q = find("questions", "id", text(p, "questionId"));
            int committed = p.getAsJsonArray("answers").size();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("question_no", text(p, "question_no"));
            row.put("title", q == null ? "" : text(q, "title"));
            row.put("imgurl", q == null ? "" : text(q, "remark"));
            row.put("classCount", pupils(classId).size());
            row.put("rate", q == null ? 0 : rate(marked(p, q).get(0).size(), committed));
            row.put("publishtime", text(p, "publishtime"));
            rows.add(row);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", found.size());
        info.put("rows", rows);
        return BackendServer.ok(info);
    }
}
