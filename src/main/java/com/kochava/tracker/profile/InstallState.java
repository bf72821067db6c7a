package com.kochava.tracker.profile;

import androidx.annotation.Nullable;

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
}
