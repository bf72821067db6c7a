package com.kochava.tracker.deeplink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;

/**
 * Holds a single destination string that is fixed at construction. Every factory takes non-null
 * inputs, so the destination is never null.
 */
public final class DeeplinkDestinationImpl
	implements DeeplinkDestination
{
	/**
	 * The deeplink destination.
	 */
	private final String destination;

	/**
	 * Constructs an empty object.
	 *
	 * @return An object with an empty destination.
	 */
	@NonNull
	public static DeeplinkDestination empty()
	{
		return new DeeplinkDestinationImpl();
	}

	private DeeplinkDestinationImpl()
	{
		destination = "";
	}

	/**
	 * Constructs a DeeplinkDestinationImpl from a JSON object.
	 *
	 * @param deeplink           JSON object to parse, or null to use an empty one.
	 * @param replaceOnMissingURL Destination used when the JSON object has none.
	 *
	 * @return A DeeplinkDestinationImpl.
	 */
	@NonNull
	public static DeeplinkDestination fromStorage(final @Nullable JsonObject deeplink, final @NonNull String replaceOnMissingURL)
	{
		// A null object is handled like an empty one, so the fallback string becomes the
		// destination.
		if (deeplink != null) {
			return new DeeplinkDestinationImpl(deeplink, replaceOnMissingURL);
		}
		return new DeeplinkDestinationImpl(JsonObjectImpl.empty(), replaceOnMissingURL);
	}

	/**
	 * Constructs a DeeplinkDestinationImpl from a JSON object.
	 *
	 * @param deeplink            JSON object to parse.
	 * @param replaceOnMissingURL Destination used when the JSON object has none.
	 */
	private DeeplinkDestinationImpl(final @NonNull JsonObject deeplink, final @NonNull String replaceOnMissingURL)
	{
		// A missing "destination" key gives the fallback. The value is then written back, so the
		// caller's object is changed and always ends up holding the key.
		destination = deeplink.getString("destination", replaceOnMissingURL);
		deeplink.putString("destination", destination);
	}

	@NonNull
	@Override
	public String getDestination()
	{
		return destination;
	}

}
