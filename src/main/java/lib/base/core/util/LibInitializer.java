package lib.base.core.util;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Initialises the library helpers with the application context they share.
 */
public final class LibInitializer {
    private static Context appContext;

    private LibInitializer() {
    }

    public static void init(@NonNull Context context) {
        appContext = context.getApplicationContext();
    }
}
