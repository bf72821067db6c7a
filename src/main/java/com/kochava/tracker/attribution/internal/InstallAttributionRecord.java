package com.kochava.tracker.attribution.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

/**
 * An install attribution kept by the profile in its stored form, which
 * deeplink.job.InstallAttribution.fromStorage reads back.
 */
@AnyThread
public interface InstallAttributionRecord
{
    /**
     * Must stay in the shape that InstallAttribution.fromStorage reads back.
     */
    @NonNull
    JsonObject toStorage();
}
