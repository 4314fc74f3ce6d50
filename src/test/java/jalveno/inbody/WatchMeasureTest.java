/*
 * Tests measuring with a connected watch. The device type and feature preferences are set and a
 * Watch is connected to the application before the main screen is built. The connect button then
 * opens the measuring screen. Once height and weight are typed, starting the measurement sends
 * commands to the watch. The watch then uploads a body-fat result. The test checks the reading
 * saved in Store for the UID and that the measuring screen finishes with ME as its mode.
 */
package jalveno.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jalveno.base.common.NemoPreferManager;
import jalveno.bodykey.R;
import jalveno.device.Watch;
import jalveno.inbody.main.InBodyActivity;
import jalveno.inbody.main.InBodyMeGuestActivity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Json;
import stubs.server.Store;

/** Measuring with the watch: the calibration check, the test started on the watch, its result saved. */
@RunWith(RobolectricTestRunner.class)
public class WatchMeasureTest {

    @Test
    public void watchResultIsSaved() {
        String uid = Fixture.member();
        Application app = RuntimeEnvironment.getApplication();
        NemoPreferManager.setInBodyType(app, "InBodyWatch");
        NemoPreferManager.setUseInBodyBlue(app, "Y");
        NemoPreferManager.setUseInLab(app, "Y");
        // The watch is connected before the main activity is built.
        Watch watch = new Watch("InBodyWATCH 03", "00:11:22:33:55:03").connectedTo(app);

        InBodyActivity main = Robolectric.buildActivity(InBodyActivity.class).setup().get();
        // One second of looper time lets the main screen's startup timers run before the connect
        // button is used.
        Fixture.idle(1000);
        main.findViewById(R.id.ivConnect).performClick();
        assertTrue(Fixture.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent toMeasure = shadowOf(main).getNextStartedActivity();
        assertEquals(InBodyMeGuestActivity.class.getName(), toMeasure.getComponent().getClassName());

        InBodyMeGuestActivity measure = Robolectric.buildActivity(InBodyMeGuestActivity.class, toMeasure).setup().get();
        ((EditText) measure.findViewById(R.id.etMeHeight)).setText("175");
        ((EditText) measure.findViewById(R.id.etMeWeight)).setText("82.4");
        // The count is taken before the click, so only messages caused by this measurement count;
        // at least four must reach the watch before it uploads.
        int before = watch.received.size();
        measure.findViewById(R.id.layoutConnectInBody).performClick();
        assertTrue(Fixture.await(() -> watch.received.size() >= before + 4));

        // The upload's values 19.5, 31.4 and 520 come back in the saved record as PBF, SMM and
        // Etc.
        watch.upload(Watch.bodyFat(19.5f, 56.3f, 41.2f, 31.4f, 520));
        assertTrue(Fixture.await(() -> !Store.get().list("inbody", uid).isEmpty()));
        JsonObject kept = Store.get().list("inbody", uid).get(0);
        assertEquals("WATCH", Json.str(kept, "Type"));
        assertEquals("19.5", Json.str(kept, "PBF"));
        assertEquals("31.4", Json.str(kept, "SMM"));
        assertEquals("520", Json.str(kept, "Etc"));
        // The saved weight is the 82.4 typed on the measuring screen.
        assertEquals("82.4", Json.str(kept, "WT"));
        // isFinishing is polled because the screen closes only after the save.
        assertTrue("the measure screen closes with its result", Fixture.await(measure::isFinishing));
        assertEquals("ME", shadowOf(measure).getResultIntent().getStringExtra("MODE"));
    }
}
