package com.kochava.tracker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.util.internal.TimeUtil;
import com.kochava.tracker.controller.ControllerConfigImpl;
import com.kochava.tracker.controller.ControllerContract;
import com.kochava.tracker.controller.SessionState;
import com.kochava.tracker.controller.TrackerController;
import com.kochava.tracker.s.a.TaskManagerHolder;

/**
 * The app's entry to the tracker: one shared instance whose startWithAppGuid(context, appGuid) starts one
 * controller on the shared task manager; later calls are ignored.
 */
public final class Tracker
{
    /**
     * Guards only the first creation of the shared instance.
     */
    private static final Object LOCK = new Object();

    /**
     * volatile, so the unlocked read in getInstance sees a fully built instance.
     */
    @Nullable
    private static volatile Tracker instance = null;

    @Nullable
    private ControllerContract controller = null;

    private Tracker() {}

    /**
     * Lazily creates the shared instance on first call and returns the same one afterwards.
     */
    @NonNull
    public static Tracker getInstance()
    {
        if (instance == null) {
            synchronized (LOCK) {
                // Checked again under the lock, so two threads racing the first call still create
                // only one instance.
                if (instance == null) {
                    instance = new Tracker();
                }
            }
        }
        return instance;
    }

    /**
     * Starts tracking for the app GUID: the GUID is also the app id, with no live app id, so this
     * is never a reinstall.
     */
    public synchronized void startWithAppGuid(@NonNull final Context context, @NonNull final String appGuid)
    {
        // A second start keeps the first controller, even when it is given another GUID.
        if (controller != null) {
            return;
        }
        // The application context keeps the controller from holding an activity. The http.agent
        // property gives an empty user agent when unset.
        controller = TrackerController.create(ControllerConfigImpl.build(TimeUtil.now(),
                0L,
                context.getApplicationContext(),
                appGuid,
                null,
                appGuid,
                TaskManagerHolder.getTaskManager(),
                null,
                "",
                System.getProperty("http.agent", ""),
                false,
                "",
                SessionState.build(),
                null));
        // Runs under the instance lock, so a concurrent start waits until this one has started.
        controller.start();
    }
}
