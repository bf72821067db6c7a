package com.kochava.tracker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.util.internal.TimeUtil;
import com.kochava.tracker.controller.ControllerConfigImpl;
import com.kochava.tracker.controller.ControllerContract;
import com.kochava.tracker.controller.SessionState;
import com.kochava.tracker.controller.TrackerController;

/**
 * The app's entry to the tracker: one shared instance whose a(context, appGuid) starts one
 * controller on the shared task manager; later calls are ignored.
 */
public final class a
{
    private static final Object b = new Object();

    @Nullable
    private static volatile a c = null;

    @Nullable
    private ControllerContract d = null;

    private a() {}

    /**
     * Lazily creates the shared instance on first call and returns the same one afterwards.
     */
    @NonNull
    public static a h()
    {
        if (c == null) {
            synchronized (b) {
                if (c == null) {
                    c = new a();
                }
            }
        }
        return c;
    }

    /**
     * Starts tracking for the app GUID: the GUID is also the app id, with no live app id, so this
     * is never a reinstall.
     */
    public synchronized void a(@NonNull final Context context, @NonNull final String appGuid)
    {
        if (d != null) {
            return;
        }
        d = TrackerController.create(ControllerConfigImpl.build(TimeUtil.now(),
                0L,
                context.getApplicationContext(),
                appGuid,
                null,
                appGuid,
                com.kochava.tracker.s.a.a.a(),
                null,
                "",
                System.getProperty("http.agent", ""),
                false,
                "",
                SessionState.build(),
                null));
        d.start();
    }
}
