/*
 * Indexed reads and appends on an ordered JSON list. Getters take a fallback or a create flag
 * instead of throwing, and add methods return whether the value was stored.
 */
package com.kochava.core.json;

import androidx.annotation.Nullable;

import org.json.JSONArray;

public interface JsonArray
{
	@Nullable String toJsonString();

	@Nullable String getString(int index, @Nullable String fallback);

	int length();

	@Nullable Double getDouble(int index, @Nullable Double fallback);

	@Nullable JsonObject getJsonObject(int index, boolean createIfNotFound);

	boolean addJsonObject(@Nullable JsonObject value, boolean isUnique);

	boolean addString(@Nullable String value, boolean isUnique);

	@Nullable JSONArray getArray();
}
