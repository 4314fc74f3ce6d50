/*
 * Drives the day's exercise screen against a stub server whose Store keeps, per uid, an exercise
 * log and the user's own exercises. Each test signs in through AppFlow, opens the sports screen
 * and acts through its views. After a save the screen restarts itself; reloaded follows that
 * restart before the tests check both the listed rows and the stored entries. logged writes
 * entries for other days through the app's own request, so copying from a past day can be tried,
 * and JsonRow reads the stored log back as strings.
 */
package jalveno.exercise;

import static jalveno.exercise.SportsMainTest.offline;
import static jalveno.exercise.SportsMainTest.openSports;
import static jalveno.exercise.SportsMainTest.sportsScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.ItemPicker;
import jalveno.exercise.ui.main.SportsMainActivity;
import jalveno.exercise.ui.stepadd.SportsAddAdviceActivity;
import jalveno.exercise.ui.stepadd.SportsAddRecentActivity;
import jalveno.exercise.ui.stepadd.SportsAddStep1FragmentNewRecord;
import jalveno.inbody2014.inbody.R;
import jalveno.testing.AppFlow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

/**
 * Logging exercises from the day's activity screen: from the catalogue, as a new exercise of the
 * user's own, edited and deleted, copied from a past day and imported from the advised plan.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseLogTest {

	static {
		// As on a device: choosing the spinner's current item again does not call its listener
		// (the screen's listener selects the item it was told about).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/**
	 * Read once when the class loads; TODAY formats that day as year.month.day, with month + 1
	 * because Calendar counts months from 0, so January gives 01, the form the today extra must
	 * match.
	 */
	private static final Calendar NOW = Calendar.getInstance();
	private static final String TODAY = String.format("%4d.%02d.%02d", NOW.get(Calendar.YEAR), NOW.get(Calendar.MONTH) + 1, NOW.get(Calendar.DAY_OF_MONTH));

	private static String uid() {
		// The uid held in the app's preferences after AppFlow's sign-in.
		return NemoPreferManager.getMyUID(RuntimeEnvironment.getApplication());
	}

	/** The exercise rows the day's activity screen lists: their titles. */
	private static List<String> rows(Activity sports) {
		LinearLayout list = sports.findViewById(R.id.lay_exclist);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Titles are kept in child order, so comparing them with a List also checks the order.
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtexcTitle)).getText().toString());
		}
		return titles;
	}

	/** The whole kcal a text view of the screen shows. */
	private static int kcal(Activity sports, int id) {
		// Every non-digit is stripped before parsing, so "1,234 kcal" reads 1234, "12.5" would
		// read 125, and a label with no digits throws NumberFormatException.
		return Integer.parseInt(((TextView) sports.findViewById(id)).getText().toString().replaceAll("\\D", ""));
	}

	/** Opens the add screen (btn_exercise) and types into its search box. */
	private static View search(SportsMainActivity sports, String words) {
		sports.findViewById(R.id.btn_exercise).performClick();
		AppFlow.idle();
		((EditText) sports.findViewById(R.id.ini_excname)).setText(words);
		// Waits 1500 ms of scheduler time so the search started by the typed text has run before
		// the result list is read.
		AppFlow.idleFor(1500);
		// The results sit under the platform id android.R.id.list, and callers cast them to
		// ListView.
		return sports.findViewById(android.R.id.list);
	}

	/** The SportsMainActivity the app restarts itself with after a save. */
	private static SportsMainActivity reloaded(String day) {
		// A save ends with the screen restarting, so the next started intent must name
		// SportsMainActivity and carry the day in its today extra.
		Intent intent = AppFlow.nextStarted();
		assertNotNull("the day's screen was not reloaded", intent);
		assertEquals(SportsMainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(day, intent.getStringExtra("today"));
		// A fresh instance is built from that intent, and callers replace their reference with it.
		return AppFlow.open(SportsMainActivity.class, intent);
	}

	/** Logs an entry for another day through the app's own request. */
	private static void logged(Calendar day, String code, String name, int minutes, int kcal) throws Exception {
		// Month and day are zero-padded strings, minutes and factors are numbers and kcal is a
		// string.
		JSONObject entry = new JSONObject().put("UID", uid()).put("Year", String.valueOf(day.get(Calendar.YEAR)))
				.put("Month", String.format("%02d", day.get(Calendar.MONTH) + 1)).put("Day", String.format("%02d", day.get(Calendar.DAY_OF_MONTH)))
				.put("Execode", code).put("ExeName", name).put("ExeIntensity", "Moderate").put("ExeIntensityFactor", 1)
				.put("ExeTime", minutes).put("ExeDistance", 0).put("ExeWeight", 0).put("ExeCount", 0).put("ExeSet", 0).put("ExeKcal", String.valueOf(kcal));
		// The entry goes through InbodyMainUrl, as the app would send it, and the test stops
		// unless the response reports success.
		assertTrue(AppFlow.<InbodyResponseCode>request(h -> InbodyMainUrl.Exe_SetJsonAddExe(h, entry)).isSuccess());
	}

	@Test
	public void catalogueExerciseIsLoggedThenEditedThenDeleted() {
		SportsMainActivity sports = openSports(AppFlow.signedIn());
		ListView found = (ListView) search(sports, "Walk");
		// Walk matches more than one exercise; the first is picked and shown as Walking.
		assertTrue(found.getAdapter().getCount() > 1);
		shadowOf(found).performItemClick(0);
		AppFlow.idle();
		assertEquals("Walking", ((TextView) sports.findViewById(R.id.tvExeName)).getText().toString());
		// Saved with the defaults, so the stored entry gets code 20001 and 30 minutes.
		sports.findViewById(R.id.btn_exc).performClick();
		AppFlow.idleFor(100);

		sports = reloaded(TODAY);
		assertEquals(List.of("Walking"), rows(sports));
		List<JsonRow> stored = JsonRow.log(uid());
		assertEquals("20001", stored.get(0).get("Execode"));
		assertEquals("30", stored.get(0).get("ExeTime"));
		// Only a positive kcal is required; the day's total below must equal BMR plus walking plus
		// that stored value.
		assertTrue(Integer.parseInt(stored.get(0).get("ExeKcal")) > 0);
		// the day's Calories: BMR, walking and the logged exercise
		assertEquals(kcal(sports, R.id.txt_basekcal) + kcal(sports, R.id.txt_walkcal) + Integer.parseInt(stored.get(0).get("ExeKcal")), kcal(sports, R.id.txt_totalkcal));

		// edit: tap the row, change the minutes, save
		((LinearLayout) sports.findViewById(R.id.lay_exclist)).getChildAt(0).performClick();
		AppFlow.idle();
		// One step up on the minute picker turns 30 into 31.
		sports.findViewById(R.id.minute_picker).findViewById(R.id.increment).performClick();
		sports.findViewById(R.id.btn_exc).performClick();
		AppFlow.idleFor(100);
		sports = reloaded(TODAY);
		assertEquals("31", JsonRow.log(uid()).get(0).get("ExeTime"));

		// delete
		((LinearLayout) sports.findViewById(R.id.lay_exclist)).getChildAt(0).findViewById(R.id.ivDelBtn).performClick();
		AppFlow.idle();
		// The delete updates the screen and the store without a reload.
		assertTrue(rows(sports).isEmpty());
		assertTrue(JsonRow.log(uid()).isEmpty());
	}

	@Test
	public void deleteRefusedByTheServerKeepsTheRow() throws Exception {
		SportsMainActivity first = openSports(AppFlow.signedIn());
		// Logged after the first screen opened, so a second screen is opened to list it.
		logged(NOW, "10002", "Yoga", 20, 60);
		first.finish();
		SportsMainActivity sports = AppFlow.open(SportsMainActivity.class, new Intent().putExtra("today", TODAY));
		assertEquals(List.of("Yoga"), rows(sports));
		// Emptying the stored log leaves the delete request nothing to remove; the row must stay
		// and the delete alert must show its message.
		Store.get().list("exerciseLog", uid()).clear();

		((LinearLayout) sports.findViewById(R.id.lay_exclist)).getChildAt(0).findViewById(R.id.ivDelBtn).performClick();
		AppFlow.idle();
		assertEquals(List.of("Yoga"), rows(sports));
		assertEquals(sports.getString(R.string.sports_alert_delete), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void newExerciseOfTheUsersOwnIsRegisteredAndLogged() {
		SportsMainActivity sports = openSports(AppFlow.signedIn());
		search(sports, "Rowing machine");
		// Nothing matches the typed words, so the no-result row starts the new-exercise screen
		// with them as its title.
		sports.findViewById(R.id.lay_nosearch).performClick();
		Intent asked = AppFlow.nextStarted();
		SportsAddStep1FragmentNewRecord add = AppFlow.open(SportsAddStep1FragmentNewRecord.class, asked);
		assertEquals("Rowing machine", ((EditText) add.findViewById(R.id.editNewTitle)).getText().toString());
		((EditText) add.findViewById(R.id.editNewKcal)).setText("250");
		// onClickSave is called directly, with a null view.
		add.onClickSave(null);
		AppFlow.idle();
		assertTrue(add.isFinishing());

		// Robolectric does not deliver the result by itself, so the add screen's result intent is
		// handed to the sports screen for the request it started.
		shadowOf(sports).receiveResult(asked, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		AppFlow.idleFor(100);
		sports = reloaded(TODAY);
		assertEquals(List.of("Rowing machine"), rows(sports));
		assertEquals("250", JsonRow.log(uid()).get(0).get("ExeKcal"));
		// One user exercise is registered besides the 250 kcal entry logged.
		assertEquals(1, Store.get().list("userExercises", uid()).size());
	}

	@Test
	public void newExerciseNeedsANameAndEnergy() {
		openSports(AppFlow.signedIn());
		// Opened directly with the extras the screen reads; the empty search leaves the name
		// blank.
		SportsAddStep1FragmentNewRecord add = AppFlow.open(SportsAddStep1FragmentNewRecord.class,
				new Intent().putExtra("Year", String.valueOf(NOW.get(Calendar.YEAR))).putExtra("Month", "1").putExtra("Day", "1").putExtra("search", ""));
		((EditText) add.findViewById(R.id.editNewKcal)).setText("250");
		// First save: energy but no name.
		add.onClickSave(null);
		((EditText) add.findViewById(R.id.editNewTitle)).setText("Rowing");
		((EditText) add.findViewById(R.id.editNewKcal)).setText("0");
		// Second save: a name but 0 kcal; neither save may finish the screen or store anything.
		add.onClickSave(null);
		AppFlow.idle();
		assertFalse(add.isFinishing());
		assertTrue(Store.get().list("userExercises", uid()).isEmpty());
		assertTrue(JsonRow.log(uid()).isEmpty());
	}

	@Test
	public void pastDayIsCopiedToTheShownDay() throws Exception {
		SportsMainActivity sports = openSports(AppFlow.signedIn());
		// Cloned, so moving two days back leaves NOW and TODAY unchanged.
		Calendar before = (Calendar) NOW.clone();
		before.add(Calendar.DAY_OF_MONTH, -2);
		logged(before, "10001", "Swimming", 30, 190);

		sports.findViewById(R.id.btn_exercise).performClick();
		AppFlow.idle();
		// Import opens a choice dialog, and its recent button opens the copy screen.
		sports.findViewById(R.id.btnImport).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.btnFoodRecent).performClick();
		SportsAddRecentActivity recent = AppFlow.next(SportsAddRecentActivity.class);
		ListView days = recent.findViewById(R.id.lvSportsHistory);
		// Only the day logged two days back is listed.
		assertEquals(1, days.getAdapter().getCount());
		View row = days.getAdapter().getView(0, null, days);
		assertTrue(((TextView) row.findViewById(R.id.tvExeName)).getText().toString().startsWith("Swimming"));
		// Copying keeps the past entry, so the log then holds two: the original and today's copy.
		recent.onClickSave(0);
		AppFlow.idle();

		sports = reloaded(TODAY);
		assertEquals(List.of("Swimming"), rows(sports));
		assertEquals(2, JsonRow.log(uid()).size());
	}

	@Test
	public void advisedExercisesOfAWeekdayAreImported() {
		SportsMainActivity sports = openSports(AppFlow.signedIn());
		sports.findViewById(R.id.btn_exercise).performClick();
		AppFlow.idle();
		sports.findViewById(R.id.btnImport).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnFoodAdvice).performClick();
		SportsAddAdviceActivity advice = AppFlow.next(SportsAddAdviceActivity.class);
		ListView plan = advice.findViewById(R.id.lvSportsHistory);
		// One plan row per weekday; row 1 is imported, and its exercises are listed as Running,
		// then Push-ups.
		assertEquals(7, plan.getAdapter().getCount());
		advice.onClickSave(1);
		AppFlow.idle();

		sports = reloaded(TODAY);
		assertEquals(List.of("Running", "Push-ups"), rows(sports));
	}

	/** A stored diary entry, read as strings. */
	static final class JsonRow {
		private final com.google.gson.JsonObject row;

		private JsonRow(com.google.gson.JsonObject row) {
			this.row = row;
		}

		String get(String key) {
			// Each value is read with getAsString, so numbers come back as text such as 30, and a
			// key that is absent throws.
			return row.get(key).getAsString();
		}

		static List<JsonRow> log(String uid) {
			List<JsonRow> rows = new ArrayList<>();
			// Rows keep the store's order for that uid.
			for (com.google.gson.JsonObject o : Store.get().list("exerciseLog", uid)) {
				rows.add(new JsonRow(o));
			}
			return rows;
		}
	}

	@Test
	public void lastEntryLookupFailingAfterTheScreenIsLeftDoesNotCrash() {
		AppFlow.signedIn();
		ActivityController<SportsMainActivity> screen = sportsScreen();
		ListView found = (ListView) search(screen.get(), "Walk");
		// The server goes offline after the search and before the pick, so the lookup the pick
		// starts fails.
		offline();
		shadowOf(found).performItemClick(0);
		// The screen is destroyed before that pending work runs; the test passes as long as idling
		// afterwards throws nothing.
		screen.pause().stop().destroy();
		AppFlow.idle();
	}

	@Test
	public void editedDistanceChangedBackGivesTheCaloriesTheMinutesGave() {
		SportsMainActivity sports = openSports(AppFlow.signedIn());
		shadowOf((ListView) search(sports, "Walk")).performItemClick(0);
		AppFlow.idle();
		sports.findViewById(R.id.btn_exc).performClick();
		AppFlow.idleFor(100);
		sports = reloaded(TODAY);

		((LinearLayout) sports.findViewById(R.id.lay_exclist)).getChildAt(0).performClick();
		AppFlow.idle();
		ItemPicker kcal = sports.findViewById(R.id.kcal_picker);
		sports.findViewById(R.id.minute_picker).findViewById(R.id.increment).performClick();
		// The kcal set by raising the minutes, kept to compare after the distance changes.
		int byMinutes = kcal.getCurrent();
		assertTrue(byMinutes > 0);

		View distance = sports.findViewById(R.id.distance_picker);
		distance.findViewById(R.id.increment).performClick();
		// Raising the distance and lowering it again must restore the kcal that the minutes gave.
		distance.findViewById(R.id.decrement).performClick();
		assertEquals(byMinutes, kcal.getCurrent());
	}
}
