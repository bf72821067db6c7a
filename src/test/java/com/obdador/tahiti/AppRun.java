/*
 * Starts MainActivity under Robolectric with an optional launch action and core service state
 * taken from system properties, and answers the VPN consent prompt. It then acts as the Dart side:
 * it stores a connected ad unit and loads and shows ads of both types, printing every call and
 * event the app sends to Dart. A local TrackingServer is started before the run so the tracker's
 * init requests land there. Its received requests are printed at the end.
 */
package com.obdador.tahiti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.kochava.tracker.payload.internal.SessionEvent;
import com.qualatra.ad.CommonLibProxy;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeSet;

import tracking.server.TrackingServer;

/**
 * Starts the app under Robolectric as Android does, plays the Dart side and prints what reaches Dart:
 * {@code mvn -B -q test -Dtest=AppRun [-Daction=N] [-Dcore.state=N] [-Dconsent=refused]}. Not part of the test suite
 * (pom.xml excludes it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    static void print(Object line) {
        System.out.println("[app] " + line);
    }

    /**
     * Shared by the class: created once before the run and stopped at its end.
     */
    static TrackingServer tracking;

    /** The tracker MainApplication starts talks to a stand-in tracking server on this machine. */
    @BeforeClass
    public static void trackingServer() throws Exception {
        tracking = new TrackingServer();
        // Set in @BeforeClass, ahead of the run, so the tracker's init requests reach this server.
        System.setProperty(SessionEvent.INIT_URLS_PROPERTY, tracking.getUrl("init"));
    }

    @Test
    public void run() throws Exception {
        print("application " + RuntimeEnvironment.getApplication().getClass().getName() + ", ad host " + CommonLibProxy.getProxy().getClass().getName());
        String state = System.getProperty("core.state"), action = System.getProperty("action");
        // core.state, when given, sets the core service's state and makes binding to it succeed
        // before the activity starts.
        if (state != null) AppTest.coreState(Integer.parseInt(state));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (action != null) intent.putExtra("key_extra_action", Integer.parseInt(action));
        print("start MainActivity, key_extra_action " + action + ", core service state " + state);
        ActivityController<MainActivity> ac = Robolectric.buildActivity(MainActivity.class, intent).setup();
        BinaryMessenger dart = ac.get().getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // A TreeSet sorts the channel names, giving the same registration and output order every
        // run.
        for (String ch : new TreeSet<>(dart.channels())) {
            dart.setDartHandler(ch, (c, r) -> print("Dart <- " + ch + ": " + c.method + " " + c.arguments));
            dart.listen(ch, null, e -> print("Dart <- " + ch + ": event " + e));
        }
        // Half a second of main-looper time lets the launch work run, including any consent
        // request.
        AppTest.idle(500);
        ShadowActivity.IntentForResult asked = shadowOf(ac.get()).getNextStartedActivityForResult();
        // The run treats request code 1 as the VPN consent prompt; any other request, or none, is
        // left alone.
        if (asked != null && asked.requestCode == 1) {
            Intent consent = asked.intent;
            // Consent is granted unless -Dconsent=refused, and the answer is fed back as the
            // activity result.
            boolean granted = !"refused".equals(System.getProperty("consent"));
            print("VPN consent asked, user " + (granted ? "grants" : "refuses") + " it");
            shadowOf(ac.get()).receiveResult(consent, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            AppTest.idle(0);
        }
        // Replies from the app are ignored except a not-implemented one, which is printed.
        MethodChannel.Result answer = new MethodChannel.Result() {
            public void success(Object o) { }
            public void notImplemented() { print("not implemented"); }
        };
        print("Dart -> kv_store: putString the connected ad unit");
        dart.invokeMethod(AppTest.CH + "kv_store", "putString", AppTest.map("key", "key_core_process_flutter_connected_ad_unit", "value", "1234567890"), answer);
        // Type 2 is loaded and shown before type 1, with the main looper idled after each step so
        // posted callbacks run.
        for (String type : new String[]{"2", "1"}) {
            Map<String, Object> ad = AppTest.map("type", type, "id", "main");
            print("Dart -> vad: loadAd " + ad);
            dart.invokeMethod(AppTest.CH + "vad", "loadAd", ad, answer);
            AppTest.idle(0);
            print("Dart -> vad: showAd " + ad);
            dart.invokeMethod(AppTest.CH + "vad", "showAd", ad, answer);
            AppTest.idle(0);
        }
        // Twenty rounds of 50 ms real sleep and 100 ms of looper time let background work finish
        // and its posted results run: about one second of wall time and two seconds of looper
        // time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            AppTest.idle(100);
        }
        if (ShadowToast.shownToastCount() > 0) print("toast: " + ShadowToast.getTextOfLatestToast());
        ac.pause().stop().destroy();
        // Each request the tracking server received is printed with its path and app GUID.
        for (TrackingServer.Request request : tracking.getRequests()) {
            print("tracking server <- " + request.path + " for app_guid " + request.body.optString("app_guid"));
        }
        tracking.stop();
    }
}
