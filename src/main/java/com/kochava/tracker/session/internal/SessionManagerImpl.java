package com.kochava.tracker.session.internal;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.kochava.core.activity.internal.ActivityMonitor;
import com.kochava.core.util.internal.TimeUtil;
import com.kochava.tracker.controller.ControllerConfig;
import com.kochava.tracker.datapoint.internal.PayloadBuilder;
import com.kochava.tracker.payload.ProfileDataFactory;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.profile.ProfileApi;
import com.kochava.tracker.r.a.SessionManager;

/**
 * Tracks the app's sessions: a session begins when tracking starts or the app becomes active and
 * ends when it goes inactive; each begin and end is queued on the profile's session queue.
 */
public final class SessionManagerImpl
        implements SessionManager
{
    @NonNull
    private final ProfileApi profile;

    @NonNull
    private final ControllerConfig config;

    @NonNull
    private final PayloadBuilder payloadBuilder;

    /**
     * Session state lives only in memory. A new instance starts with no session and a count of 0.
     */
    private boolean active = false;

    private long sessionStartMillis = 0L;

    private int sessionCount = 0;

    private SessionManagerImpl(@NonNull final ProfileApi profile, @NonNull final ControllerConfig config,
                               @NonNull final PayloadBuilder payloadBuilder)
    {
        this.profile = profile;
        this.config = config;
        this.payloadBuilder = payloadBuilder;
    }

    @NonNull
    public static SessionManager build(@NonNull final ProfileApi profile, @NonNull final ControllerConfig config,
                          @NonNull final ActivityMonitor activityMonitor, @NonNull final PayloadBuilder payloadBuilder)
    {
        return new SessionManagerImpl(profile, config, payloadBuilder);
    }

    private void queue(@NonNull final SessionEvent event)
    {
        // Events whose feature is disabled are dropped, but the state change still happens.
        if (payloadBuilder.isFeatureEnabled(event)) {
            // Each event is stamped with the tracker's start time, the current session id and the
            // current time.
            profile.getSessionQueue().add(ProfileDataFactory.create(event, config.getStartTime(),
                    profile.getIdentityTracker().getSessionId(), TimeUtil.now(), Uri.EMPTY));
        }
    }

    /**
     * Whether a session is running.
     */
    @Override
    public synchronized boolean isActive()
    {
        return active;
    }

    /**
     * When the running or last session began.
     */
    @Override
    public synchronized long getStartTimeMillis()
    {
        return sessionStartMillis;
    }

    /**
     * How many sessions began since start.
     */
    @Override
    public synchronized int getSessionCount()
    {
        return sessionCount;
    }

    /**
     * Whether this is the first session since start.
     */
    @Override
    public synchronized boolean isFirstSession()
    {
        // True both before any session (count 0) and during the first one (count 1).
        return sessionCount <= 1;
    }

    /**
     * Sets the app active (a session begins) or inactive (the session ends).
     */
    @Override
    public synchronized void setActive(final boolean isActive)
    {
        // Setting the same state again queues nothing. Begin and end events therefore alternate,
        // starting with a begin.
        if (isActive == active) {
            return;
        }
        active = isActive;
        if (isActive) {
            // Start time and count change only when a session begins. Ending a session keeps its
            // start time.
            sessionStartMillis = TimeUtil.now();
            sessionCount++;
        }
        // Queued while holding the lock, so events join the queue in the order the state changed.
        queue(isActive ? SessionEvent.SessionBegin : SessionEvent.SessionEnd);
    }

    /**
     * How long the running or last session lasted.
     */
    @Override
    public synchronized long getSessionLengthMillis()
    {
        // Only a running session has a length. For example, a start at 1000 with now at 4500 gives
        // 3500; once the session ends this returns 0.
        return active ? TimeUtil.now() - sessionStartMillis : 0L;
    }

    @Override
    public synchronized void start()
    {
        // Does nothing when a session is already running.
        setActive(true);
    }
}
