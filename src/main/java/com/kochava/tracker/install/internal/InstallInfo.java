package com.kochava.tracker.install.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

/**
 * Holds the install info gathered for the install payload as a JSON object; toJson gives back
 * what fromJson took.
 */
@AnyThread
public final class InstallInfo
{
    @NonNull private final JsonObject data;

    private InstallInfo(@NonNull final JsonObject data)
    {
        this.data = data;
    }

    @NonNull
    public static InstallInfo fromJson(@NonNull final JsonObject data)
    {
        // The field takes data.copy(), and toJson returns data.copy() rather than the field
        // itself.
        return new InstallInfo(data.copy());
    }

    @NonNull
    public JsonObject toJson()
    {
        return data.copy();
    }
}
