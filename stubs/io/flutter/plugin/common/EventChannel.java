// Stand-in for Flutter's EventChannel: a stream of events under one name on the engine's messenger.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(@NonNull BinaryMessenger messenger, @NonNull String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(@NonNull StreamHandler handler) {
        messenger.setHandler(name, handler);
    }

    /**
     * No onCancel here, unlike Flutter's StreamHandler, so a stream is never cancelled.
     */
    public interface StreamHandler {
        void onListen(@Nullable Object arguments, @NonNull EventSink events);
    }

    public interface EventSink {
        void success(@Nullable Object event);
    }
}
