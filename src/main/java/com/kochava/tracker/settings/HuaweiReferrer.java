/*
 * Read-only view of Huawei referrer retrieval settings: an enabled flag, a retry count, and a
 * retry wait and a timeout reported in milliseconds.
 */
package com.kochava.tracker.settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;

@AnyThread
public interface HuaweiReferrer
{
	@NonNull
	JsonObject toJson();

	// Enabled
	boolean isEnabled();
	
	// Retry Count
	int getRetries();
	
	// Retry Wait
	long getRetryWaitMillis();
	
	// Timeout
	long getTimeoutMillis();
}
