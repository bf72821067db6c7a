/*
 * Stand-in for the tracking service's server: a small HTTP server on localhost (ephemeral port)
 * built on the JDK's com.sun.net.httpserver. It answers init with the settings the run gave it,
 * its "networking.urls" pointing back at itself; it records every request it receives; it answers
 * attribution from the attribution the run gave for the request's device id, and smartlink from
 * the answer the run gave for the request's path. A run may make the next requests to a path fail
 * or answer late.
 */
package tracking.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TrackingServer
{
    /** The URL keys of the settings' "urls" group; each is served under its own path. */
    private static final String[] PATHS = {"init", "install", "update", "get_attribution", "identityLink", "smartlink",
            "push_token_add", "push_token_remove", "session", "session_begin", "session_end", "event", "click"};

    /** One received request. */
    public static final class Request
    {
        public final String path;
        public final String query;
        public final JSONObject body;

        Request(final String path, final String query, final JSONObject body)
        {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, Long> delays = new HashMap<>();
    private final Map<String, JSONObject> attributions = new HashMap<>();
    private final Map<String, JSONObject> smartlinks = new HashMap<>();
    private JSONObject settings = new JSONObject();

    public TrackingServer() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl(final String path)
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** The settings init answers with; the URLs are added. */
    public synchronized void setSettings(final JSONObject settings)
    {
        this.settings = settings;
    }

    /** The next count requests to the path fail with a server error. */
    public synchronized void failNext(final String path, final int count)
    {
        failures.put(path, count);
    }

    /** Requests to the path are answered only after the delay. */
    public synchronized void setDelay(final String path, final long millis)
    {
        delays.put(path, millis);
    }

    public synchronized void setAttribution(final String deviceId, final JSONObject attribution)
    {
        attributions.put(deviceId, attribution);
    }

    public synchronized void setSmartlink(final String deeplinkPath, final JSONObject answer)
    {
        smartlinks.put(deeplinkPath, answer);
    }

    public synchronized List<Request> getRequests()
    {
        return new ArrayList<>(requests);
    }

    /** Waits until count requests to the path were received; returns whether they were. */
    public synchronized boolean await(final String path, final int count, final long timeoutMillis) throws InterruptedException
    {
        final long end = System.currentTimeMillis() + timeoutMillis;
        while (count(path) < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return count(path) >= count;
    }

    public synchronized int count(final String path)
    {
        int n = 0;
        for (final Request request : requests) {
            n += request.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException
    {
        final String path = exchange.getRequestURI().getPath().substring(1);
        final String query = exchange.getRequestURI().getRawQuery();
        int code = 200;
        String answer = "{}";
        try {
            final long delay;
            synchronized (this) {
                delay = delays.getOrDefault(path, 0L);
            }
            Thread.sleep(delay);
            final JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            synchronized (this) {
                requests.add(new Request(path, query, body));
                notifyAll();
                final int failing = failures.getOrDefault(path, 0);
                if (failing > 0) {
                    failures.put(path, failing - 1);
                    code = 500;
                }
                else if (path.equals("init")) {
                    answer = answerInit().toString();
                }
                else if (path.equals("get_attribution")) {
                    final JSONObject attribution = attributions.get(body.optString("device_id"));
                    answer = attribution == null ? "{}" : attribution.toString();
                }
                else if (path.equals("smartlink")) {
                    final JSONObject link = smartlinks.get(queryValue(query, "path"));
                    answer = link == null ? "{}" : link.toString();
                }
            }
        }
        catch (final JSONException | InterruptedException e) {
            code = 400;
        }
        final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answerInit() throws JSONException
    {
        final JSONObject answer = new JSONObject(settings.toString());
        final JSONObject networking = answer.optJSONObject("networking") == null ? new JSONObject() : answer.getJSONObject("networking");
        final JSONObject urls = new JSONObject();
        for (final String path : PATHS) {
            urls.put(path, getUrl(path));
        }
        networking.put("urls", urls);
        answer.put("networking", networking);
        return answer;
    }

    private static String queryValue(final String query, final String name)
    {
        for (final String pair : query == null ? new String[0] : query.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String read(final InputStream in) throws IOException
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        final String text = out.toString(StandardCharsets.UTF_8);
        return text.isEmpty() ? "{}" : text;
    }
}
