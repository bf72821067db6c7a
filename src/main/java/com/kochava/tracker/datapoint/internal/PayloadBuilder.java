package com.kochava.tracker.datapoint.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.tracker.api.FeatureApi;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.settings.TrackingPolicy;

import java.util.List;

/**
 * Builds each payload from the data points and identities, filtered by the settings' deny and
 * allow lists and disabled events.
 */
public interface PayloadBuilder
        extends FeatureApi
{
    @NonNull
    DataPoints getDataPoints();

    @NonNull
    Identities getIdentities();

    /**
     * Keys removed from every payload after it is built.
     */
    void setDenyDatapoints(@NonNull List<String> denyDatapoints);

    void setDenyEventNames(@NonNull List<String> denyEventNames);

    /**
     * Events whose payloads buildPayload refuses, alongside setProfileDenyPayloads.
     */
    void setDisabledEvents(@NonNull List<SessionEvent> disabledEvents);

    /**
     * Only custom identifiers named here are sent, so an empty list sends none.
     */
    void setAllowCustomIds(@NonNull List<String> allowCustomIds);

    /**
     * Keys removed from the identity_link object of each payload.
     */
    void setDenyIdentityLinks(@NonNull List<String> denyIdentityLinks);

    void setProfileDenyDatapoints(@NonNull List<String> denyDatapoints);

    void setProfileDenyPayloads(@NonNull List<SessionEvent> denyPayloads);

    void setNetworkSettings(@NonNull TrackingPolicy networkSettings);

    @NonNull
    TrackingPolicy getNetworkSettings();

    /**
     * Returns null when the event is disabled or denied.
     */
    @Nullable
    JsonObject buildPayload(@NonNull SessionEvent event);
}
