/*
 * Stand-in for the school's backend server: the WeChat binding calls of the app's WEIXIN module
 * (com.galrerex.miido.user.api.BindWeixinApi): bind the WeChat account an auth code names to the
 * logged-in teacher, list the bound WeChat accounts, unbind one. The WeChat side (who an auth code
 * belongs to) is data.json's "wechatAuth"; an auth code can be used once.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeixinModule {

    private final Store store;

    WeixinModule(BackendServer server) {
        store = server.store;
        server.route("api/bind-weixin", this::bind);
        server.route("api/bind-weixin-list", this::list);
        server.route("api/unbind", this::unbind);
    }

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    /** Binds the WeChat account of the auth code to the logged-in account (its WeChat login from then on). */
    private Object bind(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String code = call.param("code");
        JsonObject auth = store.data.has("wechatAuth") ? store.data.getAsJsonObject("wechatAuth") : new JsonObject();
        if (code == null || !auth.has(code) || store.list("usedWechatCodes").contains(new JsonPrimitive(code))) {
            return BackendServer.fail(1, "The WeChat authorization has expired, please try again");
        }
        for (JsonElement a : store.list("accounts")) {
            JsonObject other = a.getAsJsonObject();
            if (other != call.user.account && other.has("wechatCode") && code.equals(other.get("wechatCode").getAsString())) {
                return BackendServer.fail(1, "This WeChat account is bound to another account");
            }
        }
        store.list("usedWechatCodes").add(code);
        JsonObject weixin = auth.getAsJsonObject(code);
        JsonObject account = call.user.account;
        account.addProperty("wechatCode", code);
        account.addProperty("wechatName", weixin.get("nickname").getAsString());
        account.addProperty("wechatHead", weixin.get("headimgurl").getAsString());
        account.addProperty("wechatBindId", nextBindId());
        return BackendServer.ok(null);
    }

    private synchronized int nextBindId() {
        int max = 0;
        for (JsonElement a : store.list("accounts")) {
            if (a.getAsJsonObject().has("wechatBindId")) {
                max = Math.max(max, a.getAsJsonObject().get("wechatBindId").getAsInt());
            }
        }
        return max + 1;
    }

    /** The bind id of the account's WeChat binding (a binding made at login gets one on first listing). */
    private int bindId(JsonObject account) {
        if (!account.has("wechatBindId")) {
            account.addProperty("wechatBindId", nextBindId());
        }
        return account.get("wechatBindId").getAsInt();
    }

    /** The WeChat accounts bound to the logged-in account (BindWeixinVo rows); empty when none. */
    private Object list(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject a = call.user.account;
        List<Map<String, Object>> rows = new ArrayList<>();
        if (a.has("wechatCode")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", a.get("userId").getAsString());
            row.put("weiBindId", bindId(a));
            row.put("weiXinName", a.has("wechatName") ? a.get("wechatName").getAsString() : a.get("realName").getAsString());
            row.put("userHeaderUrl", a.has("wechatHead") ? a.get("wechatHead").getAsString() : "");
            row.put("service", a.has("serviceFollowed") && a.get("serviceFollowed").getAsBoolean());
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /** Unbinds the WeChat account (UserId, WeiBindId of a listed row): no WeChat login and no notices there after. */
    private Object unbind(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject a = call.user.account;
        if (!a.has("wechatCode") || !a.get("userId").getAsString().equals(call.param("UserId"))
                || !String.valueOf(bindId(a)).equals(call.param("WeiBindId"))) {
            return BackendServer.fail(1, "No such WeChat binding");
        }
        for (String field : new String[]{"wechatCode", "wechatName", "wechatHead", "wechatBindId", "serviceFollowed"}) {
            a.remove(field);
        }
        return BackendServer.ok(null);
    }
}
