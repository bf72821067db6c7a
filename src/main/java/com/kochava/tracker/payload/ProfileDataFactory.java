/*
 * Wraps a URL in a payload with an empty JSON body. The caller supplies the start time, session id
 * and creation time, unlike PayloadJob.buildPayload, which reads them from the config and the
 * profile.
 */
package com.kochava.tracker.payload;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObjectImpl;
import com.kochava.tracker.data.internal.ProfileData;
import com.kochava.tracker.payload.internal.SessionEvent;

/**
 * Builds the payloads whose whole content is their URL (smartlink and click requests).
 */
public final class ProfileDataFactory
{
    private ProfileDataFactory() {}

    @NonNull
    public static ProfileData create(@NonNull final SessionEvent event, final long startTimeMillis, final long sessionId,
                                     final long createdMillis, @NonNull final Uri url)
    {
        return ProfileData.build(event, startTimeMillis, sessionId, createdMillis, url, JsonObjectImpl.empty());
    }
}
