package com.kochava.tracker.settings;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

/**
 * Retry settings read by request senders; wait and timeout are in milliseconds.
 */
@SuppressWarnings("unused")
public interface RetryPolicy
{
	@NonNull
	JsonObjectApi toJson();

	int getRetries();

	long getRetryWaitMillis();

	long getTimeoutMillis();

	boolean isEnabled();
}
