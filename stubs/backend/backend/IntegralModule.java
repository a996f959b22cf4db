/*
 * Stand-in for the school's backend server: the points calls, INTEGRAL module
 * (com.garrelor.integral.api.IntegralApi): the address of the account's points home (type 1), a
 * web page the app opens, showing the account's points.
 */
package backend;

import com.google.gson.JsonObject;

public class IntegralModule {

    private final BackendServer server;

    IntegralModule(BackendServer server) {
        this.server = server;
        server.route("api2/get-backend", this::pageAddress);
        server.route("page/points", this::pointsPage);
    }

    private Object pageAddress(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        if (call.intParam("type", 0) != 1) {
            return BackendServer.fail(1, "No such page");
        }
        return BackendServer.ok(server.baseUrl() + "page/points?userid=" + call.user.account.get("userId").getAsString());
    }

    /** The points home of the account in the address: its name and points. */
    private Object pointsPage(BackendServer.Call call) {
        JsonObject account = null;
        for (com.google.gson.JsonElement a : server.store.list("accounts")) {
            if (a.getAsJsonObject().get("userId").getAsString().equals(call.param("userid"))) {
                account = a.getAsJsonObject();
            }
        }
        if (account == null) {
            return TeacherHomeModule.page("Points", "No such account.");
        }
        return TeacherHomeModule.page("Points of " + account.get("realName").getAsString(),
                account.get("realName").getAsString() + " has " + account.get("score").getAsString() + " points.");
    }
}
