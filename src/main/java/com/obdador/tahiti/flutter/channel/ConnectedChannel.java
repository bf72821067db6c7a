package com.obdador.tahiti.flutter.channel;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The core service's connected channel. It carries no call yet: every call is answered not-implemented.
 */
public class ConnectedChannel extends MethodChannelHandler {
    /**
     * Registered under the given name as soon as it is constructed.
     */
    public ConnectedChannel(BinaryMessenger messenger, String name, Activity activity) {
        super(messenger, name);
    }
}
