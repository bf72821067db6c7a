package com.kochava.tracker.payload.internal;

import androidx.annotation.NonNull;

import com.kochava.core.device.internal.DeviceStore;
import com.kochava.core.task.Task;
import com.kochava.core.task.TaskCallback;
import com.kochava.tracker.controller.ControllerConfig;
import com.kochava.tracker.data.internal.ProfileData;
import com.kochava.tracker.datapoint.internal.PayloadBuilder;
import com.kochava.tracker.profile.ProfileApi;
import com.kochava.tracker.r.a.SessionManager;

/**
 * Sends what the profile's queues hold, oldest first, once the install has been sent and while
 * the SDK is neither disabled nor blocked by privacy. A queued payload's data is built when it is
 * sent, so the settings of that moment filter it; a click goes out as its URL.
 */
public final class PayloadQueueJob
        extends PayloadJob
{
    /**
     * Held by a run while it sends: a run started again while an earlier one sends waits for it,
     * so that no payload is sent or removed twice.
     */
    private final Object sendLock = new Object();

    private PayloadQueueJob(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                            @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder)
    {
        super("JobPayloadQueue", callback, profile, config, payloadBuilder);
    }

    @NonNull
    public static Task build(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile,
                             @NonNull final ControllerConfig config, @NonNull final PayloadBuilder payloadBuilder,
                             @NonNull final SessionManager sessionManager, @NonNull final DeviceStore deviceStore)
    {
        return new PayloadQueueJob(callback, profile, config, payloadBuilder);
    }

    @Override
    protected boolean isEnabled()
    {
        // Nothing in any queue goes out before the install is sent, so queued payloads wait for
        // it.
        return profile.getInstallTracker().isSent() && !isSdkDisabled() && !config.getSessionState().isPrivacyBlocking();
    }

    @Override
    protected void onStart()
    {
        // Drained in this order, each queue to empty before the next starts: tokens first and
        // clicks last.
        final DataQueue[] queues = {profile.getTokenQueue(), profile.getSessionQueue(), profile.getEventsQueue(),
                profile.getUpdatesQueue(), profile.getIdentityLinkQueue(), profile.getClicksQueue()};
        synchronized (sendLock) {
            for (final DataQueue queue : queues) {
                // Peeks rather than takes, so an entry that is not sent stays at the head for the
                // next run.
                for (ProfileData queued = queue.peek(); queued != null; queued = queue.peek()) {
                    // A null build skips the send, and the entry is then removed like a sent one.
                    final ProfileData payload = queued.getEvent() == SessionEvent.Click ? queued : buildPayload(queued.getEvent());
                    // Kept while a retry waits, and while the SDK is disabled or blocked.
                    if (payload != null && send(payload) == null && (isWaitingForResume() || !isEnabled())) {
                        return;
                    }
                    // Removes the head that was just handled; a send that fails while enabled and
                    // not waiting also lands here.
                    queue.remove();
                }
            }
        }
    }
}
