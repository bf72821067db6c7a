package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;

/**
 * Deferred prefetch result; the deeplink may be null.
 */
@AnyThread
public interface DeferredPrefetch
{
	@NonNull
	JsonObject toJson();

	/**
	 * Indicates if this is a match.
	 */
	boolean isMatch();

	/**
	 * Deeplink of the deferred prefetch.
	 */
	@Nullable
	JsonObject getDeeplink();
}
