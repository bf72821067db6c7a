/*
 * Parses and holds privacy rules from a JSON object: consent profiles, allowed custom IDs, deny
 * lists for datapoints, event names and identity links, and an intelligent consent block. fromJson
 * reads each key, toJson writes the same keys, and the list getters hand out fresh copies. The
 * no-arg constructor fills every array with an empty array, so the fields are never null.
 */
package com.kochava.tracker.settings;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonArrayImpl;
import com.kochava.core.json.JsonArray;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.json.JsonObject;
import com.kochava.core.util.internal.JsonUtils;
import com.kochava.tracker.consent.ConsentSettings;
import com.kochava.tracker.consent.ConsentConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public final class PrivacyConfig
	implements PrivacyPolicy
{
	/**
	 * Entries are built by ConsentSettings.fromFields on read and written back through toFields.
	 */
	@NonNull
	private final ConsentConfig[] profiles;

	@NonNull
	private final String[] allowCustomIds;

	@NonNull
	private final String[] denyDatapoints;

	@NonNull
	private final String[] denyEventNames;

	@NonNull
	private final String[] denyIdentityLinks;

	@NonNull
	private final GdprSettings intelligentConsent;

	private PrivacyConfig()
	{
		profiles = new ConsentConfig[0];
		allowCustomIds = new String[0];
		denyDatapoints = new String[0];
		denyEventNames = new String[0];
		denyIdentityLinks = new String[0];
		intelligentConsent = GdprSettingsImpl.createDefault();
	}

	private PrivacyConfig(
		@NonNull final ConsentConfig[] profiles,
		@NonNull final String[] allowCustomIds,
		@NonNull final String[] denyDatapoints,
		@NonNull final String[] denyEventNames,
		@NonNull final String[] denyIdentityLinks,
		@NonNull final GdprSettings intelligentConsent)
	{
		this.profiles = profiles;
		this.allowCustomIds = allowCustomIds;
		this.denyDatapoints = denyDatapoints;
		this.denyEventNames = denyEventNames;
		this.denyIdentityLinks = denyIdentityLinks;
		this.intelligentConsent = intelligentConsent;
	}

	/**
	 * Null array slots are skipped, so the written list can be shorter than the array; three
	 * profiles with one null slot give a two-entry JSON array.
	 */
	@NonNull
	private static JsonArray toProfileList(@NonNull final ConsentConfig[] profiles)
	{
		final JsonArray profileList = JsonArrayImpl.empty();

		for (final ConsentConfig profile : profiles) {
			if (profile == null) {
				continue;
			}
			profileList.addJsonObject(profile.toFields(), true);
		}

		return profileList;
	}

	/**
	 * Entries that getJsonObject reads as null are dropped rather than failing the whole parse, so
	 * the result can be shorter than the JSON array.
	 */
	@NonNull
	private static ConsentConfig[] fromProfileList(@NonNull final JsonArray profileList)
	{
		final List<ConsentConfig> profiles = new ArrayList<>();

		for (int i = 0; i < profileList.length(); i++) {
			final JsonObject profile = profileList.getJsonObject(i, false);
			if (profile == null) {
				continue;
			}

			profiles.add(ConsentSettings.fromFields(profile));
		}

		return profiles.toArray(new ConsentConfig[0]);
	}

	@NonNull
	public static PrivacyPolicy createDefault()
	{
		return new PrivacyConfig();
	}

	/**
	 * Each array is read with the same true flag the consent object uses, and each key is parsed
	 * on its own, so one absent key does not stop the others.
	 */
	@NonNull
	public static PrivacyPolicy fromJson(@NonNull final JsonObject json)
	{
		final ConsentConfig[] profiles = fromProfileList(json.getArray("profiles", true));
		final String[] allowCustomIds
			= JsonUtils.toStrings(json.getArray("allow_custom_ids", true));
		final String[] denyDatapoints
			= JsonUtils.toStrings(json.getArray("deny_datapoints", true));
		final String[] denyEventNames
			= JsonUtils.toStrings(json.getArray("deny_event_names", true));
		final String[] denyIdentityLinks
			= JsonUtils.toStrings(json.getArray("deny_identity_links", true));
		// A missing consent object is read as empty and left to GdprSettingsImpl's own
		// defaults.
		final GdprSettings intelligentConsent
			= GdprSettingsImpl.fromJson(json.getObject("intelligent_consent", true));

		return new PrivacyConfig(profiles,
			allowCustomIds,
			denyDatapoints,
			denyEventNames,
			denyIdentityLinks,
			intelligentConsent
		);
	}

	/**
	 * Every field is written, including empty arrays, so all keys appear in the output. Apart from
	 * null profiles, which toProfileList drops, fromJson on this output gives back the same lists.
	 */
	@NonNull
	@Override
	public JsonObject toJson()
	{
		final JsonObject json = JsonObjectImpl.empty();
		json.putArray("profiles", toProfileList(profiles));
		json.putArray("allow_custom_ids", JsonUtils.toJsonArray(allowCustomIds));
		json.putArray("deny_datapoints", JsonUtils.toJsonArray(denyDatapoints));
		json.putArray("deny_event_names", JsonUtils.toJsonArray(denyEventNames));
		json.putArray("deny_identity_links", JsonUtils.toJsonArray(denyIdentityLinks));
		json.putObject("intelligent_consent", intelligentConsent.toJson());

		return json;
	}

	/**
	 * Returned as stored, not copied.
	 */
	@NonNull
	@Override
	public GdprSettings getIntelligentConsent()
	{
		return intelligentConsent;
	}

	/**
	 * Copies into a new ArrayList, so callers can add or remove entries without touching the
	 * stored array; the ConsentConfig elements themselves are shared.
	 */
	@NonNull
	@Override
	public List<ConsentConfig> getProfiles()
	{
		return new ArrayList<>(Arrays.asList(profiles));
	}

	/**
	 * The same copy rule as getProfiles applies here and to the other string lists below.
	 */
	@NonNull
	@Override
	public List<String> getDenyIdentityLinks()
	{
		return new ArrayList<>(Arrays.asList(denyIdentityLinks));
	}

	@NonNull
	@Override
	public List<String> getAllowCustomIds()
	{
		return new ArrayList<>(Arrays.asList(allowCustomIds));
	}

	@NonNull
	@Override
	public List<String> getDenyDatapoints()
	{
		return new ArrayList<>(Arrays.asList(denyDatapoints));
	}

	@NonNull
	@Override
	public List<String> getDenyEventNames()
	{
		return new ArrayList<>(Arrays.asList(denyEventNames));
	}
}
