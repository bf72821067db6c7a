/*
 * Immutable deeplink settings: a flag for allowing deferred deeplinks, a minimum and a maximum
 * timeout held in seconds, and an optional nested deferred prefetch. fromJson reads each key with
 * a fallback equal to the createDefault value and hands the nested object to DeferredPrefetchImpl.
 * toJson writes the same keys and leaves out the prefetch when it is absent, so a round trip keeps
 * the same shape.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.util.internal.TimeUtil;

@SuppressWarnings("WeakerAccess")
@AnyThread
public final class DeeplinksImpl
	implements Deeplinks
{
	private final boolean allowDeferred;
	private final double timeoutMinimumSeconds;
	private final double timeoutMaximumSeconds;
	/**
	 * Null when the source JSON had no deferred_prefetch object, and always null for
	 * createDefault, so callers of getDeferredPrefetch must handle null.
	 */
	@Nullable private final DeferredPrefetch deferredPrefetch;

	private DeeplinksImpl()
	{
		allowDeferred = true;
		// 0.25f and 30.f are exactly representable, so after widening to double they equal the
		// 0.25 and 30.0 fallbacks in fromJson.
		timeoutMinimumSeconds = 0.25f;
		timeoutMaximumSeconds = 30.f;
		deferredPrefetch = null;
	}

	private DeeplinksImpl(final boolean allowDeferred, final double timeoutMinimumSeconds, final double timeoutMaximumSeconds, @Nullable final DeferredPrefetch deferredPrefetch)
	{
		this.allowDeferred = allowDeferred;
		this.timeoutMinimumSeconds = timeoutMinimumSeconds;
		this.timeoutMaximumSeconds = timeoutMaximumSeconds;
		this.deferredPrefetch = deferredPrefetch;
	}

	@NonNull
	static public Deeplinks createDefault()
	{
		return new DeeplinksImpl();
	}

	@NonNull
	static public Deeplinks fromJson(@NonNull final JsonObject json)
	{
		final boolean allowDeferred = json.getBoolean("allow_deferred", true);
		final double timeoutMinimumSeconds = json.getDouble("timeout_minimum", 0.25);
		final double timeoutMaximumSeconds = json.getDouble("timeout_maximum", 30.0);
		// This lookup passes false, unlike the true that SdkConfig uses for its sections, and the
		// result is null-checked before parsing, so a missing prefetch leaves the field null
		// instead of building an empty one.
		final JsonObject deferredPrefetchJson = json.getObject("deferred_prefetch", false);

		DeferredPrefetch deferredPrefetch = null;
		if (null != deferredPrefetchJson)
		{
			deferredPrefetch = DeferredPrefetchImpl.fromJson(deferredPrefetchJson);
		}

		return new DeeplinksImpl(allowDeferred, timeoutMinimumSeconds, timeoutMaximumSeconds, deferredPrefetch);
	}

	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putBoolean("allow_deferred", allowDeferred);
		json.putDouble("timeout_minimum", timeoutMinimumSeconds);
		json.putDouble("timeout_maximum", timeoutMaximumSeconds);
		// Skipping the key when there is no prefetch means the output parses back to a null
		// prefetch, not to an empty object.
		if (null != deferredPrefetch)
		{
			json.putObject("deferred_prefetch", deferredPrefetch.toJson());
		}
		return json;
	}

	@Override
	@Nullable
	public DeferredPrefetch getDeferredPrefetch()
	{
		return deferredPrefetch;
	}

	@Override
	public boolean isAllowDeferred()
	{
		return allowDeferred;
	}

	@Override
	public long getTimeoutMinimumMillis()
	{
		// Converts the stored seconds through TimeUtil on every call instead of caching the
		// result, so toJson always writes the raw seconds that fromJson expects.
		return TimeUtil.secondsToMillis(timeoutMinimumSeconds);
	}

	@Override
	public long getTimeoutMaximumMillis()
	{
		return TimeUtil.secondsToMillis(timeoutMaximumSeconds);
	}
}
