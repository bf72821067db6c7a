package com.kochava.tracker.controller;

/**
 * Told when a change on the session state needs the controller to run its chain again.
 */
public interface SessionStateListener
{
    /**
     * Gives the new active state for the controller's rerun.
     */
    void onActiveChanged(boolean isActive);
}
