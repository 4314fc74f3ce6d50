package jalveno.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial.ClsInBodyDialH20New;
import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Store;

/** Measuring with the dial scale: InBodyActivity, the measure screen, the scale link, the saved result. */
@RunWith(RobolectricTestRunner.class)
public class DialScaleMeasureTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private String uid;
    private DialScale scale;

    @Before
    public void setUp() {
        uid = Fixture.member();
        scale = new DialScale(ADDRESS);
        // what pairing the scale leaves (SettingsEquipmentStep1DialActivity)
        InterfaceSettings s = InterfaceSettings.getInstance(RuntimeEnvironment.getApplication());
        s.UseInBodyBlue = "Y";
        s.putStringItem("USE_INBODY_BLUE", "Y");
        s.InBodyDialType = "InBodyH20New";
        s.putStringItem("INBODY_DIAL_TYPE", "InBodyH20New");
        s.InBodyDialBluetoothAddress = ADDRESS;
        s.putStringItem("INBODY_DIAL_BLUETOOTH_ADDRESS", ADDRESS);
    }

    @Test
    public void measuresAndKeepsTheResult() {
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
        assertEquals(ClsInBodyDialH20New.class.getName(), toScale.getComponent().getClassName());

        ActivityController<ClsInBodyDialH20New> link = Robolectric.buildActivity(ClsInBodyDialH20New.class, toScale).setup();
        Fixture.answer(DialogInterface.BUTTON_POSITIVE); // "start the test?"
        ShadowActivity linkShadow = shadowOf(link.get());
        assertTrue("the scale sends its result", Fixture.await(() -> link.get().isFinishing()));
        assertEquals(3, linkShadow.getResultCode());
        Intent result = linkShadow.getResultIntent();
        assertEquals("68.4", result.getStringExtra("weight"));

        shadowOf(measure).receiveResult(toScale, 3, result);
        assertTrue(Fixture.await(() -> Store.get().list("inbody", uid).size() == 1));
        JsonObject kept = Store.get().list("inbody", uid).get(0);
        assertEquals("68.4", kept.get("WT").getAsString());
        assertEquals("18.7", kept.get("PBF").getAsString());
        assertEquals("H20B", kept.get("Type").getAsString());
        assertTrue(Fixture.await(() -> measure.isFinishing()));

        shadowOf(main).receiveResult(toMeasure, Activity.RESULT_OK, shadowOf(measure).getResultIntent());
        TextView time = main.findViewById(R.id.txt_time);
        String saved = kept.get("Datetime").getAsString();
        assertTrue(Fixture.await(() -> time.getText().toString().equals(saved.substring(8, 10) + ":" + saved.substring(10, 12))));
    }
}
