package com.kochava.tracker.deeplink.job;

import androidx.annotation.NonNull;

import com.kochava.tracker.deeplink.DeeplinkListener;

/**
 * Takes a deeplink request and reports its result through the given listener rather than a return
 * value.
 */
public interface DeeplinkProcessor
{
    /**
     * Delivers a deeplink request whose result goes to the listener.
     *
     * @param path       The deeplink path; an empty string asks for the deferred deeplink.
     * @param timeoutMillis  The time to wait for the result.
     * @param listener   Listener receiving the result.
     */
    void processDeeplink(@NonNull String path, long timeoutMillis, @NonNull DeeplinkListener listener);
}
