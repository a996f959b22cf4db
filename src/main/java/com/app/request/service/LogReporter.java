/*
 * Records each request outcome in two ways. logRequestDetails appends a plain-text block to a
 * per-day file in the request-log directory, on the calling thread. For failures only, it also
 * builds a structured entry that is buffered and posted to the remote log client by a single
 * background executor. getInstance creates the one reporter and initializes its client and buffer.
 * Callers append entries to the buffer, and the upload task removes them only after a successful
 * post. When a write creates a new day's file, older files are trimmed first.
 */
package com.app.request.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.logsdk.LOGClient;
import com.aliyun.logsdk.Log;
import com.aliyun.logsdk.LogGroup;
import com.config.MiidoApplication2;
import com.util.AppUtils;
import com.util.FileUtils;
import com.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogReporter {


    /**
     * A single thread, so uploads run one at a time and never overlap each other.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private LOGClient logClient;
    private LogBuffer logGroup;

    public static LogReporter instance = null;


    /**
     * Stores the raw content maps in its own list, which the upload task trims directly; source
     * and topic stay empty both in the super call and in the JSON.
     */
    public class LogBuffer extends LogGroup {
        private List<Map<String,Object>> logs;

        public LogBuffer(){
            super("","");
            logs =  new ArrayList<>();
        }

        @Override
        public void PutLog(Log log) {
            // Only the log's content map is kept, not the Log object itself.
            logs.add(log.GetContent());
        }

        public int size(){
            return logs.size();
        }

        @Override
        public String LogGroupToJsonString(){
            JSONObject json_this = new JSONObject();
            json_this.put("__source__", "");
            json_this.put("__topic__", "");
            JSONArray json_logs = new JSONArray();
            for (Map<String,Object> log : logs) {
                JSONObject json_log = new JSONObject(log);
                json_logs.add(json_log);
            }
            json_this.put("__logs__", json_logs);
            return json_this.toJSONString();
        }
    }

    /**
     * Posts the whole buffer and, once the post succeeds, removes the entries that were sent.
     */
    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            try{
                // The count is taken before the post, so entries added while the post runs are
                // kept for a later run. On any exception nothing is removed, so the same entries
                // are sent again on the next upload.
                if(logGroup.size() > 0){
                    int sent = logGroup.size();
                    logClient.PostLog(logGroup, "app-log");
                    logGroup.logs.subList(0, sent).clear();
                    LogUtils.getLogger().log("upload log succeed");
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Creates and initializes the reporter once under the class lock; the second null check stops
     * two threads that both saw null from each building a reporter.
     */
    public static LogReporter getInstance() {
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null) {
                    instance = new LogReporter();
                    instance.initialize();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any logging, because putLog and the upload task dereference the client and
     * buffer set here.
     */
    private void initialize() {
        executor = Executors.newSingleThreadExecutor();
        logClient = new LOGClient("cn-beijing.log.aliyuncs.com", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", "infomation-log");
        logClient.SetToken("");
        logGroup = new LogBuffer();
    }

    /**
     * Scheduled after every structured entry, so each failed request normally queues one post; a
     * queued task that finds the buffer already emptied does nothing.
     */
    private void uploadIfNeeded() {
        if (logGroup.size() > 0) {
            executor.execute(uploadTask);
        }
    }

    private void putLog(Log log){
        logGroup.PutLog(log);
    }

    /**
     * Builds one entry with every value as a string: status 404 becomes "404" and hasError true
     * becomes "true". Exceptions are caught and printed, so building or buffering an entry does
     * not throw back into the network callbacks.
     */
    public void logRequestEvent(String url, String params, long startTime, String result, boolean hasError, int statusCode){
        try{
            Log log = new Log();
            log.PutContent("event", "requestEvent");
            log.PutContent("userId", MiidoApplication2.getCurrentUserId());
            log.PutContent("url", url);
            log.PutContent("params", params);
            log.PutContent("requestTime", AppUtils.formatDateTime(startTime));
            log.PutContent("responseTime", AppUtils.formatDateTime(System.currentTimeMillis()));
            log.PutContent("responseCode", statusCode+"");
            log.PutContent("response", result);
            if(hasError){
                log.PutContent("isFailed", "true");
            }
            else{
                log.PutContent("isFailed", "false");
            }
            log.PutContent("client", "teacher");
            log.PutContent("appVersion", "V"+ AppUtils.getVersionName(MiidoApplication2.getInstance()));
            log.PutContent("deviceModel", AppUtils.getDeviceModel());
            log.PutContent("osVersion", "Android"+AppUtils.getOsVersion());
            log.PutContent("checksum", "log hashCode="+log.hashCode());
            putLog(log);
            uploadIfNeeded();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only failures go to the remote buffer, but every call, success or failure, is written to the
     * daily file. Null params are sent remotely as an empty string but written to the file as
     * "params:null" through string concatenation.
     */
    public void logRequestDetails(String url, Map<String, String> params, long startTime, String result, boolean hasError, int statusCode) {

        if(hasError){
            if(params != null){
                logRequestEvent(url, params.toString(), startTime, result, hasError, statusCode);
            }
            else {
                logRequestEvent(url, "", startTime, result, hasError, statusCode);
            }

        }

        // Fields are separated by ",\n", and each block ends with a blank line, so consecutive
        // entries in the file are split by an empty line.
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("userId:"+ MiidoApplication2.getCurrentUserId());
        stringBuffer.append(",\n");
        stringBuffer.append("url:"+url);
        stringBuffer.append(",\n");
        stringBuffer.append("params:"+params);
        stringBuffer.append(",\n");
        stringBuffer.append("requestTime:"+AppUtils.formatDateTime(startTime));
        stringBuffer.append(",\n");
        stringBuffer.append("responseTime:"+AppUtils.formatDateTime(System.currentTimeMillis()));
        stringBuffer.append(",\n");
        stringBuffer.append("responseCode:"+statusCode);
        stringBuffer.append(",\n");
        stringBuffer.append("response:"+result);
        stringBuffer.append(",\n");
        if(hasError)
            stringBuffer.append("isFailed:true");
        else {
            stringBuffer.append("isFailed:false");
        }
        stringBuffer.append(",\n");
        stringBuffer.append("client:teacher");
        stringBuffer.append(",\n");
        stringBuffer.append("appVersion:V"+AppUtils.getVersionName(MiidoApplication2.getInstance()));
        stringBuffer.append(",\n");
        stringBuffer.append("deviceModel:"+AppUtils.getDeviceModel());
        stringBuffer.append(",\n");
        stringBuffer.append("osVersion:Android"+AppUtils.getOsVersion());
        stringBuffer.append("\n\n");

        writeLog(stringBuffer.toString());
    }




    /**
     * A null or empty log directory skips file logging without any error.
     */
    private void writeLog(String content) {
        String logDir = FileUtils.getRequestLogDir(MiidoApplication2.getInstance());
        if(!TextUtils.isEmpty(logDir)){
            // The name is the formatted current date plus ".log", so all writes made on one date
            // share a file.
            File dailyFile = new File(logDir+File.separator+AppUtils.formatDate(System.currentTimeMillis())+".log");

            // 新的一天首次写入时清理旧日志
            if(!dailyFile.exists()){
                FileUtils.trimOldFiles(logDir,2);
            }

            appendToFile(dailyFile,content);
        }
    }


    /**
     * Opens the file in append mode on each call and writes UTF-8 bytes. Failures are printed and
     * dropped, and the stream is closed in finally even when the write fails.
     */
    public void appendToFile(File file, String content){
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, true);
            fileOutputStream.write(content.getBytes("UTF-8"));
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(fileOutputStream != null){
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
