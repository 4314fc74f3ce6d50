/*
 * Checks that easy training lists the day's exercises and keeps a changed target. A signed-in
 * member opens the main screen and waits for the exercise list to load. The header setting button
 * then opens the setting screen, where one exercise's target is raised by one and start is
 * pressed. The targets saved for the member's UID are read back from Store and matched by exercise
 * code.
 */
package jalveno.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.easytraining.EasyTrainingMainActivity;
import jalveno.inbody2014.inbody.ui.easytraining.EasyTrainingSettingActivity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.Json;
import stubs.server.Store;

/** Easy training: the day's exercises from the server, and a changed target kept there. */
@RunWith(RobolectricTestRunner.class)
public class EasyTrainingTest {

    private String uid;

    @Before
    public void setUp() {
        uid = Fixture.member();
    }

    @Test
    public void listsTheExercisesAndSavesATarget() {
        EasyTrainingMainActivity main = Robolectric.buildActivity(EasyTrainingMainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        // The list fills after a request thread replies, so await keeps the main looper running
        // until at least 12 rows are there.
        assertTrue(Fixture.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 12));

        main.findViewById(R.id.btn_header_setting).performClick();
        Intent toSetting = shadowOf(main).getNextStartedActivity();
        EasyTrainingSettingActivity setting = Robolectric.buildActivity(EasyTrainingSettingActivity.class, toSetting).setup().get();
        ListView targets = setting.findViewById(R.id.listView);
        assertTrue(Fixture.await(() -> targets.getAdapter() != null && targets.getAdapter().getCount() >= 12));
        // Header rows carry no exercise, so the loop moves on to the first real one. If no row of
        // the adapter were a real exercise, getItem would run past the end.
        int row = 0;
        while (((jalveno.inbody2014.inbody.ui.easytraining.dao.EasyTrainingVO) targets.getAdapter().getItem(row)).isHeader) {
            row++;
        }
        String code = ((jalveno.inbody2014.inbody.ui.easytraining.dao.EasyTrainingVO) targets.getAdapter().getItem(row)).ExeCode;
        // The value is read before the click, so the expected saved target is before + 1; a target
        // of 5 should be kept as "6".
        int before = ((jalveno.inbody2014.inbody.ui.easytraining.dao.EasyTrainingVO) targets.getAdapter().getItem(row)).ExeTempValue;
        // The row view is built straight from the adapter instead of being found among the
        // ListView's children, so the click does not depend on which rows are laid out.
        View up = targets.getAdapter().getView(row, null, targets).findViewById(R.id.btn_plus);
        up.performClick();
        setting.findViewById(R.id.btn_start).performClick();

        // Saving runs off the main thread, so the test waits until the store holds at least one
        // target for the UID before it reads the list.
        assertTrue(Fixture.await(() -> !Store.get().list("easyTargets", uid).isEmpty()));
        List<JsonObject> kept = Store.get().list("easyTargets", uid);
        JsonObject changed = kept.stream().filter(t -> code.equals(Json.str(t, "ExeCode"))).findFirst().get();
        // The kept value is compared as text because Json.str returns a string.
        assertEquals(String.valueOf(before + 1), Json.str(changed, "ExeTargetsValue"));
    }
}
