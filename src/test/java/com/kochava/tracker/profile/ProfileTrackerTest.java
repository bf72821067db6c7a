/*
 * Checks that a profile loaded from the app's storage hands out its stores, fills first-run values
 * and reads back on a later load what an earlier profile wrote. Every profile comes from load,
 * which builds a new ProfileApi on the same Robolectric application and shared task manager and
 * blocks until loading finishes. Because of that, a second load within one test sees the first
 * profile's writes. Queue behaviour is checked through a change listener and by draining a
 * reloaded queue.
 */
package com.kochava.tracker.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.kochava.core.collection.queue.internal.QueueChangedAction;
import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.task.manager.internal.TaskManager;
import com.kochava.core.task.manager.internal.TaskManagerImpl;
import com.kochava.tracker.consent.ConsentState;
import com.kochava.tracker.data.internal.ProfileData;
import com.kochava.tracker.payload.internal.DataQueue;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.session.internal.SessionRecord;
import com.kochava.tracker.settings.SdkConfig;
import com.kochava.tracker.status.internal.SessionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileTrackerTest
{
    /**
     * One task manager serves every profile this test instance creates.
     */
    private final TaskManager taskManager = TaskManagerImpl.build();

    private ProfileApi load(final long startMillis) throws InterruptedException
    {
        final ProfileApi profile = ProfileTracker.create(RuntimeEnvironment.getApplication(), taskManager, startMillis);
        assertFalse(profile.isLoaded());
        // Two loadAsync calls share a latch of two, so the helper returns only once both callbacks
        // ran, including the one requested while the first load was already under way.
        final CountDownLatch loaded = new CountDownLatch(2);
        profile.loadAsync(loaded::countDown);
        profile.loadAsync(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        assertTrue(profile.isLoaded());
        return profile;
    }

    @Test
    public void loadedProfileGivesStoresWhoseValuesAndDefaultsPersist() throws Exception
    {
        final ProfileApi first = load(1_000L);
        for (final Object part : new Object[] {first.getEventsQueue(), first.getIdentityLinkQueue(), first.getSessionQueue(),
                first.getClicksQueue(), first.getUpdatesQueue(), first.getTokenQueue(), first.getConsentStore(),
                first.getConsentAnswer(), first.getIdentityTracker(), first.getSettingsTracker(), first.getInstallTracker(),
                first.getSessionTracker(), first.getEngagement()}) {
            assertNotNull(part);
        }
        final IdentityState identity = first.getIdentityTracker();
        final String deviceId = identity.getDeviceId();
        assertNotNull(deviceId);
        assertNotEquals(deviceId, identity.getInstallId());
        // Install time comes from the start time the first load was given; the reload at 2 000 ms
        // below still reports 1 000 ms because the stored value is kept.
        assertEquals(1_000L, identity.getInstallTime());
        assertTrue(first.getSessionTracker().isFirstLaunch());
        assertEquals(SessionStatus.Active, first.getSessionTracker().getStatus());
        // Settings stay not ready until a policy is set; setting the default one below makes the
        // reload report ready.
        assertFalse(first.getSettingsTracker().isReady());
        assertFalse(first.getSessionTracker().getSession().hasResponse());

        identity.setAppGuid("guid");
        first.getSettingsTracker().setPolicy(SdkConfig.createDefault());
        first.getSettingsTracker().setRotationUrlIndex(2);
        first.getInstallTracker().setRunCount(3);
        // The same link object, holding key=value, is reused as engagement data and as the session
        // payload, so each store's reload is checked against that one value.
        final JsonObject link = first.getInstallTracker().getIdentityLink();
        link.putString("key", "value");
        first.getInstallTracker().setIdentityLink(link);
        first.getConsentAnswer().setConsentState(ConsentState.GRANTED);
        first.getConsentStore().setToken("token");
        first.getConsentStore().setTimestamp(5L);
        first.getEngagement().setExtendedData(link);
        // SessionRecord.build with true reads back on reload as both hasResponse and isNewInstall.
        first.getSessionTracker().setSession(SessionRecord.build(link, true));

        final ProfileApi second = load(2_000L);
        final IdentityState reloaded = second.getIdentityTracker();
        assertEquals(deviceId, reloaded.getDeviceId());
        assertEquals(identity.getDeviceIdSalt(), reloaded.getDeviceIdSalt());
        assertEquals(1_000L, reloaded.getInstallTime());
        assertFalse(second.getSessionTracker().isFirstLaunch());
        assertEquals("guid", reloaded.getAppGuid());
        assertTrue(second.getSettingsTracker().isReady());
        assertEquals(2, second.getSettingsTracker().getRotationUrlIndex());
        assertEquals(3, second.getInstallTracker().getRunCount());
        assertEquals("value", second.getInstallTracker().getIdentityLink().getString("key", null));
        assertEquals(ConsentState.GRANTED, second.getConsentAnswer().getConsentState());
        assertTrue(second.getConsentStore().isGranted());
        // The consent store's id carries over between loads rather than being drawn anew.
        assertEquals(first.getConsentStore().getId(), second.getConsentStore().getId());
        assertEquals("value", second.getEngagement().getExtendedData().getString("key", null));
        final SessionRecord record = second.getSessionTracker().getSession();
        assertTrue(record.hasResponse() && record.isNewInstall());
        assertEquals("value", record.getPayload().getString("key", null));

        // An opted-out profile starts no session.
        reloaded.setOptedOut(true);
        // Paused is written on the second profile, and the third load reads it back instead of the
        // Active the first launch reported.
        second.getSessionTracker().setStatus(SessionStatus.Paused);
        assertEquals(SessionStatus.Paused, load(3_000L).getSessionTracker().getStatus());
    }

    @Test
    public void queueKeepsCapacitySurvivesReloadAndTellsListeners() throws Exception
    {
        // The listener is attached to the first profile's click queue, so the counts cover only
        // its changes.
        final DataQueue clicks = load(1_000L).getClicksQueue();
        final List<QueueChangedAction> actions = new ArrayList<>();
        clicks.addChangedListener((queue, action) -> actions.add(action));
        // i runs from 0 to 100, adding 101 clicks whose URLs end in their index.
        for (int i = 0; i <= 100; i++) {
            clicks.add(ProfileData.build(SessionEvent.Click, 1_000L, 7L, i, Uri.parse("http://localhost/" + i), JsonObjectImpl.empty()));
        }
        clicks.remove();
        // Trace: 101 Add actions, one Remove when the 101st add pushes out click 0, and one for
        // the explicit remove of click 1, which is the last action; the queue holds at most 100.
        assertEquals(101, Collections.frequency(actions, QueueChangedAction.Add));
        assertEquals(2, Collections.frequency(actions, QueueChangedAction.Remove));
        assertEquals(QueueChangedAction.Remove, actions.get(actions.size() - 1));

        final ProfileApi second = load(2_000L);
        // The events queue stays empty, since clicks are stored apart from the other queues.
        assertNull(second.getEventsQueue().peek());
        final DataQueue reloaded = second.getClicksQueue();
        final ProfileData head = reloaded.peek();
        assertEquals(SessionEvent.Click, head.getEvent());
        // Click 0 was pushed out and click 1 removed, so the reloaded head is click 2.
        assertEquals("http://localhost/2", String.valueOf(head.getUrl()));
        int length = 0;
        for (; reloaded.peek() != null; length++) {
            reloaded.remove();
        }
        // 100 kept minus 1 removed leaves 99 after the reload.
        assertEquals(99, length);
    }
}
