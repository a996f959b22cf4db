/*
 * Builds the backend request that returns a page address, passing the caller's type as a query
 * parameter and delivering the reply to the given callback under request code 120, which the
 * activity's handlers match.
 */
package com.garrelor.integral.api;

import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.model.UserLoginReturnModel;

public class IntegralApi extends TeacherRequest {
    public static IntegralApi instance8 = new IntegralApi();

    public static TeacherRequest getInstance() {
        synchronized (IntegralApi.class) {
            if (null == instance8)
                instance8 = new IntegralApi();
        }
        return instance8;
    }

    private IntegralApi() {
    }

    public void requestHome(ResultCallback callBack, int url) {
        String urll = ApiUrls2.getBackendUrl;
        // For type 1 the URL becomes the getBackendUrl value followed by ?type=1.
        urll += "?type=" + url;
        request(0, UserLoginReturnModel.class, 120
                , urll, null, callBack, false);
    }
}
