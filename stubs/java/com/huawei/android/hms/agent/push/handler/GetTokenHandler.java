// Stand-in for the Huawei HMS push agent (com.huawei.android.hms.agent.push.handler.GetTokenHandler):
// result of HMSAgent.Push.getToken; 0 is success, the token itself arrives at PushReceiver.onToken.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
