package com.kochava.tracker.deeplink.job;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

/**
 * Anything implementing this must produce JSON that InstallAttribution.fromStorage can read back.
 */
@AnyThread
public interface InstallAttributionStore
	extends com.kochava.tracker.attribution.internal.InstallAttributionRecord, com.kochava.core.store.StateItem
{
    /**
     * Converts the instance of {@link InstallAttribution} to a JsonObject for storage.
     *
     * @return A non-null JsonObject from which {@link InstallAttribution} can be
     * reconstructed when read
     */
    @SuppressWarnings( { "BooleanMethodIsAlwaysInverted", "unused" } )
    @NonNull
    JsonObject toStorage();
}
