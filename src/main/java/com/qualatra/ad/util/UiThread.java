package com.qualatra.ad.util;

import com.qualatra.ad.h.ThreadUtils;

/**
 * Ui-thread posts for the app.
 */
public class UiThread {

    /**
     * Runs the task on the ui thread, at once when already there.
     */
    public static void post(Runnable task) {
        // Delegates to the ad library's helper, so both behave the same.
        ThreadUtils.runOnUiThread(task);
    }
}
