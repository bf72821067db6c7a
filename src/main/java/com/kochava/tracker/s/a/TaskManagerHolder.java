/*
 * Lazily builds one process-wide TaskManager on the first request and returns that same instance
 * to every later caller.
 */
package com.kochava.tracker.s.a;

import com.kochava.core.task.manager.internal.TaskManager;
import com.kochava.core.task.manager.internal.TaskManagerImpl;

public final class TaskManagerHolder
{
    private static final Object LOCK;
    private static volatile TaskManager taskManager;
    
    static {
        LOCK = new Object();
    }
    
    public static TaskManager getTaskManager() {
        if (taskManager == null) {
            synchronized (LOCK) {
                // Checked again under the lock so two threads that both passed the first check
                // still build only one manager.
                if (taskManager == null) {
                    taskManager = TaskManagerImpl.build();
                }
            }
        }
        return taskManager;
    }
}
