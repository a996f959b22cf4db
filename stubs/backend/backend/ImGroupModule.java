/*
 * Stand-in for the school's backend server: the IM calls of the IM module
 * (com.galrerex.miido.im.group.ImGroupService): whether a group is a class's group, quitting and
 * dismissing groups, the group a user opens with another (a parent, a colleague, customer service)
 * and friendship requests. The groups the school keeps are in data.json "imGroups" (a class's group
 * has the class's id). As the school's server does through the IM's server-side interface, it keeps
 * the IM cloud's groups and friends in step with its own (IMCloud.server* and makeFriends).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.imsdk.IMCloud;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ImGroupModule {

    private static final ScheduledExecutorService LATER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-server-calls");
        t.setDaemon(true);
        return t;
    });

    private final BackendServer server;

    ImGroupModule(BackendServer server) {
        this.server = server;
        server.route("api/check-teacher-class", this::checkTeacherClass);
        server.route("api/quit-group", this::quitGroup);
        server.route("api/destroy-group", this::destroyGroup);
        server.route("api/create-temp-group", this::tempGroup);
        server.route("api/add-friend", this::addFriend);
    }

    private static Object relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    private static String me(BackendServer.Call call) {
        return call.user.account.get("userId").getAsString();
    }

    static JsonObject group(Store store, String groupId) {
        for (JsonElement e : store.list("imGroups")) {
            if (e.getAsJsonObject().get("groupId").getAsString().equals(groupId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the user teaches the class of that id. */
    static boolean teaches(Store store, String userId, String classId) {
        for (JsonElement e : store.list("teachers")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("userId").getAsString().equals(userId)) {
                return t.getAsJsonArray("classIds").contains(new JsonPrimitive(classId));
            }
        }
        return false;
    }

    /**
     * A teacher enters the group of a class they teach (a principal, any class's) (SchoolApi.addGroupMember, ApiUrls2.enterGroupUrl:
     * groupid is the class id, userid the teacher): made a member if not one yet; answers the group id.
     */
    static Object enterGroup(Store store, BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String userId = call.param("userid");
        JsonObject group = group(store, String.valueOf(call.param("groupid")));
        if (!me(call).equals(userId)) {
            return BackendServer.fail(1, "Unknown user");
        }
        int role = call.user.account.get("role").getAsInt();
        // The school's principals (role 1 or 2) enter any class's group, as they see any class's page.
        if (group == null || !group.has("classId")
                || !(teaches(store, userId, group.get("classId").getAsString()) || role == 1 || role == 2)) {
            return BackendServer.fail(1, "You do not teach this class");
        }
        JsonArray members = group.getAsJsonArray("members");
        if (!members.contains(new JsonPrimitive(userId))) {
            members.add(userId);
        }
        syncToIm(store, group);
        return BackendServer.ok(group.get("groupId").getAsString());
    }

    /** Keeps the IM cloud's group in step with the school's: made if unknown, with every member. */
    static void syncToIm(Store store, JsonObject group) {
        String name = group.get("groupId").getAsString();
        if (group.has("classId")) {
            for (JsonElement e : store.list("classes")) {
                if (e.getAsJsonObject().get("classId").equals(group.get("classId"))) {
                    name = e.getAsJsonObject().get("className").getAsString();
                }
            }
        } else if (group.has("name")) {
            name = group.get("name").getAsString();
        }
        List<String> members = new ArrayList<>();
        for (JsonElement m : group.getAsJsonArray("members")) {
            members.add(m.getAsString());
        }
        IMCloud.get().serverAddMembers(group.get("groupId").getAsString(), name, group.get("owner").getAsString(), members);
    }

    /** "1" when the group is the group of a class the caller teaches, else "0" (BaseModelString). */
    private Object checkTeacherClass(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject group = group(server.store, String.valueOf(call.param("classid")));
        boolean teacherClass = group != null && group.has("classId") && teaches(server.store, me(call), group.get("classId").getAsString());
        return BackendServer.ok(teacherClass ? "1" : "0");
    }

    /** A member other than the owner leaves the group. */
    private Object quitGroup(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String userId = call.param("userid");
        JsonObject group = group(server.store, String.valueOf(call.param("groupid")));
        if (!me(call).equals(userId)) {
            return BackendServer.fail(1, "Unknown user");
        }
        if (group == null) {
            // A group the users made in the IM themselves (a discussion group): the IM keeps it.
            String id = String.valueOf(call.param("groupid"));
            List<String> members = IMCloud.get().serverMembers(id);
            if (members == null || !members.contains(userId)) {
                return BackendServer.fail(1, "You are not in this group");
            }
            if (userId.equals(IMCloud.get().serverOwner(id))) {
                return BackendServer.fail(1, "The group's owner cannot quit it");
            }
            IMCloud.get().serverRemoveMember(id, userId);
            return BackendServer.ok(null);
        }
        if (!group.getAsJsonArray("members").contains(new JsonPrimitive(userId))) {
            return BackendServer.fail(1, "You are not in this group");
        }
        if (userId.equals(group.get("owner").getAsString())) {
            return BackendServer.fail(1, "The group's owner cannot quit it");
        }
        group.getAsJsonArray("members").remove(new JsonPrimitive(userId));
        IMCloud.get().serverRemoveMember(group.get("groupId").getAsString(), userId);
        return BackendServer.ok(null);
    }

    /** The owner dismisses a group; a class's group stays as long as the class. */
    private Object destroyGroup(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject group = group(server.store, String.valueOf(call.param("groupid")));
        if (group == null) {
            // A group made in the IM: its owner may dismiss it.
            String id = String.valueOf(call.param("groupid"));
            String owner = IMCloud.get().serverOwner(id);
            if (owner == null) {
                return BackendServer.fail(1, "No such group");
            }
            if (!owner.equals(me(call))) {
                return BackendServer.fail(1, "Only the owner may dismiss this group");
            }
            IMCloud.get().serverDismiss(id);
            return BackendServer.ok(null);
        }
        if (!me(call).equals(group.get("owner").getAsString()) || group.has("classId")) {
            return BackendServer.fail(1, "Only the owner may dismiss this group");
        }
        server.store.list("imGroups").remove(group);
        IMCloud.get().serverDismiss(group.get("groupId").getAsString());
        return BackendServer.ok(null);
    }

    /** The group of the user and another (serviceid; without it, the school's customer service): made once, then the same. */
    private Object tempGroup(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String userId = call.param("userid");
        if (!me(call).equals(userId)) {
            return BackendServer.fail(1, "Unknown user");
        }
        String other = call.param("serviceid");
        if (other == null) {
            JsonArray agents = server.store.data.getAsJsonObject("customerService").getAsJsonArray("agents");
            if (agents.size() == 0) {
                return BackendServer.fail(1, "No customer service is on duty");
            }
            other = agents.get(Math.floorMod(userId.hashCode(), agents.size())).getAsString();
        }
        if (other.equals(userId)) {
            return BackendServer.fail(1, "Choose someone else");
        }
        String id = "temp-" + (userId.compareTo(other) < 0 ? userId + "-" + other : other + "-" + userId);
        JsonObject group = group(server.store, id);
        if (group == null) {
            group = new JsonObject();
            group.addProperty("groupId", id);
            group.addProperty("owner", userId);
            JsonArray members = new JsonArray();
            members.add(userId);
            members.add(other);
            group.add("members", members);
            server.store.list("imGroups").add(group);
        }
        syncToIm(server.store, group);
        return BackendServer.ok(id);
    }

    /**
     * ownid asks to become targetid's friend (client 1: a teacher); the school's server makes the two
     * friends in the IM cloud, which tells the app.
     */
    private Object addFriend(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String own = call.param("ownid");
        String target = call.param("targetid");
        if (!me(call).equals(own)) {
            return BackendServer.fail(1, "Unknown user");
        }
        if (target == null || target.isEmpty() || target.equals(own)) {
            return BackendServer.fail(1, "Choose someone else");
        }
        JsonArray friends = server.store.list("imFriends");
        for (JsonElement e : friends) {
            JsonObject f = e.getAsJsonObject();
            if ((f.get("a").getAsString().equals(own) && f.get("b").getAsString().equals(target))
                    || (f.get("a").getAsString().equals(target) && f.get("b").getAsString().equals(own))) {
                return BackendServer.ok(null);
            }
        }
        JsonObject pair = new JsonObject();
        pair.addProperty("a", own);
        pair.addProperty("b", target);
        friends.add(pair);
        // The IM's server-side call goes out after the answer, as the school's server queues it.
        LATER.schedule(() -> IMCloud.get().makeFriends(own, target), 1, TimeUnit.SECONDS);
        return BackendServer.ok(null);
    }
}
