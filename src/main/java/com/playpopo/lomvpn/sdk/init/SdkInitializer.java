package com.playpopo.lomvpn.sdk.init;

/**
 * Starts the VPN SDK once per process; later calls do nothing.
 */
public final class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();
    private boolean started;

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
