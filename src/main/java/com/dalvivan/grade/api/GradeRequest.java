/*
 * Builds the teacher-side requests for notices, sent notices, notice details, homework details,
 * the feed and notice replies. Each method appends query parameters to an endpoint URL and hands
 * that URL, a request code and the callback to the inherited request method. The class keeps one
 * shared instance, created eagerly and handed out by getInstance.
 */
package com.dalvivan.grade.api;

import android.text.TextUtils;

import com.app.request.ApiUrls2;
import com.app.request.ServiceEndpoints;
import com.telbelix.view.ResultCallback;
import com.app.request.service.TeacherRequest;
import com.garrelor.useraction.model.UserLoginReturnModel;

public class GradeRequest extends TeacherRequest {

    /**
     * Created when the class loads. getInstance builds a new one only if something has set this
     * public field to null.
     */
    public static GradeRequest instance = new GradeRequest();

    public static TeacherRequest getInstance() {
        synchronized (GradeRequest.class) {
            if (instance == null) {
                instance = new GradeRequest();
            }
        }
        return instance;
    }

    private GradeRequest() {
        super();
    }


    public void loadNotices(ResultCallback responseCallBack, String classid, int pageIndex)
    {
        // The class filter is optional. For example, classid 12 with page 2 gives
        // ?number=10&page=2&classid=12, while a null or empty classid adds nothing.
        String classid_=TextUtils.isEmpty(classid)?"":"&classid="+classid;
        request(0, UserLoginReturnModel.class, ServiceEndpoints.noticeListCode, ServiceEndpoints.noticeListUrl + "?number=10&page=" + pageIndex+classid_, null, responseCallBack, false);
    }
    public void loadSentNotices(ResultCallback responseCallBack, String classid,int pageIndex)
    {
        String classid_=TextUtils.isEmpty(classid)?"":"&classid="+classid;
        request(0, UserLoginReturnModel.class, ServiceEndpoints.sentNoticeListCode, ServiceEndpoints.sentNoticeListUrl + "?number=10&page=" + pageIndex+classid_, null, responseCallBack, false);
    }
    public void loadNoticeDetail(ResultCallback responseCallBack,String noticeId,String classId, int servicePath)
    {
        String classId_=TextUtils.isEmpty(classId)?"":"&classid="+classId;
        // The caller-supplied servicePath goes where the other methods pass a fixed endpoint code.
        request(0, UserLoginReturnModel.class, servicePath, ServiceEndpoints.noticeDetailUrl + "?noticeid=" + noticeId+classId_, null, responseCallBack, false);
    }

    public void loadWork(ResultCallback responseCallBack,String workId) {
        request(0, UserLoginReturnModel.class, ServiceEndpoints.workDetailCode, ServiceEndpoints.workDetailUrl + "?workid=" + workId, null, responseCallBack, false);
    }

    public void loadFeed(ResultCallback responseCallBack,int pageIndex)
    {
        request(0, UserLoginReturnModel.class,157, ApiUrls2.feedListUrl + "?page=" + pageIndex, null, responseCallBack, false);
    }

    //获取回执
    public void loadNoticeReplies(ResultCallback responseCallBack,String noticeId)
    {
        request(0,UserLoginReturnModel.class,159, ApiUrls2.noticeReplyListUrl+"?noticeid="+noticeId,null,responseCallBack,false);
    }


}
