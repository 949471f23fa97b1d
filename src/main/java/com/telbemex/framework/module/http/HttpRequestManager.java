package com.telbemex.framework.module.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests (BaseHttpHandler is a Runnable) on background threads. BaseHttpHandler.startRequest()
 * and startRequestByCode(int) call it.
 */
public final class HttpRequestManager {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "http-request");
        t.setDaemon(true);
        return t;
    });

    private HttpRequestManager() {
    }

    public static void startRequest(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * mode is 1 at every call site; it selects nothing, the task runs like any other.
     */
    public static void startRequest(Runnable task, int mode) {
        EXECUTOR.execute(task);
    }
}
