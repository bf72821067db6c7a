/*
 * Last step of the reload chain: walks back through ResultCallback, RequestTask and
 * DelayedLoadTask to the provider and ad id, then starts a timed load.
 */
package com.qualatra.ad.f;

class LoadRetry implements Runnable {
  final ResultCallback resultCallback;
  LoadRetry(ResultCallback resultCallback) {
    this.resultCallback = resultCallback;
  }

  public void run() {
    final DelayedLoadTask delayedLoadTask = resultCallback.requestTask.task;
    delayedLoadTask.provider.loadWithTimeout(delayedLoadTask.adId);
  }
}
