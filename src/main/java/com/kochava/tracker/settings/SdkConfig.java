/*
 * Aggregates twelve settings sections into one immutable ConfigSet. fromJson takes each section
 * from its own key in the root object and passes it to that section's parser. toJson reverses this
 * using the same keys. createDefault builds every section from that section's own default factory,
 * and the public constructor lets callers assemble a set from sections built separately.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;

@SuppressWarnings("WeakerAccess")
@AnyThread
public final class SdkConfig
	implements ConfigSet
{
	/**
	 * Every field is final and non-null and is set once in a constructor; the getters return these
	 * references directly, without copying.
	 */
	@NonNull private final Attribution attribution;
	@NonNull private final Deeplinks deeplinks;
	@NonNull private final General general;
	@NonNull private final HuaweiReferrer huaweiReferrer;
	@NonNull private final InitConfig initConfig;
	@NonNull private final Install install;
	/**
	 * Install referrer and instant apps use general policy types built by RetryConfig and
	 * DeeplinkConfig, rather than section-specific interfaces.
	 */
	@NonNull private final RetryPolicy installReferrer;
	@NonNull private final DeeplinkPolicy instantApps;
	@NonNull private final TrackingPolicy networking;
	@NonNull private final PrivacyPolicy privacy;
	@NonNull private final PushNotifications pushNotifications;
	@NonNull private final Sessions sessions;

	/**
	 * Used only by createDefault. Each section comes from its own createDefault, so the default
	 * values live in the section classes, not here.
	 */
	private SdkConfig()
	{
		attribution = AttributionImpl.createDefault();
		deeplinks = DeeplinksImpl.createDefault();
		general = GeneralImpl.createDefault();
		huaweiReferrer = HuaweiReferrerImpl.createDefault();
		initConfig = InitConfigImpl.createDefault();
		install = InstallImpl.createDefault();
		installReferrer = RetryConfig.createDefault();
		instantApps = DeeplinkConfig.createDefault();
		networking = TrackingConfig.createDefault();
		privacy = PrivacyConfig.createDefault();
		pushNotifications = PushNotificationsImpl.createDefault();
		sessions = SessionsImpl.createDefault();
	}

	public SdkConfig(@NonNull final Attribution attribution,
					 @NonNull final Deeplinks deeplinks,
					 @NonNull final General general,
					 @NonNull final HuaweiReferrer huaweiReferrer,
					 @NonNull final InitConfig initConfig,
					 @NonNull final Install install,
					 @NonNull final RetryPolicy installReferrer,
					 @NonNull final DeeplinkPolicy instantApps,
					 @NonNull final TrackingPolicy networking,
					 @NonNull final PrivacyPolicy privacy,
					 @NonNull final PushNotifications pushNotifications,
					 @NonNull final Sessions sessions)
	{
		this.attribution = attribution;
		this.deeplinks = deeplinks;
		this.general = general;
		this.huaweiReferrer = huaweiReferrer;
		this.initConfig = initConfig;
		this.install = install;
		this.installReferrer = installReferrer;
		this.instantApps = instantApps;
		this.networking = networking;
		this.privacy = privacy;
		this.pushNotifications = pushNotifications;
		this.sessions = sessions;
	}

	@NonNull
	static public ConfigSet createDefault()
	{
		return new SdkConfig();
	}

	@NonNull
	static public ConfigSet fromJson(@NonNull final JsonObject json)
	{
		// Each section is read with true and passed straight to a parser that takes a @NonNull
		// object. In the parsers shown, each missing key inside that object falls back to its
		// default value.
		final Attribution attribution = AttributionImpl.fromJson(json.getObject("attribution", true));
		final Deeplinks deeplinks = DeeplinksImpl.fromJson(json.getObject("deeplinks", true));
		final General general = GeneralImpl.fromJson(json.getObject("general", true));
		final HuaweiReferrer huaweiReferrer = HuaweiReferrerImpl.fromJson(json.getObject("huawei_referrer", true));
		// The init settings are stored under the key config, not init_config, and toJson writes
		// the same key.
		final InitConfig initConfig = InitConfigImpl.fromJson(json.getObject("config", true));
		final Install install = InstallImpl.fromJson(json.getObject("install", true));
		final RetryPolicy installReferrer = RetryConfig.fromJson(json.getObject("install_referrer", true));
		final DeeplinkPolicy instantApps = DeeplinkConfig.fromJson(json.getObject("instant_apps", true));
		// The networking section is parsed into a TrackingPolicy by TrackingConfig, and
		// getNetworking returns it under that type.
		final TrackingPolicy networking = TrackingConfig.fromJson(json.getObject("networking", true));
		final PrivacyPolicy privacy = PrivacyConfig.fromJson(json.getObject("privacy", true));
		final PushNotifications pushNotifications = PushNotificationsImpl.fromJson(json.getObject("push_notifications", true));
		final Sessions sessions = SessionsImpl.fromJson(json.getObject("sessions", true));

		return new SdkConfig(attribution, deeplinks, general, huaweiReferrer, initConfig, install, installReferrer, instantApps, networking, privacy, pushNotifications, sessions);
	}

	@NonNull
	@Override
	public JsonObject toJson()
	{
		// Writes the sections in the same order and under the same keys that fromJson reads them.
		// Adding a section means updating fromJson, toJson, both constructors and ConfigSet
		// together.
		final JsonObject json = JsonObjectImpl.empty();
		json.putObject("attribution", attribution.toJson());
		json.putObject("deeplinks", deeplinks.toJson());
		json.putObject("general", general.toJson());
		json.putObject("huawei_referrer", huaweiReferrer.toJson());
		json.putObject("config", initConfig.toJson());
		json.putObject("install", install.toJson());
		json.putObject("install_referrer", installReferrer.toJson());
		json.putObject("instant_apps", instantApps.toJson());
		json.putObject("networking", networking.toJson());
		json.putObject("privacy", privacy.toJson());
		json.putObject("push_notifications", pushNotifications.toJson());
		json.putObject("sessions", sessions.toJson());
		return json;
	}

	/**
	 * The getters below hand out the stored sections as they are; the section implementations
	 * shown are immutable, so sharing them between callers does not expose mutable state.
	 */
	@NonNull
	@Override
	public Install getInstall()
	{
		return install;
	}

	@NonNull
	@Override
	public Attribution getAttribution()
	{
		return attribution;
	}

	@NonNull
	@Override
	public RetryPolicy getInstallReferrer()
	{
		return installReferrer;
	}

	@NonNull
	@Override
	public HuaweiReferrer getHuaweiReferrer()
	{
		return huaweiReferrer;
	}

	@NonNull
	@Override
	public DeeplinkPolicy getInstantApps()
	{
		return instantApps;
	}

	@NonNull
	@Override
	public InitConfig getInitConfig()
	{
		return initConfig;
	}

	@NonNull
	@Override
	public PrivacyPolicy getPrivacy()
	{
		return privacy;
	}

	@NonNull
	@Override
	public General getGeneral()
	{
		return general;
	}

	@NonNull
	@Override
	public TrackingPolicy getNetworking()
	{
		return networking;
	}

	@NonNull
	@Override
	public Deeplinks getDeeplinks()
	{
		return deeplinks;
	}

	@NonNull
	@Override
	public PushNotifications getPushNotifications()
	{
		return pushNotifications;
	}

	@NonNull
	@Override
	public Sessions getSessions()
	{
		return sessions;
	}
}
