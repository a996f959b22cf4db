/*
 * Builds the seed module's HTTP calls and hands each one to the inherited request method. Each
 * call passes a response model class, a numeric request id, a URL, optional form parameters and
 * the caller's ResultCallback. GET calls carry their arguments in the query string, and POST calls
 * put them in a string map. The request id is how a listener tells replies apart:
 * AliyunNetworkVideoActivity, for instance, matches 232, the id that getUserInfo sends. One shared
 * instance is exposed through getInstance.
 */
package com.galrerex.miido.seed.request;

import com.android.volley.Request;
import com.config.BaseModel;
import com.app.request.ApiUrls;
import com.telbelix.view.ResultCallback;
import com.app.request.service.BaseRequest;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.seed.bean.NetCommonModel;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.util.HashMap;
import java.util.Map;

public class SeedRequest extends BaseRequest {
    /**
     * Created eagerly and left public and non-final, so the null check in getInstance only
     * rebuilds it if something has assigned null.
     */
    public static SeedRequest instance = new SeedRequest();

    public static BaseRequest getInstance() {
        synchronized (HomeApi.class) {
            if (null == instance) {
                instance = new SeedRequest();
            }
        }
        return instance;
    }

    private SeedRequest() {
    }


    /**
     * The last argument is true only here; every other call in this class passes false.
     */
    public void getPlantRecord(ResultCallback listener, long beanId, String plantforuserid, int recordid, String userId) {
        request(Request.Method.GET, NetCommonModel.class, 306,
                ApiUrls.waterBeanDetailUrl + "?beanid=" + beanId + "&plantforuserid=" + plantforuserid + "&recordid=" + recordid + "&userid=" + userId,
                null, listener, true);
    }


    public void getUserInfo(ResultCallback listener) {
        request(Request.Method.GET, UserLoginReturnModel.class, 232, ApiUrls.videoPlayAuthUrl, null, listener, false);
    }


    /**
     * type is appended right after the page value with no key or separator, so callers must pass a
     * ready query fragment: beanId 5, page 2 and "&k=v" give "?beanid=5&page=2&k=v".
     */
    public void getBeanList(ResultCallback listener, long beanId, int page, String type) {
        request(Request.Method.GET, BaseModel.class, 218,
                ApiUrls.rankingListRecordsUrl + "?beanid=" + beanId + "&page=" + page + type,
                null, listener, false);
    }

    public void getPageList(ResultCallback listener, int page) {
        request(Request.Method.GET, BaseModel.class, 311,
                ApiUrls.historyPageUrl + "?page=" + page, null, listener, false);

    }


    public void waterPlant(ResultCallback listener, long beanid, long wateringId) {
        // Long ids become strings by concatenation with "", so 12 is sent as "12".
        Map<String, String> signParams = new HashMap<>();
        signParams.put("beanid", beanid + "");
        signParams.put("wateringId", wateringId + "");
        request(Request.Method.POST, UserLoginReturnModel.class, 207,
                ApiUrls.beanContactLikeUrl, signParams, listener, false);
    }


    public void cancelWatering(ResultCallback listener, long beanid, long wateringId) {
        Map<String, String> signParams = new HashMap<>();
        signParams.put("beanid", beanid + "");
        signParams.put("wateringId", wateringId + "");
        request(Request.Method.POST, UserLoginReturnModel.class, 208,
                ApiUrls.beanContactUnlikeUrl, signParams, listener, false);
    }


    public void getWateringState(ResultCallback listener, long beanid, long wateringId) {
        request(Request.Method.GET, UserLoginReturnModel.class, 209,
                ApiUrls.wateringRecordUrl + "?beanid=" + beanid + "&wateringid=" + wateringId,
                null, listener, false);
    }


    /**
     * istobase is sent as "true" or "false", and messageId goes under the lower-case key
     * "messageid" while the watering id keeps "wateringId".
     */
    public void sendMessage(ResultCallback listener, long beanId, long wateringId, String messageto, String content, boolean istobase, long messageId) {

        Map<String, String> signParams = new HashMap<>();
        signParams.put("beanid", beanId + "");
        signParams.put("wateringId", wateringId + "");
        signParams.put("messageto", messageto);
        signParams.put("content", content);
        signParams.put("istobase", istobase + "");
        signParams.put("messageid", messageId + "");
        request(Request.Method.POST, UserLoginReturnModel.class, 312,
                ApiUrls.beanContactMessageUrl, signParams, listener, false);
    }


    public void getPositionInfo(ResultCallback listener, long position) {
        request(Request.Method.GET, UserLoginReturnModel.class, 313,
                ApiUrls.recommendsUrl + "?position=" + position, null, listener, false);
    }


}
