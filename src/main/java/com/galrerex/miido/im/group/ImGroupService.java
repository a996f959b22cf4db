/*
 * Wraps group, friend and login requests to the server as calls to the inherited
 * BaseRequest.request. Each method builds either a parameter map or a URL query string. It then
 * passes a 0 or 1 flag, the model class for the reply, a numeric request code, an ApiUrls
 * endpoint, the caller's callback and a boolean. Calls with flag 1 send the map, while calls with
 * flag 0 pass null and put the values into the URL instead. The methods at the end are aliases
 * that forward to the earlier ones under the names their comments give.
 */
package com.galrerex.miido.im.group;

import android.text.TextUtils;

import com.app.request.ApiUrls;
import com.telbelix.view.ResultCallback;
import com.app.request.service.BaseRequest;
import com.config.BaseModel;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.util.HashMap;
import java.util.Map;

public class ImGroupService extends BaseRequest {
    /**
     * The instance is created eagerly and the field is public and not final; getInstance only
     * builds a new one if the field has been set to null.
     */
    public static ImGroupService INSTANCE = new ImGroupService();

    /**
     * The return type is BaseRequest, so callers must cast to ImGroupService to reach the methods
     * below.
     */
    public static BaseRequest getInstance() {
        synchronized (ImGroupService.class) {
            if (INSTANCE == null) {
                INSTANCE = new ImGroupService();
            }
            return INSTANCE;
        }
    }

    private ImGroupService() {
    }

    public void exitGroup(ResultCallback callback, String groupId) {
        Map<String, String> param = new HashMap<>();
        param.put("groupid", groupId);
        // Sends groupid to destroyGroupUrl under code 169; dismissGroup forwards here.
        request(1, BaseModel.class, 169, ApiUrls.destroyGroupUrl, param, callback, false);
    }

    public void addGroupMember(ResultCallback callback, String groupId, String userId) {
        Map<String, String> param = new HashMap<>();
        param.put("groupid", groupId);
        param.put("userid", userId);
        // Sends groupid and userid to quitGroupUrl under code 188; quitGroup forwards here.
        request(1, BaseModel.class, 188, ApiUrls.quitGroupUrl, param, callback, false);
    }

    public void queryGroupMember(ResultCallback callback, String groupId, String userId) {
        // Both ids are concatenated straight into the query string and no map is passed; code 189
        // goes to getParentGroupListUrl.
        request(0, BaseModel.class, 189, ApiUrls.getParentGroupListUrl + "?groupid=" +groupId + "&userid=" + userId, null, callback, true);
    }

    public void deleteMiidoMember(ResultCallback callback, String miidoId, String userId) {
        Map<String, String> param = new HashMap<>();
        param.put("miidoid", miidoId);
        param.put("userid", userId);
        // Sends miidoid and userid to removeParentFromGroupUrl under code 190.
        request(1, BaseModel.class, 190, ApiUrls.removeParentFromGroupUrl, param, callback, false);
    }

    public void setMiidoRole(ResultCallback callback, String miidoId, String userId, String role) {
        Map<String, String> param = new HashMap<>();
        param.put("miidoid", miidoId);
        param.put("userid", userId);
        param.put("role", role);
        // Adds role to the miidoid and userid and sends them to putParentToGroupUrl under code
        // 191.
        request(1, BaseModel.class, 191, ApiUrls.putParentToGroupUrl, param, callback, false);
    }

    public void queryUserService(ResultCallback callback, String userId, String serviceId) {
        Map<String, String> param = new HashMap<>();
        param.put("userid", userId);
        // The serviceid key is left out entirely when serviceId is null or empty, so only userid
        // is sent.
        if (!TextUtils.isEmpty(serviceId)) {
            param.put("serviceid", serviceId);
        }
        request(1, BaseModel.class, 187, ApiUrls.createTempGroupUrl, param, callback, false);
    }

    public void getClassInfo(ResultCallback callback, String classId) {
        // Code 188 is the same code addGroupMember uses, although the URL here is
        // checkTeacherClassUrl with classid in the query.
        request(0, BaseModel.class,188, ApiUrls.checkTeacherClassUrl + "?classid=" + classId, null, callback, true);
    }

    public void sendMessageToTarget(ResultCallback callback, int client, String ownId, String targetId) {
        Map<String, String> param = new HashMap<>();
        // The int is sent as text, so a client of 1 becomes "1". addFriend passes its role value
        // here.
        param.put("client", String.valueOf(client));
        param.put("ownid", ownId);
        param.put("targetid", targetId);
        request(1, BaseModel.class, 314, ApiUrls.addFriendUrl, param, callback, true);
    }

    public void fetchUserLoginInfo(ResultCallback callback) {
        // This is the only request whose reply is parsed into UserLoginReturnModel instead of
        // BaseModel.
        request(0, UserLoginReturnModel.class,108, ApiUrls.tokenInvalidByOtherLoginUrl, null, callback, true);
    }
    /**
     * 启动时查询登录状态 (request 108): the names the splash, profile, class and group screens use
     * for the requests above.
     */
    public void registerCallback(ResultCallback callback) {
        fetchUserLoginInfo(callback);
    }

    /** 退出群 (request 188). */
    public void quitGroup(ResultCallback callback, String groupId, String userId) {
        addGroupMember(callback, groupId, userId);
    }

    /** 解散群 (request 169). */
    public void dismissGroup(ResultCallback callback, String groupId) {
        exitGroup(callback, groupId);
    }

    /** 加好友 (request 314); role 1 for a teacher, 0 for a parent. */
    public void addFriend(ResultCallback callback, int role, String ownId, String targetId) {
        sendMessageToTarget(callback, role, ownId, targetId);
    }

    /** 建立与对方的临时群聊 (request 187): userid is the user, serviceid the other side. */
    public void createChatGroup(ResultCallback callback, String targetId, String userId) {
        queryUserService(callback, userId, targetId);
    }
}
