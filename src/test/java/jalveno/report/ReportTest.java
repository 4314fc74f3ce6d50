/*
 * Checks the monthly progress report for the signed-in user. Each test posts data through the
 * app's request methods, opens the report from the header menu and reads its totals, its cards and
 * the circles its food graph draws. send runs one request through AppFlow and fails the test
 * unless the reply is a success. firstLineGraph finds the food graph by searching the report's
 * view tree depth first.
 */
package jalveno.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.function.Consumer;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.report.main.ClsLineGraph;
import jalveno.report.main.ReportActivity;
import jalveno.testing.AppFlow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The monthly body and calorie report, opened from the main menu's progress report. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	private static void send(Consumer<Handler> request) {
		// The type argument is needed so the generic request result can be checked with isSuccess.
		assertTrue(AppFlow.<InbodyResponseCode>request(request).isSuccess());
	}

	private static String text(ReportActivity report, int id) {
		return ((TextView) report.findViewById(id)).getText().toString();
	}

	/**
	 * The search is depth first in child order and returns the first ClsLineGraph it finds, or
	 * null when there is none.
	 */
	private static ClsLineGraph firstLineGraph(View view) {
		if (view instanceof ClsLineGraph)
			return (ClsLineGraph) view;
		// The loop condition ends the walk at any view that is not a ViewGroup.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ClsLineGraph graph = firstLineGraph(((ViewGroup) view).getChildAt(i));
			if (graph != null)
				return graph;
		}
		return null;
	}

	@Test
	public void monthShowsTheDaysFoodAndEnergyBurned() throws Exception {
		MainDashActivity main = AppFlow.signedIn();
		String uid = NemoPreferManager.getMyUID(RuntimeEnvironment.getApplication());
		Calendar now = Calendar.getInstance();
		String year = String.valueOf(now.get(Calendar.YEAR));
		String month = String.format("%02d", now.get(Calendar.MONTH) + 1);
		String day = String.format("%02d", now.get(Calendar.DAY_OF_MONTH));
		// Logs 600 kcal of F0001 at today's breakfast.
		send(h -> InbodyMainUrl.Food_SetJsonAddFood(h, uid, year, month, day, "B", "F0001", "Rice", "600", "1", "1", "210", "0"));
		// Logs 150 kcal of exercise for today, which is added to the BMR in the burned total.
		JSONObject exercise = new JSONObject().put("UID", uid).put("Year", year).put("Month", month).put("Day", day)
				.put("Execode", "10002").put("ExeName", "Yoga").put("ExeIntensity", "Low").put("ExeIntensityFactor", 1.2)
				.put("ExeTime", 30).put("ExeDistance", 0).put("ExeWeight", 0).put("ExeCount", 0).put("ExeSet", 0).put("ExeKcal", "150");
		send(h -> InbodyMainUrl.Exe_SetJsonAddExe(h, exercise));
		// The clone keeps now unchanged while before is moved back one day.
		Calendar before = (Calendar) now.clone();
		before.add(Calendar.DAY_OF_MONTH, -1);
		for (Object[] result : new Object[][] {{before, "71.0"}, {now, "70.4"}}) {
			// The timestamp is the four-digit year, then the month and day in two digits each,
			// followed by 083000.
			String when = String.format("%1$tY%1$tm%1$td083000", (Calendar) result[0]);
			JSONObject body = new JSONObject().put("UID", uid).put("Datetimes", when).put("InutHT", "175").put("InutWT", result[1])
					.put("InutPBF", "20.0").put("InutSMM", "32.0").put("InutLevel", "6").put("Type", "H20").put("Etc", "");
			send(h -> InbodyMainUrl.SetJsonToManualInputH20(h, body));
		}
		// The BMR is read after the body results are posted, and the expected totals are built
		// from it.
		int bmr = Integer.parseInt(NemoPreferManager.getMyBMR(main));

		main.findViewById(R.id.btn_common_ui_header_menu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.btn_main_ui_mainmenu_progress_report).performClick();
		ReportActivity report = AppFlow.next(ReportActivity.class);

		// The expected text uses %,d in the default locale, so the grouping separators match
		// whatever the report prints. With a BMR of 1500, for example, burned is 1,650 and the
		// balance is 600 − 1650 = −1,050.
		assertEquals(String.format("%,d", 600), text(report, R.id.tvIntake));
		assertEquals(String.format("%,d", bmr + 150), text(report, R.id.tvBurned));
		assertEquals(String.format("%,d", 600 - bmr - 150), text(report, R.id.tvKcalCountSum));
		// weight, fat mass, food, energy burned, muscle mass, BMI, percent body fat and the visceral
		// fat level, each with its divider; the weight card shows the change between the last two results
		LinearLayout cards = report.findViewById(R.id.llMain);
		// Eight cards, each followed by a divider, give 16 children.
		assertEquals(16, cards.getChildCount());
		// The weight card shows the change between the two results: 70.4 − 71.0 = −0.6 kg.
		assertEquals("-0.6kg", ((TextView) cards.getChildAt(0).findViewById(R.id.tvBottomLeftBodyMain)).getText().toString());
	}

	@Test
	public void foodLoggedOnlyOnTheFirstIsDrawnOnTheFirstDay() throws Exception {
		MainDashActivity main = AppFlow.signedIn();
		String uid = NemoPreferManager.getMyUID(RuntimeEnvironment.getApplication());
		Calendar now = Calendar.getInstance();
		String year = String.valueOf(now.get(Calendar.YEAR));
		String month = String.format("%02d", now.get(Calendar.MONTH) + 1);
		// Food is logged only on day "01" of the current month.
		send(h -> InbodyMainUrl.Food_SetJsonAddFood(h, uid, year, month, "01", "B", "F0001", "Rice", "600", "1", "1", "210", "0"));

		main.findViewById(R.id.btn_common_ui_header_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_main_ui_mainmenu_progress_report).performClick();
		ReportActivity report = AppFlow.next(ReportActivity.class);

		ClsLineGraph food = firstLineGraph(report.findViewById(R.id.llMain));
		// Drawing onto a plain Canvas lets Robolectric record the circles the graph paints.
		Canvas canvas = new Canvas();
		food.draw(canvas);
		float width = food.getLayoutParams().width;
		assertEquals(1, shadowOf(canvas).getCirclePaintHistoryCount());
		// The expected x for a width of 1240 is 1240 × 0.025 + 1240 × 0.95 / 31 = 31 + 38 = 69,
		// within 0.5. The width comes from the graph's layout parameters.
		assertEquals(width * 0.025f + width * 0.95f / 31, shadowOf(canvas).getDrawnCircle(0).centerX, 0.5f);
	}
}
