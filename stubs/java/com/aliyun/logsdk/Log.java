// Stand-in for the old Aliyun Log Service SDK (com.aliyun.logsdk.Log): one log entry, a map of
// keys to values in the order they were put.
package com.aliyun.logsdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {

    private final Map<String, Object> content = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        content.put(key, value);
    }

    public Map<String, Object> GetContent() {
        return content;
    }
}
