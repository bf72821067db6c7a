package com.kochava.core.task.manager.internal;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.threading.scheduler.ScheduledTask;
import com.kochava.core.threading.scheduler.ThreadType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * IO work runs on a growing pool of daemon threads, so a blocking task never holds up a timeout.
 * A single timer thread only waits out start delays and then hands the work on.
 */
public final class TaskManagerImpl implements TaskManager
{
	/**
	 * A cached pool has no thread limit: each blocked task holds its own thread, and idle threads
	 * are reused.
	 */
	@NonNull private final ExecutorService io = Executors.newCachedThreadPool(daemon("TaskManager-io"));
	/**
	 * Daemon threads do not keep the process alive.
	 */
	@NonNull private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemon("TaskManager-timer"));
	@Nullable private volatile UncaughtExceptionListener listener = null;

	private TaskManagerImpl()
	{
	}

	public static @NonNull TaskManager build()
	{
		return new TaskManagerImpl();
	}

	private static @NonNull ThreadFactory daemon(final @NonNull String name)
	{
		return runnable -> {
			// Every thread of a pool gets the same name.
			final Thread thread = new Thread(runnable, name);
			thread.setDaemon(true);
			return thread;
		};
	}

	/**
	 * Reports what the work throws to the listener, so the thread survives.
	 */
	private @NonNull Runnable guard(final @NonNull Runnable runnable)
	{
		return () -> {
			try {
				runnable.run();
			} catch (final Throwable t) {
				final UncaughtExceptionListener current = listener;
				if (current != null) {
					current.onUncaughtException(Thread.currentThread(), t);
				} else {
					Log.e("TaskManager", "Uncaught exception", t);
				}
			}
		};
	}

	private void run(final @NonNull Runnable runnable)
	{
		io.execute(guard(runnable));
	}

	@Override
	public void runAsync(final @NonNull Runnable runnable)
	{
		run(runnable);
	}

	@Override
	public void runInBackground(final @NonNull Runnable runnable)
	{
		run(runnable);
	}

	@Override
	public void execute(final @NonNull Runnable runnable)
	{
		run(runnable);
	}

	@Override
	public @NonNull ScheduledTask schedule(final @NonNull ThreadType threadType, final @NonNull Runnable runnable)
	{
		return new ScheduledTask()
		{
			@Nullable private Future<?> future = null;
			private boolean cancelled = false;

			private synchronized boolean isCancelled()
			{
				return cancelled;
			}

			@Override
			public synchronized void start(final long delayMillis)
			{
				// Runs once: a second start, or a start after cancel, does nothing.
				if (cancelled || future != null) {
					return;
				}
				// The timer only hands the work to the io pool, so a long task never delays other
				// starts. Cancel is checked again on the io thread, because the handed-on work no
				// longer goes through the future.
				future = timer.schedule(() -> run(() -> {
					if (!isCancelled()) {
						runnable.run();
					}
				}), Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
			}

			@Override
			public synchronized void cancel()
			{
				cancelled = true;
				if (future != null) {
					// False: work that has begun is not interrupted; handed-on work that has not
					// begun is stopped by the isCancelled check.
					future.cancel(false);
				}
			}
		};
	}

	@Override
	public void setUncaughtExceptionListener(final @Nullable UncaughtExceptionListener listener)
	{
		this.listener = listener;
	}
}
