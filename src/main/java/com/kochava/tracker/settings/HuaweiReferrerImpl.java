/*
 * Immutable Huawei referrer settings that hold an enabled flag, an integer retry count and two
 * durations kept in seconds. createDefault and the fromJson fallbacks agree on enabled, 1 retry, a
 * 1 second wait and a 10 second timeout, so an empty JSON object yields the default. The two
 * durations are converted to milliseconds by TimeUtil on each getter call, while toJson writes the
 * raw seconds back under retry_wait and timeout.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.util.internal.TimeUtil;

@SuppressWarnings("WeakerAccess")
@AnyThread
public final class HuaweiReferrerImpl
	implements HuaweiReferrer
{
	private final boolean enabled;
	/**
	 * Stored exactly as read, with no range check, so zero or negative counts pass through
	 * unchanged.
	 */
	private final int retries;
	private final double retryWaitSeconds;
	private final double timeoutSeconds;
	
	private HuaweiReferrerImpl()
	{
		enabled = true;
		retries = 1;
		retryWaitSeconds = 1.0f;
		timeoutSeconds = 10.0f;
	}
	
	private HuaweiReferrerImpl(final boolean enabled,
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
	static public HuaweiReferrer createDefault()
	{
		return new HuaweiReferrerImpl();
	}
	
	@NonNull
	static public HuaweiReferrer fromJson(@NonNull final JsonObject json)
	{
		final boolean enabled = json.getBoolean("enabled", true);
		final int retries = json.getInteger("retries", 1);
		final double retryWaitSeconds = json.getDouble("retry_wait", 1.0);
		final double timeoutSeconds = json.getDouble("timeout", 10.0);
		return new HuaweiReferrerImpl(enabled, retries, retryWaitSeconds, timeoutSeconds);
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
	public int getRetries()
	{
		return retries;
	}
	
	@Override
	public long getRetryWaitMillis()
	{
		// Converted on every call; toJson keeps seconds so that serialized output stays in the
		// unit fromJson reads.
		return TimeUtil.secondsToMillis(retryWaitSeconds);
	}
	
	@Override
	public long getTimeoutMillis()
	{
		return TimeUtil.secondsToMillis(timeoutSeconds);
	}
	
	@Override
	public boolean isEnabled()
	{
		return enabled;
	}
}
