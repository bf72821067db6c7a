package com.kochava.tracker.deeplinkinfo.internal;

import androidx.annotation.NonNull;

import com.kochava.core.task.BaseTask;
import com.kochava.core.task.Task;
import com.kochava.core.task.TaskCallback;
import com.kochava.core.threading.scheduler.ThreadType;
import com.kochava.tracker.controller.ControllerConfig;
import com.kochava.tracker.datapoint.internal.PayloadBuilder;
import com.kochava.tracker.r.a.SessionManager;

/**
 * Gathers the deeplink that opened the install. Nothing hands the tracker such a deeplink before
 * start-up (deeplinks come through processDeeplink), so the job completes at once.
 */
public final class DeeplinkInfoJob
        extends BaseTask
{
    private DeeplinkInfoJob(@NonNull final TaskCallback callback, @NonNull final ControllerConfig config)
    {
        // Runs on the IO thread type of the controller's executor, as the other start-up jobs do.
        super("JobDeeplinkInfo", config.getExecutor(), ThreadType.IO, callback);
    }

    @NonNull
    public static Task build(@NonNull final TaskCallback callback, @NonNull final ControllerConfig config,
                             @NonNull final PayloadBuilder payloadBuilder, @NonNull final SessionManager sessionManager)
    {
        return new DeeplinkInfoJob(callback, config);
    }

    /**
     * Always false, so the task has no run to do; that is why onStart is left empty.
     */
    @Override
    protected boolean isRunNeeded()
    {
        return false;
    }

    @Override
    protected void onStart() {}
}
