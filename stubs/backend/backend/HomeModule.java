/*
 * Stand-in for the school's backend server: the parent home's calls, HOME module
 * (com.garrelor.home.request.HomeRequest): the devices (Miido watches of "miidoDevices") the
 * logged-in guardian has bound, a device's last location, commands sent to a device, the school-mode
 * check before a call, the device-control switch (power off) and the points/shop switches.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeModule {

    private final Store store;

    HomeModule(BackendServer server) {
        store = server.store;
        server.route("api2/get-pupils", this::pupils);
        server.route("api2/locations", this::location);
        server.route("api2/message", this::command);
        server.route("api2/check-school-mode", this::schoolMode);
        server.route("api2/device-control", this::deviceControl);
        server.route("api2/check-backend", call -> call.user == null ? relogin() : BackendServer.ok(switchOf("integral")));
        server.route("api2/check-shop", call -> call.user == null ? relogin() : BackendServer.ok(switchOf("shop")));
    }

    static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    /** 1 when the parents' feature is on ("parentSwitches" of data.json), else 0. */
    private int switchOf(String name) {
        JsonObject switches = store.data.getAsJsonObject("parentSwitches");
        return switches != null && switches.has(name) ? switches.get(name).getAsInt() : 0;
    }

    /** MiidoFriendListEntity: the devices the user guards, as DeviceEntity rows. */
    private Object pupils(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        return BackendServer.ok(devicesOf(store, userId(call)));
    }

    static String userId(BackendServer.Call call) {
        return call.user.account.get("userId").getAsString();
    }

    /** The DeviceEntity rows of every device the user is a guardian of. */
    static List<JsonObject> devicesOf(Store store, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("miidoDevices")) {
            JsonObject device = e.getAsJsonObject();
            JsonObject guardian = MiidoModule.guardian(device, userId);
            if (guardian != null) {
                rows.add(deviceEntity(device, guardian));
            }
        }
        return rows;
    }

    static JsonObject deviceEntity(JsonObject device, JsonObject guardian) {
        JsonObject row = new JsonObject();
        row.addProperty("friendUserID", device.get("miidoId").getAsString());
        row.addProperty("friendUserType", 2);
        row.addProperty("friendUserName", device.get("name").getAsString());
        row.addProperty("friendShipType", guardian.get("role").getAsInt());
        row.addProperty("friendShipName", guardian.get("relation").getAsString());
        row.addProperty("friendPhoneNumber", device.get("phone").getAsString());
        row.addProperty("status", device.get("status").getAsInt());
        row.addProperty("remark", device.has("remark") ? device.get("remark").getAsString() : "");
        row.addProperty("serviceStatus", device.get("serviceStatus").getAsInt());
        row.addProperty("serviceLeftTimes", device.get("serviceLeftTimes").getAsInt());
        row.addProperty("serviceExpireTime", device.get("serviceExpireTime").getAsString());
        row.addProperty("hasDevice", device.has("imei") ? 1 : 0);
        row.addProperty("useSchoolInteraction", guardian.has("useSchoolInteraction") ? guardian.get("useSchoolInteraction").getAsInt() : 1);
        return row;
    }

    /** DataInfo: the device's last fix; create_time in seconds, from the fix's age in minutes. */
    private Object location(BackendServer.Call call) {
        JsonObject device = MiidoModule.guardedDevice(store, call, call.param("DeviceName"));
        if (device == null) {
            return call.user == null ? relogin() : BackendServer.fail(1, "No such device");
        }
        if (!device.has("location")) {
            return BackendServer.ok(null);
        }
        JsonObject fix = device.getAsJsonObject("location");
        JsonObject info = new JsonObject();
        info.addProperty("create_time", System.currentTimeMillis() / 1000 - fix.get("minutesAgo").getAsLong() * 60);
        info.addProperty("lat", fix.get("lat").getAsDouble());
        info.addProperty("lon", fix.get("lon").getAsDouble());
        info.addProperty("power", fix.get("power").getAsInt());
        info.addProperty("precision", fix.get("precision").getAsDouble());
        info.addProperty("status", fix.get("status").getAsInt());
        info.addProperty("address", fix.get("address").getAsString());
        return BackendServer.ok(info);
    }

    /** A command to the device (find it, ...): kept in its "commands" for the device to fetch. */
    private Object command(BackendServer.Call call) {
        JsonObject device = MiidoModule.guardedDevice(store, call, call.param("To"));
        if (device == null) {
            return call.user == null ? relogin() : BackendServer.fail(1, "No such device");
        }
        if (call.param("Command") == null || call.param("MessageId") == null) {
            return BackendServer.fail(1, "Command and MessageId are required");
        }
        JsonObject command = new JsonObject();
        command.addProperty("command", Integer.parseInt(call.param("Command")));
        command.addProperty("messageId", call.param("MessageId"));
        command.addProperty("paras", call.param("Paras") == null ? "" : call.param("Paras"));
        command.addProperty("from", userId(call));
        MiidoModule.array(device, "commands").add(command);
        return BackendServer.ok(null);
    }

    /** 1 while the device is in school mode (calls go nowhere), else 0. */
    private Object schoolMode(BackendServer.Call call) {
        JsonObject device = MiidoModule.guardedDevice(store, call, call.param("userid"));
        if (device == null) {
            return call.user == null ? relogin() : BackendServer.fail(1, "No such device");
        }
        return BackendServer.ok(device.has("schoolMode") ? device.get("schoolMode").getAsInt() : 0);
    }

    /** Type 0 powers the device off (only its main guardian may). */
    private Object deviceControl(BackendServer.Call call) {
        JsonObject device = MiidoModule.guardedDevice(store, call, call.param("MiidoId"));
        if (device == null) {
            return call.user == null ? relogin() : BackendServer.fail(1, "No such device");
        }
        if (MiidoModule.guardian(device, userId(call)).get("role").getAsInt() != 1) {
            return BackendServer.fail(2, "Only the main guardian can do this");
        }
        if (!"0".equals(call.param("Type"))) {
            return BackendServer.fail(1, "Unknown control type");
        }
        if (device.has("location")) {
            device.getAsJsonObject("location").addProperty("status", 1);
        }
        device.addProperty("poweredOff", true);
        return BackendServer.ok(null);
    }
}
