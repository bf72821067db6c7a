/*
 * Stand-in for the Google Mobile Ads SDK's ad request (com.google.android.gms.ads.AdRequest). It
 * also holds the stand-in ad service's answer to a load, which the stand-in ad formats use.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {

    /**
     * For tests: the error code (0 internal, 1 invalid request, 2 network, 3 no fill, ...) every
     * load answers with, or -1 to serve ads.
     */
    public static volatile int failureCode = -1;

    private AdRequest() {
    }

    /**
     * The service's answer to this request for an ad unit, on the main looper: the error, or
     * loaded when an ad is served. A unit id that is empty is an invalid request.
     */
    public void answer(String adUnitId, Consumer<LoadAdError> failed, Runnable loaded) {
        // The SDK's AdRequest holds no outcome; here failureCode alone decides every load.
        new Handler(Looper.getMainLooper()).post(() -> {
            int code = failureCode;
            if (code >= 0) {
                failed.accept(new LoadAdError(code, "Ad request failed with code " + code));
            } else if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(new LoadAdError(1, "Invalid ad unit id"));
            } else {
                loaded.run();
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
