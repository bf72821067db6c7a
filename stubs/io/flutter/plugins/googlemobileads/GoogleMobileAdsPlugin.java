// Stand-in for the Google Mobile Ads Flutter plugin: keeps the native ad factories registered on its
// engine under the ids Dart asks for, and builds a native ad's view with the factory Dart names.
package io.flutter.plugins.googlemobileads;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;

public class GoogleMobileAdsPlugin {
    private static final String TAG = "GoogleMobileAdsPlugin";
    private final Map<String, NativeAdFactory> nativeAdFactories = new HashMap<>();

    /** False when the plugin is not attached to the engine or the id is taken. */
    public static boolean registerNativeAdFactory(@NonNull FlutterEngine engine, @NonNull String factoryId, @NonNull NativeAdFactory nativeAdFactory) {
        GoogleMobileAdsPlugin plugin = engine.getPlugins().get(GoogleMobileAdsPlugin.class);
        if (plugin == null || plugin.nativeAdFactories.containsKey(factoryId)) {
            Log.e(TAG, "Could not register NativeAdFactory with id: " + factoryId);
            return false;
        }
        plugin.nativeAdFactories.put(factoryId, nativeAdFactory);
        return true;
    }

    @Nullable
    public static NativeAdFactory unregisterNativeAdFactory(@NonNull FlutterEngine engine, @NonNull String factoryId) {
        GoogleMobileAdsPlugin plugin = engine.getPlugins().get(GoogleMobileAdsPlugin.class);
        return plugin == null ? null : plugin.nativeAdFactories.remove(factoryId);
    }

    /** Dart side: the view for a loaded native ad, built by the factory under factoryId (null when none is registered). */
    @Nullable
    public NativeAdView createNativeAd(@NonNull String factoryId, @NonNull NativeAd nativeAd, @Nullable Map<String, Object> customOptions) {
        NativeAdFactory factory = nativeAdFactories.get(factoryId);
        return factory == null ? null : factory.createNativeAd(nativeAd, customOptions);
    }

    public interface NativeAdFactory {
        NativeAdView createNativeAd(NativeAd nativeAd, Map<String, Object> customOptions);
    }
}
