/*
 * Stand-in for the school's backend server: the device calls of the MIIDO module
 * (com.garrelor.miido.api.MiidoApi) on the Miido watches of "miidoDevices" (each bound to a pupil,
 * with its guardians: role 1 main, 2 sub): remote control (lost mode, phone-book visibility,
 * watering, do-not-disturb), a pupil's guardians for the pupil's teachers (the school's
 * "guardians": the first of a pupil is the main one), the WiFi signals that mark a safe area, and
 * the helpers the other device modules share.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class MiidoModule {

    private final Store store;
    private final BackendServer server;

    MiidoModule(BackendServer server) {
        this.server = server;
        store = server.store;
        server.route("api2/remote-control-paras", this::remoteParas);
        server.route("api2/set-device-mode", this::setMode);
        server.route("api2/set-device-show-guardian-phone", call -> setRemote(call, "MiidoId", "Show", "showPhoneNum"));
        server.route("api2/set-bean-water-avoid-disturbing", call -> setRemote(call, "miidoid", "use", "beanWater"));
        server.route("api2/set-avoid-disturbing", this::setDnd);
        server.route("api2/add-student-pupil", this::bindPupil);
        server.route("api2/pupil-guardians", this::guardians);
        server.route("api2/student-info-detail", this::pupilOfDevice);
        server.route("api2/check-second-guardian", this::checkSecondGuardian);
        server.route("api2/add-second-guardian", this::addSecondGuardian);
        server.route("api2/remove-pupil", this::removeGuardian);
        server.route("api2/set-school-interaction", this::setSchoolInteraction);
        server.route("api2/set-reject-warning", this::setRejectWarning);
        server.route("api2/device-wifi-list", this::wifiList);
        server.route("api2/device-wifi-add", call -> saveWifi(call, false));
        server.route("api2/device-wifi-update", call -> saveWifi(call, true));
        server.route("api2/device-wifi-delete", this::deleteWifi);
        server.route("api2/wifi-info", call -> wifiScan(call, call.param("MiidoId"), call.param("macs")));
        server.route("api2/wifi-info-task", call -> wifiScan(call, call.param("miidoid"), null));
        server.route("api2/friend-list", this::friends);
        server.route("api2/warning-area", this::areas);
        server.route("api2/warning-area-list", call -> saveArea(call, false));
        server.route("api2/warning-area-query", call -> saveArea(call, true));
        server.route("api2/warning-area-save", this::deleteArea);
        server.route("api2/move-friend-to-black-list", call -> moveFriend(call, "friends", "blacklist"));
        server.route("api2/remove-friend-from-black-list", call -> moveFriend(call, "blacklist", null));
        server.route("api2/limited-spike", this::offer);
        server.route("api2/miido-refund-state", this::refundState);
        server.route("api2/add-equipment-appointment", this::returnAppointment);
        server.route("api2/return-device", call -> TeacherHomeModule.page("Returning a device",
                "Rented devices are returned at the school office on weekdays: make an appointment in the app."));
        server.route("api2/miido-guardians", this::pupilGuardians);
    }

    // ---- shared by the device modules ----

    /** The device of that id, or null. */
    static JsonObject device(Store store, String miidoId) {
        if (miidoId == null) {
            return null;
        }
        for (JsonElement e : store.list("miidoDevices")) {
            if (miidoId.equals(e.getAsJsonObject().get("miidoId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's guardian entry on the device, or null when the user doesn't guard it. */
    static JsonObject guardian(JsonObject device, String userId) {
        for (JsonElement g : array(device, "guardians")) {
            if (userId.equals(g.getAsJsonObject().get("userId").getAsString())) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** The device of that id when the call's user is one of its guardians, else null. */
    static JsonObject guardedDevice(Store store, BackendServer.Call call, String miidoId) {
        if (call.user == null) {
            return null;
        }
        JsonObject device = device(store, miidoId);
        return device != null && guardian(device, HomeModule.userId(call)) != null ? device : null;
    }

    /** The device's list of that name, created empty when absent. */
    static JsonArray array(JsonObject owner, String name) {
        if (!owner.has(name)) {
            owner.add(name, new JsonArray());
        }
        return owner.getAsJsonArray(name);
    }

    /** The device's object of that name, created empty when absent. */
    static JsonObject object(JsonObject owner, String name) {
        if (!owner.has(name)) {
            owner.add(name, new JsonObject());
        }
        return owner.getAsJsonObject(name);
    }

    static void addGuardian(JsonObject device, String userId, int role, String relation) {
        JsonObject guardian = new JsonObject();
        guardian.addProperty("userId", userId);
        guardian.addProperty("role", role);
        guardian.addProperty("relation", relation);
        array(device, "guardians").add(guardian);
    }

    /** The user asks the device's main guardian to let them guard it too; answered in the main guardian's notifications. */
    static String requestGuardianship(JsonObject device, Store.User user, String relation) {
        JsonObject request = new JsonObject();
        request.addProperty("userId", user.account.get("userId").getAsString());
        request.addProperty("name", user.account.get("realName").getAsString());
        request.addProperty("phone", user.phone());
        request.addProperty("relation", relation);
        array(device, "guardianRequests").add(request);
        return "";
    }

    static Map<String, Object> noDevice(BackendServer.Call call) {
        return call.user == null ? HomeModule.relogin() : BackendServer.fail(1, "No such device");
    }

    /** A device setting only its main guardian may change: the device, or null. */
    private JsonObject mainGuardedDevice(BackendServer.Call call, String miidoId) {
        JsonObject device = guardedDevice(store, call, miidoId);
        return device != null && guardian(device, HomeModule.userId(call)).get("role").getAsInt() == 1 ? device : null;
    }

    private Map<String, Object> refused(BackendServer.Call call, String miidoId) {
        return guardedDevice(store, call, miidoId) == null ? noDevice(call) : BackendServer.fail(2, "Only the main guardian can do this");
    }

    // ---- remote control ----

    /** RemoteModel: lostStatus (4 lost), showPhoneNum, beanWater, dnd {use, start, end}. */
    private Object remoteParas(BackendServer.Call call) {
        JsonObject device = guardedDevice(store, call, call.param("miidoid"));
        if (device == null) {
            return noDevice(call);
        }
        JsonObject remote = object(device, "remote");
        JsonObject info = new JsonObject();
        info.addProperty("lostStatus", remote.has("lostStatus") ? remote.get("lostStatus").getAsInt() : 0);
        info.addProperty("showPhoneNum", remote.has("showPhoneNum") ? remote.get("showPhoneNum").getAsInt() : 1);
        info.addProperty("beanWater", remote.has("beanWater") ? remote.get("beanWater").getAsInt() : 0);
        JsonObject dnd = remote.has("dnd") ? remote.getAsJsonObject("dnd").deepCopy() : new JsonObject();
        if (!dnd.has("use")) {
            dnd.addProperty("use", 0);
            dnd.addProperty("start", "21:00");
            dnd.addProperty("end", "7:00");
        }
        info.add("dnd", dnd);
        return BackendServer.ok(info);
    }

    /** Mode 4 puts the device in lost mode, 0 back to normal. */
    private Object setMode(BackendServer.Call call) {
        String id = call.param("MiidoId");
        JsonObject device = mainGuardedDevice(call, id);
        if (device == null) {
            return refused(call, id);
        }
        String mode = call.param("Mode");
        if (!"0".equals(mode) && !"4".equals(mode)) {
            return BackendServer.fail(1, "Unknown mode");
        }
        object(device, "remote").addProperty("lostStatus", Integer.parseInt(mode));
        return BackendServer.ok(null);
    }

    /** An on/off remote setting (1 or 0) of the device. */
    private Object setRemote(BackendServer.Call call, String idParam, String valueParam, String field) {
        String id = call.param(idParam);
        JsonObject device = mainGuardedDevice(call, id);
        if (device == null) {
            return refused(call, id);
        }
        String value = call.param(valueParam);
        if (!"0".equals(value) && !"1".equals(value)) {
            return BackendServer.fail(1, valueParam + " must be 0 or 1");
        }
        object(device, "remote").addProperty(field, Integer.parseInt(value));
        return BackendServer.ok(null);
    }

    /** Do-not-disturb: on/off and its hours (H:mm). */
    private Object setDnd(BackendServer.Call call) {
        String id = call.param("userid");
        JsonObject device = mainGuardedDevice(call, id);
        if (device == null) {
            return refused(call, id);
        }
        String start = call.param("start");
        String end = call.param("end");
        String use = call.param("use");
        if (start == null || end == null || !start.matches("\\d{1,2}:\\d{2}") || !end.matches("\\d{1,2}:\\d{2}")
                || !("0".equals(use) || "1".equals(use))) {
            return BackendServer.fail(1, "start, end (H:mm) and use (0/1) are required");
        }
        JsonObject dnd = new JsonObject();
        dnd.addProperty("use", Integer.parseInt(use));
        dnd.addProperty("start", start);
        dnd.addProperty("end", end);
        object(device, "remote").add("dnd", dnd);
        return BackendServer.ok(null);
    }

    // ---- binding a pupil found by number ----

    /** BaseModelInteger: 1 bound as the pupil's main guardian, 0 asked its main guardian; 12 already bound. */
    private Object bindPupil(BackendServer.Call call) {
        if (call.user == null) {
            return HomeModule.relogin();
        }
        JsonObject device = device(store, call.param("UserId"));
        String role = call.param("Role");
        if (device == null || role == null || role.trim().isEmpty()) {
            return BackendServer.fail(1, "Pupil and relation are required");
        }
        String userId = HomeModule.userId(call);
        if (guardian(device, userId) != null) {
            return BackendServer.fail(12, "You are a guardian of this pupil already");
        }
        for (JsonElement g : array(device, "guardians")) {
            if (g.getAsJsonObject().get("role").getAsInt() == 1) {
                requestGuardianship(device, call.user, role.trim());
                return BackendServer.ok(0);
            }
        }
        addGuardian(device, userId, 1, role.trim());
        return BackendServer.ok(1);
    }

    // ---- guardians ----

    /** Name and phone of a user: an account of the app, else a guardian of the school's records. */
    static String[] person(Store store, String userId) {
        for (JsonElement a : store.list("accounts")) {
            if (a.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return new String[]{a.getAsJsonObject().get("realName").getAsString(), a.getAsJsonObject().get("phone").getAsString()};
            }
        }
        for (JsonElement g : store.list("guardians")) {
            if (g.getAsJsonObject().get("guardianId").getAsString().equals(userId)) {
                return new String[]{g.getAsJsonObject().get("name").getAsString(), g.getAsJsonObject().get("phone").getAsString()};
            }
        }
        return new String[]{"", ""};
    }

    private static JsonObject guardianRow(String userId, int type, String relation, String name, String phone, int schoolInteraction) {
        JsonObject row = new JsonObject();
        row.addProperty("friendUserID", userId);
        row.addProperty("friendUserType", 1);
        row.addProperty("friendUserName", name);
        row.addProperty("friendShipType", type);
        row.addProperty("friendShipName", relation);
        row.addProperty("friendPhoneNumber", phone);
        row.addProperty("useSchoolInteraction", schoolInteraction);
        return row;
    }

    /** GuardianshipModel: the device's guardians (1 main, 2 sub) and the requests waiting (4). */
    private Object guardians(BackendServer.Call call) {
        JsonObject device = guardedDevice(store, call, call.param("UserId"));
        if (device == null) {
            return noDevice(call);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : array(device, "guardians")) {
            JsonObject g = e.getAsJsonObject();
            String[] who = person(store, g.get("userId").getAsString());
            rows.add(guardianRow(g.get("userId").getAsString(), g.get("role").getAsInt(), g.get("relation").getAsString(), who[0], who[1],
                    g.has("useSchoolInteraction") ? g.get("useSchoolInteraction").getAsInt() : 1));
        }
        for (JsonElement e : array(device, "guardianRequests")) {
            JsonObject r = e.getAsJsonObject();
            rows.add(guardianRow(r.get("userId").getAsString(), 4, r.get("relation").getAsString(), r.get("name").getAsString(), r.get("phone").getAsString(), 1));
        }
        return BackendServer.ok(rows);
    }

    /**
     * A guardian leaves the device (userId the caller) or the main guardian removes a sub guardian
     * (userId theirs); a main guardian leaving takes every guardian off (SelfStatus 0) unless
     * NextMajorUserId names the one who takes over (then SelfStatus 1 keeps them as a sub guardian).
     */
    private Object removeGuardian(BackendServer.Call call) {
        JsonObject device = guardedDevice(store, call, call.param("miidoUserId"));
        if (device == null) {
            return noDevice(call);
        }
        String me = HomeModule.userId(call);
        String target = call.param("userId");
        JsonObject leaving = target == null ? null : guardian(device, target);
        boolean main = guardian(device, me).get("role").getAsInt() == 1;
        if (leaving == null || (!target.equals(me) && !main)) {
            return BackendServer.fail(2, "Only the main guardian can remove another guardian");
        }
        String next = call.param("NextMajorUserId");
        if (target.equals(me) && main) {
            if (next != null && guardian(device, next) != null && !next.equals(me)) {
                // Hands the main role over; SelfStatus 1 stays on as a sub guardian, 0 leaves.
                guardian(device, next).addProperty("role", 1);
                if ("1".equals(call.param("SelfStatus"))) {
                    leaving.addProperty("role", 2);
                } else {
                    array(device, "guardians").remove(leaving);
                }
            } else {
                array(device, "guardians").remove(leaving);
                if ("0".equals(call.param("SelfStatus"))) {
                    device.add("guardians", new JsonArray());
                    device.remove("guardianRequests");
                }
            }
        } else {
            array(device, "guardians").remove(leaving);
        }
        return BackendServer.ok(null);
    }

    /** The main guardian lets a guardian use the home-school features (1) or not (0). */
    private Object setSchoolInteraction(BackendServer.Call call) {
        String id = call.param("MiidoId");
        JsonObject device = mainGuardedDevice(call, id);
        if (device == null) {
            return refused(call, id);
        }
        JsonObject guardian = call.param("UserId") == null ? null : guardian(device, call.param("UserId"));
        String use = call.param("use");
        if (guardian == null || !("0".equals(use) || "1".equals(use))) {
            return BackendServer.fail(1, "A guardian of the device and use (0/1) are required");
        }
        guardian.addProperty("useSchoolInteraction", Integer.parseInt(use));
        return BackendServer.ok(null);
    }

    // ---- device settings and return ----

    /** The guardian's own switch (1 on, 0 off) for a kind of the device's alerts (0 area, 1 battery, 3 seeds, 4 reminders). */
    private Object setRejectWarning(BackendServer.Call call) {
        JsonObject device = guardedDevice(store, call, call.param("MiidoId"));
        if (device == null) {
            return noDevice(call);
        }
        String type = call.param("MessageType");
        String value = call.param("Switch");
        if (type == null || !type.matches("[0134]") || !("0".equals(value) || "1".equals(value))) {
            return BackendServer.fail(1, "MessageType (0, 1, 3, 4) and Switch (0/1) are required");
        }
        object(guardian(device, HomeModule.userId(call)), "alerts").addProperty(type, Integer.parseInt(value));
        return BackendServer.ok(null);
    }

    /** BuyFavorableModel: the device's buy-out offer ("offer" of the device), with the server's time; none: null. */
    private Object offer(BackendServer.Call call) {
        JsonObject device = guardedDevice(store, call, call.param("miidoid"));
        if (device == null) {
            return noDevice(call);
        }
        if (!device.has("offer")) {
            return BackendServer.ok(null);
        }
        JsonObject offer = device.getAsJsonObject("offer").deepCopy();
        offer.addProperty("systemtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        return BackendServer.ok(offer);
    }

    /** 3 while the device's return is being refunded, 1 once a return is booked, else 0. */
    private Object refundState(BackendServer.Call call) {
        JsonObject device = guardedDevice(store, call, call.param("miidoid"));
        if (device == null) {
            return noDevice(call);
        }
        return BackendServer.ok(device.has("refundState") ? device.get("refundState").getAsInt() : device.has("returnAppointment") ? 1 : 0);
    }

    /** Books the return of the device at the school office: a future weekday, yyyy-MM-dd HH:mm. */
    private Object returnAppointment(BackendServer.Call call) {
        String id = call.param("miidoid");
        JsonObject device = mainGuardedDevice(call, id);
        if (device == null) {
            return refused(call, id);
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setLenient(false);
        java.util.Calendar when = java.util.Calendar.getInstance();
        try {
            when.setTime(format.parse(call.param("appointmentattendtime")));
        } catch (Exception e) {
            return BackendServer.fail(1, "appointmentattendtime must be yyyy-MM-dd HH:mm");
        }
        int day = when.get(java.util.Calendar.DAY_OF_WEEK);
        if (day == java.util.Calendar.SATURDAY || day == java.util.Calendar.SUNDAY || when.getTimeInMillis() < System.currentTimeMillis()) {
            return BackendServer.fail(1, "Returns are taken on weekdays from now on");
        }
        JsonObject appointment = new JsonObject();
        appointment.addProperty("time", call.param("appointmentattendtime"));
        appointment.addProperty("mobile", call.param("appointmentmobile"));
        device.add("returnAppointment", appointment);
        return BackendServer.ok(null);
    }

    // ---- the device's WiFi networks ----

    /** WIFIModel: the networks the device joins by itself, as stored. */
    private Object wifiList(BackendServer.Call call) {
        JsonObject device = guardedDevice(store, call, call.param("Userid"));
        if (device == null) {
            return noDevice(call);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement w : array(device, "wifi")) {
            JsonObject row = w.getAsJsonObject().deepCopy();
            row.addProperty("userId", device.get("miidoId").getAsString());
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /** Adds a network (or changes the one of that id): name and password required, names unique on the device. */
    private Object saveWifi(BackendServer.Call call, boolean update) {
        JsonObject device = guardedDevice(store, call, call.param("Userid"));
        if (device == null) {
            return noDevice(call);
        }
        String name = call.param("Name");
        String password = call.param("Password");
        if (name == null || name.trim().isEmpty() || password == null || password.isEmpty()) {
            return BackendServer.fail(1, "Name and Password are required");
        }
        JsonObject wifi = null;
        for (JsonElement w : array(device, "wifi")) {
            JsonObject row = w.getAsJsonObject();
            if (update && row.get("id").getAsString().equals(call.param("id"))) {
                wifi = row;
            } else if (row.get("name").getAsString().equals(name.trim())) {
                return BackendServer.fail(1, "The device has this network already");
            }
        }
        if (update && wifi == null) {
            return BackendServer.fail(1, "No such network");
        }
        if (wifi == null) {
            wifi = new JsonObject();
            int next = 1;
            for (JsonElement w : array(device, "wifi")) {
                String id = w.getAsJsonObject().get("id").getAsString();
                next = Math.max(next, Integer.parseInt(id.substring(id.lastIndexOf('w') + 1)) + 1);
            }
            wifi.addProperty("id", device.get("miidoId").getAsString() + "-w" + next);
            wifi.addProperty("wMac", "");
            array(device, "wifi").add(wifi);
        }
        wifi.addProperty("name", name.trim());
        wifi.addProperty("passWord", password);
        return BackendServer.ok(null);
    }

    private Object deleteWifi(BackendServer.Call call) {
        if (call.user == null) {
            return HomeModule.relogin();
        }
        for (JsonElement d : store.list("miidoDevices")) {
            JsonObject device = d.getAsJsonObject();
            for (JsonElement w : array(device, "wifi")) {
                if (w.getAsJsonObject().get("id").getAsString().equals(call.param("id"))) {
                    if (guardian(device, HomeModule.userId(call)) == null) {
                        return noDevice(call);
                    }
                    array(device, "wifi").remove(w);
                    return BackendServer.ok(null);
                }
            }
        }
        return BackendServer.fail(1, "No such network");
    }

    /**
     * The WiFi signals that mark a safe area, kept in the device's "wifiScans" under the id an area
     * names as WifiRelId: those the phone found there ("bssid,signal,ssid|..."), or (macs null) those
     * the device reports, its joined networks of a known address.
     */
    private Object wifiScan(BackendServer.Call call, String miidoId, String macs) {
        JsonObject device = guardedDevice(store, call, miidoId);
        if (device == null) {
            return noDevice(call);
        }
        if (macs == null) {
            StringBuilder known = new StringBuilder();
            for (JsonElement w : array(device, "wifi")) {
                known.append('|').append(w.getAsJsonObject().get("wMac").getAsString()).append(",,").append(w.getAsJsonObject().get("name").getAsString());
            }
            macs = known.toString();
        }
        JsonArray signals = new JsonArray();
        for (String mac : macs.split("\\|")) {
            String[] f = mac.split(",", 3);
            if (f.length == 3 && !f[0].isEmpty() && !f[0].equals("null")) {
                JsonObject signal = new JsonObject();
                signal.addProperty("bssid", f[0]);
                signal.addProperty("signal", f[1]);
                signal.addProperty("ssid", f[2]);
                signals.add(signal);
            }
        }
        if (signals.size() == 0) {
            return BackendServer.fail(1, "No WiFi network was found");
        }
        JsonObject scan = new JsonObject();
        scan.addProperty("id", device.get("miidoId").getAsString() + "-s" + (array(device, "wifiScans").size() + 1));
        scan.add("signals", signals);
        scan.addProperty("connected", call.param("mmac") == null ? "" : call.param("mmac"));
        array(device, "wifiScans").add(scan);
        return BackendServer.ok(scan.get("id").getAsString());
    }

    // ---- the device's friends (other pupils' devices) and blacklist ----

    private JsonArray friendRows(JsonObject device, String list) {
        JsonArray rows = new JsonArray();
        for (JsonElement f : array(device, list)) {
            JsonObject friend = device(store, f.getAsJsonObject().get("miidoId").getAsString());
            if (friend == null) {
                continue;
            }
            String className = "";
            for (JsonElement st : store.list("students")) {
                if (st.getAsJsonObject().get("studentId").getAsString().equals(friend.get("studentId").getAsString())) {
                    for (JsonElement c : store.list("classes")) {
                        if (c.getAsJsonObject().get("classId").getAsString().equals(st.getAsJsonObject().get("classId").getAsString())) {
                            className = c.getAsJsonObject().get("className").getAsString();
                        }
                    }
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("friendUserID", friend.get("miidoId").getAsString());
            row.addProperty("friendUserType", 2);
            row.addProperty("friendUserName", friend.get("name").getAsString());
            row.addProperty("friendShipType", 3);
            row.addProperty("friendShipName", f.getAsJsonObject().get("nickname").getAsString());
            row.addProperty("friendPhoneNumber", friend.get("phone").getAsString());
            row.addProperty("schoolname", store.data.getAsJsonObject("school").get("schoolName").getAsString());
            row.addProperty("classname", className);
            rows.add(row);
        }
        return rows;
    }

    /** FriendsModel: the device's friends and its blacklist. */
    private Object friends(BackendServer.Call call) {
        JsonObject device = guardedDevice(store, call, call.param("miidoid"));
        if (device == null) {
            return noDevice(call);
        }
        JsonObject info = new JsonObject();
        info.add("friendList", friendRows(device, "friends"));
        info.add("blackList", friendRows(device, "blacklist"));
        return BackendServer.ok(info);
    }

    /** The main guardian moves a friend (FriendUserId) of the device (UserId) from one list to the other (null: deleted). */
    private Object moveFriend(BackendServer.Call call, String from, String to) {
        String id = call.param("UserId");
        JsonObject device = mainGuardedDevice(call, id);
        if (device == null) {
            return refused(call, id);
        }
        for (JsonElement f : array(device, from)) {
            if (f.getAsJsonObject().get("miidoId").getAsString().equals(call.param("FriendUserId"))) {
                array(device, from).remove(f);
                if (to != null) {
                    array(device, to).add(f);
                }
                return BackendServer.ok(null);
            }
        }
        return BackendServer.fail(1, "No such friend");
    }

    // ---- safe areas ----

    private static final String[] AREA_FIELDS = {"Name", "Address", "AddressName", "Shape", "ShapeType", "WarningType", "Catagory", "AreaType", "WifiRelId"};

    /** AreaModel: the device's safe areas, as stored. */
    private Object areas(BackendServer.Call call) {
        JsonObject device = guardedDevice(store, call, call.param("Userid"));
        if (device == null) {
            return noDevice(call);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement a : array(device, "areas")) {
            JsonObject row = a.getAsJsonObject().deepCopy();
            row.addProperty("UserId", device.get("miidoId").getAsString());
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /** Adds an area (or changes the one of that Id): a name, an address and a circle (Shape: CenterPoint, Radius in metres). */
    private Object saveArea(BackendServer.Call call, boolean update) {
        JsonObject device = guardedDevice(store, call, call.param("UserId"));
        if (device == null) {
            return noDevice(call);
        }
        String name = call.param("Name");
        String warning = call.param("WarningType");
        JsonObject shape;
        try {
            shape = com.google.gson.JsonParser.parseString(call.param("Shape")).getAsJsonObject();
        } catch (RuntimeException e) {
            shape = null;
        }
        if (name == null || name.trim().isEmpty() || call.param("Address") == null || call.param("Address").trim().isEmpty()
                || shape == null || !shape.has("CenterPoint") || !shape.has("Radius") || warning == null || !warning.matches("[0-3]")) {
            return BackendServer.fail(1, "Name, Address, Shape (CenterPoint, Radius) and WarningType (0-3) are required");
        }
        JsonObject area = null;
        if (update) {
            for (JsonElement a : array(device, "areas")) {
                if (a.getAsJsonObject().get("Id").getAsString().equals(call.param("Id"))) {
                    area = a.getAsJsonObject();
                }
            }
            if (area == null) {
                return BackendServer.fail(1, "No such area");
            }
        } else {
            area = new JsonObject();
            int next = 1;
            for (JsonElement a : array(device, "areas")) {
                String id = a.getAsJsonObject().get("Id").getAsString();
                next = Math.max(next, Integer.parseInt(id.substring(id.lastIndexOf('a') + 1)) + 1);
            }
            area.addProperty("Id", device.get("miidoId").getAsString() + "-a" + next);
            array(device, "areas").add(area);
        }
        for (String field : AREA_FIELDS) {
            String value = call.param(field);
            if (field.equals("ShapeType") || field.equals("WarningType") || field.equals("Catagory") || field.equals("AreaType")) {
                area.addProperty(field, value == null || value.isEmpty() ? 0 : Integer.parseInt(value));
            } else {
                area.addProperty(field, value == null ? "" : value.trim());
            }
        }
        return BackendServer.ok(null);
    }

    private Object deleteArea(BackendServer.Call call) {
        if (call.user == null) {
            return HomeModule.relogin();
        }
        for (JsonElement d : store.list("miidoDevices")) {
            JsonObject device = d.getAsJsonObject();
            for (JsonElement a : array(device, "areas")) {
                if (a.getAsJsonObject().get("Id").getAsString().equals(call.param("Id"))) {
                    if (guardian(device, HomeModule.userId(call)) == null) {
                        return noDevice(call);
                    }
                    array(device, "areas").remove(a);
                    return BackendServer.ok(null);
                }
            }
        }
        return BackendServer.fail(1, "No such area");
    }

    // ---- adding a second guardian by phone ----

    /** StudentInfoModel: the wearer's name, class and school. */
    private Object pupilOfDevice(BackendServer.Call call) {
        JsonObject device = guardedDevice(store, call, call.param("miidoid"));
        if (device == null) {
            return noDevice(call);
        }
        JsonObject info = new JsonObject();
        info.addProperty("name", device.get("name").getAsString());
        info.addProperty("classname", "");
        for (JsonElement st : store.list("students")) {
            if (st.getAsJsonObject().get("studentId").getAsString().equals(device.get("studentId").getAsString())) {
                for (JsonElement c : store.list("classes")) {
                    if (c.getAsJsonObject().get("classId").getAsString().equals(st.getAsJsonObject().get("classId").getAsString())) {
                        info.addProperty("classname", c.getAsJsonObject().get("className").getAsString());
                    }
                }
            }
        }
        info.addProperty("schoolname", store.data.getAsJsonObject("school").get("schoolName").getAsString());
        return BackendServer.ok(info);
    }

    /** The user of a phone number: an account of the app, a guardian of the school's records, or null. */
    private String userOfPhone(String phone) {
        for (JsonElement a : store.list("accounts")) {
            if (a.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return a.getAsJsonObject().get("userId").getAsString();
            }
        }
        for (JsonElement g : store.list("guardians")) {
            if (g.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return g.getAsJsonObject().get("guardianId").getAsString();
            }
        }
        return null;
    }

    private static boolean hasAccount(Store store, String phone) {
        return store.userByPhone(phone) != null;
    }

    /**
     * Checks the SMS code sent to the phone of the guardian to add (23 wrong, 10 a guardian of the
     * device already); datainfo 1 when the phone has an account of the app, 0 when not yet.
     */
    private Map<String, Object> checkPhoneCode(BackendServer.Call call, JsonObject device) {
        String phone = call.param("SecondGuardianPhoneNum");
        String code = call.param("Smscode");
        if (phone == null || code == null || !code.equals(server.user.smsCodes.get(phone))) {
            return BackendServer.fail(23, "Wrong verification code");
        }
        String userId = userOfPhone(phone);
        if (userId != null && guardian(device, userId) != null) {
            return BackendServer.fail(10, "This phone's owner guards the device already");
        }
        return BackendServer.ok(hasAccount(store, phone) ? "1" : "0");
    }

    private Object checkSecondGuardian(BackendServer.Call call) {
        String id = call.param("miidoId");
        JsonObject device = mainGuardedDevice(call, id);
        return device == null ? refused(call, id) : checkPhoneCode(call, device);
    }

    /** Adds the phone's owner as a sub guardian with the relation (Role) the main guardian chose. */
    private Object addSecondGuardian(BackendServer.Call call) {
        String id = call.param("miidoId");
        JsonObject device = mainGuardedDevice(call, id);
        if (device == null) {
            return refused(call, id);
        }
        Map<String, Object> checked = checkPhoneCode(call, device);
        String role = call.param("Role");
        if (!Integer.valueOf(0).equals(checked.get("code"))) {
            return checked;
        }
        if (role == null || role.trim().isEmpty()) {
            return BackendServer.fail(1, "Relation is required");
        }
        String phone = call.param("SecondGuardianPhoneNum");
        String userId = userOfPhone(phone);
        if (userId == null) {
            // A new user: the phone number is their login, the SMS code their first way in.
            userId = "p" + phone;
            JsonObject record = new JsonObject();
            record.addProperty("guardianId", userId);
            record.addProperty("name", "");
            record.addProperty("phone", phone);
            record.addProperty("relation", role.trim());
            record.addProperty("studentId", device.get("studentId").getAsString());
            store.list("guardians").add(record);
        }
        addGuardian(device, userId, 2, role.trim());
        server.user.smsCodes.remove(phone);
        Map<String, Object> reply = BackendServer.ok(checked.get("datainfo"));
        reply.put("message", device.get("name").getAsString() + "'s guardians now include " + role.trim() + " (" + phone + ")");
        return reply;
    }
    /** A pupil's guardians (GuardianshipModel rows) for a teacher of the pupil's class; UserId is the pupil's id. */
    private Object pupilGuardians(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        String pupilId = String.valueOf(call.param("UserId"));
        JsonObject pupil = null;
        for (JsonElement e : store.list("students")) {
            if (pupilId.equals(e.getAsJsonObject().get("studentId").getAsString())) {
                pupil = e.getAsJsonObject();
            }
        }
        JsonObject teacher = null;
        for (JsonElement e : store.list("teachers")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(HomeModule.userId(call))) {
                teacher = e.getAsJsonObject();
            }
        }
        if (pupil == null || teacher == null || !teacher.getAsJsonArray("classIds").contains(pupil.get("classId"))) {
            return BackendServer.fail(1, "You do not teach this pupil");
        }
        java.util.List<Map<String, Object>> rows = new java.util.ArrayList<>();
        for (JsonElement e : store.list("guardians")) {
            JsonObject g = e.getAsJsonObject();
            if (pupilId.equals(g.get("studentId").getAsString())) {
                Map<String, Object> row = new java.util.LinkedHashMap<>();
                row.put("friendUserID", g.get("guardianId").getAsString());
                row.put("friendUserType", 1);
                row.put("friendUserName", g.get("name").getAsString());
                row.put("friendShipType", rows.isEmpty() ? 1 : 2);
                row.put("friendShipName", g.get("relation").getAsString());
                row.put("friendPhoneNumber", g.get("phone").getAsString());
                row.put("isTypeFirst", rows.isEmpty() ? 1 : 0);
                row.put("useSchoolInteraction", 1);
                rows.add(row);
            }
        }
        return BackendServer.ok(rows);
    }
}
