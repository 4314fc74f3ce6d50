/*
 * Covers measuring with the band: saving a member result to the stub server, queuing it locally
 * when the server is down, a guest with no age, and sending a firmware image. setUp signs in a
 * fixture member and writes the preferences and device address that band registration leaves, so
 * the measure screen treats this band as the paired device. Each test scripts the band's next
 * answer before opening a screen. It then polls with Fixture.await, because the results arrive
 * asynchronously.
 */
package jalveno.inbody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jalveno.base.bluetooth.common.Common;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.database.OfflineInBodyDB;
import jalveno.bodykey.R;
import jalveno.device.Band;
import jalveno.inbody.main.InBodyActivity;
import jalveno.inbody.main.InBodyMeGuestActivity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Store;
import stubs.server.StubServer;

/** The band on the measure screen: a body-fat test saved on the server, and the firmware image it asks for. */
@RunWith(RobolectricTestRunner.class)
public class BandMeasureTest {

    /**
     * setUp stores this as the band's device address and builds the band with it, so both point at
     * the same device.
     */
    private static final String ADDRESS = "00:11:22:33:44:66";
    private String uid;
    private Band band;

    @Before
    public void setUp() {
        uid = Fixture.member();
        band = new Band(ADDRESS, "IB1234567");
        // what registering the band leaves (SettingsEquipmentStep1Activity)
        Context c = RuntimeEnvironment.getApplication();
        NemoPreferManager.setInBodyType(c, "InBodyBand");
        NemoPreferManager.setUseInBodyBlue(c, "New");
        NemoPreferManager.setUseInLab(c, "New");
        Common.SetDeviceAddress(Band.NAME, ADDRESS, c);
    }

    @Test
    public void measuresAndKeepsTheResult() {
        // The band's next reading is set before any screen connects; the kept PBF is the first
        // value passed here.
        band.measures(22.5, 54.0);
        InBodyActivity main = Robolectric.buildActivity(InBodyActivity.class).setup().get();
        // Lets the main screen's startup work settle before the connect button is pressed.
        Fixture.idle(1000);
        main.findViewById(R.id.ivConnect).performClick();
        // The measure screen is started, not built, so its intent is checked and then used to
        // build it.
        Intent toMeasure = shadowOf(main).getNextStartedActivity();
        assertEquals(InBodyMeGuestActivity.class.getName(), toMeasure.getComponent().getClassName());

        InBodyMeGuestActivity measure = Robolectric.buildActivity(InBodyMeGuestActivity.class, toMeasure).setup().get();
        ((EditText) measure.findViewById(R.id.etMeHeight)).setText("175");
        measure.findViewById(R.id.layoutConnectInBody).performClick();

        // Polls the stub store until exactly one result is kept for this member.
        assertTrue(Fixture.await(() -> Store.get().list("inbody", uid).size() == 1));
        JsonObject kept = Store.get().list("inbody", uid).get(0);
        assertEquals("70", kept.get("WT").getAsString());
        assertEquals("22.5", kept.get("PBF").getAsString());
        assertTrue(Fixture.await(measure::isFinishing));
        // The result intent's MODE tells a member measure ("ME") from a guest measure ("GUEST").
        assertEquals("ME", shadowOf(measure).getResultIntent().getStringExtra("MODE"));
    }

    @Test
    public void keepsTheResultWhenTheServerCannotBeReached() {
        band.measures(22.5, 54.0);
        InBodyMeGuestActivity measure = Robolectric.buildActivity(InBodyMeGuestActivity.class).setup().get();
        ((EditText) measure.findViewById(R.id.etMeHeight)).setText("175");
        // Stopping the server before the click makes the upload fail. The finally block restarts
        // it so later tests have a server even if an assert here fails.
        StubServer.stop(); // no connection from here on
        try {
            measure.findViewById(R.id.layoutConnectInBody).performClick();

            OfflineInBodyDB queued = new OfflineInBodyDB(measure);
            // A failed upload is queued in the offline store; the test waits until exactly one
            // record is there.
            assertTrue(Fixture.await(() -> queued.getInBodyDataList().size() == 1));
        } finally {
            StubServer.ensureStarted();
        }
    }

    @Test
    public void measuresAGuestWhoGivesNoAge() {
        band.measures(22.5, 54.0);
        InBodyMeGuestActivity measure = Robolectric.buildActivity(InBodyMeGuestActivity.class).setup().get();
        ((EditText) measure.findViewById(R.id.et_guest_name)).setText("Ann");
        ((EditText) measure.findViewById(R.id.etGuestHeight)).setText("165");
        ((EditText) measure.findViewById(R.id.etGuestWeight)).setText("60");
        // No age field is filled, yet the screen must still finish with a guest result.
        measure.findViewById(R.id.layoutConnectInBodyGuest).performClick(); // the age is optional

        assertTrue(Fixture.await(measure::isFinishing));
        assertEquals("GUEST", shadowOf(measure).getResultIntent().getStringExtra("MODE"));
    }

    @Test
    public void sendsTheFirmwareImageTheBandAsksFor() throws Exception {
        band.wantsFirmware("InBandMS-A062");
        InBodyMeGuestActivity measure = Robolectric.buildActivity(InBodyMeGuestActivity.class).setup().get();
        ((EditText) measure.findViewById(R.id.etMeHeight)).setText("175");
        measure.findViewById(R.id.layoutConnectInBody).performClick();

        byte[] image;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("InBandMS-A062.bin")) {
            // The expected image comes from the app's own asset, so the test tracks whatever file
            // ships with it.
            image = in.readAllBytes();
        }
        // Waits until the band has received as many bytes as the image holds before comparing, so
        // a transfer still in progress is not compared early.
        assertTrue(Fixture.await(() -> band.firmware.size() == image.length));
        assertArrayEquals(image, band.firmware.toByteArray());
    }
}
