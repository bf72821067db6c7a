/*
 * Read-only view of two GDPR flags, whether GDPR handling is enabled and whether it applies, that
 * can be serialized to JSON.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

@AnyThread
public interface GdprSettings
{
	@NonNull
	JsonObject toJson();

	boolean isGdprApplies();

	boolean isGdprEnabled();
}
