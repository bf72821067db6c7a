/*
 * Immutable holder for one JSON value of any kind, built by typed factories, by of() for arbitrary
 * objects, or by parse() for text. Type is never stored; getType, isValid, isNull, equals,
 * hashCode and toString all derive it on each call from the held value through JsonType.typeOf.
 */
package com.kochava.core.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.util.internal.JsonUtils;

import org.jetbrains.annotations.Contract;
import org.json.JSONObject;

public final class JsonValueImpl implements JsonValue
{
	/**
	 * JSON null is represented by org.json's own NULL sentinel, so values read from a JSONObject
	 * compare directly.
	 */
	@NonNull public static final Object NULL_VALUE = JSONObject.NULL;
	/**
	 * Unique identity marker for values of no supported kind; only reference comparison identifies
	 * it.
	 */
	@NonNull public static final Object INVALID_VALUE = new Object();

	@NonNull private final Object value;

	private JsonValueImpl(final @NonNull Object value)
	{
		// Guards the non-null invariant that getValue, toString and hashCode rely on; of() maps
		// null to NULL_VALUE before reaching here.
		if (value == null) {
			throw new IllegalArgumentException("Argument cannot be null");
		}

		this.value = value;
	}

	@Contract(value = "_ -> new", pure = true)
	public static @NonNull JsonValue ofBoolean(final boolean value)
	{
		return new JsonValueImpl(value);
	}

	@Contract(value = "_ -> new", pure = true)
	public static @NonNull JsonValue ofDouble(final double value)
	{
		return new JsonValueImpl(value);
	}

	@Contract(value = "_ -> new", pure = true)
	public static @NonNull JsonValue ofInt(final int value)
	{
		return new JsonValueImpl(value);
	}

	public static @NonNull JsonValue ofArray(final @NonNull JsonArray value)
	{
		return new JsonValueImpl(value);
	}

	@Contract(value = "_ -> new", pure = true)
	public static @NonNull JsonValue ofObject(final @NonNull JsonObject value)
	{
		return new JsonValueImpl(value);
	}

	@Contract(value = "_ -> new", pure = true)
	public static @NonNull JsonValue ofLong(final long value)
	{
		return new JsonValueImpl(value);
	}

	@Contract(value = " -> new", pure = true)
	public static @NonNull JsonValue ofNull()
	{
		return new JsonValueImpl(NULL_VALUE);
	}

	public static @NonNull JsonValue of(final @Nullable Object value)
	{
		final JsonType jsonType = JsonType.typeOf(value);

		// Both Java null and JSONObject.NULL become NULL_VALUE, and an unsupported type such as a
		// Short becomes INVALID_VALUE, so the held value is always one JsonType recognizes.
		if (value == null || jsonType == JsonType.Null) {
			return new JsonValueImpl(NULL_VALUE);
		}

		if (jsonType == JsonType.Invalid) {
			return new JsonValueImpl(INVALID_VALUE);
		}

		return new JsonValueImpl(value);
	}

	public static @NonNull JsonValue parse(final @NonNull String string)
	{
		// Tries an object first, then an array, and keeps the raw text otherwise: "{}" gives an
		// object, "[1]" gives an array, and "abc" gives a String value.
		final JsonObject jsonObject = JsonObjectImpl.parseOrNull(string, false);

		if (jsonObject != null) {
			return ofObject(jsonObject);
		}

		final JsonArray jsonArray = JsonArrayImpl.parse(string, false);

		if (jsonArray != null) {
			return ofArray(jsonArray);
		}

		return ofString(string);
	}

	@Contract(value = "_ -> new", pure = true)
	public static @NonNull JsonValue ofString(final @NonNull String value)
	{
		return new JsonValueImpl(value);
	}

	@Override
	public @NonNull JsonType getType()
	{
		return JsonType.typeOf(value);
	}

	@Override
	public boolean isValid()
	{
		// Null values count as valid; only the INVALID_VALUE sentinel or an unsupported class
		// fails.
		if (getType() != JsonType.Invalid) {
			return true;
		}
		return false;
	}

	@Override
	public @Nullable JsonObject asObject()
	{
		return JsonUtils.toJsonObject(value, true);
	}

	@Override
	public @NonNull Object getValue()
	{
		return value;
	}

	@Override
	public @Nullable JsonArray asArray()
	{
		return JsonUtils.toJsonArray(value, true);
	}

	@Override
	public @NonNull String asString()
	{
		// Falls back to an empty string when JsonUtils cannot produce text for the value.
		return JsonUtils.toStringOr(value, "");
	}

	@Override
	public boolean isNull()
	{
		if (getType() == JsonType.Null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(final @Nullable Object o)
	{
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final JsonValueImpl jsonValue = (JsonValueImpl) o;

		final JsonType jsonType = getType();

		// Values must have the same kind, so Int 1 and Long 1 are unequal.
		if (jsonType != jsonValue.getType()) {
			return false;
		}

		// All Null values are equal to one another, and so are all Invalid values, without
		// comparing content.
		if (jsonType == JsonType.Invalid || jsonType == JsonType.Null) {
			return true;
		}

		return JsonUtils.equal(value, jsonValue.value);
	}

	@Override
	public int hashCode()
	{
		final JsonType jsonType = getType();

		// Hashes the value text followed by the type name, giving for example "5Int" for ofInt(5)
		// and "invalidInvalid" for any invalid value, which keeps equal Null or Invalid values on
		// equal hashes.
		final String valueString = jsonType == JsonType.Invalid ? "invalid" : value.toString();
		final String typeString = jsonType.toString();

		return (valueString + typeString).hashCode();
	}

	@Override
	public @NonNull String toString()
	{
		final JsonType jsonType = getType();

		if (jsonType == JsonType.Invalid) {
			return "invalid";
		}

		return value.toString();
	}
}
