package com.kochava.tracker.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.module.internal.Component;
import com.kochava.tracker.payload.internal.DataQueue;

/**
 * API for {@link ProfileTracker}
 */
@AnyThread
public interface ProfileApi extends Component
{
    /**
     * Returns the events queue of the profile
     *
     * @return the events queue of the profile
     */
    @NonNull
    DataQueue getEventsQueue();

    /**
     * Returns the consent store of the profile. In ProfileTracker this getter and every other one
     * first waits for initialization and then blocks while onInitialize holds the lock. A returned
     * store has therefore already run execute(). Before onInitialize assigns the fields, they are
     * null.
     */
    @NonNull
    ConsentStore getConsentStore();

    /**
     * Returns the identity link queue of the profile
     *
     * @return the identity link queue of the profile
     */
    @NonNull
    DataQueue getIdentityLinkQueue();

    /**
     * Returns the session queue of the profile
     *
     * @return the session queue of the profile
     */
    @NonNull
    DataQueue getSessionQueue();

    /**
     * Returns the clicks queue of the profile
     *
     * @return The clicks queue of the profile
     */
    @NonNull
    DataQueue getClicksQueue();

    /**
     * Returns the updates queue of the profile
     *
     * @return The updates queue of the profile
     */
    @NonNull
    DataQueue getUpdatesQueue();

    /**
     * Returns the token queue of the profile
     *
     * @return The token queue of the profile
     */
    @NonNull
    DataQueue getTokenQueue();

    /**
     * Returns the consent answer of the profile
     *
     * @return The consent answer of the profile
     */
    @NonNull
    ConsentAnswer getConsentAnswer();

    /**
     * Returns the identity tracker of the profile
     *
     * @return The identity tracker of the profile
     */
    @NonNull
    IdentityState getIdentityTracker();

    /**
     * Returns the settings tracker of the profile
     *
     * @return The settings tracker of the profile
     */
    @NonNull
    TrackerSettings getSettingsTracker();

    /**
     * Returns the install tracker of the profile
     *
     * @return The install tracker of the profile
     */
    @NonNull
    InstallState getInstallTracker();

    /**
     * Returns the session tracker of the profile
     *
     * @return The session tracker of the profile
     */
    @NonNull
    SessionState getSessionTracker();

    /**
     * Returns the engagement store of the profile
     *
     * @return The engagement store of the profile
     */
    @NonNull
    ProfileEngagement getEngagement();
}
