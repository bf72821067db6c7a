/*
 * The static build method creates the monitor and registers it for lifecycle callbacks on the
 * application object. Only a context whose application context is an Application gets registered;
 * otherwise the monitor is returned and is never called back. Lifecycle callbacks update the
 * started count and fan out to the listeners, with each listener call submitted as its own task
 * manager task.
 */
package com.kochava.core.activity.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.task.manager.internal.TaskManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the started activities of the application: the first start makes it active, the last stop
 * inactive. Listeners are told through the task manager.
 */
public final class ActivityMonitorImpl
        implements ActivityMonitor, Application.ActivityLifecycleCallbacks
{
    @NonNull
    private final TaskManager taskManager;

    /**
     * Copy-on-write, so a listener added while a callback is iterating does not break the loop;
     * that iteration just does not see it.
     */
    private final List<ActivityMonitorListener> listeners = new CopyOnWriteArrayList<>();

    private int startedCount = 0;

    private ActivityMonitorImpl(@NonNull final TaskManager taskManager)
    {
        this.taskManager = taskManager;
    }

    @NonNull
    public static ActivityMonitor build(@NonNull final Context context, @NonNull final TaskManager taskManager)
    {
        final ActivityMonitorImpl monitor = new ActivityMonitorImpl(taskManager);
        final Context application = context.getApplicationContext();
        if (application instanceof Application) {
            ((Application) application).registerActivityLifecycleCallbacks(monitor);
        }
        return monitor;
    }

    @Override
    public void addListener(@NonNull final ActivityMonitorListener listener)
    {
        listeners.add(listener);
    }

    private void notifyActive(final boolean isActive)
    {
        for (final ActivityMonitorListener listener : listeners) {
            taskManager.runAsync(() -> listener.onApplicationActiveChanged(isActive));
        }
    }

    @Override
    public void onActivityStarted(@NonNull final Activity activity)
    {
        // Post-increment compares the old count: going from 0 to 1 reports active, while going
        // from 1 to 2 reports nothing.
        if (startedCount++ == 0) {
            notifyActive(true);
        }
    }

    @Override
    public void onActivityStopped(@NonNull final Activity activity)
    {
        // The positive check stops a stop with no counted start from pushing the count below zero,
        // such as a stop for an activity started before registration. Going from 2 to 1 is silent;
        // going from 1 to 0 reports inactive.
        if (startedCount > 0 && --startedCount == 0) {
            notifyActive(false);
        }
    }

    @Override
    public void onActivityResumed(@NonNull final Activity activity)
    {
        // Every resume is forwarded, whatever the started count is.
        for (final ActivityMonitorListener listener : listeners) {
            taskManager.runAsync(() -> listener.onActivityResumed(activity));
        }
    }

    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle state) {}

    @Override
    public void onActivityPaused(@NonNull final Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle state) {}

    @Override
    public void onActivityDestroyed(@NonNull final Activity activity) {}
}
