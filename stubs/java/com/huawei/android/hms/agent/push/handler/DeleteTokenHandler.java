// Stand-in for the Huawei HMS push agent (com.huawei.android.hms.agent.push.handler.DeleteTokenHandler):
// result of HMSAgent.Push.deleteToken; 0 is success.
package com.huawei.android.hms.agent.push.handler;

public interface DeleteTokenHandler {
    void onResult(int rtnCode);
}
