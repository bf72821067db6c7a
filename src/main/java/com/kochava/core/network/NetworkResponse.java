/*
 * The static request method performs a blocking round trip and wraps the result, and callers then
 * read isSuccess and getData. A failure before any answer carries a JSON null. A received answer,
 * including a non-2xx one, has its body parsed into a JSON object.
 */
package com.kochava.core.network;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.JsonObject;
import com.kochava.core.json.JsonObjectImpl;
import com.kochava.core.json.JsonValue;
import com.kochava.core.json.JsonValueImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The outcome of one HTTP request: success for a 2xx answer, with the answer's JSON as data.
 */
public final class NetworkResponse
{
    private final boolean success;

    @NonNull
    private final JsonValue data;

    private NetworkResponse(final boolean success, @NonNull final JsonValue data)
    {
        this.success = success;
        this.data = data;
    }

    /**
     * Sends one request: a POST of the body when there is one, else a GET. A URL that is not
     * http(s), a connection error or a non-2xx answer fails.
     */
    @NonNull
    public static NetworkResponse request(@NonNull final Uri url, @Nullable final JsonObject body, final int timeoutMillis)
    {
        final String scheme = url.getScheme();
        // A relative URI has a null scheme and also fails here, before any connection is opened.
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return new NetworkResponse(false, JsonValueImpl.ofNull());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            // Without a body no method is set, so the connection's default GET is used.
            if (body != null) {
                // String.valueOf turns a null serialization into the text null rather than
                // throwing.
                final byte[] bytes = String.valueOf(body.toJsonString()).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            // Reading the code sends the request and waits for the answer, bounded by the connect
            // and read timeouts.
            final int code = connection.getResponseCode();
            final boolean success = code >= 200 && code < 300;
            final InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
            // The error stream can be null, for example when the answer has no body; the text is
            // then an empty string.
            final String text = in == null ? "" : read(in);
            return new NetworkResponse(success, JsonValueImpl.ofObject(JsonObjectImpl.parse(text)));
        }
        catch (final IOException | RuntimeException e) {
            return new NetworkResponse(false, JsonValueImpl.ofNull());
        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @NonNull
    private static String read(@NonNull final InputStream in) throws IOException
    {
        try (InputStream stream = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            // Read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Always decoded as UTF-8, whatever charset the answer declares.
            return out.toString("UTF-8");
        }
    }

    public boolean isSuccess()
    {
        return success;
    }

    @NonNull
    public JsonValue getData()
    {
        return data;
    }
}
