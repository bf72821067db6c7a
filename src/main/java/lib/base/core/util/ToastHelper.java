/*
 * Shows a long toast with the given text in the given context and keeps nothing between calls.
 */
package lib.base.core.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(@NonNull Context context, @NonNull CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
