/*
 * Read-only view of attribution settings, an enabled flag and a wait delay reported in
 * milliseconds, that can be serialized back to JSON.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

@AnyThread
public interface Attribution
{
	@NonNull
	JsonObject toJson();

	// Enabled
	boolean isEnabled();

	// Attribution Delay
	long getWaitMillis();
}
