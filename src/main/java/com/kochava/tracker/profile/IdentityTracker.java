/*
 * Each getter reads storage and each setter writes it at once; the only field is the launch start
 * time. That start time does three jobs: it is returned as the session id, it is the fallback
 * install time before onExecute runs, and it is the value written as install time on a first load.
 * SessionStarter compares the install time with this start to decide whether the launch is the
 * first one. Overrides for app and device ids live under their own keys, so setting one leaves the
 * generated values untouched.
 */
package com.kochava.tracker.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.storage.prefs.internal.StorageAccess;

import java.util.UUID;

/**
 * Identity values, read from and written through to storage. The first load stores the start time
 * as install time and new device id, install id and salt; later loads keep them.
 */
@AnyThread
final class IdentityTracker extends BaseTracker implements IdentityState
{
    private static final String OPTED_OUT = "identity.opted_out";
    private static final String INSTALL_TIME = "identity.install_time";
    private static final String LAST_UPDATE_TIME = "identity.last_update_time";
    private static final String APP_GUID = "identity.app_guid";
    private static final String DEVICE_ID = "identity.device_id";
    private static final String AD_ID = "identity.ad_id";
    private static final String TRACKING_LIMITED = "identity.tracking_limited";
    private static final String PUSH_TOKEN = "identity.push_token";
    private static final String INSTALL_ID = "identity.install_id";
    private static final String DEVICE_ID_SALT = "identity.device_id_salt";
    private static final String APP_ID_OVERRIDE = "identity.app_id_override";
    private static final String DEVICE_ID_OVERRIDE = "identity.device_id_override";
    private static final String REINSTALL = "identity.reinstall";

    /**
     * Start of this launch; it changes each launch but stays fixed for all reads within one.
     */
    private final long startMillis;

    IdentityTracker(@NonNull final StorageAccess storage, final long startMillis)
    {
        super(storage);
        this.startMillis = startMillis;
    }

    @Override
    protected void onExecute()
    {
        // The presence check keeps a stored install time across launches, so it equals startMillis
        // only on the load that first wrote it.
        if (!storage.has(INSTALL_TIME)) {
            storage.putLong(INSTALL_TIME, startMillis);
        }
        // Each of the three keys is checked and filled independently. A random UUID with its four
        // dashes removed leaves 32 hex characters.
        for (final String key : new String[] {DEVICE_ID, INSTALL_ID, DEVICE_ID_SALT}) {
            if (!storage.has(key)) {
                storage.putString(key, UUID.randomUUID().toString().replace("-", ""));
            }
        }
    }

    @Override
    public boolean isOptedOut() {return storage.getBoolean(OPTED_OUT, false);}

    /**
     * The startMillis default applies only before onExecute has stored a value.
     */
    @Override
    public long getInstallTime() {return storage.getLong(INSTALL_TIME, startMillis);}

    @Override
    public long getLastUpdateTime() {return storage.getLong(LAST_UPDATE_TIME, 0L);}

    @NonNull
    @Override
    public String getAppGuid() {return storage.getString(APP_GUID, "");}

    /**
     * Null only before onExecute has generated an id, or if a caller wrote null.
     */
    @Nullable
    @Override
    public String getDeviceId() {return storage.getString(DEVICE_ID, null);}

    @Nullable
    @Override
    public String getAdId() {return storage.getString(AD_ID, null);}

    @Override
    public boolean isTrackingLimited() {return storage.getBoolean(TRACKING_LIMITED, false);}

    @Override
    public void setOptedOut(final boolean optedOut) {storage.putBoolean(OPTED_OUT, optedOut);}

    @Override
    public void setInstallTime(final long installTime) {storage.putLong(INSTALL_TIME, installTime);}

    @Override
    public void setLastUpdateTime(final long lastUpdateTime) {storage.putLong(LAST_UPDATE_TIME, lastUpdateTime);}

    @Override
    public void setAppGuid(@NonNull final String appGuid) {storage.putString(APP_GUID, appGuid);}

    /**
     * Overwrites the generated id itself; getDeviceIdOverride reads a different key.
     */
    @Override
    public void setDeviceId(@Nullable final String deviceId) {storage.putString(DEVICE_ID, deviceId);}

    @Override
    public void setAdId(@Nullable final String adId) {storage.putString(AD_ID, adId);}

    /**
     * Write-only in this class; no getter reads the push token back.
     */
    @Override
    public void setPushToken(@Nullable final String pushToken) {storage.putString(PUSH_TOKEN, pushToken);}

    @NonNull
    @Override
    public String getInstallId() {return storage.getString(INSTALL_ID, "");}

    /**
     * Never stored, so every launch gets a new session id.
     */
    @Override
    public long getSessionId() {return startMillis;}

    /**
     * An empty string until onExecute has stored a salt.
     */
    @NonNull
    @Override
    public String getDeviceIdSalt() {return storage.getString(DEVICE_ID_SALT, "");}

    @Nullable
    @Override
    public String getAppIdOverride() {return storage.getString(APP_ID_OVERRIDE, null);}

    @Nullable
    @Override
    public String getDeviceIdOverride() {return storage.getString(DEVICE_ID_OVERRIDE, null);}

    @Override
    public void setAppIdOverride(@Nullable final String appIdOverride) {storage.putString(APP_ID_OVERRIDE, appIdOverride);}

    @Override
    public void setDeviceIdOverride(@Nullable final String deviceIdOverride) {storage.putString(DEVICE_ID_OVERRIDE, deviceIdOverride);}

    /**
     * False unless a caller has stored true.
     */
    @Override
    public boolean isReinstall() {return storage.getBoolean(REINSTALL, false);}

    @Override
    public void setReinstall(final boolean reinstall) {storage.putBoolean(REINSTALL, reinstall);}
}
