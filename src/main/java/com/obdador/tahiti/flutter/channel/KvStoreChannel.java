package com.obdador.tahiti.flutter.channel;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.obdador.tahiti.data.KvStore;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Lets Dart store and read KvStore strings: "putString" (key, value) and "getString" (key,
 * defaultValue); "multiProcess" true picks the store shared with the app's other processes.
 */
public class KvStoreChannel extends MethodChannelHandler {
    private final KvStore kvStore;

    public KvStoreChannel(BinaryMessenger messenger, String name, Activity activity) {
        super(messenger, name);
        // The activity is used only to reach the application context.
        kvStore = KvStore.getInstance(activity);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // A missing or non-boolean flag selects the main process's own store.
        boolean multiProcess = Boolean.TRUE.equals(call.argument("multiProcess"));
        String key = call.argument("key");
        if ("putString".equals(call.method)) {
            kvStore.putString(multiProcess, key, call.argument("value"));
            // Answers before the write reaches disk, because KvStore writes with apply.
            result.success(null);
        } else if ("getString".equals(call.method)) {
            // defaultValue comes back when the key is absent.
            result.success(kvStore.getString(multiProcess, key, call.argument("defaultValue")));
        } else {
            result.notImplemented();
        }
    }
}
