/*
 * Collects consent configurations, either replaced whole or added singly, together with named
 * boolean flags. It reports whether it is blocking, which session events it targets and which keys
 * it holds, and accepts listeners.
 */
package com.kochava.tracker.consent;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.tracker.payload.internal.SessionEvent;
import com.kochava.tracker.privacy.internal.PrivacyProfileStoreListener;

import java.util.List;

@AnyThread
public interface PrivacyProfileStore
{
    void setConfigs(@NonNull List<ConsentConfig> configs);

    boolean isBlocking();

    @NonNull List<SessionEvent> getTargets();

    @NonNull List<String> getKeys();

    void setFlag(@NonNull final String flag, final boolean value);

    void addConfig(@NonNull final ConsentConfig profile);

    void addListener(@NonNull final PrivacyProfileStoreListener listener);
}
