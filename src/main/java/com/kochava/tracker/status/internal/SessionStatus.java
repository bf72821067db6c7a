package com.kochava.tracker.status.internal;

/**
 * Where a session is in its life; NotStarted is the default.
 */
public enum SessionStatus
{
    /**
     * The default status, used before any status has been stored.
     */
    NotStarted,
    Active,
    Paused
}
