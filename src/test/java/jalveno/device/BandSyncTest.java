package jalveno.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jalveno.base.bluetooth.common.Common;
import jalveno.base.common.NemoPreferManager;
import jalveno.exercise.ui.main.SportsMainActivity;
import jalveno.exercise.ui.stepdetail.WalkDetailActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody.Fixture;
import jalveno.sleep.main.SleepActivity;
import jalveno.testing.AppFlow;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import stubs.server.Json;
import stubs.server.Store;

/** Syncing the band from the sleep screen: its nights and walking reach the server. */
@RunWith(RobolectricTestRunner.class)
public class BandSyncTest {

    @Test
    public void nightsAndStepsAreUploaded() {
        String uid = Fixture.member();
        Application app = RuntimeEnvironment.getApplication();
        Band band = new Band("00:11:22:33:44:99", "IB0000002");
        NemoPreferManager.setInBodyType(app, "InBodyBand");
        NemoPreferManager.setUseInLab(app, "New");
        NemoPreferManager.setUseInBodyBlue(app, "New");
        Common.SetDeviceAddress(Band.NAME, band.address, app);
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR);
        int m = today.get(Calendar.MONTH) + 1;
        int d = today.get(Calendar.DAY_OF_MONTH);
        band.slept(y, m, d, 0, 30, 6, 45).walked(y, m, d, 0, 0, 1200, 12, 40, 900).walked(y, m, d, 0, 30, 800, 8, 30, 600);

        SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
        Fixture.idle(500);
        sleep.onClickConnectDeviceForGetSleepData(null);

        assertTrue(Fixture.await(() -> !Store.get().list("sleepEvents", uid).isEmpty()));
        List<JsonObject> steps = Store.get().list("steps", uid);
        assertEquals(2000, steps.stream().mapToInt(s -> (int) Json.num(s, "Walk", 0)).sum());
        assertEquals("0030", Json.str(Store.get().list("sleepEvents", uid).get(0), "Start").substring(8));

        // the day's walking as the band's summary gives it
        SportsMainActivity sports = AppFlow.open(SportsMainActivity.class, new Intent(app, SportsMainActivity.class));
        if (sports.isFinishing()) {
            sports = AppFlow.next(SportsMainActivity.class);
        }
        sports.findViewById(R.id.linLayWalkDetail).performClick();
        WalkDetailActivity detail = AppFlow.next(WalkDetailActivity.class);
        assertEquals("70 kcal", ((TextView) detail.findViewById(R.id.tvWalkKcal)).getText().toString());
        assertEquals("1.5 km", ((TextView) detail.findViewById(R.id.tvWalkKm)).getText().toString());
        assertEquals("20 min", ((TextView) detail.findViewById(R.id.tvWalkMin)).getText().toString());
    }
}
