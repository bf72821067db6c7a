package com.kochava.tracker.payload;

/**
 * The session data an AttributionDispatcher builds from; it declares no members.
 */
public interface SessionData
{
}
