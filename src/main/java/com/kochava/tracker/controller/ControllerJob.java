package com.kochava.tracker.controller;

import androidx.annotation.NonNull;

/**
 * Empty job used as the first step of the startup chain. It never runs an action, and its
 * completion starts the queues and the init request.
 */
public class ControllerJob
        extends com.kochava.core.job.internal.Job
{
    private static final com.kochava.core.log.internal.Logger log = com.kochava.tracker.log.internal.TrackerLogging.getInstance().buildClassLogger("Tracker", "JobController");

    private ControllerJob(
            @NonNull final com.kochava.core.job.internal.JobCompletedListener parentJobAction,
            @NonNull final ControllerConfig config)
    {
        super("JobController", config.getExecutor(), com.kochava.core.task.internal.TaskQueue.IO, parentJobAction);
    }

    @NonNull
    public static com.kochava.core.job.internal.JobApi create(
            @NonNull final com.kochava.core.job.internal.JobCompletedListener parentJobAction,
            @NonNull final ControllerConfig config)
    {
        return new ControllerJob(parentJobAction, config);
    }

    @Override
    protected final void runJobAction()
    {

    }

    /**
     * Returning false skips the run, and the job is expected to complete at once with no delay.
     */
    @Override
    protected final boolean isRunNeeded()
    {
        return false;
    }

    @Override
    protected final long getStartDelayMillis()
    {
        return 0L;
    }
}
