package com.kochava.tracker.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.state.internal.StateChangedListener;

/**
 * One value the app may set on the session state before or after the profile loads.
 */
public final class StateValue<T>
{
    @Nullable
    private T value = null;

    @Nullable
    private StateChangedListener listener = null;

    public synchronized boolean isSet()
    {
        return value != null;
    }

    @Nullable
    public synchronized T get()
    {
        return value;
    }

    public synchronized void set(@NonNull final T value)
    {
        this.value = value;
    }

    public synchronized void setListener(@NonNull final StateChangedListener listener)
    {
        this.listener = listener;
    }

    @Nullable
    synchronized StateChangedListener getListener()
    {
        return listener;
    }
}
