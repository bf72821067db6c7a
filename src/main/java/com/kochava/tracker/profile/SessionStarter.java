package com.kochava.tracker.profile;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.kochava.tracker.status.internal.SessionStatus;

/**
 * Records the start of this launch's session on the loaded profile.
 */
final class SessionStarter
{
    private SessionStarter() {}

    /**
     * It is the first launch when the install time is this start, which the identity tracker sets on
     * the first load. Sessions are enabled unless consent is required and not granted.
     */
    @WorkerThread
    static void start(@NonNull final Context context, final long startMillis, @NonNull final IdentityState identity,
                      @NonNull final SessionState session, @NonNull final ConsentStore consent)
    {
        // True only when this load stored the install time; any install time stored earlier makes
        // it false.
        session.setFirstLaunch(identity.getInstallTime() == startMillis);
        // Enabled when consent is not required or has been granted; a pending answer keeps
        // sessions off.
        session.setEnabled(!consent.isEnabled() || consent.isGranted());
        session.setStart(startMillis);
        session.setStatus(SessionStatus.Active);
    }
}
