/*
 * Read-only view of session settings: an enabled flag, a session window length and a minimum
 * session length, both reported in milliseconds.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

@AnyThread
public interface Sessions
{
	@NonNull
	JsonObject toJson();

	// Enabled
	boolean isEnabled();

	// Window Length
	long getWindowMillis();

	// Minimum Length
	long getMinimumMillis();
}
