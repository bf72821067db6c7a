/*
 * Tests AdManager under Robolectric by putting a recording Host in as the CommonLibProxy and
 * checking two things: the callbacks a Cb receives and the events the host logs. The cases cover
 * reloading an interstitial after it is dismissed (which depends on the connection check and the
 * A/B group) and the immediate reload of a rewarded ad. They also cover fanning a type "0" load
 * out to both providers, duplicate loads, dispose, destroy and how each provider maps error codes.
 * AdManager is a singleton shared by every test, so each test uses its own ad ids.
 */
package com.qualatra.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.qualatra.ad.d.Settings;
import com.qualatra.ad.e.LoadCallback;
import com.qualatra.ad.e.ShowCallback;
import com.qualatra.ad.host.AdHost;
import com.qualatra.ad.host.ConnectedCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The main looper is driven by hand, so posted tasks, including the stub ads' answers, run only
 * when idle() or idleFor() drains them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdManagerTest {
    /**
     * Static so the activity is built once and reused by every test; Host.getCurrentActivity hands
     * it out.
     */
    private static Activity activity;
    /**
     * JUnit makes a new test instance per test, so the host and callback logs start empty each
     * time, unlike the shared AdManager.
     */
    private final Host host = new Host();
    private final Cb cb = new Cb();
    private AdManager ads;

    /**
     * Event maps are logged through a TreeMap, so keys print sorted; loadAd type "2" logs type=1
     * here.
     */
    private static final String START1 = "load_ad{action=1, err=0, result=0, type=1}";
    /**
     * The measured cost is an Integer that varies by run, so Host.logEvent replaces it with "n".
     */
    private static final String LOADED1 = "load_ad{action=2, cost=n, err=0, result=1, type=1}";

    /** The caller's host: records events, answers checkConnected from a background thread. */
    static class Host implements AdHost {
        final List<String> log = new ArrayList<>();
        /**
         * Counted down after the first checkConnected answer, so awaitReloadCheck can block until
         * the reload check has run.
         */
        final CountDownLatch answered = new CountDownLatch(1);
        /**
         * Volatile because the thread calling checkConnected can differ from the test thread that
         * sets and reads these.
         */
        volatile boolean connected = true;
        volatile int checks;

        public WeakReference<Activity> getCurrentActivity() {
            return new WeakReference<>(activity);
        }

        public String getConnectedAdUnit() {
            return "";
        }

        public void checkConnected(ConnectedCallback callback) {
            checks++;
            callback.onResult(connected);
            answered.countDown();
        }

        public void logEvent(String name, HashMap<String, Object> parameters) {
            // Replaces a numeric cost with "n" so the log can be compared as fixed strings.
            if (parameters.get("cost") instanceof Integer) parameters.put("cost", "n");
            log.add(name + new TreeMap<>(parameters));
        }
    }

    static class Cb implements LoadCallback, ShowCallback {
        final List<String> log = new ArrayList<>();
        public void onLoaded() { log.add("loaded"); }
        public void onError(int code) { log.add("error" + code); }
        public void onInterstitialShown() { log.add("iShown"); }
        public void onInterstitialClosed() { log.add("iClosed"); }
        public void onRewardedShown() { log.add("rShown"); }
        public void onRewardedClosed() { log.add("rClosed"); }
        public void onRewarded() { log.add("rewarded"); }
    }

    @Before
    public void setUp() {
        if (activity == null) activity = Robolectric.buildActivity(Activity.class).get();
        // The host must be installed before the singleton is fetched and used.
        CommonLibProxy.setProxy(host);
        ads = AdManager.getInstance();
    }

    @After
    public void tearDown() {
        // Static state survives between tests, so both are reset; -1 makes the stub ad service
        // serve ads.
        Settings.abGroup = null;
        AdRequest.failureCode = -1;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads, shows and dismisses an interstitial. */
    private void showAndDismiss(String id) {
        ads.loadAd("2", id, cb);
        idle();
        // Type "2" is the interstitial: its show gives iShown then iClosed.
        assertTrue(ads.hasAd("2", id));
        ads.showAd("2", id, cb);
        idle();
        assertEquals(Arrays.asList("loaded", "iShown", "iClosed"), cb.log);
    }

    /** Lets the 500 ms reload delay pass and waits for the host's answer to reach the ui thread. */
    private void awaitReloadCheck() throws InterruptedException {
        // First advances the clock past the reload delay. Then it waits up to 5 s for the host's
        // answer, and finally idles again so the result posted back to the main looper runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(host.answered.await(5, TimeUnit.SECONDS));
        idle();
    }

    @Test
    public void interstitialReloadsAfterDismissalWhenConnected() throws Exception {
        showAndDismiss("i1");
        awaitReloadCheck();
        assertTrue(ads.hasAd("2", "i1"));
        // The expected order is the show event, then the reload's start event, then its loaded
        // event.
        assertEquals(Arrays.asList("show_ad{err=0, result=1, type=1}", START1, LOADED1), host.log);
    }

    @Test
    public void interstitialNoReloadWhenDisconnected() throws Exception {
        host.connected = false;
        showAndDismiss("i2");
        awaitReloadCheck();
        assertFalse(ads.hasAd("2", "i2"));
        assertFalse(host.log.contains(START1));
    }

    @Test
    public void interstitialNoReloadInGroupC2() {
        Settings.abGroup = "c2";
        showAndDismiss("i3");
        // Duration.ZERO means nothing is queued, so in group c2 no reload was even scheduled.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertFalse(ads.hasAd("2", "i3"));
    }

    @Test
    public void rewardedRewardsAndReloadsAtOnce() {
        ads.loadAd("1", "r1", cb);
        idle();
        ads.showAd("1", "r1", cb);
        idle();
        // Type "1" is the rewarded ad, and the reward arrives between shown and closed.
        assertEquals(Arrays.asList("loaded", "rShown", "rewarded", "rClosed"), cb.log);
        assertTrue(ads.hasAd("1", "r1"));
        assertEquals(Arrays.asList("load_ad{action=1, err=0, result=0, type=2}",
                "load_ad{action=2, cost=n, err=0, result=1, type=2}"), host.log);
        // The reload happens straight after closing, with no connection check at all.
        assertEquals(0, host.checks);
    }

    @Test
    public void zeroReachesEveryProvider() {
        ads.loadAd("0", "z", cb);
        idle();
        // Sorted because the providers' answers may arrive in any order.
        Collections.sort(cb.log);
        // The two providers each load, while "0" itself is expected to report 1004.
        assertEquals(Arrays.asList("error1004", "loaded", "loaded"), cb.log);
        assertTrue(ads.hasAd("1", "z") && ads.hasAd("2", "z"));
        assertFalse(ads.hasAd("0", "z"));
        ads.disposeAd("0", "z");
        assertFalse(ads.hasAd("1", "z") || ads.hasAd("2", "z"));
    }

    @Test
    public void secondLoadGets1002AndDisposeDropsTheResult() {
        ads.loadAd("0", "p", cb);
        ads.loadAd("0", "p", cb);
        // Dispose runs before idle, so the first call's results arrive too late. The second call's
        // provider loads are expected to get 1002 because the first are still pending, and each
        // call gets its 1004.
        ads.disposeAd("0", "p");
        idle();
        Collections.sort(cb.log);
        assertEquals(Arrays.asList("error1002", "error1002", "error1004", "error1004"), cb.log);
        assertFalse(ads.hasAd("1", "p") || ads.hasAd("2", "p"));
    }

    @Test
    public void disposeCancelsOnlyItsOwnIdsLoad() {
        for (String type : new String[]{"1", "2"}) {
            ads.loadAd(type, "k1", cb);
            ads.loadAd(type, "k2", cb);
            // k1 is disposed while its load is pending, so only k2's result should reach cb.
            ads.disposeAd(type, "k1");
        }
        idle();
        assertEquals(Arrays.asList("loaded", "loaded"), cb.log);
        assertTrue(ads.hasAd("1", "k2") && ads.hasAd("2", "k2"));
        assertFalse(ads.hasAd("1", "k1") || ads.hasAd("2", "k1"));
    }

    @Test
    public void destroyWhileLoadingDropsTheResults() {
        // A separate instance, so destroying it leaves the shared singleton untouched.
        AdmobGoogleHost destroyed = new AdmobGoogleHost();
        destroyed.onInitialize(null, null);
        destroyed.loadAd("1", "d", cb);
        destroyed.loadAd("2", "d", cb);
        // Destroyed before idle, so both load answers arrive after destroy and must not reach cb.
        destroyed.onActivityDestroy();
        idle();
        assertEquals(Collections.emptyList(), cb.log);
    }

    @Test
    public void providersMapLoadErrorCodes() {
        // Each case holds a type, an SDK failure code and the expected callback code. For example,
        // code 3 gives 1005 for type "2", while type "1" passes 3 through unchanged.
        int[][] cases = {{2, 0, 1003}, {2, 1, 1004}, {2, 2, 1001}, {2, 3, 1005}, {2, 8, 1008},
                {2, 9, 1007}, {2, 10, 1006}, {2, 7, 7}, {1, 2, 1001}, {1, 3, 3}};
        for (int[] c : cases) {
            AdRequest.failureCode = c[1];
            Cb result = new Cb();
            // A fresh id per case, since the singleton keeps earlier ads.
            ads.loadAd(String.valueOf(c[0]), "e" + c[0] + "_" + c[1], result);
            idle();
            // The case array is the assertion message, so a failure names its case.
            assertEquals(Arrays.toString(c), Arrays.asList("error" + c[2]), result.log);
        }
    }
}
