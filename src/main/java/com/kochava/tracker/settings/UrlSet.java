/*
 * Read-only set of request endpoints with a JSON form; in UrlConfig the session begin and end
 * getters fall back to the shared session URI.
 */
package com.kochava.tracker.settings;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

@SuppressWarnings("unused")
public interface UrlSet
{
	@NonNull
	JsonObject toJson();

	@NonNull
	Uri getIdentityLinkUrl();

	@NonNull
	Uri getInstallUrl();

	@NonNull
	Uri getSessionBeginUrl();

	@NonNull
	Uri getAttributionUrl();

	@NonNull
	Uri getUpdateUrl();

	@NonNull
	Uri getEventUrl();

	@NonNull
	Uri getInitUrl();

	@NonNull
	JsonObject getEventByName();

	@NonNull
	Uri getSessionEndUrl();

	@NonNull
	Uri getSmartlinkUrl();

	@NonNull
	Uri getPushTokenRemoveUrl();

	@NonNull
	Uri getPushTokenAddUrl();
}
