/*
 * The listeners list is also the lock for the loaded check, the started flag and registration. The
 * latch marks completion for both isLoaded and awaitInitialized. The first loadAsync queues load
 * on the task manager; later calls before completion only add listeners, and calls after
 * completion each get their own task.
 */
package com.kochava.core.module.internal;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.kochava.core.profile.internal.ProfileLoadedListener;
import com.kochava.core.task.manager.internal.TaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs onInitialize once on a task manager worker, at the first loadAsync, then releases the
 * waiters and tells the listeners.
 */
@AnyThread
public abstract class ComponentAbstract implements Component
{
    @NonNull protected final Context context;
    @NonNull protected final TaskManager taskManager;

    private final CountDownLatch initialized = new CountDownLatch(1);
    private final List<ProfileLoadedListener> listeners = new ArrayList<>();
    private boolean loadStarted = false;

    protected ComponentAbstract(@NonNull final Context context, @NonNull final TaskManager taskManager)
    {
        this.context = context;
        this.taskManager = taskManager;
    }

    @Override
    public final boolean isLoaded()
    {
        return initialized.getCount() == 0;
    }

    @Override
    public final void loadAsync(@NonNull final ProfileLoadedListener listener)
    {
        synchronized (listeners) {
            if (isLoaded()) {
                taskManager.runAsync(listener::onProfileLoaded);
                return;
            }
            listeners.add(listener);
            if (loadStarted) {
                return;
            }
            loadStarted = true;
        }
        // Submitted outside the lock, so the caller does not hold it while handing work to the
        // task manager.
        taskManager.runAsync(this::load);
    }

    @WorkerThread
    private void load()
    {
        onInitialize();

        final List<ProfileLoadedListener> loaded;
        synchronized (listeners) {
            // Counting down inside the same lock means a concurrent loadAsync either lands in the
            // snapshot or sees isLoaded as true, so each listener is told once.
            initialized.countDown();
            loaded = new ArrayList<>(listeners);
            listeners.clear();
        }
        // Listeners queued before completion run in turn on the loading worker, outside the lock.
        for (final ProfileLoadedListener listener : loaded) {
            listener.onProfileLoaded();
        }
    }

    /**
     * Blocks until onInitialize has run or the timeout has passed; returns whether it has run.
     */
    protected final boolean awaitInitialized(final long timeoutMillis)
    {
        try {
            return initialized.await(timeoutMillis, TimeUnit.MILLISECONDS);
        }
        catch (final InterruptedException e) {
            // Restores the interrupt flag that the catch cleared, then reports the current state.
            Thread.currentThread().interrupt();
            return isLoaded();
        }
    }

    @WorkerThread
    protected abstract void onInitialize();
}
