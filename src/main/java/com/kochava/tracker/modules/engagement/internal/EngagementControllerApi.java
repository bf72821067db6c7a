package com.kochava.tracker.modules.engagement.internal;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

/**
 * Lets the engagement module hand extended data to the controller.
 */
public interface EngagementControllerApi
{
    /**
     * Called with the extended data the engagement module hands over.
     */
    void onExtendedDataReceived(@NonNull JsonObject extendedData);
}
