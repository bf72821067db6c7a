package com.kochava.core.task;

import androidx.annotation.NonNull;

/**
 * Work unit with start and cancel, plus queries for its progress.
 */
public interface Task
{
	long getDuration();

	void cancel();

	boolean isCompleted();

	boolean isCancelled();

	@NonNull String getId();

	boolean isStarted();

	void start();

	/**
	 * False while the task cannot run yet; a queue owner starts it only once it is ready.
	 */
	boolean isReady();
}
