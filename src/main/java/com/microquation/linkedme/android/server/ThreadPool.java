/*
 * Lazily created singleton that wraps a fixed pool of ten threads. submit hands tasks to that
 * executor, first recreating it if it has been shut down. submitUrgent also sets a flag that
 * isUrgent reports.
 */
package com.microquation.linkedme.android.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPool {

    private final int poolSize = 10;
    private ExecutorService executor;
    private boolean urgent = false;
    private ThreadPool() {
        createExecutor();
    }
    private volatile static ThreadPool instance;

    /**
     * Double-checked creation: the unsynchronized null check skips locking once the instance is
     * built, and the volatile field makes the finished instance visible to other threads.
     */
    public static ThreadPool getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private synchronized static void createInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
    }

    private synchronized void createExecutor() {
        executor = Executors.newFixedThreadPool(poolSize);
    }

    public Future submit(Runnable task) {
        if (executor.isShutdown()) {
            this.createExecutor();
        }
        return executor.submit(task);
    }

    public Future submitUrgent(Runnable task) {
        urgent = true;
        return submit(task);
    }

    public boolean isUrgent() {
        return this.urgent;
    }
}
