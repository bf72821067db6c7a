package lib.base.core.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A background thread (one, so tasks run in order) for work off the caller's thread, and delayed
 * posts to the main thread.
 */
public final class ThreadHelper {
    /**
     * One daemon thread runs tasks one at a time in submission order, so a long task delays all
     * later ones. It does not keep the process alive.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "lib-background");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Built once on the main looper; posting to it works from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadHelper() {
    }

    public static void execute(@NonNull Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    /**
     * Runs on the main thread after delayMillis.
     */
    public static void runDelayed(@NonNull Runnable runnable, long delayMillis) {
        // A delay of zero or less still posts the task, which runs on a later loop pass rather
        // than inline.
        MAIN.postDelayed(runnable, delayMillis);
    }
}
