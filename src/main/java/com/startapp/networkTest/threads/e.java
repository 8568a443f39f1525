package com.startapp.networkTest.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The network test's one background executor.
 */
public class e {
    private static final e instance = new e();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "networkTest");
        thread.setDaemon(true);
        return thread;
    });

    public static e a() {
        return instance;
    }

    public ExecutorService b() {
        return executor;
    }
}
