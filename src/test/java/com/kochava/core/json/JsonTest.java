/*
 * Tests the JSON wrapper types under Robolectric: lenient parsing, typed getters that coerce or
 * fall back to defaults, deep copies, diffs, equality, and wrapping a raw JSONObject so that
 * writes reach it.
 */
package com.kochava.core.json;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonTest
{
	@Test
	public void parsesAndReadsWithFallbacks()
	{
		// Bad input to parse gives an empty object. With their flag false, parseOrNull and the
		// array parse give null, whether they get an array where an object is expected or broken
		// text.
		assertEquals(0, JsonObjectImpl.parse("not json").length());
		assertNull(JsonObjectImpl.parseOrNull("[1]", false));
		assertNull(JsonArrayImpl.parse("{", false));

		final JsonObject o = JsonObjectImpl.parse("{\"i\":1,\"s\":\"2.5\",\"b\":\"true\",\"n\":null,\"o\":{\"a\":[1,\"x\"]}}");
		assertEquals(Integer.valueOf(1), o.getInteger("i", 0));
		assertEquals(2.5, o.getDouble("s", 0.0), 0);
		// The string "2.5" reads as the double 2.5 and as the long 2.
		assertEquals(Long.valueOf(2), o.getLong("s", 0L));
		assertEquals(true, o.getBoolean("b", false));
		// A JSON null reads as the default, while the number 1 reads as the string "1".
		assertEquals("f", o.getString("n", "f"));
		assertEquals("1", o.getString("i", "f"));
		// A value of the wrong type gives the default, here 7 for an object read as a long. With
		// the flag true, a missing or mistyped key gives an empty object or a null value instead
		// of null.
		assertEquals(Long.valueOf(7), o.getLong("o", 7L));
		assertNull(o.getObject("i", false));
		assertEquals(0, o.getObject("i", true).length());
		assertNull(o.getValue("missing", false));
		assertTrue(o.getValue("missing", true).isNull());

		final JsonArray a = o.getObject("o", false).getArray("a", false);
		assertEquals(1.0, a.getDouble(0, null), 0);
		// "x" is not a number, so getDouble returns its null default; index 5 lies past the end.
		assertNull(a.getDouble(1, null));
		assertEquals("x", a.getString(1, null));
		assertEquals("d", a.getString(5, "d"));
	}

	@Test
	public void writesCopiesDiffsAndCompares()
	{
		final JsonObject o = JsonObjectImpl.empty();
		assertFalse(o.putDouble("nan", Double.NaN));
		assertTrue(o.putLong("a", 1L));
		o.putObject("c", JsonObjectImpl.parse("{\"x\":1}"));

		final JsonObject copy = o.copy();
		copy.getObject("c", false).putInt("x", 2);
		copy.putString("d", "new");
		assertEquals(Integer.valueOf(1), o.getObject("c", false).getInteger("x", 0));
		// diff lists only what the copy changed or added; o still reading x as 1 shows that the
		// copy is deep.
		assertEquals(JsonObjectImpl.parse("{\"c\":{\"x\":2},\"d\":\"new\"}"), o.diff(copy));

		// An int and a long of the same value are equal, as they are after a round trip.
		assertEquals(JsonObjectImpl.parse("{\"a\":1,\"c\":{\"x\":1}}"), o);
		assertNotEquals(JsonObjectImpl.parse("{\"a\":1,\"c\":{\"x\":1},\"e\":0}"), o);
		assertTrue(o.valueEquals("a", 1));

		final JsonArray array = JsonArrayImpl.empty();
		array.addString("s", false);
		array.addString("s", false);
		// The flag true refuses a value already present; false lets duplicates in.
		assertFalse(array.addString("s", true));
		assertEquals(JsonArrayImpl.parse("[\"s\",\"s\"]", false), array);

		o.putAll(JsonObjectImpl.parse("{\"a\":2,\"n\":null}"));
		assertEquals(Integer.valueOf(2), o.getInteger("a", 0));
		o.removeAll();
		assertEquals(0, o.length());
	}

	@Test
	public void wrapsValues() throws Exception
	{
		final JSONObject raw = new JSONObject();
		final JsonObject wrapped = JsonObjectImpl.wrap(raw);
		wrapped.putValue("v", JsonValueImpl.ofObject(JsonObjectImpl.parse("{\"z\":true}")));
		assertTrue(raw.getJSONObject("v").getBoolean("z"));
		assertEquals(JsonType.JsonObject, wrapped.getValue("v", false).getType());

		assertEquals(JsonType.JsonArray, JsonValueImpl.parse("[1]").getType());
		assertEquals(JsonType.String, JsonValueImpl.parse("abc").getType());
		assertFalse(JsonValueImpl.of(new Object()).isValid());
		assertTrue(JsonValueImpl.of(JSONObject.NULL).isNull());
		assertNotEquals(JsonValueImpl.ofInt(1), JsonValueImpl.ofLong(1));
		assertEquals(JsonValueImpl.ofNull(), JsonValueImpl.of(null));
		assertEquals("{\"q\":1}", JsonValueImpl.parse("{\"q\":1}").asObject().toString());
	}
}
