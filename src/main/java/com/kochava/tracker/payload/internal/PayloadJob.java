package com.kochava.tracker.payload.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.log.internal.Logger;
import com.kochava.core.network.NetworkResponse;
import com.kochava.core.task.BaseTask;
import com.kochava.core.task.TaskCallback;
import com.kochava.core.threading.scheduler.ThreadType;
import com.kochava.core.util.internal.ObjectUtil;
import com.kochava.core.util.internal.TimeUtil;
import com.kochava.tracker.controller.ControllerConfig;
import com.kochava.tracker.data.internal.ProfileData;
import com.kochava.tracker.datapoint.internal.PayloadBuilder;
import com.kochava.tracker.log.internal.TrackerLogging;
import com.kochava.tracker.profile.ProfileApi;
import com.kochava.tracker.settings.TrackingPolicy;

/**
 * A job of the start-up chain that sends payloads to its event's URL. A failed request ends the
 * run waiting; the next attempt resumes it after the settings' retry waterfall delay.
 */
public abstract class PayloadJob
        extends BaseTask
{
    @NonNull
    protected final Logger log;

    @NonNull
    protected final ProfileApi profile;

    @NonNull
    protected final ControllerConfig config;

    @NonNull
    protected final PayloadBuilder payloadBuilder;

    protected PayloadJob(@NonNull final String id,
                         @NonNull final TaskCallback callback,
                         @NonNull final ProfileApi profile,
                         @NonNull final ControllerConfig config,
                         @NonNull final PayloadBuilder payloadBuilder)
    {
        super(id, config.getExecutor(), ThreadType.IO, callback);
        log = TrackerLogging.getInstance().buildClassLogger("Tracker", id);
        this.profile = profile;
        this.config = config;
        this.payloadBuilder = payloadBuilder;
    }

    protected final boolean isSdkDisabled()
    {
        // Read from the stored settings on every call, so a new init answer applies from the next
        // send.
        return profile.getSettingsTracker().getPolicy().getGeneral().isSdkDisabled();
    }

    /**
     * Builds this event's payload; null when the payload is disabled or denied.
     */
    @Nullable
    protected final ProfileData buildPayload(@NonNull final SessionEvent event)
    {
        final JsonObject payload = payloadBuilder.buildPayload(event);
        if (payload == null) {
            return null;
        }
        // The created time is the build time, not the send time.
        return ProfileData.build(event, config.getStartTime(), profile.getIdentityTracker().getSessionId(),
                TimeUtil.now(), event.getUrl(), payload);
    }

    /**
     * Sends the payload once. Returns the response on success; on failure returns null with the
     * next attempt scheduled on the waterfall (the job waits for it). Nothing is sent while the
     * SDK is disabled or blocked by a privacy profile, or when the payload has no URL.
     */
    @Nullable
    protected final NetworkResponse send(@NonNull final ProfileData payload)
    {
        final TrackingPolicy policy = payloadBuilder.getNetworkSettings();
        // The init request is the one way a disabled or blocked SDK learns that it may send again.
        if (payload.getEvent() != SessionEvent.Init && (isSdkDisabled() || config.getSessionState().isPrivacyBlocking())) {
            // Returns without waitForResume or a scheduled retry, so the job is not left waiting.
            log.debug("SDK disabled or blocked by privacy, not sending " + payload.getEvent());
            return null;
        }
        // A missing or invalid URL likewise ends the send with no retry.
        if (!ObjectUtil.isUriValid(payload.getUrl())) {
            log.debug("No URL for " + payload.getEvent() + ", not sending");
            return null;
        }
        final NetworkResponse response = payload.request(config.getContext(), getAttemptCount(), policy);
        verifyJobActive();
        if (response.isSuccess()) {
            return response;
        }
        final long[] waterfall = policy.getRetryWaterfallMillis();
        // Attempts past the end reuse the last delay. With a 3-entry waterfall, attempt 1 waits
        // the first delay and attempt 5 the third.
        final long delay = waterfall[Math.min(getAttemptCount(), waterfall.length) - 1];
        log.debug("Sending " + payload.getEvent() + " failed, retrying in " + delay + " ms");
        // The job is marked waiting before the resume is scheduled, so the resume cannot come
        // before the wait.
        waitForResume();
        taskManager.schedule(ThreadType.IO, this::resume).start(delay);
        return null;
    }
}
