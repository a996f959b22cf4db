// Stand-in for the Alipay Android SDK (com.alipay.sdk:alipaysdk-android, com.alipay.sdk.app.PayTask),
// which no registry serves here. There is no Alipay app or host to pay with: payV2 answers as
// Alipay does when the payer leaves its cashier, resultStatus "6001" (cancelled), or "4000" (order
// payment failed) for an order string naming no order; a test may set another status. It never
// marks an order paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests: the status the following payV2 calls answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** Blocks like the SDK's call (so it runs on a worker thread); the reply map of resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = orderInfo == null || !orderInfo.contains("out_trade_no=") ? "4000" : resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "The payer cancelled" : "4000".equals(status) ? "Order payment failed" : "");
        return result;
    }
}
