/*
 * Coordinates the tracker's work: it builds the stores, payload builder and jobs from a
 * ControllerConfig and drives them through task callbacks. start loads the profile asynchronously;
 * onProfileLoaded merges session state into storage, copies settings into the payload builder and
 * starts the init job, and each successful completion in onFinished starts the next stage up to
 * the session job. Requests arriving at any time, such as deeplinks, attribution, identity links
 * and install state changes, go into per-kind queues where only the head runs. The methods that
 * touch those queues are synchronized on the controller.
 */
package com.kochava.tracker.controller;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.kochava.tracker.init.internal.InitRequestJob;
import com.kochava.tracker.settings.ConfigSet;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.consent.PrivacyProfileStore;
import com.kochava.tracker.consent.ConsentState;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TrackerController
        implements ControllerContract,
                   com.kochava.core.profile.internal.ProfileLoadedListener,
                   com.kochava.core.task.TaskCallback,
                   com.kochava.core.task.manager.internal.UncaughtExceptionListener,
                   com.kochava.core.activity.internal.ActivityMonitorListener,
                   com.kochava.tracker.payload.internal.PayloadQueueChangedListener,
                   TrackerListener,
                   PrivacyStateListener,
                   ToggleListener,
                   com.kochava.core.state.internal.StateChangedListener,
                   SessionStateListener,
                   com.kochava.tracker.privacy.internal.PrivacyProfileStoreListener
{
    private static final com.kochava.core.log.internal.Logger log = com.kochava.tracker.log.internal.TrackerLogging.getInstance().buildClassLogger("Tracker", "Controller");

    /**
     * Source of the executor, context, app ids and session state; it is never replaced after
     * construction.
     */
    private final ControllerConfig config;

    final com.kochava.core.device.internal.DeviceStore deviceStore;

    final com.kochava.tracker.datapoint.internal.PayloadBuilder payloadBuilder;

    final com.kochava.core.activity.internal.ActivityMonitor lifecycle;

    final com.kochava.tracker.profile.ProfileApi dataStore;

    final com.kochava.tracker.r.a.SessionManager sessionManager;

    final PrivacyProfileStore privacyProfileStore;

    /**
     * Job with no work of its own; its completion starts the queues and the init request, and it
     * is started again on activation and when privacy blocking ends.
     */
    final com.kochava.core.task.Task initJob;

    /**
     * Must be completed before trySessionStart will start the session job; initializeSdk loads the
     * rotation state only before this job has started.
     */
    final com.kochava.core.task.Task initRequestJob;

    final com.kochava.core.task.Task installInfoJob;

    final com.kochava.core.task.Task attributionJob;

    final com.kochava.core.task.Task deeplinkJob;

    final com.kochava.core.task.Task installJob;

    final com.kochava.core.task.Task updateInstallJob;

    final com.kochava.core.task.Task pushJob;

    /**
     * Sends the queued payloads; started only by trySessionStart, once the profile is loaded and
     * the init request has completed.
     */
    final com.kochava.core.task.Task sessionJob;

    /**
     * Each queue runs one job at a time: startNextJob starts only the head, and onFinished polls
     * the head and tries the next one when a job of that kind succeeds.
     */
    final ArrayDeque<com.kochava.core.task.Task> installAttributionQueue = new ArrayDeque<>();

    final ArrayDeque<com.kochava.core.task.Task> standardDeeplinkQueue = new ArrayDeque<>();

    final ArrayDeque<com.kochava.core.task.Task> deferredDeeplinkQueue = new ArrayDeque<>();

    final ArrayDeque<com.kochava.core.task.Task> eventQueue = new ArrayDeque<>();

    final ArrayDeque<com.kochava.core.task.Task> pushQueue = new ArrayDeque<>();

    /**
     * Holds install state-change jobs from restoreState and onEnabledChanged; each successful
     * completion reapplies the tracker state before the next job starts.
     */
    final ArrayDeque<com.kochava.core.task.Task> installUpdateQueue = new ArrayDeque<>();

    /**
     * Filled by restoreState and onIdentityLinkUpdated with one UpdateIdentityLinkJob per changed
     * entry.
     */
    final ArrayDeque<com.kochava.core.task.Task> identityLinkQueue = new ArrayDeque<>();

    /**
     * Builds every collaborator and job with this controller as the task callback, so completions
     * arrive in onFinished; nothing is started here, and start must be called to load the profile.
     */
    private TrackerController(@NonNull final ControllerConfig config)
    {
        this.config = config;
        // Registered before any collaborator is built on the task manager, so exceptions from
        // their tasks reach onUncaughtException.
        getTaskManager()
                .setUncaughtExceptionListener(this);
        deviceStore = com.kochava.core.device.internal.DeviceStoreImpl.build();
        payloadBuilder = com.kochava.tracker.datapoint.internal.PayloadBuilderImpl.build(getTaskManager());
        lifecycle = com.kochava.core.activity.internal.ActivityMonitorImpl.build(getContext(), getTaskManager());
        dataStore = com.kochava.tracker.profile.ProfileTracker.create(getContext(), getTaskManager(), config.getStartTime());
        // Built after the profile store and payload builder because it takes both of them.
        sessionManager = com.kochava.tracker.session.internal.SessionManagerImpl.build(dataStore, config, lifecycle, payloadBuilder);
        privacyProfileStore = com.kochava.tracker.privacy.internal.PrivacyProfileStoreImpl.build(getTaskManager());
        // Setup modules.
        final com.kochava.tracker.modules.internal.ModuleRegistry moduleConfig = com.kochava.tracker.modules.internal.ModuleRegistryImpl.build(getContext());

        // Setup jobs.
        initJob = ControllerJob.create(this, config);
        initRequestJob = InitRequestJob.build(this, dataStore, config, payloadBuilder, sessionManager);
        installInfoJob = com.kochava.tracker.installinfo.internal.InstallInfoJob.build(this, dataStore, config);
        attributionJob = com.kochava.tracker.attributioninfo.internal.AttributionInfoJob.build(this, dataStore, config);
        deeplinkJob = com.kochava.tracker.deeplinkinfo.internal.DeeplinkInfoJob.build(this, config, payloadBuilder, sessionManager);
        installJob = com.kochava.tracker.install.internal.InstallJob.build(this,
                dataStore,
                config,
                payloadBuilder,
                sessionManager,
                deviceStore);
        updateInstallJob = com.kochava.tracker.install.internal.UpdateInstallJob.build(this, dataStore, config, payloadBuilder, sessionManager);
        pushJob = com.kochava.tracker.modules.push.internal.PushJob.build(this, dataStore, config, payloadBuilder, sessionManager);
        sessionJob = com.kochava.tracker.payload.internal.PayloadQueueJob.build(this,
                dataStore,
                config,
                payloadBuilder,
                sessionManager,
                deviceStore);

        // Fixed values from the config are set once here; values that depend on loaded settings
        // are set later by updateTrackerState.
        payloadBuilder.getDataPoints()
                .setAppGuid(config.getAppGuid());

        payloadBuilder.getDataPoints()
                .setPushToken(config.getPushToken());

        payloadBuilder.getDataPoints()
                .setReferrer(config.getReferrer());

        payloadBuilder.getDataPoints()
                .setApiVersion("18");

        payloadBuilder.getDataPoints()
                .setUserAgent(config.getUserAgent());

        // Skipped when the config carries no storage.
        if (config.getStorage() != null) {
            moduleConfig.setStorage(config.getStorage());
        }

        // Initialize the list of active modules.
        moduleConfig.loadCore();
        moduleConfig.loadEngagement();
        moduleConfig.loadEvents();
        moduleConfig.loadDatapoints();
        // The controller registers itself with the registry as both the push and the engagement
        // controller.
        moduleConfig.setPushController(this);
        moduleConfig.setEngagementController(this);

        // Transfer the module list into the payload.
        payloadBuilder.getDataPoints()
                .setModules(moduleConfig.getModules());
        log.debug("Registered Modules");
        log.debug(moduleConfig.getModules());
    }

    // Carries the stored rotation state through the init event before the init request job runs.
    private void initializeSdk()
    {
        // The rotation state is loaded into the shared Init event and written back to the settings
        // only before the first start, so a repeated init does not reload it.
        if (!initRequestJob.isStarted()) {
            final SessionEvent sessionEvent = SessionEvent.Init;
            // loadRotation may change the url, date and index, so the values read back from the
            // event are stored again.
            sessionEvent.loadRotation(dataStore.getSettingsTracker()
                    .getRotationUrl(), dataStore.getSettingsTracker()
                    .getRotationUrlDate(), dataStore.getSettingsTracker()
                    .getRotationUrlIndex());
            dataStore.getSettingsTracker()
                    .setRotationUrl(sessionEvent.getRotationUrl());
            dataStore.getSettingsTracker()
                    .setRotationUrlDate(sessionEvent.getRotationUrlDate());
            dataStore.getSettingsTracker()
                    .setRotationUrlIndex(sessionEvent.getRotationUrlIndex());
        }

        // Runs even when the init request job has already started; what a second start does depends on
        // the job.
        startJob(initRequestJob);
    }

    /**
     * Maps each disabled settings feature to the session events it suppresses; for example, with
     * sessions and attribution off and the rest on, the list is SessionBegin, SessionEnd,
     * GetAttribution. An empty list means no event is disabled.
     */
    @NonNull
    private List<SessionEvent> getDisabledEvents(final @NonNull ConfigSet settings)
    {
        final List<SessionEvent> disabledEvents = new ArrayList<>();

        if (!settings.getSessions()
                .isEnabled()) {
            disabledEvents.add(SessionEvent.SessionBegin);
            disabledEvents.add(SessionEvent.SessionEnd);
        }

        if (!settings.getPushNotifications()
                .isEnabled()) {
            disabledEvents.add(SessionEvent.PushTokenAdd);
            disabledEvents.add(SessionEvent.PushTokenRemove);
        }

        if (!settings.getInstall()
                .isUpdatesEnabled()) {
            disabledEvents.add(SessionEvent.Update);
        }

        if (!settings.getAttribution()
                .isEnabled()) {
            disabledEvents.add(SessionEvent.GetAttribution);
        }

        return disabledEvents;
    }

    /**
     * Recomputes the GDPR data point and the _gdpr privacy flag from the stored consent answer and
     * the intelligent consent policy; called from updateTrackerState and on every consent change.
     */
    private void updateGdprState()
    {
        final ConsentState consentState = dataStore.getConsentAnswer()
                .getConsentState();
        final long consentTime = dataStore.getConsentAnswer()
                .getConsentTime();

        final boolean gdprApplies = dataStore.getSettingsTracker()
                                            .getPolicy()
                                            .getPrivacy()
                                            .getIntelligentConsent()
                                            .isGdprApplies();
        final boolean gdprRequired = dataStore.getSettingsTracker()
                                             .getPolicy()
                                             .getPrivacy()
                                             .getIntelligentConsent()
                                             .isGdprEnabled();

        // When GDPR does not apply the data point is cleared; otherwise it carries required and,
        // only for granted consent, the consent time converted to seconds.
        if (gdprApplies) {
            final com.kochava.core.json.JsonObject gdprInfo = com.kochava.core.json.JsonObjectImpl.empty();
            gdprInfo.putBoolean("required", gdprRequired);
            if (consentState == ConsentState.GRANTED) {
                gdprInfo.putLong("time", com.kochava.core.util.internal.TimeUtil.millisToSeconds(consentTime));
            }
            payloadBuilder.getDataPoints()
                    .setGdpr(gdprInfo);
        }
        else {
            payloadBuilder.getDataPoints()
                    .setGdpr(null);
        }

        // True only when GDPR applies, is required, and consent was declined or not answered; for
        // example applies and required with NOT_ANSWERED gives true, while the same with GRANTED
        // gives false.
        privacyProfileStore.setFlag("_gdpr",
                gdprApplies &&
                        gdprRequired &&
                        (consentState == ConsentState.DECLINED ||
                                 consentState == ConsentState.NOT_ANSWERED));
    }

    // Starts the job through the task manager instead of on the calling thread.
    private void startJob(
            @NonNull final com.kochava.core.task.Task job)
    {
        getTaskManager().runAsync(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        job.start();
                    }
                }
        );
    }

    /**
     * Starts the head of the queue on the calling thread and leaves it in the queue; nothing
     * happens before the profile is loaded, on an empty queue, or when the head is completed or
     * not ready. Jobs offered before the profile loads wait for startAllQueues, and only
     * pollAndStartNext removes a head.
     */
    private void startNextJob(
            @NonNull final ArrayDeque<com.kochava.core.task.Task> queue)
    {
        final com.kochava.core.task.Task job = queue.peek();
        if (dataStore.isLoaded() && job != null) {
            if (!job.isCompleted() && job.isReady()) {
                job.start();
            }
        }
    }

    /**
     * Waits for a loaded profile and a completed init request job; the override cancels a running session
     * job first.
     */
    private void trySessionStart(final boolean disabledOverride)
    {
        // Callers pass true when the app becomes inactive, and false for a newly added payload or
        // after the push job.
        if (dataStore.isLoaded() && initRequestJob.isCompleted()) {
            if (disabledOverride && sessionJob.isStarted()) {
                sessionJob.cancel();
            }

            // A start while the session job runs is ignored; its run sends what was queued.
            if (sessionJob.isReady()) {
                sessionJob.start();
            }
        }
    }

    /**
     * Copies the loaded profile and policy into the payload builder, device store, SessionEvent
     * URLs and privacy profile store. It runs on profile load, after the init request, once the
     * install info, attribution and deeplink jobs are all done, and after each install
     * state-change job.
     */
    private void updateTrackerState()
    {
        final ConfigSet settings = dataStore.getSettingsTracker()
                .getPolicy();

        // The stored app id override is passed to coalesce ahead of the config's active app id;
        // getDeviceId orders its override the same way.
        final String appId = com.kochava.core.util.internal.ObjectUtil.coalesce(dataStore.getIdentityTracker()
                .getAppIdOverride(), config.getActiveAppId());
        payloadBuilder.getDataPoints()
                .setAppId(appId);

        payloadBuilder.getDataPoints()
                .setDeviceId(getDeviceId());

        payloadBuilder.getDataPoints()
                .setInitToken(com.kochava.core.util.internal.ObjectUtil.optString(settings.getInitConfig()
                        .getInitToken(), null));

        payloadBuilder.getDataPoints()
                .setInstallSdkVersion(dataStore.getInstallTracker()
                        .getInstallSdkVersion());

        payloadBuilder.setDenyDatapoints(settings.getPrivacy()
                .getDenyDatapoints());

        payloadBuilder.setDenyEventNames(settings.getPrivacy()
                .getDenyEventNames());

        payloadBuilder.setDisabledEvents(getDisabledEvents(settings));

        payloadBuilder.setAllowCustomIds(settings.getPrivacy()
                .getAllowCustomIds());

        payloadBuilder.setDenyIdentityLinks(settings.getPrivacy()
                .getDenyIdentityLinks());

        payloadBuilder.getDataPoints()
                .setLaunchCount(dataStore.getInstallTracker()
                .getRunCount());

        payloadBuilder.getDataPoints()
                .setEngagementData(dataStore.getEngagement()
                        .getEngagementData());

        payloadBuilder.getDataPoints()
                .setIdentityLink(dataStore.getInstallTracker()
                        .getIdentityLink());

        payloadBuilder.getDataPoints()
                .setInstallReferrer(dataStore.getInstallTracker()
                        .getInstallReferrer());

        payloadBuilder.getIdentities()
                .setCustomDeviceIds(dataStore.getInstallTracker()
                        .getCustomDeviceIds());

        payloadBuilder.getIdentities()
                .setCustomValues(dataStore.getInstallTracker()
                        .getCustomValues());

        payloadBuilder.getIdentities()
                .setCustomIdentifiers(dataStore.getInstallTracker()
                        .getCustomIdentifiers());

        payloadBuilder.getIdentities()
                .setAppLimitAdTracking(dataStore.getInstallTracker()
                        .isAppLimitAdTracking());

        deviceStore.applySettings(settings.getNetworking()
                .getInstanceSettings());

        SessionEvent.setUrls(settings.getNetworking()
                .getUrlSet());

        // Profile configs and the _alat and _dlat flags are set before updateGdprState adds _gdpr,
        // and the keys, targets and blocking state are read only after all of these flags are set.
        privacyProfileStore.setConfigs(settings.getPrivacy()
                .getProfiles());

        privacyProfileStore.setFlag("_alat", dataStore.getInstallTracker()
                .isAppLimitAdTracking());
        privacyProfileStore.setFlag("_dlat", payloadBuilder.getIdentities()
                .isDeviceLimitAdTracking());

        updateGdprState();

        payloadBuilder.setProfileDenyDatapoints(privacyProfileStore.getKeys());
        payloadBuilder.setProfileDenyPayloads(privacyProfileStore.getTargets());
        config.getSessionState()
                .setPrivacyBlocking(privacyProfileStore.isBlocking());

        // The instance id is set only once the settings tracker is ready; before that the setter
        // is not called.
        if (dataStore.getSettingsTracker()
                .isReady()) {
            payloadBuilder.getDataPoints()
                    .setInstanceId(dataStore.getSettingsTracker()
                            .getPolicy()
                            .getGeneral()
                            .getInstanceId());
        }

        payloadBuilder.setNetworkSettings(dataStore.getSettingsTracker()
                .getNetworkSettings());
    }

    /**
     * Removes the head, taken to be the job that just finished, and then tries the new head.
     */
    private void pollAndStartNext(final @NonNull ArrayDeque<com.kochava.core.task.Task> queue)
    {
        queue.poll();
        startNextJob(queue);
    }

    /**
     * The only way to build a controller; the caller must still call start before any work begins.
     */
    @NonNull
    public static ControllerContract create(final @NonNull ControllerConfig config)
    {
        return new TrackerController(config);
    }

    /**
     * Reconciles values set on the session state before the profile loaded with the stored
     * profile, then attaches this controller as each value's listener. It runs while holding the
     * session state's monitor.
     */
    private void restoreState()
    {
        final SessionState sessionState = config.getSessionState();
        synchronized (config.getSessionState()) {
            // Restore the custom identifiers.
            final com.kochava.core.json.JsonObject storedCustomIdentifiers = dataStore.getInstallTracker()
                    .getCustomIdentifiers();
            // Session values win: they are merged over the stored custom identifiers and the
            // merged object is saved.
            if (sessionState.getCustomIdentifiers()
                    .isSet()) {
                storedCustomIdentifiers.putAll(sessionState.getCustomIdentifiers()
                        .get());
                dataStore.getInstallTracker()
                        .setCustomIdentifiers(storedCustomIdentifiers);
            }

            // Initialize the change listeners.
            sessionState.getCustomIdentifiers()
                    .set(storedCustomIdentifiers);
            // The session state receives the merged object before the listener is attached, so
            // that set happens with no listener yet in place.
            config.getSessionState()
                    .getCustomIdentifiers()
                    .setListener(this);

            // Restore the app limit ad tracking state.
            final boolean storedAppLimitAdTracking = dataStore.getInstallTracker()
                    .isAppLimitAdTracking();
            // A session value that differs from the stored one is queued as an install
            // state-change job instead of being written directly; for example, stored false and
            // session true queues a job for true. Otherwise the stored value is copied into the
            // session state.
            if (sessionState.hasAppLimitAdTracking() &&
                    sessionState.isAppLimitAdTracking() != storedAppLimitAdTracking) {
                final com.kochava.core.task.Task job = com.kochava.tracker.install.internal.UpdateInstallJob.buildForStateChange(this,
                        dataStore,
                        config,
                        payloadBuilder,
                        sessionManager,
                        sessionState.isAppLimitAdTracking());
                installUpdateQueue.offer(job);
            }
            else {
                sessionState.setAppLimitAdTracking(storedAppLimitAdTracking);
            }

            // Initialize the change listeners.
            config.getSessionState()
                    .setAppLimitAdTrackingListener(this);

            // Restore identity link jobs.
            final com.kochava.core.json.JsonObject storedIdentityLink = dataStore.getInstallTracker()
                    .getIdentityLink();
            if (sessionState.getIdentityLink()
                    .isSet()) {
                // Pull in the most recently set values from this instance.
                final com.kochava.core.json.JsonObject sessionIdentityLink = sessionState.getIdentityLink()
                        .get();

                // Collect the entries that differ from the stored values.
                final com.kochava.core.json.JsonObject changedIdentityLink = storedIdentityLink.diff(
                        sessionIdentityLink);

                // The stored object also takes the session values, and that merged object becomes
                // the session state's link below.
                storedIdentityLink.putAll(sessionIdentityLink);

                // Start one job per changed identity link entry.
                for (final String entryKey : changedIdentityLink.keys()) {
                    final String entryValue = changedIdentityLink.getString(entryKey, null);
                    // Entries with a null value get no job.
                    if (entryValue == null) {
                        continue;
                    }

                    final com.kochava.core.task.Task job = com.kochava.tracker.install.internal.UpdateIdentityLinkJob.build(this,
                            dataStore,
                            config,
                            payloadBuilder,
                            sessionManager,
                            entryKey,
                            entryValue);
                    identityLinkQueue.offer(job);
                }
            }

            // Set the default state for further usage.
            sessionState.getIdentityLink()
                    .set(storedIdentityLink);

            // Initialize the change listeners.
            config.getSessionState()
                    .getIdentityLink()
                    .setListener(this);

            // Restore the platform.
            if (sessionState.getPlatform()
                    .isSet()) {
                payloadBuilder.getDataPoints()
                        .setPlatform(sessionState.getPlatform()
                                .get());
            }

            // Initialize the change listener.
            config.getSessionState()
                    .getPlatform()
                    .setListener(this);

            // Restore the privacy profiles.
            for (final com.kochava.tracker.consent.ConsentConfig privacyProfile : sessionState.getPrivacyProfiles()) {
                privacyProfileStore.addConfig(privacyProfile);
            }

            for (final Map.Entry<String, Boolean> profileState : sessionState.getPrivacyProfileEnabledStates()
                    .entrySet()) {
                privacyProfileStore.setFlag(profileState.getKey(),
                        profileState.getValue().booleanValue());
            }

            // Initialize the change listener.
            config.getSessionState()
                    .setPrivacyProfileListener(this);

            // Restore reinstall.
            final boolean previousIsReinstall = dataStore.getIdentityTracker()
                    .isReinstall();
            // The stored reinstall flag is true only when a live app id is present and the config
            // marks a reinstall.
            dataStore.getIdentityTracker()
                    .setReinstall(config.hasAppId() && config.isReinstall());

            // Example: previous flag true, a live app id present and the config not marked as a
            // reinstall, so the sent time goes to zero and the stored session is cleared.
            if (config.hasAppId() &&
                    previousIsReinstall &&
                    !config.isReinstall()) {
                // Clear the install state stored for the previous reinstall.
                dataStore.getInstallTracker()
                        .setSentTimeMillis(0L);

                dataStore.getSessionTracker()
                        .setSession(null);
            }

            // Initialize the change listener.
            config.getSessionState()
                    .setResetListener(this);

            // Set the consent to start.
            if (config.getSessionState()
                    .getConsentState() != ConsentState.NOT_ANSWERED) {
                // A consent answer given before load replaces the stored one and is stamped with
                // the current time; NOT_ANSWERED keeps the stored answer.
                dataStore.getConsentAnswer()
                        .setConsentState(config.getSessionState()
                                .getConsentState());
                dataStore.getConsentAnswer()
                        .setConsentTime(com.kochava.core.util.internal.TimeUtil.now());
            }
            // The session state then mirrors the stored consent, whichever side it came from.
            config.getSessionState()
                    .setConsentState(dataStore.getConsentAnswer()
                            .getConsentState());

            // Initialize the change listener.
            config.getSessionState()
                    .setConsentListener(this);
        }
    }

    /**
     * Tries the head of every queue; each attempt is still gated by startNextJob, so repeated
     * calls start only heads that are ready. Called after the init, init request and install jobs.
     */
    private void startAllQueues()
    {
        // Start processing the scheduled backlog items.
        startNextJob(standardDeeplinkQueue);
        startNextJob(deferredDeeplinkQueue);
        startNextJob(installAttributionQueue);
        startNextJob(installUpdateQueue);
        startNextJob(identityLinkQueue);
        startNextJob(pushQueue);
        startNextJob(eventQueue);
    }

    /**
     * Starts the init job on the calling thread; used on profile load, on activation and when
     * privacy blocking ends.
     */
    private void startInitJob()
    {
        initJob.start();
    }

    /**
     * Only logs the thread name and the exception; no controller state changes.
     */
    @Override
    public void onUncaughtException(
            final @NonNull Thread thread,
            final @NonNull Throwable exception)
    {
        log.error("UncaughtException, " + thread.getName());
        log.error(exception);
    }

    @Override
    @NonNull
    public com.kochava.core.task.manager.internal.TaskManager getTaskManager()
    {
        return config.getExecutor();
    }

    @NonNull
    public Context getContext() {return config.getContext();}

    /**
     * The device id override is passed to coalesce ahead of the stored device id; the result feeds
     * the device id data point.
     */
    public synchronized String getDeviceId()
    {
        return com.kochava.core.util.internal.ObjectUtil.coalesce(dataStore.getIdentityTracker()
                .getDeviceIdOverride(), dataStore.getIdentityTracker()
                .getDeviceId());
    }

    /**
     * Subscribes to the six stored payload queues, so each add reaches onPayloadQueueChanged, and
     * also to the privacy store and the activity monitor; called from onProfileLoaded.
     */
    public synchronized void registerListeners()
    {
        dataStore.getTokenQueue()
                .addChangedListener(this);
        dataStore.getSessionQueue()
                .addChangedListener(this);
        dataStore.getEventsQueue()
                .addChangedListener(this);
        dataStore.getUpdatesQueue()
                .addChangedListener(this);
        dataStore.getIdentityLinkQueue()
                .addChangedListener(this);
        dataStore.getClicksQueue()
                .addChangedListener(this);
        privacyProfileStore.addListener(this);
        lifecycle.addListener(this);
    }

    /**
     * Refreshes only the two profile-derived deny lists, the same pair that updateTrackerState
     * sets.
     */
    @Override
    public synchronized void onDenyListsChanged()
    {
        payloadBuilder.setProfileDenyDatapoints(privacyProfileStore.getKeys());
        payloadBuilder.setProfileDenyPayloads(privacyProfileStore.getTargets());
    }

    /**
     * Queues a new attribution job on every call, even when one is already pending, and tries to
     * start the queue head; a new request waits behind earlier ones.
     */
    @Override
    public synchronized void requestAttribution(final @NonNull com.kochava.tracker.attribution.AttributionListener listener)
    {
        final com.kochava.core.task.Task job = com.kochava.tracker.attribution.internal.RetrieveInstallAttributionJob.build(this,
                dataStore,
                config,
                payloadBuilder,
                sessionManager,
                listener);
        installAttributionQueue.offer(job);
        startNextJob(installAttributionQueue);
    }

    /**
     * Activation starts the init job again; deactivation forces a session send, cancelling a
     * running session job first.
     */
    @Override
    public synchronized void onActiveChanged(final boolean isActive) {
        if (isActive) {
            startInitJob();
        }
        else {
            trySessionStart(true);
        }
    }

    /**
     * Updates are merged into a copy of the pending link, which is saved, while jobs are queued
     * only for entries that differ from the stored identity link, not from the pending one.
     */
    @Override
    public synchronized void onIdentityLinkUpdated(final @NonNull com.kochava.core.json.JsonObject updates)
    {
        final com.kochava.core.json.JsonObject identityLink = dataStore.getInstallTracker()
                .getPendingIdentityLink()
                .copy();
        identityLink.putAll(updates);
        dataStore.getInstallTracker()
                .setPendingIdentityLink(identityLink);

        // Start one job per changed identity link entry.
        final com.kochava.core.json.JsonObject changed = dataStore.getInstallTracker()
                .getIdentityLink()
                .diff(updates);
        for (final String entryKey : changed.keys()) {
            final String entryValue = changed.getString(entryKey, null);
            if (entryValue != null) {
                identityLinkQueue.offer(com.kochava.tracker.install.internal.UpdateIdentityLinkJob.build(this,
                        dataStore, config, payloadBuilder, sessionManager, entryKey, entryValue));
            }
        }
        startNextJob(identityLinkQueue);
    }

    /**
     * Queues a standard or deferred deeplink job depending on the path and starts the head of that
     * queue; the deferred job also receives this controller as its deeplink processor.
     */
    @Override
    public synchronized void processDeeplink(
            final @NonNull String path,
            final long timeoutMillis,
            final @NonNull com.kochava.tracker.deeplink.DeeplinkListener listener)
    {
        final ArrayDeque<com.kochava.core.task.Task> target;
        // An empty path selects the deferred deeplink.
        if (path.isEmpty()) {
            final com.kochava.core.task.Task job = com.kochava.tracker.deeplink.job.DeferredDeeplinkJob.create(this,
                    dataStore,
                    config,
                    payloadBuilder,
                    this,
                    timeoutMillis,
                    listener);
            deferredDeeplinkQueue.offer(job);
            target = deferredDeeplinkQueue;
        }
        else {
            final com.kochava.core.task.Task job = com.kochava.tracker.deeplink.job.StandardDeeplinkJob.create(this,
                    dataStore,
                    config,
                    payloadBuilder,
                    path,
                    timeoutMillis,
                    listener);
            standardDeeplinkQueue.offer(job);
            target = standardDeeplinkQueue;
        }
        startNextJob(target);
    }

    @Override
    public synchronized void onPayloadQueueChanged(
            @NonNull final com.kochava.tracker.payload.internal.DataQueue queue,
            @NonNull final com.kochava.core.collection.queue.internal.QueueChangedAction action)
    {
        // Removals and other actions are ignored; only an added payload tries to start the session
        // job, and a running one is not cancelled.
        if (action != com.kochava.core.collection.queue.internal.QueueChangedAction.Add) {
            return;
        }

        trySessionStart(false);
    }

    /**
     * Stores the new consent with the current time and recomputes the GDPR data point and flag.
     */
    @Override
    public synchronized void onPrivacyStateChanged(@NonNull final ConsentState newPrivacyState)
    {
        dataStore.getConsentAnswer()
                .setConsentState(newPrivacyState);
        dataStore.getConsentAnswer()
                .setConsentTime(com.kochava.core.util.internal.TimeUtil.now());
        updateGdprState();
    }

    /**
     * Merges the response body over a copy of the stored extended data and saves that copy.
     */
    @Override
    public synchronized void onExtendedDataReceived(com.kochava.core.json.JsonObject responseBody)
    {
        final com.kochava.core.json.JsonObject extendedData = dataStore.getEngagement()
                .getExtendedData()
                .copy();

        extendedData.putAll(responseBody);
        dataStore.getEngagement()
                .setExtendedData(extendedData);
    }

    /**
     * Each change queues an install state-change job carrying the new value and tries to start the
     * queue head.
     */
    @Override
    public synchronized void onEnabledChanged(final boolean isEnabled)
    {
        final com.kochava.core.task.Task job = com.kochava.tracker.install.internal.UpdateInstallJob.buildForStateChange(this,
                dataStore,
                config,
                payloadBuilder,
                sessionManager,
                isEnabled);
        installUpdateQueue.offer(job);
        startNextJob(installUpdateQueue);
    }

    @Override
    public synchronized void onApplicationActiveChanged(final boolean isStart)
    {
        // The session manager is told first; then onActiveChanged either restarts init or forces a
        // session send.
        sessionManager.setActive(isStart);

        onActiveChanged(isStart);
    }

    /**
     * Advances the startup chain init → init request → install info, attribution, deeplink → install →
     * update install → push → session, and then advances the matching queue. A failed job stops the
     * chain there.
     */
    @Override
    public synchronized void onFinished(
            final @NonNull com.kochava.core.task.Task job,
            final boolean isSuccess)
    {
        log.trace((job.getId() + " " + (isSuccess ? "succeeded" : "failed") + " at " + com.kochava.core.util.internal.TimeUtil.secondsSinceDecimal(config.getStartTime()) + " " +
                   "seconds with a duration of " +
                   com.kochava.core.util.internal.TimeUtil.millisToSecondsDecimal(job.getDuration()) + " seconds"));
        // On failure nothing is polled, so a queued job that failed stays at the head of its
        // queue.
        if (!isSuccess) {
            log.debug("Job failed, aborting");
            return;
        }

        // These identity checks against the startup job fields come before the queue checks below,
        // so the updateInstallJob field starts the push job and never polls installUpdateQueue.
        if (job == initJob) {
            startAllQueues();
            initializeSdk();
            return;
        }
        else if (job == initRequestJob) {
            updateTrackerState();
            startAllQueues();
            startJob(installInfoJob);
            startJob(attributionJob);
            startJob(deeplinkJob);
            return;
        }
        else if (job == installInfoJob || job == attributionJob || job == deeplinkJob) {
            // Each of the three jobs reports here; only the last one to finish, when all three are
            // completed, starts the install job.
            if (installInfoJob.isCompleted() && attributionJob.isCompleted() && deeplinkJob.isCompleted()) {
                updateTrackerState();
                com.kochava.tracker.log.internal.TrackerLogging.infoDiagnostic(log,
                        "The install " + (dataStore.getInstallTracker()
                                .isSent() ? "has already" : "has not yet") + " " +
                                "been sent");
                startJob(installJob);
            }
            return;
        }
        else if (job == installJob) {
            // From here on, the queued jobs that wait for the install may run.
            startAllQueues();
            startJob(updateInstallJob);
            return;
        }
        else if (job == updateInstallJob) {
            startJob(pushJob);
            return;
        }

        if (job == pushJob) {
            trySessionStart(false);
            return;
        }
        // Queue jobs are matched by class or by id; the event and push queues are matched by id
        // alone.
        if (job instanceof com.kochava.tracker.deeplink.job.StandardDeeplinkJob ||
                job.getId()
                        .equals("JobProcessStandardDeeplink")) {
            pollAndStartNext(standardDeeplinkQueue);
        }
        else if (job instanceof com.kochava.tracker.deeplink.job.DeferredDeeplinkJob ||
                job.getId()
                        .equals("JobProcessDeferredDeeplink")) {
            pollAndStartNext(deferredDeeplinkQueue);
        }
        else if (job instanceof com.kochava.tracker.attribution.internal.RetrieveInstallAttributionJob ||
                job.getId()
                        .equals("JobRetrieveInstallAttribution")) {
            pollAndStartNext(installAttributionQueue);
        }
        else if (job.getId()
                .equals("JobEvent")) {
            pollAndStartNext(eventQueue);
        }
        else if (job instanceof com.kochava.tracker.install.internal.UpdateInstallJob ||
                job.getId()
                        .equals("JobUpdateInstall")) {
            // Install state-change jobs reapply the tracker state before the next one in the queue
            // starts.
            updateTrackerState();

            pollAndStartNext(installUpdateQueue);
        }
        else if (job instanceof com.kochava.tracker.install.internal.UpdateIdentityLinkJob ||
                job.getId()
                        .equals("JobUpdateIdentityLink")) {
            pollAndStartNext(identityLinkQueue);
        }
        else if (job.getId()
                .equals("JobPush")) {
            pollAndStartNext(pushQueue);
        }
    }

    /**
     * Runs when the asynchronous profile load begun by start finishes; state is restored before
     * updateTrackerState so the merged values reach the payload, and listeners are registered
     * before the init job starts.
     */
    @Override
    public synchronized void onProfileLoaded()
    {
        restoreState();
        updateTrackerState();
        registerListeners();
        sessionManager.start();
        com.kochava.tracker.log.internal.TrackerLogging.infoDiagnostic(log,
                "This " + (dataStore.getInstallTracker()
                        .isFirstRun() ? "is" : "is not") + " the first tracker SDK launch");
        com.kochava.tracker.log.internal.TrackerLogging.debugDiagnostic(log,
                "The kochava device id is " + com.kochava.core.util.internal.ObjectUtil.coalesce(dataStore.getIdentityTracker()
                        .getDeviceIdOverride(), dataStore.getIdentityTracker()
                        .getDeviceId()));
        startInitJob();
    }

    /**
     * Mirrors the blocking flag into the session state; when blocking ends, the init job is
     * started again.
     */
    @Override
    public synchronized void onBlockingChanged()
    {
        final boolean privacyBlocking = privacyProfileStore.isBlocking();

        config.getSessionState()
                .setPrivacyBlocking(privacyBlocking);

        if (!privacyBlocking) {
            startInitJob();
        }
    }

    /**
     * No action on activity resume; activation changes arrive through onApplicationActiveChanged.
     */
    @Override
    public synchronized void onActivityResumed(final @NonNull Activity ignored) {}

    /**
     * Entry point after create: it loads the profile asynchronously with this controller as the
     * listener, and all other work waits for onProfileLoaded.
     */
    @Override
    public synchronized void start()
    {
        dataStore.loadAsync(this);
    }
}
