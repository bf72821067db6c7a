package com.obdador.tahiti.flutter.channel;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The security channel. It carries no call yet: every call is answered not-implemented.
 */
public class SecurityChannel extends MethodChannelHandler {
    /**
     * The activity argument is not stored; only the messenger and name reach the base.
     */
    public SecurityChannel(BinaryMessenger messenger, String name, Activity activity) {
        super(messenger, name);
    }
}
