/*
 * Receives the connectivity answer; when connected it posts LoadRetry to the UI thread, otherwise
 * the reload chain ends without retrying.
 */
package com.qualatra.ad.f;

import android.util.Log;

import com.qualatra.ad.h.ThreadUtils;
import com.qualatra.ad.host.ConnectedCallback;

class ResultCallback implements ConnectedCallback {
  final RequestTask requestTask;
  ResultCallback(RequestTask requestTask) {
    this.requestTask = requestTask;
  }

  public void onResult(boolean connected) {
    Log.e("Google-Admob", "result:" + connected);
    if (!connected) return;
    ThreadUtils.runOnUiThread(new LoadRetry(this));
  }
}
