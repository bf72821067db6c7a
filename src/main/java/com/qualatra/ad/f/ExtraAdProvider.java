package com.qualatra.ad.f;

import com.qualatra.ad.e.LoadCallback;
import com.qualatra.ad.e.ShowCallback;

import java.util.Map;

/**
 * The "4" provider. No ad unit is configured for it (AdUnitIds' spare unit ids are empty), so it
 * never holds an ad: every load fails as an invalid request and there is nothing to show or
 * dispose.
 */
public class ExtraAdProvider implements AdProvider {

    /**
     * The args are ignored; this provider reads no configuration.
     */
    public ExtraAdProvider(Map<String, String> args) {
    }

    /**
     * Country and language are ignored; there is nothing to set up.
     */
    public void init(String country, String language) {
    }

    @Override
    public boolean hasAd(String id) {
        // Always false, since no load ever succeeds.
        return false;
    }

    /**
     * Fails at once with 1004, the code of an invalid request.
     */
    @Override
    public void loadAd(String id, LoadCallback listener) {
        // The error is reported on the caller's thread before loadAd returns. A null listener
        // hears nothing.
        if (listener != null) {
            listener.onError(1004);
        }
    }

    /**
     * No ShowCallback method is ever called, so a caller waiting for a close event gets none.
     */
    @Override
    public void showAd(String id, ShowCallback listener) {
    }

    @Override
    public void disposeAd(String id) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }
}
