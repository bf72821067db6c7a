package com.playpopo.lomvpn.sdk.init;

/**
 * Starts the VPN SDK. Its tunnel is the core service, which CoreServiceManager binds when it is
 * needed, so starting leaves nothing to do here.
 */
public final class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Has no effect, so early or repeated calls change nothing.
     */
    public void start() {
    }
}
