package com.dalvivan.appraise.network;

import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.module.RequestModule;
import com.app.request.service.ParentModuleFactory;
import com.app.request.service.TeacherRequest;
import com.config.BaseModel;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.appraise.model.AttendanceModel;
import com.dalvivan.appraise.model.StudentGroupModel;
import com.dalvivan.appraise.model.teachersModel;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.telbelix.view.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the class screens (module RAISE): the teacher's classes with today's attendance, one
 * class's teachers, students and groups, attendance details and corrections, student nicknames,
 * the class's subject teachers, and the multipart upload of notices. Each call passes a method
 * flag (0 query in the URL, 1 form map), the reply model, the code the callback uses to tell
 * replies apart, the URL and the form fields.
 */
public class AppraiseApi extends TeacherRequest implements RequestModule {

    public static AppraiseApi instance = new AppraiseApi();

    private AppraiseApi() {
    }

    public static AppraiseApi getInstance() {
        synchronized (AppraiseApi.class) {
            if (instance == null) {
                instance = new AppraiseApi();
            }
        }
        return instance;
    }

    /**
     * 当前老师的班级列表（含今日考勤统计）
     */
    public void fetchAppraiseItems(ResultCallback callback) {
        request(0, AppraiseModel.class, ServiceEndpoints.attendTotalInfoCode, ServiceEndpoints.attendTotalInfoUrl, null, callback, false);
    }

    /**
     * 班级管理列表: the same classes with their attendance counts, answered under the same code.
     */
    public void fetchAppraiseDetails(ResultCallback callback) {
        fetchAppraiseItems(callback);
    }

    /**
     * 班级详情：老师、学生及今日考勤
     */
    public void fetchClassAppraise(ResultCallback callback, String classId) {
        request(0, AppraiseInfoModel.class, ServiceEndpoints.teacherNoticeCode, ServiceEndpoints.classAppraiseUrl + "?classid=" + classId, null, callback, false);
    }

    /**
     * 班级学生分组
     */
    public void fetchClassInfo(ResultCallback callback, String classId) {
        request(0, StudentGroupModel.class, 109, ServiceEndpoints.classStudentGroupUrl + "?classid=" + classId, null, callback, false);
    }

    /**
     * 学生回到所在班级 (a student listed here from another class): the reply message is shown.
     */
    public void fetchStudentRecord(ResultCallback callback, String currentClassId, String miidoid) {
        request(0, BaseModel.class, ServiceEndpoints.goToClassCode, ServiceEndpoints.goToClassUrl + "?classid=" + currentClassId + "&miidoid=" + miidoid, null, callback, false);
    }

    /**
     * 从班级删除学生
     */
    public void submitMiidoRecord(ResultCallback callback, String classId, String miidoid) {
        Map<String, String> map = new HashMap<>();
        map.put("classid", classId);
        map.put("miidoid", miidoid);
        request(1, BaseModel.class, ServiceEndpoints.turnIndexCode, ServiceEndpoints.delStudentUrl, map, callback, false);
    }

    /**
     * 班级考勤明细; type 0 normal, 1 late, 2 leave early, 3 vacation, 4 absence; date yyyy-MM-dd.
     */
    public void fetchAttendance(ResultCallback callback, String classId, int type, String date) {
        request(0, AttendanceModel.class, ServiceEndpoints.attendDetailInfoCode, ServiceEndpoints.attendDetailInfoUrl + "?classid=" + classId + "&type=" + type + "&date=" + date, null, callback, false);
    }

    /**
     * 修改学生考勤状态并填写评论
     *
     * @param before 原状态
     * @param update 要更新的状态
     * @param isPm   下午的考勤
     */
    public void submitAttendanceModify(ResultCallback callback, AttendanceModel.ModifyInfo info, String remark, int before, int update, boolean isPm, String date) {
        Map<String, String> map = new HashMap<>();
        map.put("miidoid", info.getMiidoid());
        map.put("remark", remark);
        map.put("beforetype", String.valueOf(before));
        map.put("type", String.valueOf(update));
        map.put("ampm", isPm ? "1" : "0");
        map.put("date", date);
        request(1, BaseModel.class, ServiceEndpoints.noticeStateCode, ServiceEndpoints.attendModifyUrl, map, callback, false);
    }

    /**
     * 修改学生在班级中的备注名
     */
    public void updateNickname(ResultCallback callback, String classId, String miidoid, String nickname) {
        Map<String, String> map = new HashMap<>();
        map.put("classid", classId);
        map.put("miidoid", miidoid);
        map.put("nickname", nickname);
        request(1, BaseModel.class, ServiceEndpoints.delStudentCode, ServiceEndpoints.studentNicknameUrl, map, callback, false);
    }

    /**
     * 学校全部老师
     */
    public void fetchSchoolTeachers(ResultCallback callback, String schoolId) {
        request(0, teachersModel.class, ServiceEndpoints.setClassTeacherCode, ServiceEndpoints.schoolTeachersUrl + "?schoolid=" + schoolId, null, callback, false);
    }

    /**
     * 设置班级任课老师; teacherIds is comma separated (a trailing comma is allowed).
     */
    public void submitTeacherIds(ResultCallback callback, String teacherIds, String classId) {
        Map<String, String> map = new HashMap<>();
        map.put("teacherids", teacherIds);
        map.put("classid", classId);
        request(1, BaseModel.class, ServiceEndpoints.sendNoticeCode, ServiceEndpoints.setClassTeacherUrl, map, callback, false);
    }

    /**
     * 以multipart方式提交普通参数和文件，失败时返回空串 (the TEACHER module's upload, same headers and log)
     */
    public String postMultipart(String path, Map<String, String> params, Map<String, String> files) {
        return ((TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER)).postMultipart(path, params, files);
    }
}
