package com.kochava.tracker.deeplink;

import androidx.annotation.NonNull;

/**
 * Holds information related to a deeplink response to a deeplink action.
 */
public interface DeeplinkDestination
{
	/**
	 * The deeplink destination.
	 *
	 * @return The destination, possibly an empty string.
	 */
	@NonNull
	String getDestination();
}
