package com.obdador.tahiti.flutter.channel;

import androidx.annotation.NonNull;

import com.qualatra.ad.util.UiThread;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * An event channel registered under a fixed name. Events sent while Dart is not listening (such as a
 * launch event sent from onCreate, before Dart has started) wait and are delivered, in order, when
 * Dart listens.
 */
class EventChannelHandler implements EventChannel.StreamHandler {
    /**
     * Used only on the main thread, through UiThread.post and onListen, so no lock is needed.
     */
    private final List<Object> pending = new ArrayList<>();
    private EventChannel.EventSink sink;

    EventChannelHandler(BinaryMessenger messenger, String name) {
        new EventChannel(messenger, name).setStreamHandler(this);
    }

    /**
     * Safe from any thread: the event is delivered on the main thread.
     */
    void sendEvent(final Object event) {
        UiThread.post(() -> {
            // A set sink means Dart is listening. Otherwise the event waits for onListen.
            if (sink != null) {
                sink.success(event);
            } else {
                pending.add(event);
            }
        });
    }

    @Override
    public void onListen(Object arguments, @NonNull EventChannel.EventSink events) {
        sink = events;
        // Held events go out in arrival order and before any later event, since both paths run on
        // the main thread.
        for (Object event : pending) {
            events.success(event);
        }
        pending.clear();
    }
}
