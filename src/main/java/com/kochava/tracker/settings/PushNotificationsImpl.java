/*
 * Immutable push notification settings that hold an enabled flag and a resend id. Unlike
 * Attribution, HuaweiReferrer and Sessions, enabled defaults to false, both in createDefault and
 * as the fromJson fallback. toJson writes enabled and resend_id back under the keys fromJson
 * reads.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;

@SuppressWarnings("WeakerAccess")
@AnyThread
public final class PushNotificationsImpl
	implements PushNotifications
{
	private final boolean enabled;
	@NonNull private final String resendId;

	private PushNotificationsImpl()
	{
		// Off by default, so only a parsed config with enabled set to true turns it on.
		enabled = false;
		resendId = "";
	}

	private PushNotificationsImpl(final boolean enabled, @NonNull String resendId)
	{
		this.enabled = enabled;
		this.resendId = resendId;
	}

	@NonNull
	static public PushNotifications createDefault()
	{
		return new PushNotificationsImpl();
	}

	@NonNull
	static public PushNotifications fromJson(@NonNull final JsonObject json)
	{
		final boolean enabled = json.getBoolean("enabled", false);
		final String resendId = json.getString("resend_id", "");
		return new PushNotificationsImpl(enabled, resendId);
	}

	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putBoolean("enabled", enabled);
		json.putString("resend_id", resendId);
		return json;
	}

	@NonNull
	@Override
	public String getResendId()
	{
		return resendId;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}
}
