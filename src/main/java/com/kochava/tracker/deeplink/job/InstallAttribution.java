package com.kochava.tracker.deeplink.job;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;

/**
 * Value holder. toStorage and fromStorage use the same three keys, so a stored object reads back
 * with the same values.
 */
@SuppressWarnings("WeakerAccess")
public final class InstallAttribution
	implements InstallAttributionStore
{
	private final String appId;
	private final String url;
	/**
	 * The unit is whatever the caller passes; StandardDeeplinkJob passes epoch seconds.
	 */
	private final long installTime;

	/**
	 * Creates an instance of {@link InstallAttribution}.
	 *
	 * @param appId  App id or an empty string.
	 * @param url    URL.
	 * @param installTime When the install occurred.
	 * @return A non-null instance of {@link InstallAttribution}
	 */
	@NonNull
	public static InstallAttributionStore create( final @NonNull String appId,
												  final @NonNull String url,
												  final long installTime )
	{
		return new InstallAttribution( appId, url, installTime );
	}

	/**
	 * Parses an instance of {@link InstallAttribution} from storage.
	 *
	 * @param json The stored JSON object.
	 *
	 * @return A non-null instance of {@link InstallAttribution}
	 */
	@NonNull
	public static InstallAttributionStore fromStorage( final @NonNull JsonObject json )
	{
		// Missing keys read as "" and 0, so an empty stored object still parses.
		final String appId = json.getString( "install_app_id", "" );
		final String url = json.getString( "install_url", "" );
		final long installTime = json.getLong( "install_time", 0L );

		return new InstallAttribution( appId, url, installTime );
	}

	/**
	 * @param appId  App id or an empty string.
	 * @param url    URL.
	 * @param installTime When the install occurred.
	 */
	private InstallAttribution( final @NonNull String appId,
							   final @NonNull String url,
								final long installTime )
	{
		this.appId = appId;
		this.url = url;
		this.installTime = installTime;
	}

	@NonNull
	@Override
	public JsonObject toStorage()
	{
		final JsonObject jsonObject = JsonObjectImpl.empty();
		jsonObject.putString( "install_app_id", appId );
		jsonObject.putString( "install_url", url );
		jsonObject.putLong( "install_time", installTime );

		return jsonObject;
	}
}
