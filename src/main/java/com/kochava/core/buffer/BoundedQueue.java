/*
 * Keeps at most a fixed number of items in arrival order and drops the oldest to make room, so add
 * never blocks or fails for lack of space.
 */
package com.kochava.core.buffer;

import androidx.annotation.Nullable;

import java.util.concurrent.ArrayBlockingQueue;

public final class BoundedQueue<T>
{
	private final int capacity;

	private final ArrayBlockingQueue<T> queue;

	public BoundedQueue(final int capacity)
	{
		// A capacity below 1 becomes 1, because ArrayBlockingQueue rejects a size of zero or less.
		this.capacity = Math.max(1, capacity);
		queue = new ArrayBlockingQueue<>(this.capacity);
	}

	public synchronized void add(final T item)
	{
		// The size check and the eviction run under the same lock as the offer, so the offer
		// always has a free slot.
		if (queue.size() == capacity) {
			queue.poll();
		}

		queue.offer(item);
	}

	/**
	 * Removes and returns the oldest item, or null when empty.
	 */
	public synchronized @Nullable T poll()
	{
		return queue.poll();
	}
}
