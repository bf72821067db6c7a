package com.kochava.tracker.settings;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

/**
 * Deeplink settings; the wait is in milliseconds.
 */
@SuppressWarnings("unused")
public interface DeeplinkPolicy
{
	@NonNull
	JsonObjectApi toJson();

	long getDeeplinkWaitMillis();

	boolean isKillOnDeeplinkClick();
}
