// Stand-in for the old Aliyun Log Service SDK (com.aliyun.logsdk.LOGClient). The log service
// can't be had offline: PostLog renders the group to its JSON document as the service would
// receive it (LogGroupToJsonString, which some groups drain as they render) and keeps the latest
// MAX_POSTS documents in memory in place of sending them.
package com.aliyun.logsdk;

import android.text.TextUtils;

import java.util.LinkedList;

public class LOGClient {

    private static final int MAX_POSTS = 100;

    private final String endpoint;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String project;
    private String token;
    private final LinkedList<String> posted = new LinkedList<>();

    public LOGClient(String endpoint, String accessKeyId, String accessKeySecret, String project) {
        this.endpoint = endpoint;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.project = project;
    }

    public void SetToken(String token) {
        this.token = token;
    }

    public void PostLog(LogGroup logGroup, String logStoreName) throws LogException {
        if (logGroup == null) {
            throw new LogException("no log group");
        }
        if (TextUtils.isEmpty(logStoreName)) {
            throw new LogException("no log store");
        }
        String document = logGroup.LogGroupToJsonString();
        synchronized (posted) {
            posted.add(project + "/" + logStoreName + " " + document);
            while (posted.size() > MAX_POSTS) {
                posted.removeFirst();
            }
        }
    }
}
