package com.telbelix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClient2Test {

    private HttpServer server;
    private String base;
    private HttpResult result;
    private RequestException failure;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = ("token=" + exchange.getRequestHeaders().getFirst("X-Token")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(HttpResult r) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            result = r;
        }

        @Override
        public void onFailure(RequestException e) {
            failure = e;
        }
    };

    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && result == null && failure == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void getSendsHeadersAndDeliversBodyOnMainThread() throws Exception {
        RequestHeaders headers = new RequestHeaders();
        headers.addHeader("X-Token", "abc");
        HttpClient2.get(base + "/echo", headers, callback);
        await();
        assertNull(failure);
        assertEquals("token=abc", result.getBody());
    }

    @Test
    public void nonSuccessStatusIsReportedAsFailure() throws Exception {
        HttpClient2.get(base + "/missing", null, callback);
        await();
        assertNull(result);
        assertNotNull(failure);
    }
}
