package com.obdador.tahiti.flutter.channel;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The core service's operate channel; it keeps the restart channel it is given. It carries no call
 * yet: every call is answered not-implemented.
 */
public class OperateChannel extends MethodChannelHandler {
    private final RestartEventChannel restartEventChannel;

    /**
     * Registered under the given name on construction. It holds the restart channel it is given.
     */
    public OperateChannel(BinaryMessenger messenger, String name, Activity activity, RestartEventChannel restartEventChannel) {
        super(messenger, name);
        this.restartEventChannel = restartEventChannel;
    }
}
