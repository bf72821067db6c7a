package com.qualatra.ad.h;

import com.qualatra.ad.CommonLibProxy;
import com.qualatra.ad.c.EventParams;

/**
 * 广告辅助
 */
public class AdHelper {

    /**
     * Reports a shown interstitial through the host as a result event: type 1, result 1, no
     * error.
     */
    public static void onInterstitialShown() {
        // Goes through the host proxy, so the host's logEvent decides delivery.
        CommonLibProxy.getProxy().logEvent("show_ad", EventParams.buildResultEvent(1, 1, "0"));
    }
}
