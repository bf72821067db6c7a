package com.kochava.tracker.payload.internal;

import androidx.annotation.NonNull;

import com.kochava.core.collection.queue.internal.QueueChangedAction;

/**
 * Told of each entry added to or removed from a payload queue.
 */
public interface PayloadQueueChangedListener
{
    /**
     * Called once for each entry added or removed, with the queue it changed in.
     */
    void onPayloadQueueChanged(@NonNull DataQueue queue, @NonNull QueueChangedAction action);
}
