package com.kochava.core.util.internal;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonArray;
import com.kochava.core.json.JsonArrayImpl;
import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Conversions between org.json values and the core.json wrappers, and typed reads with fallbacks.
 */
public final class JsonUtils
{
	private JsonUtils()
	{
	}

	/**
	 * Wraps org.json objects and arrays; any other value, including JSONObject.NULL, is returned
	 * as is.
	 */
	public static @Nullable Object fromJson(final @Nullable Object value)
	{
		if (value instanceof JSONObject) {
			return JsonObjectImpl.wrap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return JsonArrayImpl.wrap((JSONArray) value);
		}
		return value;
	}

	/**
	 * Unwraps the core.json wrappers into org.json values; null becomes JSONObject.NULL.
	 */
	public static @NonNull Object toJson(final @Nullable Object value)
	{
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof JsonObject) {
			return ((JsonObject) value).getJsonObject();
		}
		if (value instanceof JsonArray) {
			return ((JsonArray) value).getArray();
		}
		// Recurses on the inner value, so a JsonValue holding an object or array unwraps fully.
		if (value instanceof JsonValue) {
			return toJson(((JsonValue) value).getValue());
		}
		return value;
	}

	/**
	 * Null-safe equality. Numbers compare by value, because an int may come back as a long after
	 * an org.json round trip.
	 */
	public static boolean equal(final @Nullable Object a, final @Nullable Object b)
	{
		if (a instanceof Number && b instanceof Number) {
			final Number x = (Number) a;
			final Number y = (Number) b;
			// Example: Integer 5 and Long 5 are equal. Integer 5 and Double 5.0 are compared as
			// doubles, and are also equal.
			if (isIntegral(x) && isIntegral(y)) {
				return x.longValue() == y.longValue();
			}
			// Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0. Other Number
			// types, such as BigDecimal, are compared as doubles and can lose precision.
			return Double.compare(x.doubleValue(), y.doubleValue()) == 0;
		}
		return Objects.equals(a, b);
	}

	private static boolean isIntegral(final @NonNull Number value)
	{
		return value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
	}

	public static @Nullable String toStringOr(final @Nullable Object value, final @Nullable String fallback)
	{
		// JSONObject.NULL counts as missing.
		if (value == null || value == JSONObject.NULL) {
			return fallback;
		}
		if (value instanceof String) {
			return (String) value;
		}
		// Other values give their toString: 5 gives "5", true gives "true".
		return value.toString();
	}

	public static @Nullable Double toDouble(final @Nullable Object value, final @Nullable Double fallback)
	{
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof String) {
			try {
				// parseDouble trims whitespace and also accepts forms such as "1e3", "NaN" and
				// "Infinity".
				return Double.parseDouble((String) value);
			} catch (final NumberFormatException ignore) {
				return fallback;
			}
		}
		return fallback;
	}

	public static @Nullable Long toLong(final @Nullable Object value, final @Nullable Long fallback)
	{
		if (value instanceof Number) {
			// Truncates toward zero: 2.9 gives 2. A double out of range clamps to Long.MIN_VALUE
			// or Long.MAX_VALUE.
			return ((Number) value).longValue();
		}
		// Strings go through a double: "2.9" gives 2, "1e3" gives 1000 and "NaN" gives 0.
		// Precision above 2^53 is lost, so "9007199254740993" gives 9007199254740992.
		final Double parsed = value instanceof String ? toDouble(value, null) : null;
		return parsed != null ? Long.valueOf(parsed.longValue()) : fallback;
	}

	public static @Nullable Integer toInteger(final @Nullable Object value, final @Nullable Integer fallback)
	{
		if (value instanceof Number) {
			// intValue of a Long keeps only the low 32 bits: 4294967297 gives 1. A double clamps:
			// 3e9 gives 2147483647.
			return ((Number) value).intValue();
		}
		final Double parsed = value instanceof String ? toDouble(value, null) : null;
		// The double clamps to the int range: "3000000000" gives 2147483647.
		return parsed != null ? Integer.valueOf(parsed.intValue()) : fallback;
	}

	public static @Nullable Boolean toBoolean(final @Nullable Object value, final @Nullable Boolean fallback)
	{
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Only the exact lowercase strings count: "TRUE" or "1" give the fallback.
		if ("true".equals(value) || "false".equals(value)) {
			return Boolean.valueOf((String) value);
		}
		return fallback;
	}

	/**
	 * Returns the value as a JsonObject, or an empty one (createIfNotFound) or null when it is
	 * not an object.
	 */
	public static @Nullable JsonObject toJsonObject(final @Nullable Object value, final boolean createIfNotFound)
	{
		if (value instanceof JsonObject) {
			// The same object is returned, so changes to it reach the caller's value.
			return (JsonObject) value;
		}
		if (value instanceof JSONObject) {
			return JsonObjectImpl.wrap((JSONObject) value);
		}
		// With createIfNotFound each call makes a new empty object.
		return createIfNotFound ? JsonObjectImpl.empty() : null;
	}

	/**
	 * Returns the value as a JsonArray, or an empty one (createIfNotFound) or null when it is not
	 * an array.
	 */
	public static @Nullable JsonArray toJsonArray(final @Nullable Object value, final boolean createIfNotFound)
	{
		if (value instanceof JsonArray) {
			return (JsonArray) value;
		}
		if (value instanceof JSONArray) {
			return JsonArrayImpl.wrap((JSONArray) value);
		}
		return createIfNotFound ? JsonArrayImpl.empty() : null;
	}

	/**
	 * Returns the string entries of the array; other entries are skipped.
	 */
	public static @NonNull String[] toStrings(final @Nullable JsonArray array)
	{
		final List<String> result = new ArrayList<>();
		final JSONArray values = array != null ? array.getArray() : null;
		// A null array, or one with no backing array, gives an empty result.
		for (int i = 0; values != null && i < values.length(); i++) {
			final Object value = values.opt(i);
			// Entries are skipped, not converted: [1, "a"] gives ["a"].
			if (value instanceof String) {
				result.add((String) value);
			}
		}
		return result.toArray(new String[0]);
	}

	public static @NonNull JsonArray toJsonArray(final @NonNull String[] values)
	{
		final JsonArray array = JsonArrayImpl.empty();
		for (final String value : values) {
			array.addString(value, false);
		}
		return array;
	}

	/**
	 * Parses the string entries of the array, skipping the empty and invalid ones.
	 */
	public static @NonNull Uri[] toUris(final @Nullable JsonArray array)
	{
		final List<Uri> result = new ArrayList<>();
		for (final String value : toStrings(array)) {
			final Uri uri = ObjectUtil.optUri(value, null);
			if (uri != null) {
				result.add(uri);
			}
		}
		return result.toArray(new Uri[0]);
	}

	public static int parseInt(final @Nullable String value, final int fallback)
	{
		try {
			// parseInt throws NumberFormatException for null too, so null gives the fallback.
			// Nothing is trimmed: " 5" gives the fallback, and so does the overflowing
			// "2147483648".
			return Integer.parseInt(value);
		} catch (final NumberFormatException ignore) {
			return fallback;
		}
	}
}
