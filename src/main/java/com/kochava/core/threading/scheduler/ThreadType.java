package com.kochava.core.threading.scheduler;

/**
 * Where a task manager runs work: IO is a background pool, UI the main looper.
 */
public enum ThreadType
{
	UI,
	IO
}
