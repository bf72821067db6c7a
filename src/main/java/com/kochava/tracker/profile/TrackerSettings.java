/*
 * Settings the tracker runs with, loaded through Executable. They cover the active policy, timing
 * values such as delay and interval, limit and batch size, debug and pause flags, status queries,
 * and the init URL rotation state.
 */
package com.kochava.tracker.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.tracker.settings.ConfigSet;
import com.kochava.tracker.settings.TrackingPolicy;

/**
 * Settings of a tracker
 */
@AnyThread
public interface TrackerSettings extends Executable
{
    void setPolicy(@NonNull ConfigSet policy);

    void setDelay(long delay);

    void setInterval(long interval);

    void setLimit(int limit);

    void setBatchSize(int batchSize);

    void setDebug(boolean enabled);

    void setPaused(boolean paused);

    @NonNull
    ConfigSet getPolicy();

    long getTimestamp();

    int getRetryCount();

    int getSize();

    boolean isReady();

    boolean isDebug();

    boolean isActive();

    /**
     * The init URL rotation state, kept between launches.
     */
    @NonNull String getRotationUrl();

    /**
     * The rotation date and index are kept apart from the URL, and each has its own setter, so
     * they can be updated one at a time.
     */
    int getRotationUrlDate();

    int getRotationUrlIndex();

    void setRotationUrl(@NonNull String url);

    void setRotationUrlDate(int date);

    void setRotationUrlIndex(int index);

    /**
     * The networking group of the current policy.
     */
    @NonNull TrackingPolicy getNetworkSettings();
}
