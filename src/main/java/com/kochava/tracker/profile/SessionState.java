/*
 * Declares a session's readable and writable values on top of Executable's execute(): flags,
 * times, status, and the install, payload, session, event and profile records it holds. Most
 * getters have a matching setter, and implementations decide how values are kept.
 */
package com.kochava.tracker.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.tracker.session.internal.SessionRecord;
import com.kochava.tracker.attribution.internal.InstallAttributionRecord;
import com.kochava.tracker.payload.internal.PayloadInfo;
import com.kochava.tracker.status.internal.SessionStatus;
import com.kochava.tracker.install.internal.InstallInfo;
import com.kochava.tracker.data.internal.ProfileData;

public interface SessionState extends Executable
{
    /**
     * No setter is declared for isRunning or isActive, so only implementations decide their value.
     */
    boolean isRunning();

    boolean isEnabled();

    /**
     * These three times are nullable JsonObjects, separate from the long value of getStart and
     * setStart.
     */
    @Nullable JsonObject getStartTime();

    @Nullable JsonObject getPauseTime();

    @Nullable JsonObject getEndTime();

    @NonNull SessionStatus getStatus();

    long getElapsedTime();

    boolean isActive();

    boolean isFirstLaunch();

    @Nullable InstallInfo getInstall();

    @Nullable
    PayloadInfo getPayload();

    @Nullable SessionRecord getSession();

    /**
     * The event uses the same record type that InstallState takes for attribution.
     */
    @Nullable InstallAttributionRecord getEvent();

    @Nullable ProfileData getProfile();

    long getStart();

    void setEvent(@Nullable InstallAttributionRecord record);

    void setSession(@Nullable SessionRecord record);

    void setProfile(@Nullable ProfileData data);

    void setStart(long start);

    /**
     * Sets the value read back through getElapsedTime.
     */
    void setElapsed(long elapsed);

    void setFirstLaunch(boolean value);

    void setInstall(@Nullable InstallInfo install);

    void setStatus(@NonNull SessionStatus status);

    void setEnabled(boolean value);

    void setStartTime(@Nullable JsonObject time);

    void setPauseTime(@Nullable JsonObject time);

    void setEndTime(@Nullable JsonObject time);

    void setPayload(@Nullable PayloadInfo info);
}
