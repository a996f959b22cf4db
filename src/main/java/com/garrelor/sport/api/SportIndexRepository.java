/*
 * Fetches sport-index data for one miidoId with GET requests to motionIndexUrl through the
 * inherited request helper, and hands the replies to a ResultCallback. Both calls use the same
 * URL; an added date parameter selects a given day. The command numbers 112 and 113 let the
 * callback tell the two replies apart. instance18 is created eagerly and returned by getInstance.
 */
package com.garrelor.sport.api;

import com.android.volley.Request;
import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.model.UserLoginReturnModel;

public class SportIndexRepository extends TeacherRequest {

    public static SportIndexRepository instance18 = new SportIndexRepository();

    public static TeacherRequest getInstance() {
        synchronized (SportIndexRepository.class) {
            if (instance18 == null) instance18 = new SportIndexRepository();
        }
        return instance18;
    }

    private SportIndexRepository() {
    }

    //运动指数
    public void loadSportIndex(ResultCallback callback, String miidoId) {
        request(Request.Method.GET, UserLoginReturnModel.class, 112, ApiUrls2.motionIndexUrl + "?miidoid=" + miidoId, null, callback, false);
    }

    //按日期查看数据
    public void loadSportIndexByDate(ResultCallback callback, String miidoId, String date) {
        request(Request.Method.GET, UserLoginReturnModel.class, 113, ApiUrls2.motionIndexUrl + "?miidoid=" + miidoId + "&date=" + date, null, callback, false);
    }

}
