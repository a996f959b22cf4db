// Stand-in for the old Aliyun Log Service SDK (com.aliyun.logsdk.LogException): a failed post.
package com.aliyun.logsdk;

public class LogException extends Exception {

    public LogException(String message) {
        super(message);
    }
}
