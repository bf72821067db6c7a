/*
 * Read side of the privacy rules: consent profiles, an intelligent consent block, allow and deny
 * string lists, and a JSON form of all of them, each declared non-null.
 */
package com.kochava.tracker.settings;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.tracker.consent.ConsentConfig;

import java.util.List;

@SuppressWarnings("unused")
public interface PrivacyPolicy
{
	@NonNull
	JsonObject toJson();

	@NonNull
	GdprSettings getIntelligentConsent();

	@NonNull
	List<ConsentConfig> getProfiles();

	@NonNull
	List<String> getDenyIdentityLinks();

	@NonNull
	List<String> getAllowCustomIds();

	@NonNull
	List<String> getDenyDatapoints();

	@NonNull
	List<String> getDenyEventNames();
}
