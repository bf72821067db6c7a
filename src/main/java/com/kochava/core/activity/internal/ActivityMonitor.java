package com.kochava.core.activity.internal;

import androidx.annotation.NonNull;

/**
 * Watches the application's activity lifecycle.
 */
public interface ActivityMonitor
{
    /**
     * There is no way to remove a listener once it is added.
     */
    void addListener(@NonNull ActivityMonitorListener listener);
}
