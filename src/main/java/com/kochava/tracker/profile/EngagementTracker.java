/*
 * Holds two JSON objects under separate storage keys and does nothing on load; engagement data has
 * only a getter here, while extended data can also be written.
 */
package com.kochava.tracker.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.storage.prefs.internal.StorageAccess;

/**
 * Engagement data read from and written through to storage.
 */
@AnyThread
final class EngagementTracker extends BaseTracker implements ProfileEngagement
{
    private static final String DATA = "engagement.data";
    private static final String EXTENDED = "engagement.extended";

    EngagementTracker(@NonNull final StorageAccess storage) {super(storage);}

    @Override
    protected void onExecute() {}

    @NonNull
    @Override
    public JsonObject getEngagementData() {return storage.getJsonObject(DATA, true);}

    @NonNull
    @Override
    public JsonObject getExtendedData() {return storage.getJsonObject(EXTENDED, true);}

    @Override
    public void setExtendedData(@NonNull final JsonObject data) {storage.putJsonObject(EXTENDED, data);}
}
