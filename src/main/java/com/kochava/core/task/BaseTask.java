package com.kochava.core.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.task.manager.internal.TaskManager;
import com.kochava.core.threading.scheduler.ScheduledTask;
import com.kochava.core.threading.scheduler.ThreadType;
import com.kochava.core.util.internal.TimeUtil;

/**
 * A task run through a TaskManager. start() runs onStart() on the task's thread type after
 * getDelayMillis(); when onStart returns without waitForResume(), the run completes and the
 * callback hears of it once. A task whose run is not needed completes at once, one that is not
 * enabled goes back to waiting until a later start, and a cancelled run reports nothing more.
 * isStarted() stays true after completion, and start() on a completed task runs it again.
 */
public abstract class BaseTask implements Task
{
	@NonNull private final String id;
	@NonNull protected final TaskManager taskManager;
	@NonNull private final ThreadType threadType;
	@NonNull private final TaskCallback callback;

	@NonNull private TaskState state = TaskState.Pending;
	private boolean cancelled = false;
	private boolean waiting = false;
	private int attemptCount = 0;
	/**
	 * Counts the runs, so that work left over from an earlier run cannot complete a later one.
	 */
	private int runId = 0;
	private long startTimeMillis = 0L;
	private long durationMillis = 0L;
	@Nullable private ScheduledTask scheduledRun = null;

	/**
	 * Thrown by verifyJobActive to end a cancelled run; the runner catches it.
	 */
	private static final class TaskAbortedException extends RuntimeException
	{
	}

	protected BaseTask(final @NonNull String id,
					   final @NonNull TaskManager taskManager,
					   final @NonNull ThreadType threadType,
					   final @NonNull TaskCallback callback)
	{
		this.id = id;
		this.taskManager = taskManager;
		this.threadType = threadType;
		this.callback = callback;
	}

	/**
	 * The work of one run.
	 */
	protected abstract void onStart();

	protected long getDelayMillis()
	{
		return 0L;
	}

	/**
	 * False means the task is not ready: a start leaves it waiting without running.
	 */
	protected boolean isEnabled()
	{
		return true;
	}

	/**
	 * False means a start completes the task at once, successfully, without running it.
	 */
	protected boolean isRunNeeded()
	{
		return true;
	}

	@Override
	public final void start()
	{
		final int run;
		synchronized (this) {
			// A run in progress is not started twice.
			if (state == TaskState.Started) {
				return;
			}
			run = ++runId;
			state = TaskState.Started;
			cancelled = false;
			waiting = false;
			startTimeMillis = TimeUtil.now();
			durationMillis = 0L;

			if (isRunNeeded()) {
				scheduledRun = taskManager.schedule(threadType, () -> runTask(run));
				scheduledRun.start(getDelayMillis());
				return;
			}
		}
		complete(run, true);
	}

	private void runTask(final int run)
	{
		// isEnabled is asked outside the lock, because it may block on other components.
		final boolean enabled = isEnabled();
		synchronized (this) {
			if (run != runId || state != TaskState.Started) {
				return;
			}
			if (!enabled) {
				state = TaskState.Pending;
				return;
			}
			attemptCount++;
		}

		try {
			onStart();
		} catch (final TaskAbortedException ignore) {
			return;
		} catch (final RuntimeException e) {
			complete(run, false);
			throw e;
		}

		synchronized (this) {
			if (waiting) {
				return;
			}
		}
		complete(run, true);
	}

	/**
	 * Reports the run's completion once; a cancelled or superseded run reports nothing.
	 */
	private void complete(final int run, final boolean success)
	{
		synchronized (this) {
			if (run != runId || state != TaskState.Started || cancelled) {
				return;
			}
			state = TaskState.Completed;
			waiting = false;
			durationMillis = TimeUtil.now() - startTimeMillis;
		}
		// Called outside the lock, so a callback that queries other tasks cannot deadlock.
		callback.onFinished(this, success);
	}

	/**
	 * Keeps the current run from completing when onStart returns; resume() or endWaiting() goes
	 * on from there.
	 */
	protected final synchronized void waitForResume()
	{
		if (state == TaskState.Started) {
			waiting = true;
		}
	}

	protected final synchronized boolean isWaitingForResume()
	{
		return waiting;
	}

	/**
	 * Runs onStart() again on the task's thread type.
	 */
	protected final void resume()
	{
		final int run;
		synchronized (this) {
			if (state != TaskState.Started || cancelled) {
				return;
			}
			waiting = false;
			run = runId;
		}
		taskManager.schedule(threadType, () -> runTask(run)).start(0L);
	}

	/**
	 * Ends a wait by completing the run with success.
	 */
	protected final void endWaiting(final boolean success)
	{
		final int run;
		synchronized (this) {
			if (!waiting) {
				return;
			}
			waiting = false;
			run = runId;
		}
		complete(run, success);
	}

	/**
	 * Ends the current run at this point when the task has been cancelled.
	 */
	protected final void verifyJobActive()
	{
		if (isCancelled()) {
			throw new TaskAbortedException();
		}
	}

	protected final synchronized int getAttemptCount()
	{
		return attemptCount;
	}

	@Override
	public final synchronized void cancel()
	{
		cancelled = true;
		waiting = false;
		if (scheduledRun != null) {
			scheduledRun.cancel();
			scheduledRun = null;
		}
		if (state == TaskState.Started) {
			state = TaskState.Pending;
		}
	}

	@Override
	public final synchronized long getDuration()
	{
		if (state == TaskState.Started) {
			return TimeUtil.now() - startTimeMillis;
		}
		return durationMillis;
	}

	@Override
	public final synchronized boolean isCompleted()
	{
		return state == TaskState.Completed;
	}

	@Override
	public final synchronized boolean isCancelled()
	{
		return cancelled;
	}

	@Override
	public final @NonNull String getId()
	{
		return id;
	}

	@Override
	public final synchronized boolean isStarted()
	{
		return state.ordinal() >= TaskState.Started.ordinal();
	}

	@Override
	public boolean isReady()
	{
		return isEnabled();
	}
}
