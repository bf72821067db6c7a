package com.kochava.tracker.settings;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

/**
 * Tracking settings; all durations are returned in milliseconds.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public interface TrackingPolicy
{
	@NonNull
	JsonObject toJson();

	@NonNull
	UrlSet getUrlSet();

	// Per-instance settings for the device store
	@NonNull
	JsonObject getInstanceSettings();

	// Never empty; the fixed default schedule is returned when none is configured.
	@NonNull
	long[] getRetryWaterfallMillis();

	long getTrackingWaitMillis();

	/**
	 * Access the target delay in milliseconds between web request sends.
	 *
	 * @return -1 if the configured value is negative, otherwise the delay in milliseconds.
	 */
	long getSecondsPerRequestMillis();
}
