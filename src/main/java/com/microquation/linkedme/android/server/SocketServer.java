/*
 * Listens on the loopback interface for local connections and passes each one to a request handler
 * on a shared thread pool. bindPorts must succeed before acceptLoop is called, because acceptLoop
 * accepts on the socket that bindPorts opened. The loop then serves connections one at a time
 * until the socket is closed.
 */
package com.microquation.linkedme.android.server;

import android.content.Context;
import android.text.TextUtils;

import com.microquation.linkedme.android.common.SdkUtils;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class SocketServer {
    private Context context;
    private ServerSocket serverSocket;
    /**
     * Set when acceptLoop starts and cleared only when a SocketException ends the loop.
     */
    private boolean running;

    public SocketServer(Context context) {
        this.context = context;
        this.running = false;
    }

    public void acceptLoop() {
        SdkUtils.log("RStart");
        running = true;

        while (running) {
            try {
                Socket socket = serverSocket.accept();
                if (!socket.isClosed()) {
                    SdkUtils.log("RComming");
                    // The loop waits for each request, so a client that sends nothing is dropped
                    // after a second instead of holding up every later one.
                    socket.setSoTimeout(1000);
                    Future request = ThreadPool.getInstance().submit(new LinkRequestHandler(context, socket));
                    try {
                        // Waiting on the result keeps handling serial, so the next accept only
                        // happens after this handler finishes.
                        request.get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }

            } catch (SocketException se) {
                SdkUtils.log("RClosed ");
                // Closing serverSocket makes accept throw SocketException, which is what stops the
                // loop.
                running = false;
            } catch (IOException ioe) {
                SdkUtils.log(ioe.getMessage());
            }
        }
    }

    public boolean bindPorts(String portNums) {
        boolean ret = false;
        if (!TextUtils.isEmpty(portNums)) {
            String portArray[] = TextUtils.split(portNums, ",");
            if (portArray.length >= 1) {
                // Ports are tried in list order. With "8080,8081" and 8080 in use, the
                // BindException is logged and 8081 is bound. A non-numeric entry returns false at
                // once and skips the remaining ports.
                for (int i = 0; i < portArray.length; i++) {
                    try {
                        int portNum = Integer.valueOf(portArray[i]);
                        serverSocket = new ServerSocket(portNum, 0, InetAddress.getByName("127.0.0.1"));
                    } catch (BindException e) {
                        SdkUtils.log(e.getMessage());
                    } catch (Exception e) {
                        SdkUtils.log(e.getMessage());
                        return ret;
                    }
                    // Stop at the first port that binds.
                    if (serverSocket != null) {
                        break;
                    }
                }
                if (serverSocket != null) {
                    ret = true;
                }
            }
        }
        return ret;
    }
}
