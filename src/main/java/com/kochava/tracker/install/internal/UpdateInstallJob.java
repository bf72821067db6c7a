package com.kochava.tracker.install.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.task.Task;
import com.kochava.core.task.TaskCallback;
import com.kochava.tracker.controller.ControllerConfig;
import com.kochava.tracker.data.internal.ProfileData;
import com.kochava.tracker.datapoint.internal.PayloadBuilder;
import com.kochava.tracker.payload.internal.PayloadJob;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.profile.InstallState;
import com.kochava.tracker.profile.ProfileApi;
import com.kochava.tracker.r.a.SessionManager;

/**
 * Sends an install update when an identity the install carried has changed since the install or
 * the last update; built for a state change it first takes the new app limit ad tracking value.
 */
public final class UpdateInstallJob
        extends PayloadJob
{
    /**
     * The payload entries an update watches: the app's identities.
     */
    private static final String[] WATCHED = {"app_limit_ad_tracking", "custom_device_ids", "custom_values",
            "custom_identifiers", "identity_link", "platform"};

    @Nullable
    private final Boolean appLimitAdTracking;

    private UpdateInstallJob(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                             @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder,
                             @Nullable final Boolean appLimitAdTracking)
    {
        super("JobUpdateInstall", callback, profile, config, payloadBuilder);
        this.appLimitAdTracking = appLimitAdTracking;
    }

    @NonNull
    public static Task build(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                             @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder,
                             @NonNull final SessionManager sessionManager)
    {
        // A plain update carries no new value, so isEnabled always lets it run; the checks under
        // the lock decide whether it sends.
        return new UpdateInstallJob(callback, profile, config, payloadBuilder, null);
    }

    @NonNull
    public static Task buildForStateChange(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                                           @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder,
                                           @NonNull final SessionManager sessionManager, final boolean appLimitAdTracking)
    {
        return new UpdateInstallJob(callback, profile, config, payloadBuilder, appLimitAdTracking);
    }

    /**
     * A state change waits for the install; the chain's update job checks it when it runs.
     */
    @Override
    protected boolean isEnabled()
    {
        return appLimitAdTracking == null || profile.getInstallTracker().isSent();
    }

    @Override
    protected void onStart()
    {
        final InstallState install = profile.getInstallTracker();
        // The new value goes to the profile and to the payload identities before the payload is
        // built, so the update carries it.
        if (appLimitAdTracking != null) {
            install.setAppLimitAdTracking(appLimitAdTracking);
            payloadBuilder.getIdentities().setAppLimitAdTracking(appLimitAdTracking);
        }
        // One update job at a time compares and sends, so a change goes out once.
        synchronized (UpdateInstallJob.class) {
            final ProfileData last = install.getProfile();
            final ProfileData payload = buildPayload(SessionEvent.Update);
            // No update is sent before the install is sent or while no sent install payload is
            // stored. A payload with no watched change sends nothing.
            if (!install.isSent() || last == null || payload == null || !hasChanged(last.getData(), payload.getData())) {
                return;
            }
            // On failure the stored payload stays the last one sent, so the retry still sees the
            // change.
            if (send(payload) != null) {
                install.setProfile(payload);
            }
        }
    }

    /**
     * True only when a watched entry differs. For example, a diff holding only keys outside
     * WATCHED gives false.
     */
    private static boolean hasChanged(@NonNull final JsonObject last, @NonNull final JsonObject current)
    {
        final JsonObject changed = last.diff(current);
        for (final String key : WATCHED) {
            if (changed.has(key)) {
                return true;
            }
        }
        return false;
    }
}
