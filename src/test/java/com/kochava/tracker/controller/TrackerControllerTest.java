package com.kochava.tracker.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.task.manager.internal.TaskManagerImpl;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.profile.ProfileApi;
import com.kochava.tracker.profile.ProfileTracker;
import com.kochava.tracker.settings.SdkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tracking.server.TrackingServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerControllerTest
{
    /**
     * The application context comes from Robolectric, so the controller and the profile() reader
     * below both use it and see the same profile storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private TrackingServer server;

    @Before
    public void setUp() throws Exception
    {
        server = new TrackingServer();
        // Sends init to the test server; the URLs for the other payloads come from its init
        // answer.
        System.setProperty(SessionEvent.INIT_URLS_PROPERTY, server.getUrl("init"));
    }

    @After
    public void tearDown()
    {
        server.stop();
        // System properties are JVM-wide; clearing this keeps the server URL from reaching later
        // test classes.
        System.clearProperty(SessionEvent.INIT_URLS_PROPERTY);
    }

    /**
     * Builds and starts a controller with its own task manager. The guid fills two arguments and
     * ends up as app_guid in each body, which sent() filters on.
     */
    static ControllerContract start(final Context context, final SessionState state, final String guid)
    {
        final ControllerContract controller = TrackerController.create(ControllerConfigImpl.build(System.currentTimeMillis(), 0L,
                context, guid, null, guid, TaskManagerImpl.build(), null, "", "agent", false, "", state, null));
        controller.start();
        return controller;
    }

    /**
     * The requests carrying the app GUID: controllers of earlier tests live on and may send here.
     */
    static List<TrackingServer.Request> sent(final TrackingServer server, final String guid)
    {
        final List<TrackingServer.Request> sent = new ArrayList<>();
        for (final TrackingServer.Request request : server.getRequests()) {
            if (guid.equals(request.body.optString("app_guid"))) {
                sent.add(request);
            }
        }
        return sent;
    }

    /**
     * Paths come back in the order the server received them, so list positions give the send
     * order.
     */
    private List<String> paths(final String guid)
    {
        final List<String> paths = new ArrayList<>();
        for (final TrackingServer.Request request : sent(server, guid)) {
            paths.add(request.path);
        }
        return paths;
    }

    /**
     * Loads a second profile over the same storage and blocks up to 5 s; the test fails if the
     * load never calls back.
     */
    static ProfileApi profile(final Context context) throws InterruptedException
    {
        final ProfileApi profile = ProfileTracker.create(context, TaskManagerImpl.build(), 0L);
        final CountDownLatch loaded = new CountDownLatch(1);
        profile.loadAsync(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        return profile;
    }

    /**
     * Started with the config the app's entry builds: init, a failed install retried on the waterfall, then
     * the session, each carrying the GUID and the profile's device id, to the URLs init gave, with
     * the denied data point left out and no GDPR data point where GDPR does not apply.
     */
    @Test
    public void appStartSendsTheChain() throws Exception
    {
        // A waterfall of 0.05 s gives a 50 ms retry, so the failed install is resent quickly.
        // Denying user_agent strips it from every payload except init, as the loop below checks.
        server.setSettings(new JSONObject("{networking:{retry_waterfall:[0.05]},privacy:{deny_datapoints:['user_agent']}}"));
        // Only the first install is refused, which is why install appears exactly twice.
        server.failNext("install", 1);

        start(context, SessionState.build(), "app");

        assertTrue(server.await("session_begin", 1, 10_000));
        // Only the first four requests are checked; more may follow after session_begin.
        assertEquals(List.of("init", "install", "install", "session_begin"), paths("app").subList(0, 4));
        final String deviceId = profile(context).getIdentityTracker().getDeviceId();
        final List<TrackingServer.Request> requests = sent(server, "app");
        assertTrue(requests.get(0).body.has("user_agent"));
        for (final TrackingServer.Request request : requests) {
            assertEquals(deviceId, request.body.getString("device_id"));
            assertEquals(request.path.equals("init"), request.body.has("user_agent"));
            assertFalse(request.body.has("gdpr"));
        }
    }

    /**
     * A second start on the same storage asks no fresh init and sends no second install; a
     * changed app limit ad tracking goes out as an update. A stale init answer is asked again.
     */
    @Test
    public void secondStartKeepsInitAndInstall() throws Exception
    {
        // A staleness of 3600 keeps the stored init answer fresh through the second start.
        server.setSettings(new JSONObject("{config:{staleness:3600}}"));
        start(context, SessionState.build(), "second");
        assertTrue(server.await("session_begin", 1, 10_000));

        final SessionState state = SessionState.build();
        // This differs from the stored value, which is what triggers the update payload.
        state.setAppLimitAdTracking(true);
        start(context, state, "second");

        assertTrue(server.await("update", 1, 10_000));
        final List<String> paths = paths("second");
        // init and install must come from the first start and nowhere else; each of these three
        // paths is sent once.
        assertEquals(List.of("init", "install"), List.of(paths.get(0), paths.get(1)));
        assertEquals(paths.indexOf("init"), paths.lastIndexOf("init"));
        assertEquals(paths.indexOf("install"), paths.lastIndexOf("install"));
        assertEquals(paths.indexOf("update"), paths.lastIndexOf("update"));
        assertTrue(sent(server, "second").get(paths.indexOf("update")).body.getBoolean("app_limit_ad_tracking"));

        // Setting staleness 0 on the stored policy makes the saved init answer stale, so the third
        // start has to ask again.
        profile(context).getSettingsTracker().setPolicy(SdkConfig.fromJson(JsonObjectImpl.parse("{\"config\":{\"staleness\":0}}")));
        start(context, SessionState.build(), "second");
        // The count is total, so 2 means one init from the first start and one from this start.
        assertTrue(server.await("init", 2, 10_000));
        assertEquals(2, paths("second").stream().filter("init"::equals).count());
    }

    /**
     * The init URL keeps its stored pick for the day and rotates to the next configured URL on a
     * later day.
     */
    @Test
    public void initUrlRotatesDaily()
    {
        // Replaces the URL set in setUp; tearDown still clears the property.
        System.setProperty(SessionEvent.INIT_URLS_PROPERTY, "http://a.test/init,http://b.test/init");
        // Init is a static constant, so the rotation state set here stays on it for later tests in
        // the JVM.
        final SessionEvent init = SessionEvent.Init;
        // With no stored pick, the first URL in the list is chosen and today's date is recorded
        // with it.
        init.loadRotation("", 0, 0);
        assertEquals("http://a.test/init", init.getRotationUrl());
        final int today = init.getRotationUrlDate();
        init.loadRotation("http://a.test/init", today, 0);
        assertEquals("http://a.test/init", init.getRotationUrl());
        // A pick stored a day earlier moves on to the next URL, index 1.
        init.loadRotation("http://a.test/init", today - 1, 0);
        assertEquals("http://b.test/init", init.getRotationUrl());
        assertEquals(1, init.getRotationUrlIndex());
    }

    /**
     * The application's activities drive the session: leaving the last one ends it.
     */
    @Test
    public void leavingTheAppEndsTheSession() throws Exception
    {
        start(context, SessionState.build(), "life");
        assertTrue(server.await("session_begin", 1, 10_000));

        // setup() resumes the activity, and pause().stop() then leaves no started activity, which
        // ends the session.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();

        assertTrue(server.await("session_end", 1, 10_000));
        assertTrue(paths("life").contains("session_end"));
    }

    /**
     * Coming back and leaving again while session_end is still being sent restarts the session job;
     * each queued payload still goes out once and the queue ends empty.
     */
    @Test
    public void leavingAgainWhileSendingSendsEachPayloadOnce() throws Exception
    {
        // A 2 s delay keeps session_end in flight while the activity comes back and leaves again.
        server.setDelay("session_end", 2_000);
        start(context, SessionState.build(), "again");
        assertTrue(server.await("session_begin", 1, 10_000));

        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        // 500 ms plus 200 ms falls well inside the 2 s delay.
        Thread.sleep(500);
        final ActivityController<Activity> back = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(200);
        back.pause().stop();

        // 7 s outlasts both delayed session_end answers.
        Thread.sleep(7_000);
        // There are two begins, one from the first start and one from the return, each matched by
        // one end.
        assertEquals(2, paths("again").stream().filter("session_begin"::equals).count());
        assertEquals(2, paths("again").stream().filter("session_end"::equals).count());
        // A null head means every queued session payload was removed after sending.
        assertNull(profile(context).getSessionQueue().peek());
    }
}
