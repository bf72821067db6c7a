package com.kochava.tracker.data.internal;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.network.NetworkResponse;
import com.kochava.tracker.settings.TrackingPolicy;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.tracker.payload.internal.SessionEvent;

/**
 * One payload: its event, the session it belongs to, when it was made, where it goes and its
 * data. toJson and fromJson use the same keys, so a queued payload reads back the same.
 */
@AnyThread
public final class ProfileData
{
    @NonNull private final SessionEvent event;
    private final long startTimeMillis;
    private final long sessionId;
    private final long createdMillis;
    @Nullable private final Uri url;
    @NonNull private final JsonObject data;

    private ProfileData(@NonNull final SessionEvent event, final long startTimeMillis, final long sessionId,
                        final long createdMillis, @Nullable final Uri url, @NonNull final JsonObject data)
    {
        this.event = event;
        this.startTimeMillis = startTimeMillis;
        this.sessionId = sessionId;
        this.createdMillis = createdMillis;
        this.url = url;
        this.data = data;
    }

    @NonNull
    public static ProfileData build(@NonNull final SessionEvent event, final long startTimeMillis, final long sessionId,
                                    final long createdMillis, @Nullable final Uri url, @NonNull final JsonObject data)
    {
        return new ProfileData(event, startTimeMillis, sessionId, createdMillis, url, data);
    }

    /**
     * Returns null when the stored event is unknown.
     */
    @Nullable
    public static ProfileData fromJson(@NonNull final JsonObject json)
    {
        final SessionEvent event;
        try {
            // A missing or unknown event name throws here, and the entry reads back as null.
            event = SessionEvent.valueOf(json.getString("event", ""));
        }
        catch (final IllegalArgumentException e) {
            return null;
        }
        final String url = json.getString("url", "");
        // Missing numbers read as 0. An empty url becomes no URL, matching the "" that toJson
        // writes for null.
        return new ProfileData(event, json.getLong("start_time", 0L), json.getLong("session_id", 0L),
                json.getLong("created", 0L), url.isEmpty() ? null : Uri.parse(url), json.getObject("data", true));
    }

    @NonNull
    public JsonObject toJson()
    {
        final JsonObject json = JsonObjectImpl.empty();
        json.putString("event", event.name());
        json.putLong("start_time", startTimeMillis);
        json.putLong("session_id", sessionId);
        json.putLong("created", createdMillis);
        // A null URL is stored as "", which fromJson turns back into null.
        json.putString("url", url == null ? "" : url.toString());
        json.putObject("data", data);
        return json;
    }

    @NonNull
    public SessionEvent getEvent() {return event;}

    @Nullable
    public Uri getUrl() {return url;}

    @NonNull
    public JsonObject getData() {return data;}

    /**
     * Sends this payload once to its URL: its data as a POST when it has any, else a GET. The
     * settings' tracking wait bounds the request.
     */
    @NonNull
    public NetworkResponse request(@NonNull final Context context, final int attemptCount, @NonNull final TrackingPolicy policy)
    {
        // With no URL the request goes to Uri.EMPTY. Empty data sends a GET. The long wait is
        // narrowed to int, which holds up to about 24.8 days.
        return NetworkResponse.request(url == null ? Uri.EMPTY : url, data.length() > 0 ? data : null, (int) policy.getTrackingWaitMillis());
    }
}
