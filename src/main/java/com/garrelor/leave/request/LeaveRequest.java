/*
 * Builds the three leave API calls and hands each to the inherited request method with a fixed
 * request code: 27 for loading a page of leaves, 28 for adding a leave, 29 for replying to one.
 * The activities match these codes in their onExecute and error handlers to tell the responses
 * apart.
 */
package com.garrelor.leave.request;

import com.android.volley.Request;
import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class LeaveRequest extends TeacherRequest {

    public static LeaveRequest instance9 = new LeaveRequest();

    /**
     * Because instance9 is created eagerly, the locked null check only builds a new instance if
     * the public field has been set to null.
     */
    public static TeacherRequest getInstance() {
        synchronized (LeaveRequest.class) {
            if (instance9 == null) {
                instance9 = new LeaveRequest();
            }
        }
        return instance9;
    }

    private LeaveRequest(){
    }

    public void addLeave(ResultCallback listener, String leaveCause, long leaveTime, String miidoId ,int leaveType) {
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("content", leaveCause);
        // fortime is the millisecond timestamp formatted by AppUtils.formatDate, the same
        // formatter LeaveAddActivity uses to show the chosen date.
        paraMap.put("fortime", AppUtils.formatDate(leaveTime));
        paraMap.put("miidoid", miidoId);
        paraMap.put("type", leaveType + "");
        this.request(Request.Method.POST, UserLoginReturnModel.class, 28, ApiUrls2.forLeaveUrl, paraMap, listener, false);
    }

    public void replyLeave(ResultCallback listener,String id, String reason, String state) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("reply", reason);
        params.put("state", state);
        this.request(Request.Method.POST, UserLoginReturnModel.class, 29, ApiUrls2.updateLeaveUrl, params, listener, false);
    }

    public void loadLeaves(ResultCallback listener, String miidoId, int index) {
        // Paging goes in the query string of a GET, so no parameter map is passed; index is the
        // 1-based page number LeaveActivity keeps in pageIndex.
        this.request(Request.Method.GET, UserLoginReturnModel.class, 27, ApiUrls2.leaveListMiidoUrl
                + "?miidoid=" + miidoId + "&page=" + index, null, listener, false);
    }

}
