/*
 * Tests of the body-composition history screens. setUp signs in a member and posts two manual
 * readings through the manual-input endpoint with Fixture.post: an older one of 72.4 kg and a
 * newer one of 71.2 kg. The first test checks that the main screen opens on the newer reading and
 * that the previous button pages to the older one. It then checks that the older reading's
 * commentary opens the result screen with a written reading. The second test checks that the log
 * lists both readings and that deleting the newer one removes it from Store.
 */
package jalveno.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jalveno.bodykey.R;
import jalveno.inbody.main.InBodyActivity;
import jalveno.inbody.main.InBodyResultActivity;
import jalveno.inbody.main.result.InBodyTestLogActivity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Json;
import stubs.server.Store;

/** Body-composition history: the newest result, paging back, the written reading, the log and deleting from it. */
@RunWith(RobolectricTestRunner.class)
public class InBodyHistoryTest {

    private String uid;

    @Before
    public void setUp() throws Exception {
        uid = Fixture.member();
        // The two readings differ in time stamp and weight, so order and deletion can be told
        // apart by weight alone.
        save("20240301081500", "72.4", "21.0");
        save("20240315081500", "71.2", "19.8");
    }

    private void save(String datetimes, String weight, String pbf) throws Exception {
        // Height, muscle mass, level and type are the same in every call; only the time stamp,
        // weight and body-fat percentage vary.
        Fixture.post("/bca/External_Interface_Service/SetJsonToManualInputH20", Json.obj("UID", uid, "InutHT", "175",
                "InutWT", weight, "InutPBF", pbf, "InutSMM", "32.1", "InutLevel", "6", "Type", "H20B", "Datetimes", datetimes, "Etc", ""));
    }

    @Test
    public void showsNewestThenOlderAndReadsIt() {
        InBodyActivity activity = Robolectric.buildActivity(InBodyActivity.class).setup().get();
        TextView year = activity.findViewById(R.id.txt_year);
        TextView time = activity.findViewById(R.id.txt_time);
        // Waiting for the newest reading's time shows that the loaded data has reached the screen.
        // Only then is the date captured for comparison after paging.
        assertTrue(Fixture.await(() -> "08:15".equals(time.getText().toString())));
        TextView date = activity.findViewById(R.id.txt_date);
        String newest = date.getText().toString();
        assertEquals("2024", year.getText().toString());

        activity.findViewById(R.id.btn_prev).performClick();
        // Paging back is detected by a changed date alone, because both readings share the same
        // time of day.
        assertTrue(Fixture.await(() -> !newest.equals(date.getText().toString())));

        activity.findViewById(R.id.layoutCommentary).performClick();
        assertTrue(Fixture.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent reading = shadowOf(activity).getNextStartedActivity();
        assertEquals(InBodyResultActivity.class.getName(), reading.getComponent().getClassName());
        // After the previous click the screen shows the older reading, so the written text must
        // begin with its weight. The full text serves as the failure message.
        assertTrue(reading.getStringExtra("RESULT"), reading.getStringExtra("RESULT").startsWith("Weight 72.4 kg"));
    }

    @Test
    public void logListsEachResultAndDeletesOne() {
        InBodyTestLogActivity activity = Robolectric.buildActivity(InBodyTestLogActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Exactly two rows are expected, one per posted reading.
        assertTrue(Fixture.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Row 0 is the newer reading at 71.2 kg. Its equipment label follows from the Type sent
        // with each reading.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("71.2 kg", ((TextView) newest.findViewById(R.id.tvWeight)).getText().toString());
        assertEquals("InBodyDial", ((TextView) newest.findViewById(R.id.tvEquip)).getText().toString());

        // The delete button is clicked on a row view built from the adapter, so the delete goes
        // through the row's own listener.
        newest.findViewById(R.id.btnDeleteInBody).performClick();
        assertTrue(Fixture.await(() -> list.getAdapter().getCount() == 1));
        assertEquals(1, Store.get().list("inbody", uid).size());
        // The record left is the older one, told apart by its Datetime.
        assertEquals("20240301081500", Store.get().list("inbody", uid).get(0).get("Datetime").getAsString());
    }
}
