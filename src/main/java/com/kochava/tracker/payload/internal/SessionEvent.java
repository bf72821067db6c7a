package com.kochava.tracker.payload.internal;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.util.internal.ObjectUtil;
import com.kochava.core.util.internal.TimeUtil;
import com.kochava.tracker.settings.UrlSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of payload the tracker sends. Each name is the key of its URL in the settings'
 * "urls" group, and the name consent configs use for it.
 */
public enum SessionEvent
{
	/**
	 * fromName matches these strings exactly, case included, and not the constant names.
	 */
	Init("init"),
	Install("install"),
	Update("update"),
	GetAttribution("get_attribution"),
	IdentityLink("identityLink"),
	Smartlink("smartlink"),
	/**
	 * setUrls gives Click no URL, so it keeps Uri.EMPTY; a queued click is sent as its own URL.
	 */
	Click("click"),
	PushTokenAdd("push_token_add"),
	PushTokenRemove("push_token_remove"),
	SessionBegin("session_begin"),
	SessionEnd("session_end"),
	Event("event");

	/**
	 * The system property naming the init URLs (comma separated) the first init request rotates
	 * through, one a day; the code itself names none.
	 */
	@NonNull public static final String INIT_URLS_PROPERTY = "com.kochava.tracker.init_urls";

	@NonNull private final String name;
	/**
	 * Volatile because setUrls writes it without the enum's lock while getUrl reads it from other
	 * threads.
	 */
	@NonNull private volatile Uri url = Uri.EMPTY;
	@NonNull private String rotationUrl = "";
	private int rotationUrlDate = 0;
	private int rotationUrlIndex = 0;

	SessionEvent(final @NonNull String name)
	{
		this.name = name;
	}

	/**
	 * Returns the event with this name, or null when no event has it.
	 */
	public static @Nullable SessionEvent fromName(final @Nullable String name)
	{
		for (final SessionEvent event : values()) {
			// name is never null, so a null argument matches nothing and gives null.
			if (event.name.equals(name)) {
				return event;
			}
		}
		return null;
	}

	/**
	 * Takes each event's URL from the init response's URL set.
	 */
	public static void setUrls(final @NonNull UrlSet urls)
	{
		Init.url = urls.getInitUrl();
		Install.url = urls.getInstallUrl();
		Update.url = urls.getUpdateUrl();
		GetAttribution.url = urls.getAttributionUrl();
		IdentityLink.url = urls.getIdentityLinkUrl();
		Smartlink.url = urls.getSmartlinkUrl();
		PushTokenAdd.url = urls.getPushTokenAddUrl();
		PushTokenRemove.url = urls.getPushTokenRemoveUrl();
		SessionBegin.url = urls.getSessionBeginUrl();
		SessionEnd.url = urls.getSessionEndUrl();
		Event.url = urls.getEventUrl();
	}

	/**
	 * The URL the settings give, or else the rotation URL (empty when there is none).
	 */
	public @NonNull Uri getUrl()
	{
		// Read once, so the check and the return see the same value even if setUrls runs in
		// between.
		final Uri current = url;
		if (ObjectUtil.isUriValid(current)) {
			return current;
		}
		final Uri rotation = ObjectUtil.optUri(rotationUrl, Uri.EMPTY);
		return rotation == null ? Uri.EMPTY : rotation;
	}

	/**
	 * Takes over the stored rotation state: the stored URL stays for the day it was picked on; on
	 * a later day the next configured URL is picked.
	 */
	public synchronized void loadRotation(final @NonNull String url, final int date, final int index)
	{
		final List<String> urls = new ArrayList<>();
		for (final String entry : System.getProperty(INIT_URLS_PROPERTY, "").split(",")) {
			if (!entry.trim().isEmpty()) {
				urls.add(entry.trim());
			}
		}
		// Whole days of 86,400,000 ms each: 1,000,000,000,000 gives day 11574.
		final int today = (int) (TimeUtil.now() / 86_400_000L);
		rotationUrl = url;
		rotationUrlDate = date;
		rotationUrlIndex = index;
		// Keeps the stored choice when no URLs are configured, or when it was picked today and is
		// still listed.
		if (urls.isEmpty() || (date == today && urls.contains(url))) {
			return;
		}
		// A blank stored URL starts at 0; otherwise take the next one and wrap, so index 2 of 3
		// URLs gives 0.
		rotationUrlIndex = url.isEmpty() ? 0 : (index + 1) % urls.size();
		rotationUrl = urls.get(rotationUrlIndex);
		rotationUrlDate = today;
	}

	public synchronized @NonNull String getRotationUrl()
	{
		return rotationUrl;
	}

	public synchronized int getRotationUrlDate()
	{
		return rotationUrlDate;
	}

	public synchronized int getRotationUrlIndex()
	{
		return rotationUrlIndex;
	}
}
