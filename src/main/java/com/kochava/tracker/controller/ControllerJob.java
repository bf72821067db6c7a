/*
 * Defines a job with no work of its own: onStart does nothing, it reports that no run is needed
 * and a zero delay, and it runs on an IO thread of the config's task manager. TrackerController
 * treats its completion, reported to the callback, as the signal to start its queues and the init
 * request.
 */
package com.kochava.tracker.controller;

import androidx.annotation.NonNull;

public class ControllerJob
        extends com.kochava.core.task.BaseTask
{
    private static final com.kochava.core.log.internal.Logger log = com.kochava.tracker.log.internal.TrackerLogging.getInstance().buildClassLogger("Tracker", "JobController");

    private ControllerJob(
            @NonNull final com.kochava.core.task.TaskCallback callback,
            @NonNull final ControllerConfig config)
    {
        super("JobController", config.getExecutor(), com.kochava.core.threading.scheduler.ThreadType.IO, callback);
    }

    @NonNull
    public static com.kochava.core.task.Task create(
            @NonNull final com.kochava.core.task.TaskCallback callback,
            @NonNull final ControllerConfig config)
    {
        return new ControllerJob(callback, config);
    }

    @Override
    protected final void onStart()
    {

    }

    @Override
    protected final boolean isRunNeeded()
    {
        return false;
    }

    @Override
    protected final long getDelayMillis()
    {
        return 0L;
    }
}
