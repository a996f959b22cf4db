/*
 * Singleton client for account actions: login, token refresh, SMS codes, password reset,
 * registration, user lookups and card binding. Most methods build either a form map for POST or a
 * query string for GET and pass it to the inherited request with a response model class, a numeric
 * action key and the callback. Logins and registration that send a device key pad the device id to
 * 32 characters with padLeadingZeros. confirmRegistration ties the pieces together: it refreshes
 * the token through refreshToken, saves the new session, then replays an earlier request from its
 * saved parameters under that request's own action key.
 */
package com.garrelor.useraction.api;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ParentModuleFactory;
import com.app.request.service.BaseRequest;
import com.app.request.service.TeacherRequest;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.manage.HomeNavigator;
import com.manage.UserSession;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.garrelor.useraction.view.BackPasswordActivity;
import com.garrelor.useraction.view.ReplaceLogin;
import com.garrelor.useraction.view.UserRegister;
import com.garrelor.useraction.view.binding.BarcodeActivity;
import com.util.AppUtils;
import com.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class UserApi extends TeacherRequest {
    /**
     * Created eagerly at class load; it is public and non-final, so getInstance rebuilds it only
     * after it is set to null.
     */
    public static UserApi instance20 = new UserApi();

    /**
     * 获取单例实例
     *
     * @return TeacherRequest实例
     */
    public static TeacherRequest getInstance() {
        synchronized (UserApi.class) {
            if (instance20 == null) {
                instance20 = new UserApi();
            }
        }
        // The declared return type is TeacherRequest, so callers cast to UserApi to reach the
        // methods below.
        return instance20;
    }

    /**
     * 构造方法
     */
    private UserApi() {
        super();
    }

    /**
     * 账号密码登录
     *
     * @param callback
     * @param userName
     * @param password
     */
    public void login(ResultCallback callback, String userName, String password) {

        // Password grant form; the third request argument, 1, is the action key, shared with
        // refreshToken on the same URL.
        Map<String, String> map = new HashMap<String, String>();
        map.put("grant_type", "password");
        // The device id is padded to 32 characters; a null id throws inside padLeadingZeros before
        // any request is sent.
        map.put("devicekey", padLeadingZeros(AppUtils.getDeviceId()));
        map.put("username", userName);
        map.put("password", password);
        request(Request.Method.POST, UserLoginReturnModel.class, 1, ApiUrls2.teacherLoginUrl, map, callback, false);

    }
    /**
     * 刷新token
     *
     * @param callback the response handler
     */
    public void refreshToken(ResultCallback callback, String refreshToken) {

        // Refresh grant posted to the login URL with BaseModel as the response class;
        // confirmRegistration parses the raw response itself into UserLoginReturnModel.
        Map map = new HashMap<>();
        map.put("grant_type", "refresh_token");
        map.put("refresh_token", refreshToken);
        request(Request.Method.POST, BaseModel.class, 1,
                ApiUrls2.teacherLoginUrl, map, callback, false);

    }
    /**
     * 条码登录
     *
     * @param callback
     * @param barcodeId
     */
    public void loginByBarcode(BarcodeActivity callback, String barcodeId) {

        // GET with the code in the query string and no body; action key 5.
        String url = ApiUrls2.getDeviceInfoUrl + "?code=" + barcodeId;
        request(Request.Method.GET, UserLoginReturnModel.class, 5, url, null, callback, false);

    }

    /**
     * 校验绑定码
     *
     * @param callback
     */
    public void checkValidateCode(ResultCallback callback, String code, String role, String validateCode) {

        // Bind-code check posted to the add-pupil URL under action key 6.
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        map.put("role", role);
        map.put("validatecode", validateCode);//绑定码
        request(Request.Method.POST, UserLoginReturnModel.class, 6,
                ApiUrls2.addPupilUrl, map, callback, false);

    }

    /**
     * 获取注册验证码
     *
     * @param callback
     * @param userName
     */
    public void requestRegisterSms(UserRegister callback, String userName) {
        // Fixed stype=1 for registration; key 12 is shared with requestSmsCode and
        // requestResetSms, so a callback serving more than one of them cannot tell them apart by
        // key alone.
        String url = ApiUrls2.validatePhoneCodeUrl + "?phonenum=" + userName + "&stype=1";
        request(Request.Method.GET, UserLoginReturnModel.class, 12,
                url, null, callback, false);
    }

    /**
     * 获取验证码
     *
     * @param callback
     * @param userName
     * @param smsType
     */
    public void requestSmsCode(ResultCallback callback, String userName, int smsType) {

        // Same URL and key 12 as requestRegisterSms, but the caller chooses stype; passing 1
        // builds exactly the same request as requestRegisterSms.
        String url = ApiUrls2.validatePhoneCodeUrl + "?phonenum=" + userName + "&stype=" + smsType;
        request(Request.Method.GET, UserLoginReturnModel.class, 12,
                url, null, callback, false);
    }
    /**
     * 根据米多号获取用户信息
     *
     * @param callback
     * @param miioId
     */
    public void queryMiidoInfo(ResultCallback callback, String miioId, String phone) {
        // Both parameters go into the query string; key 60.
        String url = ApiUrls2.addSecondGuardianCodeUrl + "?MiidoId=" + miioId + "&Phonenum=" + phone;
        request(Request.Method.GET, UserLoginReturnModel.class, 60,
                url, null, callback, false);
    }

    /**
     * 提交重置密码
     *
     * @param callback
     * @param userName
     * @param passWord
     * @param smsCode
     */
    public void resetPassword(BackPasswordActivity callback, String confirmPassword, String passWord,
                              String userName, String smsCode) {

        // Field names are sent with the spelling and case written here, and they differ between
        // endpoints: PhoneNum here, phonenum in resetPasswordByPhone. Action key 13 is shared with
        // setRealName.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ConfirmPassword", confirmPassword);
        map.put("Password", passWord);
        map.put("PhoneNum", userName);
        map.put("SMSCode", smsCode);

        request(Request.Method.POST, UserLoginReturnModel.class, 13, ApiUrls2.changePasswordUrl,
                map, callback, false);
    }

    /**
     * 提交手机密码
     *
     * @param callback
     * @param userName
     * @param passWord
     * @param smsCode
     */
    public void resetPasswordByPhone(BackPasswordActivity callback, String confirmPassword, String passWord,
                              String userName, String smsCode) {

        // Same four fields as resetPassword except phonenum, posted to the find-password URL under
        // key 14.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ConfirmPassword", confirmPassword);
        map.put("Password", passWord);
        map.put("phonenum", userName);
        map.put("SMSCode", smsCode);

        request(Request.Method.POST, UserLoginReturnModel.class, 14, ApiUrls2.findPasswordUrl,
                map, callback, false);
    }

    /**
     * 设置昵称
     *
     * @param callback
     * @param realName
     */
    public void setRealName(ResultCallback callback, String realName) {

        // A single realname field under key 13, the same key as resetPassword.
        Map<String, String> map = new HashMap<String, String>();
        map.put("realname", realName);
        request(Request.Method.POST, UserLoginReturnModel.class, 13, ApiUrls2.changeRealNameUrl,
                map, callback, false);

    }

    /**
     * 本人登录(可替换原有登录账号)
     *
     * @param callback
     * @param userName
     * @param password
     * @param smsCode
     */
    public void replaceLogin(ReplaceLogin callback, String userName, String password, String smsCode) {

        // Like login plus an smscode field, sent to the principal login URL with no response
        // class; key 26.
        Map<String, String> map = new HashMap<String, String>();
        map.put("devicekey", padLeadingZeros(AppUtils.getDeviceId()));
        map.put("grant_type", "password");
        map.put("password", password);
        map.put("smscode", smsCode);
        map.put("username", userName);
        request(Request.Method.POST, null, 26, ApiUrls2.principalLoginUrl, map, callback, false);

    }

    /**
     * 家长注册
     *
     * @param callback        the response handler
     * @param realName        真实姓名
     * @param userName        用户名称
     * @param smsCode         验证码
     * @param password        密码
     * @param confirmPassword 确认密码
     */
    public void register(UserRegister callback, String realName, String userName, String smsCode,
                         String password, String confirmPassword) {

        // All six fields use capitalized keys, DeviceKey included, unlike the lowercase devicekey
        // in login; there is no response class, and the key is 991.
        Map<String, String> map = new HashMap<String, String>();
        map.put("RealName", realName);
        map.put("UserName", userName);
        map.put("Smscode", smsCode);
        map.put("Password", password);
        map.put("ConfirmPassword", confirmPassword);
        map.put("DeviceKey", padLeadingZeros(AppUtils.getDeviceId()));

        request(Request.Method.POST, null, 991,
                ApiUrls2.normalUserRegisterUrl, map, callback, false);

    }

    /**
     * 规范硬件id 32位
     *
     * @param source
     */
    public static String padLeadingZeros(final String source) {
        // Prepends 32 minus length zeros: a 10-character id gets 22 zeros, for 32 characters in
        // total. At 32 characters or more the loop never runs and the id is returned unchanged;
        // null input throws on length().
        StringBuffer tempBuffer = new StringBuffer();
        int length = source.length();
        for (int i = 0; i < 32 - length; i++) {
            tempBuffer.append("0");
        }
        tempBuffer.append(source);
        return tempBuffer.toString();
    }

    /**
     * 根据用户id获取用户信息
     *
     * @param callback
     * @param id
     */
    public void queryUserById(ResultCallback callback, String id) {
        // Fixed type=6 in the query; key 992.
        String url = ApiUrls2.miidoValidateCodeUrl + "?UserId=" + id + "&type=6";
        request(Request.Method.GET, UserLoginReturnModel.class, 992,
                url, null, callback, false);
    }

    /**
     * 根据米多号获取用户信息
     *
     * @param callback
     * @param miioId
     */
    public void queryUserByMiidoId(ResultCallback callback, String miioId) {
        // Looks up by miidoid in the query; key 993.
        String url = ApiUrls2.studentInfoUrl + "?miidoid=" + miioId;
        request(Request.Method.GET, UserLoginReturnModel.class, 993,
                url, null, callback, false);
    }

    /**
     * 刷新token后重新发起原请求
     *
     * @param params 原请求的类型、返回类型、请求标识、地址、参数和回调
     */
    public void confirmRegistration(final BaseRequest.RequestParams params) {
        ((UserApi) ParentModuleFactory.getParentModule(ModuleType.USER)).refreshToken(new
                                                                                              ResultCallback() {
                                                                                                  // The enclosing call looks up the USER module, casts
                                                                                                  // it to UserApi and refreshes with the stored
                                                                                                  // refresh token; this anonymous callback then
                                                                                                  // chooses between replaying the request and logging
                                                                                                  // out.
                                                                                                  @Override
                                                                                                  public void onExecute(int actionId, String response) {
                                                                                                      UserLoginReturnModel refreshTokenRsp = JsonUtils.fromJsonWithDefault
                                                                                                              (response, UserLoginReturnModel.class, new UserLoginReturnModel());
                                                                                                      // Success needs both code 0 and a non-null datainfo;
                                                                                                      // if either check fails, control goes to the logout
                                                                                                      // branch.
                                                                                                      if (refreshTokenRsp.code == 0 && refreshTokenRsp.getDatainfo() != null) {
                                                                                                          // The new session is saved before the original
                                                                                                          // request is sent again with the same method,
                                                                                                          // response class, key, url, params and callback.
                                                                                                          UserSession.saveUserInfo(refreshTokenRsp.getDatainfo());
                                                                                                          // The replay calls request directly rather than
                                                                                                          // confirmRegistration, so this path makes one
                                                                                                          // refresh and one resend.
                                                                                                          request(params.requestType, params.responseClass, params.actionKey, params.url, params
                                                                                                                  .params, params.callback, false);
                                                                                                      } else {
                                                                                                          // The original callback first receives the refresh
                                                                                                          // response under its own action key, then the app
                                                                                                          // restarts logged out.
                                                                                                          params.callback.onExecute(params.actionKey, response);
                                                                                                          HomeNavigator.restartWithLogout(MiidoApplication.getInstance(), false);

                                                                                                      }
                                                                                                  }

                                                                                                  @Override
                                                                                                  public void onError(int actionId, VolleyError volleyError) {
                                                                                                      // Errors are reported under the original action key,
                                                                                                      // not the refresh call's key 1, so the caller sees
                                                                                                      // them as failures of its own request.
                                                                                                      params.callback.onError(params.actionKey, volleyError);

                                                                                                  }

                                                                                                  @Override
                                                                                                  public void onNetworkError(int actionId) {
                                                                                                      // Network failures are forwarded the same way, under
                                                                                                      // the original key.
                                                                                                      params.callback.onNetworkError(params.actionKey);

                                                                                                  }
                                                                                              }, UserSession.getRefreshToken());
    }

    /**
     * 调用学生卡绑定接口
     *
     * @param callback
     * @param cardId
     * @param name
     * @param schoolCode
     * @param schoolId
     */
    public void bindStudentCard(ResultCallback callback, String cardId, String name, String schoolCode, String schoolId) {
        // Card binding form posted to the student-info check URL with no response class; key 151.
        Map<String, String> map = new HashMap<String, String>();
        map.put("cardid", cardId);
        map.put("name", name);
        map.put("schoolcode", schoolCode);
        map.put("schoolid", schoolId);

        request(Request.Method.POST, null, 151,
                ApiUrls2.checkStudentInfoUrl, map, callback, false);
    }
    /**
     * 免密码登录
     *
     * @param callback 回调
     * @param miidoId  米多号
     */
    public void loginWithoutPassword(ResultCallback callback, String miidoId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("devicekey", padLeadingZeros(AppUtils.getDeviceId()));
        map.put("grant_type", "password");
        // An empty password with the miido id as username, sent to the teacherWechatLoginUrl
        // endpoint under key 285.
        map.put("password", "");
        map.put("username", miidoId);
        request(Request.Method.POST, UserLoginReturnModel.class,
                285, ApiUrls2.teacherWechatLoginUrl, map, callback,
                false);
    }
    /**
     * 校验短信验证码
     *
     * @param callback
     * @param phoneNum
     * @param smsCode
     */
    public void checkSmsCode(ResultCallback callback, String phoneNum, String smsCode) {
        // Fixed stype=15, the same value requestResetSms uses; key 286.
        String url = ApiUrls2.checkSmsCodeUrl + "?phonenum=" + phoneNum + "&smscode=" + smsCode + "&stype=15";
        request(Request.Method.GET, UserLoginReturnModel.class, 286,
                url, null, callback, false);
    }
    /**
     * 提交手机号和验证码
     *
     * @param callback
     * @param phoneNum
     * @param code
     */
    public void checkPhoneCode(ResultCallback callback, String phoneNum, String code) {
        // Phone and code posted to toWeixinUrl under key 287.
        Map<String, String> map = new HashMap<String, String>();
        map.put("phonenum", phoneNum);
        map.put("code", code);
        request(Request.Method.POST, UserLoginReturnModel.class, 287,
                ApiUrls2.toWeixinUrl, map, callback, false);
    }
    /**
     * 获取账号信息
     *
     * @param callback
     */
    public void fetchAccountInfo(ResultCallback callback) {

        // GET with no parameters; it shares its URL with fetchAccountSummary, and only the key,
        // 288 versus 306, separates their responses.
        request(Request.Method.GET, UserLoginReturnModel.class, 288,
                ApiUrls2.validateWeixinUrl, null, callback, false);
    }
    /**
     * 获取账号信息（单独的请求标识）
     *
     * @param callback
     */
    public void fetchAccountSummary(ResultCallback callback) {

        // The same request as fetchAccountInfo, under key 306.
        request(Request.Method.GET, UserLoginReturnModel.class, 306,
                ApiUrls2.validateWeixinUrl, null, callback, false);
    }
    /**
     * 通过手机号获取验证码
     *
     * @param callback
     * @param phone
     */
    public void requestResetSms(ResultCallback callback, String phone) {

        // The int literal 15 is joined into the query as text; key 12, as in the other SMS code
        // requests.
        String url = ApiUrls2.validatePhoneCodeUrl + "?phonenum=" + phone + "&stype=" + 15;
        request(Request.Method.GET, UserLoginReturnModel.class, 12, url, null, callback, false);
    }

    /**
     * 通过短信重置密码
     */
    public void resetPasswordBySms(ResultCallback callback, String PhoneNum, String SMSCode, String Stype) {
        // Delegates with MustChange false.
        sendPasswordReset(callback, PhoneNum, SMSCode, Stype, false);
    }

    /**
     * 发送密码重置
     */
    public void sendPasswordReset(ResultCallback callback, String PhoneNum, String SMSCode, String Stype, boolean MustChange) {
        // A raw map of string values; MustChange becomes the text true or false.
        Map map = new HashMap();
        map.put("Phonenum", PhoneNum);
        map.put("Smscode", SMSCode);
        map.put("Stype", Stype);
        map.put("MustChange", MustChange + "");

        // Posted to setPhoneUrl under key 300.
        request(Request.Method.POST, UserLoginReturnModel.class, 300, ApiUrls2.setPhoneUrl, map, callback, false);
    }

    /**
     * 手机绑定解绑
     *
     * @param callback
     */
    public void unbindDevice(ResultCallback callback) {

        // POST with a null parameter map; key 301.
        request(Request.Method.POST, UserLoginReturnModel.class, 301, ApiUrls2.sendSetPhoneWeixinUrl,
                null, callback, false);
    }
}
