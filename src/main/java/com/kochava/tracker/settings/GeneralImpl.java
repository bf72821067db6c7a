/*
 * Immutable general settings: an SDK-disabled flag, a server time, and app id override, device id
 * override and instance id strings. The defaults and the fromJson fallbacks agree on false, 0.0
 * and empty strings, so missing keys give empty strings instead of null. The server time has no
 * accessor on General; it is only carried through fromJson and toJson.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;

@SuppressWarnings("WeakerAccess")
@AnyThread
public final class GeneralImpl
	implements General
{
	private final boolean sdkDisabled;

	@SuppressWarnings("unused")
	private final double serverTime;

	@NonNull private final String appIdOverride;
	@NonNull private final String deviceIdOverride;
	@NonNull private final String instanceId;

	private GeneralImpl()
	{
		sdkDisabled = false;
		serverTime = 0.0f;
		// Empty strings instead of null keep the @NonNull contracts of the three string getters.
		appIdOverride = "";
		deviceIdOverride = "";
		instanceId = "";
	}

	private GeneralImpl(final boolean sdkDisabled,
						final double serverTime,
						@NonNull String appIdOverride,
						@NonNull String deviceIdOverride,
						@NonNull String instanceId)
	{
		this.sdkDisabled = sdkDisabled;
		this.serverTime = serverTime;
		this.appIdOverride = appIdOverride;
		this.deviceIdOverride = deviceIdOverride;
		this.instanceId = instanceId;
	}

	@NonNull
	static public General createDefault()
	{
		return new GeneralImpl();
	}

	@NonNull
	static public General fromJson(@NonNull final JsonObject json)
	{
		final boolean sdkDisabled = json.getBoolean("sdk_disabled", false);
		// The key is servertime with no underscore, unlike the other keys here, and toJson writes
		// the same spelling.
		final double serverTime = json.getDouble("servertime", 0.0);
		final String appIdOverride = json.getString("app_id_override", "");
		final String deviceIdOverride = json.getString("device_id_override", "");
		// instance_id is read inline but uses the same empty-string fallback as the two override
		// keys above.
		return new GeneralImpl(sdkDisabled, serverTime, appIdOverride, deviceIdOverride, json.getString("instance_id", ""));
	}

	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putBoolean("sdk_disabled", sdkDisabled);
		json.putDouble("servertime", serverTime);
		json.putString("app_id_override", appIdOverride);
		json.putString("device_id_override", deviceIdOverride);
		json.putString("instance_id", instanceId);
		return json;
	}

	@NonNull
	@Override
	public String getAppIdOverride()
	{
		return appIdOverride;
	}

	@NonNull
	@Override
	public String getDeviceIdOverride()
	{
		return deviceIdOverride;
	}

	@NonNull
	@Override
	public String getInstanceId()
	{
		return instanceId;
	}

	@Override
	public boolean isSdkDisabled()
	{
		return sdkDisabled;
	}
}
