/*
 * Stand-in for the school's backend server: the device repair calls, REPAIR module
 * (com.garrelor.repair.api.RepairApi): the repairs of the caller's devices that wait for payment
 * and those paid; an order for a repair made out for WeChat Pay or Alipay; an order's state.
 *
 * Repairs ("deviceRepairs") hold id, miidoid (a device of "miidoDevices"), createtime, the items
 * done (name, money in yuan), state (0 waiting for payment, 1 paid), payperson, paytime and their
 * orders (out_trade_no, channel). WeChat Pay and Alipay can't be had here: no payment host
 * reports an order paid, so a repair waits until then.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RepairModule {

    private final BackendServer server;

    RepairModule(BackendServer server) {
        this.server = server;
        server.route("api2/repair-pending-list", call -> repairs(call, 0));
        server.route("api2/repair-history-list", call -> repairs(call, 1));
        server.route("api2/repair-weixin-pay", call -> order(call, "weixin"));
        server.route("api2/repair-alipay-pay", call -> order(call, "alipay"));
        server.route("api2/repair-pay-status", this::payStatus);
    }

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private JsonObject device(String miidoId) {
        for (JsonElement e : server.store.list("miidoDevices")) {
            if (text(e.getAsJsonObject(), "miidoId").equals(miidoId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** True when the caller is one of the repaired device's guardians. */
    private boolean guards(Store.User user, JsonObject repair) {
        JsonObject device = device(text(repair, "miidoid"));
        if (device == null || !device.has("guardians")) {
            return false;
        }
        for (JsonElement g : device.getAsJsonArray("guardians")) {
            if (text(g.getAsJsonObject(), "userId").equals(user.account.get("userId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static double total(JsonObject repair) {
        double total = 0;
        for (JsonElement item : repair.getAsJsonArray("items")) {
            total += item.getAsJsonObject().get("money").getAsDouble();
        }
        return total;
    }

    /** The caller's devices' repairs in that state, newest first (DeviceRepairModel, DeviceRepairHistoryModel). */
    private Object repairs(BackendServer.Call call, int state) {
        if (call.user == null) {
            return relogin();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : server.store.list("deviceRepairs")) {
            JsonObject repair = e.getAsJsonObject();
            if (repair.get("state").getAsInt() != state || !guards(call.user, repair)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", repair.get("id").getAsInt());
            row.put("miidoid", text(repair, "miidoid"));
            row.put("studentname", text(device(text(repair, "miidoid")), "name"));
            row.put("createtime", text(repair, "createtime"));
            row.put("payperson", text(repair, "payperson"));
            row.put("paytime", text(repair, "paytime"));
            row.put("totalamount", total(repair));
            row.put("equipmentRepairItems", repair.getAsJsonArray("items"));
            rows.add(0, row);
        }
        return BackendServer.ok(rows);
    }

    /** An order for a repair that waits for payment, made out for WeChat Pay or Alipay. */
    private Object order(BackendServer.Call call, String channel) throws Exception {
        if (call.user == null) {
            return relogin();
        }
        JsonObject repair = null;
        for (JsonElement e : server.store.list("deviceRepairs")) {
            if (text(e.getAsJsonObject(), "id").equals(call.param("repairid"))) {
                repair = e.getAsJsonObject();
            }
        }
        if (repair == null || !guards(call.user, repair)) {
            return BackendServer.fail(1, "No such repair of your devices");
        }
        if (repair.get("state").getAsInt() != 0) {
            return BackendServer.fail(1, "This repair is paid already");
        }
        String tradeNo = PayModule.tradeNo();
        JsonObject order = new JsonObject();
        order.addProperty("out_trade_no", tradeNo);
        order.addProperty("channel", channel);
        order.addProperty("payperson", String.valueOf(call.param("payperson")));
        if (!repair.has("orders")) {
            repair.add("orders", new JsonArray());
        }
        repair.getAsJsonArray("orders").add(order);
        long cents = Math.round(total(repair) * 100);
        Map<String, Object> info = channel.equals("weixin") ? PayModule.wechatRequest(tradeNo) : PayModule.alipayOrder(tradeNo, "Repair " + text(repair, "id"), cents);
        info.put("out_trade_no", tradeNo);
        return BackendServer.ok(info);
    }

    /** 1 when the order's repair is paid, else 0. */
    private Object payStatus(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        for (JsonElement e : server.store.list("deviceRepairs")) {
            JsonObject repair = e.getAsJsonObject();
            if (repair.has("orders")) {
                for (JsonElement o : repair.getAsJsonArray("orders")) {
                    if (text(o.getAsJsonObject(), "out_trade_no").equals(call.param("out_trade_no"))) {
                        return BackendServer.ok(repair.get("state").getAsInt() == 1 ? 1 : 0);
                    }
                }
            }
        }
        return BackendServer.fail(1, "No such order");
    }
}
