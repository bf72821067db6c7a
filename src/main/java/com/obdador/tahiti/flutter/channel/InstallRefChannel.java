package com.obdador.tahiti.flutter.channel;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The install referrer channel, held by InstallRefManager. It carries no call yet: every call is
 * answered not-implemented.
 */
public class InstallRefChannel extends MethodChannelHandler {
    /**
     * Registered under the given name as soon as it is constructed.
     */
    public InstallRefChannel(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }
}
