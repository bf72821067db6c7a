package com.kochava.tracker.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

/**
 * Persisted engagement data and the extended data the engagement module receives. The getters
 * return copies, empty until set.
 */
@AnyThread
public interface ProfileEngagement extends Executable
{
    @NonNull JsonObject getEngagementData();

    @NonNull JsonObject getExtendedData();

    /**
     * Replaces the whole extended object; to merge, read it, change the copy, then set it.
     */
    void setExtendedData(@NonNull JsonObject data);
}
