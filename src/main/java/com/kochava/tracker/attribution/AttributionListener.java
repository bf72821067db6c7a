package com.kochava.tracker.attribution;

import androidx.annotation.NonNull;

/**
 * Receives the install attribution result.
 */
public interface AttributionListener
{
    /**
     * The attribution job calls it through the config's executor.
     */
    void onAttribution(@NonNull AttributionResponse attributionResponse);
}
