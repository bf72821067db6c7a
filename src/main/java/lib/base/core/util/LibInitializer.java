package lib.base.core.util;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Initialises the library helpers. None of them keeps the context: each is handed the one it
 * needs.
 */
public final class LibInitializer {
    private LibInitializer() {
    }

    /**
     * The context is neither read nor kept; the call has no effect.
     */
    public static void init(@NonNull Context context) {
    }
}
