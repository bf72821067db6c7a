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
final class ConsentAnswerTracker extends BaseTracker implements ConsentAnswer
{
    /**
     * The stored keys use the "attribution." prefix; renaming them loses answers already stored.
     */
    private static final String TIME = "attribution.time";
    private static final String STATE = "attribution.state";

    private final long startMillis;

    ConsentAnswerTracker(@NonNull final StorageAccess storage, final long startMillis)
    {
        super(storage);
        this.startMillis = startMillis;
    }

    @Override
    protected void onExecute() {}

    @Override
    public long getConsentTime() {return storage.getLong(TIME, startMillis);}

    @Nullable
    @Override
    public ConsentState getConsentState() {return ConsentState.fromValue(storage.getString(STATE, ConsentState.NOT_ANSWERED.type));}

    @Override
    public void setConsentState(@Nullable final ConsentState state) {storage.putString(STATE, state == null ? null : state.type);}

    @Override
    public void setConsentTime(final long time) {storage.putLong(TIME, time);}
}
