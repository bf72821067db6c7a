package com.kochava.tracker.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.state.internal.StateChangedListener;

/**
 * One value the app may set on the session state before or after the profile loads; a value set
 * once a listener is attached is handed to it through the holder's notifier, if it has one.
 */
public final class StateValue<T>
{
    /**
     * Hands a newly set value to the listener.
     */
    interface Notifier<T>
    {
        void notify(@NonNull StateChangedListener listener, @NonNull T value);
    }

    @Nullable
    private final Notifier<T> notifier;

    @Nullable
    private T value = null;

    @Nullable
    private StateChangedListener listener = null;

    public synchronized boolean isSet()
    {
        // set takes no null, so once a value is set it stays set.
        return value != null;
    }

    @Nullable
    public synchronized T get()
    {
        return value;
    }

    StateValue(@Nullable final Notifier<T> notifier)
    {
        this.notifier = notifier;
    }

    public void set(@NonNull final T value)
    {
        final StateChangedListener current;
        synchronized (this) {
            // The value and the listener are swapped under one lock; the notify runs outside it so
            // a slow listener does not block readers.
            this.value = value;
            current = listener;
        }
        // Without a notifier, or before setListener, a new value is only stored.
        if (current != null && notifier != null) {
            notifier.notify(current, value);
        }
    }

    /**
     * Not handed the current value; a value set earlier must be read with get.
     */
    public synchronized void setListener(@NonNull final StateChangedListener listener)
    {
        this.listener = listener;
    }
}
