/*
 * Checks how a consent profile is built from JSON fields: the name, sleep flag, payload targets
 * and keys are read. Converting back with toFields and parsing again gives an equal config with
 * the same hash code.
 */
package com.kochava.tracker.consent;

import static org.junit.Assert.*;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.tracker.payload.internal.SessionEvent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConsentSettingsTest
{
	@Test
	public void roundTripsAndDropsUnknownPayloadNames()
	{
		final JsonObject fields = JsonObjectImpl.parse("{\"name\":\"_gdpr\",\"sleep\":true,"
			+ "\"payloads\":[\"install\",\"bogus\",7,\"session_end\"],\"keys\":[\"adid\",\"adid\"]}");
		final ConsentConfig config = ConsentSettings.fromFields(fields);

		assertEquals("_gdpr", config.getName());
		assertTrue(config.isSleep());
		// Unknown names and non-string entries in payloads are dropped, leaving Install and
		// SessionEnd in order, while keys keep their duplicate.
		assertEquals(Arrays.asList(SessionEvent.Install, SessionEvent.SessionEnd), config.getTargets());
		assertEquals(Arrays.asList("adid", "adid"), config.getKeys());
		assertEquals(config, ConsentSettings.fromFields(config.toFields()));
		assertEquals(config.hashCode(), ConsentSettings.fromFields(config.toFields()).hashCode());

		// Empty fields give an empty name and no targets, so this config is unequal to the parsed
		// one.
		final ConsentConfig empty = ConsentSettings.fromFields(JsonObjectImpl.empty());
		assertEquals("", empty.getName());
		assertEquals(Collections.emptyList(), empty.getTargets());
		assertNotEquals(config, empty);
	}
}
