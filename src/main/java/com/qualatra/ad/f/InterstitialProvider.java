/*
 * Loads and shows AdMob interstitial ads, caching at most one InterstitialAd per ad instance id.
 * loadAd starts an SDK load tagged with a fresh request id, and InterstitialLoadListener stores
 * the ad or reports a mapped error unless disposeAd cancelled that request. The loading map
 * refuses a second load for an id until the first ends. showAd drops the cached ad once show()
 * returns, and dismissal schedules a delayed reload that first checks connectivity, passing
 * DelayedLoadTask, RequestTask, ResultCallback and LoadRetry before reaching loadWithTimeout.
 */
package com.qualatra.ad.f;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.qualatra.ad.CommonLibProxy;
import com.qualatra.ad.c.EventParams;
import com.qualatra.ad.d.AdUnitIds;
import com.qualatra.ad.d.Settings;
import com.qualatra.ad.e.LoadCallback;
import com.qualatra.ad.e.ShowCallback;
import com.qualatra.ad.h.AdHelper;
import com.qualatra.ad.h.ThreadUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * AdMob插屏广告的SDK代码实例
 */
public class InterstitialProvider implements AdProvider {
    /**
     * The latest load's request id for each ad id, so disposeAd cancels only that id's request.
     */
    private Map<String, String> requestIds = new HashMap<>();
    /**
     * Loaded, not yet shown ads by ad id; onDestroy sets it to null.
     */
    private Map<String, InterstitialAd> ads = new HashMap<>();
    /**
     * True while a load for the id is in flight. Null after onDestroy, which the listener uses to
     * drop late results.
     */
    private Map<String, Boolean> loading = new HashMap<>();
    /**
     * Keyed by request id, not ad id; disposeAd sets entries and the load listener reads them.
     */
    private Map<String, Boolean> cancelled = new HashMap<>();
    /**
     * Fallback unit id when the proxy yields no connected unit.
     */
    private final String defaultAdUnitId = AdUnitIds.getInterstitialAdUnitId();
    /**
     * Read by both load and show; once the activity is collected, get() returns null and showAd
     * does nothing.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Args are ignored. The proxy must already be set, since getProxy() is dereferenced here.
     */
    public InterstitialProvider(Map<String, String> args) {
        activityRef = CommonLibProxy.getProxy().getCurrentActivity();
    }

    /**
     * 加载广告并上报耗时与超时事件
     * @param id 展示广告实例ID
     */
    final void loadWithTimeout(final String id) {
        // A null or empty id starts nothing and logs nothing.
        if (TextUtils.isEmpty(id)) return;
        final long startTime = System.currentTimeMillis();
        // The timer only logs a timeout event after 20000 ms; it doesn't stop the load, and either
        // result cancels it.
        final CountDownTimer timer = startTimeout();
        loadAd(id, new LoadCallback() {
            @Override
            public void onLoaded() {
                // Cost is elapsed milliseconds: started at 10000 and loaded at 11500 gives 1500.
                // Logged as action 2, type 1, result 1.
                final int cost = (int) (System.currentTimeMillis() - startTime);
                cancelTimer(timer);
                CommonLibProxy.getProxy().logEvent("load_ad", EventParams.buildCostEvent(2, 1, 1, "0", cost));
            }

            @Override
            public void onError(int code) {
                final int cost = (int) (System.currentTimeMillis() - startTime);
                cancelTimer(timer);
                // Failures log result 2 with the already-mapped code as reason, e.g. "1005".
                CommonLibProxy.getProxy().logEvent("load_ad", EventParams.buildCostEvent(2, 1, 2, String.valueOf(code), cost));
            }
        });
        // Start event, action 1. When loadAd answers synchronously, because the ad is cached or a
        // load is in flight, the result event is logged before this one.
        CommonLibProxy.getProxy().logEvent("load_ad", EventParams.buildActionEvent(1, 1, 0, "0"));
    }

