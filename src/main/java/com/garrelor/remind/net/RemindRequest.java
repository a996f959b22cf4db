/*
 * Issues reminder task calls through the inherited request method and uploads files as multipart
 * form data over HttpURLConnection. Each task method builds a URL or a form map and passes it,
 * with a result model class and a numeric code, to request. uploadMultipart writes the whole body
 * by hand: text fields first, then files, then a closing boundary. It sends client headers taken
 * from the session and the device, and returns the response text or an empty string on failure,
 * logging both outcomes through LogReporter.
 */
package com.garrelor.remind.net;

import android.os.Build;

import com.config.MiidoApplication;
import com.config.MiidoApplication2;
import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.LogReporter;
import com.app.request.service.TeacherRequest;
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
import java.util.Iterator;
import java.util.Map;

public class RemindRequest extends TeacherRequest {
    /**
     * Created eagerly; the null check in getInstance only matters if this public field is set to
     * null.
     */
    public static RemindRequest instance = new RemindRequest();

    /**
     * Returns the shared instance, recreating it under the class lock if the field is null.
     */
    public static TeacherRequest getInstance() {
        synchronized (RemindRequest.class) {
            if (instance == null) {
                instance = new RemindRequest();
            }
        }

        return instance;
    }


    private RemindRequest() {
    }

    // request method 0 = GET, 1 = POST
    public void fetchDayTasks(ResultCallback callback, String moduleId, String day) {
        // The parameters go straight into the query; for example, moduleId m1 and day d produce
        // oneDayTaskUrl?miidoid=m1&date=d.
        String url = ApiUrls2.oneDayTaskUrl + "?miidoid=" + moduleId + "&date=" + day;
        request(0, UserLoginReturnModel.class, 116, url, null, callback, false);
    }

    public void finishTask(ResultCallback callback, long taskId) {
        Map<String, String> map = new HashMap<>();
        // The task id is sent as its decimal string in a form field.
        map.put("taskid", taskId + "");
        request(1, UserLoginReturnModel.class, 117, ApiUrls2.alarmAgainUrl, map, callback, false);
    }

    public void cancelTask(ResultCallback callback, long taskId) {
        Map<String, String> map = new HashMap<>();
        map.put("taskid", taskId + "");
        request(1, UserLoginReturnModel.class, 118, ApiUrls2.delHelpTaskUrl, map, callback, false);
    }

    /**
     * Posts the text fields in bodyParams and the files at the paths in fileParams (keyed by field
     * name), and returns the response body, or "" if any step throws.
     */
    public String uploadMultipart(String url, Map<String, String> bodyParams, Map<String, String> fileParams) {
        String result = "";
        HttpURLConnection conn = null;
        try {
            URL uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            // Allows 5 seconds to connect and 30 seconds to read the response.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestProperty(ApiUrls2.authHeader, "bearer " + UserSession.getUserToken());
            conn.setRequestProperty("x-client-appver", AppUtils.getVersionName(MiidoApplication.getInstance().getApplicationContext()));
            conn.setRequestProperty("x-client-device", AppUtils.getDeviceModel());
            conn.setRequestProperty("x-client-devid", AppUtils.getDeviceId());
            conn.setRequestProperty("x-client-osver", AppUtils.getOsVersion());
            conn.setRequestProperty("x-client-manufacturer", Build.MANUFACTURER);
            String location = MiidoApplication2.getLocation();
            conn.setRequestProperty("x-client-position", location);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            // The boundary is fixed, so it must not occur inside any field value or file content
            // or the server will split the parts wrongly.
            final String BOUNDARY = "---------------------------123821742118716";
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
            if (bodyParams != null) {
                StringBuffer strBuf = new StringBuffer();
                Iterator<Map.Entry<String, String>> iter = bodyParams.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String inputName = entry.getKey();
                    String inputValue = entry.getValue();
                    // Null values are skipped, so no part is written for them.
                    if (inputValue == null) {
                        continue;
                    }
                    // Each part starts with CRLF, two hyphens and the boundary; the leading CRLF
                    // ends the previous part's content.
                    strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"\r\n\r\n");
                    strBuf.append(inputValue);
                    LogUtils.getLogger().log(inputName + ":" + inputValue);
                }
                // All text fields go out in one write, encoded by getBytes() with the platform
                // default charset.
                dataOutputStream.write(strBuf.toString().getBytes());
            }


            if (fileParams != null) {
                Iterator<Map.Entry<String, String>> iterator = fileParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String filename = entry.getKey();
                    String filePathName = entry.getValue();
                    // Null paths are skipped; a path that cannot be opened throws, and the catch
                    // block returns "".
                    if (filePathName == null) {
                        continue;
                    }
                    File file = new File(filePathName);
                    String partFileName = file.getName();
                    StringBuffer strBuf = new StringBuffer();
                    strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\"" + filename + "\"; filename=\"" + partFileName + "\"\r\n");
                    strBuf.append("Content-Type:" + "application/octet-stream" + "\r\n\r\n");
                    dataOutputStream.write(strBuf.toString().getBytes());
                    // The file is copied to the request in 1024-byte chunks.
                    DataInputStream dataInputStream = new DataInputStream(new FileInputStream(file));
                    byte[] bufferOut = new byte[1024];
                    int length = 0;
                    while ((length = dataInputStream.read(bufferOut)) != -1) {
                        dataOutputStream.write(bufferOut, 0, length);
                    }
                    dataInputStream.close();
                }
            }

            // The closing delimiter, with its trailing two hyphens, ends the body and must follow
            // every part.
            byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
            dataOutputStream.write(endData);
            dataOutputStream.flush();
            dataOutputStream.close();

            StringBuffer b = new StringBuffer();
            // Reading the input stream completes the request; HttpURLConnection throws here for
            // error status codes, which lands in the catch block.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String s;
            while ((s = br.readLine()) != null) {
                // Each line is followed by a newline, so a non-empty result always ends with one.
                b.append(s).append("\n");
            }
            result = b.toString();

            br.close();
            // This path is logged as a success with code 200.
            LogReporter.getInstance().logRequestDetails(url, bodyParams, System.currentTimeMillis(), result, false, 200);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is logged with the exception message and code 0, and result stays "".
            LogReporter.getInstance().logRequestDetails(url, bodyParams, System.currentTimeMillis(), e.getMessage(), true, 0);
        } finally {
            // The connection is released on both the success and the failure paths.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
