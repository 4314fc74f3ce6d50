// Stand-in for the legacy SignalR client's AndroidPlatformComponent: says the client runs on Android.
package microsoft.aspnet.signalr.client.http.android;

public class AndroidPlatformComponent {
    public String getOSName() {
        return "android";
    }
}
