package com.kochava.core.profile.internal;

/**
 * Told once when a component started with loadAsync has finished loading.
 */
public interface ProfileLoadedListener
{
    /**
     * Called on a task manager thread, not on the thread that called loadAsync.
     */
    void onProfileLoaded();
}
