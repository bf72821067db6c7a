package com.obdador.tahiti.flutter.channel;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The core service's connected event channel. Sends no event yet.
 */
public class ConnectedEventChannel extends EventChannelHandler {
    /**
     * Registered on construction. Events sent before Dart listens are held.
     */
    public ConnectedEventChannel(BinaryMessenger messenger, String name, Activity activity) {
        super(messenger, name);
    }
}
