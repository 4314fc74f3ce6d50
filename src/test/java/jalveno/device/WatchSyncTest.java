/*
 * Runs a whole sync against a simulated watch, then checks the server stub and the screens. The
 * watch is given one set of replies per record kind. It is registered through the settings screens
 * while the dashboard is paused, and the dashboard's connect button then starts the sync. The
 * body-composition counts are the last kind, so their arrival in biaLog marks the end. The other
 * lists are checked after that, then the last message sent to the watch, then the sports, sleep
 * and heart-rate screens.
 */
package jalveno.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jalveno.base.common.NemoPreferManager;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.DeviceConnectActivity;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentMainActivity;
import jalveno.inbody2014.inbody.ui.cardiofit.CardioFitActivity;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.exercise.ui.main.SportsMainActivity;
import jalveno.sleep.main.SleepActivity;
import jalveno.inbody.Fixture;
import jalveno.testing.AppFlow;

import android.app.Application;
import android.app.Instrumentation;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.server.Json;
import stubs.server.Store;

/**
 * Syncing the watch registered in Setting -> Devices, from the dashboard's connect: its walking,
 * the night, the day's heart rates, the HRV reading, the two-minute rates and the body-composition
 * test counts reach the server, each kind in turn, the member's profile goes back to the watch,
 * and the day views show the steps, the night and the heart rate.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSyncTest {

    @Test
    public void recordsReachTheServer() {
        DeviceHost.install();
        Application app = RuntimeEnvironment.getApplication();
        MainDashActivity main = AppFlow.signedIn("KR");
        String uid = NemoPreferManager.getMyUID(app);
        Calendar today = Calendar.getInstance();
        // 00:30 today; the night runs to 06:45 with one waking from 02:10 to 02:25.
        Calendar asleep = at(today, 0, 0, 30);
        // Each kind gets a pages reply with its count, then its page; the body-composition counts
        // have no pages reply.
        Watch watch = new Watch("InBodyWATCH 07", "00:11:22:33:55:07")
                .keeps("walk", WatchRecords.pages(18, 66, 1), WatchRecords.walk(at(today, 0, 7, 0), 1200, 12, 40, 900), WatchRecords.day(1200, 40, 900, 720))
                .keeps("sleep", WatchRecords.pages(7, 65, 1), WatchRecords.sleep(asleep, at(today, 0, 6, 45), 2, 10, 2, 25))
                .keeps("hr", WatchRecords.pages(18, 16, 2), WatchRecords.heartRates(new Calendar[] {at(today, 0, 7, 0), at(today, 0, 8, 0)}, 62, 75))
                .keeps("hrv", WatchRecords.pages(7, 21, 1), WatchRecords.hrv(at(today, 0, 3, 0), 300, 500, 400, 35, 58, 48, 2))
                .keeps("2min", WatchRecords.pages(18, 46, 3), WatchRecords.twoMinuteRates(at(today, 0, 9, 0), 255, 120, 124))
                .keeps("bia", WatchRecords.biaCounts(at(today, 0, 9, 30), 1, 0, 0, 3));
        watch.switchOn();

        // Setting -> Devices -> the watch: registered; then back on the dashboard
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // The dashboard is paused while the settings screens run and resumed after, as when the
        // user leaves it and comes back.
        host.callActivityOnPause(main);
        SettingsEquipmentMainActivity devices = Robolectric.buildActivity(SettingsEquipmentMainActivity.class).setup().get();
        devices.findViewById(R.id.layoutInBodyWatch).performClick();
        // The connect screen is built from the intent the device list started when its watch row
        // was clicked.
        WatchRegisterTest.register(Robolectric.buildActivity(DeviceConnectActivity.class, shadowOf(devices).getNextStartedActivity()).setup().get(), uid);
        host.callActivityOnResume(main);

        main.findViewById(R.id.IvMainConnect).performClick();
        assertTrue("the sync reaches its end", Fixture.await(() -> !Store.get().list("biaLog", uid).isEmpty()));
        assertEquals("1200", Json.str(Store.get().list("steps", uid).get(0), "Walk"));
        assertEquals(new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(asleep.getTime()),
                Json.str(Store.get().list("sleepEvents", uid).get(0), "Start"));
        List<JsonObject> rates = Store.get().list("hrm24", uid);
        assertEquals(2, rates.size());
        assertEquals("75", Json.str(rates.get(1), "HRM"));
        // The HRV reading's mean of 58 comes back as the float's text.
        assertEquals("58.0", Json.str(Store.get().list("hrv", uid).get(0), "MEANBPM"));
        // Three two-minute records were kept, one of them the 255 run marker, and two measurements
        // are expected.
        assertEquals(2, Store.get().list("hrmMeasure", uid).size());
        assertEquals("3", Json.str(Store.get().list("biaLog", uid).get(0), "Success"));
        // The offset of 2 skips the first byte's two hex digits, so the last message must continue
        // with service 7, message 2.
        assertTrue(Fixture.await(() -> Watch.toHex(watch.received.get(watch.received.size() - 1)).startsWith("0702", 2)));

        // the day views show them
        main.findViewById(R.id.ly_main_ui_steps).performClick();
        SportsMainActivity sports = AppFlow.next(SportsMainActivity.class);
        if (sports.isFinishing()) { // the first visit restarts itself once
            sports = AppFlow.next(SportsMainActivity.class);
        }
        assertEquals("1200 steps", ((TextView) sports.findViewById(R.id.txt_walking)).getText().toString());
        main.findViewById(R.id.ly_main_ui_hour).performClick();
        SleepActivity sleep = AppFlow.next(SleepActivity.class);
        // Asleep from 00:30 to 06:45 is 6 h 15 min; less the 15 minutes awake, that is 6 h 0 min.
        assertEquals("Asleep 6 h 0 min", ((TextView) sleep.findViewById(R.id.tvDeepTime)).getText().toString());
        TextView average = Robolectric.buildActivity(CardioFitActivity.class).setup().get().findViewById(R.id.tv_avg_bpm);
        // 68 is the mean of 62 and 75 (137 / 2 = 68.5) with the fraction dropped. The surrounding
        // spaces keep it from matching inside another number.
        assertTrue(average.getText().toString(), Fixture.await(() -> average.getText().toString().contains(" 68 ")));
    }

    /** The day days from today, at the time. */
    private static Calendar at(Calendar today, int days, int hour, int minute) {
        Calendar c = (Calendar) today.clone();
        // Adding days rolls the month or year over as needed. Seconds are zeroed so the five-byte
        // dates match to the minute.
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c;
    }
}
