package com.dalvivan.appraise.network;

import android.os.Build;

import com.app.request.ApiUrls2;
import com.app.request.ServiceEndpoints;
import com.app.request.module.RequestModule;
import com.app.request.service.LogReporter;
import com.app.request.service.TeacherRequest;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.config.MiidoApplication2;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.appraise.model.AttendanceModel;
import com.dalvivan.appraise.model.StudentGroupModel;
import com.dalvivan.appraise.model.teachersModel;
import com.manage.UserSession;
import com.telbelix.view.ResultCallback;
import com.util.AppUtils;
import com.util.LogUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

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
     * 以multipart方式提交普通参数和文件，失败时返回空串
     */
    public String postMultipart(String path, Map<String, String> params, Map<String, String> files) {
        String BOUNDARY = "---------------------------123821742118716"; // 数据分隔线
        String strResponse = "";
        long startTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestProperty(ApiUrls2.authorizationHeader, "bearer " + UserSession.getUserToken());
            conn.setRequestProperty("x-client-appver", AppUtils.getVersionName(MiidoApplication.getInstance().getApplicationContext()));
            conn.setRequestProperty("x-client-device", AppUtils.getDeviceModel());
            conn.setRequestProperty("x-client-devid", AppUtils.getDeviceId());
            conn.setRequestProperty("x-client-osver", AppUtils.getOsVersion());
            conn.setRequestProperty("x-client-manufacturer", Build.MANUFACTURER);
            conn.setRequestProperty("x-client-position", MiidoApplication2.getLocation());

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            /*** 普通参数 */
            if (params != null) {
                StringBuffer sb = new StringBuffer();
                Set<Map.Entry<String, String>> entrySet = params.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    if (null == entry.getValue()) {
                        continue;
                    }
                    sb.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                    sb.append(entry.getValue());
                    LogUtils.getLogger().log(entry.getKey() + ":" + entry.getValue());
                }
                dos.write(sb.toString().getBytes("UTF-8"));
            }

            /** 上传文件 */
            if (files != null) {
                Set<Map.Entry<String, String>> entrySet = files.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    if (null == entry.getValue()) {
                        continue;
                    }
                    File file = new File(entry.getValue());

                    StringBuffer sb = new StringBuffer();
                    sb.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n");
                    sb.append("Content-Type:application/octet-stream\r\n\r\n");
                    dos.write(sb.toString().getBytes("UTF-8"));

                    DataInputStream is = new DataInputStream(new FileInputStream(file));
                    byte[] bytes = new byte[1024];
                    int len;
                    while ((len = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, len);
                    }
                    is.close();
                }
            }

            dos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes());// 数据结束标志
            dos.flush();
            dos.close();

            StringBuffer b = new StringBuffer();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                b.append(line).append("\n");
            }
            in.close();
            strResponse = b.toString();

            LogReporter.getInstance().logRequestDetails(path, params, startTime, strResponse, false, conn.getResponseCode());
            return strResponse;
        } catch (Exception e) {
            e.printStackTrace();
            LogReporter.getInstance().logRequestDetails(path, params, startTime, e.getMessage(), true, 0);
            return strResponse;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
