// Stand-in for the legacy SignalR client's LogLevel: how much a log line matters.
package microsoft.aspnet.signalr.client;

/**
 * Lacks the library's Verbose level.
 */
public enum LogLevel {
    Critical,
    Information
}
