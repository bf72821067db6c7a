package com.kochava.tracker.attributioninfo.internal;

import androidx.annotation.NonNull;

import com.kochava.core.task.BaseTask;
import com.kochava.core.task.Task;
import com.kochava.core.task.TaskCallback;
import com.kochava.core.threading.scheduler.ThreadType;
import com.kochava.tracker.controller.ControllerConfig;
import com.kochava.tracker.profile.ProfileApi;

/**
 * Gathers the attribution sources of the install. No install referrer source is served here, so
 * there is nothing to gather and the job completes at once.
 */
public final class AttributionInfoJob
        extends BaseTask
{
    private AttributionInfoJob(@NonNull final TaskCallback callback, @NonNull final ControllerConfig config)
    {
        // Uses the IO thread type on the config's executor.
        super("JobAttributionInfo", config.getExecutor(), ThreadType.IO, callback);
    }

    @NonNull
    public static Task build(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile, @NonNull final ControllerConfig config)
    {
        return new AttributionInfoJob(callback, config);
    }

    @Override
    protected boolean isRunNeeded()
    {
        // Always false, since no install referrer source is served and nothing is left to gather.
        return false;
    }

    /**
     * Left empty, because no run is needed.
     */
    @Override
    protected void onStart() {}
}
