// Stand-in for the old Aliyun Log Service SDK (com.aliyun.logsdk.LogGroup): a batch of log
// entries with a source and a topic, posted as one JSON document.
package com.aliyun.logsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogGroup {

    private final String source;
    private final String topic;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String source, String topic) {
        this.source = source;
        this.topic = topic;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    public String LogGroupToJsonString() {
        try {
            JSONObject json = new JSONObject();
            json.put("__source__", source);
            json.put("__topic__", topic);
            JSONArray array = new JSONArray();
            for (Log log : logs) {
                JSONObject entry = new JSONObject();
                for (Map.Entry<String, Object> e : log.GetContent().entrySet()) {
                    entry.put(e.getKey(), e.getValue());
                }
                array.put(entry);
            }
            json.put("__logs__", array);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
