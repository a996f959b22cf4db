// Stand-in for the Aliyun video demo commons (com.aliyun.video.common.utils.ThreadUtils): runs
// work on a shared pool of background (daemon) threads.
package com.aliyun.video.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadUtils {

    private static final ExecutorService SUB_THREADS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadUtils-sub");
            t.setDaemon(true);
            return t;
        }
    });

    private ThreadUtils() {
    }

    public static void runOnSubThread(Runnable runnable) {
        SUB_THREADS.execute(runnable);
    }
}
