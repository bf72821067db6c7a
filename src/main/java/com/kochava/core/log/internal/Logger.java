/*
 * Each level method passes its Android priority, from VERBOSE for trace to ERROR for error, to one
 * private method. That method turns the message into text and prints it under the tag.
 */
package com.kochava.core.log.internal;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Writes to the Android log under one tag. A Throwable message is written with its stack trace.
 */
public final class Logger
{
	@NonNull private final String tag;

	public Logger(final @NonNull String tag)
	{
		this.tag = tag;
	}

	private void log(final int priority, final @Nullable Object message)
	{
		// A null message prints as the text null, since String.valueOf maps null that way.
		final String text = message instanceof Throwable
			? Log.getStackTraceString((Throwable) message)
			: String.valueOf(message);
		Log.println(priority, tag, text);
	}

	public void trace(final @Nullable Object message)
	{
		log(Log.VERBOSE, message);
	}

	public void debug(final @Nullable Object message)
	{
		log(Log.DEBUG, message);
	}

	public void info(final @Nullable Object message)
	{
		log(Log.INFO, message);
	}

	public void error(final @Nullable Object message)
	{
		log(Log.ERROR, message);
	}
}
