/*
 * A single shared instance owns one background pool and one main-looper Handler, created when the
 * class loads.
 */
package com.qq.e.o.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work in the background (execute) or on the main thread (mainThread().execute).
 */
public class RunUtil implements Executor {
    private static final RunUtil INSTANCE = new RunUtil();

    /**
     * A cached pool creates threads as needed and reuses idle ones, with no cap on how many run at
     * once.
     */
    private final ExecutorService background = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            // post always queues the command, so it runs later even when called from the main
            // thread.
            mainHandler.post(command);
        }
    };

    public static RunUtil get() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        background.execute(command);
    }

    public Executor mainThread() {
        return mainThread;
    }
}
