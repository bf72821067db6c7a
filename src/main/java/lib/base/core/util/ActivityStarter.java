package lib.base.core.util;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Starts activities whose result comes back to the caller.
 */
public final class ActivityStarter {
    private ActivityStarter() {
    }

    /**
     * The result comes back to the activity's onActivityResult with requestCode.
     */
    public static void startForResult(@NonNull Activity activity, @NonNull Intent intent, int requestCode) {
        // A requestCode below zero starts the activity with no result coming back.
        activity.startActivityForResult(intent, requestCode);
    }
}
