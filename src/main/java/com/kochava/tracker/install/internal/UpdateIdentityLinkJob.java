/*
 * Merges one key and value into the stored identity link and sends the identity link payload once
 * the install is sent. The merged link is written into the payload builder's data points before
 * the payload is built, so that payload can carry it. The link is committed to the install state
 * only when the send succeeds or the payload is disabled or denied, and only then is the key taken
 * off the pending entries, so a failed send leaves it pending.
 */
package com.kochava.tracker.install.internal;

import androidx.annotation.NonNull;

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
 * Stores one changed identity link entry, sends the identity link payload and takes the entry off
 * the pending ones; it waits until the install has been sent.
 */
public final class UpdateIdentityLinkJob
        extends PayloadJob
{
    /**
     * The identity link key this job adds or replaces; an existing value under the same key is
     * overwritten.
     */
    @NonNull
    private final String key;

    @NonNull
    private final String value;

    private UpdateIdentityLinkJob(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                                  @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder,
                                  @NonNull final String key, @NonNull final String value)
    {
        super("JobUpdateIdentityLink", callback, profile, config, payloadBuilder);
        this.key = key;
        this.value = value;
    }

    @NonNull
    public static Task build(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                             @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder,
                             @NonNull final SessionManager sessionManager, @NonNull final String key, @NonNull final String value)
    {
        return new UpdateIdentityLinkJob(callback, profile, config, payloadBuilder, key, value);
    }

    @Override
    protected boolean isEnabled()
    {
        // Until the install is sent the job is not enabled, so no identity link goes out ahead of
        // the install.
        return profile.getInstallTracker().isSent();
    }

    @Override
    protected void onStart()
    {
        final InstallState install = profile.getInstallTracker();
        final JsonObject identityLink = install.getIdentityLink();
        // Example: a stored link {"a":"1"} with key "b" and value "2" becomes {"a":"1","b":"2"};
        // after a successful send the pending {"b":"2"} becomes {}.
        identityLink.putString(key, value);
        payloadBuilder.getDataPoints().setIdentityLink(identityLink);
        final ProfileData payload = buildPayload(SessionEvent.IdentityLink);
        if (payload == null || send(payload) != null) {
            install.setIdentityLink(identityLink);
            final JsonObject pending = install.getPendingIdentityLink();
            pending.remove(key);
            install.setPendingIdentityLink(pending);
        }
    }
}
