/*
 * Consent record loaded through Executable. It holds a timestamp, a token, enabled and sleeping
 * flags and a JSON settings object, and reports an id and whether consent is granted or pending.
 */
package com.kochava.tracker.profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

@AnyThread
public interface ConsentStore extends Executable
{

    void setTimestamp(long timestamp);

    void setToken(@NonNull String token);

    void setEnabled(boolean enabled);

    void setSleeping(boolean sleeping);

    void setSettings(@NonNull JsonObject dataObject);

    @NonNull String getId();

    boolean isEnabled();

    boolean isGranted();

    boolean isPending();

    @NonNull JsonObject getSettings();
}
