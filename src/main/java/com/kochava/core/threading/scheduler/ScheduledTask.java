package com.kochava.core.threading.scheduler;

/**
 * Work created by a task manager that runs once, delayMillis after start, unless cancelled first.
 */
public interface ScheduledTask
{
	/**
	 * Only the first start counts, and a start after cancel does nothing.
	 */
	void start(long delayMillis);

	void cancel();
}
