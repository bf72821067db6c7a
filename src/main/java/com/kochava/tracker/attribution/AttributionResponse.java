/*
 * Wraps the attribution JSON. build keeps the object it is given, and each getRaw call returns a
 * new copy() of it, so callers never receive the held object itself.
 */
package com.kochava.tracker.attribution;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

/**
 * The install attribution the attribution service answered.
 */
public final class AttributionResponse
{
    @NonNull
    private final JsonObject raw;

    private AttributionResponse(@NonNull final JsonObject raw)
    {
        this.raw = raw;
    }

    @NonNull
    public static AttributionResponse build(@NonNull final JsonObject raw)
    {
        return new AttributionResponse(raw);
    }

    @NonNull
    public JsonObject getRaw()
    {
        return raw.copy();
    }
}
