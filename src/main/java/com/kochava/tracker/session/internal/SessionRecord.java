package com.kochava.tracker.session.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;

/**
 * The install attribution response: whether one has arrived, whether it was a new install, and
 * its payload. A record read from storage with no response has an empty payload.
 */
@AnyThread
public final class SessionRecord
{
    private final boolean hasResponse;
    private final boolean isNewInstall;
    /**
     * Never null. It is empty whenever hasResponse is false.
     */
    @NonNull private final JsonObject payload;

    private SessionRecord(final boolean hasResponse, final boolean isNewInstall, @NonNull final JsonObject payload)
    {
        this.hasResponse = hasResponse;
        this.isNewInstall = isNewInstall;
        this.payload = payload;
    }

    /**
     * A record of a received response.
     */
    @NonNull
    public static SessionRecord build(@NonNull final JsonObject payload, final boolean isNewInstall)
    {
        return new SessionRecord(true, isNewInstall, payload);
    }

    @NonNull
    public static SessionRecord fromJson(@NonNull final JsonObject json)
    {
        final JsonObject payload = json.getObject("payload", false);
        // The presence of a payload key is what marks a received response. new_install defaults to
        // false.
        return new SessionRecord(payload != null, json.getBoolean("new_install", false),
                payload != null ? payload : JsonObjectImpl.empty());
    }

    @NonNull
    public JsonObject toJson()
    {
        final JsonObject json = JsonObjectImpl.empty();
        // The payload is written only for a response, so fromJson reads back the same hasResponse.
        // A response with an empty payload still round-trips as a response.
        if (hasResponse) {
            json.putObject("payload", payload);
        }
        json.putBoolean("new_install", isNewInstall);
        return json;
    }

    public boolean hasResponse() {return hasResponse;}

    public boolean isNewInstall() {return isNewInstall;}

    @NonNull
    public JsonObject getPayload() {return payload;}
}
