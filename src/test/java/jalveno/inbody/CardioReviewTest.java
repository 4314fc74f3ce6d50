/*
 * Seeds the stub server with one day's heart-rate, exercise and stress samples, each posted as a
 * DATA string under the member's uid. Each test then builds the cardio screen and waits for its
 * labels and session list to fill.
 */
package jalveno.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.cardiofit.CardioFitActivity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubs.server.Json;

/** Cardio and stress review of what the watch's sync uploaded: the day's heart rate, the exercise sessions, the stress page. */
@RunWith(RobolectricTestRunner.class)
public class CardioReviewTest {

    private String uid;
    private String today;

    @Before
    public void setUp() throws Exception {
        uid = Fixture.member();
        // Today's date in the yyyy-MM-dd form that each Datetimes value begins with.
        today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Two all-day readings, 70 and 90, average to the 80 checked below.
        upload("SetCardiacData", "[{\"Datetimes\":\"" + today + " 00:10:00\",\"HRM\":\"70\",\"StoreType\":\"24Hour\"},"
                + "{\"Datetimes\":\"" + today + " 00:40:00\",\"HRM\":\"90\",\"StoreType\":\"24Hour\"}]");
        // Two exercise readings two minutes apart, 120 and 130; the exercise label must start with
        // their mean, 125.
        upload("SetCardiacMeasureData", "[{\"Datetimes\":\"" + today + " 00:20:00\",\"HRM\":\"120\",\"StoreType\":\"per2min\"},"
                + "{\"Datetimes\":\"" + today + " 00:22:00\",\"HRM\":\"130\",\"StoreType\":\"per2min\"}]");
        upload("SetStressData", "[{\"Datetimes\":\"" + today + " 00:30:00\",\"LF\":\"500\",\"HF\":\"400\",\"SDNN\":\"50\",\"RMSSD\":\"20\",\"MEANBPM\":\"72\",\"VLF\":\"100\"}]");
    }

    private void upload(String what, String data) throws Exception {
        // DATA holds the JSON array as a string inside the posted object.
        Fixture.post("/Medical/CardioFit/" + what, Json.obj("UID", uid, "DATA", data));
    }

    @Test
    public void showsTheDaysHeartRateAndSessions() {
        CardioFitActivity activity = Robolectric.buildActivity(CardioFitActivity.class).setup().get();
        TextView average = activity.findViewById(R.id.tv_avg_bpm);
        TextView exercise = activity.findViewById(R.id.tv_avg_bpm_ex);
        assertTrue(average.getText().toString(), Fixture.await(() -> average.getText().toString().contains(" 80 ")));
        assertTrue(exercise.getText().toString(), Fixture.await(() -> exercise.getText().toString().startsWith("125 ")));

        // Tab b shows the stress page, built from the single stress sample.
        activity.findViewById(R.id.area_tab_b).performClick();
        TextView stress = activity.findViewById(R.id.tv_stress_percent);
        assertTrue(stress.getText().toString(), Fixture.await(() -> "100%".equals(stress.getText().toString())));
    }

    @Test
    public void aSessionOfOverAnHourShowsItsHours() throws Exception {
        StringBuilder data = new StringBuilder();
        // One reading every 2 minutes gives 38 readings; m / 60 and m % 60 split m into hour and
        // minute, so m = 134 becomes 02:14.
        for (int m = 60; m <= 134; m += 2) { // 01:00 to 02:14, 76 minutes
            data.append(data.length() == 0 ? "[" : ",").append(String.format("{\"Datetimes\":\"%s %02d:%02d:00\",\"HRM\":\"120\",\"StoreType\":\"per2min\"}", today, m / 60, m % 60));
        }
        upload("SetCardiacMeasureData", data + "]");
        CardioFitActivity activity = Robolectric.buildActivity(CardioFitActivity.class).setup().get();
        RecyclerView sessions = activity.findViewById(R.id.recyclerView);
        // Two sessions: the one from setUp and this long one.
        assertTrue(Fixture.await(() -> sessions.getAdapter().getItemCount() == 2));
        // A RecyclerView creates its child views only once measured and laid out, so both are done
        // at a width of 1080 before child 1 is read.
        sessions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sessions.layout(0, 0, 1080, sessions.getMeasuredHeight());
        assertEquals("1 h 16 min", ((TextView) sessions.getChildAt(1).findViewById(R.id.tv_total_time)).getText().toString());
    }
}
