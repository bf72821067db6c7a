package com.qualatra.ad.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the latest registered activity weakly, so it never keeps a destroyed one alive.
 */
public class ActivityRegistry {

    private static WeakReference<Activity> current;

    public static void register(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
