package com.obdador.tahiti.flutter.channel;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The core service's state event channel. Sends no event yet.
 */
public class StateEventChannel extends EventChannelHandler {
    /**
     * The activity argument is not stored; only the messenger and name reach the base.
     */
    public StateEventChannel(BinaryMessenger messenger, String name, Activity activity) {
        super(messenger, name);
    }
}
