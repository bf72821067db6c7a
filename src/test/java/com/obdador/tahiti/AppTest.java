/*
 * Drives MainApplication and MainActivity under Robolectric and plays the Dart side over the
 * Flutter binary messenger. It checks startup, native-ad factories, launch actions, the VPN
 * consent and unlock flow, the ad host adapter and the vad ad channel. start builds an activity
 * and records in dart what arrives on the launch and restart event channels; call and map let a
 * test invoke a channel method and read its reply. idle and drain advance the main looper and
 * background work so posted callbacks have run before assertions. coreState sets the core
 * service's state and binding, and that state sits in a static field shared across tests.
 */
package com.obdador.tahiti;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.kochava.tracker.payload.internal.SessionEvent;
import com.obdador.tahiti.coreservice.CoreService;
import com.qualatra.ad.CommonLibProxy;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lib.base.core.util.ThreadHelper;

import tracking.server.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * CH prefixes every channel name; LAUNCH and RESTART are the event channels start listens on,
     * and WARN is the toast expected for action 6.
     */
    static final String CH = "com.obdador.tahiti/", LAUNCH = CH + "core_service/state/event/launch/event",
            RESTART = CH + "core_service/operate/restart/event", WARN = "Please do not operate your phone until connected!";
    /** The app starts the tracker once a process: its first init URL is this local server. */
    static TrackingServer TRACKING;
    /**
     * Collects, per test, launch events as sent and each restart event as the string restart, plus
     * whatever a test's own handlers add.
     */
    final List<Object> dart = new ArrayList<>();
    ActivityController<MainActivity> ac;
    BinaryMessenger m;

    @BeforeClass
    public static void startTracking() throws IOException {
        // Created in @BeforeClass, so one server serves every test in the class and its requests
        // accumulate across them.
        TRACKING = new TrackingServer();
        System.setProperty(SessionEvent.INIT_URLS_PROPERTY, TRACKING.getUrl("init"));
    }

    /** Starts MainActivity with the action (none for -1), Dart listening on the launch and restart channels. */
    MainActivity start(int action) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (action >= 0) i.putExtra("key_extra_action", action);
        ac = Robolectric.buildActivity(MainActivity.class, i).setup();
        m = ac.get().getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // Listening starts after setup, so only events sent once the activity is built, when the
        // looper next idles, are seen.
        for (String ch : new String[]{LAUNCH, RESTART}) m.listen(ch, null, e -> dart.add(ch.equals(LAUNCH) ? e : "restart"));
        idle(0);
        return ac.get();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs what falls due; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void coreState(int state) {
        // The static state is read by every CoreService, and binding to the CoreService component
        // is answered with the binder of a fresh instance, so the app sees the service as bound.
        CoreService.state = state;
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), CoreService.class), new CoreService().onBind(null));
    }

    /** Dart calls a method; returns its answer ("notImplemented" when not carried). */
    Object call(String ch, String method, Map<String, Object> args) {
        // The reply is captured only if the channel answers before invokeMethod returns; an
        // asynchronous answer leaves null.
        Object[] r = new Object[1];
        m.invokeMethod(CH + ch, method, args, new MethodChannel.Result() {
            public void success(Object o) { r[0] = o; }
            public void notImplemented() { r[0] = "notImplemented"; }
        });
        return r[0];
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        // Arguments are key, value pairs; keys must be strings, and an odd count fails on the
        // missing value.
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void applicationStartsTrackerAndAdHost() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertTrue(CommonLibProxy.getProxy() instanceof AdHostAdapter);
        // The first request's app_guid is the value the application configures.
        assertTrue(TRACKING.await("init", 1, 10000));
        assertEquals("YOUR_KOCHAVA_APP_GUID", TRACKING.getRequests().get(0).body.optString("app_guid"));
    }
    @Test
    public void registersNativeAdFactoriesAndChannels() {
        start(-1);
        GoogleMobileAdsPlugin plugin = ac.get().getFlutterEngine().getPlugins().get(GoogleMobileAdsPlugin.class);
        // Each of the 11 factory ids must inflate a view whose headline shows the ad's headline.
        List<String> ids = Arrays.asList("listTile", "homeTile", "summaryNative", "disconnectNative", "moreTimeNative", "homeBottomTile",
                "connectedSuccessNative", "speedUpBottomTile", "speedUpResultBottom", "speedTestBottomTile", "speedTestResultBottom");
        for (String id : ids) {
            TextView headline = plugin.createNativeAd(id, new NativeAd("H", "B", "Go", null), null).findViewById(R.id.ad_headline);
            assertEquals("H", headline.getText().toString());
        }
        // 16 channels are registered on the messenger, and an unknown method on the app channel
        // replies notImplemented.
        assertEquals(16, m.channels().size());
        assertEquals("notImplemented", call("app", "anything", null));
        ac.destroy();
        // Destroying the activity removes the factories, so each one now returns null.
        for (String id : ids) assertNull(plugin.createNativeAd(id, new NativeAd("H", null, null, null), null));
    }

    @Test
    public void launchActionsSendLaunchEvents() {
        // Each action from 2 to 5 starts a new activity; the later newIntent with action 3 goes to
        // the last one and is handled like a launch.
        for (int action = 2; action <= 5; action++) start(action);
        ac.newIntent(new Intent().putExtra("key_extra_action", 3));
        idle(0);
        // Trace: actions 2, 3, 4 and 5 send 1, 2, 3 and -100, and the new intent's action 3 sends
        // 2 again.
        assertEquals(Arrays.asList(1, 2, 3, -100, 2), dart);
    }

    @Test
    public void noExtraDoesNothing() {
        start(-1);
        // A full second of looper time gives delayed work a chance to send an event or show a
        // toast.
        idle(1000);
        assertTrue(dart.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alwaysOnWarningRestartsOnlyWhenNotConnected() {
        start(6);
        // Before coreState(4), action 6 shows the warning and asks for a restart.
        assertEquals(WARN, ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("restart"), dart);
        coreState(4);
        start(6);
        // With state 4, a second action 6 adds no restart, so the list still holds one.
        assertEquals(Arrays.asList("restart"), dart);
    }

    @Test
    public void vpnConsentGrantedRestartsAfterUnlock() {
        // A null prepare result means no consent screen is needed, and restricted input mode makes
        // the device read as locked.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        start(1);
        idle(200);
        // No restart is sent while locked; the user-present broadcast releases it.
        assertTrue(dart.isEmpty());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(200);
        assertEquals(Arrays.asList("restart"), dart);
    }

    @Test
    public void twoConsentRequestsWhileLockedKeepOneUnlockReceiver() {
        ShadowVpnService.setPrepareResult(null);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        start(1);
        // A second consent request while locked must not add a second unlock receiver: two unlocks
        // give one restart.
        ac.newIntent(new Intent().putExtra("key_extra_action", 1));
        for (int unlock = 0; unlock < 2; unlock++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            idle(200);
        }
        assertEquals(Arrays.asList("restart"), dart);
        ac.newIntent(new Intent().putExtra("key_extra_action", 1));
        // A third request registers again, and destroying the activity must unregister it, leaving
        // no receiver for user-present.
        ac.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_USER_PRESENT)).isEmpty());
    }

    @Test
    public void vpnConsentRefusedShowsToast() {
        Intent consent = new Intent("consent");
        ShadowVpnService.setPrepareResult(consent);
        MainActivity a = start(1);
        idle(200);
        // A non-null prepare result is started for result; answering it with RESULT_CANCELED shows
        // the tick reminder and sends no restart.
        assertEquals(consent, shadowOf(a).getNextStartedActivityForResult().intent);
        shadowOf(a).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Please tick"));
        assertTrue(dart.isEmpty());
    }

    @Test
    public void adHostReadsStoredUnitConnectionAndForwardsEvents() throws Exception {
        start(-1);
        AdHostAdapter host = new AdHostAdapter();
        // Before any unit is stored the adapter reports an empty string; a putString through
        // kv_store is then read back.
        assertEquals("", host.getConnectedAdUnit());
        call("kv_store", "putString", map("key", "key_core_process_flutter_connected_ad_unit", "value", "unit7"));
        assertEquals("unit7", host.getConnectedAdUnit());
        List<Boolean> connected = new ArrayList<>();
        // Trace: with no binding the answer is false, state 3 gives false, and state 4, set
        // directly on the already bound service, gives true.
        host.checkConnected(connected::add);
        idle(0);
        coreState(3);
        host.checkConnected(connected::add);
        idle(0);
        CoreService.state = 4;
        host.checkConnected(connected::add);
        idle(0);
        assertEquals(Arrays.asList(false, false, true), connected);
        m.setDartHandler(CH + "firebase/analytics", (c, r) -> dart.add(c.arguments));
        // logEvent reaches Dart on the analytics channel as name and parameters; after destroy,
        // the dropped event is not forwarded.
        host.logEvent("e", new HashMap<>(map("k", 1)));
        drain();
        ac.destroy();
        host.logEvent("dropped", new HashMap<>());
        drain();
        assertEquals(Arrays.asList(map("name", "e", "parameters", map("k", 1))), dart);
    }

    static void drain() throws InterruptedException {
        // Waits up to 5 seconds for a task run through ThreadHelper, then runs due main-looper
        // work, so work handed off before the call has had a chance to post its results.
        CountDownLatch done = new CountDownLatch(1);
        ThreadHelper.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        idle(0);
    }

    @Test
    public void dartLoadsAndShowsAdsThroughVadChannel() {
        start(-1);
        // The vad handler records each Dart callback as the method name followed by its arguments.
        m.setDartHandler(CH + "vad", (c, r) -> dart.add(c.method + c.arguments));
        for (String type : new String[]{"2", "1"}) {
            call("vad", "loadAd", map("type", type, "id", "a"));
            idle(0);
            assertEquals(true, call("vad", "hasAd", map("type", type, "id", "a")));
            assertEquals(true, call("vad", "showAd", map("type", type, "id", "a")));
            idle(0);
        }
        ac.pause();
        // With the activity paused, showAd answers false.
        assertEquals(false, call("vad", "showAd", map("type", "2", "id", "a")));
        // The request failure reaches Dart as onError with code 1000, not the request's 7;
        // failureCode goes back to -1 right after the failed load.
        AdRequest.failureCode = 7;
        call("vad", "loadAd", map("type", "2", "id", "b"));
        idle(0);
        AdRequest.failureCode = -1;
        // Type 2 runs the interstitial callbacks and type 1 the rewarded ones, including
        // onRewarded.
        assertEquals(Arrays.asList("onLoaded{id=a, type=2}", "onInterstitialShown{id=a, type=2}", "onInterstitialClosed{id=a, type=2}",
                "onLoaded{id=a, type=1}", "onRewardedShown{id=a, type=1}", "onRewarded{id=a, type=1}", "onRewardedClosed{id=a, type=1}",
                "onError{code=1000, id=b, type=2}"), dart);
    }
}
