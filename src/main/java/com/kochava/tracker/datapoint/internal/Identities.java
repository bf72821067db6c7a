package com.kochava.tracker.datapoint.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.json.JsonValue;

/**
 * The identifiers the app gave the tracker, sent beside the data points.
 */
public final class Identities
{
    @NonNull
    private JsonObject customDeviceIds = JsonObjectImpl.empty();

    @NonNull
    private JsonObject customValues = JsonObjectImpl.empty();

    @NonNull
    private JsonObject customIdentifiers = JsonObjectImpl.empty();

    private boolean appLimitAdTracking = false;

    /**
     * Each setter keeps copy() of the object it is given rather than the object itself.
     */
    public synchronized void setCustomDeviceIds(@NonNull final JsonObject customDeviceIds) {this.customDeviceIds = customDeviceIds.copy();}

    public synchronized void setCustomValues(@NonNull final JsonObject customValues) {this.customValues = customValues.copy();}

    public synchronized void setCustomIdentifiers(@NonNull final JsonObject customIdentifiers) {this.customIdentifiers = customIdentifiers.copy();}

    public synchronized void setAppLimitAdTracking(final boolean appLimitAdTracking) {this.appLimitAdTracking = appLimitAdTracking;}

    /**
     * Nothing reads the device's advertising settings, so the device never limits ad tracking.
     */
    public boolean isDeviceLimitAdTracking()
    {
        return false;
    }

    /**
     * Writes the identities into the payload; custom identifiers go out only when the allow list
     * names them.
     */
    synchronized void writeTo(@NonNull final JsonObject payload, @Nullable final Iterable<String> allowCustomIds)
    {
        payload.putObject("custom_device_ids", customDeviceIds.copy());
        payload.putObject("custom_values", customValues.copy());
        final JsonObject allowed = JsonObjectImpl.empty();
        // A null or empty allow list still writes custom_identifiers, as an empty object.
        if (allowCustomIds != null) {
            for (final String key : allowCustomIds) {
                final JsonValue value = customIdentifiers.getValue(key, false);
                // An allowed key the app never set is skipped.
                if (value != null) {
                    allowed.putValue(key, value);
                }
            }
        }
        payload.putObject("custom_identifiers", allowed);
        // Only the app's own setting; isDeviceLimitAdTracking is not folded in.
        payload.putBoolean("app_limit_ad_tracking", appLimitAdTracking);
    }
}
