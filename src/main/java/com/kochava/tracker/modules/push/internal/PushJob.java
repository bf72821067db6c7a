/*
 * Sends the push token add payload when the config holds a push token, then records that token in
 * the identity tracker. isRunNeeded reads the token from the config each time, so the job is
 * needed only while a token is set and this job has not yet sent it.
 */
package com.kochava.tracker.modules.push.internal;

import androidx.annotation.NonNull;

import com.kochava.core.task.Task;
import com.kochava.core.task.TaskCallback;
import com.kochava.tracker.controller.ControllerConfig;
import com.kochava.tracker.data.internal.ProfileData;
import com.kochava.tracker.datapoint.internal.PayloadBuilder;
import com.kochava.tracker.payload.internal.PayloadJob;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.profile.ProfileApi;
import com.kochava.tracker.r.a.SessionManager;

/**
 * Sends the app's push token, when it has one, once per controller.
 */
public final class PushJob
        extends PayloadJob
{
    /**
     * Set once the token is sent or its payload is disabled or denied; after that this job
     * instance does not run again.
     */
    private boolean sent = false;

    private PushJob(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                    @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder)
    {
        super("JobPush", callback, profile, config, payloadBuilder);
    }

    @NonNull
    public static Task build(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                             @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder,
                             @NonNull final SessionManager sessionManager)
    {
        return new PushJob(callback, profile, config, payloadBuilder);
    }

    @Override
    protected synchronized boolean isRunNeeded()
    {
        return !sent && !config.getPushToken().isEmpty();
    }

    @Override
    protected synchronized void onStart()
    {
        final ProfileData payload = buildPayload(SessionEvent.PushTokenAdd);
        // A failed send leaves sent false and the token unrecorded, so a later run sends it again.
        if (payload == null || send(payload) != null) {
            profile.getIdentityTracker().setPushToken(config.getPushToken());
            sent = true;
        }
    }
}
