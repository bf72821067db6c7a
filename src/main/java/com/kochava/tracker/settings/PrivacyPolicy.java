package com.kochava.tracker.settings;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.tracker.privacy.internal.PrivacyProfileApi;

import java.util.List;

/**
 * Privacy settings; each list getter returns a new list on every call.
 */
@SuppressWarnings("unused")
public interface PrivacyPolicy
{
	@NonNull
	JsonObjectApi toJson();

	@NonNull
	IntelligentConsentPolicy getIntelligentConsent();

	/**
	 * Contains only the profiles that parsed from JSON objects.
	 */
	@NonNull
	List<PrivacyProfileApi> getProfiles();

	@NonNull
	List<String> getDenyIdentityLinks();

	@NonNull
	List<String> getAllowCustomIds();

	@NonNull
	List<String> getDenyDatapoints();

	@NonNull
	List<String> getDenyEventNames();
}
