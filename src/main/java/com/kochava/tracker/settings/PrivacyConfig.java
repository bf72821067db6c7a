package com.kochava.tracker.settings;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonArray;
import com.kochava.core.json.internal.JsonArrayApi;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.util.internal.ObjectUtil;
import com.kochava.tracker.privacy.internal.PrivacyProfile;
import com.kochava.tracker.privacy.internal.PrivacyProfileApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Immutable privacy settings. Arrays are private, and getters return fresh lists so callers cannot
 * change them.
 */
@SuppressWarnings("unused")
public final class PrivacyConfig
	implements PrivacyPolicy
{
	@NonNull
	private final PrivacyProfileApi[] profiles;

	@NonNull
	private final String[] allowCustomIds;

	@NonNull
	private final String[] denyDatapoints;

	@NonNull
	private final String[] denyEventNames;

	@NonNull
	private final String[] denyIdentityLinks;

	@NonNull
	private final IntelligentConsentPolicy intelligentConsent;

	private PrivacyConfig()
	{
		profiles = new PrivacyProfileApi[0];
		allowCustomIds = new String[0];
		denyDatapoints = new String[0];
		denyEventNames = new String[0];
		denyIdentityLinks = new String[0];
		intelligentConsent = IntelligentConsentConfig.createDefault();
	}

	private PrivacyConfig(
		@NonNull final PrivacyProfileApi[] profiles,
		@NonNull final String[] allowCustomIds,
		@NonNull final String[] denyDatapoints,
		@NonNull final String[] denyEventNames,
		@NonNull final String[] denyIdentityLinks,
		@NonNull final IntelligentConsentPolicy intelligentConsent)
	{
		this.profiles = profiles;
		this.allowCustomIds = allowCustomIds;
		this.denyDatapoints = denyDatapoints;
		this.denyEventNames = denyEventNames;
		this.denyIdentityLinks = denyIdentityLinks;
		this.intelligentConsent = intelligentConsent;
	}

	@NonNull
	private static JsonArrayApi toProfileList(@NonNull final PrivacyProfileApi[] profiles)
	{
		final JsonArrayApi profileList = JsonArray.build();

		for (final PrivacyProfileApi profile : profiles) {
			// Null entries are skipped so that serializing never calls toJson on null.
			if (profile == null) {
				continue;
			}
			profileList.addJsonObject(profile.toJson(), true);
		}

		return profileList;
	}

	@NonNull
	private static PrivacyProfileApi[] fromProfileList(@NonNull final JsonArrayApi profileList)
	{
		final List<PrivacyProfileApi> profiles = new ArrayList<>();

		for (int i = 0; i < profileList.length(); i++) {
			// Entries that are not objects are dropped, so the profile count can be smaller than
			// the array length.
			final JsonObjectApi profile = profileList.getJsonObject(i, false);
			if (profile == null) {
				continue;
			}

			profiles.add(PrivacyProfile.buildWithJson(profile));
		}

		return profiles.toArray(new PrivacyProfileApi[0]);
	}

	@NonNull
	public static PrivacyPolicy createDefault()
	{
		return new PrivacyConfig();
	}

	@NonNull
	public static PrivacyPolicy fromJson(@NonNull final JsonObjectApi json)
	{
		// Each array key defaults to an empty array, giving empty lists rather than null.
		final PrivacyProfileApi[] profiles = fromProfileList(json.getJsonArray("profiles", true));
		final String[] allowCustomIds
			= ObjectUtil.jsonArrayToStringArray(json.getJsonArray("allow_custom_ids", true));
		final String[] denyDatapoints
			= ObjectUtil.jsonArrayToStringArray(json.getJsonArray("deny_datapoints", true));
		final String[] denyEventNames
			= ObjectUtil.jsonArrayToStringArray(json.getJsonArray("deny_event_names", true));
		final String[] denyIdentityLinks
			= ObjectUtil.jsonArrayToStringArray(json.getJsonArray("deny_identity_links", true));
		// A missing consent object is read as empty and left to IntelligentConsentConfig's own
		// defaults.
		final IntelligentConsentPolicy intelligentConsent
			= IntelligentConsentConfig.fromJson(json.getJsonObject("intelligent_consent", true));

		return new PrivacyConfig(profiles,
			allowCustomIds,
			denyDatapoints,
			denyEventNames,
			denyIdentityLinks,
			intelligentConsent
		);
	}

	@NonNull
	@Override
	public JsonObjectApi toJson()
	{
		final JsonObjectApi json = JsonObject.build();
		// The keys here must match fromJson for stored settings to parse back.
		json.setJsonArray("profiles", toProfileList(profiles));
		json.setJsonArray("allow_custom_ids", ObjectUtil.stringArrayToJsonArray(allowCustomIds));
		json.setJsonArray("deny_datapoints", ObjectUtil.stringArrayToJsonArray(denyDatapoints));
		json.setJsonArray("deny_event_names", ObjectUtil.stringArrayToJsonArray(denyEventNames));
		json.setJsonArray("deny_identity_links", ObjectUtil.stringArrayToJsonArray(denyIdentityLinks));
		json.setJsonObject("intelligent_consent", intelligentConsent.toJson());

		return json;
	}

	@NonNull
	@Override
	public IntelligentConsentPolicy getIntelligentConsent()
	{
		return intelligentConsent;
	}

	@NonNull
	@Override
	public List<PrivacyProfileApi> getProfiles()
	{
		// Each call builds a new mutable list; changing it leaves this config unaffected.
		return new ArrayList<>(Arrays.asList(profiles));
	}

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
