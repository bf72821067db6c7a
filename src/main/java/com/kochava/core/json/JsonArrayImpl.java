/*
 * Wraps an org.json JSONArray and routes every read through JsonUtils.fromJson and every write
 * through JsonUtils.toJson, so callers see library types such as JsonObject. All public methods
 * synchronize on the wrapper, and equals, contains and the unique adds share one element
 * comparison that wraps stored values when the probe is a JsonValue.
 */
package com.kochava.core.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.util.internal.JsonUtils;

import org.json.JSONArray;

public final class JsonArrayImpl implements JsonArray
{
	/**
	 * getArray returns this same instance, so changes made through it show up here.
	 */
	@NonNull private JSONArray array;

	private JsonArrayImpl(final @NonNull JSONArray array)
	{
		this.array = array;
	}

	/**
	 * Out-of-range indexes return null from opt before any conversion is tried.
	 */
	private @Nullable Object valueAt(final int index)
	{
		final Object value = array.opt(index);

		if (value == null) {
			return null;
		}

		return JsonUtils.fromJson(value);
	}

	private boolean addValue(final Object value, final boolean isUnique)
	{
		// A unique add scans the whole array through contains first, so its cost grows linearly
		// with length.
		if (isUnique && contains(value)) {
			return false;
		}

		array.put(JsonUtils.toJson(value));
		return true;
	}

	public static @NonNull JsonArray empty()
	{
		return new JsonArrayImpl(new JSONArray());
	}

	public static @NonNull JsonArray wrap(final @NonNull JSONArray array)
	{
		return new JsonArrayImpl(array);
	}

	/**
	 * Any exception from the JSONArray constructor is caught, including one caused by null or
	 * malformed text, and emptyOnFail then chooses between an empty array and null.
	 */
	public static @Nullable JsonArray parse(final @Nullable String data, final boolean emptyOnFail)
	{
		try {
			return new JsonArrayImpl(new JSONArray(data));
		}
		catch (Exception ignore) {
			if (emptyOnFail) {
				return new JsonArrayImpl(new JSONArray());
			}
			return null;
		}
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

		final JsonArrayImpl jsonArray = (JsonArrayImpl) o;

		// Arrays of different length are unequal before any element is read, and two empty arrays
		// are equal without a loop.
		if (length() != jsonArray.length()) {
			return false;
		}

		if (length() == 0) {
			return true;
		}

		for (int i = 0; i < length(); i++) {
			//noinspection ConstantConditions
			final Object valueA = valueAt(i);

			// Element i of this array is checked against element i of the other one, so order
			// matters: [1,2] and [2,1] are unequal. A null read at i fails the comparison
			// outright.
			if (valueA == null || !jsonArray.matchesAt(valueA, i)) {
				return false;
			}
		}

		return true;
	}

	public synchronized boolean contains(final Object value)
	{
		for (int i = 0; i < length(); i++) {
			final Object valueA = valueAt(i);
			// When the probe is a JsonValue, each stored element is wrapped with JsonValueImpl.of
			// so both sides are JsonValues. For example, contains(JsonValueImpl.ofString("a"))
			// compares against JsonValueImpl.of("a") and not against the raw string.
			final Object valueB = value instanceof JsonValue ? JsonValueImpl.of(valueA) : valueA;

			if (JsonUtils.equal(value, valueB)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Uses the same wrapping rule as contains, but only at the given index; equals relies on it.
	 */
	public synchronized boolean matchesAt(final Object value, final int index)
	{
		final Object valueA = valueAt(index);
		final Object valueB = value instanceof JsonValue ? JsonValueImpl.of(valueA) : valueA;

		return JsonUtils.equal(value, valueB);
	}

	@Override
	public synchronized int hashCode()
	{
		// The hash comes from the compact serialized text, not from the element-wise comparison
		// that equals uses.
		return toString().hashCode();
	}

	@Override
	public synchronized @Nullable String toJsonString()
	{
		// Pretty-prints with an indent of two spaces and falls back to "[]" if serializing throws.
		try {
			return array.toString(2);
		} catch (final Exception ignore) {
			return "[]";
		}
	}

	@Override
	public synchronized @Nullable String getString(final int index, final @Nullable String fallback)
	{
		return JsonUtils.toStringOr(valueAt(index), fallback);
	}

	@Override
	public synchronized int length()
	{
		return array.length();
	}

	@Override
	public synchronized @Nullable Double getDouble(final int index, final @Nullable Double fallback)
	{
		return JsonUtils.toDouble(valueAt(index), fallback);
	}

	@Override
	public synchronized @Nullable JsonObject getJsonObject(final int index, final boolean createIfNotFound)
	{
		return JsonUtils.toJsonObject(valueAt(index), createIfNotFound);
	}

	@Override
	public synchronized boolean addJsonObject(final @Nullable JsonObject value, final boolean isUnique)
	{
		return addValue(value, isUnique);
	}

	@Override
	public synchronized @Nullable JSONArray getArray()
	{
		return array;
	}

	@Override
	public synchronized @Nullable String toString()
	{
		final String data = array.toString();

		if (data == null) {
			return "[]";
		}

		return data;
	}

	@Override
	public synchronized boolean addString(final @Nullable String value, final boolean isUnique)
	{
		return addValue(value, isUnique);
	}
}
