package com.kochava.tracker.api;

import androidx.annotation.NonNull;

import com.kochava.core.store.StateStore;
import com.kochava.tracker.payload.internal.SessionEvent;

/**
 * Tells the jobs which payloads the settings allow.
 */
public interface FeatureApi
{
    /**
     * False when the settings disable the event or a profile denies it.
     */
    boolean isFeatureEnabled(@NonNull SessionEvent event);

    @NonNull
    StateStore getSessionStore();
}
