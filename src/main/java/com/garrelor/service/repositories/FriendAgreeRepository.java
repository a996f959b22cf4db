/*
 * Answers a friend request with one POST to approveRelationUrl, sending the agree flag and two
 * user ids as parameters. The reply is parsed as UserLoginReturnModel and passed to the caller's
 * ResultCallback. instance17 is built eagerly, and getInstance rebuilds it under a lock only when
 * the field is null.
 */
package com.garrelor.service.repositories;

import com.android.volley.Request;
import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.api.UserApi;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.util.HashMap;
import java.util.Map;

public class FriendAgreeRepository extends TeacherRequest{
    public static FriendAgreeRepository instance17 = new FriendAgreeRepository();
    public static TeacherRequest getInstance(){
        synchronized (UserApi.class){
            if(instance17==null)instance17 = new FriendAgreeRepository();
        }
        return instance17;
    }
    private FriendAgreeRepository(){}

    //通过好友
    public void replyFriendRequest(ResultCallback callback, int agree, String logUserId, String userId) {
        Map params = new HashMap<>();
        // agree is sent as its decimal text, so 1 is sent as "1". The FriendUserId key takes
        // userId, while the userId key takes logUserId.
        params.put("agree", agree + "");
        params.put("FriendUserId", userId);
        params.put("userId", logUserId);
        request(Request.Method.POST, UserLoginReturnModel.class, 7, ApiUrls2.approveRelationUrl, params, callback, false);
    }
}
