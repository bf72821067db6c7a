// Stand-in for the Flutter engine's messenger between Java and Dart. Messages are passed as objects
// (no codec). The Java side registers handlers through MethodChannel and EventChannel; a run plays the
// Dart side with invokeMethod, listen and setDartHandler. As in Flutter, Java may reach Dart
// only from the main thread.
package io.flutter.plugin.common;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BinaryMessenger {
    /** Java handlers by channel name: a MethodChannel.MethodCallHandler or an EventChannel.StreamHandler. */
    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    void setHandler(@NonNull String channel, @NonNull Object handler) {
        handlers.put(channel, handler);
    }

    /** Delivers a method call from Java to Dart; dropped when Dart handles nothing on the channel. */
    void sendToDart(@NonNull String channel, @NonNull MethodCall call) {
        checkMainThread();
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(call, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                }

                @Override
                public void notImplemented() {
                }
            });
        }
    }

    static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Methods marked with @UiThread must be executed on the main thread. Current thread: " + Thread.currentThread().getName());
        }
    }

    // The Dart side.

    /** The channel names the Java side has registered. */
    @NonNull
    public Set<String> channels() {
        return handlers.keySet();
    }

    /** Dart calls a method on a channel; an unregistered channel answers not-implemented. */
    public void invokeMethod(@NonNull String channel, @NonNull String method, @Nullable Object arguments, @NonNull MethodChannel.Result result) {
        // The handler runs at once on the caller's thread; in Flutter, calls from Dart reach Java
        // later, on the main thread.
        Object handler = handlers.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
    }

    /** Dart starts listening to an event channel; nothing happens when no stream is registered under the name. */
    public void listen(@NonNull String channel, @Nullable Object arguments, @NonNull final EventChannel.EventSink events) {
        Object handler = handlers.get(channel);
        if (handler instanceof EventChannel.StreamHandler) {
            ((EventChannel.StreamHandler) handler).onListen(arguments, event -> {
                checkMainThread();
                events.success(event);
            });
        }
    }

    /** Dart handles the method calls Java sends on a channel. */
    public void setDartHandler(@NonNull String channel, @Nullable MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }
}
