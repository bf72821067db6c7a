package com.kochava.tracker.payload.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The kinds of payload the tracker sends. Each name is the key of its URL in the settings'
 * "urls" group, and the name consent configs use for it.
 */
public enum SessionEvent
{
	Init("init"),
	Install("install"),
	Update("update"),
	GetAttribution("get_attribution"),
	IdentityLink("identityLink"),
	Smartlink("smartlink"),
	Click("click"),
	PushTokenAdd("push_token_add"),
	PushTokenRemove("push_token_remove"),
	SessionBegin("session_begin"),
	SessionEnd("session_end"),
	Event("event");

	@NonNull private final String name;

	SessionEvent(final @NonNull String name)
	{
		this.name = name;
	}

	/**
	 * Returns the event with this name, or null when no event has it.
	 */
	public static @Nullable SessionEvent fromName(final @Nullable String name)
	{
		for (final SessionEvent event : values()) {
			if (event.name.equals(name)) {
				return event;
			}
		}
		return null;
	}
}
