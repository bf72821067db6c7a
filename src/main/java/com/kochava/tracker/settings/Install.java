/*
 * Read-only view of install settings: a non-null resend id string and a flag for whether updates
 * are enabled.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

@AnyThread
public interface Install
{
	@NonNull
	JsonObject toJson();

	// Resend Id
	@NonNull
	String getResendId();

	// Updates enabled
	boolean isUpdatesEnabled();
}
