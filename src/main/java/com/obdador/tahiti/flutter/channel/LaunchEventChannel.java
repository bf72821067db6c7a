package com.obdador.tahiti.flutter.channel;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Tells Dart which launch action the activity was started with.
 */
public class LaunchEventChannel extends EventChannelHandler {
    public LaunchEventChannel(BinaryMessenger messenger, String name, Activity activity) {
        super(messenger, name);
    }

    /**
     * Events sent before Dart listens are held and delivered in order.
     */
    public void send(int event) {
        sendEvent(event);
    }
}
