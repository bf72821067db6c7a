package com.kochava.core.task.manager.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.threading.scheduler.ScheduledTask;
import com.kochava.core.threading.scheduler.ThreadType;

import java.util.concurrent.Executor;

/**
 * Runs the SDK's work off the caller's thread. Exceptions thrown by that work go to the
 * uncaught exception listener instead of ending the thread.
 */
public interface TaskManager extends Executor
{
	/**
	 * Runs on a background thread, never on the caller's thread.
	 */
	void runAsync(@NonNull Runnable runnable);

	/**
	 * Same as runAsync.
	 */
	void runInBackground(@NonNull Runnable runnable);

	/**
	 * Runs on the IO thread type.
	 */
	@Override
	void execute(@NonNull Runnable runnable);

	/**
	 * Creates work that runs on threadType once its start delay passes; nothing runs before
	 * ScheduledTask.start.
	 */
	@NonNull ScheduledTask schedule(@NonNull ThreadType threadType, @NonNull Runnable runnable);

	/**
	 * With a null listener the exceptions go to the Android log. The listener is read when each
	 * exception happens, so a change also applies to work already queued.
	 */
	void setUncaughtExceptionListener(@Nullable UncaughtExceptionListener listener);
}
