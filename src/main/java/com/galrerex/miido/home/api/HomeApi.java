/*
 * Singleton over BaseRequest that builds the requests for the listen page, likes, medal records
 * and the share reward. Each request carries a numeric request id that reaches the callback, so a
 * single handler can tell the replies apart. Every call passes BaseModel.class, and the caller
 * parses the fuller model from the raw reply.
 */
package com.galrerex.miido.home.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.app.request.ApiUrls;
import com.telbelix.view.ResultCallback;
import com.app.request.service.BaseRequest;
import com.config.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class HomeApi extends BaseRequest {
    private HomeApi(){

    }

    /**
     * Created eagerly, so the null check in getInstance only matters if this public field is set
     * to null.
     */
    public static HomeApi INSTANCE = new HomeApi();

    public static BaseRequest getInstance() {
        synchronized (HomeApi.class) {
            if (INSTANCE == null) {
                INSTANCE = new HomeApi();
            }
        }
        return INSTANCE;
    }

    public void loadListenPage(ResultCallback callback, int page){
        // Request id 185 is the only call here that passes true as the last argument.
        this.request(Request.Method.GET, BaseModel.class, 185,
                ApiUrls.dxtListUrl + "?page=" + page, null, callback, true);
    }

    /**
     * Request id 186; the story id goes in the form body under the key id.
     */
    public void likeListen(ResultCallback callback, String id){
        Map<String, String> p = new HashMap<>();
        p.put("id", id);
        this.request(Request.Method.POST, BaseModel.class, 186,
                ApiUrls.setDxtEnjoyUrl, p, callback, false);
    }

    public void loadListenRecords(ResultCallback callback, String miidoId, String startDate, String endDate){
        String sub = "";
        // The date range is added only when both ends are non-empty. If either is missing, the
        // query carries only miidoid, and values are appended without URL encoding.
        if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
            sub += "&startdate=" + startDate;
            sub += "&enddate=" + endDate;
        }
        this.request(Request.Method.GET, BaseModel.class, 193,
                ApiUrls.medalRecordUrl + "?miidoid=" + miidoId + sub, null, callback, false);
    }

    public void shareForScore(ResultCallback callback, int clientType, int shareType){
        Map<String, String> p = new HashMap<>();
        p.put("ClientType", String.valueOf(clientType));
        p.put("ShareType", String.valueOf(shareType));
        // Request id 324; both type codes are sent as decimal strings.
        this.request(Request.Method.POST, BaseModel.class, 324,
                ApiUrls.finishShareUrl, p, callback, false);
    }
}
