/*
 * Immutable consent configuration that is read from and written to a JSON object under the keys
 * name, sleep, payloads and keys. fromFields fills any absent value with an empty name, false or
 * an empty array, and toFields writes the same four keys back. Payload names are kept as plain
 * strings and are turned into session events only when getTargets is called.
 */
package com.kochava.tracker.consent;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.util.internal.JsonUtils;
import com.kochava.tracker.payload.internal.SessionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@AnyThread
public final class ConsentSettings implements ConsentConfig
{
    @NonNull private final String name;
    private final boolean sleep;
    @NonNull private final String[] payloads;
    @NonNull private final String[] keys;

    //region Fields
    @NonNull
    public static ConsentConfig fromFields(@NonNull final JsonObject dataObject)
    {
        final String name = dataObject.getString("name", "");
        final boolean sleep = dataObject.getBoolean("sleep", false);
        // Payload names are kept as given. Any name that SessionEvent.fromName does not recognise
        // stays in the array but is skipped later by getTargets.
        final String[] payloads = JsonUtils.toStrings(dataObject.getArray("payloads", true));
        final String[] keys = JsonUtils.toStrings(dataObject.getArray("keys", true));
        return new ConsentSettings(name, sleep, payloads, keys);
    }

    /**
     * Converts to fields
     *
     * @return The DataObject representation of the object
     */
    @Override
    public @NonNull JsonObject toFields()
    {
        final JsonObject dataObject = JsonObjectImpl.empty();
        dataObject.putString("name", this.name);
        dataObject.putBoolean("sleep", this.sleep);
        dataObject.putArray("payloads", JsonUtils.toJsonArray(payloads));
        dataObject.putArray("keys", JsonUtils.toJsonArray(keys));

        return dataObject;
    }

    private ConsentSettings(@NonNull final String name,
                            final boolean sleep,
                            @NonNull final String[] payloads,
                            @NonNull final String[] keys)
    {
        this.name = name;
        this.sleep = sleep;
        this.payloads = payloads;
        this.keys = keys;
    }

    /**
     * Builds the empty configuration: a blank name, no sleep, no payloads and no keys.
     */
    private ConsentSettings()
    {
        this.name = "";
        this.sleep = false;
        this.payloads = new String[0];
        this.keys = new String[0];
    }

    @NonNull
    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public boolean isSleep()
    {
        return sleep;
    }

    @Override
    public @NonNull List<SessionEvent> getTargets()
    {
        // Maps each payload name through SessionEvent.fromName in stored order and drops any that
        // give null. For example, one known and one unknown name yield a list of one event.
        final List<SessionEvent> toReturn = new ArrayList<>();
        for (final String payload : payloads) {
            final SessionEvent event = SessionEvent.fromName(payload);
            if (event != null) {
                toReturn.add(event);
            }
        }

        return toReturn;
    }

    @Override
    public @NonNull List<String> getKeys()
    {
        // Builds a new list on each call, so a caller that changes it does not change the stored
        // array.
        return new ArrayList<>(Arrays.asList(keys));
    }
    //endregion Fields

    //region Equals
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public synchronized boolean equals(@Nullable final Object o)
    {
        if (this == o) {
            return true;
        }

        // An exact class match is required, so a ConsentSettings never equals another
        // ConsentConfig implementation.
        if ((o == null) || (ConsentSettings.class != o.getClass())) {
            return false;
        }

        final ConsentSettings other = (ConsentSettings) o;

        if (sleep != other.sleep) {
            return false;
        }

        if (!name.equals(other.name)) {
            return false;
        }

        // Arrays are compared element by element in order, so the same payloads or keys listed in
        // a different order make two settings unequal.
        if (!Arrays.equals(payloads, other.payloads)) {
            return false;
        }
        return Arrays.equals(keys, other.keys);
    }

    @Override
    public synchronized int hashCode()
    {
        // Hashes the JSON text from toFields, which is built from the same four values that equals
        // compares.
        return toFields().toString().hashCode();
    }
    //endregion Equals
}
