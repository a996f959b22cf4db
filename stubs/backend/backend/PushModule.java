/*
 * Stand-in for the school's backend server: the push registration calls, PUSH module
 * (com.galrerex.miido.push.channel.PushRegister): the device's push ids the server would send the
 * account's notices to (the push services themselves can't be had here).
 */
package backend;

public class PushModule {

    PushModule(BackendServer server) {
        server.route("api/push-register", call -> register(call, "pushId", "pushType"));
        server.route("api/getui-register", call -> register(call, "getuiCid", "getuiType"));
    }

    /** Keeps the device's push id and channel type on the account; an empty id (logout) drops it. */
    private Object register(BackendServer.Call call, String idField, String typeField) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        String id = call.param("pushid");
        int type = call.intParam("type", -1);
        if (id == null || type < 0) {
            return BackendServer.fail(1, "pushid and type are required");
        }
        if (id.isEmpty()) {
            call.user.account.remove(idField);
            call.user.account.remove(typeField);
        } else {
            call.user.account.addProperty(idField, id);
            call.user.account.addProperty(typeField, type);
        }
        // BaseModel: code and message only.
        return BackendServer.ok(null);
    }
}
