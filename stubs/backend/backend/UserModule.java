/*
 * Stand-in for the school's backend server: the account calls of the app's USER module
 * (com.garrelor.useraction.api.UserApi): logins, SMS codes, passwords, the WeChat login binding.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class UserModule {

    private final Store store;
    private final Random random = new Random();
    /** The last SMS code "sent" to each phone number; a test reads it as the phone's owner would. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The WeChat auth codes refused as unbound: to-weixin binds one of them to a verified phone. */
    private final java.util.Set<String> unboundWechatCodes = ConcurrentHashMap.newKeySet();
    /** Phones whose SMS code check-sms-code accepted, until to-weixin binds them. */
    private final java.util.Set<String> verifiedPhones = ConcurrentHashMap.newKeySet();

    UserModule(BackendServer server) {
        store = server.store;
        server.openRoute("api2/teacher-login", this::login);
        server.openRoute("api2/principal-login", this::replaceLogin);
        server.openRoute("api2/teacher-wechat-login", this::wechatLogin);
        server.openRoute("api2/validate-phone-code", this::sendSmsCode);
        server.openRoute("api2/check-sms-code", this::checkSmsCode);
        server.openRoute("api2/to-weixin", this::bindWechat);
        server.openRoute("api2/change-password", call -> setPassword(call, "PhoneNum"));
        server.openRoute("api2/find-password", call -> setPassword(call, "phonenum"));
        server.route("api2/change-real-name", this::changeRealName);
        server.route("api2/validate-weixin", this::wechatStatus);
        server.route("api2/set-phone", this::setPhone);
        server.route("api2/send-set-phone-weixin", this::phoneChangeByWechat);
        server.route("api/token-invalid-by-other-login", call -> call.user == null
                ? BackendServer.fail(18, "Your account has logged in on another device") : BackendServer.ok(null));
    }

    /** Forgets the codes sent and the phones verified (with Store.reset: a new start). */
    public void reset() {
        smsCodes.clear();
        unboundWechatCodes.clear();
        verifiedPhones.clear();
    }

    private Object login(BackendServer.Call call) {
        if ("refresh_token".equals(call.param("grant_type"))) {
            Store.User user = store.userByRefreshToken(call.param("refresh_token"));
            if (user == null) {
                return BackendServer.fail(18, "Please log in again");
            }
            store.issueTokens(user);
            return BackendServer.ok(userInfo(user));
        }
        String phone = call.param("username");
        String password = call.param("password");
        if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
            return BackendServer.fail(1, "Phone number and password are required");
        }
        Store.User user = store.userByPhone(phone);
        if (user == null || !password.equals(user.account.get("password").getAsString())) {
            return BackendServer.fail(1, "Wrong phone number or password");
        }
        String device = call.param("devicekey");
        if (user.account.has("devicekey") && !user.account.get("devicekey").getAsString().equals(device)) {
            return BackendServer.fail(6, "This account is in use on another phone: verify by SMS to log in here");
        }
        user.account.addProperty("devicekey", device);
        // The same phone proving its password again (e.g. before changing the number) keeps its session.
        if (user.token == null) {
            store.issueTokens(user);
        }
        return BackendServer.ok(userInfo(user));
    }

    /** Logging in on a new phone: the SMS code proves the owner, then the account moves to this device. */
    private Object replaceLogin(BackendServer.Call call) {
        Store.User user = store.userByPhone(call.param("username"));
        if (user == null || !String.valueOf(call.param("password")).equals(user.account.get("password").getAsString())) {
            return BackendServer.fail(1, "Wrong phone number or password");
        }
        if (!checkSms(call, "username", "smscode")) {
            return BackendServer.fail(1, "Wrong verification code");
        }
        user.account.addProperty("devicekey", call.param("devicekey"));
        store.issueTokens(user);
        return BackendServer.ok(userInfo(user));
    }

    private Object wechatLogin(BackendServer.Call call) {
        String code = call.param("username");
        Store.User user = null;
        for (com.google.gson.JsonElement a : store.list("accounts")) {
            if (code != null && a.getAsJsonObject().has("wechatCode") && code.equals(a.getAsJsonObject().get("wechatCode").getAsString())) {
                user = store.userByPhone(a.getAsJsonObject().get("phone").getAsString());
            }
        }
        if (user == null) {
            if (code != null && !code.isEmpty()) {
                unboundWechatCodes.add(code);
            }
            return BackendServer.fail(8, "This WeChat account is not bound to a phone number yet");
        }
        store.issueTokens(user);
        return BackendServer.ok(userInfo(user));
    }

    /** The phone's owner proves it with the SMS code; to-weixin then may bind a WeChat login to it. */
    private Object checkSmsCode(BackendServer.Call call) {
        if (!checkSms(call, "phonenum", "smscode")) {
            return BackendServer.fail(1, "Wrong verification code");
        }
        verifiedPhones.add(call.param("phonenum"));
        smsCodes.remove(call.param("phonenum"));
        return BackendServer.ok(null);
    }

    /** Binds a WeChat login that was refused as unbound (code: its auth code) to the verified phone number. */
    private Object bindWechat(BackendServer.Call call) {
        String phone = call.param("phonenum");
        String code = call.param("code");
        Store.User user = store.userByPhone(phone);
        if (user == null) {
            return BackendServer.fail(1, "No account with this phone number");
        }
        if (!verifiedPhones.contains(phone)) {
            return BackendServer.fail(1, "Please verify the phone number first");
        }
        if (code == null || !unboundWechatCodes.remove(code)) {
            return BackendServer.fail(1, "The WeChat login has expired, please try again");
        }
        verifiedPhones.remove(phone);
        user.account.addProperty("wechatCode", code);
        return BackendServer.ok(null);
    }

    /** Whether the account logs in with WeChat and follows the school's service account (BindWeixinModel). */
    private Object wechatStatus(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("weiXin", call.user.account.has("wechatCode"));
        status.put("service", call.user.account.has("serviceFollowed") && call.user.account.get("serviceFollowed").getAsBoolean());
        status.put("weiXinName", call.user.account.has("wechatName") ? call.user.account.get("wechatName").getAsString()
                : call.user.account.get("realName").getAsString());
        return BackendServer.ok(status);
    }

    /**
     * Moves the logged-in account to a new phone number proven by its SMS code (Phonenum, Smscode).
     * A number that another account uses is refused with code 52 unless MustChange is "true": then
     * that account and its data go.
     */
    private Object setPhone(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        String phone = call.param("Phonenum");
        if (!checkSms(call, "Phonenum", "Smscode")) {
            return BackendServer.fail(1, "Wrong verification code");
        }
        if (phone.equals(call.user.phone())) {
            return BackendServer.fail(1, "This is already your phone number");
        }
        if (store.userByPhone(phone) != null && !"true".equals(call.param("MustChange"))) {
            return BackendServer.fail(52, "This phone number is registered");
        }
        smsCodes.remove(phone);
        store.changePhone(call.user, phone);
        return BackendServer.ok(null);
    }

    /**
     * Asks the school's WeChat service account to send the teacher a link to change the phone
     * number there, valid for 30 minutes; only for a WeChat-bound account that follows it.
     */
    private Object phoneChangeByWechat(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        JsonObject a = call.user.account;
        if (!a.has("wechatCode") || !(a.has("serviceFollowed") && a.get("serviceFollowed").getAsBoolean())) {
            return BackendServer.fail(1, "Bind WeChat and follow the service account first");
        }
        a.addProperty("phoneChangeLinkUntil", System.currentTimeMillis() + 30 * 60 * 1000L);
        return BackendServer.ok(null);
    }

    private Object sendSmsCode(BackendServer.Call call) {
        String phone = call.param("phonenum");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return BackendServer.fail(1, "Please enter a valid phone number");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return BackendServer.ok(null);
    }

    private boolean checkSms(BackendServer.Call call, String phoneParam, String codeParam) {
        String sent = smsCodes.get(String.valueOf(call.param(phoneParam)));
        return sent != null && sent.equals(call.param(codeParam));
    }

    private Object setPassword(BackendServer.Call call, String phoneParam) {
        String phone = call.param(phoneParam);
        Store.User user = store.userByPhone(phone);
        if (user == null) {
            return BackendServer.fail(1, "No account with this phone number");
        }
        if (!checkSms(call, phoneParam, "SMSCode")) {
            return BackendServer.fail(1, "Wrong verification code");
        }
        String password = call.param("Password");
        if (password == null || password.length() < 6 || !password.equals(call.param("ConfirmPassword"))) {
            return BackendServer.fail(1, "The passwords don't match or are shorter than 6 characters");
        }
        user.account.addProperty("password", password);
        user.account.addProperty("first", 0);
        smsCodes.remove(phone);
        return BackendServer.ok(null);
    }

    private Object changeRealName(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        String name = call.param("realname");
        if (name == null || name.trim().isEmpty()) {
            return BackendServer.fail(1, "Name is required");
        }
        call.user.account.addProperty("realName", name.trim());
        return BackendServer.ok(userInfo(call.user));
    }

    /** The login reply's datainfo (UserInfoEntity), from the account and its school. */
    Map<String, Object> userInfo(Store.User user) {
        JsonObject a = user.account;
        JsonObject school = store.data.getAsJsonObject("school");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", a.get("userId").getAsString());
        info.put("type", a.get("type").getAsInt());
        info.put("first", a.get("first").getAsInt());
        info.put("role", a.get("role").getAsInt());
        info.put("isMerchant", a.get("isMerchant").getAsInt());
        info.put("access_token", user.token);
        info.put("refresh_token", user.refreshToken);
        info.put("userName", user.phone());
        info.put("realName", a.get("realName").getAsString());
        info.put("alias", a.get("userId").getAsString());
        info.put("sign", a.get("sign").getAsString());
        info.put("schoolId", school.get("schoolId").getAsString());
        info.put("schoolName", school.get("schoolName").getAsString());
        info.put("sex", a.get("sex").getAsString());
        info.put("birthday", a.get("birthday").getAsString());
        info.put("score", a.get("score").getAsString());
        info.put("isMaster", a.get("isMaster").getAsString());
        // When the access token runs out (the app refreshes it on pausing its home once this has passed).
        long minutes = store.data.has("tokenLifetimeMinutes") ? store.data.get("tokenLifetimeMinutes").getAsLong() : 120;
        info.put("expires", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + minutes * 60000)));
        return info;
    }
}
