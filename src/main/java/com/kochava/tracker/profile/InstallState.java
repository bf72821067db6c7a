package com.kochava.tracker.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.tracker.attribution.internal.InstallAttributionRecord;
import com.kochava.tracker.data.internal.ProfileData;

public interface InstallState extends Executable
{
    boolean isFirstRun();

    long getFirstRunTime();

    long getLastRunTime();

    /**
     * Run count is an int, unlike the long run and record times.
     */
    int getRunCount();

    @Nullable ProfileData getProfile();

    long getRecordTime();

    void setFirstRun(boolean firstRun);

    void setFirstRunTime(long time);

    void setLastRunTime(long time);

    void setRunCount(int count);

    /**
     * Profile may be null on both get and set.
     */
    void setProfile(@Nullable ProfileData profile);

    void setRecordTime(long time);

    /**
     * The JSON objects below are copies: change one and set it back to keep the change. Each is
     * empty until set.
     */
    @NonNull JsonObject getIdentityLink();

    void setIdentityLink(@NonNull JsonObject identityLink);

    @NonNull JsonObject getPendingIdentityLink();

    void setPendingIdentityLink(@NonNull JsonObject identityLink);

    @NonNull JsonObject getInstallReferrer();

    @NonNull JsonObject getCustomDeviceIds();

    @NonNull JsonObject getCustomValues();

    @NonNull JsonObject getCustomIdentifiers();

    void setCustomIdentifiers(@NonNull JsonObject customIdentifiers);

    /**
     * The SDK version that sent the install, empty until set.
     */
    @NonNull String getInstallSdkVersion();

    /**
     * The app's own limit ad tracking setting (not the device's).
     */
    boolean isAppLimitAdTracking();

    void setAppLimitAdTracking(boolean enabled);

    /**
     * True once a sent time above 0 is stored; 0 clears it.
     */
    boolean isSent();

    void setSentTimeMillis(long sentTimeMillis);

    void setAttribution(@Nullable InstallAttributionRecord attribution);
}
