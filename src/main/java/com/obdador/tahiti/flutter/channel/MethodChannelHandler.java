package com.obdador.tahiti.flutter.channel;

import androidx.annotation.NonNull;

import com.qualatra.ad.util.UiThread;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * A method channel registered under a fixed name. Calls a subclass does not handle are answered
 * not-implemented.
 */
class MethodChannelHandler implements MethodChannel.MethodCallHandler {
    private final MethodChannel channel;

    MethodChannelHandler(BinaryMessenger messenger, String name) {
        channel = new MethodChannel(messenger, name);
        // A later handler set on the same name replaces this one.
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The default for every method. Subclasses override this to handle their own calls.
        result.notImplemented();
    }

    /**
     * Calls a Dart method from any thread; Flutter takes it only on the main thread.
     */
    void invokeDart(final String method, final Object arguments) {
        // Invoked without a Result, so Dart's return value is dropped.
        UiThread.post(() -> channel.invokeMethod(method, arguments));
    }
}
