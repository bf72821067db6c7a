/*
 * Holds the latest instance settings, which are empty until the first apply; synchronized applies
 * replace them one at a time.
 */
package com.kochava.core.device.internal;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;

public final class DeviceStoreImpl
        implements DeviceStore
{
    @NonNull
    private JsonObject settings = JsonObjectImpl.empty();

    private DeviceStoreImpl() {}

    @NonNull
    public static DeviceStore build()
    {
        return new DeviceStoreImpl();
    }

    @Override
    public synchronized void applySettings(@NonNull final JsonObject instanceSettings)
    {
        // Replaces rather than merges, so keys missing from the new settings are dropped.
        settings = instanceSettings.copy();
    }
}
