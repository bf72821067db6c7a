/*
 * Opens a persisted DataQueue whose storage is named by the queue name, so queues opened under
 * different names keep separate entries.
 */
package com.kochava.tracker.payload.internal;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.storage.prefs.internal.StorageFactory;
import com.kochava.core.task.manager.internal.TaskManager;

@AnyThread
public final class QueueFactory
{
    private QueueFactory() {}

    /**
     * Opens the queue stored under this name, keeping at most maxLength entries.
     */
    @NonNull
    public static DataQueue create(@NonNull final Context context, @NonNull final TaskManager taskManager, @NonNull final String name, final int maxLength)
    {
        // DataQueue raises a maxLength below 1 to 1, so 0 gives a queue that holds one entry.
        return new DataQueue(StorageFactory.create(context, taskManager, name), maxLength);
    }
}
