package com.kochava.tracker.payload.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.collection.queue.internal.QueueChangedAction;
import com.kochava.core.json.JsonArray;
import com.kochava.core.json.JsonArrayImpl;
import com.kochava.core.json.JsonObject;
import com.kochava.core.storage.prefs.internal.StorageAccess;
import com.kochava.tracker.data.internal.ProfileData;

import org.json.JSONArray;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A first-in first-out queue of payloads, persisted after each change. It keeps at most
 * maxLength entries: adding to a full queue drops the oldest one. Listeners are told of every add
 * and removal after the change, outside the queue's lock.
 */
@AnyThread
public final class DataQueue
{
    private static final String KEY = "queue";

    @NonNull private final StorageAccess storage;
    private final int maxLength;
    private final ArrayDeque<ProfileData> entries = new ArrayDeque<>();
    private final List<PayloadQueueChangedListener> listeners = new CopyOnWriteArrayList<>();

    DataQueue(@NonNull final StorageAccess storage, final int maxLength)
    {
        this.storage = storage;
        // At least one entry is kept; a maxLength of 0 or less becomes 1.
        this.maxLength = Math.max(1, maxLength);
        // Nothing stored gives an empty queue. Stored entries that are not objects or do not parse
        // are skipped.
        final JsonArray stored = JsonArrayImpl.parse(storage.getString(KEY, null), true);
        for (int i = 0; stored != null && i < stored.length(); i++) {
            final JsonObject json = stored.getJsonObject(i, false);
            final ProfileData data = json == null ? null : ProfileData.fromJson(json);
            if (data != null) {
                entries.add(data);
            }
        }
    }

    public void addChangedListener(@NonNull final PayloadQueueChangedListener listener)
    {
        listeners.add(listener);
    }

    public void add(@NonNull final ProfileData data)
    {
        final boolean dropped;
        synchronized (this) {
            // For example, with maxLength 3 and 3 entries, the oldest is dropped, then Remove and
            // Add are reported in that order.
            dropped = entries.size() >= maxLength;
            if (dropped) {
                entries.poll();
            }
            entries.add(data);
            // Saved while locked, so the stored order matches the queue.
            save();
        }
        // Listeners run after the lock is released, so they may call back into the queue.
        if (dropped) {
            notifyListeners(QueueChangedAction.Remove);
        }
        notifyListeners(QueueChangedAction.Add);
    }

    /**
     * Returns the oldest entry without removing it, or null when the queue is empty.
     */
    @Nullable
    public synchronized ProfileData peek()
    {
        return entries.peek();
    }

    /**
     * Removes the oldest entry, if there is one.
     */
    public void remove()
    {
        synchronized (this) {
            if (entries.poll() == null) {
                return;
            }
            save();
        }
        notifyListeners(QueueChangedAction.Remove);
    }

    private void save()
    {
        final JSONArray array = new JSONArray();
        for (final ProfileData data : entries) {
            array.put(data.toJson().getJsonObject());
        }
        storage.putString(KEY, array.toString());
    }

    private void notifyListeners(@NonNull final QueueChangedAction action)
    {
        // Iterates a copy, so a listener added during notification is not called for this change.
        for (final PayloadQueueChangedListener listener : new ArrayList<>(listeners)) {
            listener.onPayloadQueueChanged(this, action);
        }
    }
}
