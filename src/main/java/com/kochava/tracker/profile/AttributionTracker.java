package com.kochava.tracker.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.storage.prefs.internal.StorageAccess;
import com.kochava.tracker.consent.ConsentState;

/**
 * The consent answer and its time, read from and written through to storage. Until set, the answer
 * is NOT_ANSWERED and its time the start time.
 */
@AnyThread
final class AttributionTracker extends BaseTracker implements AttributionState
{
    private static final String TIME = "attribution.time";
    private static final String STATE = "attribution.state";

    private final long startMillis;

    AttributionTracker(@NonNull final StorageAccess storage, final long startMillis)
    {
        super(storage);
        this.startMillis = startMillis;
    }

    @Override
    protected void onExecute() {}

    @Override
    public long getAttributionTime() {return storage.getLong(TIME, startMillis);}

    @Nullable
    @Override
    public ConsentState getAttribution() {return ConsentState.fromValue(storage.getString(STATE, ConsentState.NOT_ANSWERED.type));}

    @Override
    public void setAttribution(@Nullable final ConsentState attribution) {storage.putString(STATE, attribution == null ? null : attribution.type);}

    @Override
    public void setAttributionTime(final long time) {storage.putLong(TIME, time);}
}
