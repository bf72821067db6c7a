package com.kochava.tracker.profile;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.kochava.core.module.internal.ComponentAbstract;
import com.kochava.core.storage.prefs.internal.StorageAccess;
import com.kochava.core.storage.prefs.internal.StorageFactory;
import com.kochava.core.task.manager.internal.TaskManager;
import com.kochava.tracker.payload.internal.DataQueue;
import com.kochava.tracker.payload.internal.QueueFactory;

/**
 * Holds all gathered Data
 */
@AnyThread
public final class ProfileTracker
        extends ComponentAbstract
        implements ProfileApi
{
    /**
     * Static, so all ProfileTracker instances share one lock. It guards every field below and the
     * publish step in onInitialize.
     */
    private static final Object LOCK = new Object();

    private final long startMillis;

    /**
     * All stores and queues are assigned only in onInitialize, so they stay null until it has run.
     */
    @Nullable private ConsentAnswer consentAnswer;
    @Nullable private IdentityState identityTracker;
    @Nullable private TrackerSettings settingsTracker;
    @Nullable private InstallState installTracker;
    @Nullable private SessionState sessionTracker;
    @Nullable private ConsentStore consentStore;
    @Nullable private ProfileEngagement engagement;

    @Nullable private DataQueue eventsQueue;
    @Nullable private DataQueue identityLinkQueue;
    @Nullable private DataQueue sessionQueue;
    @Nullable private DataQueue clicksQueue;
    @Nullable private DataQueue updatesQueue;
    @Nullable private DataQueue tokenQueue;

    //region Lifecycle
    /**
     * Creates an instance of {@link ProfileTracker}
     */
    @NonNull
    public static ProfileApi create(@NonNull final Context context, @NonNull final TaskManager taskManager, final long startMillis)
    {
        // Construction only stores the arguments. The stores and queues are created later by
        // onInitialize on a worker thread.
        return new ProfileTracker(context, taskManager, startMillis);
    }

    private ProfileTracker(@NonNull final Context context, @NonNull final TaskManager taskManager, final long startMillis)
    {
        super(context, taskManager);

        this.startMillis = startMillis;
    }
    //endregion Lifecycle

    //region Getters
    /**
     * Returns the events queue of the profile
     *
     * @return the events queue of the profile
     */
    @Override
    public
    @NonNull
    DataQueue getEventsQueue()
    {
        // If this wait ends before onInitialize has published the fields, the read below returns
        // null despite the NonNull declaration.
        awaitInitialized(5_000);

        // Reading under LOCK makes the worker thread's assignments visible. It also blocks while
        // onInitialize is still publishing and executing.
        synchronized (LOCK) { return eventsQueue; }
    }

    @Override
    public @NonNull ConsentStore getConsentStore()
    {
        awaitInitialized(5_000);

        synchronized (LOCK) { return consentStore; }
    }

    /**
     * Returns the identity link queue of the profile
     *
     * @return the identity link queue of the profile
     */
    @Override
    public
    @NonNull
    DataQueue getIdentityLinkQueue()
    {
        awaitInitialized(5_000);

        synchronized (LOCK) { return identityLinkQueue; }
    }

    /**
     * Returns the session queue of the profile
     *
     * @return the session queue of the profile
     */
    @Override
    public
    @NonNull
    DataQueue getSessionQueue()
    {
        awaitInitialized(5_000);

        synchronized (LOCK) { return sessionQueue; }
    }

    /**
     * Returns the clicks queue of the profile
     *
     * @return The clicks queue of the profile
     */
    @Override
    public
    @NonNull
    DataQueue getClicksQueue()
    {
        awaitInitialized(5_000);

        synchronized (LOCK) { return clicksQueue; }
    }

    /**
     * Returns the updates queue of the profile
     *
     * @return The updates queue of the profile
     */
    @Override
    public
    @NonNull
    DataQueue getUpdatesQueue()
    {
        awaitInitialized(5_000);

        synchronized (LOCK) { return updatesQueue; }
    }

    /**
     * Returns the token queue of the profile
     *
     * @return The token queue of the profile
     */
    @Override
    public
    @NonNull
    DataQueue getTokenQueue()
    {
        awaitInitialized(5_000);

        synchronized (LOCK) { return tokenQueue; }
    }

    /**
     * Returns the consent answer of the profile
     *
     * @return The consent answer of the profile
     */
    @Override
    public
    @NonNull
    ConsentAnswer getConsentAnswer()
    {
        awaitInitialized(5_000);

        synchronized (LOCK) { return consentAnswer; }
    }

    /**
     * Returns the identity tracker of the profile
     *
     * @return The identity tracker of the profile
     */
    @Override
    public
    @NonNull
    IdentityState getIdentityTracker()
    {
        awaitInitialized(5_000);

        synchronized (LOCK) { return identityTracker; }
    }

    /**
     * Returns the settings tracker of the profile
     *
     * @return The settings tracker of the profile
     */
    @Override
    public
    @NonNull
    TrackerSettings getSettingsTracker()
    {
        awaitInitialized(5_000);

        synchronized (LOCK) { return settingsTracker; }
    }

    /**
     * Returns the install tracker of the profile
     *
     * @return The install tracker of the profile
     */
    @Override
    public
    @NonNull
    InstallState getInstallTracker()
    {
        awaitInitialized(5_000);

        synchronized (LOCK) { return installTracker; }
    }

    /**
     * Returns the session tracker of the profile
     *
     * @return The session tracker of the profile
     */
    @Override
    public
    @NonNull
    SessionState getSessionTracker()
    {
        awaitInitialized(5_000);

        synchronized (LOCK) { return sessionTracker; }
    }

    /**
     * Returns the engagement store of the profile
     *
     * @return The engagement store of the profile
     */
    @Override
    public
    @NonNull
    ProfileEngagement getEngagement()
    {
        awaitInitialized(5_000);

        synchronized (LOCK) { return engagement; }
    }
    //endregion Getters

    //region Event Callbacks
    @WorkerThread
    @Override
    protected void onInitialize()
    {
        // One storage area backs all seven stores, and each queue gets its own storage name.
        // Changing any of these names points it at different storage, so data saved earlier is no
        // longer read.
        final StorageAccess profileStorage = StorageFactory.create(context, taskManager, "com.kochava.tracker.tracker.profile");

        final DataQueue eventsQueue = QueueFactory.create(context, taskManager, "com.kochava.tracker.tracker.profile.events_queue", 100);
        final DataQueue updatesQueue = QueueFactory.create(context, taskManager, "com.kochava.tracker.tracker.profile.updates_queue", 100);
        final DataQueue identityLinkQueue = QueueFactory.create(context, taskManager, "com.kochava.tracker.tracker.profile.identitylink_queue", 100);
        final DataQueue tokenQueue = QueueFactory.create(context, taskManager, "com.kochava.tracker.tracker.profile.token_queue", 100);
        final DataQueue sessionQueue = QueueFactory.create(context, taskManager, "com.kochava.tracker.tracker.profile.session_queue", 100);
        final DataQueue clicksQueue = QueueFactory.create(context, taskManager, "com.kochava.tracker.tracker.profile.clicks_queue", 100);

        // The same startMillis reaches the identity, settings and consent answer trackers.
        final IdentityState identityTracker = new IdentityTracker(profileStorage, startMillis);
        final TrackerSettings settingsTracker = new SettingsTracker(profileStorage, startMillis);
        final SessionState sessionTracker = new SessionTracker(profileStorage);
        final InstallState installTracker = new InstallTracker(profileStorage);
        final ConsentStore consentStore = new ConsentTracker(profileStorage);
        final ConsentAnswer consentAnswer = new ConsentAnswerTracker(profileStorage, startMillis);
        final ProfileEngagement engagement = new EngagementTracker(profileStorage);

        // Everything is built outside the lock and published in one block, so getters see either
        // none of the stores or all of them.
        synchronized (LOCK) {
            this.eventsQueue = eventsQueue;
            this.updatesQueue = updatesQueue;
            this.identityLinkQueue = identityLinkQueue;
            this.tokenQueue = tokenQueue;
            this.sessionQueue = sessionQueue;
            this.clicksQueue = clicksQueue;

            this.identityTracker = identityTracker;
            this.settingsTracker = settingsTracker;
            this.sessionTracker = sessionTracker;
            this.installTracker = installTracker;
            this.consentStore = consentStore;
            this.consentAnswer = consentAnswer;
            this.engagement = engagement;

            // execute() runs inside the lock, so a getter waiting on LOCK never returns a store
            // that has not executed.
            this.identityTracker.execute();
            this.settingsTracker.execute();
            this.sessionTracker.execute();
            this.installTracker.execute();
            this.consentStore.execute();
            this.consentAnswer.execute();
            this.engagement.execute();

            // Runs only when the user has not opted out. It also runs only after identityTracker,
            // sessionTracker and consentStore have executed, since SessionStarter receives all three.
            if (!this.identityTracker.isOptedOut()) {
                SessionStarter.start(context, startMillis, this.identityTracker, this.sessionTracker, this.consentStore);
            }
        }
    }
    //endregion Event Callbacks
}
