// Stand-in for the legacy SignalR client's SignalRFuture: a future that also tells an ErrorCallback when it fails.
package microsoft.aspnet.signalr.client;

import java.util.concurrent.CompletableFuture;

public class SignalRFuture<V> extends CompletableFuture<V> {
    public SignalRFuture<V> onError(final ErrorCallback errorCallback) {
        whenComplete((value, error) -> {
            if (error != null) errorCallback.onError(error);
        });
        return this;
    }
}
