/*
 * Checks that an incoming text reaches the band. The test registers a band in the app's
 * preferences and builds an SMS-DELIVER PDU by hand. It hands the PDU to ServiceReceiverCall, then
 * starts CallCatcherService with the intent the receiver started. Finally it waits until the band
 * holds a frame whose command letters are SM.
 */
package jalveno.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jalveno.base.bluetooth.common.Common;
import jalveno.base.common.NemoPreferManager;
import jalveno.inbody.Fixture;

import android.app.Application;
import android.content.Intent;

import com.calretix.anp.CallCatcherService;
import com.calretix.anp.ServiceReceiverCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A text message told to the band: the SMS receiver, the call service, the band's SM frame. */
@RunWith(RobolectricTestRunner.class)
public class SmsForwardTest {

    @Test
    public void textMessageReachesTheBand() {
        Fixture.member();
        Application app = RuntimeEnvironment.getApplication();
        Band band = new Band("00:11:22:33:44:89", "IB0000003");
        NemoPreferManager.setInBodyType(app, "InBodyBand");
        Common.SetDeviceAddress(Band.NAME, band.address, app);
        Common.SetPreferences(true, false, false, false, false, false, false, false, false, false, false, false, app);

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {deliverPdu("01012345678", "See you at six")}).putExtra("format", "3gpp");
        // Empties the queue of started services, so the getNextStartedService after onReceive
        // returns the receiver's start and not one left over from set-up.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the start left running
        }
        new ServiceReceiverCall().onReceive(app, sms);

        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("the call service is started", start);
        assertEquals("SM", start.getStringExtra("TYPE"));
        // The service is created with the receiver's own intent, as the system would start it; the
        // 0 and 1 are the start flags and start id.
        Robolectric.buildService(CallCatcherService.class, start).create().startCommand(0, 1);
        // Fixture.await polls until the band has received a frame whose bytes 4 and 5, read by
        // UartDevice.command, are S and M.
        assertTrue(Fixture.await(() -> band.received.stream().anyMatch(f -> "SM".equals(UartDevice.command(f)))));
    }

    /** A text as the network delivers it (GSM SMS-DELIVER, UCS-2 text, no service centre). */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // A zero-length service-centre address, so the next byte is already the first octet of the
        // message itself.
        pdu.write(0x00);
        pdu.write(0x04);
        // The sender's length counts digits, not bytes: 11 for "01012345678".
        pdu.write(from.length());
        pdu.write(0x81);
        // Packs two digits per byte, the first digit in the low nibble; an odd last digit is
        // padded with F. "01012345678" becomes 10 10 32 54 76 F8.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0x0F;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0x00);
        // Data coding 0x08 marks the text as UCS-2, which matches the UTF-16BE bytes written
        // below.
        pdu.write(0x08);
        // The seven-octet timestamp the format requires before the text.
        pdu.write(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The user-data length is in octets for UCS-2: "See you at six" is 14 characters, so 28
        // bytes.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
