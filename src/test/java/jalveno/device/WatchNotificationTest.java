/*
 * Posts a phone notification to the app's listener service and waits for its text to appear in a
 * message the simulated watch received. The member, the connected watch and the per-app
 * notification choices are all set up before the service is built. So everything is in place by
 * the time the notification is posted.
 */
package jalveno.device;

import static org.junit.Assert.assertTrue;

import jalveno.inbody.Fixture;
import jalveno.inbody2014.inbody.SNSService;

import android.app.Application;
import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.jalvero.blesdk.newland.Sdk;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** A phone notification of an app chosen for the watch is forwarded to it. */
@RunWith(RobolectricTestRunner.class)
public class WatchNotificationTest {

    @Test
    public void chosenAppsNotificationReachesTheWatch() {
        Fixture.member();
        Application app = RuntimeEnvironment.getApplication();
        Watch watch = new Watch("InBodyWATCH 04", "00:11:22:33:55:04").connectedTo(app);
        Sdk.setWatchNotification(new JSONArray().put(0).put(0).put(1)); // KakaoTalk only, as the settings screen sends
        SNSService service = Robolectric.buildService(SNSService.class).create().get();

        Notification n = new Notification.Builder(app, "x").setContentText("Dinner at seven?").build();
        n.tickerText = "Mina: Dinner at seven?";
        service.onNotificationPosted(new StatusBarNotification("com.kakao.talk", "com.kakao.talk", 1, null,
                Process.myUid(), 0, 0, n, Process.myUserHandle(), System.currentTimeMillis()));

        // Waits with Fixture.await instead of asserting at once, and decodes every received
        // message as UTF-8. It matches on the content text, not the ticker line set above.
        assertTrue(Fixture.await(() -> watch.received.stream()
                .anyMatch(r -> new String(r, StandardCharsets.UTF_8).contains("Dinner at seven?"))));
    }
}
