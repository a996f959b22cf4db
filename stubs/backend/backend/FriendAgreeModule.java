/*
 * Stand-in for the school's backend server: the NOTIFI module
 * (com.garrelor.service.repositories.FriendAgreeRepository): a device's main guardian answers a
 * request to guard the device too (the device's "guardianRequests", see MiidoModule).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FriendAgreeModule {

    private final Store store;

    FriendAgreeModule(BackendServer server) {
        store = server.store;
        server.route("api2/approve-relation", this::answer);
    }

    /** agree 1: the asking user (userId) becomes a sub guardian of the device (FriendUserId); 0: refused. */
    private Object answer(BackendServer.Call call) {
        JsonObject device = MiidoModule.guardedDevice(store, call, call.param("FriendUserId"));
        if (device == null) {
            return MiidoModule.noDevice(call);
        }
        if (MiidoModule.guardian(device, HomeModule.userId(call)).get("role").getAsInt() != 1) {
            return BackendServer.fail(2, "Only the main guardian can answer requests");
        }
        String agree = call.param("agree");
        if (!"0".equals(agree) && !"1".equals(agree)) {
            return BackendServer.fail(1, "agree must be 0 or 1");
        }
        JsonObject request = null;
        for (JsonElement r : MiidoModule.array(device, "guardianRequests")) {
            if (r.getAsJsonObject().get("userId").getAsString().equals(call.param("userId"))) {
                request = r.getAsJsonObject();
            }
        }
        if (request == null) {
            return BackendServer.fail(1, "No such request");
        }
        MiidoModule.array(device, "guardianRequests").remove(request);
        if ("1".equals(agree)) {
            MiidoModule.addGuardian(device, request.get("userId").getAsString(), 2, request.get("relation").getAsString());
        }
        return BackendServer.ok(null);
    }
}
