package com.kochava.tracker.profile;

import androidx.annotation.NonNull;

import com.kochava.core.storage.prefs.internal.StorageAccess;

/**
 * Base for profile parts backed by storage; execute() delegates to onExecute().
 */
abstract class BaseTracker implements Executable
{
    /**
     * Set once in the constructor and marked non-null.
     */
    @NonNull protected final StorageAccess storage;

    BaseTracker(@NonNull final StorageAccess storage) {this.storage = storage;}

    /**
     * Called by execute(); trackers with nothing to set up on load leave it empty.
     */
    protected abstract void onExecute();

    /**
     * Final, so subclasses cannot change it; each call runs onExecute() exactly once.
     */
    @Override
    public final void execute() {onExecute();}
}
