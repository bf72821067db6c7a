/*
 * Read-only view of a single JSON value: its kind, its raw content, and conversions to object,
 * array or string.
 */
package com.kochava.core.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface JsonValue
{
	@NonNull JsonType getType();

	boolean isValid();

	@Nullable JsonObject asObject();

	@NonNull Object getValue();

	@Nullable JsonArray asArray();

	@NonNull String asString();

	boolean isNull();

	@Override
	@NonNull String toString();
}
