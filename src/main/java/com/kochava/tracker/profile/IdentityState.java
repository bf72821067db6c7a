package com.kochava.tracker.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IdentityState extends Executable
{
    boolean isOptedOut();

    long getInstallTime();

    long getLastUpdateTime();

    /**
     * The app GUID is non-null on both getter and setter; device and ad IDs and the push token may
     * be null.
     */
    @NonNull String getAppGuid();

    @Nullable String getDeviceId();

    @Nullable String getAdId();

    boolean isTrackingLimited();

    void setOptedOut(boolean optedOut);

    void setInstallTime(long installTime);

    void setLastUpdateTime(long lastUpdateTime);

    void setAppGuid(@NonNull String appGuid);

    void setDeviceId(@Nullable String deviceId);

    void setAdId(@Nullable String adId);

    /**
     * The push token has a setter here but no getter.
     */
    void setPushToken(@Nullable String pushToken);

    /**
     * A random id made on the first load and kept after.
     */
    @NonNull String getInstallId();

    /**
     * The id of this launch's session: the start time the profile was created with.
     */
    long getSessionId();

    /**
     * A random salt made on the first load and kept after, for hashing the device id.
     */
    @NonNull String getDeviceIdSalt();

    /**
     * Overrides are stored values that win over the app id and device id when set.
     */
    @Nullable String getAppIdOverride();

    @Nullable String getDeviceIdOverride();

    void setAppIdOverride(@Nullable String appIdOverride);

    void setDeviceIdOverride(@Nullable String deviceIdOverride);

    boolean isReinstall();

    void setReinstall(boolean reinstall);
}
