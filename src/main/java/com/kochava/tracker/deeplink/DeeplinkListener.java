package com.kochava.tracker.deeplink;

import androidx.annotation.NonNull;

/**
 * Listener interface for handling deeplink destination responses.
 * <p>
 * The deeplink destination response is provided to you either as the original destination or as
 * an enhanced destination provided by the smartlink service.
 */
public interface DeeplinkListener
{
	/**
	 * This method is called when the deeplink destination response has been received.
	 *
	 * @param deeplinkDestination Deeplink response.
	 */
	void onDeeplinkResult(@NonNull DeeplinkDestination deeplinkDestination);
}
