// Stand-in for Flutter's MethodChannel: method calls under one name on the engine's messenger.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(@NonNull BinaryMessenger messenger, @NonNull String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(@NonNull MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /** Calls a Dart method on this channel; main thread only. */
    public void invokeMethod(@NonNull String method, @Nullable Object arguments) {
        messenger.sendToDart(name, new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(@NonNull MethodCall call, @NonNull Result result);
    }

    /**
     * Lacks error, which Flutter's Result has.
     */
    public interface Result {
        void success(@Nullable Object result);

        void notImplemented();
    }
}
