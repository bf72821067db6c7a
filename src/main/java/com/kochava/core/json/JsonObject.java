/*
 * Mutable JSON object with typed getters and putters. Getters take a fallback or a create flag,
 * and putters return whether the write succeeded instead of throwing. It also offers copying,
 * merging, key-by-key diffing and a JsonValue view.
 */
package com.kochava.core.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

public interface JsonObject
{
	boolean putLong(@NonNull String name, long value);

	/**
	 * In JsonObjectImpl, createIfNotFound is passed on to JsonUtils.toJsonArray together with the
	 * value read for the key.
	 */
	@Nullable JsonArray getArray(@NonNull String key, boolean createIfNotFound);

	@Nullable JsonObject getObject(@NonNull String name, boolean createIfNotFound);

	@Nullable Long getLong(@NonNull String key, @Nullable Long fallback);

	boolean putBoolean(@NonNull String name, boolean value);

	boolean putInt(@NonNull String name, int value);

	boolean putString(@NonNull String name, @NonNull String value);

	boolean has(@NonNull String name);

	boolean putObject(@NonNull String name, @NonNull JsonObject value);

	@Nullable Integer getInteger(@NonNull String key, @Nullable Integer fallback);

	@Nullable String toJsonString();

	@Nullable Boolean getBoolean(@NonNull String key, @Nullable Boolean fallback);

	int length();

	void putAll(@NonNull JsonObject object);

	@NonNull JsonObject copy();

	/**
	 * In JsonObjectImpl, a missing key gives null when isNullAllowed is false. When it is true,
	 * the result is a JsonValue whose type is Null.
	 */
	@Nullable JsonValue getValue(@NonNull String key, boolean isNullAllowed);

	boolean putValue(@NonNull String name, @NonNull JsonValue value);

	@Nullable JSONObject getJsonObject();

	boolean putArray(@NonNull String name, @NonNull JsonArray value);

	boolean remove(@NonNull String key);

	void removeAll();

	/**
	 * In JsonObjectImpl, passing a JsonValue compares it with the stored value wrapped as a
	 * JsonValue; any other argument is compared with the raw converted value.
	 */
	boolean valueEquals(@NonNull String key, @Nullable Object value);

	@NonNull List<String> keys();

	@Override
	@Nullable String toString();

	@NonNull JsonValue asValue();

	@Nullable Double getDouble(@NonNull String key, @Nullable Double fallback);

	boolean putDouble(@NonNull String name, double value);

	/**
	 * In JsonObjectImpl, the result holds only the argument's keys whose value is missing here or
	 * differs from it. Keys present only in this object are not reported.
	 */
	@NonNull JsonObject diff(@NonNull JsonObject object);

	@Nullable String getString(@NonNull String key, @Nullable String fallback);
}
