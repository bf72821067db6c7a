package com.qualatra.ad.f;

/**
 * Posted after the delay; moves the next step to a background thread.
 */
class DelayedLoadTask implements Runnable {
  final InterstitialProvider provider;
  final String adUnitId;
  DelayedLoadTask(InterstitialProvider provider, String adUnitId) {
    this.provider = provider;
    this.adUnitId = adUnitId;
  }

  public void run() {
    com.qualatra.ad.h.ThreadUtils.runInBackground(new RequestTask(this));
  }
}
