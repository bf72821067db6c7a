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
}
