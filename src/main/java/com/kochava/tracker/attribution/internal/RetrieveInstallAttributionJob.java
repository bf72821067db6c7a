/*
 * A payload job that fetches the install's attribution once. isEnabled lets it run only after the
 * install is marked sent and while privacy is not blocking. onStart builds the GetAttribution
 * payload and sends it. It then stores the answer in the profile as a session record and posts it
 * to the listener on the config's executor. When the SDK is disabled or buildPayload gives null,
 * the empty attribution is still stored and delivered. A null network response ends the job with
 * nothing stored and no callback.
 */
package com.kochava.tracker.attribution.internal;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.network.NetworkResponse;
import com.kochava.core.task.Task;
import com.kochava.core.task.TaskCallback;
import com.kochava.tracker.attribution.AttributionListener;
import com.kochava.tracker.attribution.AttributionResponse;
import com.kochava.tracker.controller.ControllerConfig;
import com.kochava.tracker.data.internal.ProfileData;
import com.kochava.tracker.datapoint.internal.PayloadBuilder;
import com.kochava.tracker.payload.internal.PayloadJob;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.profile.ProfileApi;
import com.kochava.tracker.r.a.SessionManager;
import com.kochava.tracker.session.internal.SessionRecord;

/**
 * Asks the attribution URL for the install's attribution once the install has been sent and while
 * privacy does not block, keeps it in the profile and hands it to the listener; a disabled
 * request gives an empty attribution.
 */
public final class RetrieveInstallAttributionJob
        extends PayloadJob
{
    /**
     * Called later from a task on the config's executor, not on the job's own thread.
     */
    @NonNull
    private final AttributionListener listener;

    private RetrieveInstallAttributionJob(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                                          @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder,
                                          @NonNull final AttributionListener listener)
    {
        super("JobRetrieveInstallAttribution", callback, profile, config, payloadBuilder);
        this.listener = listener;
    }

    @NonNull
    public static Task build(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                             @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder,
                             @NonNull final SessionManager sessionManager, @NonNull final AttributionListener listener)
    {
        return new RetrieveInstallAttributionJob(callback, profile, config, payloadBuilder, listener);
    }

    @Override
    protected boolean isEnabled()
    {
        // Both conditions must hold, so a job queued before the install is sent, or during privacy
        // blocking, does not run.
        return profile.getInstallTracker().isSent() && !config.getSessionState().isPrivacyBlocking();
    }

    @Override
    protected void onStart()
    {
        JsonObject attribution = JsonObjectImpl.empty();
        // The SDK-disabled check comes first, so no payload is built and nothing is sent while
        // disabled.
        final ProfileData payload = isSdkDisabled() ? null : buildPayload(SessionEvent.GetAttribution);
        if (payload != null) {
            final NetworkResponse response = send(payload);
            if (response == null) {
                return;
            }
            final JsonObject answer = response.getData().asObject();
            // An answer whose data is not a JSON object leaves the empty attribution in place, so
            // a record is still stored.
            attribution = answer == null ? attribution : answer;
        }
        // A reinstall's attribution is kept as not new, so its deferred deeplink is not used.
        profile.getSessionTracker().setSession(SessionRecord.build(attribution, !profile.getIdentityTracker().isReinstall()));
        // The response wraps the same attribution that was just stored, so the listener and the
        // profile see matching data.
        final AttributionResponse result = AttributionResponse.build(attribution);
        config.getExecutor().execute(() -> listener.onAttribution(result));
    }
}
