package com.kochava.core.util.internal;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

/**
 * Small conversions shared by the settings, the controller and the jobs.
 */
public final class ObjectUtil
{
	/**
	 * Static helpers only, so no instance is ever made.
	 */
	private ObjectUtil()
	{
	}

	/**
	 * Returns value unless it is null or empty, else fallback. For example, coalesce("", "b") is
	 * "b".
	 */
	public static @Nullable String coalesce(final @Nullable String value, final @Nullable String fallback)
	{
		return value == null || value.isEmpty() ? fallback : value;
	}

	/**
	 * Returns fallback when value is null or empty, so an empty string can become null.
	 */
	public static @Nullable String optString(final @Nullable String value, final @Nullable String fallback)
	{
		// Same rule as coalesce, so an empty value counts as absent and gives the fallback.
		return coalesce(value, fallback);
	}

	/**
	 * Parses value, returning fallback when it is empty or cannot be parsed.
	 */
	public static @Nullable Uri optUri(final @Nullable String value, final @Nullable Uri fallback)
	{
		if (value == null || value.isEmpty()) {
			return fallback;
		}
		// Any runtime failure while parsing gives the fallback instead of reaching the caller.
		try {
			final Uri uri = Uri.parse(value);
			// A parse whose text comes out empty is treated as no value.
			return uri.toString().isEmpty() ? fallback : uri;
		} catch (final RuntimeException ignore) {
			return fallback;
		}
	}

	/**
	 * True for a non-empty URI with a scheme and a host.
	 */
	public static boolean isUriValid(final @Nullable Uri uri)
	{
		if (uri == null || uri.toString().isEmpty()) {
			return false;
		}
		final String scheme = uri.getScheme();
		final String host = uri.getHost();
		return scheme != null && !scheme.isEmpty() && host != null && !host.isEmpty();
	}

	/**
	 * Each element is unboxed, so a null entry throws NullPointerException; an empty list gives an
	 * empty array.
	 */
	public static @NonNull double[] toDoubleArray(final @NonNull List<Double> values)
	{
		final double[] result = new double[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = values.get(i);
		}
		return result;
	}

	/**
	 * SHA-256 hex of value followed by salt, or null when value is null.
	 */
	public static @Nullable String buildDeviceHash(final @Nullable String value, final @Nullable String salt)
	{
		if (value == null) {
			return null;
		}
		try {
			final MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// A null salt hashes the value alone, so ("a", null) and ("a", "") give the same hash.
			// UTF-8 keeps the bytes the same on every device.
			final byte[] hash = digest.digest((value + (salt == null ? "" : salt)).getBytes(StandardCharsets.UTF_8));
			final StringBuilder hex = new StringBuilder();
			for (final byte b : hash) {
				// %02x keeps leading zeros, so each of the 32 bytes gives two characters and the
				// result is 64 long.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (final Exception ignore) {
			// Any failure, such as the algorithm being unavailable, gives null, just as a null
			// value does.
			return null;
		}
	}
}
