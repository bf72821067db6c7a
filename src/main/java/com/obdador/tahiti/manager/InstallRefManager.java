/*
 * Keeps one process-wide reference to the install referrer channel; setChannel replaces it and
 * release sets it back to null.
 */
package com.obdador.tahiti.manager;

import com.obdador.tahiti.flutter.channel.InstallRefChannel;

/**
 * Holds the install referrer channel to Dart until release.
 */
public final class InstallRefManager {
    private static final InstallRefManager INSTANCE = new InstallRefManager();
    /**
     * Null before setChannel and after release.
     */
    private InstallRefChannel channel;

    private InstallRefManager() {
    }

    public static InstallRefManager getInstance() {
        return INSTANCE;
    }

    public void setChannel(InstallRefChannel channel) {
        this.channel = channel;
    }

    public void release() {
        channel = null;
    }
}
