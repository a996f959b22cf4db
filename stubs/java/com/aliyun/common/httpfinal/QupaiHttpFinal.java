// Stand-in for the Aliyun short-video demo commons (com.aliyun.common.httpfinal.QupaiHttpFinal):
// the demo modules' shared HTTP client, here an OkHttp client with fixed timeouts, made once.
package com.aliyun.common.httpfinal;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class QupaiHttpFinal {

    private static final long TIMEOUT_SECONDS = 30;
    private static QupaiHttpFinal instance;

    private OkHttpClient client;

    private QupaiHttpFinal() {
    }

    public static synchronized QupaiHttpFinal getInstance() {
        if (instance == null) {
            instance = new QupaiHttpFinal();
        }
        return instance;
    }

    public synchronized void initOkHttpFinal() {
        if (client == null) {
            OkHttpClient c = new OkHttpClient();
            c.setConnectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            c.setReadTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            c.setWriteTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            client = c;
        }
    }
}
