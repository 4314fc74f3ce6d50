/*
 * Pairs a simulated dial scale through Setting -> Devices in setUp, then measures with it from the
 * main screen. Every screen is built from the intent the previous one started, and each result
 * code and intent is passed back by hand, because separately built activities never get each
 * other's results. The measure test goes main screen, measure screen, scale link. It checks the
 * link's result, the record kept on the stub server and the time the main screen shows afterwards.
 */
package jalveno.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jalveno.base.bluetoothdial.basebluetooth.ClsNonBLEDeviceList;
import jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial.ClsInBodyDial;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentMainActivity;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentStep1DialActivity;
import jalveno.bodykey.R;
import jalveno.device.DialScale;
import jalveno.inbody.main.InBodyActivity;
import jalveno.inbody.main.InBodyDialMeGuestActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Store;

/** Measuring with the dial scale paired in Setting -> Devices: InBodyActivity, the measure screen, the scale link, the saved result. */
@RunWith(RobolectricTestRunner.class)
public class DialScaleMeasureTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private String uid;
    private DialScale scale;

    @Before
    public void setUp() {
        uid = Fixture.member();
        // The scale is made discoverable before pairing so the scan list can find it.
        scale = new DialScale(ADDRESS).discoverable();
        // Setting -> Devices -> the Bluetooth dial: pairing (the scale found, then bonded)
        SettingsEquipmentMainActivity devices = Robolectric.buildActivity(SettingsEquipmentMainActivity.class).setup().get();
        devices.findViewById(jalveno.inbody2014.inbody.R.id.layoutInBodyDialBluetooth).performClick();
        Intent toStep1 = shadowOf(devices).getNextStartedActivity();
        SettingsEquipmentStep1DialActivity step1 = Robolectric.buildActivity(SettingsEquipmentStep1DialActivity.class, toStep1).setup().get();
        step1.findViewById(jalveno.inbody2014.inbody.R.id.btnNextStep).performClick();
        Intent toDial = shadowOf(step1).getNextStartedActivity();
        ClsInBodyDial dial = Robolectric.buildActivity(ClsInBodyDial.class, toDial).setup().get();
        // 3.5 s of simulated time lets the dial screen start its device list.
        Fixture.idle(3500);
        Intent toList = shadowOf(dial).getNextStartedActivity();
        ClsNonBLEDeviceList list = Robolectric.buildActivity(ClsNonBLEDeviceList.class, toList).setup().get();
        assertTrue(Fixture.await(list::isFinishing));
        shadowOf(dial).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The pairing flow shows a dialog that must be confirmed before the dial screen returns
        // its result.
        Fixture.answer(DialogInterface.BUTTON_POSITIVE); // "connected"
        shadowOf(step1).receiveResult(toDial, shadowOf(dial).getResultCode(), shadowOf(dial).getResultIntent());
        // Step one finishes once it gets the dial screen's result, which shows pairing is done.
        assertTrue(step1.isFinishing());
    }

    @Test
    public void measuresAndKeepsTheResult() {
        // The scale's next reading; the first values match the entered height 175, the kept weight
        // 68.4 and the kept PBF 18.7.
        scale.measures(175.0, 68.4, 18.7, 31.9, 5, 300, 310, 25, 250, 255, 280, 290, 22, 230, 235);
        InBodyActivity main = Robolectric.buildActivity(InBodyActivity.class).setup().get();
        Fixture.idle(1000);
        main.findViewById(R.id.ivConnectDial).performClick();
        Intent toMeasure = shadowOf(main).getNextStartedActivity();
        assertEquals(InBodyDialMeGuestActivity.class.getName(), toMeasure.getComponent().getClassName());

        InBodyDialMeGuestActivity measure = Robolectric.buildActivity(InBodyDialMeGuestActivity.class, toMeasure).setup().get();
        ((EditText) measure.findViewById(R.id.etMeHeight)).setText("175");
        measure.findViewById(R.id.layoutConnectInBody).performClick();
        Intent toScale = shadowOf(measure).getNextStartedActivity();
        assertEquals(ClsInBodyDial.class.getName(), toScale.getComponent().getClassName());

        ActivityController<ClsInBodyDial> link = Robolectric.buildActivity(ClsInBodyDial.class, toScale).setup();
        Fixture.answer(DialogInterface.BUTTON_POSITIVE); // "start the test?"
        ShadowActivity linkShadow = shadowOf(link.get());
        // The link screen finishes by itself once the scale has sent its reading.
        assertTrue("the scale sends its result", Fixture.await(() -> link.get().isFinishing()));
        link.pause().stop().destroy(); // the finished screen closes its link
        Fixture.idle(100);
        // The result code is read after destroy, and the test expects 3.
        assertEquals(3, linkShadow.getResultCode());
        Intent result = linkShadow.getResultIntent();
        assertEquals("68.4", result.getStringExtra("weight"));

        // Result code 3 and the link's intent are passed to the measure screen, which then saves
        // the record.
        shadowOf(measure).receiveResult(toScale, 3, result);
        assertTrue(Fixture.await(() -> Store.get().list("inbody", uid).size() == 1));
        JsonObject kept = Store.get().list("inbody", uid).get(0);
        assertEquals("68.4", kept.get("WT").getAsString());
        assertEquals("18.7", kept.get("PBF").getAsString());
        // The kept record is tagged with the type "H20B".
        assertEquals("H20B", kept.get("Type").getAsString());
        assertTrue(Fixture.await(() -> measure.isFinishing()));

        shadowOf(main).receiveResult(toMeasure, Activity.RESULT_OK, shadowOf(measure).getResultIntent());
        TextView time = main.findViewById(R.id.txt_time);
        String saved = kept.get("Datetime").getAsString();
        // The main screen's time is built from characters 8–9 and 10–11 of the kept Datetime, so
        // "0930" at those places shows as "09:30".
        assertTrue(Fixture.await(() -> time.getText().toString().equals(saved.substring(8, 10) + ":" + saved.substring(10, 12))));
    }
}
