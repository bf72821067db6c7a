package com.kochava.tracker.api;

import androidx.annotation.NonNull;

import com.kochava.core.task.manager.internal.TaskManager;

/**
 * The controller as the tracker's public calls see it.
 */
public interface ControllerApi
{
    /**
     * Tracker calls it once, right after creating the controller.
     */
    void start();

    @NonNull
    TaskManager getTaskManager();
}
