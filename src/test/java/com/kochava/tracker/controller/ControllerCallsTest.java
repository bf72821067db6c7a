/*
 * Robolectric integration tests that start a tracker controller against a local tracking server
 * and check what it sends. Each test uses a fresh guid, so sent can pick this run's requests out
 * of what the server recorded. The init URL is pointed at the server through a system property
 * before any start. Server settings shape the init answer, and the tests then check deeplink
 * answers, attribution, consent blocking, id overrides and reinstall handling by polling the
 * server or a queue with timeouts.
 */
package com.kochava.tracker.controller;

import static com.kochava.tracker.controller.TrackerControllerTest.profile;
import static com.kochava.tracker.controller.TrackerControllerTest.sent;
import static com.kochava.tracker.controller.TrackerControllerTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.task.manager.internal.TaskManagerImpl;
import com.kochava.tracker.attribution.AttributionResponse;
import com.kochava.tracker.consent.ConsentState;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.profile.ProfileApi;
import com.kochava.tracker.session.internal.SessionRecord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tracking.server.TrackingServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerCallsTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The nanosecond suffix gives each test instance its own guid, so requests left by other tests
     * are not counted.
     */
    private final String guid = "calls" + System.nanoTime();
    private TrackingServer server;

    @Before
    public void setUp() throws Exception
    {
        server = new TrackingServer();
        // Set before any controller starts so that its init request goes to the local server;
        // tearDown stops that server after each test.
        System.setProperty(SessionEvent.INIT_URLS_PROPERTY, server.getUrl("init"));
    }

    @After
    public void tearDown()
    {
        server.stop();
    }

    /**
     * Sets the server's settings and starts a controller. It then waits up to 200 times 50 ms, 10
     * s, for one more session_begin than before, so callers continue only after the session has
     * begun.
     */
    private ControllerContract started(final String settings, final SessionState state) throws Exception
    {
        server.setSettings(new JSONObject(settings));
        final int sessions = sessions();
        final ControllerContract controller = start(context, state, guid);
        for (int i = 0; i < 200 && sessions() == sessions; i++) {
            Thread.sleep(50);
        }
        return controller;
    }

    /**
     * Counts the session_begin requests sent under this guid.
     */
    private int sessions()
    {
        int sessions = 0;
        for (final TrackingServer.Request request : sent(server, guid)) {
            sessions += request.path.equals("session_begin") ? 1 : 0;
        }
        return sessions;
    }

    /**
     * Asks for a deeplink with the given path and timeout and returns its destination, or null
     * when no answer comes within 10 s.
     */
    private static String deeplink(final ControllerContract controller, final String path, final long timeout) throws Exception
    {
        final BlockingQueue<String> result = new LinkedBlockingQueue<>();
        controller.processDeeplink(path, timeout, destination -> result.add(destination.getDestination()));
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void standardDeeplinkFromSmartlinkOrItsPath() throws Exception
    {
        final ControllerContract controller = started("{deeplinks:{timeout_minimum:0.2},networking:{retry_waterfall:[0.05]}}", SessionState.build());
        server.setSmartlink("promo", new JSONObject().put("deeplink", new JSONObject().put("destination", "app://promo"))
                .put("app_link", new JSONObject().put("click_url", server.getUrl("click") + "?id={device_id}")));

        // The smartlink named promo resolves to its destination, and the click URL it carries is
        // then requested with {device_id} replaced.
        assertEquals("app://promo", deeplink(controller, "promo", 5_000));
        assertTrue(server.await("click", 1, 10_000));
        assertFalse(server.getRequests().get(server.getRequests().size() - 1).query.contains("{device_id}"));
        server.failNext("smartlink", 1);
        // A failed smartlink lookup falls back to the path itself. So does a lookup slower than
        // the timeout: a server delay of 3000 ms against a timeout argument of 10.
        assertEquals("lost", deeplink(controller, "lost", 5_000));
        server.setDelay("smartlink", 3_000);
        assertEquals("slow", deeplink(controller, "slow", 10));
    }

    @Test
    public void deferredDeeplinkOnFirstLaunchOnly() throws Exception
    {
        final ControllerContract first = started("{}", SessionState.build());
        final JSONObject attribution = new JSONObject().put("deferred_deeplink", new JSONObject().put("destination", "app://deferred"));
        // The attribution for the device id sent in the first request holds a deferred deeplink,
        // which an empty path asks for.
        server.setAttribution(sent(server, guid).get(0).body.getString("device_id"), attribution);

        assertEquals("app://deferred", deeplink(first, "", 5_000));
        final BlockingQueue<AttributionResponse> answer = new LinkedBlockingQueue<>();
        first.requestAttribution(answer::add);
        assertEquals("app://deferred", answer.poll(10, TimeUnit.SECONDS).getRaw().getObject("deferred_deeplink", true).getString("destination", ""));

        // A second controller on the same guid is not a first launch, so its deferred deeplink
        // comes back empty.
        assertEquals("", deeplink(started("{}", SessionState.build()), "", 5_000));
    }

    @Test
    public void deferredDeeplinkFromPrefetch() throws Exception
    {
        final ControllerContract controller = started("{deeplinks:{deferred_prefetch:{match:true,deeplink:{destination:'app://pre'}}}}", SessionState.build());
        assertEquals("app://pre", deeplink(controller, "", 5_000));
        // The prefetched match answers the deeplink, so attribution is never requested from the
        // server.
        assertEquals(0, server.count("get_attribution"));
    }

    /**
     * An init answer that disables the SDK stops every further request; deeplinks fall back.
     */
    @Test
    public void disabledSdkSendsNothingAfterInitAndGivesThePath() throws Exception
    {
        server.setSettings(new JSONObject("{general:{sdk_disabled:true}}"));
        final ControllerContract controller = start(context, SessionState.build(), guid);
        assertTrue(server.await("init", 1, 10_000));
        assertEquals("path", deeplink(controller, "path", 5_000));
        assertEquals("", deeplink(controller, "", 5_000));
        // After 1.5 s the single recorded request is still init, so neither deeplink reached the
        // server.
        Thread.sleep(1_500);
        assertEquals(1, sent(server, guid).size());
    }

    @Test
    public void smartlinkDeniedByAPrivacyProfileGivesThePath() throws Exception
    {
        final ControllerContract controller = started("{privacy:{intelligent_consent:{gdpr_applies:true,gdpr_enabled:true},"
                + "profiles:[{name:'_gdpr',payloads:['smartlink']}]}}", SessionState.build());
        // The _gdpr profile lists smartlink among its payloads, and with GDPR applying and enabled
        // this blocks the lookup: the path comes back and no smartlink request is made.
        assertEquals("path", deeplink(controller, "path", 5_000));
        assertEquals(0, server.count("smartlink"));
    }

    @Test
    public void deferredDeeplinksOffGiveNothing() throws Exception
    {
        final ControllerContract controller = started("{deeplinks:{allow_deferred:false,deferred_prefetch:{match:true,deeplink:{destination:'app://pre'}}}}", SessionState.build());
        // allow_deferred false wins over a matching prefetch, so an empty path gets an empty
        // destination.
        assertEquals("", deeplink(controller, "", 5_000));
    }

    /**
     * Only init goes out until consent is granted; the install follows, then the update for the
     * app limit ad tracking set before the start.
     */
    @Test
    public void gdprBlocksUntilConsentIsGranted() throws Exception
    {
        server.setSettings(new JSONObject("{privacy:{intelligent_consent:{gdpr_applies:true,gdpr_enabled:true},profiles:[{name:'_gdpr',sleep:true}]}}"));
        final SessionState state = SessionState.build();
        state.setAppLimitAdTracking(true);
        start(context, state, guid);
        assertTrue(server.await("init", 1, 10_000));
        Thread.sleep(1_500);
        // With sleep set in the _gdpr profile and no consent answer yet, only init goes out during
        // 1.5 s.
        assertEquals(1, sent(server, guid).size());

        state.setConsentState(ConsentState.GRANTED);
        assertTrue(server.await("install", 1, 10_000));
        // The install, the second request, carries a gdpr block marked required with a time, and
        // the granted answer is stored in the profile.
        final JSONObject gdpr = sent(server, guid).get(1).body.getJSONObject("gdpr");
        assertTrue(gdpr.getBoolean("required") && gdpr.has("time"));
        assertEquals(ConsentState.GRANTED, profile(context).getConsentAnswer().getConsentState());
        assertTrue(server.await("update", 1, 10_000));
    }

    /**
     * While consent is declined, a session end and an attribution request wait; granting consent
     * sends the one and answers the other once.
     */
    @Test
    public void privacyBlockingHoldsQueuedPayloadsAndAttribution() throws Exception
    {
        final SessionState state = SessionState.build();
        state.setConsentState(ConsentState.GRANTED);
        final ControllerContract controller = started("{privacy:{intelligent_consent:{gdpr_applies:true,gdpr_enabled:true},"
                + "profiles:[{name:'_gdpr',sleep:true}]}}", state);
        server.setAttribution(sent(server, guid).get(0).body.getString("device_id"), new JSONObject().put("campaign", "c"));
        state.setConsentState(ConsentState.DECLINED);
        // Waits up to 100 times 50 ms for the declined answer to take effect before queuing work
        // behind it.
        for (int i = 0; i < 100 && !state.isPrivacyBlocking(); i++) {
            Thread.sleep(50);
        }
        final BlockingQueue<AttributionResponse> answers = new LinkedBlockingQueue<>();
        controller.requestAttribution(answers::add);
        // Pausing and stopping an activity ends the session, and its session_end must be held just
        // like the attribution request.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertNull(answers.poll(1_500, TimeUnit.MILLISECONDS));
        assertFalse(sent(server, guid).stream().anyMatch(r -> r.path.equals("session_end") || r.path.equals("get_attribution")));

        state.setConsentState(ConsentState.GRANTED);
        assertEquals("c", answers.poll(10, TimeUnit.SECONDS).getRaw().getString("campaign", ""));
        assertTrue(server.await("session_end", 1, 10_000));
        assertNull(answers.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void initAnswerOverridesTheIdsOfLaterPayloads() throws Exception
    {
        started("{general:{app_id_override:'forced-app',device_id_override:'forced-device'}}", SessionState.build());
        // Request 1 is the install, after init at index 0, and it carries the ids forced by the
        // init answer.
        final TrackingServer.Request install = sent(server, guid).get(1);
        assertEquals("install", install.path);
        assertEquals("forced-app", install.body.getString("app_id"));
        assertEquals("forced-device", install.body.getString("device_id"));
    }

    /**
     * A launch that follows a reinstall launch sends the install again, under the live app id, and
     * clears the attribution that deferred deeplinks read.
     */
    @Test
    public void launchAfterReinstallClearsTheAttribution() throws Exception
    {
        final ProfileApi profile = profile(context);
        // The profile is primed as a reinstall with a stored session holding a campaign response,
        // so the launch has something to clear.
        profile.getIdentityTracker().setReinstall(true);
        profile.getSessionTracker().setSession(SessionRecord.build(JsonObjectImpl.parse("{\"campaign\":\"c\"}"), false));
        TrackerController.create(ControllerConfigImpl.build(System.currentTimeMillis(), 0L, context, guid, "live", guid,
                TaskManagerImpl.build(), null, "", "agent", false, "", SessionState.build(), null)).start();
        assertTrue(server.await("install", 1, 10_000));
        assertFalse(profile(context).getSessionTracker().getSession().hasResponse());
        assertEquals("live", sent(server, guid).get(1).body.getString("app_id"));
    }

    /**
     * A reinstall with a live app id keeps the standard deeplink with that app id.
     */
    @Test
    public void reinstallDeeplinkIsStoredWithTheAppId() throws Exception
    {
        // This build differs from the previous test's only in the flag after "agent", here true.
        final ControllerContract controller = TrackerController.create(ControllerConfigImpl.build(System.currentTimeMillis(), 0L,
                context, guid, "live", guid, TaskManagerImpl.build(), null, "", "agent", true, "", SessionState.build(), null));
        controller.start();
        assertEquals("path", deeplink(controller, "path", 5_000));
        assertEquals("live", profile(context).getSessionTracker().getEvent().toStorage().getString("install_app_id", ""));
    }

    @Test
    public void appChangesAreSent() throws Exception
    {
        final SessionState state = SessionState.build();
        final ControllerContract controller = started("{}", state);

        state.setAppLimitAdTracking(true);
        // Each app change is sent: limit ad tracking as an update, and an identity link with two
        // entries as exactly two identityLink requests, with no third within 500 ms.
        assertTrue(server.await("update", 1, 10_000));
        state.getIdentityLink().set(JsonObjectImpl.parse("{\"a\":\"1\",\"b\":\"2\"}"));
        assertTrue(server.await("identityLink", 2, 10_000));
        assertFalse(server.await("identityLink", 3, 500));
        // Extended data handed to the controller is stored in the profile's engagement record,
        // where x reads back as 1.
        controller.onExtendedDataReceived(JsonObjectImpl.parse("{\"x\":1}"));
        assertEquals(1, (int) profile(context).getEngagement().getExtendedData().getInteger("x", 0));
    }
}
