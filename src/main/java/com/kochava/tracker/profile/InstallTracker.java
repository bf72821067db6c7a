/*
 * Every call reads or writes storage directly, and loading does nothing. Structured values
 * round-trip as JSON: ProfileData through toJson and fromJson, and attribution through toStorage.
 * Some entries are read-only here, with no setter in this class: install referrer, custom device
 * ids, custom values and SDK version. Attribution can only be written. Run counts and times are
 * stored exactly as callers pass them; nothing here increments or stamps them. Whether the install
 * was sent is derived from a stored time rather than from a separate flag.
 */
package com.kochava.tracker.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.storage.prefs.internal.StorageAccess;
import com.kochava.tracker.attribution.internal.InstallAttributionRecord;
import com.kochava.tracker.data.internal.ProfileData;

/**
 * Install state read from and written through to storage; a first run until set otherwise.
 */
@AnyThread
final class InstallTracker extends BaseTracker implements InstallState
{
    private static final String FIRST_RUN = "install.first_run";
    private static final String FIRST_RUN_TIME = "install.first_run_time";
    private static final String LAST_RUN_TIME = "install.last_run_time";
    private static final String RUN_COUNT = "install.run_count";
    private static final String PROFILE = "install.profile";
    private static final String RECORD_TIME = "install.record_time";
    private static final String IDENTITY_LINK = "install.identity_link";
    private static final String PENDING_IDENTITY_LINK = "install.pending_identity_link";
    private static final String INSTALL_REFERRER = "install.install_referrer";
    private static final String CUSTOM_DEVICE_IDS = "install.custom_device_ids";
    private static final String CUSTOM_VALUES = "install.custom_values";
    private static final String CUSTOM_IDENTIFIERS = "install.custom_identifiers";
    private static final String SDK_VERSION = "install.sdk_version";
    private static final String APP_LIMIT_AD_TRACKING = "install.app_limit_ad_tracking";
    private static final String SENT_TIME = "install.sent_time";
    private static final String ATTRIBUTION = "install.attribution";

    InstallTracker(@NonNull final StorageAccess storage) {super(storage);}

    @Override
    protected void onExecute() {}

    /**
     * True until a caller stores false, so a fresh storage counts as a first run.
     */
    @Override
    public boolean isFirstRun() {return storage.getBoolean(FIRST_RUN, true);}

    /**
     * Zero means no time has been recorded; the same holds for last run time and record time.
     */
    @Override
    public long getFirstRunTime() {return storage.getLong(FIRST_RUN_TIME, 0L);}

    @Override
    public long getLastRunTime() {return storage.getLong(LAST_RUN_TIME, 0L);}

    /**
     * Starts at 0; the caller computes the next count and passes it to setRunCount.
     */
    @Override
    public int getRunCount() {return storage.getInt(RUN_COUNT, 0);}

    @Nullable
    @Override
    public ProfileData getProfile()
    {
        // Passing false yields null when nothing is stored, so the method returns null instead of
        // parsing an empty object; each call builds a new ProfileData.
        final JsonObject json = storage.getJsonObject(PROFILE, false);
        return json == null ? null : ProfileData.fromJson(json);
    }

    @Override
    public long getRecordTime() {return storage.getLong(RECORD_TIME, 0L);}

    @Override
    public void setFirstRun(final boolean firstRun) {storage.putBoolean(FIRST_RUN, firstRun);}

    @Override
    public void setFirstRunTime(final long time) {storage.putLong(FIRST_RUN_TIME, time);}

    @Override
    public void setLastRunTime(final long time) {storage.putLong(LAST_RUN_TIME, time);}

    @Override
    public void setRunCount(final int count) {storage.putInt(RUN_COUNT, count);}

    /**
     * A null profile passes null through to storage for this key.
     */
    @Override
    public void setProfile(@Nullable final ProfileData profile) {storage.putJsonObject(PROFILE, profile == null ? null : profile.toJson());}

    @Override
    public void setRecordTime(final long time) {storage.putLong(RECORD_TIME, time);}

    /**
     * The identity link and the pending identity link are separate objects under separate keys;
     * writing one never changes the other.
     */
    @NonNull
    @Override
    public JsonObject getIdentityLink() {return storage.getJsonObject(IDENTITY_LINK, true);}

    @Override
    public void setIdentityLink(@NonNull final JsonObject identityLink) {storage.putJsonObject(IDENTITY_LINK, identityLink);}

    @NonNull
    @Override
    public JsonObject getPendingIdentityLink() {return storage.getJsonObject(PENDING_IDENTITY_LINK, true);}

    @Override
    public void setPendingIdentityLink(@NonNull final JsonObject identityLink) {storage.putJsonObject(PENDING_IDENTITY_LINK, identityLink);}

    /**
     * With true, the getters return an object even when nothing is stored.
     */
    @NonNull
    @Override
    public JsonObject getInstallReferrer() {return storage.getJsonObject(INSTALL_REFERRER, true);}

    @NonNull
    @Override
    public JsonObject getCustomDeviceIds() {return storage.getJsonObject(CUSTOM_DEVICE_IDS, true);}

    @NonNull
    @Override
    public JsonObject getCustomValues() {return storage.getJsonObject(CUSTOM_VALUES, true);}

    @NonNull
    @Override
    public JsonObject getCustomIdentifiers() {return storage.getJsonObject(CUSTOM_IDENTIFIERS, true);}

    @Override
    public void setCustomIdentifiers(@NonNull final JsonObject customIdentifiers) {storage.putJsonObject(CUSTOM_IDENTIFIERS, customIdentifiers);}

    /**
     * An empty string until a version has been stored under this key.
     */
    @NonNull
    @Override
    public String getInstallSdkVersion() {return storage.getString(SDK_VERSION, "");}

    @Override
    public boolean isAppLimitAdTracking() {return storage.getBoolean(APP_LIMIT_AD_TRACKING, false);}

    @Override
    public void setAppLimitAdTracking(final boolean enabled) {storage.putBoolean(APP_LIMIT_AD_TRACKING, enabled);}

    /**
     * Any positive time counts as sent. Storing 0 or a negative value makes isSent false again.
     */
    @Override
    public boolean isSent() {return storage.getLong(SENT_TIME, 0L) > 0L;}

    @Override
    public void setSentTimeMillis(final long sentTimeMillis) {storage.putLong(SENT_TIME, sentTimeMillis);}

    /**
     * Stored through toStorage under its own key; this class has no getter for it.
     */
    @Override
    public void setAttribution(@Nullable final InstallAttributionRecord attribution) {storage.putJsonObject(ATTRIBUTION, attribution == null ? null : attribution.toStorage());}
}
