/*
 * Immutable pair of GDPR flags that are both false by default and both false when their keys are
 * missing from the parsed JSON. fromJson and toJson use the same keys, gdpr_enabled and
 * gdpr_applies, so serialized output parses back to equal values.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;

@AnyThread
public final class GdprSettingsImpl
	implements GdprSettings
{
	private final boolean gdprEnabled;
	private final boolean gdprApplies;

	private GdprSettingsImpl()
	{
		gdprEnabled = false;
		gdprApplies = false;
	}

	/**
	 * Takes enabled first and applies second, the reverse of the interface's getter order;
	 * fromJson's call must keep this order.
	 */
	private GdprSettingsImpl(final boolean gdprEnabled, final boolean gdprApplies)
	{
		this.gdprEnabled = gdprEnabled;
		this.gdprApplies = gdprApplies;
	}

	@NonNull
	public static GdprSettings createDefault()
	{
		return new GdprSettingsImpl();
	}

	@NonNull
	public static GdprSettings fromJson(@NonNull final JsonObject json)
	{
		final boolean gdprEnabled = json.getBoolean("gdpr_enabled", false);
		final boolean gdprApplies = json.getBoolean("gdpr_applies", false);
		return new GdprSettingsImpl(gdprEnabled, gdprApplies);
	}

	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putBoolean("gdpr_enabled", gdprEnabled);
		json.putBoolean("gdpr_applies", gdprApplies);
		return json;
	}

	@Override
	public boolean isGdprApplies()
	{
		return gdprApplies;
	}

	@Override
	public boolean isGdprEnabled()
	{
		return gdprEnabled;
	}
}