    private void scheduleReload(String id) {
        // The empty check keeps equals off a null abGroup; group "c2" gets no reload after
        // dismissal.
        if (!TextUtils.isEmpty(Settings.abGroup) && Settings.abGroup.equals("c2")) {

            return;
        }
        // After the 500 delay the reload still depends on the connectivity check; a negative
        // answer ends the chain with no retry.
        ThreadUtils.postDelayed(new DelayedLoadTask(this, id), 500);
    }

    private String getAdUnitId() {
        try {
            // A non-empty connected unit becomes the suffix after the fixed prefix, e.g. "123"
            // gives the prefix plus "/123"; an empty answer or any exception falls back to
            // defaultAdUnitId.
            String channelSlotInfo = CommonLibProxy.getProxy().getConnectedAdUnit();
            if (!TextUtils.isEmpty(channelSlotInfo)) {
                return "ca-app-pub-0000000000000000/" + channelSlotInfo;
            }
        } catch (Exception e) {
        }
        return defaultAdUnitId;
    }

    /**
     * 根据Id获取广告实例
     *
     * @param id 广告实例Id
     * @return 广告实例
     */
    private InterstitialAd getAd(String id) {
        return ads.get(id);
    }

    /**
     * 展示指定ID的广告
     *
     * @param id 广告实例Id
     */
    @Override
    public void showAd(final String id, final ShowCallback callback) {

        // Without a cached ad for id the call does nothing and the callback is never invoked.
        final InterstitialAd ad = getAd(id);
        if (ad != null) {
            // The content callback is set before show() so the shown and dismissed events are
            // caught.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    if (callback != null) {
                        callback.onInterstitialClosed();
                    }
                    // The shown ad left the cache at show(); one loaded since then stays.
                    if (getAd(id) == ad) {
                        removeAd(id);
                    }
                    // Reload runs on every dismissal; if an ad loaded meanwhile, loadAd answers
                    // onLoaded without a new request.
                    scheduleReload(id);
                    Log.d("Google-Admob", "The ad was dismissed.");
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    removeAd(id);
                    // A failed show gets no caller callback and schedules no reload.
                    Log.d("Google-Admob", "The ad failed to show.");
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    if (callback != null) {
                        callback.onInterstitialShown();
                    }
                    AdHelper.onInterstitialShown();
                    Log.d("Google-Admob", "The ad was shown.");
                }
            });
            ad.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                }
            });
            // With the activity gone nothing is shown and the ad stays cached.
            if (activityRef.get() != null) {
                ad.show(activityRef.get());
                Log.d("Google-Admob", "disposeInterstitialAd.");
                // The ad leaves the cache as soon as show() returns, so hasAd is false while it is
                // on screen and a new load for id can start.
                removeAd(id);

            }
        }
    }

    /**
     * 指定id广告是否可用
     *
     * @param id 广告实例Id
     * @return true 可用
     */
    @Override
    public boolean hasAd(String id) {

        return getAd(id) != null;
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    /**
     * 指定广告实例销毁
     *
     * @param id 广告实例Id
     */
    @Override
    public void disposeAd(String id) {
        // Cancels this id's latest request.
        String requestId = requestIds.get(id);
        if (!TextUtils.isEmpty(requestId)) {
            cancelled.put(requestId, true);
        }
        // Clearing loading lets a new loadAd start at once. Example: load r1, dispose, load r2;
        // when r1 returns it is cancelled and r2 is newest, so r1 neither stores its ad nor clears
        // r2's loading flag.
        removeAd(id);
        loading.put(id, false);
    }



    /**
     * 加载指定id的广告
     *
     * @param id 广告实例id
     */
    @Override
    public void loadAd(String id, LoadCallback callback) {

        InterstitialAd ad = getAd(id);
        Boolean isLoading = loading.get(id);

        // A load already in flight for id answers error 1002 and sends no second request.
        if (isLoading != null && isLoading) {
            if (callback != null) {
                callback.onError(1002);
            }
            return;
        }

        // A cached ad answers onLoaded at once without a request.
        if (ad != null) {
            if (callback != null) {
                callback.onLoaded();
            }
        } else {
            loading.put(id, true);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // A fresh request id replaces the id's previous one, so disposeAd marks only this
            // load.
            String requestId = UUID.randomUUID().toString();
            requestIds.put(id, requestId);
            // Unit id is resolved per load, so a changed proxy answer applies to the next request.
            String unitId = getAdUnitId();
            InterstitialAd.load(activityRef.get(), unitId,
                    adRequest, new InterstitialLoadListener(requestId, id, callback));

        }
    }

    void cancelTimer(CountDownTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    CountDownTimer startTimeout() {
        // 20000 ms total with 1000 ms ticks; ticks do nothing and onFinish logs only a timeout
        // event, action 3, type 1.
        CountDownTimer timer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                CommonLibProxy.getProxy().logEvent("load_ad", EventParams.buildActionEvent(3, 1, 0, "0"));
            }
        };
        timer.start();
        return timer;
    }


    /**
     * 初始化数据
     *
     * @param country
     * @param language
     */
    public void init(String country, String language) {
    }

    /**
     * 将加载错误码转换后通知错误信息
     *
     * @param listener  加载回调
     * @param errorInfo 加载错误信息
     */
    public void notifyLoadError(LoadCallback listener, LoadAdError errorInfo) {
        if (listener != null) {
            // SDK codes 0, 1, 2, 3, 8, 9 and 10 become 1003, 1004, 1001, 1005, 1008, 1007 and
            // 1006; any other code passes through, e.g. 3 becomes 1005 and 7 stays 7. Nothing
            // happens without a listener.
            int code = errorInfo.getCode();
            if (0 == errorInfo.getCode()) code = 1003;
            if (1 == errorInfo.getCode()) code = 1004;
            if (2 == errorInfo.getCode()) code = 1001;
            if (3 == errorInfo.getCode()) code = 1005;
            if (8 == errorInfo.getCode()) code = 1008;
            if (10 == errorInfo.getCode()) code = 1006;
            if (9 == errorInfo.getCode()) code = 1007;
            listener.onError(code);
        }
    }

    @Override
    public void onDestroy() {
        // Only ads and loading are nulled; listeners treat loading == null as destroyed.
        // requestIds and cancelled keep their entries.
        if (ads != null) {
            ads.clear();
            ads = null;
        }
        if (loading != null) {
            loading.clear();
            loading = null;
        }
    }


    /**
     * 删除当前id实例
     */
    void removeAd(String adId) {
        if (getAd(adId) != null) {
            ads.remove(adId);
        }
    }

    /**
     * Holds one load's request id, ad id and caller callback so its result can be checked against
     * cancellation and the id's newest request.
     */
    private class InterstitialLoadListener extends InterstitialAdLoadCallback {
        private final String requestId;
        private final String adId;
        private final LoadCallback callback;

        /**
         * Instantiates a new Interstitial load listener.
         *
         * @param adId     the ad id
         * @param callback the listener
         */
        public InterstitialLoadListener(String requestId, String adId, LoadCallback callback) {
            this.requestId = requestId;
            this.adId = adId;
            this.callback = callback;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // A destroyed provider drops the result.
            if (loading == null) return;
            // A cancelled request neither stores the ad nor calls back, and clears the loading
            // flag only while no newer request for the id is in flight.
            Boolean isCancelled = cancelled.get(requestId);
            if (isCancelled != null && isCancelled) {
                if (requestId.equals(requestIds.get(adId))) loading.put(adId, false);
                return;
            }
            // Loading is cleared before the callback, so a callback that calls loadAd again is not
            // refused with 1002.
            loading.put(adId, false);
            notifyLoadError(callback, adError);
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // Same destroyed and cancelled checks as the failure path.
            if (loading == null) return;
            Boolean isCancelled = cancelled.get(requestId);
            if (isCancelled != null && isCancelled) {
                if (requestId.equals(requestIds.get(adId))) loading.put(adId, false);
                return;
            }
            // The ad is stored and loading cleared before the callback, so the callback already
            // sees hasAd true.
            ads.put(adId, ad);
            loading.put(adId, false);
            if (callback != null) {
                callback.onLoaded();
            }
        }
    }

}
