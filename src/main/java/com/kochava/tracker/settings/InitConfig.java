/*
 * Read-only view of init settings: an init token string and a staleness duration reported in
 * milliseconds.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

@AnyThread
public interface InitConfig
{
	@NonNull
	JsonObject toJson();

	// Init Token
	@NonNull
	String getInitToken();

	// Staleness Time
	long getStalenessMillis();
}
