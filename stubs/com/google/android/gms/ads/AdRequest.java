/*
 * Stand-in for the Google Mobile Ads SDK's ad request (com.google.android.gms.ads.AdRequest). It
 * also holds the stand-in ad service's answer to a load, which the stand-in ad formats use.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * For tests: the error code (0 internal, 1 invalid request, 2 network, 3 no fill, ...) every
     * load answers with, or -1 to serve ads.
     */
    public static volatile int failureCode = -1;

    private AdRequest() {
    }

    /**
     * The service's answer to this request for an ad unit: the error, or null when an ad is
     * served. A unit id that is empty is an invalid request.
     */
    public LoadAdError answer(String adUnitId) {
        int code = failureCode;
        if (code >= 0) {
            return new LoadAdError(code, "Ad request failed with code " + code);
        }
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "Invalid ad unit id");
        }
        return null;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
