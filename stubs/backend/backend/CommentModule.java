/*
 * Stand-in for the school's backend server: rating what was bought in the school shop, COMMENT
 * module (com.galrerex.miido.comment.api.CommentApi): the items of an order still to be rated,
 * and the ratings (stars for quality, delivery and service, a remark, photos). Data: "shopOrders"
 * (outTradeNo, orderId, userId, kind 1 course 2 product, items [{itemId, title, image}],
 * evaluations [what was sent, per item]).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class CommentModule {

    private final BackendServer server;

    CommentModule(BackendServer server) {
        this.server = server;
        server.route("api/order-item", this::items);
        server.route("api/app-evaluate", this::evaluate);
    }

    private static Map<String, Object> relogin() {
        return BackendServer.fail(18, "Please log in again");
    }

    private JsonObject order(String key, String value, BackendServer.Call call) {
        String me = call.user.account.get("userId").getAsString();
        for (JsonElement o : server.store.list("shopOrders")) {
            JsonObject order = o.getAsJsonObject();
            if (order.get(key).getAsString().equals(value) && order.get("userId").getAsString().equals(me)) {
                return order;
            }
        }
        return null;
    }

    private static boolean rated(JsonObject order, String itemId) {
        for (JsonElement e : order.getAsJsonArray("evaluations")) {
            if (e.getAsJsonObject().get("itemId").getAsString().equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    /** The items of the caller's order that are not rated yet (MemberEntityModel rows). */
    private Object items(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonObject order = order("outTradeNo", String.valueOf(call.param("out_trade_no")), call);
        if (order == null) {
            return BackendServer.fail(1, "No such order");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement i : order.getAsJsonArray("items")) {
            JsonObject item = i.getAsJsonObject();
            if (rated(order, item.get("itemId").getAsString())) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("itemId", item.get("itemId").getAsString());
            row.addProperty("orderId", order.get("orderId").getAsString());
            row.addProperty("title", item.get("title").getAsString());
            row.addProperty("image", item.get("image").getAsString());
            row.addProperty("content", "");
            row.addProperty("evaluateF", 0);
            row.addProperty("evaluateA", 0);
            row.addProperty("evaluateH", 0);
            rows.add(row);
        }
        if (rows.size() == 0) {
            return BackendServer.fail(1, "This order has been rated already");
        }
        return BackendServer.ok(rows);
    }

    private static int stars(JsonObject e, String name) {
        return e.has(name) ? (int) e.get(name).getAsDouble() : 0;
    }

    /**
     * The ratings ("evals": a JSON list, one per item: itemId, orderId, evaluateF/H/A stars 1-5,
     * remark, images); the answer is the page that thanks for them (EvaluateModel).
     */
    private Object evaluate(BackendServer.Call call) {
        if (call.user == null) {
            return relogin();
        }
        JsonArray evals;
        try {
            evals = JsonParser.parseString(String.valueOf(call.param("evals"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return BackendServer.fail(1, "Invalid ratings");
        }
        if (evals.size() == 0) {
            return BackendServer.fail(1, "Invalid ratings");
        }
        String orderId = null;
        for (JsonElement e : evals) {
            JsonObject eval = e.getAsJsonObject();
            JsonObject order = eval.has("orderId") ? order("orderId", eval.get("orderId").getAsString(), call) : null;
            if (order == null) {
                return BackendServer.fail(1, "No such order");
            }
            String itemId = eval.has("itemId") ? eval.get("itemId").getAsString() : "";
            boolean inOrder = false;
            for (JsonElement i : order.getAsJsonArray("items")) {
                inOrder |= i.getAsJsonObject().get("itemId").getAsString().equals(itemId);
            }
            if (!inOrder) {
                return BackendServer.fail(1, "No such item in the order");
            }
            if (rated(order, itemId)) {
                return BackendServer.fail(1, "This order has been rated already");
            }
            for (String s : new String[]{"evaluateF", "evaluateH", "evaluateA"}) {
                if (stars(eval, s) < 1 || stars(eval, s) > 5) {
                    return BackendServer.fail(1, "Please give one to five stars");
                }
            }
            orderId = order.get("orderId").getAsString();
        }
        for (JsonElement e : evals) {
            JsonObject eval = e.getAsJsonObject();
            order("orderId", eval.get("orderId").getAsString(), call).getAsJsonArray("evaluations").add(eval);
        }
        return BackendServer.ok(server.baseUrl() + "page/evaluation-done?order=" + orderId);
    }
}
