/*
 * Wraps the question-related server calls in one shared instance that extends TeacherRequest. Most
 * methods build either a URL with query parameters or a string map of form fields, then hand it to
 * the inherited request method along with a numeric code, the UserLoginReturnModel class and the
 * caller's callback, so the outcome reaches the caller through that callback. sendMultipartRequest
 * works differently: it blocks the calling thread, writes text fields and files as multipart form
 * data over an HttpURLConnection, and returns the response text, or an empty string on failure,
 * logging either outcome through LogReporter.
 */
package com.dalvivan.questions.api;

import android.os.Build;

import com.app.request.ApiUrls;
import com.app.request.ServiceEndpoints;
import com.telbelix.view.ResultCallback;
import com.app.request.service.LogReporter;
import com.app.request.service.TeacherRequest;
import com.config.MiidoApplication;
import com.config.MiidoApplication2;
import com.manage.UserSession;
import com.garrelor.useraction.model.UserLoginReturnModel;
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

public class QuestionApi extends TeacherRequest {
    /**
     * Created eagerly when the class loads; because the field is public and not final, the null
     * check in getInstance only matters if other code sets it to null.
     */
    public static QuestionApi instance = new QuestionApi();

    /**
     * The return type is TeacherRequest, so callers must cast to QuestionApi to reach the question
     * methods.
     */
    public static TeacherRequest getInstance() {
        synchronized (QuestionApi.class) {
            if (instance == null) {
                instance = new QuestionApi();
            }
        }
        return instance;
    }

    private QuestionApi() {
    }

    /**
     * Query values are appended as-is with no URL encoding; classId "12" yields
     * courseQuestionListUrl + "?classid=12". Calls with a query string pass 0 as the first
     * argument and null as the field map.
     */
    public void fetchQuestionsByClass(ResultCallback callback, String classId) {
        request(0, UserLoginReturnModel.class, 93, ApiUrls.courseQuestionListUrl + "?classid=" + classId, null, callback, false);
    }

    /**
     * page is joined into the query, e.g. classId "7", page 2 gives "?classid=7&page=2".
     */
    public void fetchQuestionsByClassPage(ResultCallback callback, String classId, int page) {
        request(0, UserLoginReturnModel.class, 95, ApiUrls.courseQuestionHisListUrl + "?classid=" + classId + "&page=" + page, null, callback, false);
    }

    public void getQuestionById(ResultCallback callback, String id) {
        request(0, UserLoginReturnModel.class, 94, ApiUrls.questionInfoUrl2 + "?id=" + id, null, callback, false);
    }

    public void fetchQuestionsByNode(ResultCallback callback, String nodeId) {
        request(0, UserLoginReturnModel.class, 96, ApiUrls.nodeDirectoryUrl + "?nodeid=" + nodeId, null, callback, false);
    }

    public void fetchQuestionByNo(ResultCallback callback, String questionNo) {
        request(0, UserLoginReturnModel.class, 101, ApiUrls.questionResultUrl + "?question_no=" + questionNo, null, callback, false);
    }

    public void fetchQuestionAnswerByNo(ResultCallback callback, String questionNo) {
        request(0, UserLoginReturnModel.class, 103, ApiUrls.chooseSelectStudentNameUrl + "?question_no=" + questionNo, null, callback, false);
    }

