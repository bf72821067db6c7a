/*
 * Wraps an org.json JSONObject. Reads go through readValue and JsonUtils.fromJson, and writes go
 * through writeValue and JsonUtils.toJson, so nested JsonObject, JsonArray and JsonValue instances
 * convert in both directions. Every public method synchronizes on the wrapper. Merge, diff and
 * equality reach the other object's private readValue by wrapping its JSONObject in a temporary
 * JsonObjectImpl.
 */
package com.kochava.core.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.util.internal.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class JsonObjectImpl implements JsonObject
{
	/**
	 * Final and shared: getJsonObject hands out this instance, and removeAll clears it in place,
	 * so holders of the reference see every change.
	 */
	@NonNull private final JSONObject object;

	private JsonObjectImpl(final @NonNull JSONObject object)
	{
		this.object = object;
	}

	public static @NonNull JsonObject empty()
	{
		return new JsonObjectImpl(new JSONObject());
	}

	public static @NonNull JsonObject wrap(final @NonNull JSONObject object)
	{
		return new JsonObjectImpl(object);
	}

	/**
	 * Never returns null, because parseOrNull is called with emptyOnFail true and bad input
	 * becomes an empty object.
	 */
	public static @NonNull JsonObject parse(final @Nullable String data)
	{
		//noinspection ConstantConditions
		return parseOrNull(data, true);
	}

	public static @Nullable JsonObject parseOrNull(final @Nullable String data, final boolean emptyOnFail)
	{
		try {
			return new JsonObjectImpl(new JSONObject(data));
		}
		catch (Exception ignore) {
			if (emptyOnFail) {
				return new JsonObjectImpl(new JSONObject());
			}
			return null;
		}
	}

	/**
	 * A missing key yields null from opt before any conversion is tried.
	 */
	private @Nullable Object readValue(@NonNull final String key)
	{
		final Object value = object.opt(key);

		if (value == null) {
			return null;
		}

		return JsonUtils.fromJson(value);
	}

	/**
	 * Any exception from the conversion or from put is turned into a false return, so putters
	 * never throw.
	 */
	private boolean writeValue(final @NonNull String key, final @Nullable Object value)
	{
		try {
			object.put(key, JsonUtils.toJson(value));
			return true;
		} catch (final Exception ignore) {
			return false;
		}
	}

	@Override
	public synchronized boolean putLong(final @NonNull String name, final long value)
	{
		return writeValue(name, value);
	}

	@Override
	public synchronized @Nullable JsonArray getArray(final @NonNull String key, final boolean createIfNotFound)
	{
		return JsonUtils.toJsonArray(readValue(key), createIfNotFound);
	}

	@Override
	public synchronized @Nullable JsonObject getObject(final @NonNull String name, final boolean createIfNotFound)
	{
		return JsonUtils.toJsonObject(readValue(name), createIfNotFound);
	}

	@Override
	public synchronized @Nullable Long getLong(final @NonNull String key, final @Nullable Long fallback)
	{
		return JsonUtils.toLong(readValue(key), fallback);
	}

	@Override
	public synchronized boolean putBoolean(final @NonNull String name, final boolean value)
	{
		return writeValue(name, value);
	}

	@Override
	public synchronized boolean putInt(final @NonNull String name, final int value)
	{
		return writeValue(name, value);
	}

	@Override
	public synchronized boolean putString(final @NonNull String name, final @NonNull String value)
	{
		return writeValue(name, value);
	}

	@Override
	public synchronized boolean has(final @NonNull String name)
	{
		return object.has(name);
	}

	@Override
	public synchronized boolean putObject(final @NonNull String name, final @NonNull JsonObject value)
	{
		return writeValue(name, value);
	}

	@Override
	public synchronized @Nullable Integer getInteger(final @NonNull String key, final @Nullable Integer fallback)
	{
		return JsonUtils.toInteger(readValue(key), fallback);
	}

	@Override
	public synchronized @Nullable String toJsonString()
	{
		try {
			return object.toString(2);
		} catch (final Exception ignore) {
			return "{}";
		}
	}

	@Override
	public synchronized @Nullable Boolean getBoolean(final @NonNull String key, final @Nullable Boolean fallback)
	{
		return JsonUtils.toBoolean(readValue(key), fallback);
	}

	@Override
	public synchronized int length()
	{
		return object.length();
	}

	@Override
	public synchronized void putAll(final @NonNull JsonObject object)
	{
		final JsonObjectImpl objectImpl = new JsonObjectImpl(object.getJsonObject());
		final Iterator<String> keys = objectImpl.object.keys();

		while (keys.hasNext()) {
			final String key = keys.next();
			final Object value = objectImpl.readValue(key);

			// Keys that read as null are skipped. Existing keys here are overwritten, and keys
			// absent from the source are kept.
			if (value == null) {
				continue;
			}

			writeValue(key, value);
		}
	}

	@Override
	public synchronized @NonNull JsonObject copy()
	{
		// Copies by serializing to compact text and parsing it again, so the copy shares no nested
		// JSON structure with this object. If that parse failed, the result would be an empty
		// object.
		return parse(object.toString());
	}

	@Override
	public synchronized @Nullable JsonValue getValue(final @NonNull String key, final boolean isNullAllowed)
	{
		final Object value = readValue(key);

		// Example: for a missing key, getValue(key, false) returns null, while getValue(key, true)
		// returns JsonValueImpl.of(null), whose type is Null.
		if (value == null && !isNullAllowed) {
			return null;
		}

		return JsonValueImpl.of(value);
	}

	@Override
	public synchronized boolean putValue(final @NonNull String name, final @NonNull JsonValue value)
	{
		return writeValue(name, value.getValue());
	}

	@Override
	public synchronized @Nullable JSONObject getJsonObject()
	{
		return object;
	}

	@Override
	public synchronized boolean putArray(final @NonNull String name, final @NonNull JsonArray value)
	{
		return writeValue(name, value);
	}

	@Override
	public synchronized boolean remove(final @NonNull String key)
	{
		// JSONObject.remove returns the previous value, so the result is false when the key was
		// absent.
		return object.remove(key) != null;
	}

	@Override
	public synchronized void removeAll()
	{
		// Clears through the key iterator instead of swapping in a new JSONObject, because the
		// field is final and the instance may be held elsewhere.
		final Iterator<String> keys = object.keys();

		while (keys.hasNext())
		{
			keys.next();
			keys.remove();
		}
	}

	@Override
	public synchronized boolean valueEquals(final @NonNull String key, final @Nullable Object value)
	{
		final Object valueA = readValue(key);
		// Same wrapping rule as in JsonArrayImpl.contains: a JsonValue argument is compared
		// against JsonValueImpl.of of the stored value.
		final Object valueB = value instanceof JsonValue ? JsonValueImpl.of(valueA) : valueA;

		return JsonUtils.equal(value, valueB);
	}

	@Override
	public synchronized @NonNull List<String> keys()
	{
		final List<String> result = new ArrayList<>();

		final Iterator<String> keys = object.keys();

		while (keys.hasNext()) {
			result.add(keys.next());
		}

		return result;
	}

	@Override
	public synchronized @Nullable String toString()
	{
		final String data = object.toString();

		if (data == null) {
			return "{}";
		}

		return data;
	}

	@Override
	public synchronized @NonNull JsonValue asValue()
	{
		return JsonValueImpl.ofObject(this);
	}

	@Override
	public synchronized @Nullable Double getDouble(final @NonNull String key, final @Nullable Double fallback)
	{
		return JsonUtils.toDouble(readValue(key), fallback);
	}

	@Override
	public synchronized boolean putDouble(final @NonNull String name, final double value)
	{
		return writeValue(name, value);
	}

	@Override
	public synchronized @NonNull JsonObject diff(final @NonNull JsonObject object)
	{
		final JsonObjectImpl diff = new JsonObjectImpl(new JSONObject());
		final JsonObjectImpl objectImpl = new JsonObjectImpl(object.getJsonObject());
		final Iterator<String> keys = objectImpl.object.keys();

		while (keys.hasNext()) {
			final String key = keys.next();
			final Object value = objectImpl.readValue(key);

			if (value == null) {
				continue;
			}

			// Example: with this as {a:1,b:2} and the argument as {a:1,b:3,c:4}, a is skipped as
			// equal, and the result is {b:3,c:4}.
			if (valueEquals(key, value)) {
				continue;
			}

			diff.writeValue(key, value);
		}

		return diff;
	}

	@Override
	public synchronized boolean equals(final @Nullable Object o)
	{
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final JsonObjectImpl that = (JsonObjectImpl) o;

		// Equal lengths plus a match for every key of this object means both hold the same key
		// set. Two empty objects are equal without a loop.
		if (length() != that.length()) {
			return false;
		}

		if (length() == 0) {
			return true;
		}

		final Iterator<String> keys = object.keys();

		while (keys.hasNext()) {
			final String key = keys.next();
			//noinspection ConstantConditions
			final Object value = readValue(key);

			// A key that reads as null here makes the objects unequal.
			if (value == null || !that.valueEquals(key, value)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public synchronized int hashCode()
	{
		// The hash comes from the compact serialized text, not from the per-key comparison that
		// equals uses.
		return toString().hashCode();
	}

	@Override
	public synchronized @Nullable String getString(final @NonNull String key, final @Nullable String fallback)
	{
		return JsonUtils.toStringOr(readValue(key), fallback);
	}
}
