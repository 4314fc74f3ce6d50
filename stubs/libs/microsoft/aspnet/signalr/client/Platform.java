// Stand-in for the legacy SignalR client's Platform: the platform component the connection names itself after.
package microsoft.aspnet.signalr.client;

import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;

public final class Platform {
    private static AndroidPlatformComponent sComponent;

    private Platform() {
    }

    public static void loadPlatformComponent(AndroidPlatformComponent component) {
        sComponent = component;
    }

    /** The User-Agent the connection sends. */
    public static String getUserAgent() {
        return "SignalR (lang=Java; os=" + (sComponent == null ? System.getProperty("os.name") : sComponent.getOSName()) + ")";
    }
}
