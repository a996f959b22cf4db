/*
 * Stand-in for the school's backend server: the association (club) calls, ASSOCIATION module
 * (com.galrerex.miido.association.api.AssociationApi): the feed of this school's and other
 * schools' associations, an association with its posts by term, likes, follows, publishing and
 * deleting posts. Data: "associations" (id, name, schoolId, schoolname, image, content, creater,
 * managerIds, followers, seen {userId: last post id seen}), "associationPosts" (id, communityid,
 * content, images, video, coverimg, sourcetype, likedBy, addtime, schoolterm, termName,
 * createUserId) and "associationTerm" (the current term: id, name).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AssociationModule {

    /** Posts in a feed page and in a term's page. */
    static final int PAGE = 10;

    private final BackendServer server;

    AssociationModule(BackendServer server) {
        this.server = server;
        server.route("api/commity-main", this::main);
        server.route("api/outside-commity", this::outside);
        server.route("api/like-article", call -> like(call, true));
        server.route("api/cancel-like-article", call -> like(call, false));
        server.route("api/commity-info", this::info);
        server.route("api/this-term-more", call -> termMore(call, true));
        server.route("api/other-term-more", call -> termMore(call, false));
        server.route("api/school-commity", this::schools);
        server.route("api/school-commity-more", this::schoolPosts);
        server.route("api/sub-commity", call -> follow(call, true));
        server.route("api/un-sub-commity", call -> follow(call, false));
        server.route("api/article-info", this::article);
        server.route("api/save-article", this::save);
        server.route("api/del-article", this::delete);
    }

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    private static String userId(BackendServer.Call call) {
        return call.user.account.get("userId").getAsString();
    }

    private String ownSchool() {
        return server.store.data.getAsJsonObject("school").get("schoolId").getAsString();
    }

    private JsonObject association(int id) {
        for (JsonElement a : server.store.list("associations")) {
            if (a.getAsJsonObject().get("id").getAsInt() == id) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject post(int id) {
        for (JsonElement p : server.store.list("associationPosts")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** The posts of the associations that pass, newest first. */
    private List<JsonObject> posts(java.util.function.Predicate<JsonObject> ofAssociation) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement p : server.store.list("associationPosts")) {
            JsonObject a = association(p.getAsJsonObject().get("communityid").getAsInt());
            if (a != null && ofAssociation.test(a)) {
                posts.add(p.getAsJsonObject());
            }
        }
        posts.sort((x, y) -> Integer.compare(y.get("id").getAsInt(), x.get("id").getAsInt()));
        return posts;
    }

    private static boolean has(JsonObject o, String list, String value) {
        return o.has(list) && o.getAsJsonArray(list).contains(new JsonPrimitive(value));
    }

    /** A post as the app lists it (AssociationInfoVo), with the association's name and image and the caller's like. */
    private JsonObject row(JsonObject post, String userId) {
        JsonObject a = association(post.get("communityid").getAsInt());
        JsonObject row = post.deepCopy();
        row.remove("likedBy");
        row.addProperty("name", a.get("name").getAsString());
        row.addProperty("schoolname", a.get("schoolname").getAsString());
        row.addProperty("image", a.get("image").getAsString());
        row.addProperty("haslike", has(post, "likedBy", userId) ? 1 : 0);
        row.addProperty("likecount", post.has("likedBy") ? post.getAsJsonArray("likedBy").size() : 0);
        return row;
    }

    private JsonArray rows(List<JsonObject> posts, int from, int to, String userId) {
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(posts.size(), to); i++) {
            rows.add(row(posts.get(i), userId));
        }
        return rows;
    }

    private int lastPostId(int communityId) {
        int last = 0;
        for (JsonElement p : server.store.list("associationPosts")) {
            if (p.getAsJsonObject().get("communityid").getAsInt() == communityId) {
                last = Math.max(last, p.getAsJsonObject().get("id").getAsInt());
            }
        }
        return last;
    }

    /** The feed (AssociationMainVo): followed associations, the newest post of each of this school's, page 0 of the others'. */
    private Object main(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String me = userId(call);
        JsonArray mysub = new JsonArray();
        JsonArray schoolCommity = new JsonArray();
        for (JsonElement e : server.store.list("associations")) {
            JsonObject a = e.getAsJsonObject();
            if (has(a, "followers", me)) {
                JsonObject sub = new JsonObject();
                sub.addProperty("id", a.get("id").getAsInt());
                sub.addProperty("name", a.get("name").getAsString());
                sub.addProperty("schoolName", a.get("schoolname").getAsString());
                sub.addProperty("image", a.get("image").getAsString());
                int seen = a.has("seen") && a.getAsJsonObject("seen").has(me) ? a.getAsJsonObject("seen").get(me).getAsInt() : 0;
                sub.addProperty("hasnew", lastPostId(a.get("id").getAsInt()) > seen ? 1 : 0);
                mysub.add(sub);
            }
            if (a.get("schoolId").getAsString().equals(ownSchool())) {
                List<JsonObject> own = posts(x -> x == a);
                if (!own.isEmpty()) {
                    schoolCommity.add(row(own.get(0), me));
                }
            }
        }
        JsonObject outside = new JsonObject();
        outside.add("list", rows(outsidePosts(), 0, PAGE, me));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("mysub", mysub);
        info.put("schoolCommity", schoolCommity);
        info.put("outsideCommity", outside);
        return BackendServer.ok(info);
    }

    private List<JsonObject> outsidePosts() {
        String own = ownSchool();
        return posts(a -> !a.get("schoolId").getAsString().equals(own));
    }

    /** A page of the other schools' posts; page 0 is the one the feed itself carries. */
    private Object outside(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        int page = Math.max(0, call.intParam("page", 0));
        JsonObject list = new JsonObject();
        list.add("list", rows(outsidePosts(), page * PAGE, (page + 1) * PAGE, userId(call)));
        return BackendServer.ok(list);
    }

    private Object like(BackendServer.Call call, boolean like) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject post = post(call.intParam("articleid", -1));
        if (post == null) {
            return BackendServer.fail(1, "The post was deleted");
        }
        if (!post.has("likedBy")) {
            post.add("likedBy", new JsonArray());
        }
        JsonPrimitive me = new JsonPrimitive(userId(call));
        if (like && !post.getAsJsonArray("likedBy").contains(me)) {
            post.getAsJsonArray("likedBy").add(me);
        } else if (!like) {
            post.getAsJsonArray("likedBy").remove(me);
        }
        return BackendServer.ok(post.getAsJsonArray("likedBy").size());
    }

    private String currentTerm() {
        return server.store.data.getAsJsonObject("associationTerm").get("id").getAsString();
    }

    /** One page of posts (AssociationSchoolListVo): list, pageNumber, lastPage. Pages count from 1. */
    private JsonObject page(List<JsonObject> posts, int page, String userId) {
        JsonObject p = new JsonObject();
        p.add("list", rows(posts, (page - 1) * PAGE, page * PAGE, userId));
        p.addProperty("pageNumber", page);
        p.addProperty("lastPage", page * PAGE >= posts.size());
        return p;
    }

    /** An association (AssociationSchoolDetail): its record, the first page of this term's posts, the newest post of each earlier term. */
    private Object info(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject a = association(call.intParam("commityid", -1));
        if (a == null) {
            return BackendServer.fail(1, "This association no longer exists");
        }
        String me = userId(call);
        if (!a.has("seen")) {
            a.add("seen", new JsonObject());
        }
        a.getAsJsonObject("seen").addProperty(me, lastPostId(a.get("id").getAsInt()));
        JsonObject community = new JsonObject();
        community.addProperty("name", a.get("name").getAsString());
        community.addProperty("schoolname", a.get("schoolname").getAsString());
        community.addProperty("image", a.get("image").getAsString());
        community.addProperty("content", a.get("content").getAsString());
        community.addProperty("issub", has(a, "followers", me) ? 1 : 0);
        community.addProperty("creater", a.get("creater").getAsString());
        community.addProperty("managerid", String.join(",", strings(a.getAsJsonArray("managerIds"))));
        String term = currentTerm();
        List<JsonObject> thisTerm = posts(x -> x == a);
        thisTerm.removeIf(p -> !p.get("schoolterm").getAsString().equals(term));
        List<JsonObject> earlier = new ArrayList<>();
        List<String> terms = new ArrayList<>();
        for (JsonObject p : posts(x -> x == a)) {
            String t = p.get("schoolterm").getAsString();
            if (!t.equals(term) && !terms.contains(t)) {
                terms.add(t);
                earlier.add(p);
            }
        }
        JsonObject otherTerm = new JsonObject();
        otherTerm.add("list", rows(earlier, 0, earlier.size(), me));
        otherTerm.addProperty("pageNumber", 1);
        otherTerm.addProperty("lastPage", true);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("community", community);
        info.put("thisTerm", page(thisTerm, 1, me));
        info.put("otherTerm", otherTerm);
        return BackendServer.ok(info);
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    /** A later page of this term's posts, or of an earlier term's (schoolterm). */
    private Object termMore(BackendServer.Call call, boolean thisTerm) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject a = association(call.intParam("commityid", -1));
        if (a == null) {
            return BackendServer.fail(1, "This association no longer exists");
        }
        String term = thisTerm ? currentTerm() : call.param("schoolterm");
        List<JsonObject> posts = posts(x -> x == a);
        posts.removeIf(p -> !p.get("schoolterm").getAsString().equals(term));
        if (!thisTerm) {
            // The term's newest post is already shown under the term's title.
            if (!posts.isEmpty()) {
                posts.remove(0);
            }
        }
        return BackendServer.ok(page(posts, Math.max(1, call.intParam("page", 1)), userId(call)));
    }

    /** The schools that have associations (AsscociationCommitySchoolVo), this school first. */
    private Object schools(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        List<String> ids = new ArrayList<>();
        JsonArray school = new JsonArray();
        ids.add(ownSchool());
        for (JsonElement e : server.store.list("associations")) {
            String id = e.getAsJsonObject().get("schoolId").getAsString();
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        for (String id : ids) {
            for (JsonElement e : server.store.list("associations")) {
                if (e.getAsJsonObject().get("schoolId").getAsString().equals(id)) {
                    JsonObject s = new JsonObject();
                    s.addProperty("schoolid", id);
                    s.addProperty("schoolname", e.getAsJsonObject().get("schoolname").getAsString());
                    school.add(s);
                    break;
                }
            }
        }
        JsonObject info = new JsonObject();
        info.add("school", school);
        return BackendServer.ok(info);
    }

    /** A page of the posts of one school's associations. */
    private Object schoolPosts(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String school = call.param("schoolid");
        if (school == null) {
            return BackendServer.fail(1, "No school given");
        }
        List<JsonObject> posts = posts(a -> a.get("schoolId").getAsString().equals(school));
        return BackendServer.ok(page(posts, Math.max(1, call.intParam("page", 1)), userId(call)));
    }

    private Object follow(BackendServer.Call call, boolean follow) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject a = association(call.intParam("commityid", -1));
        if (a == null) {
            return BackendServer.fail(1, "This association no longer exists");
        }
        if (!a.has("followers")) {
            a.add("followers", new JsonArray());
        }
        JsonPrimitive me = new JsonPrimitive(userId(call));
        if (follow && !a.getAsJsonArray("followers").contains(me)) {
            a.getAsJsonArray("followers").add(me);
        } else if (!follow) {
            a.getAsJsonArray("followers").remove(me);
        }
        return BackendServer.ok(a.getAsJsonArray("followers").size());
    }

    /** One post (AssociationDetailVo). */
    private Object article(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject post = post(call.intParam("articleid", -1));
        if (post == null) {
            return BackendServer.fail(1, "The post was deleted");
        }
        return BackendServer.ok(row(post, userId(call)));
    }

    private boolean manages(JsonObject a, BackendServer.Call call) {
        return has(a, "managerIds", userId(call));
    }

    /** A manager's new post: text, images (comma-joined addresses) or a video id. */
    private Object save(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject a = association(call.intParam("communityid", -1));
        if (a == null) {
            return BackendServer.fail(1, "This association no longer exists");
        }
        if (!manages(a, call)) {
            return BackendServer.fail(1, "Only the association's managers can post");
        }
        String content = call.param("content");
        String images = call.param("images");
        String video = call.param("video");
        if ((content == null || content.trim().isEmpty()) && images == null && video == null) {
            return BackendServer.fail(1, "The post is empty");
        }
        int id = 700;
        for (JsonElement p : server.store.list("associationPosts")) {
            id = Math.max(id, p.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", id + 1);
        post.addProperty("communityid", a.get("id").getAsInt());
        post.addProperty("content", content == null ? "" : content);
        JsonArray pics = new JsonArray();
        if (images != null) {
            for (String url : images.split(",")) {
                pics.add(url);
            }
        }
        post.add("images", pics);
        post.addProperty("video", video == null ? "" : video);
        post.addProperty("coverimg", "");
        post.addProperty("sourcetype", video != null ? 2 : images != null ? 1 : 0);
        post.add("likedBy", new JsonArray());
        post.addProperty("addtime", LocalDate.now().toString());
        JsonObject term = server.store.data.getAsJsonObject("associationTerm");
        post.addProperty("schoolterm", term.get("id").getAsString());
        post.addProperty("termName", term.get("name").getAsString());
        post.addProperty("createUserId", userId(call));
        server.store.list("associationPosts").add(post);
        return BackendServer.ok(id + 1);
    }

    /** A manager deletes a post of the association. */
    private Object delete(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject post = post(call.intParam("articleid", -1));
        if (post == null) {
            return BackendServer.fail(1, "The post was deleted");
        }
        if (!manages(association(post.get("communityid").getAsInt()), call)) {
            return BackendServer.fail(1, "Only the association's managers can delete posts");
        }
        server.store.list("associationPosts").remove(post);
        return BackendServer.ok(post.get("id").getAsInt());
    }
}
