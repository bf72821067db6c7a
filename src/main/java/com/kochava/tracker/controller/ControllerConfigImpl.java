/*
 * Holds a fixed set of controller settings, created only through build, which passes its arguments
 * to the private constructor in the same order. Every field is final and each getter returns its
 * own field, except getActiveAppId, which picks between the live and test app ids through
 * hasAppId.
 */
package com.kochava.tracker.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ControllerConfigImpl
        implements ControllerConfig
{
    /**
     * Start time given to build; TrackerController passes it to the profile store and measures its
     * job timing log lines from it.
     */
    private final long startTime;

    @NonNull
    private final Context context;

    /**
     * Used as the active app id whenever liveAppId is null.
     */
    @NonNull
    private final String testAppId;

    /**
     * A non-null value makes hasAppId true and becomes the active app id; TrackerController also
     * sets the stored reinstall flag only when this is present.
     */
    @Nullable
    private final String liveAppId;

    @NonNull
    private final String appGuid;

    /**
     * Task manager that TrackerController runs its jobs on and registers its uncaught exception
     * listener with.
     */
    @NonNull
    private final com.kochava.core.task.manager.internal.TaskManager executor;

    @Nullable
    private final String referrer;

    @NonNull
    private final String userAgent;

    private final boolean isReinstall;

    @NonNull
    private final String pushToken;

    /**
     * Returned as is by getSessionState; TrackerController synchronizes on this object while
     * restoring state and attaches its change listeners to it.
     */
    @NonNull
    private final SessionState sessionState;

    /**
     * May be null; TrackerController hands it to the module registry only when it is set.
     */
    @Nullable
    private final com.kochava.core.storage.internal.Storage storage;

    private ControllerConfigImpl(
        final long startTime,
        final long sessionId,
        final @NonNull Context context,
        final @NonNull String testAppId,
        final @Nullable String liveAppId,
        final @NonNull String appGuid,
        final @NonNull com.kochava.core.task.manager.internal.TaskManager executor,
        final @Nullable String referrer,
        final @NonNull String deviceId,
        final @NonNull String userAgent,
        final boolean isReinstall,
        final @NonNull String pushToken,
        final @NonNull SessionState sessionState,
        final @Nullable com.kochava.core.storage.internal.Storage storage
        )
    {
        this.startTime = startTime;
        this.context = context;
        this.testAppId = testAppId;
        this.liveAppId = liveAppId;
        this.appGuid = appGuid;
        this.executor = executor;
        this.referrer = referrer;
        this.userAgent = userAgent;
        this.isReinstall = isReinstall;
        this.pushToken = pushToken;
        this.sessionState = sessionState;
        this.storage = storage;
    }

    /**
     * Static factory that exposes the new instance only through the ControllerConfig interface, so
     * callers cannot reach the fields directly.
     */
    public static ControllerConfig build(
            final long startTime,
            final long sessionId,
            final @NonNull Context context,
            final @NonNull String testAppId,
            final @Nullable String liveAppId,
            final @NonNull String appGuid,
            final @NonNull com.kochava.core.task.manager.internal.TaskManager executor,
            final @Nullable String referrer,
            final @NonNull String deviceId,
            final @NonNull String userAgent,
            boolean isReinstall,
            final @NonNull String pushToken,
            final @NonNull SessionState sessionState,
            @Nullable final com.kochava.core.storage.internal.Storage storage
    )
    {
        return new ControllerConfigImpl(startTime,
                sessionId,
                context,
                testAppId,
                liveAppId,
                appGuid,
                executor,
                referrer,
                deviceId,
                userAgent,
                isReinstall,
                pushToken,
                sessionState,
                storage);
    }

    @Override
    @NonNull
    public com.kochava.core.task.manager.internal.TaskManager getExecutor()
    {
        return executor;
    }

    @Override
    @Nullable
    public com.kochava.core.storage.internal.Storage getStorage()
    {
        return storage;
    }

    /**
     * Returns the live id when one exists; otherwise it returns the test id.
     */
    @Override
    public String getActiveAppId()
    {
        return (hasAppId() ? liveAppId : testAppId);
    }

    @Override
    @NonNull
    public String getPushToken()
    {
        return pushToken;
    }

    @Override
    @NonNull
    public String getAppGuid()
    {
        return appGuid;
    }

    @Override
    public long getStartTime()
    {
        return startTime;
    }

    @Override
    @NonNull
    public Context getContext()
    {
        return context;
    }

    @Override
    @NonNull
    public SessionState getSessionState()
    {
        return sessionState;
    }

    @Override
    public boolean isReinstall()
    {
        return isReinstall;
    }

    @NonNull
    @Override
    public String getUserAgent()
    {
        return userAgent;
    }

    /**
     * Only a null live id makes this false, and getActiveAppId falls back to the test id in that
     * case alone.
     */
    @Override
    public boolean hasAppId()
    {
        return liveAppId != null;
    }

    @Nullable
    @Override
    public String getReferrer()
    {
        return referrer;
    }
}
