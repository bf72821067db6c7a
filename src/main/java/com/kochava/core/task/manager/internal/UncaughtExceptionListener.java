package com.kochava.core.task.manager.internal;

import androidx.annotation.NonNull;

/**
 * Receives the exceptions that work run by a task manager throws.
 */
public interface UncaughtExceptionListener
{
	/**
	 * Called on the worker thread that ran the failing work, after that work ended.
	 */
	void onUncaughtException(@NonNull Thread thread, @NonNull Throwable exception);
}
