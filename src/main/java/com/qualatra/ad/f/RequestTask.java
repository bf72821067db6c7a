/*
 * Background step: asks the proxy whether the network is connected, passing a ResultCallback that
 * keeps this task.
 */
package com.qualatra.ad.f;

import com.qualatra.ad.CommonLibProxy;

class RequestTask implements Runnable {
  final DelayedLoadTask task;
  RequestTask(DelayedLoadTask task) {
    this.task = task;
  }

  public void run() {
    CommonLibProxy.getProxy().checkConnected(new ResultCallback(this));
  }
}
