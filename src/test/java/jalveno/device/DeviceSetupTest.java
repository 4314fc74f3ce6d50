package jalveno.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jalveno.base.bluetoothdial.basebluetooth.ClsNonBLEDeviceList;
import jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial.ClsInBodyDial;
import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;
import jalveno.base.common.NemoPreferManager;
import jalveno.inbody.Fixture;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentMainActivity;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentStep1DialActivity;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentStep2Activity;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.jalvero.blesdk.newland.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Accounts;
import stubs.server.Json;

/** Setting devices up: pairing the dial scale, removing the registered watch. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    @Test
    public void dialScaleIsPaired() {
        Fixture.member();
        Application app = RuntimeEnvironment.getApplication();
        new DialScale("00:11:22:33:44:66").discoverable();

        SettingsEquipmentStep1DialActivity step1 = Robolectric.buildActivity(SettingsEquipmentStep1DialActivity.class,
                new Intent(app, SettingsEquipmentStep1DialActivity.class).putExtra("equip", 0)).setup().get();
        step1.findViewById(R.id.btnNextStep).performClick();
        Intent toDial = shadowOf(step1).getNextStartedActivity();
        assertEquals(ClsInBodyDial.class.getName(), toDial.getComponent().getClassName());
        ClsInBodyDial dial = Robolectric.buildActivity(ClsInBodyDial.class, toDial).setup().get();
        Fixture.idle(3500);

        Intent toList = shadowOf(dial).getNextStartedActivity();
        assertEquals(ClsNonBLEDeviceList.class.getName(), toList.getComponent().getClassName());
        ClsNonBLEDeviceList list = Robolectric.buildActivity(ClsNonBLEDeviceList.class, toList).setup().get();
        assertTrue("the scale is found", Fixture.await(list::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(dial).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Fixture.answer(DialogInterface.BUTTON_POSITIVE); // "connected"
        assertTrue(dial.isFinishing());

        shadowOf(step1).receiveResult(toDial, shadowOf(dial).getResultCode(), shadowOf(dial).getResultIntent());
        assertTrue(step1.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(step1).getResultCode());
        InterfaceSettings settings = InterfaceSettings.getInstance(app);
        assertEquals("New", settings.getStringItem("USE_INBODY_BLUE", ""));
        assertEquals("Y", settings.getStringItem("IS_PAIRING_COMPLITE", ""));
    }

    @Test
    public void watchIsRemoved() {
        String uid = Fixture.member();
        Application app = RuntimeEnvironment.getApplication();
        NemoPreferManager.setInBodyType(app, "InBodyWatch");
        NemoPreferManager.setWatchserial(app, "IW00012345");
        NemoPreferManager.setStepsSyncType(app, "STEPS_SYNC_TYPE_DEVICE");
        new Watch("InBodyWATCH 06", "00:11:22:33:55:06").connectedTo(app);

        SettingsEquipmentStep2Activity devices = Robolectric.buildActivity(SettingsEquipmentStep2Activity.class).setup().get();
        View delete = devices.findViewById(R.id.tvDelete);
        devices.findViewById(R.id.layoutInBodyBand).performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Fixture.question().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(Fixture.await(() -> !Sdk.isConnected()));
        assertEquals("", NemoPreferManager.getInBodyType(app));
        assertEquals("", NemoPreferManager.getWatchserial(app));
        assertEquals(0, Sdk.checkPairedDevice().optJSONObject(0).optString("DeviceAddress").length());
        assertTrue(Fixture.await(() -> "OFF".equals(Json.str(Accounts.byUid(uid), "SyncStepType"))));
        // nothing is registered any more: the equipment screen opens in its place
        assertTrue(devices.isFinishing());
        Intent next = shadowOf(devices).getNextStartedActivity();
        assertEquals(SettingsEquipmentMainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Fixture.question() != null && Fixture.question().isShowing());
    }
}
