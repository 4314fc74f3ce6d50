package jalveno.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jalveno.base.common.NemoPreferManager;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody.Fixture;
import jalveno.testing.AppFlow;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.server.Json;
import stubs.server.Store;

/**
 * Syncing the watch from the dashboard: its walking, the night, the day's heart rates, the HRV
 * reading, the two-minute rates and the body-composition test counts reach the server, each
 * kind in turn, and the member's profile goes back to the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSyncTest {

    @Test
    public void recordsReachTheServer() {
        DeviceHost.install();
        Application app = RuntimeEnvironment.getApplication();
        // the watch was registered on this phone before; auto connect is off
        NemoPreferManager.setInBodyType(app, "InBodyWatch");
        NemoPreferManager.setUseInLab(app, "Y");
        NemoPreferManager.setAutoInLab(app, "false");
        Watch watch = new Watch("InBodyWATCH 07", "00:11:22:33:55:07").connectedTo(app);
        MainDashActivity main = AppFlow.signedIn("KR");
        String uid = NemoPreferManager.getMyUID(app);
        Fixture.idle(500);

        Calendar today = Calendar.getInstance();
        Calendar asleep = at(today, -1, 23, 30);
        watch.answersInOrder(Watch.version("HW1.0", "02.03.53", "IW00077777"), Watch.done(1), Watch.done(1), // version, stop, sync
                WatchRecords.pages(18, 66, 1), WatchRecords.walk(at(today, 0, 7, 0), 1200, 12, 40, 900),
                WatchRecords.day(1200, 40, 900, 720), Watch.done(1),
                WatchRecords.pages(7, 65, 1), WatchRecords.sleep(asleep, at(today, 0, 6, 45), 2, 10, 2, 25), Watch.done(1),
                WatchRecords.pages(18, 16, 2), WatchRecords.heartRates(new Calendar[] {at(today, 0, 7, 0), at(today, 0, 8, 0)}, 62, 75), Watch.done(1),
                WatchRecords.pages(7, 21, 1), WatchRecords.hrv(at(today, 0, 3, 0), 300, 500, 400, 35, 58, 48, 2), Watch.done(1),
                WatchRecords.pages(18, 46, 3), WatchRecords.twoMinuteRates(at(today, 0, 9, 0), 255, 120, 124), Watch.done(1),
                WatchRecords.biaCounts(at(today, 0, 9, 30), 1, 0, 0, 3), Watch.done(1)); // then the profile is sent
        main.findViewById(R.id.IvMainConnect).performClick();

        assertTrue("the sync reaches its end", Fixture.await(() -> !Store.get().list("biaLog", uid).isEmpty()));
        assertEquals("1200", Json.str(Store.get().list("steps", uid).get(0), "Walk"));
        assertEquals(new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(asleep.getTime()),
                Json.str(Store.get().list("sleepEvents", uid).get(0), "Start"));
        List<JsonObject> rates = Store.get().list("hrm24", uid);
        assertEquals(2, rates.size());
        assertEquals("75", Json.str(rates.get(1), "HRM"));
        assertEquals("58.0", Json.str(Store.get().list("hrv", uid).get(0), "MEANBPM"));
        assertEquals(2, Store.get().list("hrmMeasure", uid).size());
        assertEquals("3", Json.str(Store.get().list("biaLog", uid).get(0), "Success"));
        assertTrue(Fixture.await(() -> Watch.toHex(watch.received.get(watch.received.size() - 1)).startsWith("0702", 2)));
    }

    /** The day days from today, at the time. */
    private static Calendar at(Calendar today, int days, int hour, int minute) {
        Calendar c = (Calendar) today.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c;
    }
}
