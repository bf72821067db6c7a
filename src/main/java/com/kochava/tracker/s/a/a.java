package com.kochava.tracker.s.a;

import com.kochava.core.task.manager.internal.TaskManager;

public final class a
{
    private static final Object a;
    private static volatile TaskManager b;
    
    static {
        a = new Object();
    }
    
    /**
     * Lazily creates the shared instance on first call and returns the same one afterwards.
     */
    public static TaskManager a() {
        if (b == null) {
            synchronized (a) {
                // Checked again under the lock so two racing threads create only one instance.
                if (b == null) {
                    b = com.kochava.core.task.manager.internal.TaskManagerImpl.build();
                }
            }
        }
        return b;
    }
}
