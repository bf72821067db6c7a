/*
 * Records the names of the loaded modules in a JSON array, in the order the load methods are
 * called, and holds the storage and the push and engagement controllers handed to it. Every method
 * is synchronized on the registry, so calls from different threads do not interleave.
 */
package com.kochava.tracker.modules.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonArray;
import com.kochava.core.json.JsonArrayImpl;
import com.kochava.core.storage.internal.Storage;
import com.kochava.tracker.modules.engagement.internal.EngagementControllerApi;
import com.kochava.tracker.modules.push.internal.PushControllerApi;

public final class ModuleRegistryImpl
        implements ModuleRegistry
{
    @NonNull
    private final Context context;

    /**
     * One name is added per load call; the names written are "core", "engagement", "events" and
     * "datapoints".
     */
    @NonNull
    private final JsonArray modules = JsonArrayImpl.empty();

    @Nullable
    private Storage storage = null;

    /**
     * Null until setPushController is called; each setter replaces any earlier value.
     */
    @Nullable
    private PushControllerApi pushController = null;

    @Nullable
    private EngagementControllerApi engagementController = null;

    private ModuleRegistryImpl(@NonNull final Context context)
    {
        this.context = context;
    }

    @NonNull
    public static ModuleRegistry build(@NonNull final Context context)
    {
        return new ModuleRegistryImpl(context);
    }

    @Override
    public synchronized void setStorage(@NonNull final Storage storage)
    {
        this.storage = storage;
    }

    @Override
    public synchronized void loadCore()
    {
        modules.addString("core", false);
    }

    @Override
    public synchronized void loadEngagement()
    {
        modules.addString("engagement", false);
    }

    @Override
    public synchronized void loadEvents()
    {
        modules.addString("events", false);
    }

    @Override
    public synchronized void loadDatapoints()
    {
        modules.addString("datapoints", false);
    }

    @Override
    public synchronized void setPushController(@NonNull final PushControllerApi controller)
    {
        pushController = controller;
    }

    @Override
    public synchronized void setEngagementController(@NonNull final EngagementControllerApi controller)
    {
        engagementController = controller;
    }

    @NonNull
    @Override
    public synchronized JsonArray getModules()
    {
        // Returns the array the load methods add to, so later loads show up in it.
        return modules;
    }
}
