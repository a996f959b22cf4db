/*
 * Stand-in for the school's backend server: the points for sharing, HOME_LIB module
 * (com.galrerex.miido.home.api.HomeApi.shareForScore). The first share of a kind (ShareType:
 * 4 a question or an answer ...) on a day earns SHARE_POINTS, later ones that day nothing.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

public class HomeLibModule {

    static final int SHARE_POINTS = 5;

    HomeLibModule(BackendServer server) {
        server.route("api/finish-share", this::finishShare);
    }

    private synchronized Object finishShare(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        if (call.param("ShareType") == null || call.param("ClientType") == null) {
            return BackendServer.fail(1, "Which share?");
        }
        JsonObject account = call.user.account;
        if (!account.has("shares")) {
            account.add("shares", new JsonArray());
        }
        JsonPrimitive share = new JsonPrimitive(LocalDate.now() + ":" + call.param("ShareType"));
        Map<String, Object> result = new LinkedHashMap<>();
        if (account.getAsJsonArray("shares").contains(share)) {
            result.put("state", 1);
            result.put("toast", "");
        } else {
            account.getAsJsonArray("shares").add(share);
            account.addProperty("score", String.valueOf(Integer.parseInt(account.get("score").getAsString()) + SHARE_POINTS));
            result.put("state", 0);
            result.put("toast", "Shared: +" + SHARE_POINTS + " points");
        }
        return BackendServer.ok(result);
    }
}
