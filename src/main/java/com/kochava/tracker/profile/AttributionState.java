package com.kochava.tracker.profile;

import androidx.annotation.Nullable;

import com.kochava.tracker.consent.ConsentState;

public interface AttributionState extends Executable
{
    long getAttributionTime();

    /**
     * Attribution may be null and is stored apart from its time.
     */
    @Nullable ConsentState getAttribution();

    void setAttribution(@Nullable ConsentState attribution);

    void setAttributionTime(long time);
}
