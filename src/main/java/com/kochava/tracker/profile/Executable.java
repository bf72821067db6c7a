package com.kochava.tracker.profile;

/**
 * Single entry point shared by all profile state interfaces and BaseTask.
 */
public interface Executable
{
    void execute();
}
