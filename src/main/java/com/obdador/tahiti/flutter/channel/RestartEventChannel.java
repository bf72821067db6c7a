package com.obdador.tahiti.flutter.channel;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Tells Dart to restart the core service's connection.
 */
public class RestartEventChannel extends EventChannelHandler {
    public RestartEventChannel(BinaryMessenger messenger, String name, Activity activity) {
        super(messenger, name);
    }

    /**
     * Sends one restart event (true).
     */
    public void send() {
        // Sent even before Dart listens, in which case it waits until onListen.
        sendEvent(true);
    }
}
