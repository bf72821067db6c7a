/*
 * Keeps the data points, identities and filter lists that decide what a payload holds. Each list
 * setter stores a new ArrayList of its input, so later changes to the caller's list do not reach
 * it. buildPayload checks the event against the disabled and profile-denied events. It starts from
 * the data points' JSON and adds the identities, passing the custom id allow list. Then it strips
 * denied identity link keys and removes the names in both data point deny lists.
 */
package com.kochava.tracker.datapoint.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.store.StateStore;
import com.kochava.core.store.StateStoreImpl;
import com.kochava.core.task.manager.internal.TaskManager;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.settings.TrackingConfig;
import com.kochava.tracker.settings.TrackingPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * All setters, isFeatureEnabled and buildPayload synchronize on this instance, so a payload is
 * never built while a list is half replaced.
 */
public final class PayloadBuilderImpl
        implements PayloadBuilder
{
    private final DataPoints dataPoints = new DataPoints();

    private final Identities identities = new Identities();

    @NonNull
    private final StateStore sessionStore;

    private List<String> denyDatapoints = new ArrayList<>();

    private List<String> denyEventNames = new ArrayList<>();

    private List<SessionEvent> disabledEvents = new ArrayList<>();

    private List<String> allowCustomIds = new ArrayList<>();

    private List<String> denyIdentityLinks = new ArrayList<>();

    private List<String> profileDenyDatapoints = new ArrayList<>();

    private List<SessionEvent> profileDenyPayloads = new ArrayList<>();

    @NonNull
    private TrackingPolicy networkSettings = TrackingConfig.createDefault();

    private PayloadBuilderImpl(@NonNull final TaskManager taskManager)
    {
        // Made once per builder; getSessionStore returns this same instance on every call.
        sessionStore = StateStoreImpl.create(taskManager, 1, 1);
    }

    @NonNull
    public static PayloadBuilder build(@NonNull final TaskManager taskManager)
    {
        return new PayloadBuilderImpl(taskManager);
    }

    @NonNull
    @Override
    public DataPoints getDataPoints()
    {
        return dataPoints;
    }

    @NonNull
    @Override
    public Identities getIdentities()
    {
        return identities;
    }

    @Override
    public synchronized void setDenyDatapoints(@NonNull final List<String> denyDatapoints) {this.denyDatapoints = new ArrayList<>(denyDatapoints);}

    @Override
    public synchronized void setDenyEventNames(@NonNull final List<String> denyEventNames) {this.denyEventNames = new ArrayList<>(denyEventNames);}

    @Override
    public synchronized void setDisabledEvents(@NonNull final List<SessionEvent> disabledEvents) {this.disabledEvents = new ArrayList<>(disabledEvents);}

    @Override
    public synchronized void setAllowCustomIds(@NonNull final List<String> allowCustomIds) {this.allowCustomIds = new ArrayList<>(allowCustomIds);}

    @Override
    public synchronized void setDenyIdentityLinks(@NonNull final List<String> denyIdentityLinks) {this.denyIdentityLinks = new ArrayList<>(denyIdentityLinks);}

    @Override
    public synchronized void setProfileDenyDatapoints(@NonNull final List<String> denyDatapoints) {profileDenyDatapoints = new ArrayList<>(denyDatapoints);}

    @Override
    public synchronized void setProfileDenyPayloads(@NonNull final List<SessionEvent> denyPayloads) {profileDenyPayloads = new ArrayList<>(denyPayloads);}

    @Override
    public synchronized void setNetworkSettings(@NonNull final TrackingPolicy networkSettings) {this.networkSettings = networkSettings;}

    @NonNull
    @Override
    public synchronized TrackingPolicy getNetworkSettings()
    {
        return networkSettings;
    }

    @Override
    public synchronized boolean isFeatureEnabled(@NonNull final SessionEvent event)
    {
        // An event is enabled only if neither list names it. For example, Init listed only in
        // profileDenyPayloads already makes buildPayload return null.
        return !disabledEvents.contains(event) && !profileDenyPayloads.contains(event);
    }

    @NonNull
    @Override
    public StateStore getSessionStore()
    {
        return sessionStore;
    }

    @Nullable
    @Override
    public synchronized JsonObject buildPayload(@NonNull final SessionEvent event)
    {
        if (!isFeatureEnabled(event)) {
            return null;
        }
        // The removals below act on the object toJson returns, which is copy() of the held values,
        // not the held values themselves.
        final JsonObject payload = dataPoints.toJson();
        identities.writeTo(payload, allowCustomIds);
        final JsonObject identityLink = payload.getObject("identity_link", false);
        // Example: identity_link {a:1, b:2} with denyIdentityLinks [b] becomes {a:1} and is put
        // back under the same name. With no identity_link present, nothing is added.
        if (identityLink != null) {
            for (final String key : denyIdentityLinks) {
                identityLink.remove(key);
            }
            payload.putObject("identity_link", identityLink);
        }
        // These removals run after identities are written, so a deny list naming
        // custom_identifiers or app_limit_ad_tracking drops those too. A name in either list is
        // removed.
        for (final String key : denyDatapoints) {
            payload.remove(key);
        }
        for (final String key : profileDenyDatapoints) {
            payload.remove(key);
        }
        return payload;
    }
}
