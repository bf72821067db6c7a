package com.kochava.tracker.profile;

import androidx.annotation.Nullable;

import com.kochava.tracker.consent.ConsentState;

public interface ConsentAnswer extends Executable
{
    long getConsentTime();

    /**
     * The state may be null and is stored apart from its time.
     */
    @Nullable ConsentState getConsentState();

    /**
     * State and time are set by separate calls; set both to keep them matched.
     */
    void setConsentState(@Nullable ConsentState state);

    void setConsentTime(long time);
}
