/*
 * Loads and shows AdMob rewarded ads, caching one RewardedAd per ad instance id, with the same
 * per-id loading flag and request-id cancellation as InterstitialProvider. The unit id here is
 * fixed, and the activity is captured by init and held strongly. Dismissal reloads at once through
 * loadWithTimeout, with no delay, group check or connectivity check. init must run before loadAd
 * or showAd, since until then activity is null.
 */
package com.qualatra.ad.f;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.qualatra.ad.CommonLibProxy;
import com.qualatra.ad.c.EventParams;
import com.qualatra.ad.d.AdUnitIds;
import com.qualatra.ad.e.LoadCallback;
import com.qualatra.ad.e.ShowCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * AdMob激励视频广告的SDK代码实例
 */
public class RewardedProvider implements AdProvider {
  /**
   * The latest load's request id for each ad id, so disposeAd cancels only that id's request.
   */
  private Map<String, String> requestIds = new HashMap<>();
  /**
   * Loaded, not yet shown ads by ad id; onDestroy sets it to null.
   */
  private Map<String, RewardedAd> ads = new HashMap<>();
  /**
   * True while a load for the id is in flight; null after onDestroy, which makes the listener drop
   * late results.
   */
  private Map<String, Boolean> loading = new HashMap<>();
  /**
   * Keyed by request id; disposeAd sets entries and the listener reads them.
   */
  private Map<String, Boolean> cancelled = new HashMap<>();
  private final String adUnitId = AdUnitIds.getRewardedAdUnitId();
  /**
   * Set only by init, and only when the proxy yields a live activity; otherwise it keeps its
   * previous value, which starts null.
   */
  private Activity activity;

  /**
   * Args are ignored; the proxy is first needed in init.
   */
  public RewardedProvider(Map<String, String> args) {
  }
  /**
   * 创建新的可用广告实例
   * @param id 广告实例Id
   */
  private void loadWithTimeout(final String id) {
    // Same timing and logging as the interstitial version but with type 2, and no empty-id check.
    final long startTime = System.currentTimeMillis();
    final CountDownTimer timer = startTimeout();
    loadAd(id, new LoadCallback() {
      @Override
      public void onLoaded() {
        // Cost is elapsed milliseconds, e.g. 20000 to 23000 gives 3000; cancelling the timer stops
        // the timeout event.
        final int cost = (int) (System.currentTimeMillis() - startTime);
        cancelTimer(timer);
        CommonLibProxy.getProxy().logEvent("load_ad", EventParams.buildCostEvent(2, 2, 1, "0", cost));
      }

      @Override
      public void onError(int code) {
        final int cost = (int) (System.currentTimeMillis() - startTime);
        cancelTimer(timer);
        CommonLibProxy.getProxy().logEvent("load_ad", EventParams.buildCostEvent(2, 2, 2, String.valueOf(code), cost));
      }
    });
    // Start event, action 1; a synchronous answer from loadAd is logged before it.
    CommonLibProxy.getProxy().logEvent("load_ad", EventParams.buildActionEvent(1, 2, 0, "0"));
  }

  /**
   * 根据Id获取广告实例
   *
   * @param id 广告实例Id
   * @return 广告实例
   */
  private RewardedAd getAd(String id) {
    return ads.get(id);
  }

  /**
   * 预加载Provider相关的信息
   *
   * @param country  国家
   * @param language 语言
   */
  public void init(String country, String language) {
    WeakReference<Activity> activityRef = CommonLibProxy.getProxy().getCurrentActivity();
    // A null reference or a collected activity leaves activity unchanged.
    if (activityRef != null) {
      Activity act = activityRef.get();
      if (act != null) {
        activity = act;
      }
    }

  }


