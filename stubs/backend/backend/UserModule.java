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
        server.openRoute("api2/normal-user-register", this::register);
        server.route("api2/validate-weixin", this::wechatStatus);
        server.route("api2/set-phone", this::setPhone);
        server.route("api2/send-set-phone-weixin", this::phoneChangeByWechat);
        server.route("api/token-invalid-by-other-login", call -> call.user == null
                ? BackendServer.fail(18, "Your account has logged in on another device") : BackendServer.ok(null));
        // Binding a Miido device (by its QR code) or a pupil (by student number / ID card).
        server.route("api2/get-device-info", this::deviceByCode);
        server.route("api2/miido-validate-code", this::sendDeviceCode);
        server.route("api2/add-pupil", this::bindDevice);
        server.route("api2/check-student-info", this::findPupil);
        server.route("api2/student-info", this::pupilInfo);
        server.route("api2/add-second-guardian-code", this::secondGuardianCode);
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

    /**
     * A parent registers (type 1): a name, a phone number no account has, the SMS code sent to it,
     * a password of 6 to 13 characters given twice.
     */
    private Object register(BackendServer.Call call) {
        String phone = String.valueOf(call.param("UserName"));
        String name = call.param("RealName") == null ? "" : call.param("RealName").trim();
        String password = String.valueOf(call.param("Password"));
        if (name.isEmpty() || !phone.matches("1\\d{10}")) {
            return BackendServer.fail(1, "Please enter your name and phone number");
        }
        if (store.userByPhone(phone) != null) {
            return BackendServer.fail(1, "This phone number is registered already");
        }
        if (!checkSms(call, "UserName", "Smscode")) {
            return BackendServer.fail(1, "Wrong verification code");
        }
        if (password.length() < 6 || password.length() > 13 || !password.equals(call.param("ConfirmPassword"))) {
            return BackendServer.fail(1, "The two passwords differ or have not 6 to 13 characters");
        }
        int id = 3000;
        for (com.google.gson.JsonElement a : store.list("accounts")) {
            id = Math.max(id, a.getAsJsonObject().get("userId").getAsInt());
        }
        JsonObject account = new JsonObject();
        account.addProperty("phone", phone);
        account.addProperty("password", password);
        account.addProperty("userId", String.valueOf(id + 1));
        account.addProperty("type", 1);
        account.addProperty("first", 0);
        account.addProperty("role", 0);
        account.addProperty("isMerchant", 0);
        account.addProperty("realName", name);
        account.addProperty("sex", "");
        account.addProperty("birthday", "");
        account.addProperty("score", "0");
        account.addProperty("isMaster", "0");
        account.addProperty("sign", "sig-" + (id + 1));
        account.addProperty("devicekey", String.valueOf(call.param("DeviceKey")));
        store.addAccount(account);
        smsCodes.remove(phone);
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

    /** The device whose QR code (bindCode) was scanned, or null. */
    private JsonObject deviceOfCode(String code) {
        for (com.google.gson.JsonElement e : store.list("miidoDevices")) {
            JsonObject device = e.getAsJsonObject();
            if (code != null && device.has("bindCode") && code.equals(device.get("bindCode").getAsString())) {
                return device;
            }
        }
        return null;
    }

    private static JsonObject mainGuardian(JsonObject device) {
        for (com.google.gson.JsonElement g : MiidoModule.array(device, "guardians")) {
            if (g.getAsJsonObject().get("role").getAsInt() == 1) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** BarcodeModel: the scanned device, its wearer and whether it has a main guardian already. */
    private Object deviceByCode(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        JsonObject device = deviceOfCode(call.param("code"));
        if (device == null) {
            return BackendServer.fail(1, "This QR code is not a Miido device's");
        }
        JsonObject main = mainGuardian(device);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userName", device.get("name").getAsString());
        info.put("deviceType", 1);
        info.put("hasMajorGuardian", main == null ? 0 : 1);
        info.put("userId", device.get("miidoId").getAsString());
        info.put("majorGuardianName", main == null ? null : main.get("relation").getAsString());
        info.put("versions", 1);
        info.put("majorGuardianPhone", null);
        return BackendServer.ok(info);
    }

    /** Shows a new 6-digit binding code on the device's screen (kept as its validateCode). */
    private Object sendDeviceCode(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        JsonObject device = MiidoModule.device(store, call.param("UserId"));
        if (device == null) {
            return BackendServer.fail(1, "No such device");
        }
        device.addProperty("validateCode", String.format("%06d", random.nextInt(1000000)));
        return BackendServer.ok(null);
    }

    /**
     * Binds the scanned device: without a main guardian, the code shown on the device makes the
     * user its main guardian (datainfo: the device's id); with one, the user's request waits for
     * the main guardian's approval (device's "guardianRequests").
     */
    private Object bindDevice(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        JsonObject device = deviceOfCode(call.param("code"));
        String role = call.param("role");
        if (device == null || role == null || role.trim().isEmpty()) {
            return BackendServer.fail(1, "Device code and relation are required");
        }
        String userId = call.user.account.get("userId").getAsString();
        if (MiidoModule.guardian(device, userId) != null) {
            return BackendServer.fail(1, "You are a guardian of this device already");
        }
        if (mainGuardian(device) != null) {
            return BackendServer.ok(MiidoModule.requestGuardianship(device, call.user, role.trim()));
        }
        String code = call.param("validatecode");
        if (code == null || !device.has("validateCode") || !code.equals(device.get("validateCode").getAsString())) {
            return BackendServer.fail(23, "Wrong verification code");
        }
        device.remove("validateCode");
        MiidoModule.addGuardian(device, userId, 1, role.trim());
        return BackendServer.ok(device.get("miidoId").getAsString());
    }

    /** BindStudentInfo: the pupil of that name with that ID card, or that student number at that school. */
    private Object findPupil(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        String name = call.param("name");
        String card = call.param("cardid");
        String number = call.param("schoolcode");
        String school = call.param("schoolid");
        String schoolId = store.data.getAsJsonObject("school").get("schoolId").getAsString();
        for (com.google.gson.JsonElement e : store.list("miidoDevices")) {
            JsonObject device = e.getAsJsonObject();
            boolean byCard = card != null && !card.isEmpty() && card.equalsIgnoreCase(device.get("idCard").getAsString());
            boolean byNumber = number != null && !number.isEmpty() && number.equals(device.get("studentNo").getAsString()) && schoolId.equals(school);
            if ((byCard || byNumber) && device.get("name").getAsString().equals(name)) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("miidoid", device.get("miidoId").getAsString());
                info.put("name", device.get("name").getAsString());
                return BackendServer.ok(info);
            }
        }
        return BackendServer.fail(1, "No pupil of that name matches these numbers");
    }

    /** MiidoEntity: the wearer's name, sex, school and class. */
    private Object pupilInfo(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        JsonObject device = MiidoModule.device(store, call.param("miidoid"));
        if (device == null) {
            return BackendServer.fail(1, "No such device");
        }
        JsonObject student = null;
        for (com.google.gson.JsonElement e : store.list("students")) {
            if (e.getAsJsonObject().get("studentId").getAsString().equals(device.get("studentId").getAsString())) {
                student = e.getAsJsonObject();
            }
        }
        String className = "";
        for (com.google.gson.JsonElement e : store.list("classes")) {
            if (student != null && e.getAsJsonObject().get("classId").getAsString().equals(student.get("classId").getAsString())) {
                className = e.getAsJsonObject().get("className").getAsString();
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("name", device.get("name").getAsString());
        info.put("sex", student == null ? "" : "1".equals(student.get("sex").getAsString()) ? "Boy" : "Girl");
        info.put("schoolname", store.data.getAsJsonObject("school").get("schoolName").getAsString());
        info.put("classname", className);
        return BackendServer.ok(info);
    }

    /** The main guardian asks for an SMS code to the phone of the guardian to add. */
    private Object secondGuardianCode(BackendServer.Call call) {
        String miidoId = call.param("MiidoId");
        JsonObject device = MiidoModule.guardedDevice(store, call, miidoId);
        if (device == null) {
            return MiidoModule.noDevice(call);
        }
        String phone = call.param("Phonenum");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return BackendServer.fail(1, "Wrong phone number");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return BackendServer.ok(null);
    }
}
