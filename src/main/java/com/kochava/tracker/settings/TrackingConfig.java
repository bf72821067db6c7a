/*
 * Holds tracking timing and endpoint settings: a tracking wait, a per-request delay, a URL set, a
 * retry waterfall and free-form instance settings. fromJson reads them, toJson writes the same
 * keys back, and the millisecond getters convert seconds on each call. The retry waterfall is kept
 * as raw JSON and turned into numbers, with defaults filled in, only when it is read.
 */
package com.kochava.tracker.settings;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonArrayImpl;
import com.kochava.core.json.JsonArray;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.json.JsonObject;
import com.kochava.core.util.internal.ObjectUtil;
import com.kochava.core.util.internal.TimeUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class TrackingConfig
	implements TrackingPolicy
{
	private final double trackingWaitSeconds;
	private final double secondsPerRequest;
	private final UrlSet urlSet;
	// Kept unparsed, so toJson writes back exactly what was read; an empty array stays empty in
	// the JSON even though readers get the default steps.
	private final JsonArray retryWaterfall;
	private final JsonObject instanceSettings;

	private TrackingConfig()
	{
		trackingWaitSeconds = 10.0;
		secondsPerRequest = 0.0;
		urlSet = UrlConfig.createDefault();
		retryWaterfall = JsonArrayImpl.empty();
		instanceSettings = JsonObjectImpl.empty();
	}

	private TrackingConfig(
			final double trackingWaitSeconds,
			final double secondsPerRequest,
			@NonNull final UrlSet urlSet,
			@NonNull final JsonArray retryWaterfall,
			@NonNull final JsonObject instanceSettings)
	{
		this.trackingWaitSeconds = trackingWaitSeconds;
		this.secondsPerRequest = secondsPerRequest;
		this.urlSet = urlSet;
		this.retryWaterfall = retryWaterfall;
		this.instanceSettings = instanceSettings;
	}

	// Keeps only entries that getDouble returns as non-null. If none remain, the fixed four-step
	// list is used, so an empty or fully skipped array gives 7, 30, 300 and 1800 seconds.
	@NonNull
	private double[] getRetryWaterfallSeconds()
	{
		final List<Double> seconds = new ArrayList<>();
		for (int i = 0; i < retryWaterfall.length(); i++) {
			final Double value = retryWaterfall.getDouble(i, null);
			if (value != null) {
				seconds.add(value);
			}
		}

		if (seconds.isEmpty()) {
			return new double[]{7.0, 30.0, 300.0, 1800.0};
		}

		return ObjectUtil.toDoubleArray(seconds);
	}

	@NonNull
	public static TrackingPolicy createDefault()
	{
		return new TrackingConfig();
	}

	@NonNull
	public static TrackingPolicy fromJson(@NonNull final JsonObject json)
	{
		final double trackingWaitSeconds = json.getDouble("tracking_wait", 10.0);
		// Zero by default; a negative value is kept and later reported as -1 by
		// getSecondsPerRequestMillis.
		final double secondsPerRequest = json.getDouble("seconds_per_request", 0.0);
		final UrlSet urlSet = UrlConfig.fromJson(json.getObject("urls", true));
		final JsonArray retryWaterfallSeconds = json.getArray("retry_waterfall", true);

		return new TrackingConfig(
			trackingWaitSeconds,
			secondsPerRequest,
			urlSet,
			retryWaterfallSeconds,
			json.getObject("instance_settings", true)
		);
	}

	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putDouble("tracking_wait", trackingWaitSeconds);
		json.putDouble("seconds_per_request", secondsPerRequest);
		json.putObject("urls", urlSet.toJson());
		json.putArray("retry_waterfall", retryWaterfall);
		json.putObject("instance_settings", instanceSettings);
		return json;
	}

	@NonNull
	@Override
	public JsonObject getInstanceSettings()
	{
		return instanceSettings;
	}

	@NonNull
	@Override
	public UrlSet getUrlSet()
	{
		return urlSet;
	}

	// Converts each step separately, keeping the order and length of the seconds list.
	@NonNull
	@Override
	public long[] getRetryWaterfallMillis()
	{
		final double[] seconds = getRetryWaterfallSeconds();
		final long[] millis = new long[seconds.length];
		for (int i = 0; i < millis.length; i++) {
			millis[i] = TimeUtil.secondsToMillis(seconds[i]);
		}
		return millis;
	}

	@Override
	public long getTrackingWaitMillis()
	{
		return TimeUtil.secondsToMillis(trackingWaitSeconds);
	}

	// -1 marks a negative setting, so -2.5 seconds gives -1 rather than a negative delay; zero
	// goes through the normal conversion.
	@Override
	public long getSecondsPerRequestMillis()
	{
		if (secondsPerRequest < 0.0) {
			return -1L;
		}

		return TimeUtil.secondsToMillis(secondsPerRequest);
	}
}