  /**
   * 展示指定ID的广告
   *
   * @param id 广告实例Id
   */
  @Override
  public void showAd(final String id, final ShowCallback listener) {
    // No cached ad means nothing happens and the listener is never called.
    RewardedAd ad = getAd(id);
    if (ad != null) {
      ad.setFullScreenContentCallback(new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
          // Called when fullscreen content is dismissed.
          if (listener != null) {
            listener.onRewardedClosed();
          }
          // Each dismissal starts an immediate timed reload of the same id.
          loadWithTimeout(id);
          Log.d("Google-Admob", "Ad was dismissed.");
        }
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
          // Called when fullscreen content failed to show.
          removeAd(id);
          if (listener != null) {
            listener.onRewardedClosed();
          }
          Log.d("Google-Admob", "Ad failed to show.");
        }
        @Override
        public void onAdShowedFullScreenContent() {
          // Called when fullscreen content is shown.
          if (listener != null) {
            listener.onRewardedShown();
          }
          // removeAd does nothing when the entry is already gone.
          removeAd(id);
          Log.d("Google-Admob", "Ad was shown.");
        }
      });
      ad.setOnPaidEventListener(new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
        }
      });
      // The reward is reported only through this listener, separately from the content callback.
      ad.show(activity, new OnUserEarnedRewardListener(){
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
          // Handle the reward.
          if (listener != null) {
            listener.onRewarded();
          }
          Log.d("Google-Admob", "The user earned the reward.");
        }
      });
      // The ad leaves the cache as soon as show() returns, so hasAd is false while it plays.
      removeAd(id);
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
    // Only the id's newest request can be marked; an id never loaded has no entry and nothing is
    // marked.
    String requestId = requestIds.get(id);
    if (!TextUtils.isEmpty(requestId)) {
      // Marks this id's newest request cancelled.
      cancelled.put(requestId,true);
    }
    // Clearing loading lets a new loadAd start at once, while the cancelled request's late result
    // is dropped.
    removeAd(id);
    loading.put(id, false);
  }

  @Override
  public void onDestroy() {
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
   * 加载指定id的广告
   *
   * @param id 广告实例id
   */
  @Override
  public void loadAd(String id, LoadCallback callback) {
    Boolean isLoading = loading.get(id);
    // A load in flight for id answers error 1002 without a second request.
    if (isLoading != null && isLoading) {
      if (callback != null) {
        callback.onError(1002);
      }
      return;
    }

    // A cached ad answers onLoaded at once without a request.
    if (getAd(id) != null) {
      if (callback != null) {
        callback.onLoaded();
      }
    } else {
      loading.put(id, true);
      // The new request id replaces the previous one, so disposeAd cancels only this load.
      String requestId=UUID.randomUUID().toString();
      requestIds.put(id, requestId);
      AdRequest adRequest = new AdRequest.Builder()
              .build();
      // Uses the fixed unit id and the activity captured by init.
      RewardedAd.load(activity, adUnitId,
              adRequest, new RewardedLoadListener(requestId,id, callback));
    }
  }

  void cancelTimer(CountDownTimer timer) {
    if (timer != null) {
      timer.cancel();
    }
  }

  CountDownTimer startTimeout() {
    // 20000 ms with unused 1000 ms ticks; finishing logs only a timeout event, action 3, type 2.
    CountDownTimer timer = new CountDownTimer(20000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {

      }

      @Override
      public void onFinish() {
        CommonLibProxy.getProxy().logEvent("load_ad", EventParams.buildActionEvent(3, 2, 0, "0"));
      }
    };

    timer.start();
    return timer;
  }

  /**
   * 通知错误信息
   *
   * @param listener  加载回调
   * @param errorInfo 加载错误信息
   */
  public void notifyLoadError(LoadCallback listener, LoadAdError errorInfo) {
    if (listener != null) {
      // Only SDK code 2 is mapped, to 1001; others pass through raw, so 3 stays 3 here while the
      // interstitial mapping turns it into 1005.
      listener.onError(2 == errorInfo.getCode() ? 1001 : errorInfo.getCode());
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
   * Holds one load's request id, ad id and callback so its result can be checked against
   * cancellation and the id's newest request.
   */
  private class RewardedLoadListener extends RewardedAdLoadCallback {
    private final String requestId;
    private final String adId;
    private final LoadCallback callback;

    /**
     * Instantiates a new Rewarded load listener.
     *
     * @param adId     the ad id
     * @param callback the listener
     */

    public RewardedLoadListener(String requestId, String adId, LoadCallback callback) {
      this.requestId = requestId;
      this.adId = adId;
      this.callback = callback;
    }


    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
      // A destroyed provider drops the result.
      if (loading == null) return;
      Boolean isCancelled = cancelled.get(requestId);
      // A cancelled request drops the result silently, and clears the loading flag only while no
      // newer request for the id is in flight.
      if (isCancelled != null && isCancelled) {
        // E.g. load r1, dispose, load r2: r1's late result finds r2 newest and leaves loading true
        // for r2; without a newer request r1 clears the flag.
        if (requestId.equals(requestIds.get(adId))) loading.put(adId, false);
        return;
      }
      // Loading is cleared before notifying, so a callback may start a new load without getting
      // 1002.
      loading.put(adId, false);
      notifyLoadError(callback, adError);
      Log.d("Google-Admob", adError.getMessage());
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
      // Same destroyed and cancelled checks as the failure path.
      if (loading == null) return;
      Boolean isCancelled = cancelled.get(requestId);
      if (isCancelled != null && isCancelled) {
        if (requestId.equals(requestIds.get(adId))) loading.put(adId, false);
        return;
      }
      // Stored and flag cleared before the callback, so the callback already sees hasAd true.
      ads.put(adId, ad);
      loading.put(adId, false);
      if (callback != null) {
        callback.onLoaded();
      }
    }
  }

}
