/*
 * Wraps the server's teacher-side seed, watering, notice, video and black-house endpoints as
 * one-line calls, plus one synchronous multipart uploader. Each wrapper builds either a query
 * string (for the GET-style calls) or a string map (for the POST-style calls) and hands it to the
 * inherited request method with a model class, a numeric request code, the URL and the caller's
 * ResultCallback, so results arrive through that callback rather than as return values.
 * uploadMultipart is the exception: it opens its own HttpURLConnection, streams text fields and
 * re-encoded JPEG images, and returns the raw response body as a string.
 */
package com.galrerex.miido.teacher.seed.api;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.app.request.ApiUrls2;
import com.telbelix.view.ResultCallback;
import com.app.request.service.LogReporter;
import com.app.request.service.TeacherRequest;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.config.MiidoApplication2;
import com.manage.UserSession;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.util.AppUtils;
import com.util.ImageUtils;
import com.util.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TeacherSeedApi extends TeacherRequest {

    /**
     * Eagerly created and public and non-final, so it can be reassigned from outside; getInstance
     * only rebuilds it if it has been set to null.
     */
    public static TeacherSeedApi instance30 = new TeacherSeedApi();

    /**
     * Declared as returning TeacherRequest, so callers must cast to TeacherSeedApi to reach the
     * wrappers below; the class lock makes the null check and re-creation atomic across threads.
     */
    public static TeacherRequest getInstance() {
        synchronized (TeacherSeedApi.class) {
            if (instance30 == null)
                instance30 = new TeacherSeedApi();
        }
        return instance30;
    }

    /**
     * Private so that the static field and getInstance are the only ways to obtain an instance.
     */
    private TeacherSeedApi() {

    }

    // request method: 0 = GET, 1 = POST

    //获取播种名字
    public void getUserProfile(ResultCallback resultCallback) {
        this.request(0, UserLoginReturnModel.class, ApiUrls2.beanTagCode, ApiUrls2.beanTagAllUrl, null, resultCallback, false);
    }

    //修改种子名字
    public void updateName(ResultCallback resultCallback, String name, long beanId, boolean isBeanId) {
        // The beanid field is sent only when isBeanId is true, so the same endpoint serves both a
        // name check for a new seed (name alone) and one for an existing seed (name plus beanid).
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        if (isBeanId) {
            map.put("beanid", beanId + "");
        }
        this.request(1, UserLoginReturnModel.class, ApiUrls2.beanNameCode, ApiUrls2.beanNameValidateUrl, map, resultCallback, false);
    }

    //修改图片json
    public void updateJson(ResultCallback resultCallback, String json) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("json", json);
        this.request(1, UserLoginReturnModel.class, ApiUrls2.beanCreateCode, ApiUrls2.managerCreateBeanUrl, map, resultCallback, false);
    }

    //修改发布种子
    public void updatePlant(ResultCallback resultCallback, long beanId, int plantScope, String scopeList, String remark, int visibleScope) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("beanId", beanId + "");
        map.put("plantScope", plantScope + "");
        map.put("scopeList", scopeList);
        map.put("visibleScope", String.valueOf(visibleScope));
        // Remark is attached only for plantScope 2; with any other scope the server receives no
        // remark key at all. scopeList goes in unconditionally, so a null value is stored in the
        // map as-is.
        if (plantScope == 2) {
            map.put("remark", remark);
        }
        this.request(1, UserLoginReturnModel.class, ApiUrls2.beanPublishCode, ApiUrls2.publishBeanUrl, map, resultCallback, false);
    }

    public void getPositionContent(ResultCallback resultCallback) {
        // Uses request code 247, the same code getBeanRecords passes, with the position fixed at
        // 14 in the query.
        this.request(0, UserLoginReturnModel.class, 247, ApiUrls2.positionContentUrl + "?position=14", null, resultCallback, false);
    }

    //获取播种的列表
    public void getGrowthList(ResultCallback resultCallback) {
        this.request(0, UserLoginReturnModel.class, 215, ApiUrls2.managerBeansUrl, null, resultCallback, false);
    }

    //获取个人种子的列表
    public void getLessonList(ResultCallback resultCallback) {
        this.request(0, UserLoginReturnModel.class, 216, ApiUrls2.mineBeansUrl, null, resultCallback, false);
    }

    //根据种子id获取种子的所有信息
    public void getBeanInfo(ResultCallback resultCallback, long beanId) {
        this.request(0, UserLoginReturnModel.class, 217, ApiUrls2.unpublishedBeanUrl + "?beanid=" + beanId, null, resultCallback, false);
    }

    //根据种子类型和种子id获取已发布的播种列表
    public void getClassList(ResultCallback resultCallback, long beanId, String classId) {
        // Query values in this and the other GET-style URL builders are concatenated without URL
        // encoding, so a classId containing characters such as & or spaces would change the query.
        // For example, beanId 5 and classId "12" produce "?beanid=5&classid=12&classfilter=2".
        String url = ApiUrls2.publishedBeanUrl + "?beanid=" + beanId;
        if (!TextUtils.isEmpty(classId)) {
            url = url + "&classid=" + classId + "&classfilter=2";
        }
        this.request(0, UserLoginReturnModel.class, 218, url, null, resultCallback, false);
    }

    //查看播种记录的集合
    public void getRecordList(ResultCallback resultCallback, long beanId, long recordId, String classId) {
        // Sort order and page size are fixed at order=1 and size=10; recordId is passed through
        // unchanged. For example, beanId 5 and recordId 0 give
        // "?beanid=5&recordId=0&order=1&size=10", and a non-empty classId appends the same class
        // filter that getClassList adds.
        String url = ApiUrls2.wateringPageUrl + "?beanid=" + beanId + "&recordId=" + recordId + "&order=1&size=10";
        if (!TextUtils.isEmpty(classId)) {
            url = url + "&classid=" + classId + "&classfilter=2";
        }
        this.request(0, UserLoginReturnModel.class, 220, url, null, resultCallback, false);
    }

    //点赞某播种记录
    public void addWatering(ResultCallback resultCallback, long beanId, long wateringId) {
        // Like and unlike send the same two fields; only the URL and the request codes (221 and
        // 223) differ.
        Map<String, String> map = new HashMap<String, String>();
        map.put("beanid", beanId + "");
        map.put("wateringId", wateringId + "");
        this.request(1, UserLoginReturnModel.class, 221, ApiUrls2.likeUrl, map, resultCallback, false);
    }


    //查看某个播种记录
    public void getWateringDetail(ResultCallback resultCallback, long beanId, long wateringId) {
        this.request(0, UserLoginReturnModel.class, 222, ApiUrls2.wateringRecordUrl2 + "?beanid=" + beanId + "&wateringid=" + wateringId, null, resultCallback, false);
    }

    // 取消对某个播种记录的点赞
    public void removeWatering(ResultCallback resultCallback, long beanId, long wateringId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("beanid", beanId + "");
        map.put("wateringId", wateringId + "");
        this.request(1, UserLoginReturnModel.class, 223, ApiUrls2.unlikeUrl, map, resultCallback, false);
    }

    // 对某个播种记录会话留言
    public void sendMessage(ResultCallback resultCallback, long beanId, long wateringId, String messageTo, String content, boolean isTobase, long messageId) {
        // Every field is sent, including messageid, even when it is 0; isTobase is serialized as
        // the text "true" or "false".
        Map<String, String> map = new HashMap<String, String>();
        map.put("beanid", beanId + "");
        map.put("wateringId", wateringId + "");
        map.put("messageto", messageTo);
        map.put("content", content);
        map.put("istobase", isTobase + "");
        map.put("messageid", messageId + "");
        this.request(1, UserLoginReturnModel.class, 224, ApiUrls2.beanMessageUrl, map, resultCallback, false);
    }


    //删除某个记录
    public void deleteMessage(ResultCallback resultCallback, long beanId, long wateringId) {
        // Identifies the record only by query parameters and sends no body.
        this.request(0, UserLoginReturnModel.class, 225, ApiUrls2.wateringAllUrl + "?beanid=" + beanId + "&wateringid=" + wateringId, null, resultCallback, false);
    }

    //删除种子播种记录对应的会话
    public void markMessageRead(ResultCallback resultCallback, long beanId, long wateringId, long messageId) {
        // Posts beanid, wateringId and messageid to deleteMessageUrl under request code 226.
        Map<String, String> map = new HashMap<String, String>();
        map.put("beanid", beanId + "");
        map.put("wateringId", wateringId + "");
        map.put("messageid", messageId + "");
        this.request(1, UserLoginReturnModel.class, 226, ApiUrls2.deleteMessageUrl, map, resultCallback, false);
    }

    //屏蔽或者取消屏蔽某人留言或有留言的播种记录
    public void setMessageType(ResultCallback resultCallback, long beanId, long wateringId, int shieldtype) {
        // Note the lowercase key "wateringid" here, whereas the like, unlike, message and
        // delete-message calls use "wateringId"; the server sees these as different field names.
        Map<String, String> map = new HashMap<String, String>();
        map.put("beanid", beanId + "");
        map.put("wateringid", wateringId + "");
        map.put("type", shieldtype + "");
        this.request(1, UserLoginReturnModel.class, 227, ApiUrls2.changeRestrictionUrl, map, resultCallback, false);
    }

    //获取发播种记录的条数，也包含了所有点赞数和赠言数
    public void getWateringCount(ResultCallback resultCallback, long beanId) {
        // Posts only beanid to deleteBeanUrl under request code 228, regardless of what the method
        // name suggests.
        Map<String, String> map = new HashMap<String, String>();
        map.put("beanid", beanId + "");
        this.request(1, UserLoginReturnModel.class, 228, ApiUrls2.deleteBeanUrl, map, resultCallback, false);
    }

    //获取某些人推荐到首页的历史记录
    public void getWateringHistory(ResultCallback resultCallback, long beanId) {
        // Posts only beanid to forceFinishUrl under request code 229.
        Map<String, String> map = new HashMap<String, String>();
        map.put("beanid", beanId + "");
        this.request(1, UserLoginReturnModel.class, 229, ApiUrls2.forceFinishUrl, map, resultCallback, false);
    }

    //获取网校通知的菜单
    public void getSchoolNotices(ResultCallback resultCallback) {
        this.request(0, UserLoginReturnModel.class, ApiUrls2.marketBeansCode, ApiUrls2.marketMenuUrl, null, resultCallback, false);
    }

    //根据type获取某一分类的网校通知信息
    public void getPlantPage(ResultCallback resultCallback, int type, int page) {
        // The page size is fixed at 10; only type and page vary. For example, type 3 and page 1
        // give "?type=3&page=1&maxresultcount=10".
        this.request(0, UserLoginReturnModel.class, ApiUrls2.marketManagerBeansCode, ApiUrls2.marketManagerBeansUrl + "?type=" + type + "&page=" + page + "&maxresultcount=" + 10, null, resultCallback, false);
    }


    /**
     * multipart上传表单（text）和多张文件
     */
    public String uploadMultipart(String requestUrl, Map<String, String> textParams,
                                  Map<String, String> fileParams) {
        // Stays empty unless the whole request and the response read succeed, so any caught
        // failure returns "" to the caller.
        String response = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(requestUrl);
            // Blocks the calling thread for the full upload and response read, bounded by a 5 s
            // connect timeout and a 30 s read timeout.
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Sends the current session token as a bearer credential plus client app, device and
            // location headers on every upload.
            conn.setRequestProperty(ApiUrls2.authorizationHeader, "bearer " + UserSession.getUserToken());
            LogUtils.getLogger().info("token=========***");
            conn.setRequestProperty("x-client-appver", AppUtils.getVersionName(MiidoApplication.getInstance().getApplicationContext()));
            conn.setRequestProperty("x-client-device", AppUtils.getDeviceModel());
            conn.setRequestProperty("x-client-devid", AppUtils.getDeviceId());
            conn.setRequestProperty("x-client-osver", AppUtils.getOsVersion());
            conn.setRequestProperty("x-client-manufacturer", Build.MANUFACTURER);
            conn.setRequestProperty("x-client-position", MiidoApplication2.getLocation());
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            // The same boundary literal is repeated in every delimiter written below; changing it
            // here without changing each copy would break the body framing.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "---------------------------123821742118716");

            // The stream is written in a fixed order: all text parts first, then all file parts,
            // then the closing delimiter, after which the response can be read.
            OutputStream os = new DataOutputStream(conn.getOutputStream());

            if (textParams != null) {
                StringBuffer strBuf = new StringBuffer();
                Iterator iter = textParams.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String inputName = (String) entry.getKey();
                    String inputValue = (String) entry.getValue();
                    // Entries with a null value are skipped entirely, so no part is produced for
                    // them.
                    if (inputValue == null) {
                        continue;
                    }
                    /**
                     * 这里重点注意：
                     * name里面的值为表单中input的name的值
                     * 这样，后台才知道你传过来的数据的健的值
                     */
                    strBuf.append("\r\n").append("--").append("---------------------------123821742118716").append("\r\n");
                    // Each part opens with CRLF, then "--" and the boundary, then CRLF; the very
                    // first CRLF therefore lands before the first delimiter, where multipart
                    // syntax treats it as preamble.
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"\r\n\r\n");
                    strBuf.append(inputValue);
                    LogUtils.getLogger().debug(inputName + ":" + inputValue);
                }
                // The text parts are collected and written in one go using the platform default
                // charset of getBytes().
                os.write(strBuf.toString().getBytes());
            }

            if (fileParams != null) {
                Iterator iterFile = fileParams.entrySet().iterator();
                while (iterFile.hasNext()) {
                    Map.Entry entryFile = (Map.Entry) iterFile.next();
                    String inputName = (String) entryFile.getKey();
                    String inputValue = (String) entryFile.getValue();
                    if (inputValue == null) {
                        continue;
                    }
                    // Each file map value is a local path; only its last path segment goes into
                    // the filename attribute.
                    File file = new File(inputValue);
                    String filename = file.getName();

                    StringBuffer strBuf = new StringBuffer();
                    strBuf.append("\r\n").append("--").append("---------------------------123821742118716").append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"; filename=\"" + filename + "\"\r\n");
                    strBuf.append("Content-Type:" + "application/octet-stream" + "\r\n\r\n");

                    os.write(strBuf.toString().getBytes());
                    LogUtils.getLogger().info("fileName=================" + filename);
                    LogUtils.getLogger().info("filePath=================" + inputValue);

                    // The file is not sent as its raw bytes: it is decoded to a bitmap,
                    // recompressed as JPEG at quality 80 and sent under an octet-stream content
                    // type. A bitmap that comes back null would throw here and fall into the
                    // Exception branch, which ends the upload.
                    Bitmap bitmap = ImageUtils.decodeRotatedBitmap(inputValue);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));

                    int bytes = 0;
                    byte[] bufferOut = new byte[1024];
                    // Copies the compressed image to the connection in 1024-byte chunks; the
                    // in-memory copy is small enough that this only limits the size of each write.
                    while ((bytes = in.read(bufferOut)) != -1) {
                        os.write(bufferOut, 0, bytes);
                    }
                    in.close();
                }
            }

            // The closing delimiter adds a trailing "--" to the boundary, telling the server no
            // more parts follow.
            byte[] endData = ("\r\n--" + "---------------------------123821742118716" + "--\r\n").getBytes();
            os.write(endData);
            os.flush();
            os.close();

            StringBuffer strBufRequest = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String strLineRequest;
            // Each line read gets a "\n" appended, so the returned text always ends with a newline
            // when it is non-empty, and original CR characters are not preserved.
            while ((strLineRequest = reader.readLine()) != null) {
                strBufRequest.append(strLineRequest).append("\n");
            }
            response = strBufRequest.toString();
            reader.close();
            // Success is reported with the text fields only (file paths are not logged), the error
            // flag false and status 200.
            LogReporter.getInstance().logRequestDetails(requestUrl, textParams,
                    System.currentTimeMillis(), response, false, 200);
        } catch (Exception e) {
            e.printStackTrace();
            //报告请求失败信息
            LogReporter.getInstance().logRequestDetails(requestUrl, textParams,
                    System.currentTimeMillis(), e.getMessage(), true, 0);
        } catch (OutOfMemoryError e) {
            // Running out of memory while decoding or compressing a large image lands here; it is
            // only printed, not reported, and the method still returns "".
            e.printStackTrace();
        } finally {
            // Runs on every path so the connection is released whether the upload succeeded or
            // failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    //获取视频的详细信息
    public void getVideoDetail(ResultCallback resultCallback, String videoId) {
        Map<String, String> map = new HashMap<String, String>();
        // An empty map is passed, so this call carries no form fields; videoId travels only in the
        // query string and is not URL-encoded.
        this.request(1, UserLoginReturnModel.class, ApiUrls2.uploadVideoCode, ApiUrls2.uploadVideoSuccessUrl + "?videoId=" + videoId, map, resultCallback, false);
    }


    public void getNoticeByDate(ResultCallback resultCallback, long beanId, String date, long noticeId) {
        // The date string is placed in the query unencoded, so it must already be URL-safe.
        this.request(0, UserLoginReturnModel.class, 238, ApiUrls2.validateNoticeDateUrl + "?beanid=" + beanId + "&date=" + date + "&noticeid=" + noticeId, null, resultCallback, false);
    }

    //新建或编辑通知
    public void submitJson(ResultCallback resultCallback, String json) {
        // Creating and editing a notice send the same single json field; they differ only in URL
        // and request code (239 for createNoticeUrl, 240 for editNoticeUrl).
        Map<String, String> map = new HashMap<String, String>();
        map.put("json", json);
        this.request(1, UserLoginReturnModel.class, 239, ApiUrls2.createNoticeUrl, map, resultCallback, false);
    }

    public void submitJsonAlt(ResultCallback resultCallback, String json) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("json", json);
        this.request(1, UserLoginReturnModel.class, 240, ApiUrls2.editNoticeUrl, map, resultCallback, false);
    }

    //删除通知
    public void getMessageById(ResultCallback resultCallback, long beanId, long id) {
        // Posts beanid and id to deleteNoticeUrl under request code 241.
        Map<String, String> map = new HashMap<String, String>();
        map.put("beanid", beanId + "");
        map.put("id", id + "");
        this.request(1, UserLoginReturnModel.class, 241, ApiUrls2.deleteNoticeUrl, map, resultCallback, false);
    }


    //获取某一通知的详细信息（及反馈寄语反馈录音反馈图片）
    public void getNoticeDetail(ResultCallback resultCallback, long beanId, long id) {
        this.request(0, UserLoginReturnModel.class, 242, ApiUrls2.noticeDetailUrl + "?beanid=" + beanId + "&id=" + id, null, resultCallback, false);
    }


    //分页获取某个种子的通知列表
    public void getNoticePage(ResultCallback resultCallback, long beanId, int page, int maxresultcount) {
        this.request(0, UserLoginReturnModel.class, 243, ApiUrls2.noticeListUrl2 + "?beanid=" + beanId + "&page=" + page + "&maxresultcount=" + maxresultcount, null, resultCallback, false);
    }

    //获取校圈招生的列表
    public void getNoticeList(ResultCallback resultCallback, int page, int maxresultcount) {
        this.request(0, UserLoginReturnModel.class, 244, ApiUrls2.managerNoticesUrl + "?page=" + page + "&maxresultcount=" + maxresultcount, null, resultCallback, false);
    }

    //视频录制前获取阿里云的授权
    public void getAlbumList(ResultCallback resultCallback) {
        // From this call on, most wrappers pass true as the final request argument, whereas the
        // earlier ones pass false.
        this.request(0, UserLoginReturnModel.class, 245, ApiUrls2.videoAuthUrl, null, resultCallback, true);
    }

    //获取种子详情页面的相册信息
    public void getBeanAlbum(ResultCallback resultCallback, long beanId) {
        this.request(0, UserLoginReturnModel.class, 246, ApiUrls2.beanShareRedirectUrl + "?beanid=" + beanId, null, resultCallback, true);
    }

    //获取播种详情页面的相册信息
    public void getWateringAlbum(ResultCallback resultCallback, long beanId) {
        // The argument named beanId is sent as the wateringid query value, under request code
        // 2400.
        this.request(0, UserLoginReturnModel.class, 2400, ApiUrls2.wateringShareRedirectUrl + "?wateringid=" + beanId, null, resultCallback, true);
    }

    //获取家校连接的活动列表
    public void getBeanRecords(ResultCallback resultCallback, long beanId) {
        // Shares request code 247 with getPositionContent.
        this.request(0, UserLoginReturnModel.class, 247, ApiUrls2.goodsUrl + "?beanId=" + beanId, null, resultCallback, true);
    }

    //家校连接找学校的列表
    public void getSchoolInfo(ResultCallback resultCallback) {
        this.request(0, UserLoginReturnModel.class, 248, ApiUrls2.schoolGoodsUrl, null, resultCallback, true);
    }

    //编辑家校连接
    public void submitJsonThird(ResultCallback resultCallback, String json) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("json", json);
        this.request(1, UserLoginReturnModel.class, 250, ApiUrls2.editGoodsV2Url, map, resultCallback, true);
    }

    //毁屏接口
    public void getWateringMessages(ResultCallback resultCallback, long beanId, long wateringId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("beanid", beanId + "");
        map.put("wateringid", wateringId + "");
        this.request(1, UserLoginReturnModel.class, 252, ApiUrls2.shieldUrl, map, resultCallback, false);
    }

    //取消毁屏
    public void getWateringStatus(ResultCallback resultCallback, long beanId, long wateringId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("beanid", beanId + "");
        map.put("wateringid", wateringId + "");
        this.request(1, UserLoginReturnModel.class, 253, ApiUrls2.unshieldUrl, map, resultCallback, false);
    }

    //查询种子
    public void searchByKey(ResultCallback resultCallback, String seedName, int page, int maxResultCount) {
        StringBuilder sb = new StringBuilder();
        try {
            // Spaces become "+" and other non-ASCII or reserved characters are percent-encoded in
            // UTF-8. For example, "math 1" with page 2 and count 20 yields
            // "?key=math+1&page=2&maxresultcount=20". A null seedName makes URLEncoder throw a
            // NullPointerException, which this catch does not handle.
            seedName = URLEncoder.encode(seedName, "UTF-8");
            sb.append("?key=" + seedName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If the encoding step were skipped, the query would begin with "&page=" rather than
        // "?key=", because "?key=" is only added inside the try.
        sb.append("&page=" + page + "&maxresultcount=" + maxResultCount);
        this.request(0, UserLoginReturnModel.class, 256, ApiUrls2.searchBeanPageUrl + sb.toString(), null, resultCallback, true);
    }

    //获取小视频公告
    public void getVideoNotice(ResultCallback resultCallback) {
        // The video-notice and default-works calls hit the two hot-word URLs with codes 255 and
        // 254, and pass no parameters.
        this.request(0, UserLoginReturnModel.class, 255, ApiUrls2.hotWordsUrl, null, resultCallback, true);
    }

    //获取默认优秀作品
    public void getWorkList(ResultCallback resultCallback) {
        this.request(0, UserLoginReturnModel.class, 254, ApiUrls2.hotWordsSimpleUrl, null, resultCallback, true);
    }

    public void getBeanById(ResultCallback resultCallback, long beanId) {
        // Fetches a single seed by id through code 257; submitBeanJson below posts a json field
        // through code 258 with the final flag false.
        this.request(0, UserLoginReturnModel.class, 257, ApiUrls2.beanByIdUrl + "?beanid=" + beanId, null, resultCallback, true);
    }

    public void submitBeanJson(ResultCallback resultCallback, String json) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("json", json);
        this.request(1, UserLoginReturnModel.class, 258, ApiUrls2.submitBeanJsonUrl, map, resultCallback, false);
    }

    //获取用户下所有种子的标签
    public void getUserTags(ResultCallback resultCallback, String userId) {
        // These black-house and tag calls parse into BaseModel rather than UserLoginReturnModel,
        // so their callbacks receive a different model type.
        this.request(0, BaseModel.class, 304, ApiUrls2.studentBeansUrl + "?userid=" + userId, null, resultCallback, true);
    }

    //获取黑屋名单
    public void getBeanRecordPage(ResultCallback resultCallback, String beanId, int maxresultcount, int page) {
        // This URL uses the camel-case key "maxResultCount", unlike the lowercase "maxresultcount"
        // used by the other paged calls. The method takes the count before the page, the reverse
        // of the other paged wrappers.
        this.request(0, BaseModel.class, 308, ApiUrls2.blackHouseUsersUrl + "?beanid=" + beanId + "&maxResultCount=" + maxresultcount + "&page=" + page, null, resultCallback, true);
    }

    //开启或关闭黑屋
    public void addBeanMessage(ResultCallback resultCallback, String wateringid, String beanid, String type, String userid) {
        // All four values are passed through as the caller's strings, with no conversion or null
        // check; type selects between moving in and out per the endpoint's own rules.
        Map<String, String> map = new HashMap<String, String>();
        map.put("wateringid", wateringid);
        map.put("beanid", beanid);
        map.put("type", type);
        map.put("userid", userid);
        this.request(1, BaseModel.class, 307, ApiUrls2.blackHouseMoveInUrl, map, resultCallback, true);
    }

    //移除黑屋中的人员
    public void getBeanUserData(ResultCallback resultCallback, String beanid, String userid) {
        // Posts only beanid and userid to blackHouseMoveOutUrl under request code 309.
        Map<String, String> map = new HashMap<String, String>();
        map.put("beanid", beanid);
        map.put("userid", userid);
        this.request(1, BaseModel.class, 309, ApiUrls2.blackHouseMoveOutUrl, map, resultCallback, true);
    }
}
