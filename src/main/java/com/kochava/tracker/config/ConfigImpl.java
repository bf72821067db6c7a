/*
 * Builds Config instances through the static create factory, which is the only way to get one
 * because the constructor is private.
 */
package com.kochava.tracker.config;

import androidx.annotation.NonNull;

public final class ConfigImpl
	implements Config
{
	private ConfigImpl(final boolean privacyEnabled, final boolean locationCollectionEnabled)
	{
	}

	@NonNull
	public static Config create(final boolean privacyEnabled, final boolean locationCollectionEnabled)
	{
		return new ConfigImpl(privacyEnabled, locationCollectionEnabled);
	}
}
