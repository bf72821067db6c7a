/*
 * Only the policy lives in a field, filled from storage by onExecute and replaced by setPolicy;
 * every other value is read from storage on each call. onExecute must run first: until then
 * getPolicy returns null, and getNetworkSettings throws on the null field. Delay, interval and
 * debug state are written here. The retry count and size come back through other names:
 * getRetryCount reads the limit and getSize reads the batch size.
 */
package com.kochava.tracker.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.storage.prefs.internal.StorageAccess;
import com.kochava.tracker.settings.ConfigSet;
import com.kochava.tracker.settings.SdkConfig;
import com.kochava.tracker.settings.TrackingPolicy;

/**
 * Tracker settings written through to storage. The policy is parsed once on load (the default
 * policy until one has been stored) and is ready once one has been stored.
 */
@AnyThread
final class SettingsTracker extends BaseTracker implements TrackerSettings
{
    private static final String POLICY = "settings.policy";
    private static final String TIMESTAMP = "settings.timestamp";
    private static final String DELAY = "settings.delay";
    private static final String INTERVAL = "settings.interval";
    private static final String LIMIT = "settings.limit";
    private static final String BATCH_SIZE = "settings.batch_size";
    private static final String DEBUG = "settings.debug";
    private static final String PAUSED = "settings.paused";
    private static final String ROTATION_URL = "settings.rotation_url";
    private static final String ROTATION_URL_DATE = "settings.rotation_url_date";
    private static final String ROTATION_URL_INDEX = "settings.rotation_url_index";

    private final long startMillis;

    /**
     * Volatile so that a policy set on one thread is seen by readers on other threads without a
     * lock.
     */
    private volatile ConfigSet policy;

    SettingsTracker(@NonNull final StorageAccess storage, final long startMillis)
    {
        super(storage);
        this.startMillis = startMillis;
    }

    @Override
    protected void onExecute()
    {
        // Passing false gives null when nothing is stored, and that null selects the default
        // policy.
        final JsonObject stored = storage.getJsonObject(POLICY, false);
        policy = stored != null ? SdkConfig.fromJson(stored) : SdkConfig.createDefault();
    }

    @Override
    public void setPolicy(@NonNull final ConfigSet policy)
    {
        // The field is set before storage, so readers on this instance see the new policy even
        // while the writes are in progress.
        this.policy = policy;
        storage.putJsonObject(POLICY, policy.toJson());
        // The wall-clock time of this call is what getTimestamp returns from then on.
        storage.putLong(TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * No getter in this class reads delay or interval back.
     */
    @Override
    public void setDelay(final long delay) {storage.putLong(DELAY, delay);}

    @Override
    public void setInterval(final long interval) {storage.putLong(INTERVAL, interval);}

    @Override
    public void setLimit(final int limit) {storage.putInt(LIMIT, limit);}

    @Override
    public void setBatchSize(final int batchSize) {storage.putInt(BATCH_SIZE, batchSize);}

    @Override
    public void setDebug(final boolean enabled) {storage.putBoolean(DEBUG, enabled);}

    @Override
    public void setPaused(final boolean paused) {storage.putBoolean(PAUSED, paused);}

    @NonNull
    @Override
    public ConfigSet getPolicy() {return policy;}

    /**
     * When the policy was last set; the start time until then.
     */
    @Override
    public long getTimestamp() {return storage.getLong(TIMESTAMP, startMillis);}

    /**
     * The retry count is the limit set with setLimit.
     */
    @Override
    public int getRetryCount() {return storage.getInt(LIMIT, 0);}

    /**
     * The size is the batch size set with setBatchSize.
     */
    @Override
    public int getSize() {return storage.getInt(BATCH_SIZE, 0);}

    /**
     * Checks the stored key, not the field. The default policy installed by onExecute leaves this
     * false until setPolicy runs.
     */
    @Override
    public boolean isReady() {return storage.has(POLICY);}

    @Override
    public boolean isDebug() {return storage.getBoolean(DEBUG, false);}

    /**
     * Active is the inverse of the stored paused flag, so it is true until setPaused(true).
     */
    @Override
    public boolean isActive() {return !storage.getBoolean(PAUSED, false);}

    /**
     * Rotation URL defaults to an empty string, and its date and index default to 0.
     */
    @NonNull
    @Override
    public String getRotationUrl() {return storage.getString(ROTATION_URL, "");}

    @Override
    public int getRotationUrlDate() {return storage.getInt(ROTATION_URL_DATE, 0);}

    @Override
    public int getRotationUrlIndex() {return storage.getInt(ROTATION_URL_INDEX, 0);}

    @Override
    public void setRotationUrl(@NonNull final String url) {storage.putString(ROTATION_URL, url);}

    @Override
    public void setRotationUrlDate(final int date) {storage.putInt(ROTATION_URL_DATE, date);}

    @Override
    public void setRotationUrlIndex(final int index) {storage.putInt(ROTATION_URL_INDEX, index);}

    /**
     * Reads from the cached policy, so it reflects setPolicy at once without touching storage.
     */
    @NonNull
    @Override
    public TrackingPolicy getNetworkSettings() {return policy.getNetworking();}
}
