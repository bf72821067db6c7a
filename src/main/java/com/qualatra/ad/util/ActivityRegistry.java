package com.qualatra.ad.util;

import android.app.Activity;

/**
 * Told of each new activity. The ad library reaches the current one through its host
 * (AdHost.getCurrentActivity), so nothing is kept here.
 */
public class ActivityRegistry {

    /**
     * Has no effect; the activity is not retained anywhere.
     */
    public static void register(Activity activity) {
    }
}
