package com.qualatra.ad.host;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * What the ad library needs from the app that hosts it; set on CommonLibProxy before any provider
 * is built.
 */
public interface AdHost {

    /**
     * The activity ads load and show in; may be null or cleared.
     */
    WeakReference<Activity> getCurrentActivity();

    /**
     * The ad slot of the current connection, or empty when there is none.
     */
    String getConnectedAdUnit();

    /**
     * Reports once, on any thread, whether the connection is up.
     */
    void checkConnected(ConnectedCallback callback);

    /**
     * 上报事件
     */
    void logEvent(String eventName, HashMap<String, Object> parameters);
}
