/*
 * Each accessor reads or writes storage on every call, with no cached fields. Status is kept as
 * the enum constant's name, and structured values as JSON via toJson and fromJson, or toStorage.
 * The start, pause and end times are raw JSON objects, kept apart from the numeric start and the
 * elapsed time. SessionStarter writes first launch, enabled, start and status Active on each
 * launch.
 */
package com.kochava.tracker.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.storage.prefs.internal.StorageAccess;
import com.kochava.tracker.attribution.internal.InstallAttributionRecord;
import com.kochava.tracker.data.internal.ProfileData;
import com.kochava.tracker.install.internal.InstallInfo;
import com.kochava.tracker.payload.internal.PayloadInfo;
import com.kochava.tracker.session.internal.SessionRecord;
import com.kochava.tracker.status.internal.SessionStatus;

/**
 * Session state read from and written through to storage. Running means the status is Active or
 * Paused; active means running, not paused and enabled.
 */
@AnyThread
final class SessionTracker extends BaseTracker implements SessionState
{
    private static final String START_TIME = "session.start_time";
    private static final String PAUSE_TIME = "session.pause_time";
    private static final String END_TIME = "session.end_time";
    private static final String STATUS = "session.status";
    private static final String ELAPSED = "session.elapsed";
    private static final String START = "session.start";
    private static final String FIRST_LAUNCH = "session.first_launch";
    private static final String ENABLED = "session.enabled";
    private static final String INSTALL = "session.install";
    private static final String PAYLOAD = "session.payload";
    private static final String SESSION = "session.record";
    private static final String EVENT = "session.event";
    private static final String PROFILE = "session.profile";

    SessionTracker(@NonNull final StorageAccess storage) {super(storage);}

    @Override
    protected void onExecute() {}

    @Override
    public boolean isRunning()
    {
        // NotStarted and any other status count as not running.
        final SessionStatus status = getStatus();
        return status == SessionStatus.Active || status == SessionStatus.Paused;
    }

    /**
     * Defaults to true, so a session is enabled until a caller stores false.
     */
    @Override
    public boolean isEnabled() {return storage.getBoolean(ENABLED, true);}

    /**
     * Passing false makes the three time getters return null when nothing is stored.
     */
    @Nullable
    @Override
    public JsonObject getStartTime() {return storage.getJsonObject(START_TIME, false);}

    @Nullable
    @Override
    public JsonObject getPauseTime() {return storage.getJsonObject(PAUSE_TIME, false);}

    @Nullable
    @Override
    public JsonObject getEndTime() {return storage.getJsonObject(END_TIME, false);}

    @NonNull
    @Override
    public SessionStatus getStatus() {return SessionStatus.valueOf(storage.getString(STATUS, SessionStatus.NotStarted.name()));}

    @Override
    public long getElapsedTime() {return storage.getLong(ELAPSED, 0L);}

    /**
     * A Paused session is running but not active, and an Active but disabled one is not active
     * either.
     */
    @Override
    public boolean isActive() {return getStatus() == SessionStatus.Active && isEnabled();}

    /**
     * False until SessionStarter or another caller stores a value.
     */
    @Override
    public boolean isFirstLaunch() {return storage.getBoolean(FIRST_LAUNCH, false);}

    @Nullable
    @Override
    public InstallInfo getInstall()
    {
        final JsonObject json = storage.getJsonObject(INSTALL, false);
        // Each call builds a new InstallInfo from the stored JSON, as getPayload and getProfile do
        // for theirs.
        return json == null ? null : InstallInfo.fromJson(json);
    }

    @Nullable
    @Override
    public PayloadInfo getPayload()
    {
        final JsonObject json = storage.getJsonObject(PAYLOAD, false);
        return json == null ? null : PayloadInfo.fromJson(json);
    }

    /**
     * Never null: with nothing stored, a record without a response.
     */
    @NonNull
    @Override
    public SessionRecord getSession() {return SessionRecord.fromJson(storage.getJsonObject(SESSION, true));}

    /**
     * The stored form of the record set last.
     */
    @Nullable
    @Override
    public InstallAttributionRecord getEvent()
    {
        final JsonObject json = storage.getJsonObject(EVENT, false);
        // The returned record is bound to the JSON read by this call, not to storage, and each use
        // of it calls copy on that object.
        return json == null ? null : json::copy;
    }

    @Nullable
    @Override
    public ProfileData getProfile()
    {
        final JsonObject json = storage.getJsonObject(PROFILE, false);
        return json == null ? null : ProfileData.fromJson(json);
    }

    /**
     * Holds the launch start in millis as written by SessionStarter, or 0 if never set.
     */
    @Override
    public long getStart() {return storage.getLong(START, 0L);}

    /**
     * Stores the record's toStorage form; null passes through to storage for this key.
     */
    @Override
    public void setEvent(@Nullable final InstallAttributionRecord record) {storage.putJsonObject(EVENT, record == null ? null : record.toStorage());}

    @Override
    public void setSession(@Nullable final SessionRecord record) {storage.putJsonObject(SESSION, record == null ? null : record.toJson());}

    @Override
    public void setProfile(@Nullable final ProfileData data) {storage.putJsonObject(PROFILE, data == null ? null : data.toJson());}

    @Override
    public void setStart(final long start) {storage.putLong(START, start);}

    /**
     * Stored as given; nothing here adds to or checks the elapsed time.
     */
    @Override
    public void setElapsed(final long elapsed) {storage.putLong(ELAPSED, elapsed);}

    @Override
    public void setFirstLaunch(final boolean value) {storage.putBoolean(FIRST_LAUNCH, value);}

    @Override
    public void setInstall(@Nullable final InstallInfo install) {storage.putJsonObject(INSTALL, install == null ? null : install.toJson());}

    /**
     * Storing name() keeps the value parseable by getStatus.
     */
    @Override
    public void setStatus(@NonNull final SessionStatus status) {storage.putString(STATUS, status.name());}

    @Override
    public void setEnabled(final boolean value) {storage.putBoolean(ENABLED, value);}

    /**
     * The three time setters store the JSON unchanged, and null passes through.
     */
    @Override
    public void setStartTime(@Nullable final JsonObject time) {storage.putJsonObject(START_TIME, time);}

    @Override
    public void setPauseTime(@Nullable final JsonObject time) {storage.putJsonObject(PAUSE_TIME, time);}

    @Override
    public void setEndTime(@Nullable final JsonObject time) {storage.putJsonObject(END_TIME, time);}

    @Override
    public void setPayload(@Nullable final PayloadInfo info) {storage.putJsonObject(PAYLOAD, info == null ? null : info.toJson());}
}
