/*
 * Checks that a user-info command framed for the device decodes back through the receive path. A
 * good frame reaches the queued listener as a User with the same height, weight and age. A frame
 * with one bit flipped in its last byte is refused and reported to the listener as a failure. The
 * time-zone sync command is also checked: on a day outside daylight saving it carries the zone's
 * standard offset. Before each test the request and receive singletons are reset and one listener
 * is queued under a fresh sequence byte.
 */
package com.jalvero.blesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvero.blesdk.comm.CmdRequestQueue;
import com.jalvero.blesdk.comm.ReceiveMsgMgr;
import com.jalvero.blesdk.entity.GenderEnum;
import com.jalvero.blesdk.entity.User;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.util.BleUtils;
import com.jalvero.blesdk.util.CommandEncoder;
import com.jalvero.blesdk.util.PackCmd;
import com.jalvero.blesdk.util.UnPackCmd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A command built by the SDK and framed by PackCmd goes through the receive path (UnPackCmd,
 * ReceiveMsgMgr, CmdParser) to the listener queued under its sequence byte.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FrameRoundTripTest {

    /**
     * Holds the object the listener's onSuccess last received; it stays null when no reply was
     * routed to it.
     */
    private Object success;
    /**
     * Boxed so that null means onFailed was never called, which a primitive 0 could not tell apart
     * from error code 0.
     */
    private Integer failure;

    /**
     * Stores whichever callback fires in the two fields above, so each test can check which path
     * the received frame took.
     */
    private final IRspListener listener = new IRspListener() {
        @Override
        public void onSuccess(Object obj) {
            success = obj;
        }

        @Override
        public void onFailed(int errorCode) {
            failure = errorCode;
        }
    };

    private byte sequence;
    private byte[] frame;

    /**
     * Both singletons are reset first, so a request queued by an earlier test cannot take this
     * test's reply under a reused sequence byte.
     */
    @Before
    public void queueUserCommand() {
        CmdRequestQueue.getInstance().reset();
        ReceiveMsgMgr.getInstance().reset();
        User user = new User(GenderEnum.MALE, 70.5f, 175.0f, 33);
        sequence = CommandEncoder.nextCounterByte();
        // The command payload is wrapped with the sequence byte, then framed by PackCmd; the same
        // bytes later serve as the "received" data.
        frame = PackCmd.packSingleExt(BleUtils.wrapPacket(sequence, CommandEncoder.buildUserInfoCommand(user)));
        // The listener is registered under the sequence before any data arrives, because the
        // receive path finds the listener by that byte.
        CmdRequestQueue.getInstance().addRequest(sequence, frame, listener);
    }

    @Test
    public void frameParsedBackGivesTheValuesPutIn() {
        UnPackCmd unPackCmd = new UnPackCmd(frame);
        assertTrue(unPackCmd.getResult());
        // Info bytes start with the sequence byte that wrapPacket put in front of the command.
        assertEquals(sequence, unPackCmd.getInfoBytes()[0]);

        // The frame that was sent is fed back as if the device had sent it; the parser turns it
        // into a User for the listener.
        ReceiveMsgMgr.getInstance().onDataReceived(frame);

        assertNull(failure);
        User back = (User) success;
        // A delta of 0 demands exact floats, so 70.5 and 175.0 must survive encoding and parsing
        // with no rounding.
        assertEquals(175.0f, back.getHeight(), 0f);
        assertEquals(70.5f, back.getWeight(), 0f);
        assertEquals(33, back.getAge());
    }

    @Test
    public void frameWithBadCrcIsRefused() {
        // Flips the low bit of the last byte, which this test treats as part of the checksum, so
        // the frame no longer validates.
        frame[frame.length - 1] ^= 0x01;

        assertFalse(new UnPackCmd(frame).getResult());
        ReceiveMsgMgr.getInstance().onDataReceived(frame);

        assertNull(success);
        // Refusal is reported through onFailed with code 4, not silently dropped; onSuccess never
        // fires.
        assertEquals(Integer.valueOf(4), failure);
    }

    @Test
    public void timeSyncOutsideDaylightSavingSendsTheStandardOffset() {
        java.util.TimeZone phone = java.util.TimeZone.getDefault();
        // one hour ahead of UTC; daylight saving only on days 1 to 28 of the month six months away
        int away = (java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 6) % 12;
        // Raw offset 3600000 ms is one hour; the daylight-saving rule covers only days 1 to 28 of
        // the month six months off, so today always falls in standard time.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone(3600000, "Standard now", away, 1, 0, 0, away, 28, 0, 0));
        try {
            byte[] command = CommandEncoder.buildTimeZoneSyncCommand(); // 0102, 0404 time, 0502 hours minutes
            // Expects 1 and 0 at bytes 10 and 11: the one-hour standard offset as hours then
            // minutes, with no daylight-saving hour added.
            assertEquals(1, command[10]);
            assertEquals(0, command[11]);
        } finally {
            // The phone's zone is restored in finally so later tests run with the real default
            // even if an assertion fails.
            java.util.TimeZone.setDefault(phone);
        }
    }
}
