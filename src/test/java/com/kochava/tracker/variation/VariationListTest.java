/*
 * Checks that VariationList picks, for a day given as a yyyymmdd number, the variation with the
 * latest start_ymd on or before that day, and null when none has started.
 */
package com.kochava.tracker.variation;

import static org.junit.Assert.*;

import com.kochava.core.json.JsonObjectImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VariationListTest
{
	@Test
	public void picksTheLatestVariationStartedByTheInstallDay()
	{
		// The bare 1 is skipped, the empty URL is dropped and an entry without urls still counts
		// as a variation.
		final VariationProvider list = VariationList.fromFields(JsonObjectImpl.parse("{\"variations\":["
			+ "{\"start_ymd\":\"20240101\",\"urls\":[\"https://a.test/x\",\"\"]},1,"
			+ "{\"start_ymd\":\"20240201\",\"urls\":[\"https://b.test\"]},"
			+ "{\"start_ymd\":\"20240301\"}]}"));

		assertNull(list.getVariation(20231231));
		final Variation first = list.getVariation(20240131);
		assertEquals(20240101, first.getStartDay());
		assertEquals(1, first.getUrls().length);
		assertEquals("a.test", first.getUrls()[0].getHost());
		assertEquals(20240201, list.getVariation(20240201).getStartDay());
		// Start days are inclusive, and a day past every start takes the last variation.
		assertEquals(20240301, list.getVariation(20250101).getStartDay());
		assertNull(VariationList.empty().getVariation(20240101));
	}
}
