/*
 * First step of the interstitial reload chain: after the delay it hands the connectivity check to
 * a background thread; LoadRetry later reads provider and adId.
 */
package com.qualatra.ad.f;

import com.qualatra.ad.h.ThreadUtils;

class DelayedLoadTask implements Runnable {
  final InterstitialProvider provider;
  final String adId;
  DelayedLoadTask(InterstitialProvider provider, String adId) {
    this.provider = provider;
    this.adId = adId;
  }

  public void run() {
    ThreadUtils.runInBackground(new RequestTask(this));
  }
}
