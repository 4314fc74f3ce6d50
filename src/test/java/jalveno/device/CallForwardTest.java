package jalveno.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jalveno.base.bluetooth.common.Common;
import jalveno.base.common.NemoPreferManager;
import jalveno.inbody.Fixture;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.calretix.anp.CallCatcherService;
import com.calretix.anp.ServiceReceiverCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An incoming call told to the band: the phone-state receiver, the call service, the band's SC frame. */
@RunWith(RobolectricTestRunner.class)
public class CallForwardTest {

    @Test
    public void ringingCallReachesTheBand() {
        Fixture.member();
        Application app = RuntimeEnvironment.getApplication();
        Band band = new Band("00:11:22:33:44:88", "IB0000001");
        NemoPreferManager.setInBodyType(app, "InBodyBand");
        Common.SetDeviceAddress(Band.NAME, band.address, app);
        Common.SetPreferences(false, true, false, false, false, false, false, false, false, false, false, false, app);

        new ServiceReceiverCall().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "01012345678");

        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("the call service is started", start);
        assertEquals("SC", start.getStringExtra("TYPE"));
        Robolectric.buildService(CallCatcherService.class, start).create().startCommand(0, 1);
        assertTrue(Fixture.await(() -> band.received.stream().anyMatch(f -> "SC".equals(UartDevice.command(f)))));
    }
}
