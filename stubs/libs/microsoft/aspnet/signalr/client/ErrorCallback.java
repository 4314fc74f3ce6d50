// Stand-in for the legacy SignalR client's ErrorCallback: told when an operation fails.
package microsoft.aspnet.signalr.client;

public interface ErrorCallback {
    void onError(Throwable error);
}
