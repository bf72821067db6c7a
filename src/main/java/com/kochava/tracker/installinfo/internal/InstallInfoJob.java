/*
 * Counts launches in the install state. One run raises the run count and sets the last run time,
 * and it sets the first run time only when the count was zero.
 */
package com.kochava.tracker.installinfo.internal;

import androidx.annotation.NonNull;

import com.kochava.core.task.BaseTask;
import com.kochava.core.task.Task;
import com.kochava.core.task.TaskCallback;
import com.kochava.core.threading.scheduler.ThreadType;
import com.kochava.core.util.internal.TimeUtil;
import com.kochava.tracker.controller.ControllerConfig;
import com.kochava.tracker.profile.InstallState;
import com.kochava.tracker.profile.ProfileApi;

/**
 * Records this launch in the profile's install state once per controller: the launch count, the
 * first and the last launch time.
 */
public final class InstallInfoJob
        extends BaseTask
{
    @NonNull
    private final ProfileApi profile;

    /**
     * Set after the one record, after which isRunNeeded returns false, so this job instance counts
     * at most one launch however often it is started again.
     */
    private boolean recorded = false;

    private InstallInfoJob(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile, @NonNull final ControllerConfig config)
    {
        super("JobInstallInfo", config.getExecutor(), ThreadType.IO, callback);
        this.profile = profile;
    }

    @NonNull
    public static Task build(@NonNull final TaskCallback callback, @NonNull final ProfileApi profile, @NonNull final ControllerConfig config)
    {
        return new InstallInfoJob(callback, profile, config);
    }

    @Override
    protected synchronized boolean isRunNeeded()
    {
        return !recorded;
    }

    @Override
    protected synchronized void onStart()
    {
        final InstallState install = profile.getInstallTracker();
        final long now = TimeUtil.now();
        // Example: on the first launch the count is 0, so the first and last run times both get
        // now and the count becomes 1; on the next launch the count goes to 2 and only the last
        // run time changes.
        if (install.getRunCount() == 0) {
            install.setFirstRunTime(now);
        }
        install.setRunCount(install.getRunCount() + 1);
        install.setLastRunTime(now);
        recorded = true;
    }
}
