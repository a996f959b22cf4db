/*
 * Wraps server endpoints for seeds, records, rewards and settings in one shared TeacherRequest
 * singleton. Most methods either append arguments as a query string to an ApiUrls2 URL, passing 0
 * and null params, or fill a string map, passing 1. Either way the call goes to the inherited
 * request method with a numeric code that differs for each method, the UserLoginReturnModel class
 * and the caller's ResultCallback, so results arrive through the callback. postMultipart is the
 * exception: it opens its own HttpURLConnection, writes a multipart body of text fields and file
 * contents, and returns the response text synchronously, blocking its thread.
 */
package com.garrelor.seed.api;

import android.os.Build;

import com.app.request.ApiUrls2;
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
import java.util.Set;

public class SeedApi extends TeacherRequest {

    /**
     * Created eagerly when the class loads, so getInstance finds it null only if this public field
     * is cleared elsewhere.
     */
    public static SeedApi instance16 = new SeedApi();

    /**
     * Declared to return TeacherRequest, so callers must cast to SeedApi to reach the methods
     * below.
     */
    public static TeacherRequest getInstance() {
        synchronized (SeedApi.class) {
            if (instance16 == null) {
                instance16 = new SeedApi();
            }
        }
        return instance16;
    }

    private SeedApi() {
    }

    //通过miidoid查询种子base
    public void fetchSeedInfo(ResultCallback resultCallback, String miidoId) {
        // Query values are appended as they are, without URL encoding, so arguments must not
        // contain characters such as & or spaces.
        request(0, UserLoginReturnModel.class, 70, ApiUrls2.habitListUrl + "?miidoid=" + miidoId, null, resultCallback, false);
    }

    /**
     * The miidoId argument is sent as growinfoid; miidoId "42", specialType 3 and page 1 give
     * ?growinfoid=42&type=3&page=1.
     */
    public void getGrowInfoFiltered(ResultCallback resultCallback, String miidoId, int currentPage, int specialType) {
        request(0, UserLoginReturnModel.class, 166, ApiUrls2.specialBeanUrl + "?growinfoid=" + miidoId + "&type=" + specialType + "&page=" + currentPage, null, resultCallback, false);
    }

    //分类查询记录list
    public void fetchRecords(ResultCallback resultCallback, String miidoId, int mCurrentType, int mCurrentPage) {
        request(0, UserLoginReturnModel.class, 71, ApiUrls2.sortsHabitUrl + "?miidoid=" + miidoId + "&page=" + mCurrentPage + "&type=" + mCurrentType, null, resultCallback, false);
    }

    /**
     * The miidoId argument is sent as the search text, and the page number becomes a string
     * because the map holds only strings.
     */
    public void searchSeedRecords(ResultCallback asyncHttpHandler, String miidoId, int nextPage) {
        Map<String, String> params = new HashMap<>();
        params.put("text", miidoId);
        params.put("page", nextPage + "");
        request(1, UserLoginReturnModel.class, 72, ApiUrls2.searchHabitUrl, params, asyncHttpHandler, false);
    }

    //查询单个dm
    public void fetchDmDetail(ResultCallback resultCallback, String miidoId, String dmid) {
        Map<String, String> params = new HashMap<>();
        params.put("dmid", dmid);
        params.put("miidoid", miidoId);
        request(1, UserLoginReturnModel.class, 73, com.app.request.ApiUrls2.plantBeanUrl, params, resultCallback, false);
    }

    //查询一个GrowInfo
    public void getGrowInfo(ResultCallback resultCallback, String miidoId) {
        request(0, UserLoginReturnModel.class, 74, ApiUrls2.oneHabitUrl + "?growinfoid=" + miidoId, null, resultCallback, false);
    }

    //查询GrowInfo详情
    public void getGrowInfoDetail(ResultCallback resultCallback, String miidoId) {
        Map<String, String> params = new HashMap<>();
        params.put("growinfoid", miidoId);
        // Sends miidoId under the key growinfoid in the form parameters rather than in the URL.
        request(1, UserLoginReturnModel.class, 75, ApiUrls2.waterBeanUrl, params, resultCallback, false);

    }

    //通过ID查询dm
    public void fetchById(ResultCallback resultCallback, String miidoId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", miidoId);
        request(1, UserLoginReturnModel.class, 76, ApiUrls2.dropBeanUrl, params, resultCallback, false);
    }

    public void searchByName(ResultCallback resultCallback, String miidoId) {
        Map<String, String> params = new HashMap<>();
        params.put("name", miidoId);
        request(1, UserLoginReturnModel.class, 77, ApiUrls2.createBeanUrl, params, resultCallback, false);
    }


