/*
 * Holds request retry settings, an on/off flag, a retry count, a wait between retries and a
 * timeout, built from defaults or from JSON. toJson writes them back under the same four keys that
 * fromJson reads. Times are kept in seconds and converted to milliseconds on each read.
 */
package com.kochava.tracker.settings;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.json.JsonObject;
import com.kochava.core.util.internal.TimeUtil;

@SuppressWarnings("unused")
public final class RetryConfig
	implements RetryPolicy
{
	private final boolean enabled;
	private final int retries;
	/**
	 * Doubles allow fractional seconds, such as a retry_wait of 0.5.
	 */
	private final double retryWaitSeconds, timeoutSeconds;

	/**
	 * These defaults repeat the fallbacks in fromJson; change both together so that missing keys
	 * and createDefault agree.
	 */
	private RetryConfig()
	{
		enabled = true;
		retries = 1;
		retryWaitSeconds = 1.0;
		timeoutSeconds = 10.0;
	}

	private RetryConfig(
		final boolean enabled,
		final int retries,
		final double retryWaitSeconds,
		final double timeoutSeconds)
	{
		this.enabled = enabled;
		this.retries = retries;
		this.retryWaitSeconds = retryWaitSeconds;
		this.timeoutSeconds = timeoutSeconds;
	}

	@NonNull
	public static RetryPolicy createDefault()
	{
		return new RetryConfig();
	}

	@NonNull
	public static RetryPolicy fromJson(@NonNull final JsonObject json)
	{
		final boolean enabled = json.getBoolean("enabled", true);
		// The count is stored as read with no range check, so zero or a negative count is kept as
		// given.
		final int retries = json.getInteger("retries", 1);
		final double retryWaitSeconds = json.getDouble("retry_wait", 1.0);
		final double timeoutSeconds = json.getDouble("timeout", 10.0);

		return new RetryConfig(
			enabled,
			retries,
			retryWaitSeconds,
			timeoutSeconds);
	}

	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putBoolean("enabled", enabled);
		json.putInt("retries", retries);
		json.putDouble("retry_wait", retryWaitSeconds);
		json.putDouble("timeout", timeoutSeconds);
		return json;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public int getRetries()
	{
		return retries;
	}

	@Override
	public long getRetryWaitMillis()
	{
		return TimeUtil.secondsToMillis(retryWaitSeconds);
	}

	@Override
	public long getTimeoutMillis()
	{
		return TimeUtil.secondsToMillis(timeoutSeconds);
	}
}
