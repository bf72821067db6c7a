package com.kochava.tracker.log.internal;

import androidx.annotation.NonNull;

import com.kochava.core.log.internal.Logger;

/**
 * Builds the tracker's class loggers; the diagnostic lines are the ones meant for the app
 * developer.
 */
public final class TrackerLogging
{
	/**
	 * One shared instance; the class holds no state.
	 */
	@NonNull private static final TrackerLogging instance = new TrackerLogging();

	private TrackerLogging()
	{
	}

	public static @NonNull TrackerLogging getInstance()
	{
		return instance;
	}

	/**
	 * The tag is sdk + "/" + className, for example "Tracker/Controller".
	 */
	public @NonNull Logger buildClassLogger(final @NonNull String sdk, final @NonNull String className)
	{
		return new Logger(sdk + "/" + className);
	}

	/**
	 * Diagnostic lines go through the class logger at info level; debugDiagnostic does the same at
	 * debug level.
	 */
	public static void infoDiagnostic(final @NonNull Logger logger, final @NonNull String message)
	{
		logger.info(message);
	}

	public static void debugDiagnostic(final @NonNull Logger logger, final @NonNull String message)
	{
		logger.debug(message);
	}
}