    /**
     * classId goes out under dmid and miidoId under miidoid.
     */
    public void assignClass(ResultCallback resultCallback, String miidoId, String classId) {
        Map<String, String> params = new HashMap<>();
        params.put("dmid", classId);
        params.put("miidoid", miidoId);
        request(1, UserLoginReturnModel.class, 79, ApiUrls2.putBeanToFamilyUrl, params, resultCallback, false);
    }

    /**
     * miidoId is sent as dmid and staffText as desc.
     */
    public void updateDesc(ResultCallback resultCallback, String miidoId, String staffText) {
        Map<String, String> params = new HashMap<>();
        params.put("dmid", miidoId);
        params.put("desc", staffText);
        request(1, UserLoginReturnModel.class, 78, ApiUrls2.putBeanToClassUrl, params, resultCallback, false);
    }

    /**
     * miidoId is sent as dmid and classId as classid.
     */
    public void getDmStatus(ResultCallback resultCallback, String miidoId, String classId) {
        Map<String, String> params = new HashMap<>();
        params.put("dmid", miidoId);
        params.put("classid", classId);
        request(1, UserLoginReturnModel.class, 80, ApiUrls2.publishBeanToClassUrl, params, resultCallback, false);
    }


    public void getGrowInfoByMonth(ResultCallback resultCallback, String growInfoId, String year, String month) {
        request(0, UserLoginReturnModel.class, 82, ApiUrls2.growInfoMonthUrl + "?growinfoid=" + growInfoId + "&year=" + year + "&month=" + month, null, resultCallback, false);
    }

    public void getOneSortRecords(ResultCallback resultCallback, String miidoId, String dmid) {
        request(0, UserLoginReturnModel.class, 81, ApiUrls2.oneSortsHabitUrl + "?miidoid=" + miidoId + "&dmid=" + dmid, null, resultCallback, false);
    }

    /**
     * The second argument goes out as dmid and classId as miidoid.
     */
    public void fetchDmStatusUpdate(ResultCallback resultCallback, String miidoId, String classId) {
        Map<String, String> params = new HashMap<>();
        params.put("dmid", miidoId);
        params.put("miidoid", classId);
        request(1, UserLoginReturnModel.class, 83, ApiUrls2.publishBeanToFamilyUrl, params, resultCallback, false);
    }


    public void getPagedList(ResultCallback resultCallback, String miidoId, int pageIndex) {
        request(0, UserLoginReturnModel.class, 84, ApiUrls2.changeListUrl + "?miidoid=" + miidoId + "&page=" + pageIndex, null, resultCallback, false);
    }

    /**
     * Keys follow argument order, not parameter names: name goes out as miidoid, energy as name,
     * rewardIcon as charge and type as ico, so callers must pass values in that order.
     */
    public void addReward(ResultCallback resultCallback, String name, String energy, String rewardIcon, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("miidoid", name);
        params.put("name", energy);
        params.put("charge", rewardIcon);
        params.put("ico", type);
        request(1, UserLoginReturnModel.class, 85, ApiUrls2.newChangeUrl, params, resultCallback, false);
    }

    /**
     * name is sent as miidoid and energy as changeid.
     */
    public void removeChange(ResultCallback resultCallback, String name, String energy) {
        Map<String, String> params = new HashMap<>();
        params.put("miidoid", name);
        params.put("changeid", energy);
        request(1, UserLoginReturnModel.class, 86, ApiUrls2.doChangeUrl, params, resultCallback, false);
    }

    /**
     * name goes out as miidoid, energy as id, rewardIcon as charge, type as name and category as
     * ico.
     */
    public void updateReward(ResultCallback resultCallback, String name, String energy, String rewardIcon, String type, String category) {
        Map<String, String> params = new HashMap<>();
        params.put("miidoid", name);
        params.put("charge", rewardIcon);
        params.put("id", energy);
        params.put("name", type);
        params.put("ico", category);
        request(1, UserLoginReturnModel.class, 87, ApiUrls2.modifyChangeUrl, params, resultCallback, false);
    }

    /**
     * The single argument is sent as id.
     */
    public void deleteReward(ResultCallback resultCallback, String energy) {
        Map<String, String> params = new HashMap<>();
        params.put("id", energy);
        request(1, UserLoginReturnModel.class, 88, ApiUrls2.delChangeUrl, params, resultCallback, false);
    }

    public void getRewardsList(ResultCallback resultCallback, String miidoId) {
        request(0, UserLoginReturnModel.class, 89, ApiUrls2.alarmUrl + "?miidoid=" + miidoId, null, resultCallback, false);
    }

