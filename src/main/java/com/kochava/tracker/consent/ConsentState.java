/*
 * Lists the three consent answers, each paired with the lowercase string it is stored as.
 * fromValue matches that string exactly and falls back to NOT_ANSWERED for any unknown value, such
 * as "Granted".
 */
package com.kochava.tracker.consent;

import androidx.annotation.NonNull;

public enum ConsentState
{
    NOT_ANSWERED("not_answered"),
    GRANTED("granted"),
    DECLINED("declined");

    @NonNull public final String type;

    ConsentState(@NonNull final String type)
    {
        this.type = type;
    }

    @NonNull
    public static ConsentState fromValue(@NonNull final String value)
    {
        for (final ConsentState state : ConsentState.values()) {
            if (state.type.equals(value)) {
                return state;
            }
        }

        return ConsentState.NOT_ANSWERED;
    }
}
