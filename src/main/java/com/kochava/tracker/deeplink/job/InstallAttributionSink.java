package com.kochava.tracker.deeplink.job;

import androidx.annotation.NonNull;

import com.kochava.tracker.deeplink.DeeplinkListener;

/**
 * Takes a deeplink request and reports its result through the given listener rather than a return
 * value.
 */
public interface InstallAttributionSink
{
    /**
     * Delivers a deeplink request whose result goes to the listener.
     *
     * @param appId      The app id, otherwise an empty string.
     * @param createdAt  The time value passed with the request.
     * @param listener   Listener receiving the result.
     */
    void deliver(@NonNull String appId, long createdAt, @NonNull DeeplinkListener listener);
}
