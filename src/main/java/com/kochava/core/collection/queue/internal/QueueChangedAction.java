package com.kochava.core.collection.queue.internal;

/**
 * What changed a queue: an entry was added or removed.
 */
public enum QueueChangedAction
{
    Add,
    Remove
}
