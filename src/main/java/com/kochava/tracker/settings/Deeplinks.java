package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;

/**
 * Timeouts are in milliseconds. getDeferredPrefetch may return null.
 */
@AnyThread
public interface Deeplinks
{
	@NonNull
	JsonObject toJson();

	// Allow deferred
	boolean isAllowDeferred();

	// Minimum deeplink timeout, in milliseconds.
	long getTimeoutMinimumMillis();

	// Maximum deeplink timeout, in milliseconds.
	long getTimeoutMaximumMillis();

	// Deferred prefetch data
	@Nullable
	DeferredPrefetch getDeferredPrefetch();

}
