package com.kochava.tracker.profile;

/**
 * Single entry point shared by all profile state interfaces and BaseTracker.
 */
public interface Executable
{
    void execute();
}
