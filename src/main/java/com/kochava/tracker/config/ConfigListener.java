package com.kochava.tracker.config;

import androidx.annotation.NonNull;

/**
 * Callback for config changes; the Config it receives is annotated non-null.
 */
public interface ConfigListener
{
	/**
	 * Called when the config is updated.
	 */
	void onConfigUpdated(@NonNull final Config config);
}
