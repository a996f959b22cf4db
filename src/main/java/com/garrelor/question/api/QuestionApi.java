/*
 * Builds the two report queries for one id, the latest report and the report for a given date, and
 * passes each to the inherited request method with its own request code, 110 or 111, which the
 * result callback uses to tell the replies apart.
 */
package com.garrelor.question.api;

import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.model.UserLoginReturnModel;

public class QuestionApi extends TeacherRequest {

    public static QuestionApi instance13 = new QuestionApi();

    /**
     * Returns the eagerly created instance; the locked null check only creates a new one if the
     * public field has been set to null.
     */
    public static TeacherRequest getInstance() {
        synchronized (QuestionApi.class) {
            if (instance13 == null) {
                instance13 = new QuestionApi();
            }
        }
        return instance13;
    }

    private QuestionApi() {
    }

    public void getQuestionIndex(ResultCallback callback, String mimoid) {
        request(0, UserLoginReturnModel.class, 110, ApiUrls2.answerReportUrl + "?miidoid=" + mimoid,
                null, callback, false);
    }

    public void getQuestionIndexByDate(ResultCallback callback, String mimoid, String dateString) {
        request(0, UserLoginReturnModel.class, 111, ApiUrls2.answerReportUrl + "?miidoid=" + mimoid + "&date=" + dateString,
                null, callback, false);
    }
}
