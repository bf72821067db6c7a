/*
 * Contract for a full settings bundle: one non-null accessor for each settings section, plus
 * toJson to serialize the whole set. SdkConfig implements it and maps each section to its own JSON
 * key.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

@AnyThread
public interface ConfigSet
{
	@NonNull
	JsonObject toJson();

	@NonNull
	Install getInstall();

	@NonNull
	Attribution getAttribution();

	@NonNull
	RetryPolicy getInstallReferrer();

	@NonNull
	HuaweiReferrer getHuaweiReferrer();

	@NonNull
	DeeplinkPolicy getInstantApps();

	@NonNull
	InitConfig getInitConfig();

	@NonNull
	PrivacyPolicy getPrivacy();

	@NonNull
	General getGeneral();

	@NonNull
	TrackingPolicy getNetworking();

	@NonNull
	Deeplinks getDeeplinks();

	@NonNull
	PushNotifications getPushNotifications();

	@NonNull
	Sessions getSessions();
}
