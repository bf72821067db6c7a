package com.obdador.tahiti.manager;

import com.obdador.tahiti.flutter.channel.FirebaseAnalyticsChannel;

/**
 * Holds the analytics channel to Dart while the engine is configured.
 */
public final class FirebaseAnalyticsManager {
    private static final FirebaseAnalyticsManager INSTANCE = new FirebaseAnalyticsManager();

    /**
     * Null before the engine is configured and after release; read from background threads.
     */
    public volatile FirebaseAnalyticsChannel channel;

    private FirebaseAnalyticsManager() {
    }

    public static FirebaseAnalyticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * A later call replaces the earlier channel. Readers on other threads should copy the field to
     * a local and null-check it once.
     */
    public void setChannel(FirebaseAnalyticsChannel channel) {
        this.channel = channel;
    }

    /**
     * After this, background readers see null and must skip sending.
     */
    public void release() {
        channel = null;
    }
}
