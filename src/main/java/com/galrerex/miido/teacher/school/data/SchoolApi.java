/*
 * Wraps the teacher app's school, notice, approval and profile endpoints as one-line calls on the
 * inherited request method, each handing its result to the caller's ResultCallback. Read methods
 * build a query string onto an ApiUrls2 address and pass no body. Write methods collect form
 * fields in a map instead. Several calls read the school id or role from UserSession when they
 * run, so a session must be set up before those calls. Callers reach the class through
 * getInstance, which returns it typed as TeacherRequest.
 */
package com.galrerex.miido.teacher.school.data;

import android.text.TextUtils;

import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.manage.UserSession;
import com.garrelor.useraction.model.UserLoginReturnModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SchoolApi extends TeacherRequest {


    /**
     * Created eagerly when the class loads, and the private constructor stops any other code from
     * making a second one. The field is public and not final, so it can still be reassigned from
     * outside.
     */
    public static SchoolApi instance = new SchoolApi();

    private SchoolApi() {
    }

    /**
     * 获取单例
     *
     * @return TeacherRequest
     */
    public static TeacherRequest getInstance() {
        // The lock and null check only matter if the public field was set to null; in that case a
        // fresh instance replaces it. Callers must cast the TeacherRequest result to SchoolApi to
        // reach the methods below.
        synchronized (SchoolApi.class) {
            if (instance == null) {
                instance = new SchoolApi();
            }
        }
        return instance;
    }


    /**
     * 加载学校信息
     *
     * @param presenter
     */
    public void loadSchoolInfo(ResultCallback presenter) {
        // In this class, the first argument is 0 for calls that put their parameters in the URL
        // and pass a null map, and 1 for calls that send a map. The third argument is a separate
        // integer for each endpoint. The same callback can therefore be shared by several calls.
        request(0, UserLoginReturnModel.class, 180, ApiUrls2.principalIndexUrl, null, presenter,false);
    }

    /**
     * 加载学校组织架构
     *
     * @param presenter
     */
    public void loadSchoolStructure(ResultCallback presenter) {
        // The school id is read from the session at call time and appended without URL encoding.
        request(0, UserLoginReturnModel.class, 181, ApiUrls2.addressRootUrl + "?schoolid=" + UserSession.getSchoolId(), null, presenter,false);
    }

    /**
     * 修改学校名称
     *
     * @param presenter
     * @param name
     */
    public void updateSchoolName(ResultCallback presenter, String name) {
        // Only the new name is sent; no school id is added here, unlike updateSchoolMotto.
        Map<String, String> map = new HashMap();
        map.put("name", name);
        request(1, UserLoginReturnModel.class, 183, ApiUrls2.searchTeacherUrl, map, presenter,false);
    }

    /**
     * 修改学校口号
     *
     * @param presenter
     * @param motto
     */
    public void updateSchoolMotto(ResultCallback presenter, String motto) {
        Map<String, String> map = new HashMap();
        map.put("motto", motto);
        map.put("schoolid", UserSession.getSchoolId());
        request(1, UserLoginReturnModel.class, 184, ApiUrls2.setSchoolMottoUrl, map, presenter,false);
    }

    /***
     * 获取学校配置
     * @param presenter
     */
    public void loadSchoolSettings(ResultCallback presenter) {
        request(0, UserLoginReturnModel.class, 185, ApiUrls2.gradeClassUrl + "?schoolid=" + UserSession.getSchoolId(), null, presenter,false);
    }

    /***
     * 加载用户获奖/被评记录
     * @param presenter
     */
    public void loadUserItems(ResultCallback presenter, String userId, int page) {
        // The request code comes from an ApiUrls2 constant rather than a literal. The page size is
        // fixed at 20, so page 3 asks for items 41 to 60 if paging starts at 1.
        request(0, UserLoginReturnModel.class, ApiUrls2.beanListCode, ApiUrls2.beanListUrl + "?Page=" + page + "&UserId=" + userId + "&MaxresultCount=20"
                , null, presenter,false);
    }

    /***
     * 加载被评列表
     * @param presenter
     */
    public void loadEvaluations(ResultCallback presenter, String userId, int page) {
        // This list uses a fixed page size of 15, while the item list above uses 20.
        request(0, UserLoginReturnModel.class, 187, ApiUrls2.gradeListOfSenderUrl + "?evaluaterid=" + userId + "&evaluatertype=13&num=15&page=" + page, null, presenter,false);
    }

    /***
     * 申诉奖章信息
     * @param presenter
     */
    public void reportMiidos(ResultCallback presenter, String miidoIds, String reason) {
        Map<String, String> map = new HashMap();
        map.put("miidoids", miidoIds);
        map.put("reason", reason);
        request(1, UserLoginReturnModel.class, 188, ApiUrls2.sendMedalUrl, map, presenter,false);
    }

    /***
     * 获取班级列表
     * @param presenter
     */
    public void loadGroupList(ResultCallback presenter) {
        request(0, UserLoginReturnModel.class, 190, ApiUrls2.medalRankingUrl, null, presenter,false);
    }

    /***
     * 批量审批入群请求
     * @param presenter
     * @param groupId 群id
     * @param students
     */
    public void addGroupMember(ResultCallback presenter, String groupId, String students) {
        Map<String, String> map = new HashMap();
        map.put("groupid", groupId);
        map.put("userid", students);
        request(1, UserLoginReturnModel.class, 191, ApiUrls2.enterGroupUrl, map, presenter, false);
    }

    /***
     * 加载教师信息
     * @param presenter
     * @param teacherId 教师id
     */
    public void loadTeacherInfo(ResultCallback presenter, String teacherId) {
        request(0, UserLoginReturnModel.class, 192, ApiUrls2.teacherInfoUrl + "?teacherid=" + teacherId, null, presenter,false);
    }

    /***
     * 获取Miido详细信息
     * @param presenter
     * @param miidoId id
     */
    public void loadMiidoDetail(ResultCallback presenter, String miidoId) {
        request(0, UserLoginReturnModel.class, 193, ApiUrls2.miidoMedalRecordUrl + "?miidoid=" + miidoId, null, presenter,false);
    }

    /***
     * 获取可用角色列表
     * @param presenter
     */
    public void loadRoleList(ResultCallback presenter) {
        // The role is taken from the current session, so the list returned depends on who is
        // logged in.
        request(0, UserLoginReturnModel.class, 194, ApiUrls2.noticeAddressUrl + "?role=" + UserSession.getUserRole(), null, presenter,false);
    }

    /***
     * 加载班级详情
     * @param presenter
     */
    public void loadClassDetail(ResultCallback presenter, String classId) {
        request(0, UserLoginReturnModel.class, 195, ApiUrls2.classAddressUrl + "?classid=" + classId, null, presenter,false);
    }

    /***
     * 发布通知
     * @param presenter
     */
    public void publishNotice(ResultCallback presenter, String title, String content, String images, String target, String receiver, String isCall, String linkId, String files) {
        Map<String, String> map = new HashMap();
        map.put("title", title);
        map.put("content", content);
        map.put("pics", images);
        map.put("target", target);
        map.put("receiver", receiver);
        map.put("iscall", isCall);
        map.put("linkid", linkId);
        // The files field is sent only when it is non-empty. Every other field is put in the map
        // even when null, which HashMap allows.
        if (!TextUtils.isEmpty(files)) {
            map.put("files", files);
        }
        request(1, UserLoginReturnModel.class, 1966, ApiUrls2.sendNoticeNewUrl, map, presenter,false);
    }

    /***
     * 发送通知列表
     */
    public void loadNoticeList(ResultCallback presenter, int page, String teacherId, String classId) {
        StringBuilder builder = new StringBuilder();
        // For example, page 2, teacherId "t1" and an empty classId build
        // "?page=2&number=10&teacherid=t1". The page size is fixed at 10.
        builder.append("?page=" + page + "&number=" + 10);
        if (!TextUtils.isEmpty(teacherId)) {
            builder.append("&teacherid=" + teacherId);
        }
        if (!TextUtils.isEmpty(classId)) {
            builder.append("&classid=" + classId);
        }
        request(0, UserLoginReturnModel.class, 197, ApiUrls2.teacherNoticeUrl + builder.toString(), null, presenter,false);
    }

    /***
     * 老师收到的通知列表
     */
    public void loadNoticeBoard(ResultCallback presenter, int page) {
        request(0, UserLoginReturnModel.class, 198, ApiUrls2.teacherReceiveNoticeUrl + "?page=" + page + "&number=" + 10, null, presenter,false);
    }

    /***
     * 通知详情
     */
    public void loadNoticeDetail(ResultCallback presenter, String noticeId) {
        request(0, UserLoginReturnModel.class, 199, ApiUrls2.noticeReadStateUrl + "?noticeid=" + noticeId, null, presenter,false);
    }

    /***
     * 某个班级下通知的发送和确认详情
     */
    public void loadNoticeForClass(ResultCallback presenter, String noticeId, String classId) {
        request(0, UserLoginReturnModel.class, 200, ApiUrls2.noticeReadStateOfClassUrl + "?noticeid=" + noticeId + "&classid=" + classId, null, presenter,false);
    }

    /***
     * 通知的阅读详情
     */
    public void loadNoticeReaders(ResultCallback presenter, String noticeId) {
        request(0, UserLoginReturnModel.class, 201, ApiUrls2.noticeReadStateTeacherUrl + "?noticeid=" + noticeId, null, presenter,false);
    }

    /***
     * 获取通知状态
     */
    public void loadNoticeStatus(ResultCallback presenter, String noticeId, int id) {
        // The request code comes from the caller, so one endpoint can be tagged differently for
        // different callers.
        request(0, UserLoginReturnModel.class, id, ApiUrls2.noticeContentUrl + "?noticeid=" + noticeId, null, presenter,false);
    }

    /***
     * 标记通知为已读
     */
    public void markNoticeRead(ResultCallback presenter, String noticeId) {
        Map<String, String> map = new HashMap();
        map.put("noticeid", noticeId);
        // This posts to the same address as confirmNotice; only the type value differs, "3" here
        // and "1" there.
        map.put("type", "3");
        request(1, UserLoginReturnModel.class, ApiUrls2.noticeReadCode, ApiUrls2.setNoticeReadUrl, map, presenter,false);
    }

    /***
     * 确认通知
     */
    public void confirmNotice(ResultCallback presenter, String noticeId, int pid) {
        Map<String, String> map = new HashMap();
        map.put("noticeid", noticeId);
        map.put("type", "1");
        // The caller chooses the request code, as in loadNoticeStatus.
        request(1, UserLoginReturnModel.class, pid, ApiUrls2.setNoticeReadUrl, map, presenter,false);
    }

    /**
     * 获取审批/任务列表
     */
    public void loadResultList(ResultCallback presenter, int page, int operateType,int filterType) {
        // For example, page 1, operateType 2 and filterType 0 give
        // "?page=1&number=10&result=2&state=0".
        String param1 = "?page=" + page + "&number=10";
        String param2 = "&result=" + operateType;
        String param3 = "&state=" + filterType;
        request(0, UserLoginReturnModel.class, 259, ApiUrls2.jobListUrl + (param1 + param2 + param3), null, presenter,false);
    }


    /**
     * 同意或拒绝
     */
    public void submitResult(ResultCallback presenter,  int reviewId,int type) {
        Map map = new HashMap();
        // The raw Map is filled with strings by concatenating the ints, so the id 42 is sent as
        // "42".
        map.put("id", "" + reviewId);
        map.put("result", "" + type);
        request(1, UserLoginReturnModel.class, 260, ApiUrls2.doJobUrl, map, presenter,false);
    }

    /**
     * OpenUrl
     *
     * @param presenter
     */
    public void openExternalUrl(ResultCallback presenter, String link) {
        try {
            // The link is URL-encoded because it is itself a full URL used as a query value. UTF-8
            // is an encoding every Java platform must support.
            request(0, UserLoginReturnModel.class, 289, ApiUrls2.urlPageInfoUrl + "?url=" + URLEncoder.encode(link, "UTF-8"), null, presenter,false);
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the stack trace is printed and no request is sent, so the
            // callback is never called.
            e.printStackTrace();
        }
    }

    /**
     * loadUserRecord
     *
     * @param presenter
     */
    public void loadUserRecord(ResultCallback presenter, String userid) {
        request(0, UserLoginReturnModel.class, 302, ApiUrls2.teacherInfoStatUrl + "?UserId=" + userid, null, presenter,false);
    }

    /**
     * loadUserProfile
     *
     * @param presenter
     */
    public void loadUserProfile(ResultCallback presenter, String userid) {
        request(0, UserLoginReturnModel.class, 303, ApiUrls2.appraiseInfoUrl + "?UserId=" + userid, null, presenter,false);
    }

    public void submitNoticeReceipt(ResultCallback resultCallback, String noticeId){
        // Only the notice id is sent; the user is not named in the body.
        Map<String, String> map = new HashMap();
        map.put("noticeid", noticeId);
        request(1, UserLoginReturnModel.class, 308, ApiUrls2.revertNoticeUrl, map, resultCallback, false);
    }

}
