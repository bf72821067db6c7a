package com.obdador.tahiti.flutter.channel;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands analytics events to Dart, which logs them.
 */
public class FirebaseAnalyticsChannel extends MethodChannelHandler {
    /**
     * Registered under the given name as soon as it is constructed.
     */
    public FirebaseAnalyticsChannel(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }

    /**
     * Safe from any thread. Dart receives "logEvent" with the event's name and parameters.
     */
    public void logEvent(String name, HashMap<String, Object> parameters) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", name);
        event.put("parameters", parameters);
        // Posted to the main thread, so the call reaches Dart after this method returns.
        invokeDart("logEvent", event);
    }
}
