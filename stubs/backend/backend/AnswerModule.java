/*
 * Stand-in for the school's backend server: the Q&A calls, ANSWER module
 * (com.galrerex.miido.answer.api.AnswerApi). Kept in the store's "qa": the question tags, the
 * questions (recommend 1 = picked for the recommended list; followers = user ids), the answers
 * (likers, haters, collectors = user ids), their comments, the users' draft answers (one per user
 * and question) and the reports. Authors are accounts (teachers, role 1) or guardians (role 0).
 * Also the share pages of a question and an answer and the Q&A help page.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class AnswerModule {

    /** A question's images, an answer's images: at most this many. */
    static final int MAX_IMAGES = 3;

    private final BackendServer server;

    AnswerModule(BackendServer server) {
        this.server = server;
        server.route("api/know-recommend-list", call -> questions(call, q -> q.get("recommend").getAsInt() == 1));
        server.route("api/know-question-list", call -> {
            long time = call.params.containsKey("time") ? Long.parseLong(call.param("time")) : Long.MAX_VALUE;
            return questions(call, q -> q.get("time").getAsLong() <= time);
        });
        server.route("api/know-tag-list", this::tags);
        server.route("api/know-tag-search", this::findOrAddTag);
        server.route("api/know-add-question", call -> saveQuestion(call, false));
        server.route("api/know-update-question", call -> saveQuestion(call, true));
        server.route("api/know-delete-question", this::deleteQuestion);
        server.route("api/know-question-detail", this::questionDetail);
        server.route("api/know-answer-list", this::answerList);
        server.route("api/know-follow-question", call -> follow(call, true));
        server.route("api/know-unfollow-question", call -> follow(call, false));
        server.route("api/know-add-answer", call -> saveAnswer(call, false));
        server.route("api/know-update-answer", call -> saveAnswer(call, true));
        server.route("api/know-delete-answer", this::deleteAnswer);
        server.route("api/know-answer-detail", this::answerDetail);
        server.route("api/know-comment-list", this::commentList);
        server.route("api/know-add-comment", this::addComment);
        server.route("api/know-delete-comment", this::deleteComment);
        server.route("api/know-collect-answer", call -> mark(call, "answers", "answerid", "collectors", true));
        server.route("api/know-uncollect-answer", call -> mark(call, "answers", "answerid", "collectors", false));
        server.route("api/know-like-answer", call -> mark(call, "answers", "answerid", "likers", true));
        server.route("api/know-unlike-answer", call -> mark(call, "answers", "answerid", "likers", false));
        server.route("api/know-hit-answer", call -> mark(call, "answers", "answerid", "haters", true));
        server.route("api/know-unhit-answer", call -> mark(call, "answers", "answerid", "haters", false));
        server.route("api/know-like-comment", call -> mark(call, "comments", "commentid", "likers", true));
        server.route("api/know-unlike-comment", call -> mark(call, "comments", "commentid", "likers", false));
        server.route("api/know-hit-comment", call -> mark(call, "comments", "commentid", "haters", true));
        server.route("api/know-unhit-comment", call -> mark(call, "comments", "commentid", "haters", false));
        server.route("api/know-my-question-list", this::myQuestions);
        server.route("api/know-my-answer-list", this::myAnswers);
        server.route("api/know-my-follow-list", this::myFollows);
        server.route("api/know-my-collection-list", this::myCollections);
        server.route("api/know-my-draft-list", this::myDrafts);
        server.route("api/know-draft-detail", this::draftDetail);
        server.route("api/know-save-draft", this::saveDraft);
        server.route("api/know-delete-draft", this::deleteDraft);
        server.route("api/know-report", this::report);
        server.route("api/share-know-question", this::questionPage);
        server.route("api/share-know-answer", this::answerPage);
        server.route("api/know-help", call -> TeacherHomeModule.page("How to ask", "Give your question a short title, add details and up to "
                + MAX_IMAGES + " pictures, then pick one to five tags."));
    }

    // ---- the stored data

    private JsonObject qa() {
        if (!server.store.data.has("qa")) {
            JsonObject qa = new JsonObject();
            for (String list : new String[]{"tags", "questions", "answers", "comments", "drafts", "reports"}) {
                qa.add(list, new JsonArray());
            }
            server.store.data.add("qa", qa);
        }
        return server.store.data.getAsJsonObject("qa");
    }

    private JsonArray list(String name) {
        return qa().getAsJsonArray(name);
    }

    private JsonObject find(String list, String idField, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : list(list)) {
            if (e.getAsJsonObject().get(idField).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int nextId() {
        int max = 0;
        for (String list : new String[]{"questions", "answers", "comments", "drafts", "reports"}) {
            for (JsonElement e : list(list)) {
                JsonObject o = e.getAsJsonObject();
                max = Math.max(max, (o.has("id") ? o.get("id") : o.get("questionid")).getAsInt());
            }
        }
        return max + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String userId(BackendServer.Call call) {
        return call.user.account.get("userId").getAsString();
    }

    private static boolean has(JsonObject o, String ids, String userId) {
        return o.has(ids) && o.getAsJsonArray(ids).contains(new JsonPrimitive(userId));
    }

    private static int count(JsonObject o, String ids) {
        return o.has(ids) ? o.getAsJsonArray(ids).size() : 0;
    }

    /** Name, photo and role (1 teacher, 0 parent) of a user id: an account or a guardian. */
    private JsonObject author(String userId) {
        JsonObject who = new JsonObject();
        who.addProperty("nickname", "User " + userId);
        who.addProperty("headimg", "");
        who.addProperty("role", 0);
        for (JsonElement e : server.store.list("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").getAsString().equals(userId)) {
                who.addProperty("nickname", a.get("realName").getAsString());
                who.addProperty("headimg", a.has("photo") ? a.get("photo").getAsString() : "");
                who.addProperty("role", 1);
            }
        }
        for (JsonElement e : server.store.list("guardians")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("guardianId").getAsString().equals(userId)) {
                who.addProperty("nickname", g.get("name").getAsString());
            }
        }
        return who;
    }

    /** Images as the app sends them (a JSON list of {content, remark}); null when not a list or too long. */
    private static JsonArray images(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        try {
            JsonElement parsed = JsonParser.parseString(json);
            if (!parsed.isJsonArray() || parsed.getAsJsonArray().size() > MAX_IMAGES) {
                return null;
            }
            JsonArray images = new JsonArray();
            for (JsonElement e : parsed.getAsJsonArray()) {
                JsonObject image = new JsonObject();
                image.addProperty("content", e.getAsJsonObject().has("content") ? e.getAsJsonObject().get("content").getAsString() : "");
                image.addProperty("remark", e.getAsJsonObject().has("remark") ? e.getAsJsonObject().get("remark").getAsString() : "");
                images.add(image);
            }
            return images;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    /** rows of a list page: page (from 1) and num as the app sends them. */
    private static JsonObject page(BackendServer.Call call, List<JsonObject> all) {
        int num = Math.max(1, call.intParam("num", 10));
        int page = Math.max(1, call.intParam("page", 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(all.size(), page * num); i++) {
            rows.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", all.size());
        result.add("rows", rows);
        return result;
    }

    private static List<JsonObject> newestFirst(JsonArray list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (keep.test(list.get(i).getAsJsonObject())) {
                out.add(list.get(i).getAsJsonObject());
            }
        }
        return out;
    }

    // ---- questions

    private List<JsonObject> answersOf(int questionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("answers")) {
            if (e.getAsJsonObject().get("questionid").getAsInt() == questionId) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private List<JsonObject> commentsOf(int answerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("comments")) {
            if (e.getAsJsonObject().get("answerid").getAsInt() == answerId) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A question as the lists show it (QuestionModel rows). */
    private JsonObject questionRow(JsonObject q) {
        JsonObject row = new JsonObject();
        row.addProperty("questionid", q.get("questionid").getAsInt());
        row.addProperty("title", q.get("title").getAsString());
        row.addProperty("tags", q.get("tags").getAsString());
        row.addProperty("readcount", q.get("readcount").getAsInt());
        row.add("images", q.getAsJsonArray("images").deepCopy());
        row.addProperty("updatetime", q.get("updatetime").getAsString());
        row.addProperty("answercount", answersOf(q.get("questionid").getAsInt()).size());
        row.addProperty("followcount", count(q, "followers"));
        return row;
    }

    private synchronized Object questions(BackendServer.Call call, Predicate<JsonObject> keep) {
        if (call.user == null) {
            return relogin();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : newestFirst(list("questions"), keep)) {
            rows.add(questionRow(q));
        }
        return BackendServer.ok(page(call, rows));
    }

    /** The home's question section (HomeMainModel.question): the first recommended questions. */
    static JsonObject homeQuestions(BackendServer server) {
        AnswerModule self = new AnswerModule(server, true);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : newestFirst(self.list("questions"), q -> q.get("recommend").getAsInt() == 1)) {
            rows.add(self.questionRow(q));
        }
        JsonObject section = new JsonObject();
        section.addProperty("total", rows.size());
        JsonArray first = new JsonArray();
        for (int i = 0; i < Math.min(3, rows.size()); i++) {
            first.add(rows.get(i));
        }
        section.add("rows", first);
        return section;
    }

    /** Reads the store without registering routes (for the home's section). */
    private AnswerModule(BackendServer server, boolean readOnly) {
        this.server = server;
    }

    private synchronized Object tags(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonArray tags = new JsonArray();
        for (JsonElement t : list("tags")) {
            JsonObject tag = new JsonObject();
            tag.addProperty("title", t.getAsString());
            tags.add(tag);
        }
        return BackendServer.ok(tags);
    }

    /** The stored tag of the same name (any case), else a new tag; datainfo is its name. */
    private synchronized Object findOrAddTag(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String title = call.param("title") == null ? "" : call.param("title").trim();
        if (title.isEmpty() || title.length() > 5 || title.contains(",")) {
            return BackendServer.fail(1, "A tag is one to five characters, without commas");
        }
        for (JsonElement t : list("tags")) {
            if (t.getAsString().equalsIgnoreCase(title)) {
                return BackendServer.ok(t.getAsString());
            }
        }
        list("tags").add(title);
        return BackendServer.ok(title);
    }

    private synchronized Object saveQuestion(BackendServer.Call call, boolean update) {
        if (call.user == null) {
            return relogin();
        }
        String title = call.param("title") == null ? "" : call.param("title").trim();
        String tags = call.param("tags") == null ? "" : call.param("tags").trim();
        JsonArray images = images(call.param("images"));
        if (title.length() < 2 || title.length() > 40) {
            return BackendServer.fail(1, "The title must have 2 to 40 characters");
        }
        if (tags.isEmpty() || tags.split(",").length > 5) {
            return BackendServer.fail(1, "Pick one to five tags");
        }
        if (images == null) {
            return BackendServer.fail(1, "At most " + MAX_IMAGES + " images");
        }
        JsonObject q;
        if (update) {
            q = find("questions", "questionid", call.param("questionid"));
            if (q == null) {
                return BackendServer.fail(2, "The question no longer exists");
            }
            if (!q.get("userid").getAsString().equals(userId(call)) || q.get("recommend").getAsInt() == 1) {
                return BackendServer.fail(3, "This question can no longer be changed");
            }
        } else {
            q = new JsonObject();
            q.addProperty("questionid", nextId());
            q.addProperty("userid", userId(call));
            q.addProperty("recommend", 0);
            q.addProperty("readcount", 0);
            q.addProperty("time", System.currentTimeMillis());
            q.add("followers", new JsonArray());
            list("questions").add(q);
        }
        q.addProperty("title", title);
        q.addProperty("desc", call.param("desc") == null ? "" : call.param("desc").trim());
        q.addProperty("tags", tags);
        q.add("images", images);
        q.addProperty("updatetime", now());
        // New tags join the list the next question picks from.
        for (String tag : tags.split(",")) {
            if (!tag.trim().isEmpty() && !list("tags").contains(new JsonPrimitive(tag.trim()))) {
                list("tags").add(tag.trim());
            }
        }
        return BackendServer.ok(null);
    }

    private synchronized Object deleteQuestion(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject q = find("questions", "questionid", call.param("questionid"));
        if (q == null) {
            return BackendServer.fail(2, "The question no longer exists");
        }
        if (!q.get("userid").getAsString().equals(userId(call)) || q.get("recommend").getAsInt() == 1) {
            return BackendServer.fail(3, "This question can no longer be deleted");
        }
        for (JsonObject a : answersOf(q.get("questionid").getAsInt())) {
            removeAnswer(a);
        }
        for (JsonObject d : newestFirst(list("drafts"), d -> d.get("questionid").equals(q.get("questionid")))) {
            list("drafts").remove(d);
        }
        list("questions").remove(q);
        return BackendServer.ok(null);
    }

    private void removeAnswer(JsonObject a) {
        for (JsonObject c : commentsOf(a.get("id").getAsInt())) {
            list("comments").remove(c);
        }
        list("answers").remove(a);
    }

    private synchronized Object questionDetail(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject q = find("questions", "questionid", call.param("questionid"));
        if (q == null) {
            return BackendServer.fail(2, "The question no longer exists");
        }
        q.addProperty("readcount", q.get("readcount").getAsInt() + 1);
        String me = userId(call);
        JsonObject d = new JsonObject();
        d.addProperty("id", q.get("questionid").getAsInt());
        d.addProperty("questionid", q.get("questionid").getAsInt());
        d.addProperty("userid", q.get("userid").getAsString());
        d.addProperty("title", q.get("title").getAsString());
        d.addProperty("desc", q.get("desc").getAsString());
        d.addProperty("tags", q.get("tags").getAsString());
        d.addProperty("hasrecommend", q.get("recommend").getAsInt());
        d.addProperty("followcount", count(q, "followers"));
        List<JsonObject> answers = answersOf(q.get("questionid").getAsInt());
        d.addProperty("answercount", answers.size());
        d.addProperty("hasfollow", has(q, "followers", me) ? 1 : 0);
        int answered = 0;
        for (JsonObject a : answers) {
            if (a.get("userid").getAsString().equals(me)) {
                answered = 1;
            }
        }
        d.addProperty("hasanswer", answered);
        JsonObject draft = draftOf(me, q.get("questionid").getAsInt());
        d.addProperty("draftid", draft == null ? 0 : draft.get("id").getAsInt());
        d.add("images", q.getAsJsonArray("images").deepCopy());
        d.add("answers", answerPage(call, q.get("questionid").getAsInt()));
        return BackendServer.ok(d);
    }

    private JsonObject answerPage(BackendServer.Call call, int questionId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : answersOf(questionId)) {
            rows.add(answerRow(call, a));
        }
        return page(call, rows);
    }

    private synchronized Object answerList(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject q = find("questions", "questionid", call.param("questionid"));
        if (q == null) {
            return BackendServer.fail(2, "The question no longer exists");
        }
        return BackendServer.ok(answerPage(call, q.get("questionid").getAsInt()));
    }

    private synchronized Object follow(BackendServer.Call call, boolean on) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject q = find("questions", "questionid", call.param("questionid"));
        if (q == null) {
            return BackendServer.fail(2, "The question no longer exists");
        }
        return setMember(q, "followers", userId(call), on);
    }

    /** Adds the user to (or takes them from) a list of ids; adding twice or taking an absent one is refused. */
    private static Object setMember(JsonObject o, String ids, String userId, boolean on) {
        if (!o.has(ids)) {
            o.add(ids, new JsonArray());
        }
        JsonPrimitive me = new JsonPrimitive(userId);
        if (on == o.getAsJsonArray(ids).contains(me)) {
            return BackendServer.fail(1, on ? "Already done" : "Not done yet");
        }
        if (on) {
            o.getAsJsonArray(ids).add(me);
        } else {
            o.getAsJsonArray(ids).remove(me);
        }
        return BackendServer.ok(null);
    }

    // ---- answers

    private JsonObject draftOf(String userId, int questionId) {
        for (JsonElement e : list("drafts")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("userid").getAsString().equals(userId) && d.get("questionid").getAsInt() == questionId) {
                return d;
            }
        }
        return null;
    }

    private void putAuthor(JsonObject row, JsonObject a) {
        JsonObject who = author(a.get("userid").getAsString());
        if (a.has("isanonymous") && a.get("isanonymous").getAsInt() == 1) {
            who.addProperty("nickname", "Anonymous");
            who.addProperty("headimg", "");
        }
        row.addProperty("nickname", who.get("nickname").getAsString());
        row.addProperty("headimg", who.get("headimg").getAsString());
        row.addProperty("role", who.get("role").getAsInt());
    }

    /** An answer in a question's list (AnswerListModel rows) with its first comments. */
    private JsonObject answerRow(BackendServer.Call call, JsonObject a) {
        JsonObject row = new JsonObject();
        row.addProperty("id", a.get("id").getAsInt());
        row.addProperty("userid", a.get("userid").getAsString());
        putAuthor(row, a);
        row.addProperty("answer", a.get("answer").getAsString());
        row.addProperty("updatetime", a.get("updatetime").getAsString());
        row.addProperty("likecount", count(a, "likers"));
        row.addProperty("commentcount", commentsOf(a.get("id").getAsInt()).size());
        row.add("images", a.getAsJsonArray("images").deepCopy());
        row.add("comments", commentPage(call, a.get("id").getAsInt(), 1, 3));
        return row;
    }

    private JsonObject commentRow(BackendServer.Call call, JsonObject c) {
        String me = userId(call);
        JsonObject row = new JsonObject();
        row.addProperty("id", c.get("id").getAsInt());
        row.addProperty("userid", c.get("userid").getAsString());
        putAuthor(row, c);
        String at = c.has("atuserid") ? c.get("atuserid").getAsString() : "";
        row.addProperty("atusername", at.isEmpty() ? "" : author(at).get("nickname").getAsString());
        row.addProperty("atrole", at.isEmpty() ? 0 : author(at).get("role").getAsInt());
        row.addProperty("comment", c.get("comment").getAsString());
        row.addProperty("commtime", c.get("commtime").getAsString());
        row.addProperty("likecount", count(c, "likers"));
        row.addProperty("hitcount", count(c, "haters"));
        row.addProperty("haslike", has(c, "likers", me) ? 1 : 0);
        row.addProperty("hashit", has(c, "haters", me) ? 1 : 0);
        return row;
    }

    private JsonObject commentPage(BackendServer.Call call, int answerId, int page, int num) {
        List<JsonObject> all = commentsOf(answerId);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(all.size(), page * num); i++) {
            rows.add(commentRow(call, all.get(i)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", all.size());
        result.add("rows", rows);
        return result;
    }

    private synchronized Object saveAnswer(BackendServer.Call call, boolean update) {
        if (call.user == null) {
            return relogin();
        }
        String text = call.param("answer") == null ? "" : call.param("answer").trim();
        JsonArray images = images(call.param("images"));
        if (text.isEmpty()) {
            return BackendServer.fail(1, "Write your answer first");
        }
        if (images == null) {
            return BackendServer.fail(1, "At most " + MAX_IMAGES + " images");
        }
        String me = userId(call);
        JsonObject a;
        if (update) {
            a = find("answers", "id", call.param("answerid"));
            if (a == null) {
                return BackendServer.fail(2, "The answer no longer exists");
            }
            if (!a.get("userid").getAsString().equals(me)) {
                return BackendServer.fail(3, "Only its author can change an answer");
            }
        } else {
            JsonObject q = find("questions", "questionid", call.param("questionid"));
            if (q == null) {
                return BackendServer.fail(2, "The question no longer exists");
            }
            for (JsonObject other : answersOf(q.get("questionid").getAsInt())) {
                if (other.get("userid").getAsString().equals(me)) {
                    return BackendServer.fail(3, "You have answered this question already");
                }
            }
            a = new JsonObject();
            a.addProperty("id", nextId());
            a.addProperty("questionid", q.get("questionid").getAsInt());
            a.addProperty("userid", me);
            a.addProperty("replytime", now());
            a.add("likers", new JsonArray());
            a.add("haters", new JsonArray());
            a.add("collectors", new JsonArray());
            list("answers").add(a);
            // The draft the answer was written from is used up.
            JsonObject draft = draftOf(me, q.get("questionid").getAsInt());
            if (draft != null) {
                a.addProperty("draftid", draft.get("id").getAsInt());
                list("drafts").remove(draft);
            }
        }
        a.addProperty("answer", text);
        a.addProperty("isanonymous", call.intParam("isanonymous", 0) == 1 ? 1 : 0);
        a.add("images", images);
        a.addProperty("updatetime", update ? now() : a.get("replytime").getAsString());
        return BackendServer.ok(null);
    }

    private synchronized Object deleteAnswer(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject a = find("answers", "id", call.param("answerid"));
        if (a == null) {
            return BackendServer.fail(2, "The answer no longer exists");
        }
        if (!a.get("userid").getAsString().equals(userId(call))) {
            return BackendServer.fail(3, "Only its author can delete an answer");
        }
        removeAnswer(a);
        return BackendServer.ok(null);
    }

    private synchronized Object answerDetail(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject a = find("answers", "id", call.param("answerid"));
        if (a == null) {
            return BackendServer.fail(2, "The answer no longer exists");
        }
        String me = userId(call);
        JsonObject q = find("questions", "questionid", a.get("questionid").getAsString());
        JsonObject d = new JsonObject();
        d.addProperty("id", a.get("id").getAsInt());
        d.addProperty("questionid", a.get("questionid").getAsInt());
        d.addProperty("userid", a.get("userid").getAsString());
        d.addProperty("title", q == null ? "" : q.get("title").getAsString());
        putAuthor(d, a);
        d.addProperty("answer", a.get("answer").getAsString());
        d.addProperty("replytime", a.get("replytime").getAsString());
        d.addProperty("updatetime", a.get("updatetime").getAsString());
        d.addProperty("isanonymous", a.get("isanonymous").getAsInt());
        d.addProperty("draftid", a.has("draftid") ? a.get("draftid").getAsInt() : 0);
        d.addProperty("hascollection", has(a, "collectors", me) ? 1 : 0);
        d.addProperty("collectcount", count(a, "collectors"));
        d.addProperty("commentcount", commentsOf(a.get("id").getAsInt()).size());
        d.addProperty("likecount", count(a, "likers"));
        d.addProperty("hitcount", count(a, "haters"));
        d.addProperty("haslike", has(a, "likers", me) ? 1 : 0);
        d.addProperty("hashit", has(a, "haters", me) ? 1 : 0);
        d.add("images", a.getAsJsonArray("images").deepCopy());
        d.add("comments", commentPage(call, a.get("id").getAsInt(), 1, Math.max(1, call.intParam("num", 10))));
        return BackendServer.ok(d);
    }

    private synchronized Object commentList(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject a = find("answers", "id", call.param("answerid"));
        if (a == null) {
            return BackendServer.fail(2, "The answer no longer exists");
        }
        return BackendServer.ok(commentPage(call, a.get("id").getAsInt(), Math.max(1, call.intParam("page", 1)),
                Math.max(1, call.intParam("num", 10))));
    }

    private synchronized Object addComment(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject a = find("answers", "id", call.param("answerid"));
        if (a == null) {
            return BackendServer.fail(2, "The answer no longer exists");
        }
        String text = call.param("comment") == null ? "" : call.param("comment").trim();
        if (text.isEmpty()) {
            return BackendServer.fail(1, "Write your comment first");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId());
        c.addProperty("answerid", a.get("id").getAsInt());
        c.addProperty("userid", userId(call));
        c.addProperty("comment", text);
        c.addProperty("isanonymous", call.intParam("isanonymous", 0) == 1 ? 1 : 0);
        c.addProperty("atuserid", call.param("atuserid") == null ? "" : call.param("atuserid"));
        c.addProperty("commentid", call.intParam("commentid", 0));
        c.addProperty("commtime", now());
        c.add("likers", new JsonArray());
        c.add("haters", new JsonArray());
        list("comments").add(c);
        return BackendServer.ok(null);
    }

    private synchronized Object deleteComment(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject c = find("comments", "id", call.param("commentid"));
        if (c == null) {
            return BackendServer.fail(2, "The comment no longer exists");
        }
        if (!c.get("userid").getAsString().equals(userId(call))) {
            return BackendServer.fail(3, "Only its author can delete a comment");
        }
        list("comments").remove(c);
        return BackendServer.ok(null);
    }

    /** Like, dislike or collect (and undo) an answer or a comment. */
    private synchronized Object mark(BackendServer.Call call, String list, String idParam, String ids, boolean on) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject o = find(list, "id", call.param(idParam));
        if (o == null) {
            return BackendServer.fail(2, "It no longer exists");
        }
        return setMember(o, ids, userId(call), on);
    }

    // ---- the user's own

    private synchronized Object myQuestions(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String me = userId(call);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : newestFirst(list("questions"), q -> q.get("userid").getAsString().equals(me))) {
            rows.add(questionRow(q));
        }
        return BackendServer.ok(page(call, rows));
    }

    private synchronized Object myFollows(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String me = userId(call);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : newestFirst(list("questions"), q -> has(q, "followers", me))) {
            rows.add(questionRow(q));
        }
        return BackendServer.ok(page(call, rows));
    }

    /** An answer with its question's title (MyAnswerModel and MyFavoriteModel rows). */
    private JsonObject ownAnswerRow(JsonObject a) {
        JsonObject q = find("questions", "questionid", a.get("questionid").getAsString());
        JsonObject row = new JsonObject();
        row.addProperty("id", a.get("id").getAsInt());
        row.addProperty("title", q == null ? "" : q.get("title").getAsString());
        putAuthor(row, a);
        row.addProperty("answer", a.get("answer").getAsString());
        row.addProperty("updatetime", a.get("updatetime").getAsString());
        row.addProperty("likecount", count(a, "likers"));
        row.addProperty("commentcount", commentsOf(a.get("id").getAsInt()).size());
        return row;
    }

    private synchronized Object myAnswers(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String me = userId(call);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : newestFirst(list("answers"), a -> a.get("userid").getAsString().equals(me))) {
            rows.add(ownAnswerRow(a));
        }
        return BackendServer.ok(page(call, rows));
    }

    private synchronized Object myCollections(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String me = userId(call);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : newestFirst(list("answers"), a -> has(a, "collectors", me))) {
            rows.add(ownAnswerRow(a));
        }
        return BackendServer.ok(page(call, rows));
    }

    // ---- drafts and reports

    private synchronized Object myDrafts(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String me = userId(call);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : newestFirst(list("drafts"), d -> d.get("userid").getAsString().equals(me))) {
            JsonObject q = find("questions", "questionid", d.get("questionid").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("id", d.get("id").getAsInt());
            row.addProperty("questionid", d.get("questionid").getAsInt());
            row.addProperty("title", q == null ? "" : q.get("title").getAsString());
            row.addProperty("answer", d.get("answer").getAsString());
            row.addProperty("addtime", d.get("addtime").getAsString());
            rows.add(row);
        }
        return BackendServer.ok(page(call, rows));
    }

    private synchronized Object draftDetail(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject d = find("drafts", "id", call.param("draftid"));
        if (d == null || !d.get("userid").getAsString().equals(userId(call))) {
            return BackendServer.fail(2, "The draft no longer exists");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", d.get("id").getAsInt());
        row.addProperty("questionid", d.get("questionid").getAsInt());
        row.addProperty("answer", d.get("answer").getAsString());
        row.addProperty("isanonymous", d.get("isanonymous").getAsInt());
        row.add("images", d.getAsJsonArray("images").deepCopy());
        return BackendServer.ok(row);
    }

    /** One draft per user and question: saving again replaces it. */
    private synchronized Object saveDraft(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject q = find("questions", "questionid", call.param("questionid"));
        if (q == null) {
            return BackendServer.fail(2, "The question no longer exists");
        }
        JsonArray images = images(call.param("images"));
        if (images == null) {
            return BackendServer.fail(1, "At most " + MAX_IMAGES + " images");
        }
        String me = userId(call);
        JsonObject d = draftOf(me, q.get("questionid").getAsInt());
        if (d == null) {
            d = new JsonObject();
            d.addProperty("id", nextId());
            d.addProperty("questionid", q.get("questionid").getAsInt());
            d.addProperty("userid", me);
            list("drafts").add(d);
        }
        d.addProperty("answer", call.param("answer") == null ? "" : call.param("answer").trim());
        d.addProperty("isanonymous", call.intParam("isanonymous", 0) == 1 ? 1 : 0);
        d.add("images", images);
        d.addProperty("addtime", now());
        return BackendServer.ok(null);
    }

    private synchronized Object deleteDraft(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject d = find("drafts", "id", call.param("draftid"));
        if (d == null || !d.get("userid").getAsString().equals(userId(call))) {
            return BackendServer.fail(2, "The draft no longer exists");
        }
        list("drafts").remove(d);
        return BackendServer.ok(null);
    }

    /** type 20 a question, 21 an answer, 22 a comment. */
    private synchronized Object report(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        int type = call.intParam("type", 0);
        String reason = call.param("reason") == null ? "" : call.param("reason").trim();
        JsonObject target = type == 20 ? find("questions", "questionid", call.param("businessid"))
                : type == 21 ? find("answers", "id", call.param("businessid"))
                : type == 22 ? find("comments", "id", call.param("businessid")) : null;
        if (target == null) {
            return BackendServer.fail(2, "It no longer exists");
        }
        if (reason.isEmpty()) {
            return BackendServer.fail(1, "Give a reason");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId());
        r.addProperty("type", type);
        r.addProperty("businessid", call.intParam("businessid", 0));
        r.addProperty("reason", reason);
        r.addProperty("userid", userId(call));
        list("reports").add(r);
        return BackendServer.ok(null);
    }

    // ---- shared pages

    private synchronized Object questionPage(BackendServer.Call call) {
        JsonObject q = find("questions", "questionid", call.param("questionid"));
        if (q == null) {
            return TeacherHomeModule.page("Question", "This question no longer exists.");
        }
        return TeacherHomeModule.page(q.get("title").getAsString(), q.get("desc").getAsString() + " ("
                + answersOf(q.get("questionid").getAsInt()).size() + " answers)");
    }

    private synchronized Object answerPage(BackendServer.Call call) {
        JsonObject a = find("answers", "id", call.param("answerid"));
        if (a == null) {
            return TeacherHomeModule.page("Answer", "This answer no longer exists.");
        }
        JsonObject q = find("questions", "questionid", a.get("questionid").getAsString());
        return TeacherHomeModule.page(q == null ? "Answer" : q.get("title").getAsString(), a.get("answer").getAsString());
    }
}