    /**
     * Sends its value under the key param; queryConfig uses the same key but a different URL and
     * code.
     */
    public void queryByParam(ResultCallback resultCallback, String typeId) {
        Map<String, String> params = new HashMap<>();
        params.put("param", typeId);
        request(1, UserLoginReturnModel.class, 90, ApiUrls2.addAlarmUrl, params, resultCallback, false);
    }

    public void queryConfig(ResultCallback resultCallback, String typeName) {
        Map<String, String> params = new HashMap<>();
        params.put("param", typeName);
        request(1, UserLoginReturnModel.class, 91, ApiUrls2.modifyAlarmUrl, params, resultCallback, false);
    }

    /**
     * 以multipart方式提交普通参数和文件，失败时返回空串
     */
    public String postMultipart(String path, Map<String, String> params, Map<String, String> files) {
        String BOUNDARY = "---------------------------123821742118716"; // 数据分隔线
        // Set only after the whole response has been read, so an exception before that point
        // returns the empty string.
        String strResponse = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);

            conn = (HttpURLConnection) url.openConnection();
            // Allows five seconds to connect and thirty seconds between reads; a timeout ends up
            // in the catch block.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            // These client headers are read again on every call, so a token or location that
            // changes between uploads is picked up.
            conn.setRequestProperty(ApiUrls2.authorizationHeader, "bearer " + UserSession.getUserToken());
            conn.setRequestProperty("x-client-appver", AppUtils.getVersionName(MiidoApplication.getInstance().getApplicationContext()));
            conn.setRequestProperty("x-client-device", AppUtils.getDeviceModel());
            conn.setRequestProperty("x-client-devid", AppUtils.getDeviceId());
            conn.setRequestProperty("x-client-osver", AppUtils.getOsVersion());
            conn.setRequestProperty("x-client-manufacturer", Build.MANUFACTURER);
            conn.setRequestProperty("x-client-position", MiidoApplication2.getLocation());

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);// 设置边界

            // getOutputStream connects, so every request property must already be set above this
            // line.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            /*** 普通参数 */
            if (params != null) {
                StringBuffer sb = new StringBuffer();
                Set<Map.Entry<String, String>> entrySet = params.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    if (null == value) {
                        continue;
                    }

                    // Each part opens with CRLF, two dashes, the boundary and CRLF, so the CRLF
                    // that ends a part's content comes from the next part's header or from the
                    // closing marker.
                    sb.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
                    sb.append(value);
                    LogUtils.getLogger().log(key + ":" + value);
                }
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                dos.write(sb.toString().getBytes());
            }

            /** 上传文件 */
            if (files != null) {
                Set<Map.Entry<String, String>> entrySet = files.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    if (null == value) {
                        continue;
                    }

                    File file = new File(value);
                    String filename = file.getName();
                    // Every file is declared as application/octet-stream, whatever its extension.
                    String contentType = "application/octet-stream";

                    StringBuffer sb = new StringBuffer();
                    sb.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + filename + "\"\r\n");
                    sb.append("Content-Type:" + contentType + "\r\n\r\n");
                    dos.write(sb.toString().getBytes());

                    // The file is copied in 1024-byte chunks; a 2500-byte file takes reads of
                    // 1024, 1024 and 452 bytes before read returns -1.
                    DataInputStream is = new DataInputStream(new FileInputStream(file));
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, len);
                    }
                    is.close();
                }
            }

            // The boundary followed by two dashes closes the multipart body.
            byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();// 数据结束标志

            dos.write(end_data);
            dos.flush();
            // Closing finishes the request body; getInputStream then waits for the reply and
            // throws an IOException for error statuses, which sends control to the catch block.
            dos.close();

            StringBuffer b = new StringBuffer();

            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            // readLine strips line endings, so each line is re-joined with a newline, which leaves
            // a trailing newline even if the server sent none.
            while ((line = in.readLine()) != null) {
                b.append(line).append("\n");
            }
            strResponse = b.toString();

            in.close();

            // Recorded with the fixed status 200 and the completion time.
            LogReporter.getInstance().logRequestDetails(path, params, System.currentTimeMillis(), strResponse, false, 200);

            return strResponse;
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are logged with the exception message, the error flag and status 0, then
            // strResponse is returned, which is empty unless the body had already been read.
            LogReporter.getInstance().logRequestDetails(path, params, System.currentTimeMillis(), e.getMessage(), true, 0);
            return strResponse;
        } finally {
            // Runs on both success and failure, releasing the connection once the body or error is
            // handled.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


}
