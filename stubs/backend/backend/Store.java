/*
 * Stand-in for the school's backend server: its data, in memory, seeded from data.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    /** A logged-in account: its record in data.json and its current tokens. */
    public static class User {
        public final JsonObject account;
        public String token;
        public String refreshToken;

        User(JsonObject account) {
            this.account = account;
        }

        public String phone() {
            return account.get("phone").getAsString();
        }
    }

    public JsonObject data;
    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private final Map<String, User> byPhone = new ConcurrentHashMap<>();
    private final java.util.Set<String> replaced = ConcurrentHashMap.newKeySet();

    private Store(JsonObject data) {
        seed(data);
    }

    private synchronized void seed(JsonObject data) {
        this.data = data;
        byToken.clear();
        byPhone.clear();
        replaced.clear();
        for (JsonElement e : list("accounts")) {
            User user = new User(e.getAsJsonObject());
            byPhone.put(user.phone(), user);
        }
    }

    static Store load() {
        return new Store(read());
    }

    /** Back to the data of data.json: every change and login is forgotten. */
    public void reset() {
        seed(read());
    }

    private static JsonObject read() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("backend data.json unreadable", e);
        }
    }

    /** A top-level list of data.json ("classes", "teachers", ...), created empty when absent. */
    public synchronized JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** A new account (a registration): listed in "accounts" and able to log in. */
    public synchronized User addAccount(JsonObject account) {
        list("accounts").add(account);
        User user = new User(account);
        byPhone.put(user.phone(), user);
        return user;
    }

    /**
     * The student a parent's screens mean by a child id: a student's id, or the id of the child's
     * Miido device ("miidoDevices": its studentId); null when neither.
     */
    public synchronized String childId(String id) {
        for (JsonElement e : list("students")) {
            if (e.getAsJsonObject().get("studentId").getAsString().equals(id)) {
                return id;
            }
        }
        for (JsonElement e : list("miidoDevices")) {
            JsonObject device = e.getAsJsonObject();
            if (device.has("miidoId") && device.get("miidoId").getAsString().equals(id) && device.has("studentId")) {
                return device.get("studentId").getAsString();
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        return phone == null ? null : byPhone.get(phone);
    }

    /** The user of an "authorization: bearer TOKEN" header, or null. */
    public User userByToken(String authorization) {
        if (authorization == null) {
            return null;
        }
        return byToken.get(token(authorization));
    }

    /** True when the header's token was replaced by a later login of the same account. */
    public boolean wasReplaced(String authorization) {
        return authorization != null && replaced.contains(token(authorization));
    }

    private static String token(String authorization) {
        return authorization.replaceFirst("(?i)^bearer\\s+", "");
    }

    public User userByRefreshToken(String refreshToken) {
        for (User user : byPhone.values()) {
            if (refreshToken != null && refreshToken.equals(user.refreshToken)) {
                return user;
            }
        }
        return null;
    }

    /** Gives the user new tokens; the old access token stops working. */
    public synchronized void issueTokens(User user) {
        if (user.token != null) {
            byToken.remove(user.token);
            replaced.add(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.refreshToken = UUID.randomUUID().toString().replace("-", "");
        byToken.put(user.token, user);
    }

    /**
     * Moves the account to a new phone number (its login name); an account that had the number
     * goes, with its record.
     */
    public synchronized void changePhone(User user, String phone) {
        User other = byPhone.get(phone);
        if (other != null && other != user) {
            revoke(other);
            list("accounts").remove(other.account);
        }
        byPhone.remove(user.phone());
        user.account.addProperty("phone", phone);
        byPhone.put(phone, user);
        for (JsonElement t : list("teachers")) {
            if (t.getAsJsonObject().get("userId").equals(user.account.get("userId"))) {
                t.getAsJsonObject().addProperty("phone", phone);
            }
        }
    }

    public synchronized void revoke(User user) {
        if (user != null && user.token != null) {
            byToken.remove(user.token);
            user.token = null;
        }
    }
}
