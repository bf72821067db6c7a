/*
 * Immutable install settings with a resend id and an updates-enabled flag. The defaults and the
 * fromJson fallbacks agree on an empty resend id with updates enabled, and toJson writes both
 * values under the keys fromJson reads, resend_id and updates_enabled.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;

@SuppressWarnings("WeakerAccess")
@AnyThread
public final class InstallImpl
	implements Install
{
	@NonNull private final String resendId;
	private final boolean updatesEnabled;

	private InstallImpl()
	{
		// Empty rather than null so that getResendId keeps its @NonNull contract.
		resendId = "";
		updatesEnabled = true;
	}

	private InstallImpl(@NonNull String resendId, final boolean updatesEnabled)
	{
		this.resendId = resendId;
		this.updatesEnabled = updatesEnabled;
	}

	@NonNull
	static public Install createDefault()
	{
		return new InstallImpl();
	}

	@NonNull
	static public Install fromJson(@NonNull final JsonObject json)
	{
		final String resendId = json.getString("resend_id", "");
		final boolean updatesEnabled = json.getBoolean("updates_enabled", true);
		return new InstallImpl(resendId, updatesEnabled);
	}

	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putString("resend_id", resendId);
		json.putBoolean("updates_enabled", updatesEnabled);
		return json;
	}

	@NonNull
	@Override
	public String getResendId()
	{
		return resendId;
	}

	@Override
	public boolean isUpdatesEnabled()
	{
		return updatesEnabled;
	}
}
