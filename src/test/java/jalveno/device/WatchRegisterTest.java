/*
 * Registers a simulated watch through the device-connect screen and checks what the app keeps.
 * Each test sets up a member, starts the Sdk the way the dashboard does, and queues the watch's
 * replies before switching it on. weigh() then presses connect, completes the weight screen the
 * app opens and hands its result back. register() adds a wait for the server's device list. The
 * second test turns Bluetooth off first, so the app asks for it before the watch can be found.
 */
package jalveno.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jalveno.base.common.NemoPreferManager;
import jalveno.inbody.Fixture;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.DeviceConnectActivity;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentStep1WeightActivity;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;

import com.jalvero.blesdk.newland.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Json;
import stubs.server.Store;

/** Registering the watch: found by its scan, connected, its serial and firmware kept and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class WatchRegisterTest {

    @Test
    public void registersTheWatchItFinds() {
        String uid = Fixture.member();
        Application app = RuntimeEnvironment.getApplication();
        Sdk.init(app); // as the dashboard does at start
        Watch watch = new Watch("InBodyWATCH 01", "00:11:22:33:55:01");
        // The version reply's firmware and serial are the values the asserts below expect back.
        watch.answers(Watch.done(1), Watch.settings(), Watch.version("HW1.0", "02.03.50", "IW00012345"));
        watch.switchOn();

        register(Robolectric.buildActivity(DeviceConnectActivity.class).setup().get(), uid);
        assertEquals("IW00012345", Json.str(Store.get().list("devices", uid).get(0), "SN"));
        assertEquals("InBodyWatch", NemoPreferManager.getInBodyType(app));
        assertEquals("02.03.50", NemoPreferManager.getWatchFirmwareVersion(app));
    }

    /** With Bluetooth off after the weight step, the user turns it on when asked and the watch is registered. */
    @Test
    public void registersTheWatchOnceBluetoothIsTurnedOn() {
        String uid = Fixture.member();
        Application app = RuntimeEnvironment.getApplication();
        Sdk.init(app);
        Watch watch = new Watch("InBodyWATCH 01", "00:11:22:33:55:02");
        watch.answers(Watch.done(1), Watch.settings(), Watch.version("HW1.0", "02.03.50", "IW00012346"));
        watch.switchOn();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        DeviceConnectActivity connect = Robolectric.buildActivity(DeviceConnectActivity.class).setup().get();
        weigh(connect);
        Intent enable = shadowOf(connect).getNextStartedActivity();
        // After the weight step the app asks the user to enable Bluetooth instead of going on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // The adapter is switched on before the result is delivered, so the app finds it on when
        // it handles RESULT_OK.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(connect).receiveResult(enable, Activity.RESULT_OK, null);
        // Registration ends asynchronously, so the test polls the server stub's device list.
        assertTrue(Fixture.await(() -> !Store.get().list("devices", uid).isEmpty()));
        assertEquals("IW00012346", Json.str(Store.get().list("devices", uid).get(0), "SN"));
    }

    /** Connect on the watch screen, the weight asked for after it, and the watch registered on the server. */
    static void register(DeviceConnectActivity connect, String uid) {
        weigh(connect);
        assertTrue(Fixture.await(() -> !Store.get().list("devices", uid).isEmpty()));
    }

    /** Connect on the watch screen and the weight asked for after it. */
    static void weigh(DeviceConnectActivity connect) {
        connect.findViewById(R.id.btn_connect).performClick();
        // The intent the connect screen started is used to build the weight screen, so that screen
        // gets the same extras. The same intent is passed back below so the result pairs with that
        // request.
        Intent toWeight = shadowOf(connect).getNextStartedActivity();
        SettingsEquipmentStep1WeightActivity weight = Robolectric.buildActivity(SettingsEquipmentStep1WeightActivity.class, toWeight).setup().get();
        ((EditText) weight.findViewById(R.id.editWeight)).setText("70");
        // Ok with 70 entered sets the result intent that receiveResult delivers to the connect
        // screen, which then carries on.
        weight.findViewById(R.id.btnOk).performClick();
        shadowOf(connect).receiveResult(toWeight, Activity.RESULT_OK, shadowOf(weight).getResultIntent());
    }
}
