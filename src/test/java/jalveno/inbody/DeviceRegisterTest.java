/*
 * Registers a band through the device setup flow: step one, the weight screen, then the device
 * scan list. Every screen is built from the intent the previous one started, and its result is
 * handed back by hand. The test then checks that the band's serial reached the server and that the
 * device type was saved.
 */
package jalveno.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jalveno.base.bluetooth.DeviceListActivity;
import jalveno.base.common.NemoPreferManager;
import jalveno.device.Band;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentStep1Activity;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentStep1WeightActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Json;
import stubs.server.Store;

/** Registering a device: the band found by its scan, its serial sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegisterTest {

    private String uid;

    @Before
    public void setUp() {
        uid = Fixture.member();
    }

    @Test
    public void registersTheBandItFinds() {
        Band band = new Band("00:11:22:33:44:77", "IB7654321");
        // The band must advertise before the scan list opens, or the scan has nothing to find.
        band.advertise();
        SettingsEquipmentStep1Activity step1 = Robolectric.buildActivity(SettingsEquipmentStep1Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsEquipmentStep1Activity.class).putExtra("equip", 3)).setup().get();
        step1.findViewById(R.id.btnNextStep).performClick();

        Intent toWeight = shadowOf(step1).getNextStartedActivity();
        SettingsEquipmentStep1WeightActivity weight = Robolectric.buildActivity(SettingsEquipmentStep1WeightActivity.class, toWeight).setup().get();
        ((EditText) weight.findViewById(R.id.editWeight)).setText("68.5");
        weight.findViewById(R.id.btnOk).performClick();
        // The weight screen saves the weight to preferences when OK is pressed.
        assertEquals("68.5", NemoPreferManager.getMyWeight(weight));
        // Screens built with separate controllers do not pass results to each other, so step one
        // gets the weight screen's result explicitly.
        shadowOf(step1).receiveResult(toWeight, Activity.RESULT_OK, shadowOf(weight).getResultIntent());

        Intent toList = shadowOf(step1).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), toList.getComponent().getClassName());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, toList).setup().get();
        // Gives the scan 3.5 s of simulated time to find the band; the list finishes itself once
        // it picks one.
        Fixture.idle(3500);
        assertTrue(list.isFinishing());
        shadowOf(step1).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // Registration posts asynchronously, so the test polls until the member has a device on
        // record.
        assertTrue(Fixture.await(() -> !Store.get().list("devices", uid).isEmpty()));
        assertEquals("IB7654321", Json.str(Store.get().list("devices", uid).get(0), "SN"));
        assertEquals("InBodyBand", NemoPreferManager.getInBodyType(step1));
    }
}
