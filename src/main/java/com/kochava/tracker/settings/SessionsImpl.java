/*
 * Immutable session settings with an enabled flag and two durations held in seconds, a minimum and
 * a window. The defaults and the fromJson fallbacks agree on enabled, a 30 second minimum and a
 * 600 second window. The getters convert to milliseconds through TimeUtil, and toJson writes the
 * raw seconds under minimum and window.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.util.internal.TimeUtil;

@SuppressWarnings("WeakerAccess")
@AnyThread
public final class SessionsImpl
	implements Sessions
{
	private final boolean enabled;
	/**
	 * The fields are declared window before minimum, but the constructor and fromJson take minimum
	 * before window; both doubles have the same type, so a swap would still compile.
	 */
	private final double windowSeconds;
	private final double minimumSeconds;

	private SessionsImpl()
	{
		enabled = true;
		// 30.0f and 600.0f widen exactly to double and match the fromJson fallbacks, so an empty
		// JSON object yields these same settings.
		minimumSeconds = 30.0f;
		windowSeconds = 600.0f;
	}

	private SessionsImpl(final boolean enabled, final double minimumSeconds, final double windowSeconds)
	{
		this.enabled = enabled;
		this.minimumSeconds = minimumSeconds;
		this.windowSeconds = windowSeconds;
	}

	@NonNull
	static public Sessions createDefault()
	{
		return new SessionsImpl();
	}

	@NonNull
	static public Sessions fromJson(@NonNull final JsonObject json)
	{
		final boolean enabled = json.getBoolean("enabled", true);
		final double minimumSeconds = json.getDouble("minimum", 30.0);
		final double windowSeconds = json.getDouble("window", 600.0);
		return new SessionsImpl(enabled, minimumSeconds, windowSeconds);
	}

	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putBoolean("enabled", enabled);
		json.putDouble("minimum", minimumSeconds);
		json.putDouble("window", windowSeconds);
		return json;
	}

	@Override
	public long getWindowMillis()
	{
		return TimeUtil.secondsToMillis(windowSeconds);
	}

	@Override
	public long getMinimumMillis()
	{
		// Example: with the defaults, this reports the 30 second minimum, while getWindowMillis
		// reports the 600 second window, both in milliseconds.
		return TimeUtil.secondsToMillis(minimumSeconds);
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}
}
