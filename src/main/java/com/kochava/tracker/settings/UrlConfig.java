/*
 * Holds the endpoint URIs for each kind of request, plus a JSON map of event URLs by name.
 * fromJson reads one string per key and parses it with ObjectUtil.optUri, passing Uri.EMPTY as the
 * fallback; toJson writes each URI back as its string under the same key. The session begin and
 * end getters fall back to the shared session URI when their own URI is not valid, while the other
 * getters return the stored URI as is.
 */
package com.kochava.tracker.settings;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.json.JsonObject;
import com.kochava.core.util.internal.ObjectUtil;

@SuppressWarnings("unused")
public final class UrlConfig
	implements UrlSet
{
	@NonNull
	private final Uri initUrl;

	@NonNull
	private final Uri installUrl;

	@NonNull
	private final Uri attributionUrl;

	@NonNull
	private final Uri updateUrl;

	@NonNull
	private final Uri identityLinkUrl;

	@NonNull
	private final Uri smartlinkUrl;

	@NonNull
	private final Uri pushTokenAddUrl;

	@NonNull
	private final Uri pushTokenRemoveUrl;

	@NonNull
	private final Uri sessionUrl;

	@NonNull
	private final Uri sessionBeginUrl;

	@NonNull
	private final Uri sessionEndUrl;

	@NonNull
	private final Uri eventUrl;

	/**
	 * Kept as raw JSON and returned by getEventByName as the stored object rather than a copy.
	 */
	@NonNull
	private final JsonObject eventByName;

	/**
	 * Every URI starts as Uri.EMPTY and the event map starts empty, so every field holds a
	 * non-null value, as the annotations require.
	 */
	private UrlConfig()
	{
		initUrl = Uri.EMPTY;
		installUrl = Uri.EMPTY;
		attributionUrl = Uri.EMPTY;
		updateUrl = Uri.EMPTY;
		identityLinkUrl = Uri.EMPTY;
		smartlinkUrl = Uri.EMPTY;
		pushTokenAddUrl = Uri.EMPTY;
		pushTokenRemoveUrl = Uri.EMPTY;
		sessionUrl = Uri.EMPTY;
		sessionBeginUrl = Uri.EMPTY;
		sessionEndUrl = Uri.EMPTY;
		eventUrl = Uri.EMPTY;
		eventByName = JsonObjectImpl.empty();
	}

	private UrlConfig(
		@NonNull final Uri initUrl,
		@NonNull final Uri installUrl,
		@NonNull final Uri attributionUrl,
		@NonNull final Uri updateUrl,
		@NonNull final Uri identityLinkUrl,
		@NonNull final Uri smartlinkUrl,
		@NonNull final Uri pushTokenAddUrl,
		@NonNull final Uri pushTokenRemoveUrl,
		@NonNull final Uri sessionUrl,
		@NonNull final Uri sessionBeginUrl,
		@NonNull final Uri sessionEndUrl,
		@NonNull final Uri eventUrl,
		@NonNull final JsonObject eventByName)
	{
		this.initUrl = initUrl;
		this.installUrl = installUrl;
		this.attributionUrl = attributionUrl;
		this.updateUrl = updateUrl;
		this.identityLinkUrl = identityLinkUrl;
		this.smartlinkUrl = smartlinkUrl;
		this.pushTokenAddUrl = pushTokenAddUrl;
		this.pushTokenRemoveUrl = pushTokenRemoveUrl;
		this.sessionUrl = sessionUrl;
		this.sessionBeginUrl = sessionBeginUrl;
		this.sessionEndUrl = sessionEndUrl;
		this.eventUrl = eventUrl;
		this.eventByName = eventByName;
	}

	@NonNull
	public static UrlSet createDefault()
	{
		return new UrlConfig();
	}

	/**
	 * Each key is read with an empty-string default and handed to optUri with Uri.EMPTY as the
	 * fallback, and each field is parsed by its own statement.
	 */
	@NonNull
	public static UrlSet fromJson(@NonNull final JsonObject json)
	{
		final Uri initUrl = ObjectUtil.optUri(json.getString("init", ""), Uri.EMPTY);
		final Uri installUrl = ObjectUtil.optUri(json.getString("install", ""), Uri.EMPTY);
		final Uri attributionUrl = ObjectUtil.optUri(json.getString("get_attribution", ""), Uri.EMPTY);
		final Uri updateUrl = ObjectUtil.optUri(json.getString("update", ""), Uri.EMPTY);
		// This key is camel case, unlike the others; toJson must use exactly the same spelling for
		// the round trip to work.
		final Uri identityLinkUrl = ObjectUtil.optUri(json.getString("identityLink", ""), Uri.EMPTY);
		final Uri smartlinkUrl = ObjectUtil.optUri(json.getString("smartlink", ""), Uri.EMPTY);
		final Uri pushTokenAddUrl = ObjectUtil.optUri(json.getString("push_token_add", ""), Uri.EMPTY);
		final Uri pushTokenRemoveUrl = ObjectUtil.optUri(json.getString("push_token_remove", ""), Uri.EMPTY);
		// This URI is the shared fallback for the session begin and end getters below.
		final Uri sessionUrl = ObjectUtil.optUri(json.getString("session", ""), Uri.EMPTY);
		final Uri sessionBeginUrl = ObjectUtil.optUri(json.getString("session_begin", ""), Uri.EMPTY);
		final Uri sessionEndUrl = ObjectUtil.optUri(json.getString("session_end", ""), Uri.EMPTY);
		final Uri eventUrl = ObjectUtil.optUri(json.getString("event", ""), Uri.EMPTY);
		final JsonObject eventByName = json.getObject("event_by_name", true);

		return new UrlConfig(initUrl,
			installUrl,
			attributionUrl,
			updateUrl,
			identityLinkUrl,
			smartlinkUrl,
			pushTokenAddUrl,
			pushTokenRemoveUrl,
			sessionUrl,
			sessionBeginUrl,
			sessionEndUrl,
			eventUrl,
			eventByName);
	}

	/**
	 * Writes the stored session begin and end URIs, not the fallbacks their getters return, so a
	 * missing begin URI stays missing after a round trip.
	 */
	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putString("init", initUrl.toString());
		json.putString("install", installUrl.toString());
		json.putString("get_attribution", attributionUrl.toString());
		json.putString("update", updateUrl.toString());
		json.putString("identityLink", identityLinkUrl.toString());
		json.putString("smartlink", smartlinkUrl.toString());
		json.putString("push_token_add", pushTokenAddUrl.toString());
		json.putString("push_token_remove", pushTokenRemoveUrl.toString());
		json.putString("session", sessionUrl.toString());
		json.putString("session_begin", sessionBeginUrl.toString());
		json.putString("session_end", sessionEndUrl.toString());
		json.putString("event", eventUrl.toString());
		json.putObject("event_by_name", eventByName);

		return json;
	}

	/**
	 * This and the other plain getters return the stored URI with no fallback, so a missing key
	 * yields whatever optUri produced.
	 */
	@NonNull
	@Override
	public Uri getIdentityLinkUrl()
	{
		return identityLinkUrl;
	}

	@NonNull
	@Override
	public Uri getInstallUrl()
	{
		return installUrl;
	}

	/**
	 * With session set and session_begin absent or invalid, isUriValid fails and the session URI
	 * is returned; with both set, the begin URI is returned.
	 */
	@NonNull
	@Override
	public Uri getSessionBeginUrl()
	{
		// Use the begin url, if provided, otherwise we fall back to the session URL.
		if (ObjectUtil.isUriValid(sessionBeginUrl)) {
			return sessionBeginUrl;
		}

		return sessionUrl;
	}

	@NonNull
	@Override
	public Uri getAttributionUrl()
	{
		return attributionUrl;
	}

	@NonNull
	@Override
	public Uri getUpdateUrl()
	{
		return updateUrl;
	}

	@NonNull
	@Override
	public Uri getEventUrl()
	{
		return eventUrl;
	}

	@NonNull
	@Override
	public Uri getInitUrl()
	{
		return initUrl;
	}

	@NonNull
	@Override
	public JsonObject getEventByName()
	{
		return eventByName;
	}

	/**
	 * Uses the same fallback rule as getSessionBeginUrl, applied to the end URI.
	 */
	@NonNull
	@Override
	public Uri getSessionEndUrl()
	{
		// Use the end url, if provided, otherwise we fall back to the session URL.
		if (ObjectUtil.isUriValid(sessionEndUrl)) {
			return sessionEndUrl;
		}

		return sessionUrl;
	}

	@NonNull
	@Override
	public Uri getSmartlinkUrl()
	{
		return smartlinkUrl;
	}

	@NonNull
	@Override
	public Uri getPushTokenRemoveUrl()
	{
		return pushTokenRemoveUrl;
	}

	@NonNull
	@Override
	public Uri getPushTokenAddUrl()
	{
		return pushTokenAddUrl;
	}
}
