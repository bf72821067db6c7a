/*
 * Describes one consent configuration: its name, a sleep flag, the session events it targets, the
 * keys it lists, and its JSON form from toFields.
 */
package com.kochava.tracker.consent;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.tracker.payload.internal.SessionEvent;

import java.util.List;

/**
 * An interface for storing the configurations for consent handling.
 */
@SuppressWarnings({"UnusedReturnValue", "unused", "WeakerAccess"})
public interface ConsentConfig
{

    @NonNull String getName();

    boolean isSleep();

    @NonNull List<SessionEvent> getTargets();

    @NonNull List<String> getKeys();

    @NonNull JsonObject toFields();
}
