/*
 * Covers the day's activity screen and the screens it opens: walking detail, BMR, report, week and
 * month. All of them read steps that uploadSteps sends the way a band sync would. openSports and
 * text are static so other tests, such as the Google Fit one, can reuse them. The second test goes
 * offline, starts chart requests and destroys the screen at once, so their failures arrive after
 * the screen has gone.
 */
package jalveno.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.exercise.ui.bmr.BMRActivity;
import jalveno.exercise.ui.graph.BaseButtonDate;
import jalveno.exercise.ui.main.SportsMainActivity;
import jalveno.exercise.ui.stepdetail.WalkDetailActivity;
import jalveno.exercise.ui.stepsmonth.StepsMonth;
import jalveno.exercise.ui.stepsweek.StepsWeek;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.report.main.ReportActivity;
import jalveno.testing.AppFlow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The day's activity (steps from the band's upload, the exercise list, BMR), the week and month
 * step screens and the walking detail, each reached from the dashboard's steps tile.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsMainTest {

	/** Uploads today's half hour of steps the way the band sync does, and waits for the answer. */
	static void uploadSteps(String uid, int walk, int run) throws Exception {
		// Year, month and day come from today's date, zero padded; month adds 1 because Calendar
		// months start at 0, so March 5 gives "03" and "05".
		Calendar now = Calendar.getInstance();
		JSONObject row = new JSONObject().put("UID", uid).put("Year", String.valueOf(now.get(Calendar.YEAR)))
				.put("Month", String.format("%02d", now.get(Calendar.MONTH) + 1)).put("Day", String.format("%02d", now.get(Calendar.DAY_OF_MONTH)))
				.put("Time", "08").put("Minute", "30").put("Walk", walk).put("Run", run).put("WalkTime", 12).put("RunTime", 3)
				.put("WalkKcal", 40).put("RunKcal", 9).put("WalkDistance", 2300).put("RunDistance", 500).put("SerialNumber", "BAND1");
		// The assertion makes a failed upload stop the test here, not at a later screen check that
		// would hide the cause.
		InbodyResponseCode reply = AppFlow.request(h -> InbodyMainUrl.Act_SendRawData(h, new JSONArray().put(row)));
		assertTrue(reply.isSuccess());
	}

	/** Opens the steps screen from the dashboard tile; the first visit restarts itself once. */
	static SportsMainActivity openSports(MainDashActivity main) {
		main.findViewById(R.id.ly_main_ui_steps).performClick();
		SportsMainActivity sports = AppFlow.next(SportsMainActivity.class);
		// The first visit finishes the screen and starts it again. Taking the next started
		// instance keeps later view reads off the finishing one.
		if (sports.isFinishing()) {
			sports = AppFlow.next(SportsMainActivity.class);
		}
		return sports;
	}

	/** Opens the steps screen with its controller, so a test can leave it; the first visit restarts itself once. */
	static ActivityController<SportsMainActivity> sportsScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportsMainActivity.class);
		// setup runs the screen to resumed, and idling lets its posted work run before isFinishing
		// is checked.
		ActivityController<SportsMainActivity> screen = Robolectric.buildActivity(SportsMainActivity.class, intent).setup();
		AppFlow.idle();
		if (screen.get().isFinishing()) {
			// The restart is rebuilt from the intent the first instance started, under its own
			// controller, so the caller can still pause and destroy it.
			screen = Robolectric.buildActivity(SportsMainActivity.class, AppFlow.nextStarted()).setup();
			AppFlow.idle();
		}
		return screen;
	}

	/** Takes the phone off line: the app's requests then fail. */
	static void offline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active network that reports DISCONNECTED makes the app's connectivity checks treat
		// the phone as off line.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void dayActivityShowsTheUploadedStepsAndOpensItsDetailScreens() throws Exception {
		MainDashActivity main = AppFlow.signedIn();
		String uid = NemoPreferManager.getMyUID(RuntimeEnvironment.getApplication());
		// 700 walking plus 50 running steps, so the screens expect a total of 750.
		uploadSteps(uid, 700, 50);

		SportsMainActivity sports = openSports(main);
		assertEquals("750 steps", text(sports, R.id.txt_walking));
		// The actual text is the failure message, so a mismatch shows what the target line read.
		assertTrue(text(sports, R.id.txt_targeting), text(sports, R.id.txt_targeting).contains("10000"));

		// walking detail
		sports.findViewById(R.id.linLayWalkDetail).performClick();
		WalkDetailActivity detail = AppFlow.next(WalkDetailActivity.class);
		assertEquals("Walking 700 steps", text(detail, R.id.tvWalkCount));
		assertEquals("Total 750 steps", text(detail, R.id.tvTotalCount));
		// Walk and run distances add up: 2300 + 500 = 2800 m, shown as 2.8 km.
		assertEquals("2.8 km", text(detail, R.id.tvTotalKm));

		// BMR information
		sports.findViewById(R.id.linLayBMR).performClick();
		BMRActivity bmr = AppFlow.next(BMRActivity.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bmrTitle), text(bmr, R.id.tv_common_ui_header_title));

		// the monthly report
		sports.findViewById(R.id.btnReport).performClick();
		ReportActivity report = AppFlow.next(ReportActivity.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.report_text), text(report, R.id.tv_common_ui_header_title));

		// week, then month from the week screen
		BaseButtonDate dates = sports.findViewById(R.id.baseButtonDate);
		((View) dates.text_center.getParent()).performClick();
		StepsWeek week = AppFlow.next(StepsWeek.class);
		assertTrue(text(week, R.id.tv_bestStep), text(week, R.id.tv_bestStep).startsWith("750"));
		// The test expects exactly one child in the day graph layout.
		assertEquals(1, ((LinearLayout) week.findViewById(R.id.ll_ExerciseDayGraph)).getChildCount());
		((View) ((BaseButtonDate) week.findViewById(R.id.baseButtonDate)).text_right.getParent()).performClick();
		// The week bar's right button starts the month screen. Its intent carries today's day of
		// month under "day", and 0 would mean the extra is missing.
		Intent toMonth = AppFlow.nextStarted();
		assertNotNull(toMonth);
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), toMonth.getIntExtra("day", 0));
		// The month screen is built from that intent, so it gets the same extras.
		StepsMonth month = AppFlow.open(StepsMonth.class, toMonth);
		assertTrue(text(month, R.id.tv_bestStep), text(month, R.id.tv_bestStep).startsWith("750"));
	}

	@Test
	public void chartRequestsFailingAfterTheScreenIsLeftDoNotCrash() {
		AppFlow.signedIn();
		offline();

		// the week chart, asked for by its button
		ActivityController<SportsMainActivity> screen = sportsScreen();
		// Off line, the week request fails. Tearing the screen down before idling makes that
		// failure arrive after destroy. The test has no asserts, so it passes as long as nothing
		// throws.
		screen.get().findViewById(R.id.btnSetWeek).performClick();
		screen.pause().stop().destroy();
		AppFlow.idle();

		// the chart and login info a band sync asks for
		screen = sportsScreen();
		// The same teardown race for the chart and login requests that callChartData starts.
		screen.get().callChartData();
		screen.pause().stop().destroy();
		AppFlow.idle();
	}
}
