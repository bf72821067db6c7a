/*
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: the show events of a
 * full-screen ad.
 */
package com.google.android.gms.ads;

/**
 * The SDK's class also has onAdImpression and onAdClicked, which are absent here.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
