/*
 * Inflates the subclass's layout into a NativeAdView and binds the native ad's assets for the
 * Google Mobile Ads Flutter plugin. Each text asset goes through bindText, which fills and shows
 * its view, or hides it when the asset is null. The icon is handled the same way using its
 * drawable. Every view is registered with the ad view before setNativeAd is called.
 */
package com.playpopo.lomvpn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.obdador.tahiti.R;

import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin;

import java.util.Map;

/**
 * Fills a native ad layout: the headline, and the body, call to action and icon where the layout has
 * them. An asset the ad lacks hides its view.
 */
abstract class LayoutAdFactory implements GoogleMobileAdsPlugin.NativeAdFactory {
    private final Context context;
    private final int layout;

    LayoutAdFactory(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    @Override
    public NativeAdView createNativeAd(NativeAd nativeAd, Map<String, Object> customOptions) {
        // Inflated with no parent, so the layout's root must be a NativeAdView or the cast throws.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(layout, null);
        adView.setHeadlineView(bindText(adView, R.id.ad_headline, nativeAd.getHeadline()));
        adView.setBodyView(bindText(adView, R.id.ad_body, nativeAd.getBody()));
        adView.setCallToActionView(bindText(adView, R.id.ad_call_to_action, nativeAd.getCallToAction()));
        ImageView icon = adView.findViewById(R.id.ad_icon);
        if (icon != null) {
            NativeAd.Image image = nativeAd.getIcon();
            icon.setImageDrawable(image == null ? null : image.getDrawable());
            icon.setVisibility(image == null ? View.GONE : View.VISIBLE);
        }
        adView.setIconView(icon);
        adView.setNativeAd(nativeAd);
        return adView;
    }

    /**
     * Null when the layout has no such view.
     */
    private static TextView bindText(NativeAdView adView, int id, String text) {
        TextView view = adView.findViewById(id);
        if (view != null) {
            view.setText(text);
            // Example: an ad whose getBody returns null hides the body view instead of showing it
            // empty.
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        return view;
    }
}
