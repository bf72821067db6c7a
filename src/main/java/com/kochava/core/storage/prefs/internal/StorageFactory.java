package com.kochava.core.storage.prefs.internal;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.task.manager.internal.TaskManager;

@AnyThread
public final class StorageFactory
{
    private StorageFactory() {}

    /**
     * Opens the private SharedPreferences file of this name; the same name gives the same stored
     * values. SharedPreferences already writes to disk in the background, so the task manager is
     * not needed for that.
     */
    @NonNull
    public static StorageAccess create(@NonNull final Context context, @NonNull final TaskManager taskManager, @NonNull final String name)
    {
        // MODE_PRIVATE limits the file to this app. getSharedPreferences gives the same instance
        // for a name within one process, so separate StorageAccess objects share edits.
        return new StorageAccess(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
