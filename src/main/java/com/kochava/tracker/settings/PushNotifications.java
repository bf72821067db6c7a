/*
 * Read-only view of push notification settings: an enabled flag and a non-null resend id string.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

@AnyThread
public interface PushNotifications
{
	@NonNull
	JsonObject toJson();

	// Enabled
	boolean isEnabled();

	// Resend
	@NonNull
	String getResendId();
}
