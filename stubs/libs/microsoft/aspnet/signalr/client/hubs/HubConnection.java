// Stand-in for the legacy SignalR client's HubConnection: a long-polling connection to a SignalR hub server, over the JDK's HTTP client.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;

import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * start() negotiates, connects and starts the connection, then a daemon thread polls for hub
 * events. A server that can't be reached fails the future start() returns, at once for an unknown host.
 */
public class HubConnection {
    private static final int TIMEOUT_MS = 15000;
    private static final int POLL_TIMEOUT_MS = 120000;

    private final String mUrl;
    private final String mQueryString;
    private final Logger mLogger;
    private final Map<String, HubProxy> mHubs = new LinkedHashMap<>();
    private final AtomicInteger mCallId = new AtomicInteger();
    private volatile String mToken;
    private volatile String mMessageId;
    private volatile boolean mRunning;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        mUrl = useDefaultUrl ? base + "/signalr" : base;
        mQueryString = queryString == null ? "" : queryString;
        mLogger = logger;
    }

    /**
     * There is no state check; the library's connection rejects new proxies once started. Here a
     * proxy added later is named in the connection data of later requests only.
     */
    public HubProxy createHubProxy(String hubName) {
        synchronized (mHubs) {
            HubProxy proxy = mHubs.get(hubName.toLowerCase());
            if (proxy == null) mHubs.put(hubName.toLowerCase(), proxy = new HubProxy(this, hubName));
            return proxy;
        }
    }

    public Future<Void> start() {
        final CompletableFuture<Void> started = new CompletableFuture<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only ConnectionToken is read from the negotiate answer; the protocol version
                    // and keep-alive values the library checks are ignored, and long polling is
                    // the only transport.
                    mToken = new JSONObject(request("negotiate", null)).getString("ConnectionToken");
                    receive(request("connect", null));
                    request("start", null);
                    mRunning = true;
                    log("Connected to " + mUrl, LogLevel.Information);
                    started.complete(null);
                    while (mRunning) receive(request("poll", ""));
                } catch (Exception e) {
                    log("Connection failed: " + e, LogLevel.Critical);
                    started.completeExceptionally(e);
                    mRunning = false;
                }
            }
        }, "SignalR");
        thread.setDaemon(true);
        thread.start();
        return started;
    }

    public void stop() {
        final boolean wasRunning = mRunning;
        mRunning = false;
        if (!wasRunning) return;
        Thread abort = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request("abort", "");
                } catch (Exception e) {
                    log("Abort failed: " + e, LogLevel.Information);
                }
                mToken = null;
            }
        }, "SignalR-abort");
        abort.setDaemon(true);
        abort.start();
    }

    SignalRFuture<Void> send(final String hubName, final String method, final Object[] args) {
        final SignalRFuture<Void> done = new SignalRFuture<>();
        if (!mRunning) {
            done.completeExceptionally(new IllegalStateException("The connection is not started"));
            return done;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> call = new LinkedHashMap<>();
                    call.put("H", hubName);
                    call.put("M", method);
                    call.put("A", args);
                    call.put("I", mCallId.getAndIncrement());
                    JSONObject reply = new JSONObject(request("send", "data=" + encode(new Gson().toJson(call))));
                    if (reply.has("E")) throw new IOException("Hub error: " + reply.get("E"));
                    done.complete(null);
                } catch (Exception e) {
                    done.completeExceptionally(e);
                }
            }
        }, "SignalR-send");
        thread.setDaemon(true);
        thread.start();
        return done;
    }

    /** Hands each hub event of a poll answer to its proxy and keeps the message id for the next poll. */
    private void receive(String body) throws Exception {
        if (body == null || body.isEmpty()) return;
        JSONObject message = new JSONObject(body);
        if (message.has("C")) mMessageId = message.getString("C");
        JSONArray events = message.optJSONArray("M");
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            HubProxy proxy;
            synchronized (mHubs) {
                proxy = mHubs.get(event.optString("H").toLowerCase());
            }
            if (proxy != null) proxy.onEvent(event.getString("M"), event.optJSONArray("A") == null ? new JSONArray() : event.getJSONArray("A"));
        }
    }

    /** GET when body is null, else POST of the form body; anything but 200 throws. */
    private String request(String path, String body) throws IOException {
        StringBuilder url = new StringBuilder(mUrl).append('/').append(path).append("?clientProtocol=1.5");
        if (mToken != null) {
            url.append("&transport=longPolling&connectionToken=").append(encode(mToken));
        }
        if ("poll".equals(path) && mMessageId != null) url.append("&messageId=").append(encode(mMessageId));
        url.append("&connectionData=").append(encode(connectionData()));
        if (!mQueryString.isEmpty()) url.append('&').append(mQueryString);

        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout("poll".equals(path) ? POLL_TIMEOUT_MS : TIMEOUT_MS);
            conn.setRequestProperty("User-Agent", Platform.getUserAgent());
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " from " + path);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
                return bytes.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }

    private String connectionData() {
        JSONArray hubs = new JSONArray();
        synchronized (mHubs) {
            for (HubProxy proxy : mHubs.values()) {
                hubs.put(new JSONObject(java.util.Collections.singletonMap("name", proxy.getHubName().toLowerCase())));
            }
        }
        return hubs.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void log(String message, LogLevel level) {
        if (mLogger != null) mLogger.log(message, level);
    }
}
