/*
 * Keeps a single JSON state object that is replaced wholesale and read back as a copy, plus a list
 * of registered StateItem instances kept without duplicates. All public methods are synchronized
 * on the store.
 */
package com.kochava.core.store;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.task.manager.internal.TaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StateStoreImpl implements StateStore
{
	@NonNull private final JsonObject state;
	@NonNull private final List<StateItem> items;

	private StateStoreImpl(final @NonNull TaskManager taskManager, final int groupCapacity, final int actionCapacity)
	{
		state = JsonObjectImpl.empty();
		items = Collections.synchronizedList(new ArrayList<StateItem>());
	}

	public static @NonNull StateStore create(final @NonNull TaskManager taskManager, final int groupCapacity, final int actionCapacity)
	{
		return new StateStoreImpl(taskManager, groupCapacity, actionCapacity);
	}

	@Override
	public synchronized @NonNull JsonObject getState()
	{
		// Returns a copy so that callers cannot change the stored state through the result.
		return state.copy();
	}

	@Override
	public synchronized void addItem(final @NonNull StateItem item)
	{
		// Removing before adding keeps one entry per equal item and moves a re-added item to the
		// end of the list.
		items.remove(item);
		items.add(item);
	}

	@Override
	public synchronized void setState(final @NonNull JsonObject state)
	{
		// Clears, then merges into the same JsonObject instance, so after the call the state holds
		// exactly the argument's non-null entries.
		this.state.removeAll();
		this.state.putAll(state);
	}

	@Override
	public synchronized boolean hasState()
	{
		return state.length() > 0;
	}
}
