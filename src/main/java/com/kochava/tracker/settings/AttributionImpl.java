/*
 * Immutable attribution settings built either from fixed defaults or from a JSON object. fromJson
 * and toJson share the keys enabled and wait. The wait is stored in seconds as a double and
 * converted to milliseconds by TimeUtil each time getWaitMillis is called.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.util.internal.TimeUtil;

@SuppressWarnings("WeakerAccess")
@AnyThread
public final class AttributionImpl
	implements Attribution
{
	private final boolean enabled;
	/**
	 * Kept in seconds so that toJson writes back the same unit that fromJson read.
	 */
	private final double waitSeconds;

	private AttributionImpl()
	{
		enabled = true;
		// The float literal 3.0f widens exactly to a double, so this default equals the 3.0
		// fallback that fromJson uses.
		waitSeconds = 3.0f;
	}

	private AttributionImpl(final boolean enabled, final double waitSeconds)
	{
		this.enabled = enabled;
		this.waitSeconds = waitSeconds;
	}

	@NonNull
	static public Attribution createDefault()
	{
		return new AttributionImpl();
	}

	@NonNull
	static public Attribution fromJson(@NonNull final JsonObject json)
	{
		final boolean enabled = json.getBoolean("enabled", true);
		// Because this fallback matches the default, a JSON object without these keys yields the
		// same settings as createDefault.
		final double waitSeconds = json.getDouble("wait", 3.0);
		return new AttributionImpl(enabled, waitSeconds);
	}

	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putBoolean("enabled", enabled);
		json.putDouble("wait", waitSeconds);
		return json;
	}

	@Override
	public long getWaitMillis()
	{
		return TimeUtil.secondsToMillis(waitSeconds);
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}
}
