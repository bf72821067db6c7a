/*
 * Exposes one lazily built AdmobGoogleHost and forwards each ad call to it unchanged.
 * CommonLibProxy.setProxy must run before the first getInstance, because building the host's
 * providers reads the current activity through the proxy.
 */
package com.qualatra.ad;

import com.qualatra.ad.e.LoadCallback;
import com.qualatra.ad.e.ShowCallback;

/**
 * 广告入口
 */
public class AdManager {

    private AdmobGoogleHost host;

    private AdManager() {
        host = new AdmobGoogleHost();
        host.onInitialize(null, null);
    }

    /**
     * Holder defers construction until the first getInstance, and JVM class initialisation makes
     * that construction happen only once.
     */
    private static class Holder {
        private static AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return Holder.instance;
    }

    public void disposeAd(String providerType, String adId) {
        host.disposeAd(providerType, adId);
    }

    public boolean hasAd(String providerType, String adId) {
       return host.hasAd(providerType, adId);
    }

    public void loadAd(String providerType, String adId, LoadCallback listener) {
        host.loadAd(providerType, adId, listener);
    }

    public void showAd(String providerType, String adId, ShowCallback listener) {
        host.showAd(providerType, adId, listener);
    }

}
