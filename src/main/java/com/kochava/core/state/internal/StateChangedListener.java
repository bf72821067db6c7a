package com.kochava.core.state.internal;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

/**
 * Listener of the controller's session state value holders; the identity link holder tells it of
 * each identity link the app sets.
 */
public interface StateChangedListener
{
    void onIdentityLinkUpdated(@NonNull JsonObject identityLink);
}
