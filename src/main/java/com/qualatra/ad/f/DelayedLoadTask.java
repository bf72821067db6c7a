package com.qualatra.ad.f;

/**
 * Posted after the delay; moves the next step to a background thread.
 */
class DelayedLoadTask implements Runnable {
  final InterstitialProvider provider;
  final String adId;
  DelayedLoadTask(InterstitialProvider provider, String adId) {
    this.provider = provider;
    this.adId = adId;
  }

  public void run() {
    com.qualatra.ad.h.ThreadUtils.runInBackground(new RequestTask(this));
  }
}
