/*
 * Read-only view of the deeplink settings, with the wait in milliseconds and a JSON form.
 */
package com.kochava.tracker.settings;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

@SuppressWarnings("unused")
public interface DeeplinkPolicy
{
	@NonNull
	JsonObject toJson();

	long getDeeplinkWaitMillis();

	boolean isKillOnDeeplinkClick();
}
