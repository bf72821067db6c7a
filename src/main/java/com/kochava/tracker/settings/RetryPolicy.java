/*
 * Read-only retry settings: enable flag, count, wait and timeout in milliseconds, plus a JSON
 * form.
 */
package com.kochava.tracker.settings;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

@SuppressWarnings("unused")
public interface RetryPolicy
{
	@NonNull
	JsonObject toJson();

	int getRetries();

	long getRetryWaitMillis();

	long getTimeoutMillis();

	boolean isEnabled();
}
