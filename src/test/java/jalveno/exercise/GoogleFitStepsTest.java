/*
 * Drives a signed-in dashboard through the Google Fit opt-in and checks that points already in the
 * fitness history show up on the day's activity and walking detail screens. The record helper
 * writes one 30-minute point per call, so steps, calories and distance are seeded before any
 * screen reads them. On the sync screen, the toggle must first launch an access request. The test
 * answers that request with OK, and only then does the toggle show as selected and the sports
 * screen get opened.
 */
package jalveno.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jalveno.base.google_fit.GoogleFitPresenter;
import jalveno.exercise.ui.main.SportsMainActivity;
import jalveno.exercise.ui.stepdetail.WalkDetailActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.setting.SyncStepsActivity;
import jalveno.testing.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Steps from the phone's fitness store: the user picks Google Fit on the sync screen the dashboard
 * offers, grants access, and the day's steps reach the day's activity screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitStepsTest {

	/** One point of a type at today's given hour, for 30 minutes, from the phone's own sensors. */
	private static void record(Context context, DataType type, Field field, int hour, float value) {
		// Clearing minute, second and millisecond pins the start to the top of the hour, so hour 8
		// always gives 08:00:00.000 today, whenever the test runs.
		Calendar start = Calendar.getInstance();
		start.set(Calendar.HOUR_OF_DAY, hour);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		DataSource source = new DataSource.Builder().setDataType(type).setAppPackageName("com.example.sensors").setStreamName("phone").build();
		// 1800000 ms is 30 minutes, so hour 8 gives a point from 08:00 to 08:30.
		DataPoint.Builder point = DataPoint.builder(source).setTimeInterval(start.getTimeInMillis(), start.getTimeInMillis() + 1800000, TimeUnit.MILLISECONDS);
		// The steps field is set with an int and the other fields with a float, so the value is
		// truncated only for steps; 1200f becomes 1200.
		if (field == Field.FIELD_STEPS) {
			point.setField(field, (int) value);
		} else {
			point.setField(field, value);
		}
		// Points go to the account built from the presenter's own fitness option, so they sit
		// under the same account the app later reads.
		Fitness.getHistoryClient(context, GoogleSignIn.getAccountForExtension(context, GoogleFitPresenter.getInstance(context).getOption()))
				.insertData(DataSet.builder(source).add(point.build()).build());
	}

	@Test
	public void stepsOfTheFitnessStoreReachTheDaysActivity() throws Exception {
		MainDashActivity main = AppFlow.signedIn();
		Context app = RuntimeEnvironment.getApplication();
		// The 08:00 half hour holds 1200 steps, 80 kcal and 900 m. The 03:00 point adds calories
		// with no steps or distance.
		record(app, DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 8, 1200);
		record(app, DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES, 8, 80);
		record(app, DataType.TYPE_DISTANCE_DELTA, Field.FIELD_DISTANCE, 8, 900);
		record(app, DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES, 3, 30);

		main.findViewById(R.id.layoutSyncGoogleFitBtn).performClick();
		SyncStepsActivity sync = AppFlow.next(SyncStepsActivity.class);
		// Turning the toggle on must start an activity for the access request; a null intent here
		// means no request was made.
		sync.findViewById(R.id.iv_toggle_google_fit).performClick();
		Intent access = AppFlow.nextStarted();
		assertNotNull("no access request", access);
		// The result is handed back by hand, with RESULT_OK and an empty intent. Idling then lets
		// the app's follow-up work run before the toggle state is checked.
		shadowOf(sync).receiveResult(access, Activity.RESULT_OK, new Intent());
		AppFlow.idle();
		assertTrue(sync.findViewById(R.id.iv_toggle_google_fit).isSelected());

		SportsMainActivity sports = SportsMainTest.openSports(main);
		// Only the single 1200-step point exists, so the day's total equals it.
		assertEquals("1200 steps", ((TextView) sports.findViewById(R.id.txt_walking)).getText().toString());
		// the day's kcal from the half hours (80 less the phone's resting 30), the distance from the day's total
		sports.findViewById(R.id.linLayWalkDetail).performClick();
		WalkDetailActivity detail = AppFlow.next(WalkDetailActivity.class);
		assertEquals("50 kcal", SportsMainTest.text(detail, R.id.tvWalkKcal));
		// The one 900 m point is the day's distance: 900 / 1000 shows as 0.9 km.
		assertEquals("0.9 km", SportsMainTest.text(detail, R.id.tvWalkKm));
	}
}
