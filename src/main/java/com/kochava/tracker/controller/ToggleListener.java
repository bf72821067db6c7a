/*
 * Callback that receives the new value whenever an enabled flag changes.
 */
package com.kochava.tracker.controller;

public interface ToggleListener
{
    void onEnabledChanged(boolean isEnabled);
}
