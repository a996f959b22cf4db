/*
 * Sends ad-data requests through the inherited request method: one builds a query-string URL from
 * a position and an optional school id, and the other sends an accept value in a parameter map. A
 * single instance is created eagerly and shared.
 */
package com.galrerex.miido.ad.request;

import android.text.TextUtils;

import com.app.request.ApiUrls;
import com.telbelix.view.ResultCallback;
import com.app.request.service.BaseRequest;
import com.config.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class AdDataRequest extends BaseRequest {
    public static AdDataRequest instance = new AdDataRequest();

    /**
     * Returns the base type, so callers cast to reach the load methods; the null check recreates
     * the instance only if the public field has been cleared.
     */
    public static BaseRequest getInstance() {
        synchronized (AdDataRequest.class) {
            if (instance == null) {
                instance = new AdDataRequest();
            }
        }
        return instance;
    }

    private AdDataRequest() {
    }

    // schoolId is only appended when set and not "default"
    public void loadPositionAd(ResultCallback callback , String position,String schoolid) {
        String url = ApiUrls.chapingUrl+"?position="+position;
        if(!TextUtils.isEmpty(schoolid)&&!schoolid.contentEquals("default")){
            url = url+"&schoolId="+schoolid;
        }
        request(0, BaseModel.class, 189, url, null, callback, false);
    }

    public void loadByAccept(ResultCallback callback , int accept) {
        Map<String, String> params = new HashMap<>();
        params.put("accept" , accept+"");
        request(1, BaseModel.class, 299, ApiUrls.businessAcceptUrl, params, callback, false);
    }
}
