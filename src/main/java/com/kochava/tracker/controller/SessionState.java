/*
 * Holds app-set values in synchronized fields until the controller attaches its listeners. The
 * three StateValue fields hold JSON and string values. The ad-tracking limit and consent state are
 * plain fields. Their setters pick up the listener under the lock, only when the value changes and
 * a listener is attached, and then call it after releasing the lock. Privacy profile getters
 * return new collections built from the held ones. The blocking flag is only read and written,
 * with no listener.
 */
package com.kochava.tracker.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.state.internal.StateChangedListener;
import com.kochava.tracker.consent.ConsentConfig;
import com.kochava.tracker.consent.ConsentState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values the app sets on the tracker, held until the controller's profile has loaded; the
 * controller then takes them over and listens for later changes.
 */
public final class SessionState
{
    /**
     * Built with no notifier, so set never calls a listener on this value, even after one is
     * attached.
     */
    private final StateValue<JsonObject> customIdentifiers = new StateValue<>(null);

    /**
     * A set made once a listener is attached calls onIdentityLinkUpdated on it with the new value.
     */
    private final StateValue<JsonObject> identityLink = new StateValue<>(StateChangedListener::onIdentityLinkUpdated);

    /**
     * No notifier either, so a new platform is only seen by code that calls get.
     */
    private final StateValue<String> platform = new StateValue<>(null);

    /**
     * Null means the app has not set it. hasAppLimitAdTracking tells this apart from an explicit
     * false, which isAppLimitAdTracking cannot, since it returns false for both.
     */
    @Nullable
    private Boolean appLimitAdTracking = null;

    @Nullable
    private ToggleListener appLimitAdTrackingListener = null;

    private final List<ConsentConfig> privacyProfiles = new ArrayList<>();

    private final Map<String, Boolean> privacyProfileEnabledStates = new HashMap<>();

    @Nullable
    private SessionStateListener privacyProfileListener = null;

    @Nullable
    private SessionStateListener resetListener = null;

    @NonNull
    private ConsentState consentState = ConsentState.NOT_ANSWERED;

    @Nullable
    private PrivacyStateListener consentListener = null;

    private boolean privacyBlocking = false;

    private SessionState() {}

    @NonNull
    public static SessionState build()
    {
        return new SessionState();
    }

    @NonNull
    public StateValue<JsonObject> getCustomIdentifiers()
    {
        return customIdentifiers;
    }

    @NonNull
    public StateValue<JsonObject> getIdentityLink()
    {
        return identityLink;
    }

    @NonNull
    public StateValue<String> getPlatform()
    {
        return platform;
    }

    public synchronized boolean hasAppLimitAdTracking()
    {
        return appLimitAdTracking != null;
    }

    public synchronized boolean isAppLimitAdTracking()
    {
        return appLimitAdTracking != null && appLimitAdTracking;
    }

    /**
     * A change made once the controller listens is handed to it.
     */
    public void setAppLimitAdTracking(final boolean isEnabled)
    {
        final ToggleListener listener;
        synchronized (this) {
            // Example: from null, setting false fires the listener; a second false does not; true
            // fires it again. The listener is read under the lock and called only after the lock
            // is released.
            listener = appLimitAdTracking == null || appLimitAdTracking != isEnabled ? appLimitAdTrackingListener : null;
            appLimitAdTracking = isEnabled;
        }
        if (listener != null) {
            listener.onEnabledChanged(isEnabled);
        }
    }

    public synchronized void setAppLimitAdTrackingListener(@NonNull final ToggleListener listener)
    {
        appLimitAdTrackingListener = listener;
    }

    @NonNull
    public synchronized Iterable<ConsentConfig> getPrivacyProfiles()
    {
        // A new list each call, so callers can iterate or change it without touching the held list
        // or taking the lock.
        return new ArrayList<>(privacyProfiles);
    }

    @NonNull
    public synchronized Map<String, Boolean> getPrivacyProfileEnabledStates()
    {
        return new HashMap<>(privacyProfileEnabledStates);
    }

    public synchronized void setPrivacyProfileListener(@NonNull final SessionStateListener listener)
    {
        privacyProfileListener = listener;
    }

    public synchronized void setResetListener(@NonNull final SessionStateListener listener)
    {
        resetListener = listener;
    }

    @NonNull
    public synchronized ConsentState getConsentState()
    {
        return consentState;
    }

    /**
     * A change made once the controller listens is handed to it.
     */
    public void setConsentState(@NonNull final ConsentState consentState)
    {
        final PrivacyStateListener listener;
        synchronized (this) {
            // Only a different state picks up the listener. Setting NOT_ANSWERED while still at
            // the default notifies no one.
            listener = this.consentState != consentState ? consentListener : null;
            this.consentState = consentState;
        }
        if (listener != null) {
            listener.onPrivacyStateChanged(consentState);
        }
    }

    public synchronized void setConsentListener(@NonNull final PrivacyStateListener listener)
    {
        consentListener = listener;
    }

    /**
     * No listener is told of this change. Jobs such as the install attribution request read
     * isPrivacyBlocking when they decide whether to run.
     */
    public synchronized void setPrivacyBlocking(final boolean isBlocking)
    {
        privacyBlocking = isBlocking;
    }

    public synchronized boolean isPrivacyBlocking()
    {
        return privacyBlocking;
    }

    /**
     * Nothing here outlives the process: every value is handed to the profile when it loads.
     */
    public void persist() {}
}
