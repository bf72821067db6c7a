package com.kochava.tracker.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kochava.core.json.JsonObject;
import com.kochava.tracker.payload.SessionData;
import com.kochava.tracker.payload.internal.SessionEvent;

/**
 * Hooks for one dispatcher. shouldSend decides by event type alone; shouldSendFor also takes a
 * name. build returns nothing, so its output goes into the payload and data objects the caller
 * passes in.
 */
public interface AttributionDispatcher
{
	/**
	 * Returns whether the given key is valid.
	 *
	 * @param key The key to check.
	 *
	 * @return True if the key is valid, otherwise false.
	 */
	boolean isKeyValid(@NonNull String key);

	/**
	 * Returns whether the given name is tracked by this dispatcher.
	 *
	 * @param name The name to query.
	 *
	 * @return True if the name is tracked, otherwise false.
	 */
	boolean isTrackedName(@NonNull String name);

	/**
	 * Returns whether an event of the given type should be sent by this dispatcher.
	 *
	 * @param sessionEvent The event type.
	 */
	boolean shouldSend(@NonNull SessionEvent sessionEvent);

	/**
	 * Returns whether an event of the given type should be sent for the given name.
	 *
	 * @param sessionEvent The event type.
	 * @param name         The name.
	 *
	 * @return True to send, otherwise false.
	 */
	boolean shouldSendFor(@NonNull SessionEvent sessionEvent, @NonNull String name);

	/**
	 * Adds this dispatcher's information for an event.
	 *
	 * @param context       The context.
	 * @param sessionData   The session data.
	 * @param isFirstLaunch The flag passed along with the event.
	 * @param payload       The first JSON object.
	 * @param data          The second JSON object.
	 */
	void build(@NonNull Context context, @NonNull SessionData sessionData, boolean isFirstLaunch,
			   @NonNull JsonObject payload, @NonNull JsonObject data);
}
