/*
 * A payload job that refreshes the settings stored in the profile. onStart skips the request while
 * the stored settings are ready and younger than the init staleness window. Otherwise it sends the
 * Init payload and parses the answer with SdkConfig.fromJson into the profile's settings. It then
 * copies any non-empty app or device id override into the identity tracker. A missing payload or
 * failed send leaves the stored settings as they were.
 */
package com.kochava.tracker.init.internal;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.network.NetworkResponse;
import com.kochava.core.task.Task;
import com.kochava.core.task.TaskCallback;
import com.kochava.core.util.internal.TimeUtil;
import com.kochava.tracker.controller.ControllerConfig;
import com.kochava.tracker.data.internal.ProfileData;
import com.kochava.tracker.datapoint.internal.PayloadBuilder;
import com.kochava.tracker.payload.internal.PayloadJob;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.profile.ProfileApi;
import com.kochava.tracker.profile.TrackerSettings;
import com.kochava.tracker.r.a.SessionManager;
import com.kochava.tracker.settings.General;
import com.kochava.tracker.settings.SdkConfig;

/**
 * Asks the init URL for the settings and stores the answer in the profile, unless the stored
 * answer is still fresh.
 */
public final class InitRequestJob
        extends PayloadJob
{
    private InitRequestJob(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                           @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder)
    {
        super("JobInit", callback, profile, config, payloadBuilder);
    }

    @NonNull
    public static Task build(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                             @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder,
                             @NonNull final SessionManager sessionManager)
    {
        return new InitRequestJob(callback, profile, config, payloadBuilder);
    }

    @Override
    protected void onStart()
    {
        final TrackerSettings settings = profile.getSettingsTracker();
        // Example: with a staleness of 60000 ms and settings stored 1000 ms ago, no request is
        // made. Settings that are not ready are always requested, whatever their timestamp.
        if (settings.isReady() &&
                TimeUtil.now() - settings.getTimestamp() < settings.getPolicy().getInitConfig().getStalenessMillis()) {
            log.debug("Init response is fresh, not requesting it");
            return;
        }
        final ProfileData payload = buildPayload(SessionEvent.Init);
        // A null payload, when Init is disabled or denied, is treated like a failed send; both
        // return before the settings are touched.
        final NetworkResponse response = payload == null ? null : send(payload);
        if (response == null) {
            return;
        }
        final JsonObject answer = response.getData().asObject();
        // An answer that is not a JSON object still replaces the policy, parsed from an empty
        // object. The general settings are then read back from this new policy.
        settings.setPolicy(SdkConfig.fromJson(answer == null ? JsonObjectImpl.empty() : answer));
        // A non-empty override from the answer is kept in the profile, where the controller reads it.
        final General general = settings.getPolicy().getGeneral();
        // Empty overrides are skipped, so an answer without one leaves any override stored earlier
        // in place.
        if (!general.getAppIdOverride().isEmpty()) {
            profile.getIdentityTracker().setAppIdOverride(general.getAppIdOverride());
        }
        if (!general.getDeviceIdOverride().isEmpty()) {
            profile.getIdentityTracker().setDeviceIdOverride(general.getDeviceIdOverride());
        }
    }
}
