/*
 * Immutable deferred prefetch result parsed from JSON: a match flag, an optional detail string and
 * an optional deeplink object. There is no default factory, so instances come only from fromJson.
 * toJson writes detail and deeplink only when they are non-null.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;

@AnyThread
public final class DeferredPrefetchImpl
	implements DeferredPrefetch
{
	private final boolean match;

	/**
	 * Has no getter; it is kept so that toJson can write it back unchanged.
	 */
	@Nullable private final String detail;

	@Nullable private final JsonObject deeplink;

	private DeferredPrefetchImpl(final boolean match, @Nullable final String detail, @Nullable final JsonObject deeplink)
	{
		this.match = match;
		this.detail = detail;
		this.deeplink = deeplink;
	}

	@NonNull
	static public DeferredPrefetch fromJson(@NonNull final JsonObject json)
	{
		// A missing match key is treated as no match.
		final boolean match = json.getBoolean("match", false);
		final String detail = json.getString("detail", null);
		// Passing false lets this value be null when the key is absent; toJson then leaves it out.
		final JsonObject deeplink = json.getObject("deeplink", false);
		return new DeferredPrefetchImpl(match, detail, deeplink);
	}

	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putBoolean("match", match);
		if (null != detail)
		{
			json.putString("detail", detail);
		}

		if (null != deeplink)
		{
			json.putObject("deeplink", deeplink);
		}

		return json;
	}

	@Override
	public boolean isMatch()
	{
		return match;
	}

	@Nullable
	@Override
	public JsonObject getDeeplink()
	{
		return deeplink;
	}
}
