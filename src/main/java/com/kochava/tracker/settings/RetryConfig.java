package com.kochava.tracker.settings;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.util.internal.TimeUtil;

/**
 * Immutable retry settings. Defaults match the fallbacks in fromJson, so an empty object yields
 * the same policy as createDefault.
 */
@SuppressWarnings("unused")
public final class RetryConfig
	implements RetryPolicy
{
	private final boolean enabled;
	private final int retries;
	private final double retryWaitSeconds, timeoutSeconds;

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
	public static RetryPolicy fromJson(@NonNull final JsonObjectApi json)
	{
		// Absent keys fall back to the defaults: enabled, 1 retry, 1.0 s wait, 10.0 s timeout.
		final boolean enabled = json.getBoolean("enabled", true);
		final int retries = json.getInt("retries", 1);
		final double retryWaitSeconds = json.getDouble("retry_wait", 1.0);
		final double timeoutSeconds = json.getDouble("timeout", 10.0);

		return new RetryConfig(
			enabled,
			retries,
			retryWaitSeconds,
			timeoutSeconds);
	}

	/**
	 * Writes the same keys fromJson reads, so the output parses back to an equal policy.
	 */
	@NonNull
	@Override
	public JsonObjectApi toJson()
	{
		final JsonObjectApi json = JsonObject.build();
		json.setBoolean("enabled", enabled);
		json.setInt("retries", retries);
		json.setDouble("retry_wait", retryWaitSeconds);
		json.setDouble("timeout", timeoutSeconds);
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
		// Seconds are kept as decimals and converted on each call, e.g. 1.5 s becomes 1500 ms.
		return TimeUtil.secondsDecimalToMillis(retryWaitSeconds);
	}

	@Override
	public long getTimeoutMillis()
	{
		return TimeUtil.secondsDecimalToMillis(timeoutSeconds);
	}
}
