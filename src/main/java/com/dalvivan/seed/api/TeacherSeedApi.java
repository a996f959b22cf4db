/*
 * Builds the teacher-side seed requests and passes each one to the inherited request method, along
 * with a result code, an endpoint and the caller's callback. The callback later receives that
 * code, so a screen tells its responses apart by it: for example, 166 and 167 are matched by the
 * history screen. The shared instance is created when the class loads.
 */
package com.dalvivan.seed.api;

import com.android.volley.Request;
import com.app.request.ApiUrls2;
import com.app.request.ServiceEndpoints;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.util.HashMap;
import java.util.Map;

public class TeacherSeedApi extends TeacherRequest {

    private TeacherSeedApi() {

    }

    public static TeacherSeedApi instance38 = new TeacherSeedApi();


    /**
     * Holds the class lock while checking the field. Because the field starts non-null, a new
     * instance is made only if something has set it to null. The declared return type is
     * TeacherRequest, so callers cast the result to TeacherSeedApi.
     */
    public static TeacherRequest getInstance() {
        synchronized (TeacherSeedApi.class) {
            if (instance38 == null) {
                instance38 = new TeacherSeedApi();
            }
        }
        return instance38;
    }

    /**
     * 班级层级的种豆苗详情
     *
     * @param bjdmid
     */
    public void loadSeedDetail(final ResultCallback callback, String bjdmid) {
        Map<String, String> params = new HashMap<>();
        // This call sends the id as a POST form parameter, while the other calls put their
        // arguments in the query string.
        params.put("id", bjdmid);
        request(Request.Method.POST, UserLoginReturnModel.class, ServiceEndpoints.seedDetailCode, ServiceEndpoints.seedDetailUrl, params, callback, false);
    }


    /**
     * 班级已占有的种豆苗  分页式加载
     *
     * @param bjdmid：老师所带班级的id
     */
    public void loadClassSeedPage(final ResultCallback callback, String bjdmid, int page) {

        // The response comes back under oneHabitCode, which is the code the class seed list screen
        // matches on.
        request(Request.Method.GET, UserLoginReturnModel.class, ServiceEndpoints.oneHabitCode, ServiceEndpoints.classSeedPageUrl + "?classid=" + bjdmid + "&page=" + page, null, callback, false);

    }


    /**
     * 加载老师端活动相关种豆苗
     */
    public void loadClassSeeds(final ResultCallback callback, String bjdmid) {
        request(Request.Method.GET, UserLoginReturnModel.class, ServiceEndpoints.classSeedsCode, ServiceEndpoints.classSeedsUrl + "?bjdmid=" + bjdmid, null, callback, false);
    }


    /**
     * 加载种豆苗历史流水
     */
    public void loadSeedActiveHistory(final ResultCallback callback, String growinfoid, int page, int type) {
        // The page and type are passed through unchanged; the history screen starts at page 1 and
        // uses type 0 for this call.
        request(Request.Method.GET, UserLoginReturnModel.class, 166, ApiUrls2.specialBeanUrl + "?growinfoid=" + growinfoid + "&type=" + type+"&page=" + page, null, callback, false);
    }

    /**
     * 获取班级有过活动的种豆苗数据
     */
    public void loadClassSeedList(final ResultCallback callback, String classId, int page) {
        request(Request.Method.GET, UserLoginReturnModel.class, 167, ApiUrls2.classSpecialBeanUrl + "?bjdmid=" + classId + "&page=" + page, null, callback, false);
    }

}
