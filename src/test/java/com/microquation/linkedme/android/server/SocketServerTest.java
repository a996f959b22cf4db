package com.microquation.linkedme.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local link server the browser asks on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SocketServerTest {

    @Test
    public void aClientThatSendsNothingDoesNotHoldUpTheNextRequest() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SocketServer server = new SocketServer(RuntimeEnvironment.getApplication());
        assertTrue(server.bindPorts(String.valueOf(port)));
        Thread loop = new Thread(server::acceptLoop);
        loop.setDaemon(true);
        loop.start();
        try (Socket silent = new Socket("127.0.0.1", port); Socket browser = new Socket("127.0.0.1", port)) {
            OutputStream out = browser.getOutputStream();
            out.write("GET /lkme HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            browser.setSoTimeout(10000);
            String status = new BufferedReader(new InputStreamReader(browser.getInputStream(), StandardCharsets.US_ASCII)).readLine();
            assertEquals("HTTP/1.0 204", status);
        } finally {
            Field socket = SocketServer.class.getDeclaredField("serverSocket");
            socket.setAccessible(true);
            ((ServerSocket) socket.get(server)).close();
        }
    }
}
