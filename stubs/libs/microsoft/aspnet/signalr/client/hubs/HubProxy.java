// Stand-in for the legacy SignalR client's HubProxy: calls a hub's methods and receives its events.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;

import microsoft.aspnet.signalr.client.SignalRFuture;

import org.json.JSONArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HubProxy {
    private final HubConnection mConnection;
    private final String mHubName;
    private final Map<String, Subscription<?>> mSubscriptions = new ConcurrentHashMap<>();

    HubProxy(HubConnection connection, String hubName) {
        mConnection = connection;
        mHubName = hubName;
    }

    String getHubName() {
        return mHubName;
    }

    /** Calls the hub method; the future fails when the call could not be made or the hub answered an error. */
    public SignalRFuture<Void> invoke(String method, Object... args) {
        return mConnection.send(mHubName, method, args);
    }

    /** Runs handler with the event's first argument, read as type, each time the hub raises it. */
    public <E1> void on(String eventName, SubscriptionHandler1<E1> handler, Class<E1> type) {
        // Replaces any earlier handler for the same event name, compared without case; the library
        // keeps every handler subscribed to an event.
        mSubscriptions.put(eventName.toLowerCase(), new Subscription<>(handler, type));
    }

    void onEvent(String eventName, JSONArray args) throws Exception {
        Subscription<?> s = mSubscriptions.get(eventName.toLowerCase());
        if (s != null) s.run(args.length() > 0 ? args.get(0).toString() : "null");
    }

    private static final class Subscription<E1> {
        private final SubscriptionHandler1<E1> handler;
        private final Class<E1> type;

        Subscription(SubscriptionHandler1<E1> handler, Class<E1> type) {
            this.handler = handler;
            this.type = type;
        }

        void run(String json) {
            handler.run(new Gson().fromJson(json, type));
        }
    }
}
