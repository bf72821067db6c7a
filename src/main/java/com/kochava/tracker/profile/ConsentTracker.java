package com.kochava.tracker.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.storage.prefs.internal.StorageAccess;

import java.util.UUID;

/**
 * Consent state read from and written through to storage; the first load stores a new id. Consent
 * counts as answered once a timestamp is set, and as granted when it was answered with a token.
 */
@AnyThread
final class ConsentTracker extends BaseTracker implements ConsentStore
{
    private static final String ID = "consent.id";
    private static final String TIMESTAMP = "consent.timestamp";
    private static final String TOKEN = "consent.token";
    private static final String ENABLED = "consent.enabled";
    private static final String SLEEPING = "consent.sleeping";
    private static final String SETTINGS = "consent.settings";

    ConsentTracker(@NonNull final StorageAccess storage) {super(storage);}

    @Override
    protected void onExecute()
    {
        // Only the first load creates the id, so it stays the same across launches.
        if (!storage.has(ID)) {
            storage.putString(ID, UUID.randomUUID().toString());
        }
    }

    @Override
    public void setTimestamp(final long timestamp) {storage.putLong(TIMESTAMP, timestamp);}

    @Override
    public void setToken(@NonNull final String token) {storage.putString(TOKEN, token);}

    @Override
    public void setEnabled(final boolean enabled) {storage.putBoolean(ENABLED, enabled);}

    @Override
    public void setSleeping(final boolean sleeping) {storage.putBoolean(SLEEPING, sleeping);}

    @Override
    public void setSettings(@NonNull final JsonObject dataObject) {storage.putJsonObject(SETTINGS, dataObject);}

    @NonNull
    @Override
    public String getId() {return storage.getString(ID, "");}

    @Override
    public boolean isEnabled() {return storage.getBoolean(ENABLED, false);}

    /**
     * Needs both a positive timestamp and a non-empty token; a timestamp alone means answered but
     * not granted.
     */
    @Override
    public boolean isGranted() {return storage.getLong(TIMESTAMP, 0L) > 0L && !storage.getString(TOKEN, "").isEmpty();}

    /**
     * Consent is enabled but not answered yet.
     */
    @Override
    public boolean isPending() {return isEnabled() && storage.getLong(TIMESTAMP, 0L) <= 0L;}

    @NonNull
    @Override
    public JsonObject getSettings() {return storage.getJsonObject(SETTINGS, true);}
}
