/*
 * Parses one settings document through SdkConfig.fromJson and checks unit conversion, defaults for
 * absent keys and the dropping of malformed entries. It then checks that toJson round-trips. The
 * parsed ConfigSet is read through its section getters, then serialised, reparsed and compared. An
 * empty document is also compared with createDefault.
 */
package com.kochava.tracker.settings;

import static org.junit.Assert.*;

import android.net.Uri;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.tracker.consent.ConsentConfig;
import com.kochava.tracker.payload.internal.SessionEvent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkConfigTest
{
	@Test
	public void readsDefaultsAndUnitsAndRoundTrips()
	{
		final ConfigSet config = SdkConfig.fromJson(JsonObjectImpl.parse("{"
			+ "\"attribution\":{\"wait\":2.5},\"sessions\":{\"enabled\":false},"
			+ "\"deeplinks\":{\"timeout_maximum\":\"12\",\"deferred_prefetch\":{\"match\":true}},"
			+ "\"install_referrer\":{\"retries\":3},\"config\":{\"init_token\":\"tok\"},"
			+ "\"networking\":{\"urls\":{\"init\":\"https://h.test/init\",\"session\":\"https://h.test/s\"},"
			+ "\"retry_waterfall\":[0.5,\"x\"]},"
			+ "\"privacy\":{\"profiles\":[{\"name\":\"_gdpr\",\"payloads\":[\"install\",\"nope\"]},3],"
			+ "\"deny_datapoints\":[\"adid\"],\"intelligent_consent\":{\"gdpr_applies\":true}}}"));

		// Seconds become milliseconds, so a wait of 2.5 reads as 2 500 ms; keys left out, such as
		// the session window, fall back to defaults.
		assertEquals(2500L, config.getAttribution().getWaitMillis());
		assertTrue(config.getAttribution().isEnabled());
		assertFalse(config.getSessions().isEnabled());
		assertEquals(600_000L, config.getSessions().getWindowMillis());
		assertEquals(250L, config.getDeeplinks().getTimeoutMinimumMillis());
		// The string "12" is read as a number of seconds, giving 12 000 ms.
		assertEquals(12_000L, config.getDeeplinks().getTimeoutMaximumMillis());
		assertTrue(config.getDeeplinks().getDeferredPrefetch().isMatch());
		assertEquals(3, config.getInstallReferrer().getRetries());
		assertEquals(10_000L, config.getInstallReferrer().getTimeoutMillis());
		assertEquals(10_000L, config.getInstantApps().getDeeplinkWaitMillis());
		assertEquals(14_400_000L, config.getInitConfig().getStalenessMillis());
		assertEquals("tok", config.getInitConfig().getInitToken());
		assertFalse(config.getGeneral().isSdkDisabled());

		final UrlSet urls = config.getNetworking().getUrlSet();
		assertEquals(Uri.parse("https://h.test/init"), urls.getInitUrl());
		// An absent URL reads as Uri.EMPTY, and the single "session" URL fills the session-end
		// URL.
		assertEquals(Uri.EMPTY, urls.getInstallUrl());
		assertEquals(Uri.parse("https://h.test/s"), urls.getSessionEndUrl());
		// The non-numeric "x" is dropped from the waterfall, leaving 0.5 s as 500 ms.
		assertArrayEquals(new long[]{500L}, config.getNetworking().getRetryWaterfallMillis());
		assertEquals(10_000L, config.getNetworking().getTrackingWaitMillis());

		final PrivacyPolicy privacy = config.getPrivacy();
		// The bare 3 in profiles is skipped, and the unknown payload name "nope" is dropped from
		// the profile's targets.
		assertEquals(1, privacy.getProfiles().size());
		final ConsentConfig profile = privacy.getProfiles().get(0);
		assertEquals("_gdpr", profile.getName());
		assertEquals(Collections.singletonList(SessionEvent.Install), profile.getTargets());
		assertEquals(Collections.singletonList("adid"), privacy.getDenyDatapoints());
		assertTrue(privacy.getIntelligentConsent().isGdprApplies());
		// gdpr_applies does not turn on gdpr_enabled, which keeps its default.
		assertFalse(privacy.getIntelligentConsent().isGdprEnabled());

		final JsonObject json = config.toJson();
		assertEquals(json, SdkConfig.fromJson(json).toJson());
		// toJson writes times back in seconds, so the wait is 2.5 again.
		assertEquals(2.5, json.getObject("attribution", false).getDouble("wait", null), 0);
		assertEquals(SdkConfig.createDefault().toJson(), SdkConfig.fromJson(JsonObjectImpl.empty()).toJson());
		// The default waterfall is 7 s, 30 s, 5 min and 30 min.
		assertArrayEquals(new long[]{7_000L, 30_000L, 300_000L, 1_800_000L},
			SdkConfig.createDefault().getNetworking().getRetryWaterfallMillis());
	}
}
