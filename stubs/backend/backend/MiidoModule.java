/*
 * Stand-in for the school's backend server: the device calls of the MIIDO module
 * (com.garrelor.miido.api.MiidoApi) on the Miido watches of "miidoDevices" (each bound to a pupil,
 * with its guardians: role 1 main, 2 sub): remote control (lost mode, phone-book visibility,
 * watering, do-not-disturb), and the helpers the other device modules share.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class MiidoModule {

    private final Store store;

    MiidoModule(BackendServer server) {
        store = server.store;
        server.route("api2/remote-control-paras", this::remoteParas);
        server.route("api2/set-device-mode", this::setMode);
        server.route("api2/set-device-show-guardian-phone", call -> setRemote(call, "MiidoId", "Show", "showPhoneNum"));
        server.route("api2/set-bean-water-avoid-disturbing", call -> setRemote(call, "miidoid", "use", "beanWater"));
        server.route("api2/set-avoid-disturbing", this::setDnd);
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
}
