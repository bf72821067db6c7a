package com.kochava.core.storage.prefs.internal;

import android.content.SharedPreferences;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;

/**
 * Key/value storage over one SharedPreferences file. Reads come from memory and every write is
 * applied at once, so all users of the same file see it.
 */
@AnyThread
public final class StorageAccess
{
    @NonNull private final SharedPreferences preferences;

    /**
     * Package-private: instances come from StorageFactory.
     */
    StorageAccess(@NonNull final SharedPreferences preferences)
    {
        this.preferences = preferences;
    }

    public boolean has(@NonNull final String key)
    {
        // True whatever type the value was stored with.
        return preferences.contains(key);
    }

    @Nullable
    public String getString(@NonNull final String key, @Nullable final String fallback)
    {
        // A value stored under another type makes SharedPreferences throw ClassCastException
        // instead of returning the fallback.
        return preferences.getString(key, fallback);
    }

    /**
     * A null value removes the key.
     */
    public void putString(@NonNull final String key, @Nullable final String value)
    {
        // apply() changes memory at once and writes to disk in the background, so a process that
        // dies before the write loses the change.
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(@NonNull final String key, final long fallback)
    {
        // Int and long are separate stored types: a key written with putInt makes getLong throw.
        return preferences.getLong(key, fallback);
    }

    public void putLong(@NonNull final String key, final long value)
    {
        preferences.edit().putLong(key, value).apply();
    }

    public int getInt(@NonNull final String key, final int fallback)
    {
        return preferences.getInt(key, fallback);
    }

    public void putInt(@NonNull final String key, final int value)
    {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(@NonNull final String key, final boolean fallback)
    {
        return preferences.getBoolean(key, fallback);
    }

    public void putBoolean(@NonNull final String key, final boolean value)
    {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns a new object parsed from storage each call; when none is stored, an empty object if
     * createIfNotFound is set, else null.
     */
    @Nullable
    public JsonObject getJsonObject(@NonNull final String key, final boolean createIfNotFound)
    {
        // The stored text is parsed again on every call, so changes to the returned object are
        // kept only after putJsonObject.
        return JsonObjectImpl.parseOrNull(getString(key, null), createIfNotFound);
    }

    /**
     * A null value removes the key.
     */
    public void putJsonObject(@NonNull final String key, @Nullable final JsonObject value)
    {
        putString(key, value == null ? null : value.toJsonString());
    }
}
