/*
 * Immutable init settings: a staleness duration held in seconds and a non-null init token. The
 * default and the fromJson fallback are 14400 seconds and an empty token, and toJson writes
 * staleness (in seconds) and init_token back under the same keys.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.util.internal.TimeUtil;

@SuppressWarnings("WeakerAccess")
@AnyThread
public final class InitConfigImpl
	implements InitConfig
{
	private final double stalenessSeconds;
	@NonNull private final String initToken;

	private InitConfigImpl()
	{
		// 14400 seconds is four hours; the float literal is exact, so this default equals the
		// 14400.0 fallback in fromJson.
		stalenessSeconds = 14400.0f;
		initToken = "";
	}

	private InitConfigImpl(final double stalenessSeconds, @NonNull String initToken)
	{
		this.stalenessSeconds = stalenessSeconds;
		this.initToken = initToken;
	}

	@NonNull
	static public InitConfig createDefault()
	{
		return new InitConfigImpl();
	}

	@NonNull
	static public InitConfig fromJson(@NonNull final JsonObject json)
	{
		final double stalenessSeconds = json.getDouble("staleness", 14400.0);
		final String initToken = json.getString("init_token", "");
		return new InitConfigImpl(stalenessSeconds, initToken);
	}

	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putDouble("staleness", stalenessSeconds);
		json.putString("init_token", initToken);
		return json;
	}

	@NonNull
	@Override
	public String getInitToken()
	{
		return initToken;
	}

	@Override
	public long getStalenessMillis()
	{
		// Derived from the stored seconds on each call, so this getter and toJson always describe
		// the same value.
		return TimeUtil.secondsToMillis(stalenessSeconds);
	}
}
