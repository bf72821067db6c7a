package com.obdador.tahiti.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * String values kept in shared preferences. The flag chooses the store: true for the one shared with
 * the app's other processes, false for the main process's own.
 */
public final class KvStore {
    private final SharedPreferences local;
    private final SharedPreferences shared;

    @SuppressWarnings("deprecation")
    private KvStore(Context context) {
        local = context.getSharedPreferences("kv_store", Context.MODE_PRIVATE);
        // MODE_MULTI_PROCESS makes these preferences reload when other processes have written
        // them. It is deprecated, hence the suppression.
        shared = context.getSharedPreferences("kv_store_shared", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Cheap: the preferences behind it are cached by the context.
     */
    public static KvStore getInstance(@NonNull Context context) {
        return new KvStore(context.getApplicationContext());
    }

    public String getString(boolean multiProcess, String key, String defaultValue) {
        return (multiProcess ? shared : local).getString(key, defaultValue);
    }

    /**
     * apply writes asynchronously, so a read in another process straight after may still see the
     * old value.
     */
    public void putString(boolean multiProcess, String key, String value) {
        (multiProcess ? shared : local).edit().putString(key, value).apply();
    }
}
