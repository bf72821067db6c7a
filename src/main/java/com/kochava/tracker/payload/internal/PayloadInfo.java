package com.kochava.tracker.payload.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

/**
 * Holds the payload details kept with the session as a JSON object; toJson gives back
 * what fromJson took.
 */
@AnyThread
public final class PayloadInfo
{
    @NonNull private final JsonObject data;

    private PayloadInfo(@NonNull final JsonObject data)
    {
        this.data = data;
    }

    @NonNull
    public static PayloadInfo fromJson(@NonNull final JsonObject data)
    {
        // The field takes data.copy(), and toJson returns data.copy() rather than the field
        // itself.
        return new PayloadInfo(data.copy());
    }

    @NonNull
    public JsonObject toJson()
    {
        return data.copy();
    }
}
