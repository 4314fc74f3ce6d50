/*
 * Opens the watch settings screen against a connected simulated watch, flips the clock-format
 * toggle, and checks that a message is sent, the Sdk flag changes and the preference is kept.
 */
package jalveno.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jalveno.base.common.NemoPreferManager;
import jalveno.inbody.Fixture;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.Watch_AlarmMainActivitiy;

import android.app.Application;
import android.view.View;

import com.jalvero.blesdk.newland.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Watch settings: switching the clock format reaches the watch and is kept. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

    @Test
    public void clockFormatIsSentToTheWatch() {
        Fixture.member();
        Application app = RuntimeEnvironment.getApplication();
        // Set before the screen is built, so it starts as for a watch.
        NemoPreferManager.setInBodyType(app, "InBodyWatch");
        Watch watch = new Watch("InBodyWATCH 02", "00:11:22:33:55:02").connectedTo(app);

        Watch_AlarmMainActivitiy settings = Robolectric.buildActivity(Watch_AlarmMainActivitiy.class).setup().get();
        // Lets the screen's start-up traffic settle, so the count taken next covers only what the
        // click sends.
        Fixture.idle(500);
        int before = watch.received.size();
        View clock = settings.findViewById(R.id.btn_toggle_e);
        // The wanted value is the toggle's opposite, so the test holds whichever way the toggle
        // starts.
        boolean wanted = !clock.isSelected();
        clock.performClick();

        // Both a new message to the watch and the Sdk's 24-hour flag are required before the
        // stored preference is checked.
        assertTrue(Fixture.await(() -> watch.received.size() > before && Sdk.get24Hours() == wanted));
        assertEquals(wanted, NemoPreferManager.getIs24HourON(app));
    }
}
