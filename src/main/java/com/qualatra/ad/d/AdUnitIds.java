/*
 * Returns fixed ad unit id strings; the rewarded one is always used and the interstitial one is a
 * fallback.
 */
package com.qualatra.ad.d;

public class AdUnitIds {


    public static String getFirstEmptyAdUnitId() {
        return "";
    }

    public static String getSecondEmptyAdUnitId() {
        return "";
    }
    public static String getRewardedAdUnitId() {

        return "ca-app-pub-0000000000000000/2222222222";
    }

    public static String getInterstitialAdUnitId() {

        return "ca-app-pub-0000000000000000/1111111111";
    }
}
