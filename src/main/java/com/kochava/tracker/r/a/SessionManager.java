package com.kochava.tracker.r.a;

/**
 * The session manager: whether a session runs, when it began, how many began and how long it lasts.
 */
public interface SessionManager
{
    boolean isActive();
    
    long getStartTimeMillis();
    
    int getSessionCount();
    
    boolean isFirstSession();
    
    /**
     * Sets whether the app is active. A change begins or ends a session.
     */
    void setActive(boolean isActive);
    
    long getSessionLengthMillis();
    
    void start();
}
