package com.kochava.core.device.internal;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

/**
 * Per-instance settings the init response gives for this device.
 */
public interface DeviceStore
{
    /**
     * Replaces any earlier settings as a whole; nothing is merged.
     */
    void applySettings(@NonNull JsonObject instanceSettings);
}
