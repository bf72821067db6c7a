package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

/**
 * SDK-wide switches; both override getters are annotated non-null.
 */
@AnyThread
public interface General
{
	@NonNull
	JsonObject toJson();

	// Is SDK disabled by this config
	boolean isSdkDisabled();

	// App Id Override
	@NonNull
	String getAppIdOverride();

	// Device Id Override
	@NonNull
	String getDeviceIdOverride();

	// Instance Id
	@NonNull
	String getInstanceId();
}
