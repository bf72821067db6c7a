package com.kochava.core.module.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.profile.internal.ProfileLoadedListener;

/**
 * A part that loads itself once, off the caller's thread.
 */
@AnyThread
public interface Component
{
    /**
     * True once the load has finished.
     */
    boolean isLoaded();

    /**
     * Starts the load if it has not started and tells the listener once it has finished, also when
     * it finished before this call.
     */
    void loadAsync(@NonNull ProfileLoadedListener listener);
}