    public void submitQuestionInfo(ResultCallback callback, String classId, String questionId, String courseId, String from) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("classid", classId);
        hashMap.put("questionid", questionId);
        hashMap.put("courseid", courseId);
        hashMap.put("from", from);
        // Calls that send a field map pass 1 as the first argument instead of 0.
        request(1, UserLoginReturnModel.class, 99, ApiUrls.publishQuestionUrl, hashMap, callback, false);
    }

    public void postQuestionByNo(ResultCallback callback, String questionNo) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("question_no", questionNo);
        request(1, UserLoginReturnModel.class, 100, ApiUrls.rePublishQuestionUrl, hashMap, callback, false);
    }

    public void postQuestionByNoAlt(ResultCallback callback, String questionNo) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("question_no", questionNo);
        // Unlike the other methods, both the code and the URL come from ServiceEndpoints instead
        // of ApiUrls.
        request(1, UserLoginReturnModel.class, ServiceEndpoints.modifyNicknameCode, ServiceEndpoints.endReplyQuestionUrl, hashMap, callback, false);
    }

    public void postQuestionById(ResultCallback callback, String id) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("id", id);
        request(1, UserLoginReturnModel.class, 102, ApiUrls.delQuestionFromCourseUrl, hashMap, callback, false);
    }

    public void fetchQuestionByClassAndId(ResultCallback callback, String classId, String questionId) {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("classid", classId);
        hashMap.put("question_id", questionId);
        request(1, UserLoginReturnModel.class, 98, ApiUrls.putQuestionToCourseUrl, hashMap, callback, false);
    }

    /**
     * Uses a 5-second connect timeout and a 30-second read timeout.
     */
    public String sendMultipartRequest(String urlStr, Map<String, String> params, Map<String, String> fileParams) {
        HttpURLConnection connection = null;
        String result = "";
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            
            // The same boundary must appear in the Content-Type header, before each part, and in
            // the closing delimiter, or the server cannot split the parts.
            final String BOUNDARY = "---------------------------123821742118716";
            
            // Every upload carries the user's bearer token plus client headers for app version,
            // device model, device id, OS version, manufacturer and location.
            connection.setRequestProperty(ApiUrls.authorizationHeader, "bearer " + UserSession.getUserToken());
            connection.setRequestProperty("x-client-appver", AppUtils.getVersionName(MiidoApplication.getInstance().getApplicationContext()));
            connection.setRequestProperty("x-client-device", AppUtils.getDeviceModel());
            connection.setRequestProperty("x-client-devid", AppUtils.getDeviceId());
            connection.setRequestProperty("x-client-osver", AppUtils.getOsVersion());
            connection.setRequestProperty("x-client-manufacturer", Build.MANUFACTURER);
            connection.setRequestProperty("x-client-position", MiidoApplication2.getLocation());
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());

            // Text params
            if (params != null) {
                // All text parts go into one buffer that is written in a single call; entries with
                // a null value are skipped. Each part starts with CRLF, so the body opens with a
                // blank line before the first boundary, which multipart parsers treat as preamble.
                StringBuffer strBuf = new StringBuffer();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    String inputName = param.getKey();
                    String inputValue = param.getValue();
                    if (inputValue == null) continue;
                    strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"\r\n\r\n");
                    strBuf.append(inputValue);
                    // Logs every field name and value as it is added.
                    LogUtils.getLogger().log(inputName + ":" + inputValue);
                }
                // getBytes uses the platform default charset, so non-ASCII values are encoded with
                // it.
                outStream.write(strBuf.toString().getBytes());
            }

            // File params
            if (fileParams != null) {
                for (Map.Entry<String, String> fileParam : fileParams.entrySet()) {
                    String inputName = fileParam.getKey();
                    String inputValue = fileParam.getValue();
                    if (inputValue == null) continue;
                    // Each map value is a local file path; the part's filename is only the last
                    // path segment.
                    File file = new File(inputValue);
                    String filename = file.getName();
                    StringBuffer strBuf = new StringBuffer();
                    strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"; filename=\"" + filename + "\"\r\n");
                    // Every file part is labelled image/jpeg whatever the file holds.
                    strBuf.append("Content-Type:" + "image/jpeg" + "\r\n\r\n");
                    outStream.write(strBuf.toString().getBytes());
                    // The file is streamed in 1024-byte chunks straight after its part header.
                    DataInputStream in = new DataInputStream(new FileInputStream(file));
                    int bytes = 0;
                    byte[] bufferOut = new byte[1024];
                    while ((bytes = in.read(bufferOut)) != -1) {
                        outStream.write(bufferOut, 0, bytes);
                    }
                    in.close();
                }
            }

            // The closing delimiter is the boundary followed by "--"; it must be written after all
            // parts, even when both maps are null.
            byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
            outStream.write(endData);
            outStream.flush();
            outStream.close();

            // 读取返回数据
            StringBuffer strBuf = new StringBuffer();
            // Lines are rejoined with "\n", so a body "a\r\nb" comes back as "a\nb\n", always
            // ending in a newline.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                strBuf.append(line).append("\n");
            }
            result = strBuf.toString();
            reader.close();
            // The status passed to the log is the constant 200 with error flag false; it is not
            // read from the connection.
            LogReporter.getInstance().logRequestDetails(urlStr, params, System.currentTimeMillis(), result, false, 200);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            LogReporter.getInstance().logRequestDetails(urlStr, params, System.currentTimeMillis(), e.getMessage(), true, 0);
            // result is only assigned after the whole response is read, so any failure returns the
            // empty string.
            return result;
        } finally {
            // Runs on both success and failure, releasing the connection after the stream work
            // above.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
