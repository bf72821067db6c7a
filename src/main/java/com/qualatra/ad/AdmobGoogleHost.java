/*
 * Routes ad calls by a provider-type key to per-format providers built in onInitialize: "1"
 * rewarded, "2" interstitial, "4" the extra provider. Type "0" fans a call out to every provider,
 * and any other key is a single map lookup, so an unknown key does nothing or reports no ad.
 * Activity lifecycle calls go to every provider. onActivityDestroy drops the map, after which
 * every method returns early until onInitialize runs again, and before onInitialize the map is
 * null with the same effect.
 */
package com.qualatra.ad;

import androidx.annotation.Keep;

import com.qualatra.ad.e.LoadCallback;
import com.qualatra.ad.e.ShowCallback;
import com.qualatra.ad.f.AdProvider;
import com.qualatra.ad.f.ExtraAdProvider;
import com.qualatra.ad.f.InterstitialProvider;
import com.qualatra.ad.f.RewardedProvider;

import java.util.HashMap;

/**
 * 插屏与激励视频广告的代码实现Host
 */
@Keep
public class AdmobGoogleHost {

    private static final boolean DEBUG = false;

    /**
     * Provider-type key to provider; null before onInitialize and after onActivityDestroy.
     */
    private HashMap<String, AdProvider> mAdProviders;

    private static final String TAG = "Google-Admob";

    /**
     * Each call replaces the whole map with fresh providers; country and language are only
     * forwarded to each provider's init.
     */
    public void onInitialize(String country, String language) {
        mAdProviders = new HashMap<>(3);
        // Providers get null constructor args and are initialised before registration; key "3" is
        // never registered, so type "3" finds no provider.
        final RewardedProvider rewardedProvider = new RewardedProvider(null);
        rewardedProvider.init(country, language);
        mAdProviders.put("1", rewardedProvider);
        final InterstitialProvider interstitialProvider = new InterstitialProvider(null);
        interstitialProvider.init(country, language);
        mAdProviders.put("2", interstitialProvider);
        final ExtraAdProvider extraProvider = new ExtraAdProvider(null);
        extraProvider.init(country, language);
        mAdProviders.put("4", extraProvider);
    }

    public void onActivityResume() {

        if (hasAdProviders()) {
            for (AdProvider provider : mAdProviders.values()) {
                if (provider != null) {
                    provider.onActivityResume();
                }
            }
        }
    }

    /**
     * 销毁所有Provider
     */
    public void onActivityDestroy() {
        if (hasAdProviders()) {
            for (AdProvider provider : mAdProviders.values()) {
                if (provider != null) {
                    provider.onDestroy();
                }
            }
            // Nulling rather than clearing makes hasAdProviders false, so no later call reaches a
            // destroyed provider.
            mAdProviders = null;
        }
    }

    public void onActivityPause() {
        if (hasAdProviders()) {
            for (AdProvider provider : mAdProviders.values()) {
                if (provider != null) {
                    provider.onActivityPause();
                }
            }
        }
    }

    private boolean hasAdProviders() {
        return mAdProviders != null && mAdProviders.size() > 0;
    }

    /**
     * 查询指定provider广告的已缓存可用状态
     *
     * @param providerType 广告Provider
     * @param adId         请求广告Id
     * @return true 可用,false 不可用或未获取广告
     */
    public boolean hasAd(String providerType, String adId) {
        if (hasAdProviders()) {
            // Type "0" needs every provider to hold the ad: one miss returns false, e.g. rewarded
            // holds "x" but interstitial doesn't, so the result is false. Null entries are
            // skipped.
            if ("0".equals(providerType)) {
                for (AdProvider p : mAdProviders.values()) {
                    if (p != null) {
                        if (!p.hasAd(adId)) {
                            return false;
                        }
                    }
                }

                return true;
            } else {
                AdProvider provider = mAdProviders.get(providerType);
                if (provider != null) {
                    return provider.hasAd(adId);
                }
            }
        }

        // Reached with no providers, or when the type maps to no provider.
        return false;
    }

    /**
     * 加载广告
     *
     * @param providerType 广告Provider
     * @param adId         请求广告Id
     */
    public void loadAd(String providerType, String adId, LoadCallback listener) {
        if (hasAdProviders()) {
            // Every provider loads the same adId with the same listener, so the listener can
            // receive one result per provider, in HashMap iteration order.
            if ("0".equals(providerType)) {
                for (AdProvider p : mAdProviders.values()) {
                    if (p != null) {
                        p.loadAd(adId, listener);
                    }
                }
            } else {
                AdProvider provider = mAdProviders.get(providerType);
                if (provider != null) {
                    provider.loadAd(adId, listener);
                }
            }
        }
    }

    /**
     * 显示广告
     *
     * @param providerType 广告Provider
     * @param adId         请求广告Id
     */
    public void showAd(String providerType, String adId, ShowCallback listener) {
        if (hasAdProviders()) {
            // Each provider is asked to show adId; the interstitial and rewarded providers do
            // nothing when they hold no cached ad for it.
            if ("0".equals(providerType)) {
                // 获取所有广告实例进行展示
                for (AdProvider p : mAdProviders.values()) {
                    if (p != null) {
                        p.showAd(adId, listener);
                    }
                }
            } else {
                AdProvider provider = mAdProviders.get(providerType);
                if (provider != null) {
                    provider.showAd(adId, listener);
                }
            }
        }
    }

    /**
     * 清除指定provider广告的缓存数据
     *
     * @param providerType 广告Provider
     * @param adId         请求广告Id
     */
    public void disposeAd(String providerType, String adId) {
        if (hasAdProviders()) {
            // Disposes adId in every provider, each dropping its cached ad and cancelling the load
            // it tracks for that id.
            if ("0".equals(providerType)) {
                for (AdProvider p : mAdProviders.values()) {
                    if (p != null) {
                        p.disposeAd(adId);
                    }
                }
            } else {
                AdProvider provider = mAdProviders.get(providerType);
                if (provider != null) {
                    provider.disposeAd(adId);
                }
            }
        }
    }

}
