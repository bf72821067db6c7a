package com.kochava.tracker.attribution.install;

import androidx.annotation.NonNull;

import com.kochava.tracker.attribution.AttributionListener;

/**
 * Queues an install attribution request; the listener gets the result.
 */
public interface AttributionRequester
{
    /**
     * The result reaches the listener later, not when this returns.
     */
    void requestAttribution(@NonNull AttributionListener listener);
}
