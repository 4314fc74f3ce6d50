/*
 * Drives the side menu's goal log, highlights list and level guide through Robolectric, each test
 * starting from a freshly signed-in Singapore account. The goal test first posts a manual
 * measurement so the account has a start weight, then works through the log and edit screens. The
 * edit screen is opened from the intent the log started, and its result is handed back to the log
 * by hand before the log's summary is checked. The other tests open their screens from the menu
 * and check the list size and the intents that list items start.
 */
package jalveno.inbody2014.inbody.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.goal_log.GoalEditActivity;
import jalveno.inbody2014.inbody.ui.goal_log.GoalLogActivity;
import jalveno.inbody2014.inbody.ui.highlights.ContentsCenterView;
import jalveno.inbody2014.inbody.ui.highlights.Highlights;
import jalveno.inbody2014.inbody.ui.level.LevelGuide;
import jalveno.testing.AppFlow;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The side menu's weight-goal log, highlights and level guide. */
@RunWith(RobolectricTestRunner.class)
public class GoalLogTest {

	@Test
	public void setAndResetAWeightGoal() throws Exception {
		Activity main = AppFlow.signedIn("SG");
		// The manual measurement gives the goal editor its start weight of 80.0; its timestamp is
		// the current time in the yyyyMMddHHmmss form.
		JSONObject result = new JSONObject().put("UID", NemoPreferManager.getMyUID(main)).put("InutWT", "80.0").put("InutPBF", "25.0")
				.put("InutSMM", "30.0").put("Type", "BAND").put("Datetimes", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		AppFlow.request(handler -> InbodyMainUrl.SetJsonToManualInputH20(handler, result));

		GoalLogActivity log = AppFlow.open(GoalLogActivity.class, SettingFlow.fromMenu(main, R.id.btnGoalLog));
		// With no goal yet, the log shows its empty text and the button carries the goal_log_9
		// label, so a click opens the editor rather than resetting.
		assertEquals(View.VISIBLE, log.findViewById(R.id.tvNoGoalDataText).getVisibility());
		TextView edit = log.findViewById(R.id.btnEditGoal);
		assertEquals(log.getString(R.string.goal_log_9), edit.getText().toString());
		edit.performClick();
		Intent editIntent = AppFlow.nextStarted();
		GoalEditActivity goalEdit = AppFlow.open(GoalEditActivity.class, editIntent);
		assertEquals("80.0", ((TextView) goalEdit.findViewById(R.id.tvStartWeight)).getText().toString());

		EditText end = goalEdit.findViewById(R.id.etEndWeight);
		end.setText("85");
		// 85 is above the 80.0 start weight, so a popup is raised, and once it is confirmed the
		// field is emptied.
		assertEquals(goalEdit.getString(R.string.goal_log_21), SettingFlow.confirmAlertPopup());
		assertEquals("", end.getText().toString());

		end.setText("77.5");
		// A valid end weight fills the two period choices; the first, 21, is what the log later
		// shows as the period.
		assertEquals("21", ((TextView) goalEdit.findViewById(R.id.tvDay1)).getText().toString());
		assertEquals("35", ((TextView) goalEdit.findViewById(R.id.tvDay2)).getText().toString());
		goalEdit.findViewById(R.id.tvSave).performClick();
		// Saving before a period is chosen raises goal_log_23 and keeps the editor open.
		assertEquals(goalEdit.getString(R.string.goal_log_23), SettingFlow.confirmAlertPopup());
		assertFalse(goalEdit.isFinishing());

		goalEdit.findViewById(R.id.tvPeriod1).performClick();
		goalEdit.findViewById(R.id.tvSave).performClick();
		AppFlow.idle();
		assertTrue(goalEdit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(goalEdit).getResultCode());

		// Robolectric does not route the editor's result back to the log by itself, so the log is
		// given RESULT_OK for the intent it started.
		shadowOf(log).receiveResult(editIntent, Activity.RESULT_OK, null);
		AppFlow.idle();
		// The goal value is the start weight minus the end weight: 80.0 - 77.5 = 2.5kg.
		assertEquals("2.5kg", ((TextView) log.findViewById(R.id.tvGoalValue)).getText().toString());
		assertEquals("(80.0kg ➝ 77.5kg)", ((TextView) log.findViewById(R.id.tvGoalChange)).getText().toString());
		assertEquals("21" + log.getString(R.string.exerciseGoalTotalDay), ((TextView) log.findViewById(R.id.tvPeriodValue)).getText().toString());
		assertEquals(View.VISIBLE, log.findViewById(R.id.imgGoalGraph).getVisibility());

		// with a goal set, the button resets it after a confirmation
		edit.performClick();
		// Confirming the reset brings the log back to its empty state, with the button labelled as
		// it was at the start.
		assertEquals(log.getString(R.string.goal_log_22), SettingFlow.confirmAlertPopup());
		assertEquals(View.VISIBLE, log.findViewById(R.id.tvNoGoalDataText).getVisibility());
		assertEquals(log.getString(R.string.goal_log_9), edit.getText().toString());
	}

	@Test
	public void highlightsOpenArticlesAndVideos() {
		Activity main = AppFlow.signedIn("SG");
		Highlights highlights = AppFlow.open(Highlights.class, SettingFlow.fromMenu(main, R.id.layoutHighlights));
		ListView list = highlights.findViewById(R.id.listView);
		assertEquals(10, list.getAdapter().getCount());

		// The first item is an article, opened in ContentsCenterView by its id; the second is a
		// video, handed by its link to whatever can view it.
		shadowOf(list).performItemClick(0);
		Intent article = AppFlow.nextStarted();
		assertEquals(ContentsCenterView.class.getName(), article.getComponent().getClassName());
		assertEquals("1", article.getStringExtra("CONTENTS_ID"));

		shadowOf(list).performItemClick(1);
		Intent video = AppFlow.nextStarted();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(Uri.parse("https://video.example/watch?v=stretch10"), video.getData());
	}

	@Test
	public void levelGuideListsThirtyLevels() {
		Activity main = AppFlow.signedIn("SG");
		LevelGuide guide = AppFlow.open(LevelGuide.class, SettingFlow.fromMenu(main, R.id.ivLevel));
		ListView list = guide.findViewById(R.id.lvLevel);
		assertEquals(30, list.getAdapter().getCount());
	}
}
