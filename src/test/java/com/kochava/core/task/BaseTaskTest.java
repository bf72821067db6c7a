/*
 * Tests the task life cycle with a real task manager. A test task reports each result through its
 * completion callback into a shared queue, which the tests poll with timeouts to see whether and
 * how often results arrive. Latches hold the task inside onStart while the test calls start,
 * cancel or resume.
 */
package com.kochava.core.task;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import com.kochava.core.task.manager.internal.TaskManager;
import com.kochava.core.task.manager.internal.TaskManagerImpl;
import com.kochava.core.threading.scheduler.ScheduledTask;
import com.kochava.core.threading.scheduler.ThreadType;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseTaskTest
{
	private final TaskManager manager = TaskManagerImpl.build();
	private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

	/**
	 * onStart records its thread, signals entered, then blocks on release. When waits is set, odd
	 * attempts call waitForResume, so the run stays open until it is resumed or ended.
	 */
	private class TestTask extends BaseTask
	{
		volatile boolean needed = true, enabled = true, waits = false;
		volatile Thread thread;
		final CountDownLatch entered = new CountDownLatch(1), release = new CountDownLatch(1);

		TestTask(final boolean block)
		{
			// The completion callback adds the reported success flag to results. With block false,
			// the release latch opens at once, so onStart returns without waiting.
			super("test", manager, ThreadType.IO, (task, ok) -> results.add(ok));
			if (!block) {
				release.countDown();
			}
		}

		@Override
		protected void onStart()
		{
			thread = Thread.currentThread();
			entered.countDown();
			try {
				release.await();
			} catch (final InterruptedException ignore) {
			}
			verifyJobActive();
			if (waits && getAttemptCount() % 2 == 1) {
				waitForResume();
			}
		}

		@Override
		protected boolean isEnabled()
		{
			return enabled;
		}

		@Override
		protected boolean isRunNeeded()
		{
			return needed;
		}
	}

	@Test
	public void runsOffTheCallerThreadAndReportsOnce() throws Exception
	{
		final TestTask task = new TestTask(true);
		task.start();
		assertTrue(task.entered.await(5, SECONDS));
		// A second start while the first run is held inside onStart must not begin another run:
		// only one result arrives and the attempt count stays 1.
		task.start();
		task.release.countDown();
		assertEquals(true, results.poll(5, SECONDS));
		assertNotSame(Thread.currentThread(), task.thread);
		assertTrue(task.isStarted() && task.isCompleted());
		assertNull(results.poll(200, MILLISECONDS));
		assertEquals(1, task.getAttemptCount());
	}

	@Test
	public void runNotNeededCompletesAtOnce()
	{
		final TestTask task = new TestTask(false);
		task.needed = false;
		task.start();
		assertEquals(true, results.poll());
		// When no run is needed, the task completes with success during start itself, and onStart
		// never runs.
		assertNull(task.thread);
	}

	@Test
	public void notEnabledWaitsUntilStartedWhenReady() throws Exception
	{
		final TestTask task = new TestTask(false);
		task.enabled = false;
		task.start();
		assertNull(results.poll(300, MILLISECONDS));
		assertFalse(task.isReady() || task.isCompleted() || task.isStarted());
		task.enabled = true;
		task.start();
		assertEquals(true, results.poll(5, SECONDS));
	}

	@Test
	public void cancelledReportsNothingMore() throws Exception
	{
		final TestTask task = new TestTask(true);
		task.start();
		assertTrue(task.entered.await(5, SECONDS));
		// After a cancel while onStart is blocked, the run that then continues produces no result.
		task.cancel();
		task.release.countDown();
		assertNull(results.poll(300, MILLISECONDS));
		assertTrue(task.isCancelled());
		assertFalse(task.isCompleted());
	}

	@Test
	public void waitingRunCompletesOnResumeOrEndWaiting() throws Exception
	{
		final TestTask task = new TestTask(false);
		task.waits = true;
		task.start();
		assertTrue(task.entered.await(5, SECONDS));
		assertNull(results.poll(200, MILLISECONDS));
		assertTrue(task.isWaitingForResume());
		task.resume();
		assertEquals(true, results.poll(5, SECONDS));
		// Attempt 1 is odd and waits; resume starts attempt 2, which is even and completes with
		// true. The next start is attempt 3, odd again, and endWaiting(false) ends it with false.
		assertEquals(2, task.getAttemptCount());

		task.start();
		assertNull(results.poll(200, MILLISECONDS));
		task.endWaiting(false);
		assertEquals(false, results.poll(5, SECONDS));
	}

	@Test
	public void scheduledTaskFiresUnlessCancelledAndErrorsReachTheListener() throws Exception
	{
		final ScheduledTask fired = manager.schedule(ThreadType.IO, () -> results.add("fired"));
		final ScheduledTask cancelled = manager.schedule(ThreadType.IO, () -> results.add("cancelled"));
		fired.start(50);
		cancelled.start(50);
		// The cancel comes before the 50 ms delay passes, so only the other task's message ever
		// arrives.
		cancelled.cancel();
		assertEquals("fired", results.poll(5, SECONDS));
		assertNull(results.poll(300, MILLISECONDS));

		final RuntimeException error = new RuntimeException();
		manager.setUncaughtExceptionListener((thread, e) -> results.add(e));
		manager.runAsync(() -> {
			throw error;
		});
		assertSame(error, results.poll(5, SECONDS));
	}
}
