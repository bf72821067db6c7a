/*
 * Hosts the Flutter UI and bridges it to native code. configureFlutterEngine registers native ad
 * factories by name and builds the method and event channels, keeping the restart and launch event
 * channels so native events can later reach Dart; cleanUpFlutterEngine removes the same factory
 * names. On create and on each new intent, an int extra on the launch intent selects a launch
 * event for Dart, a connect flow, or an always-on warning. The connect flow waits for the keyguard
 * to clear, gets VPN consent, and ends in onActivityResult with request code 1, which sends a
 * restart event.
 */
package com.obdador.tahiti;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qualatra.ad.CommonLibProxy;
import com.qualatra.ad.host.ConnectedCallback;
import com.qualatra.ad.util.ActivityRegistry;
import com.qualatra.ad.util.UiThread;
import com.obdador.tahiti.flutter.channel.AppChannelHandler;
import com.obdador.tahiti.flutter.channel.SpeedTestChannel;
import com.obdador.tahiti.flutter.channel.AppsBypassChannel;
import com.obdador.tahiti.flutter.channel.ConnectedChannel;
import com.obdador.tahiti.flutter.channel.ConnectedEventChannel;
import com.obdador.tahiti.flutter.channel.ConnectedInfoChannel;
import com.obdador.tahiti.flutter.channel.OperateChannel;
import com.obdador.tahiti.flutter.channel.RestartEventChannel;
import com.obdador.tahiti.flutter.channel.StateEventChannel;
import com.obdador.tahiti.flutter.channel.LaunchEventChannel;
import com.obdador.tahiti.flutter.channel.FirebaseAnalyticsChannel;
import com.obdador.tahiti.flutter.channel.InstallRefChannel;
import com.obdador.tahiti.flutter.channel.KvStoreChannel;
import com.obdador.tahiti.flutter.channel.SecurityChannel;
import com.obdador.tahiti.flutter.channel.VadChannel;
import com.obdador.tahiti.flutter.channel.AdjustChannel;
import com.obdador.tahiti.manager.FirebaseAnalyticsManager;
import com.obdador.tahiti.manager.InstallRefManager;
import com.playpopo.lomvpn.DisconnectAdFactory;
import com.playpopo.lomvpn.ListTileAdFactory;
import com.playpopo.lomvpn.SummaryAdFactory;

import lib.base.core.util.ActivityStarter;
import lib.base.core.util.ThreadHelper;
import lib.base.core.util.ToastHelper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin;

import java.lang.ref.WeakReference;

