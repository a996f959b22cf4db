/*
 * Stand-in for the school's backend server: the device service plan payments, PAY module
 * (com.galrerex.miido.teacher.pay.api.PayApi): the plans on sale; an order for a plan (or the
 * one-off payment for a device's remaining service) made out for WeChat Pay or Alipay; an order's
 * state; a device's payment history and service account; the payer's bank card, set up with an
 * SMS code sent to the payer's phone; the device's account ("payEquipment") bought with or without a
 * plan; a rented device's account order, paid with WeChat Pay.
 *
 * WeChat Pay and Alipay can't be had here: no payment host reports an order paid, so a new order
 * stays unpaid (state 0); the seeded paid orders make the history. Plans
 * ("payServiceItems"): itemid, mons, charge and origincharge in cents. Orders ("payOrders"):
 * out_trade_no, miidoid, itemid, name, mons, charge (cents), channel (weixin, alipay), kind
 * (plan, polish, equipment, grant), state (0 unpaid, 1 paid), time. Payers ("payers"): miidoid, phonenum, name,
 * cardno, bank; phones verified for editing them ("payVerifiedPhones"). A device (the store's "miidoDevices") may owe arrears (cents): its payer can't be
 * changed until they are paid.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PayModule {

    private static final int PAGE = 10;
    /** The merchant ids the orders are made out under, and the key they are signed with. */
    private static final String WX_APP_ID = "wx-miido-stand-in", WX_MERCHANT = "1900000109", ALIPAY_APP_ID = "2021000000000000";
    private static final String SIGN_KEY = "stand-in-signing-key";

    private final BackendServer server;

    PayModule(BackendServer server) {
        this.server = server;
        server.route("api2/service-items", this::plans);
        server.route("api2/pay-order-communication", call -> order(call, "weixin", "plan"));
        server.route("api2/order-str-communication", call -> order(call, "alipay", "plan"));
        server.route("api2/polishing-items", this::polish);
        server.route("api2/pay-order-polishing", call -> order(call, "weixin", "polish"));
        server.route("api2/order-str-polishing", call -> order(call, "alipay", "polish"));
        server.route("api2/buy-equipment-order-info", this::equipmentOffer);
        server.route("api2/buy-equipment-pay-order", call -> order(call, "weixin", "equipment"));
        server.route("api2/buy-equipment-order-str", call -> order(call, "alipay", "equipment"));
        server.route("api2/grant-order", this::grantOrder);
        server.route("api2/pay-order", this::payGrantOrder);
        server.route("api2/order-payment", this::payForSomeonePage);
        server.route("api2/order-result", this::orderResult);
        server.route("api2/communication-record", this::history);
        server.route("api2/communication-record-account", this::account);
        server.route("api2/get-payer-info", this::payer);
        server.route("api2/save-payer-info", this::savePayer);
        server.route("api2/verify-phone-code", this::verifyPhone);
    }

    /** Phones whose SMS code (stype 12) verify-phone-code accepted: their payer may be edited without a new code. */
    private com.google.gson.JsonArray verifiedPhones() {
        return server.store.list("payVerifiedPhones");
    }

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static long number(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsLong() : 0;
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement e : server.store.list(list)) {
            if (value != null && value.equals(text(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The device if the caller is one of its guardians, else null. */
    private JsonObject guardedDevice(BackendServer.Call call) {
        JsonObject device = find("miidoDevices", "miidoId", call.param("miidoid"));
        if (device == null || !device.has("guardians")) {
            return null;
        }
        for (JsonElement g : device.getAsJsonArray("guardians")) {
            if (text(g.getAsJsonObject(), "userId").equals(call.user.account.get("userId").getAsString())) {
                return device;
            }
        }
        return null;
    }

    /** The plans on sale (ServiceChargeModel). */
    private Object plans(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        return BackendServer.ok(server.store.list("payServiceItems"));
    }

    /** The device's account on sale and the plans that may come with it (BuyOrderModel). */
    private Object equipmentOffer(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        if (guardedDevice(call) == null) {
            return BackendServer.fail(1, "This device is not bound to you");
        }
        List<Map<String, Object>> services = new ArrayList<>();
        for (JsonElement e : server.store.list("payServiceItems")) {
            JsonObject plan = e.getAsJsonObject();
            Map<String, Object> service = new LinkedHashMap<>();
            service.put("itemid", number(plan, "itemid"));
            service.put("name", "Service plan");
            service.put("mons", text(plan, "mons"));
            service.put("charge", number(plan, "charge"));
            service.put("origincharge", number(plan, "origincharge"));
            service.put("servicecharge", number(plan, "charge"));
            service.put("buycharge", number(server.store.data.getAsJsonObject("payEquipment"), "charge") + number(plan, "charge"));
            services.add(service);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("equipment", server.store.data.getAsJsonObject("payEquipment"));
        info.put("service", services);
        return BackendServer.ok(info);
    }

    /**
     * The account order of a rented device (OrderModel): its account and a month of the plans, made
     * out as the device's unpaid order (kind grant), which stays the same until it is paid.
     */
    private Object grantOrder(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        if (guardedDevice(call) == null) {
            return BackendServer.fail(1, "This device is not bound to you");
        }
        JsonObject equipment = server.store.data.getAsJsonObject("payEquipment");
        JsonObject month = find("payServiceItems", "mons", "1");
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(grantItem(number(equipment, "itemid"), text(equipment, "name"), text(equipment, "descript"), number(equipment, "charge")));
        if (month != null) {
            items.add(grantItem(number(month, "itemid"), "Service plan", "1 month", number(month, "charge")));
        }
        long total = 0;
        for (Map<String, Object> item : items) {
            total += (Long) item.get("charge");
        }
        JsonObject order = null;
        for (JsonElement e : server.store.list("payOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "miidoid").equals(call.param("miidoid")) && text(o, "kind").equals("grant") && number(o, "state") == 0) {
                order = o;
            }
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("out_trade_no", tradeNo());
            order.addProperty("miidoid", call.param("miidoid"));
            order.addProperty("itemid", month == null ? "" : text(month, "itemid"));
            order.addProperty("name", text(equipment, "name"));
            order.addProperty("mons", month == null ? "0" : "1");
            order.addProperty("charge", total);
            order.addProperty("channel", "");
            order.addProperty("kind", "grant");
            order.addProperty("state", 0);
            order.addProperty("payer", call.user.account.get("userId").getAsString());
            order.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            server.store.list("payOrders").add(order);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("totalcharge", total);
        info.put("itemList", items);
        info.put("out_trade_no", text(order, "out_trade_no"));
        return BackendServer.ok(info);
    }

    /** The rented device's unpaid account order made out for WeChat Pay (its pay request). */
    private Object payGrantOrder(BackendServer.Call call) throws Exception {
        if (call.user == null) {
            return relogin();
        }
        if (guardedDevice(call) == null) {
            return BackendServer.fail(1, "This device is not bound to you");
        }
        for (JsonElement e : server.store.list("payOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (text(order, "miidoid").equals(call.param("miidoid")) && text(order, "kind").equals("grant") && number(order, "state") == 0) {
                order.addProperty("channel", "weixin");
                order.addProperty("payer", call.user.account.get("userId").getAsString());
                Map<String, Object> info = wechatRequest(text(order, "out_trade_no"));
                info.put("out_trade_no", text(order, "out_trade_no"));
                return BackendServer.ok(info);
            }
        }
        return BackendServer.fail(1, "The device's account has no order to pay");
    }

    /** The page the checkout's "pay for someone" opens: the device's account and its price, for another payer. */
    private Object payForSomeonePage(BackendServer.Call call) {
        JsonObject device = find("miidoDevices", "miidoId", call.param("miidoid"));
        JsonObject equipment = server.store.data.getAsJsonObject("payEquipment");
        if (device == null) {
            return TeacherHomeModule.page("Pay for someone", "This device does not exist.");
        }
        return TeacherHomeModule.page("Pay for someone", text(equipment, "name") + " for " + text(device, "name") + ": "
                + String.format(Locale.ROOT, "%.2f", number(equipment, "charge") / 100.0) + ". Send this page to the one who pays.");
    }

    private static Map<String, Object> grantItem(long itemid, String name, String descript, long charge) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("itemid", itemid);
        item.put("name", name);
        item.put("descript", descript);
        item.put("charge", charge);
        return item;
    }

    /** What the device's remaining service costs at once: its remaining months at the monthly price (PolishModel). */
    private Map<String, Object> polishItem(JsonObject device) {
        JsonObject monthly = null;
        for (JsonElement e : server.store.list("payServiceItems")) {
            if ("1".equals(text(e.getAsJsonObject(), "mons"))) {
                monthly = e.getAsJsonObject();
            }
        }
        long months = Math.max(0, number(device, "serviceLeftMonths"));
        if (monthly == null || months == 0) {
            return null;
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("itemid", 900 + months);
        item.put("charge", number(monthly, "charge") * months / 100.0);
        item.put("name", text(device, "name"));
        item.put("mons", String.valueOf(months));
        return item;
    }

    private Object polish(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject device = guardedDevice(call);
        if (device == null) {
            return BackendServer.fail(1, "This device is not bound to you");
        }
        Map<String, Object> item = polishItem(device);
        return item == null ? BackendServer.fail(1, "Nothing is left to pay at once") : BackendServer.ok(item);
    }

    /** An unpaid order for the plan (or the one-off payment) made out for WeChat Pay (its pay request) or Alipay (its order string). */
    private Object order(BackendServer.Call call, String channel, String kind) throws Exception {
        if (call.user == null) {
            return relogin();
        }
        JsonObject device = guardedDevice(call);
        if (device == null) {
            return BackendServer.fail(1, "This device is not bound to you");
        }
        String name, mons;
        long charge;
        if (kind.equals("plan")) {
            JsonObject plan = find("payServiceItems", "itemid", call.param("itemid"));
            if (plan == null) {
                return BackendServer.fail(1, "This plan is no longer on sale");
            }
            name = "Service plan";
            mons = text(plan, "mons");
            charge = number(plan, "charge");
        } else if (kind.equals("equipment")) {
            JsonObject equipment = server.store.data.getAsJsonObject("payEquipment");
            JsonObject plan = find("payServiceItems", "itemid", call.param("itemid"));
            name = text(equipment, "name");
            mons = plan == null ? "0" : text(plan, "mons");
            charge = number(equipment, "charge") + (plan == null ? 0 : number(plan, "charge"));
        } else {
            Map<String, Object> item = polishItem(device);
            if (item == null || !String.valueOf(item.get("itemid")).equals(call.param("itemid"))) {
                return BackendServer.fail(1, "Nothing is left to pay at once");
            }
            name = "Remaining service";
            mons = (String) item.get("mons");
            charge = Math.round((Double) item.get("charge") * 100);
        }
        String tradeNo = tradeNo();
        JsonObject order = new JsonObject();
        order.addProperty("out_trade_no", tradeNo);
        order.addProperty("miidoid", call.param("miidoid"));
        order.addProperty("itemid", call.param("itemid"));
        order.addProperty("name", name);
        order.addProperty("mons", mons);
        order.addProperty("charge", charge);
        order.addProperty("channel", channel);
        order.addProperty("kind", kind);
        order.addProperty("state", 0);
        order.addProperty("payer", call.user.account.get("userId").getAsString());
        order.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        server.store.list("payOrders").add(order);
        Map<String, Object> info = channel.equals("weixin") ? wechatRequest(tradeNo) : alipayOrder(tradeNo, name + " " + mons, charge);
        info.put("out_trade_no", tradeNo);
        return BackendServer.ok(info);
    }

    /** The pay request WeChat Pay's app takes for the order (WeixinReturnModel's datainfo, less out_trade_no). */
    static Map<String, Object> wechatRequest(String tradeNo) throws Exception {
        Map<String, Object> info = new LinkedHashMap<>();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        long timestamp = System.currentTimeMillis() / 1000;
        String prepay = "wx" + tradeNo;
        info.put("appid", WX_APP_ID);
        info.put("partnerid", WX_MERCHANT);
        info.put("prepayid", prepay);
        info.put("noncestr", nonce);
        info.put("timestamp", timestamp);
        info.put("package", "Sign=WXPay");
        info.put("sign", sign("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_MERCHANT
                + "&prepayid=" + prepay + "&timestamp=" + timestamp));
        return info;
    }

    /** The signed order string Alipay's app takes for the order (AlipayReturnModel's orderStr). */
    static Map<String, Object> alipayOrder(String tradeNo, String subject, long cents) throws Exception {
        Map<String, Object> info = new LinkedHashMap<>();
        String content = "app_id=" + ALIPAY_APP_ID + "&out_trade_no=" + tradeNo + "&subject=" + subject.replace(' ', '+')
                + "&total_amount=" + String.format(Locale.ROOT, "%.2f", cents / 100.0);
        info.put("orderStr", content + "&sign=" + sign(content));
        return info;
    }

    static String tradeNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }

    private static String sign(String content) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((content + "&key=" + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** Code 0 once the payment host reported the order paid; code 1 while it is not. */
    private Object orderResult(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject order = find("payOrders", "out_trade_no", call.param("out_trade_no"));
        if (order == null) {
            return BackendServer.fail(1, "No such order");
        }
        return number(order, "state") == 1 ? BackendServer.ok(text(order, "out_trade_no")) : BackendServer.fail(1, "The order is not paid");
    }

    /** The device's paid orders, newest first (ServiceHistoryModel). */
    private Object history(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        if (guardedDevice(call) == null) {
            return BackendServer.fail(1, "This device is not bound to you");
        }
        List<JsonObject> paid = new ArrayList<>();
        for (JsonElement e : server.store.list("payOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (text(order, "miidoid").equals(call.param("miidoid")) && number(order, "state") == 1) {
                paid.add(0, order);
            }
        }
        int page = Math.max(1, call.intParam("page", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(paid.size(), page * PAGE); i++) {
            JsonObject order = paid.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("paytime", text(order, "paytime"));
            row.put("totalamount", number(order, "charge") / 100.0);
            row.put("mons", text(order, "mons"));
            row.put("communicationpayname", text(order, "name"));
            row.put("communicationpaytype", text(order, "channel").equals("weixin") ? 0 : 1);
            rows.add(row);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("total", paid.size());
        info.put("rows", rows);
        return BackendServer.ok(info);
    }

    /** The device's service account: the money and the service times left (ServiceAccountModel). */
    private Object account(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject device = guardedDevice(call);
        if (device == null) {
            return BackendServer.fail(1, "This device is not bound to you");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("leftCharge", number(device, "serviceLeftCharge") / 100.0);
        info.put("leftNum", number(device, "serviceLeftTimes"));
        return BackendServer.ok(info);
    }

    /** The device's payer (PayerModel); none yet: the caller's phone and an empty card. */
    private Object payer(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        if (guardedDevice(call) == null) {
            return BackendServer.fail(1, "This device is not bound to you");
        }
        JsonObject payer = find("payers", "miidoid", call.param("miidoid"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("phonenum", payer == null ? call.user.phone() : text(payer, "phonenum"));
        info.put("name", payer == null ? "" : text(payer, "name"));
        info.put("cardno", payer == null ? "" : text(payer, "cardno"));
        info.put("bank", payer == null ? "" : text(payer, "bank"));
        return BackendServer.ok(info);
    }

    /**
     * Sets the device's payer and bank card: with the SMS code sent to the payer's phone, or
     * without one when that phone was verified. A device owing arrears is code 3.
     */
    private Object savePayer(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject device = guardedDevice(call);
        if (device == null) {
            return BackendServer.fail(1, "This device is not bound to you");
        }
        String phone = String.valueOf(call.param("phonenum"));
        String code = call.param("smscode");
        if (code == null || code.isEmpty()) {
            if (!verifiedPhones().contains(new com.google.gson.JsonPrimitive(phone))) {
                return BackendServer.fail(1, "Please verify the payer's phone first");
            }
        } else if (!code.equals(server.user.smsCodes.get(phone))) {
            return BackendServer.fail(1, "Wrong verification code");
        }
        String name = call.param("name") == null ? "" : call.param("name").trim();
        String card = call.param("cardno") == null ? "" : call.param("cardno").replace(" ", "");
        String bank = call.param("bank") == null ? "" : call.param("bank").trim();
        if (name.isEmpty() || bank.isEmpty()) {
            return BackendServer.fail(1, "Please give the payer's name and bank");
        }
        if (!card.matches("\\d{12,19}")) {
            return BackendServer.fail(1, "Please check the bank card number");
        }
        if (number(device, "arrears") > 0) {
            return BackendServer.fail(3, "The device's unpaid service must be paid first");
        }
        JsonObject payer = find("payers", "miidoid", call.param("miidoid"));
        if (payer == null) {
            payer = new JsonObject();
            payer.addProperty("miidoid", call.param("miidoid"));
            server.store.list("payers").add(payer);
        }
        payer.addProperty("phonenum", phone);
        payer.addProperty("name", name);
        payer.addProperty("cardno", card);
        payer.addProperty("bank", bank);
        server.user.smsCodes.remove(phone);
        verifiedPhones().remove(new com.google.gson.JsonPrimitive(phone));
        return BackendServer.ok(null);
    }

    /** Checks the SMS code (stype 12) sent to the payer's phone before its card is edited. */
    private Object verifyPhone(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        String phone = String.valueOf(call.param("phonenum"));
        String sent = server.user.smsCodes.get(phone);
        if (sent == null || !sent.equals(call.param("smscode"))) {
            return BackendServer.fail(1, "Wrong verification code");
        }
        server.user.smsCodes.remove(phone);
        verifiedPhones().add(phone);
        return BackendServer.ok(null);
    }
}
