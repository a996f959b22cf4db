/*
 * Builds payment, bank-card, SMS-verification and service-charge requests and hands each one to
 * the inherited request method, together with a numeric task code that the callback can use to
 * tell replies apart. Calls that build a parameter map pass method flag 1. The others pass flag 0,
 * put their values into the URL query and pass null parameters. Every call names
 * UserLoginReturnModel as the result class. A single shared instance is reached through
 * getInstance, and because the constructor is private no other code can create one.
 */
package com.galrerex.miido.teacher.pay.api;

import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment and service-charge requests. Each call passes the request method flag,
 * the result model class, the task code, the URL, the form parameters, the callback
 * and a final flag to the base request.
 */
public class PayApi extends TeacherRequest {

    /**
     * Returns the shared instance typed as TeacherRequest, so a caller needs a cast to PayApi to
     * reach the methods below. The field is already filled when the class loads, so the lock and
     * null check build a new instance only if the public field has since been set to null.
     */
    public static TeacherRequest getInstance() {
        synchronized (PayApi.class) {
            if (instance28 == null)
                instance28 = new PayApi();
        }

        return instance28;
    }

    public static PayApi instance28 = new PayApi();

    private PayApi() {
    }

    public void getMiidoInfo(ResultCallback callback, String miidoid) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("miidoid", miidoid);
        request(1, UserLoginReturnModel.class, 92, ApiUrls2.grantOrderUrl, parameters, callback, false);
    }

    public void queryOrderStatus(ResultCallback callback, String outTradeId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("out_trade_no", outTradeId);
        request(1, UserLoginReturnModel.class, 104, ApiUrls2.orderResultUrl, parameters, callback, false);
    }

    /**
     * Maps the arguments to the server's field names: stuId goes out as miidoid, phoneNo as
     * phonenum, code as smscode and bankNo as bank.
     */
    public void bindBankCard(ResultCallback callback, String stuId, String phoneNo, String code, String name, String cardNo, String bankNo) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("miidoid", stuId);
        parameters.put("phonenum", phoneNo);
        parameters.put("smscode", code);
        parameters.put("name", name);
        parameters.put("cardno", cardNo);
        parameters.put("bank", bankNo);

        request(1, UserLoginReturnModel.class, 105, ApiUrls2.savePayerInfoUrl, parameters, callback, false);
    }

    /**
     * Query values are appended exactly as passed after a literal ? or &. For example, a miidoId
     * of 42 gives getPayerInfoUrl followed by ?miidoid=42.
     */
    public void getMiidoStatus(ResultCallback callback, String miidoId) {
        request(0, UserLoginReturnModel.class, 106, ApiUrls2.getPayerInfoUrl + "?miidoid=" + miidoId, null, callback, false);
    }

    /**
     * Shares task code 12 with requestSmsCodeType12 and differs from it only in stype=11, so a
     * callback that checks the task code alone cannot tell the two replies apart.
     */
    public void requestSmsCodeType11(ResultCallback callback, String phoneNo) {
        request(0, UserLoginReturnModel.class, 12, ApiUrls2.validatePhoneCodeUrl + "?phonenum=" + phoneNo + "&stype=11", null, callback, false);
    }

    /**
     * 认证手机号的短信验证码
     */
    public void requestSmsCodeType12(ResultCallback callback, String phoneNo) {
        request(0, UserLoginReturnModel.class, 12, ApiUrls2.validatePhoneCodeUrl + "?phonenum=" + phoneNo + "&stype=12", null, callback, false);
    }

    /**
     * 认证手机号的短信验证码
     */
    public void verifySmsCode(ResultCallback callback, String phoneNo, String code) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("phonenum", phoneNo);
        parameters.put("smscode", code);
        parameters.put("stype", "12");
        // stype is fixed at "12", which matches requestSmsCodeType12 and not requestSmsCodeType11.
        request(1, UserLoginReturnModel.class, 107, ApiUrls2.verifyPhoneCodeUrl, parameters, callback, false);
    }

    public void getPayConfig(ResultCallback callback) {
        request(0, UserLoginReturnModel.class, 129, ApiUrls2.serviceItemsUrl, null, callback, false);
    }

    public void getMiidoPayInfo(ResultCallback callback, String miidoId) {
        request(0, UserLoginReturnModel.class, 130, ApiUrls2.communicationRecordAccountUrl + "?miidoid=" + miidoId, null, callback, false);
    }

    public void getHistoryPage(ResultCallback callback, String miidoId, int page) {
        request(0, UserLoginReturnModel.class, 131, ApiUrls2.communicationRecordUrl + "?miidoid=" + miidoId + "&page=" + page, null, callback, false);
    }

    public void getItemDetail(ResultCallback callback, String miidoId, String itemId) {
        // From here through getMiidoQuota, and in the two calls after getPolishInfo, the final
        // flag is true. Every other call passes false.
        request(0, UserLoginReturnModel.class, 132, ApiUrls2.orderStrCommunicationUrl + "?miidoid=" + miidoId + "&itemid=" + itemId, null, callback, true);
    }

    public void getItemOrder(ResultCallback callback, String miidoId, String orderStr) {
        // The orderStr argument is sent under the itemid key, and getItemService does the same.
        request(0, UserLoginReturnModel.class, 133, ApiUrls2.payOrderCommunicationUrl + "?miidoid=" + miidoId + "&itemid=" + orderStr, null, callback, true);
    }

    public void getItemCharge(ResultCallback callback, String miidoId, String itemId) {
        request(0, UserLoginReturnModel.class, 134, ApiUrls2.orderStrPolishingUrl + "?miidoid=" + miidoId + "&itemid=" + itemId, null, callback, true);
    }

    public void getItemService(ResultCallback callback, String miidoId, String orderStr) {
        request(0, UserLoginReturnModel.class, 135, ApiUrls2.payOrderPolishingUrl + "?miidoid=" + miidoId + "&itemid=" + orderStr, null, callback, true);
    }

    public void getOptionalItem(ResultCallback callback, String miidoId, int itemId) {
        String params = "?miidoid=" + miidoId;
        // An itemId above zero adds an itemid parameter, and zero or a negative value leaves it
        // out. For example, miidoId "7" with itemId 0 gives "?miidoid=7", and with itemId 3 gives
        // "?miidoid=7&itemid=3". The next three optional methods follow the same rule.
        if (itemId > 0) {
            params += "&itemid=" + itemId;
        }
        request(0, UserLoginReturnModel.class, 136, ApiUrls2.orderStrUrl + params, null, callback, true);
    }

    public void getOptionalItemCharge(ResultCallback callback, String miidoId, int orderStr) {
        String params = "?miidoid=" + miidoId;
        if (orderStr > 0) {
            params += "&itemid=" + orderStr;
        }
        request(0, UserLoginReturnModel.class, 137, ApiUrls2.payOrderUrl + params, null, callback, true);
    }

    public void getMiidoQuota(ResultCallback callback, String orderStr) {
        // The single argument, although named orderStr, is sent as the miidoid value, and
        // getPolishInfo sends its orderStr as the miidoid form field in the same way.
        request(0, UserLoginReturnModel.class, 138, ApiUrls2.polishingItemsUrl + "?miidoid=" + orderStr, null, callback, true);
    }

    public void getPolishInfo(ResultCallback callback, String orderStr) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("miidoid", orderStr);
        request(1, UserLoginReturnModel.class, 154, ApiUrls2.buyEquipmentOrderInfoUrl, parameters, callback, false);
    }

    public void getOptionalService(ResultCallback callback, String miidoId, int itemId) {
        String params = "?miidoid=" + miidoId;
        if (itemId > 0) {
            params += "&itemid=" + itemId;
        }
        request(0, UserLoginReturnModel.class, 155, ApiUrls2.buyEquipmentPayOrderUrl + params, null, callback, true);
    }

    public void getOptionalPayment(ResultCallback callback, String miidoId, int itemId) {
        String params = "?miidoid=" + miidoId;
        if (itemId > 0) {
            params += "&itemid=" + itemId;
        }
        request(0, UserLoginReturnModel.class, 156, ApiUrls2.buyEquipmentOrderStrUrl + params, null, callback, true);
    }
}