public class MainActivity extends FlutterActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static and weak, so the ad host can reach the last created activity without keeping it
     * alive; each onCreate replaces it.
     */
    public static WeakReference<Activity> currentActivity = null;
    /**
     * Set in configureFlutterEngine; until then sendRestartEvent does nothing.
     */
    private RestartEventChannel restartEventChannel = null;
    private LaunchEventChannel launchEventChannel = null;
    /**
     * Non-null only while a receiver is registered, which makes unregisterUserPresentReceiver
     * harmless to call more than once.
     */
    private BroadcastReceiver userPresentReceiver = null;

    /**
     * Used for launch action 6. After the toast it asks the ad host whether the core service is
     * connected; if not, it posts the restart event through UiThread rather than sending it from
     * the callback directly.
     */
    private void showAlwaysOnWarning() {
        ToastHelper.show(getApplicationContext(), "Please do not operate your phone until connected!");
        CommonLibProxy.getProxy().checkConnected(new ConnectedCallback() {
            @Override
            public void onResult(boolean isConnected) {
                if (!isConnected) {
                    UiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            sendRestartEvent();
                        }
                    });
                }
            }
        });
    }

    private void requestNotificationPermission() {
        // Runtime notification permission exists only from API 33. The
        // result is not handled in onActivityResult, so request code 0 never reaches the VPN
        // branch there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && this.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
    }

    private void unregisterUserPresentReceiver() {
        if (userPresentReceiver == null) {
            return;
        }
        unregisterReceiver(userPresentReceiver);
        userPresentReceiver = null;
    }

    /**
     * Used for launch action 1. While the keyguard blocks input, the VPN consent screen is put off
     * until ACTION_USER_PRESENT arrives; otherwise consent is requested at once. A missing
     * KeyguardManager counts as unlocked.
     */
    private void waitForUnlockThenConnect() {
        KeyguardManager km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = km != null && km.inKeyguardRestrictedInputMode();
        if (locked) {
            // Unregisters itself before asking for consent, so one unlock triggers at most one
            // request; a receiver left by an earlier request goes first.
            unregisterUserPresentReceiver();
            userPresentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
                        unregisterUserPresentReceiver();
                        requestVpnPermission();
                    }
                }
            };
            registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        } else {
            requestVpnPermission();
        }
    }

    private void sendRestartEvent() {
        if (restartEventChannel == null) {
            return;
        }
        restartEventChannel.send();
    }

    /**
     * Waits 100 ms, then asks VpnService.prepare for a consent intent. An intent is started for
     * result with code 1; a null intent means consent is already held, so RESULT_OK is passed
     * straight in; an exception is reported as RESULT_CANCELED. All three outcomes end in
     * onActivityResult with request code 1.
     */
    private void requestVpnPermission() {
        ThreadHelper.runDelayed(() -> {
            Intent intent = null;
            try {
                intent = VpnService.prepare(MainActivity.this);
            } catch (Exception e) {
                onActivityResult(1, RESULT_CANCELED, null);
                return;
            }
            if (intent != null) {
                ActivityStarter.startForResult(MainActivity.this, intent, 1);
            } else {
                onActivityResult(1, RESULT_OK, null);
            }
        }, 100);
    }

    public static WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Maps the int extra key_extra_action. Values 2, 3 and 4 send launch events 1, 2 and 3, value
     * 5 sends -100, 1 starts the unlock and VPN consent flow, and 6 shows the always-on warning. A
     * missing extra reads as -1 and, like any other value, does nothing.
     */
    private void handleLaunchIntent(boolean isOnCreate) {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        int actionIntExtra = intent.getIntExtra("key_extra_action", -1);
        if (actionIntExtra == 2) {
            // launchEventChannel is assigned in configureFlutterEngine, which FlutterActivity runs
            // during super.onCreate, so it is set before onCreate reaches this call.
            launchEventChannel.send(1);
        } else if (actionIntExtra == 3) {
            launchEventChannel.send(2);
        } else if (actionIntExtra == 4) {
            launchEventChannel.send(3);
        } else if (actionIntExtra == 1) {
            waitForUnlockThenConnect();
        } else if (actionIntExtra == 5) {
            launchEventChannel.send(-100);
        } else if (actionIntExtra == 6) {
            showAlwaysOnWarning();
        }
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        super.cleanUpFlutterEngine(flutterEngine);
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "listTile");
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "homeTile");
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "summaryNative");
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "disconnectNative");
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "moreTimeNative");
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "homeBottomTile");
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "connectedSuccessNative");
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "speedUpBottomTile");
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "speedUpResultBottom");
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "speedTestBottomTile");
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "speedTestResultBottom");
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The name strings are the keys Dart uses to choose a factory. Several names share a
        // factory class; homeTile and speedTestBottomTile, for example, both use
        // ListTileAdFactory.
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        // register native ad factory
        GoogleMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "listTile", new ListTileAdFactory(getContext()));
        GoogleMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "homeTile", new ListTileAdFactory(getContext()));
        GoogleMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "summaryNative", new SummaryAdFactory(getContext()));
        GoogleMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "disconnectNative", new DisconnectAdFactory(getContext()));
        GoogleMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "moreTimeNative", new DisconnectAdFactory(getContext()));
        GoogleMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "homeBottomTile", new ListTileAdFactory(getContext()));
        GoogleMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "speedUpBottomTile", new ListTileAdFactory(getContext()));
        GoogleMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "speedUpResultBottom", new SummaryAdFactory(getContext()));
        GoogleMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "speedTestBottomTile", new ListTileAdFactory(getContext()));
        GoogleMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "speedTestResultBottom", new SummaryAdFactory(getContext()));
        GoogleMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "connectedSuccessNative", new SummaryAdFactory(getContext()));


        // core channel ops below
        FirebaseAnalyticsChannel firebaseAnalyticsChannel = new FirebaseAnalyticsChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/firebase/analytics");
        // Handed to the singleton managers so code outside this activity, such as
        // AdHostAdapter.logEvent, can reach the channels; onDestroy releases both.
        FirebaseAnalyticsManager.getInstance().setChannel(firebaseAnalyticsChannel);
        Log.d(TAG, "FirebaseAnalyticsMgr.getInstance().mFirebaseAnalyticsIns.get()1:" + (FirebaseAnalyticsManager.getInstance().channel != null));

        InstallRefChannel installRefChannel = new InstallRefChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/install_ref");
        InstallRefManager.getInstance().setChannel(installRefChannel);

        // Channels built here without being stored are not referenced again by this activity; only
        // the restart and launch event channels are kept, because this activity sends on them.
        new AdjustChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/adjust", MainActivity.this);

        new AppChannelHandler(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/app", MainActivity.this);
        new SecurityChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/security", MainActivity.this);

        new KvStoreChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/kv_store", MainActivity.this);

        new SpeedTestChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/core_service/connect_speed_test", MainActivity.this);
        new AppsBypassChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/core_service/apps_bypass", MainActivity.this);

        // Created first because OperateChannel takes it as an argument; the field copy is the one
        // sendRestartEvent uses.
        restartEventChannel = new RestartEventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/core_service/operate/restart/event", MainActivity.this);
        new OperateChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/core_service/operate", MainActivity.this, restartEventChannel);
        new StateEventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/core_service/state/event", MainActivity.this);

        launchEventChannel = new LaunchEventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/core_service/state/event/launch/event", MainActivity.this);
        new ConnectedChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/core_service/connected", MainActivity.this);

        new ConnectedInfoChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/core_service/connected/info/event", MainActivity.this);
        new ConnectedEventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/core_service/connected/event", MainActivity.this);

        new VadChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/vad", MainActivity.this);
    }

    /**
     * 處理 vpn 權限
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed on first, so results for the engine's plugins reach them.
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes only from requestVpnPermission, directly or through the consent
        // screen. RESULT_OK sends a restart event to Dart; any other result, including an
        // exception from VpnService.prepare, shows the toast.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                sendRestartEvent();
            } else {
                ToastHelper.show(getApplicationContext(), "Please tick 'I trust this application' or turn off 'Always-on VPN' on VPN settings");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = new WeakReference<>(this);
        ActivityRegistry.register(this);
        requestNotificationPermission();
        // Handles the intent that created the activity; later intents arrive through onNewIntent.
        handleLaunchIntent(true);
        reserved();
    }

    @Override
    protected void onDestroy() {
        // Removes a receiver still waiting for an unlock, so it does not outlive the activity that
        // registered it.
        unregisterUserPresentReceiver();
        super.onDestroy();
        // Releases the channels set in configureFlutterEngine; AdHostAdapter.logEvent reads the
        // channel once and skips a null one after this.
        FirebaseAnalyticsManager.getInstance().release();
        InstallRefManager.getInstance().release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent runs first so handleLaunchIntent, which reads getIntent, sees the new intent
        // rather than the one that started the activity.
        setIntent(intent);
        super.onNewIntent(intent);
        handleLaunchIntent(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Static flag shared with VadChannel; it is true only between onResume and onPause.
        VadChannel.activityResumed = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        VadChannel.activityResumed = true;
    }

    private void reserved() {
    }
}
