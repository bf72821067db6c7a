/*
 * Classifies a runtime value into one of the JSON kinds the library handles. The checks come in a
 * fixed order: the two sentinels in JsonValueImpl, then exact class matches. Anything unmatched is
 * Invalid.
 */
package com.kochava.core.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum JsonType
{
	Invalid,
	Null,
	String,
	Boolean,
	Int,
	Long,
	Float,
	Double,
	JsonObject,
	JsonArray;

	public static @NonNull JsonType typeOf(final @Nullable Object value)
	{
		// Sentinels are checked by identity first; JSONObject.NULL has a class of its own and
		// would otherwise fall through to Invalid.
		if (value == null || value == JsonValueImpl.NULL_VALUE) {
			return Null;
		}

		if (value == JsonValueImpl.INVALID_VALUE) {
			return Invalid;
		}

		// Classes are compared exactly, not with instanceof, so a Short, a BigDecimal or any other
		// JsonObject implementation than JsonObjectImpl is Invalid.
		final Class<?> cls = value.getClass();

		if (cls == String.class) {
			return String;
		}

		if (cls == boolean.class || cls == Boolean.class) {
			return Boolean;
		}

		if (cls == int.class || cls == Integer.class) {
			return Int;
		}

		if (cls == long.class || cls == Long.class) {
			return Long;
		}

		if (cls == float.class || cls == Float.class) {
			return Float;
		}

		if (cls == double.class || cls == Double.class) {
			return Double;
		}

		if (cls == JsonObject.class || cls == JsonObjectImpl.class) {
			return JsonObject;
		}

		if (cls == JsonArray.class || cls == JsonArrayImpl.class) {
			return JsonArray;
		}

		return Invalid;
	}
}
