package com.galrerex.miido.teacher.home.api;

import android.os.Build;

import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.LogReporter;
import com.app.request.service.TeacherRequest;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.MiidoApplication;
import com.config.MiidoApplication2;
import com.manage.UserSession;
import com.garrelor.useraction.model.VersionUpdateModel;
import com.galrerex.miido.teacher.home.model.AccountModel;
import com.galrerex.miido.teacher.home.model.BindNoticeInfoModel;
import com.galrerex.miido.teacher.home.model.GradeClassModel;
import com.galrerex.miido.teacher.home.model.HomeMainModel;
import com.galrerex.miido.teacher.home.model.HomeScoreModule;
import com.galrerex.miido.teacher.home.model.LocationVo;
import com.galrerex.miido.teacher.home.model.StudentClassModel;
import com.galrerex.miido.teacher.home.model.TeacherCoverListModel;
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
 * Requests of the teacher home, profile, class and settings screens (module TEACHER); each call
 * passes a method flag (0 query in the URL, 1 form map), the reply model, the code the callback
 * uses to tell replies apart, the URL and the form fields.
 */
public class TeacherHomeApi extends TeacherRequest {

    public static TeacherHomeApi instance = new TeacherHomeApi();

    private TeacherHomeApi() {
    }

    public static TeacherRequest getInstance() {
        synchronized (TeacherHomeApi.class) {
            if (instance == null) {
                instance = new TeacherHomeApi();
            }
        }
        return instance;
    }

    /**
     * 检查新版本
     */
    public void checkVersion(ResultCallback callback, String versionName) {
        request(0, VersionUpdateModel.class, 11, ApiUrls2.checkVersionUrl + "?version=" + versionName, null, callback, false);
    }

    /**
     * 首页数据（学校首页栏目、轮播、资讯）
     */
    public void loadSchoolInfo(ResultCallback callback, String schoolId) {
        request(0, HomeMainModel.class, 244, ApiUrls2.teacherIndexUrl + "?schoolid=" + schoolId, null, callback, false);
    }

    /**
     * 当前积分，type 为积分类别（0 全部）
     */
    public void loadByType(ResultCallback callback, int type) {
        request(0, HomeScoreModule.class, 1200, ApiUrls2.teacherScoreUrl + "?type=" + type, null, callback, false);
    }

    /**
     * 商城授权地址（datainfo 为带签名的地址）
     */
    public void loadHomeData(ResultCallback callback) {
        request(0, BaseModelString.class, 139, ApiUrls2.grantUrlAction, null, callback, true);
    }

    /**
     * 商城授权地址，用于登录商城后打开指定页面
     */
    public void loadHomeDataV2(ResultCallback callback) {
        request(0, BaseModelString.class, 139001, ApiUrls2.grantUrlAction, null, callback, true);
    }

    /**
     * 账号信息
     */
    public void loadAccountInfo(ResultCallback callback) {
        request(0, AccountModel.class, 174, ApiUrls2.teacherAccountUrl, null, callback, false);
    }

    /**
     * 修改生日，yyyy-MM-dd
     */
    public void updateBirthday(ResultCallback callback, String birthday) {
        Map<String, String> map = new HashMap<>();
        map.put("birthday", birthday);
        request(1, BaseModelString.class, 171, ApiUrls2.updateBirthdayUrl, map, callback, false);
    }

    /**
     * 修改性别
     */
    public void updateSex(ResultCallback callback, String sex) {
        Map<String, String> map = new HashMap<>();
        map.put("sex", sex);
        request(1, BaseModelString.class, 172, ApiUrls2.updateSexUrl, map, callback, false);
    }

    /**
     * 频道文章分页
     */
    public void loadChannelPage(ResultCallback callback, String channelId, int page) {
        request(0, TeacherCoverListModel.class, 177, ApiUrls2.teacherChannelUrl + "?channelid=" + channelId + "&page=" + page + "&number=" + 10, null, callback, false);
    }

    /**
     * 客服群，datainfo 为群id；serviceId 为空时由服务端分配
     */
    public void loadUserService(ResultCallback callback, String userId, String serviceId) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        if (serviceId != null && serviceId.length() > 0) {
            map.put("serviceid", serviceId);
        }
        request(1, BaseModelString.class, 178, ApiUrls2.userServiceUrl, map, callback, false);
    }

    /**
     * 老师的班级列表
     */
    public void loadNoticeList(ResultCallback callback) {
        request(0, GradeClassModel.class, ApiUrls2.gradeHeadCode, ApiUrls2.teacherClassListUrl, null, callback, false);
    }

    /**
     * 班级学生列表
     */
    public void loadClassInfo(ResultCallback callback, String classId) {
        request(0, StudentClassModel.class, ApiUrls2.studentClassCode, ApiUrls2.classStudentListUrl + "?classid=" + classId, null, callback, false);
    }

    /**
     * 家长绑定通知的学生信息
     */
    public void loadNoticeDetail(ResultCallback callback, String noticeId) {
        request(0, BindNoticeInfoModel.class, ApiUrls2.noticeStudentCode, ApiUrls2.bindNoticeInfoUrl + "?noticeid=" + noticeId, null, callback, false);
    }

    /**
     * 按绑定通知修订学生信息，处理后通知记为已读
     */
    public void markNoticeRead(ResultCallback callback, String miidoId, String noticeId) {
        Map<String, String> map = new HashMap<>();
        map.put("miidoid", miidoId);
        map.put("noticeid", noticeId);
        request(1, BaseModel.class, ApiUrls2.modifyStudentCode, ApiUrls2.bindNoticeModifyUrl, map, callback, false);
    }

    /**
     * 上报老师位置
     */
    public void reportLocation(ResultCallback callback, double latitude, double longitude) {
        Map<String, String> map = new HashMap<>();
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        request(1, LocationVo.class, 305, ApiUrls2.teacherLocationUrl, map, callback, false);
    }

    /**
     * 以multipart方式提交普通参数和文件，失败时返回空串
     */
    public String postMultipart(String path, Map<String, String> params, Map<String, String> files) {
        return sendMultipart(path, params, files, true);
    }

    /**
     * 同postMultipart，但不记录请求日志（用于上传日志文件本身）
     */
    public String postMultipartSilently(String path, Map<String, String> params, Map<String, String> files) {
        return sendMultipart(path, params, files, false);
    }

    private String sendMultipart(String path, Map<String, String> params, Map<String, String> files, boolean logged) {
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
                    if (logged) {
                        LogUtils.getLogger().debug(entry.getKey() + ":" + entry.getValue());
                    }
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

            if (logged) {
                LogReporter.getInstance().logRequestDetails(path, params, startTime, strResponse, false, conn.getResponseCode());
            }
            return strResponse;
        } catch (Exception e) {
            e.printStackTrace();
            if (logged) {
                LogReporter.getInstance().logRequestDetails(path, params, startTime, e.getMessage(), true, 0);
            }
            return strResponse;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
