package support.context;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Holds the application as the process-wide context, from attachBaseContext on.
 */
public final class ContextInstaller {
    /**
     * Null until install runs; a later install replaces it.
     */
    private static Application application;

    private ContextInstaller() {
    }

    public static void install(@NonNull Application app) {
        application = app;
    }

    /**
     * Returns null if called before install.
     */
    public static Context getContext() {
        return application;
    }
}
