package com.kochava.core.threading.scheduler;

/**
 * Where a task manager runs work: IO is a background pool.
 */
public enum ThreadType
{
	IO
}
