/*
 * Tests choosing where step counts come from. setUp signs in a member, marks the band as in use
 * with the band as the device type, and sets step sync to off in NemoPreferManager. The first
 * click on the device toggle saves the device type on the phone at once. The server's SyncStepType
 * for the UID changes later, from a request thread, and is awaited. A second click only asks for
 * confirmation, so the phone setting stays the same.
 */
package jalveno.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jalveno.base.common.NemoPreferManager;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.setting.SyncStepsActivity;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Accounts;
import stubs.server.Json;

/** Choosing where steps come from: the band, kept on the phone and on the server. */
@RunWith(RobolectricTestRunner.class)
public class SyncStepsTest {

    private String uid;

    @Before
    public void setUp() {
        uid = Fixture.member();
        // All three preferences are written before the activity is built, so they are already in
        // place when it starts.
        NemoPreferManager.setUseInBodyBand(RuntimeEnvironment.getApplication(), "true");
        NemoPreferManager.setInBodyType(RuntimeEnvironment.getApplication(), "InBodyBand");
        NemoPreferManager.setStepsSyncType(RuntimeEnvironment.getApplication(), "STEPS_SYNC_TYPE_OFF");
    }

    @Test
    public void deviceBecomesTheStepSourceAndCanBeTurnedOff() {
        SyncStepsActivity activity = Robolectric.buildActivity(SyncStepsActivity.class).setup().get();
        assertEquals("Sync steps from InBodyBAND", ((TextView) activity.findViewById(R.id.tv_sync_steps_from_device)).getText().toString());
        View device = activity.findViewById(R.id.iv_toggle_device);

        device.performClick();
        assertEquals("STEPS_SYNC_TYPE_DEVICE", NemoPreferManager.getStepsSyncType(activity));
        // The server keeps the device choice as WATCH on the account record of the UID.
        assertTrue(Fixture.await(() -> "WATCH".equals(Json.str(Accounts.byUid(uid), "SyncStepType"))));

        // turning it off asks first
        device.performClick();
        // The question is never answered here, so the stored type has not changed back.
        assertEquals("STEPS_SYNC_TYPE_DEVICE", NemoPreferManager.getStepsSyncType(activity));
    }
}
