/*
 * Holds two deeplink settings, a wait in seconds and a kill-on-click flag, built either from fixed
 * defaults or from a JSON object. toJson writes them back under the same two keys that fromJson
 * reads, so its output can be parsed again. The wait stays in seconds and is converted to
 * milliseconds only when it is read.
 */
package com.kochava.tracker.settings;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.json.JsonObject;
import com.kochava.core.util.internal.TimeUtil;

@SuppressWarnings("unused")
public final class DeeplinkConfig
	implements DeeplinkPolicy
{
	private final double deeplinkWaitSeconds;
	private final boolean killOnDeeplinkClick;

	/**
	 * These defaults must stay equal to the fallbacks in fromJson, so that a missing config and an
	 * empty JSON object behave alike.
	 */
	private DeeplinkConfig()
	{
		deeplinkWaitSeconds = 10.0;
		killOnDeeplinkClick = true;
	}

	private DeeplinkConfig(
			final double deeplinkWaitSeconds,
			final boolean killOnDeeplinkClick)
	{
		this.deeplinkWaitSeconds = deeplinkWaitSeconds;
		this.killOnDeeplinkClick = killOnDeeplinkClick;
	}

	@NonNull
	public static DeeplinkPolicy createDefault()
	{
		return new DeeplinkConfig();
	}

	@NonNull
	public static DeeplinkPolicy fromJson(@NonNull final JsonObject json)
	{
		final double deeplinkWaitSeconds = json.getDouble("install_deeplink_wait", 10.0);
		final boolean killOnDeeplinkClick = json.getBoolean("install_deeplink_clicks_kill", true);

		return new DeeplinkConfig(deeplinkWaitSeconds, killOnDeeplinkClick);
	}

	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putDouble("install_deeplink_wait", deeplinkWaitSeconds);
		json.putBoolean("install_deeplink_clicks_kill", killOnDeeplinkClick);
		return json;
	}

	@Override
	public long getDeeplinkWaitMillis()
	{
		return TimeUtil.secondsToMillis(deeplinkWaitSeconds);
	}

	@Override
	public boolean isKillOnDeeplinkClick()
	{
		return killOnDeeplinkClick;
	}
}
