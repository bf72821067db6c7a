package com.obdador.tahiti.flutter.channel;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.qualatra.ad.AdManager;
import com.qualatra.ad.d.ErrorCodes;
import com.qualatra.ad.e.LoadCallback;
import com.qualatra.ad.e.ShowCallback;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Dart's way to the ad library: "loadAd", "hasAd", "showAd" and "disposeAd", each with the provider
 * "type" ("1" rewarded, "2" interstitial, "4" extra, "0" all) and the ad "id". Load and show results
 * come back to Dart as calls named after the callback ("onLoaded", "onError" with a normalized
 * "code", "onInterstitialShown", ...), each with the type and id.
 */
public class VadChannel extends MethodChannelHandler {
    /**
     * Set by MainActivity: true while it is resumed. Ads are shown only then.
     */
    public static volatile boolean activityResumed = false;

    public VadChannel(BinaryMessenger messenger, String name, Activity activity) {
        super(messenger, name);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Either may be null when Dart leaves it out; both are passed on to the ad library as they
        // are.
        final String type = call.argument("type");
        final String id = call.argument("id");
        switch (call.method) {
            case "loadAd":
                // The callbacks fire later, after this call has already replied, and each becomes
                // its own call into Dart.
                AdManager.getInstance().loadAd(type, id, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        toDart("onLoaded", type, id, null);
                    }

                    @Override
                    public void onError(int code) {
                        // Dart sees the normalized code, never the provider's raw one.
                        toDart("onError", type, id, ErrorCodes.normalizeErrorCode(code));
                    }
                });
                // Replies at once. This reply does not mean the ad is loaded; Dart must wait for
                // onLoaded or onError.
                result.success(null);
                break;
            case "hasAd":
                // Answered synchronously from the library's current state.
                result.success(AdManager.getInstance().hasAd(type, id));
                break;
            case "showAd":
                // Not shown while the activity is in the background; Dart gets false.
                boolean resumed = activityResumed;
                // The flag is read once into a local so the check and the reply below always
                // agree, even if the activity pauses meanwhile.
                if (resumed) {
                    // Which of these callbacks fire depends on the ad format, since each provider
                    // calls only the methods of its own format.
                    AdManager.getInstance().showAd(type, id, new ShowCallback() {
                        @Override
                        public void onInterstitialShown() {
                            toDart("onInterstitialShown", type, id, null);
                        }

                        @Override
                        public void onInterstitialClosed() {
                            toDart("onInterstitialClosed", type, id, null);
                        }

                        @Override
                        public void onRewardedShown() {
                            toDart("onRewardedShown", type, id, null);
                        }

                        @Override
                        public void onRewarded() {
                            toDart("onRewarded", type, id, null);
                        }

                        @Override
                        public void onRewardedClosed() {
                            toDart("onRewardedClosed", type, id, null);
                        }
                    });
                }
                // True only means the activity was resumed and showAd was called, not that an ad
                // appeared; the callbacks report that.
                result.success(resumed);
                break;
            case "disposeAd":
                AdManager.getInstance().disposeAd(type, id);
                result.success(null);
                break;
            default:
                // Any other method name is answered not-implemented.
                result.notImplemented();
        }
    }

    /**
     * Every event carries type and id. "code" is added only when non-null, which only onError
     * supplies, so Dart must treat it as optional.
     */
    private void toDart(String method, String type, String id, Integer code) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("type", type);
        arguments.put("id", id);
        if (code != null) {
            arguments.put("code", code);
        }
        invokeDart(method, arguments);
    }
}
