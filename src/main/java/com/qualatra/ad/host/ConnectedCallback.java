package com.qualatra.ad.host;

/**
 * Answer of AdHost.checkConnected.
 */
public interface ConnectedCallback {

    /**
     * @param connected true when the connection is up
     */
    void onResult(boolean connected);
}
