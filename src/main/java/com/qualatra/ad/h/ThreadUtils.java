package com.qualatra.ad.h;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具: background, delayed and ui-thread posts.
 */
public class ThreadUtils {

    /**
     * A cached pool starts a new thread whenever none is free, so tasks may run in parallel and in
     * any order. The threads are daemons and do not keep the process alive.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ad-background");
        thread.setDaemon(true);
        return thread;
    });

    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }

    /**
     * Runs the task on the ui thread after delayMillis.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        // A new Handler is made on each call and not kept, so a posted task cannot be removed
        // later.
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /**
     * Runs the task at once when called on the ui thread, else posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        // On the ui thread the task runs inline, before this method returns. From any other thread
        // it runs later, after the caller has moved on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
