// Stand-in for the legacy SignalR client's Logger: where the connection writes its log lines.
package microsoft.aspnet.signalr.client;

public interface Logger {
    void log(String message, LogLevel level);
}
