/*
 * Builds and sends the notice and homework requests through the inherited TeacherRequest.request
 * method. GET calls append their arguments as a query string to a URL from ApiUrls2. POST calls
 * put their arguments into a parameter map instead. Every call passes UserLoginReturnModel.class,
 * a request code, the callback and false. One instance is shared through getInstance.
 */
package com.garrelor.notice.api;

import com.android.volley.Request;
import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.api.UserApi;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.util.HashMap;
import java.util.Map;

public class NoticeApi extends TeacherRequest {

    /**
     * The instance is created when the class loads, so getInstance returns it directly. The null
     * check only constructs a new one if this public field has been set to null.
     */
    public static NoticeApi instance12 = new NoticeApi();

    public static TeacherRequest getInstance() {
        synchronized (UserApi.class) {
            if (instance12 == null) {
                instance12 = new NoticeApi();
            }
        }
        return instance12;
    }

    /**
     * The constructor is private, so instances come only through the static field.
     */
    private NoticeApi(){

    }

    /**
     * Example: miidoId "42" and page 2 give noticeListUrl followed by ?miidoid=42&page=2. The
     * values are appended exactly as passed.
     */
    public void loadNoticeList(ResultCallback callBack, String miidoId, int page) {
        String url = ApiUrls2.noticeListUrl + "?miidoid=" + miidoId+"&page="+page;
        request(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.noticeListCode, url,  null, callBack,false);
    }

    public void loadHomeWorkList(ResultCallback callBack, String miidoId, int page) {
        String url = ApiUrls2.workListUrl + "?miidoid=" + miidoId+"&page="+page;
        request(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.workListCode, url,  null, callBack,false);
    }

    /**
     * Takes noticeid before miidoId, the reverse of the list and nearby methods, so callers must
     * keep this argument order.
     */
    public void getNoticeDetail(ResultCallback callBack, String noticeid, String miidoId) {
        String url = ApiUrls2.noticeUrl + "?noticeid=" + noticeid+"&miidoid="+miidoId;
        request(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.noticeCode, url,  null, callBack,false);
    }

    /**
     * Builds the same URL as getNoticeDetail; only the request code passed to request differs.
     */
    public void getNoticeReplyList(ResultCallback callBack, String noticeid, String miidoId) {
        String url = ApiUrls2.noticeUrl + "?noticeid=" + noticeid+"&miidoid="+miidoId;
        request(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.noticeSaveCode, url,  null, callBack,false);
    }

    public void getHomeWorkDetail(ResultCallback callBack, String workid, String miidoId) {
        String url = ApiUrls2.workUrl + "?workid=" + workid+"&miidoid="+miidoId;
        request(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.workCode, url,  null, callBack,false);
    }
  /**
   * around is appended unchanged as a third query parameter after the notice id and the user id.
   */
  public void loadNearbyNotices(ResultCallback callBack, String miidoId, String noticeid,int around) {
        String url = ApiUrls2.joinNoticeUrl + "?noticeid=" + noticeid+"&miidoid="+miidoId+"&around="+around;
        request(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.joinNoticeCode, url,  null, callBack,false);
    }
    public void loadNearbyHomeWorks(ResultCallback callBack, String miidoId, String workid,int around) {
        String url = ApiUrls2.joinWorkUrl + "?workid=" + workid+"&miidoid="+miidoId+"&around="+around;
        request(Request.Method.GET, UserLoginReturnModel.class, ApiUrls2.joinWorkCode, url,  null, callBack,false);
    }
    /**
     * confirmNotice posts type "3" and readNotice posts type "1", both to setNoticeStateUrl with
     * the same two id keys. The two calls also pass different request codes.
     */
    public void confirmNotice(ResultCallback callBack, String miidoId, String noticeid) {
        Map<String, String> params = new HashMap<>();
        params.put("noticeid", noticeid);
        params.put("miidoid", miidoId);
        params.put("type", "3");
        request(Request.Method.POST, UserLoginReturnModel.class, ApiUrls2.setNoticeStateCode,  ApiUrls2.setNoticeStateUrl, params, callBack,false);
    }
    public void confirmHomeWork(ResultCallback callBack, String miidoId, String workid) {
        Map<String, String> params = new HashMap<>();
        params.put("workid", workid);
        params.put("miidoid", miidoId);
        params.put("type", "3");
        request(Request.Method.POST, UserLoginReturnModel.class, ApiUrls2.setWorkStateCode,  ApiUrls2.setWorkStateUrl, params, callBack,false);
    }
    public void readNotice(ResultCallback callBack, String miidoId, String noticeid) {
        Map<String, String> params = new HashMap<>();
        params.put("noticeid", noticeid);
        params.put("miidoid", miidoId);
        params.put("type", "1");
        request(Request.Method.POST, UserLoginReturnModel.class, ApiUrls2.workStateCode,  ApiUrls2.setNoticeStateUrl, params, callBack,false);
    }
    /**
     * Posts to setWorkStateUrl like confirmHomeWork, but with type "1" and habitCode as the
     * request code.
     */
    public void readHomeWork(ResultCallback callBack, String miidoId, String workid) {
        Map<String, String> params = new HashMap<>();
        params.put("workid", workid);
        params.put("miidoid", miidoId);
        params.put("type", "1");
        request(Request.Method.POST, UserLoginReturnModel.class, ApiUrls2.habitCode,  ApiUrls2.setWorkStateUrl, params, callBack,false);
    }
    /**
     * Passes a literal request code rather than an ApiUrls2 constant. It takes miidoId before
     * noticeid, while loadNoticeStats takes them the other way round.
     */
    public void loadNoticeStatus(ResultCallback callBack, String miidoId, String noticeid) {
        String url = ApiUrls2.noticeParentReadUrl + "?miidoid=" + miidoId+"&noticeid="+noticeid;
        request(Request.Method.GET, UserLoginReturnModel.class, 61, url,  null, callBack,false);
    }
    public void loadNoticeStats(ResultCallback callBack, String noticeid, String miidoId) {
        String url = ApiUrls2.noticeStateParentUrl + "?noticeid=" + noticeid+"&miidoid="+miidoId;
        request(Request.Method.GET, UserLoginReturnModel.class, 160, url,  null, callBack,false);
    }
}
