/*
 * Declares the read-only settings a tracker controller is built from: task executor, optional
 * storage, app ids, identity strings, start time, Android context and the shared session state.
 */
package com.kochava.tracker.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ControllerConfig
{
    @NonNull
    com.kochava.core.task.manager.internal.TaskManager getExecutor();

    @Nullable
    com.kochava.core.storage.internal.Storage getStorage();

    String getActiveAppId();

    @NonNull
    String getPushToken();

    @NonNull
    String getAppGuid();

    long getStartTime();

    @NonNull
    Context getContext();

    @NonNull
    SessionState getSessionState();

    boolean isReinstall();

    @NonNull
    String getUserAgent();

    boolean hasAppId();

    @Nullable
    String getReferrer();
}
