package com.kochava.core.activity.internal;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Receives activity resumes and the application's moves to and from the foreground.
 */
public interface ActivityMonitorListener
{
    void onActivityResumed(@NonNull Activity activity);

    /**
     * True when the first activity starts, false when the last one stops.
     */
    void onApplicationActiveChanged(boolean isActive);
}
