/*
 * Holds one JSON state object that can be replaced, read and tested for content, alongside a
 * registry of StateItem entries.
 */
package com.kochava.core.store;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

public interface StateStore
{
	@NonNull JsonObject getState();

	void addItem(@NonNull StateItem item);

	void setState(@NonNull JsonObject state);

	boolean hasState();
}
