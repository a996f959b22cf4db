/*
 * A singleton wrapper that sends the WeChat binding calls through BaseRequest.request, each with
 * BaseModel as the response type, a numeric tag, a URL and a parameter map. checkBindCode and
 * submitBindCode send identical requests with tag 322, loadBindList sends no parameters with tag
 * 323 and a leading 0, and bindWeixin sends UserId and WeiBindId to the unbind URL with tag 325.
 */
package com.galrerex.miido.user.api;

import com.app.request.ApiUrls;
import com.telbelix.view.ResultCallback;
import com.app.request.service.BaseRequest;
import com.config.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class BindWeixinApi extends BaseRequest {

    /**
     * The instance is public and not final, and it is created eagerly, so getInstance only
     * rebuilds it if something has set it to null.
     */
    public static BindWeixinApi INSTANCE = new BindWeixinApi();

    /**
     * Declared as returning BaseRequest, so callers must cast to BindWeixinApi to reach the
     * binding methods.
     */
    public static BaseRequest getInstance() {
        synchronized (BindWeixinApi.class) {
            if (INSTANCE == null) {
                INSTANCE = new BindWeixinApi();
            }
        }
        return INSTANCE;
    }

    private BindWeixinApi() {
    }

    public void checkBindCode(ResultCallback listener, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        request(1, BaseModel.class, 322, ApiUrls.bindWeixinUrl, params, listener, false);
    }

    public void submitBindCode(ResultCallback listener, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        request(1, BaseModel.class, 322, ApiUrls.bindWeixinUrl, params, listener, false);
    }

    public void loadBindList(ResultCallback listener) {
        request(0, BaseModel.class, 323, ApiUrls.bindWeixinListUrl, null, listener, false);
    }

    public void bindWeixin(ResultCallback listener, String userId, String weiBindId) {
        Map<String, String> params = new HashMap<>();
        params.put("UserId", userId);
        params.put("WeiBindId", weiBindId);
        request(1, BaseModel.class, 325, ApiUrls.unbindUrl, params, listener, false);
    }

}
