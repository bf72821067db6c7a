package com.kochava.core.util.internal;

/**
 * Wall-clock time and second/millisecond conversions.
 */
public final class TimeUtil
{
	private TimeUtil()
	{
	}

	/**
	 * Wall-clock milliseconds, which jump when the device clock is changed.
	 */
	public static long now()
	{
		return System.currentTimeMillis();
	}

	/**
	 * Rounds to the nearest millisecond. For example, 0.25 seconds gives 250.
	 */
	public static long secondsToMillis(final double seconds)
	{
		return Math.round(seconds * 1000.0);
	}

	/**
	 * Truncates, so 1500 gives 1.
	 */
	public static long millisToSeconds(final long millis)
	{
		return millis / 1000L;
	}

	/**
	 * Keeps the fraction, so 1500 gives 1.5.
	 */
	public static double millisToSecondsDecimal(final long millis)
	{
		return millis / 1000.0;
	}

	/**
	 * Negative when startMillis lies ahead of the clock.
	 */
	public static double secondsSinceDecimal(final long startMillis)
	{
		return millisToSecondsDecimal(now() - startMillis);
	}
}
