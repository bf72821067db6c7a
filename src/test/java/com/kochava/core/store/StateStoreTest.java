/*
 * Tests that a state store keeps only the latest state it was given and hands out copies of it,
 * and that a bounded queue evicts its oldest entry when full.
 */
package com.kochava.core.store;

import static org.junit.Assert.*;

import com.kochava.core.buffer.BoundedQueue;
import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.task.manager.internal.TaskManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StateStoreTest
{
	@Test
	public void stateStoreReplacesAndCopiesItsState()
	{
		final StateStore store = StateStoreImpl.create(TaskManagerImpl.build(), 1, 1);
		assertFalse(store.hasState());
		store.setState(JsonObjectImpl.parse("{\"a\":1}"));
		store.setState(JsonObjectImpl.parse("{\"b\":{\"c\":2}}"));

		final JsonObject state = store.getState();
		assertEquals(JsonObjectImpl.parse("{\"b\":{\"c\":2}}"), state);
		state.getObject("b", false).putInt("c", 3);
		state.putInt("d", 4);
		// Edits to the returned object, nested ones included, leave the stored state unchanged, so
		// getState returns a deep copy.
		assertEquals(JsonObjectImpl.parse("{\"b\":{\"c\":2}}"), store.getState());
		assertTrue(store.hasState());
	}

	@Test
	public void boundedQueueDropsTheOldest()
	{
		final BoundedQueue<Integer> queue = new BoundedQueue<>(2);
		queue.add(1);
		queue.add(2);
		queue.add(3);
		assertEquals(Integer.valueOf(2), queue.poll());
		assertEquals(Integer.valueOf(3), queue.poll());
		assertNull(queue.poll());

		// With capacity 0, polling after adding 1 and 2 returns 2, so the earlier entry has been
		// dropped.
		final BoundedQueue<Integer> unsized = new BoundedQueue<>(0);
		unsized.add(1);
		unsized.add(2);
		assertEquals(Integer.valueOf(2), unsized.poll());
	}
}
