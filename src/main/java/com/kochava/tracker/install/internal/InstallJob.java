/*
 * Sends the install payload a single time and records it in the profile's install state. onStart
 * returns at once when the install state already reads as sent; otherwise it builds the install
 * payload and sends it through PayloadJob. Only after a successful send does it store the payload
 * and the send time, and that stored payload is what UpdateInstallJob later compares each update
 * against.
 */
package com.kochava.tracker.install.internal;

import androidx.annotation.NonNull;

import com.kochava.core.device.internal.DeviceStore;
import com.kochava.core.task.Task;
import com.kochava.core.task.TaskCallback;
import com.kochava.core.util.internal.TimeUtil;
import com.kochava.tracker.controller.ControllerConfig;
import com.kochava.tracker.data.internal.ProfileData;
import com.kochava.tracker.datapoint.internal.PayloadBuilder;
import com.kochava.tracker.payload.internal.PayloadJob;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.profile.InstallState;
import com.kochava.tracker.profile.ProfileApi;
import com.kochava.tracker.r.a.SessionManager;

/**
 * Sends the install once; the sent payload is kept so that later updates send only on a change.
 */
public final class InstallJob
        extends PayloadJob
{
    private InstallJob(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                       @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder)
    {
        super("JobInstall", callback, profile, config, payloadBuilder);
    }

    @NonNull
    public static Task build(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                             @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder,
                             @NonNull final SessionManager sessionManager, @NonNull final DeviceStore deviceStore)
    {
        return new InstallJob(callback, profile, config, payloadBuilder);
    }

    @Override
    protected void onStart()
    {
        final InstallState install = profile.getInstallTracker();
        if (install.isSent()) {
            log.debug("The install was already sent");
            return;
        }
        // A null payload means the install payload is disabled or denied; like a failed send, it
        // leaves the install unrecorded, so the job goes on treating it as unsent.
        final ProfileData payload = buildPayload(SessionEvent.Install);
        if (payload == null || send(payload) == null) {
            return;
        }
        // The payload that was actually sent, not a fresh build, becomes the baseline, so an
        // update compares against exactly what went out.
        install.setProfile(payload);
        install.setSentTimeMillis(TimeUtil.now());
    }
}
