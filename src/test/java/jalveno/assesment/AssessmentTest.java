/*
 * Covers the assessment from unlocking it to re-assessment: who may start it, how the
 * questionnaire moves and refuses answers, the results with their share options, and the update
 * after a band measurement. The questionnaire tests drive one screen through small helpers. type
 * fills the text answer, pick taps option rows or score cells, and spin drags the wheel; each then
 * presses next and idles. Answers are checked both on the server's stored account and on the
 * results screen, whose visible detail blocks follow from the life key string. The helpers at the
 * end find buttons by walking the view tree for their shown text.
 */
package jalveno.assesment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import jalveno.assesment.main.AssessmentCategory2Activity;
import jalveno.assesment.main.AssessmentMainActivity;
import jalveno.assesment.main.AssessmentMasterCodeActivity;
import jalveno.assesment.main.qna.AssessmentAccessStep4NewQuestionActivity;
import jalveno.assesment.main.wheel.WheelView;
import jalveno.base.bluetooth.common.Common;
import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.AssessmentSaveAndUpdater;
import jalveno.device.Band;
import jalveno.device.DeviceHost;
import jalveno.inbody.Fixture;
import jalveno.inbody.main.InBodyMeGuestActivity;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.testing.AppFlow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Accounts;

/** The assessment: unlocking it, the questionnaire, the results and the re-assessment. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AssessmentTest {

	@Test
	public void menuSendsAnAccountWithoutMasterCodeToTheMasterCodeScreen() {
		MainDashActivity main = AssessmentFlow.signedIn(false);
		AssessmentFlow.tapMenuAssessment(main);
		AssessmentMasterCodeActivity screen = AppFlow.next(AssessmentMasterCodeActivity.class);

		// Without a master code the start button stays disabled.
		assertFalse(screen.findViewById(R.id.btnStart).isEnabled());
	}

	@Test
	public void masterCodeScreenEnablesStartForAMemberOnReturn() {
		AssessmentFlow.signedIn(true);
		// setup drives the activity through create, start and resume in one call.
		ActivityController<AssessmentMasterCodeActivity> controller = Robolectric.buildActivity(AssessmentMasterCodeActivity.class).setup();
		// Idles so the check's reply has been handled before the button is read.
		AppFlow.idle();
		// The first check answers after the first resume and enables start; the user comes back (e.g. from the profile).
		assertTrue(controller.get().findViewById(R.id.btnStart).isEnabled());
		// Pausing and resuming repeats the check, and the button must still be enabled afterwards.
		controller.pause().resume();
		AppFlow.idle();
		View start = controller.get().findViewById(R.id.btnStart);
		assertTrue(start.isEnabled());

		start.performClick();
		// Start finishes the master code screen as it opens the questionnaire.
		assertTrue(controller.get().isFinishing());
		assertEquals(AssessmentAccessStep4NewQuestionActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
	}

	@Test
	public void memberAnswersTheQuestionnaireAndSeesTheLifeKeys() throws Exception {
		MainDashActivity main = AssessmentFlow.signedIn(true);
		AssessmentFlow.tapMenuAssessment(main);
		AssessmentMainActivity results = AppFlow.next(AssessmentMainActivity.class);
		// For a member the menu opens the results first, and its new assessment button leads on to
		// the questions.
		clickXml(results, R.string.bodykey_sea_New_Assessment);
		AssessmentAccessStep4NewQuestionActivity questions = AppFlow.next(AssessmentAccessStep4NewQuestionActivity.class);
		// The search is limited to the start panel, so the match is the button there that has this
		// text.
		clickXml(questions.findViewById(R.id.bodykey_sea_assessment_start_outer), R.string.bodykey_sea_New_Assessment);
		// The last question number, 14, matches the fourteen answers in AssessmentFlow.ANSWERS.
		assertEquals("14", text(questions, R.id.bodykey_sea_assessment_question_last_no));

		type(questions, "Ann");
		type(questions, "70");
		type(questions, "175");
		pick(questions, 2);          // Q4 a healthier life
		pick(questions, 7);          // Q6 8 of 10 (Q5 answers itself)
		pick(questions, 0);          // Q7 male
		assertEquals("Which food is harder for you to cut down on?", text(questions, R.id.bodykey_sea_assessment_question_text));
		pick(questions, 0);          // Q8 rice, noodles or bread
		spin(questions, 5, "5");     // Q9 five days
		pick(questions, 1);          // Q10 2 of 10
		spin(questions, 6, "6");     // Q11 six nights
		pick(questions, 6);          // Q12 7 of 10
		pick(questions, 0, 1, 2);    // Q13 all meals
		spin(questions, 9, "45");    // Q14 45 minutes: the last answer sends them all

		// The fourteenth answer both stores all answers on the server and starts the results
		// screen, whose intent is read here.
		Intent finished = AppFlow.nextStarted();
		assertNotNull("no results after the last answer", finished);
		// The account is looked up in the server's store by the signed-in e-mail and reparsed as
		// JSON.
		JSONObject account = new JSONObject(Accounts.byEmail(BodykeySeaPreferManager.getMyEmail(questions)).toString());
		// The life keys the server derived from these answers, one per category, in this order.
		assertEquals("Diet-Carb,Activity-Highneat-HighPA,Mindset-Confident,Stress-Low,Sleep-DeepAndAmple,Meal-Good",
				account.getString("LifeKey"));
		// The stored assessment is itself a JSON string, so it is parsed again to read Q1.
		assertEquals("Ann", new JSONObject(account.getString("Assessment")).getString("Q1"));

		AssessmentMainActivity shown = AppFlow.open(AssessmentMainActivity.class, finished);
		assertEquals("Ann", text(shown, R.id.bodykey_sea_assessment_main_user_name));
		// Each life key shows one detail block: for example, Diet-Carb shows diet block 1 and
		// Mindset-Confident shows mindset block 2.
		assertVisible(shown, R.id.bodykey_sea_assessment_main_diet_type_1_detail_outer, R.id.bodykey_sea_assessment_main_physical_activity_1_detail_outer,
				R.id.bodykey_sea_assessment_main_mindset_2_detail_outer, R.id.bodykey_sea_assessment_main_stress_1_detail_outer,
				R.id.bodykey_sea_assessment_main_sleep_1_detail_outer, R.id.bodykey_sea_assessment_main_meal_habits_1_detail_outer);
		// Only the block for the user's key is shown, and the other diet block stays hidden.
		assertEquals(View.GONE, shown.findViewById(R.id.bodykey_sea_assessment_main_diet_type_2_detail_outer).getVisibility());

		AssessmentFlow.tapMenuAssessment(main);      // reopened later: the name was kept
		// Reopening from the menu goes straight to the results, and the name is still there.
		assertEquals("Ann", text(AppFlow.next(AssessmentMainActivity.class), R.id.bodykey_sea_assessment_main_user_name));
	}

	@Test
	public void questionnaireKeepsTheUserOnAQuestionUntilItIsAnswered() {
		AssessmentFlow.signedIn(true);
		// Opened with the isShowQuestionArea extra set, so the test begins at the first question
		// without pressing start.
		AssessmentAccessStep4NewQuestionActivity questions = AppFlow.open(AssessmentAccessStep4NewQuestionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AssessmentAccessStep4NewQuestionActivity.class).putExtra("isShowQuestionArea", true));

		next(questions);             // empty name
		// Each refused answer raises an alert. latestDialogMessage dismisses it, so the next check
		// only sees a new one.
		assertEquals(questions.getString(R.string.bodykey_sea_please_answer_the_question), latestDialogMessage());
		type(questions, "Ann");
		// A weight of 1.5 is refused, and the counter stays on question 2.
		type(questions, "1.5");      // below the lowest weight
		assertEquals(questions.getString(R.string.inputInBodyCheckWeight), latestDialogMessage());
		assertEquals("2", text(questions, R.id.bodykey_sea_assessment_question_current_no));
		type(questions, "70");
		type(questions, "175");
		next(questions);             // no goal chosen
		assertEquals(questions.getString(R.string.bodykey_sea_please_select_category), latestDialogMessage());
		assertEquals("4", text(questions, R.id.bodykey_sea_assessment_question_current_no));
		pick(questions, 0);
		// After any Q4 answer the counter reads 6, because Q5 needs no input.
		assertEquals("6", text(questions, R.id.bodykey_sea_assessment_question_current_no));
		next(questions);             // no score chosen
		assertEquals(questions.getString(R.string.bodykey_sea_please_select_category), latestDialogMessage());
		pick(questions, 0);
		pick(questions, 1);          // Q7 female: Q8 asks the women's question
		// The Q8 wording depends on Q7: option 1 gives this wording, while option 0 in the
		// questionnaire test gives the other.
		assertEquals("Which food do you crave more often?", text(questions, R.id.bodykey_sea_assessment_question_text));
		pick(questions, 1);
		next(questions);             // the wheel never turned
		// Pressing next on a wheel that was never turned leaves the screen on question 9.
		assertEquals("9", text(questions, R.id.bodykey_sea_assessment_question_current_no));
		assertEquals(questions.getString(R.string.bodykey_sea_please_select_category), latestDialogMessage());

		// Previous goes back one question without needing an answer.
		clickXml(questions, R.string.common_previous);
		assertEquals("8", text(questions, R.id.bodykey_sea_assessment_question_current_no));
	}

	@Test
	public void resultsOpenTheFullReportTheShareImageAndACategory() {
		AssessmentFlow.signedIn(true);
		// The life keys and name are written to preferences directly, so the results render
		// without a questionnaire.
		BodykeySeaPreferManager.setLifeKey(RuntimeEnvironment.getApplication(),
				"Diet-Fat,Activity-Lowneat-LowPA,Mindset-Uncertain,Stress-High,Sleep-LightAndBrief,Meal-NeedImprovements");
		BodykeySeaPreferManager.setName(RuntimeEnvironment.getApplication(), "Bo");
		AssessmentMainActivity results = AppFlow.open(AssessmentMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AssessmentMainActivity.class));
		// These keys are the other end of each category, so different blocks show; for example,
		// Diet-Fat shows diet block 2.
		assertVisible(results, R.id.bodykey_sea_assessment_main_diet_type_2_detail_outer, R.id.bodykey_sea_assessment_main_physical_activity_4_detail_outer,
				R.id.bodykey_sea_assessment_main_mindset_4_detail_outer, R.id.bodykey_sea_assessment_main_stress_3_detail_outer,
				R.id.bodykey_sea_assessment_main_sleep_4_detail_outer, R.id.bodykey_sea_assessment_main_meal_habits_2_detail_outer);

		find(results.getWindow().getDecorView(), "Share").performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		// The PDF option opens the report through a viewer intent whose URL carries the name and
		// each life key as query parameters.
		options.findViewById(R.id.btnGoPdf).performClick();
		Intent report = AppFlow.nextStarted();
		assertEquals(Intent.ACTION_VIEW, report.getAction());
		assertEquals("application/pdf", report.getType());
		String url = report.getData().toString();
		assertTrue(url, url.startsWith("http://assessment.reports.example/"));
		// The & after each value shows the value ends there; "Diet=Diet-Fat&" would not match a
		// longer value that only starts with Diet-Fat.
		assertTrue(url, url.contains("Tester=Bo&") && url.contains("Diet=Diet-Fat&") && url.contains("Meals=Meal-NeedImprovements&"));

		// The share image lands in this folder under the public pictures directory, and exactly
		// one non-empty file is expected there.
		File shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bodykey_share");
		options.findViewById(R.id.btnShareImg).performClick();
		AppFlow.idle();
		File[] images = shared.listFiles();
		assertTrue("no image saved", images != null && images.length == 1 && images[0].length() > 0);

		// A detail block opens its category with lower-case names, so Sleep-LightAndBrief becomes
		// "sleep-lightandbrief".
		results.findViewById(R.id.bodykey_sea_assessment_main_sleep_4_detail_outer).performClick();
		Intent category = AppFlow.nextStarted();
		assertEquals(AssessmentCategory2Activity.class.getName(), category.getComponent().getClassName());
		assertEquals("sleep", category.getStringExtra("category1"));
		assertEquals("sleep-lightandbrief", category.getStringExtra("category2"));
	}

	@Test
	public void aBandTestThreePointsLeanerReassessesAnAssessedMember() throws Exception {
		DeviceHost.install();
		String phone = AppFlow.newAccount("SG", "MasterCode", AssessmentFlow.MASTER_CODE);
		AppFlow.signedInAs(phone);
		AssessmentFlow.sendAnswers(AssessmentFlow.ANSWERS);
		// Gives the server account an old assessment date, which a successful update replaces with
		// today's.
		Accounts.byPhone(phone).addProperty("AssessmentDate", "20240101");   // taken some time ago
		// isPBFDifference is false without life keys, as the last test shows, so this second
		// sign-in has to come before measuring.
		AppFlow.signedInAs(phone);                                            // the home data brings the life keys
		android.content.Context context = RuntimeEnvironment.getApplication();
		Band band = new Band("00:11:22:33:44:68", "IB7654321");
		// what registering the band leaves (SettingsEquipmentStep1Activity)
		NemoPreferManager.setInBodyType(context, "InBodyBand");
		NemoPreferManager.setUseInBodyBlue(context, "New");
		NemoPreferManager.setUseInLab(context, "New");
		Common.SetDeviceAddress(Band.NAME, band.address, context);

		// the first result has none before it to compare with
		assertTrue(Fixture.await(measure(band.measures(22.5, 54.0))::isFinishing));
		// An empty confirm flag means no re-assessment was saved for the first result.
		assertEquals("", BodykeySeaPreferManager.getSaveAndUpdateConfirm(context));

		// The first measured value drops from 22.5 to 18.5, which is 4 points and more than the 3
		// needed for a re-assessment.
		InBodyMeGuestActivity measure = measure(band.measures(18.5, 57.0));
		String updated = measure.getString(jalveno.bodykey.R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
		// Polls until the question dialog is showing and its message is the notice that the advice
		// was updated.
		assertTrue("no notice of the updated advice", Fixture.await(() -> Fixture.question() != null
				&& updated.equals(String.valueOf(shadowOf(Fixture.question()).getMessage()))));
		// The server's date becomes today in yyyyMMdd form, replacing the earlier 20240101.
		assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), Accounts.byPhone(phone).get("AssessmentDate").getAsString());
		// The confirm flag reads "1" once the update has been saved.
		assertEquals("1", BodykeySeaPreferManager.getSaveAndUpdateConfirm(context));
	}

	@Test
	public void aReassessmentNeedsLifeKeysAndAChangeOfThreePoints() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// Without life keys in preferences, no difference counts, not even 5 points.
		assertFalse(AssessmentSaveAndUpdater.isPBFDifference(context, "25.0", "20.0"));   // no life keys yet

		BodykeySeaPreferManager.setLifeKey(context, "Diet-Carb,Activity-Highneat-HighPA,Mindset-Confident,Stress-Low,Sleep-DeepAndAmple,Meal-Good");
		// A 2-point difference is too small.
		assertFalse(AssessmentSaveAndUpdater.isPBFDifference(context, "23.0", "21.0"));
		// A value that does not parse as a number gives false rather than throwing.
		assertFalse(AssessmentSaveAndUpdater.isPBFDifference(context, "abc", "21.0"));
		// A difference of exactly 3 points counts, so the limit includes three.
		assertTrue(AssessmentSaveAndUpdater.isPBFDifference(context, "18.0", "21.0"));
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the measure screen and starts a test on the band (as BandMeasureTest does). */
	private static InBodyMeGuestActivity measure(Band band) {
		// setup brings the screen to resumed before the height is filled in.
		InBodyMeGuestActivity measure = Robolectric.buildActivity(InBodyMeGuestActivity.class).setup().get();
		((EditText) measure.findViewById(jalveno.bodykey.R.id.etMeHeight)).setText("175");
		// Tapping connect starts the test on the registered band; the caller waits for the
		// outcome.
		measure.findViewById(jalveno.bodykey.R.id.layoutConnectInBody).performClick();
		return measure;
	}

	private static String latestDialogMessage() {
		// Fails when no alert was shown, and dismisses the one read so a later call cannot read it
		// again.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.dismiss();
		return message;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertVisible(android.app.Activity activity, int... ids) {
		for (int id : ids) {
			// The view's resource entry name labels the failure, so a wrong block is named in the
			// message.
			assertEquals(activity.getResources().getResourceEntryName(id), View.VISIBLE, activity.findViewById(id).getVisibility());
		}
	}

	/** Clicks the view under root whose text is the string (a button the layout wires with android:onClick). */
	private static void clickXml(android.app.Activity activity, int textId) {
		clickXml(activity.getWindow().getDecorView(), textId);
	}

	private static void clickXml(View root, int textId) {
		View button = find(root, root.getResources().getString(textId));
		assertNotNull("no button " + root.getResources().getString(textId), button);
		button.performClick();
		AppFlow.idle();
	}

	/**
	 * Depth-first search for the first shown TextView, buttons included, whose text equals the
	 * string. Views that are not shown are skipped, so a hidden panel with the same text cannot
	 * match; returns null when nothing matches.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ViewGroup answer(AssessmentAccessStep4NewQuestionActivity questions) {
		// The current question's answer widget is the first child of the answer container, and the
		// other helpers search inside it.
		return (ViewGroup) ((ViewGroup) questions.findViewById(R.id.bodykey_sea_assessment_answer_outer)).getChildAt(0);
	}

	private static void next(AssessmentAccessStep4NewQuestionActivity questions) {
		questions.findViewById(R.id.bodykey_sea_assessment_a_direction_next).performClick();
		// Idles so the next question, or a refusal dialog, is in place before the caller checks.
		AppFlow.idle();
	}

	/** Types into the current text answer and goes on. */
	private static void type(AssessmentAccessStep4NewQuestionActivity questions, String text) {
		((EditText) questions.findViewById(R.id.bodykey_sea_assessment_question_answer)).setText(text);
		next(questions);
	}

	/** Taps the options (rows of a choice, or cells of a score) of the current question and goes on. */
	private static void pick(AssessmentAccessStep4NewQuestionActivity questions, int... options) {
		ViewGroup answer = answer(questions);
		// Choice questions keep their options inside a rows container. Score questions have none,
		// so their cells are the answer widget's own children.
		ViewGroup rows = answer.findViewById(R.id.bodykey_sea_assessment_question_answer_type_06_options_outer);
		for (int option : options) {
			(rows != null ? rows : answer).getChildAt(option).performClick();
		}
		next(questions);
	}

	/** Opens the current wheel, drags it up by the given number of rows, checks the answer shown and goes on. */
	private static void spin(AssessmentAccessStep4NewQuestionActivity questions, int rows, String expected) {
		ViewGroup answer = answer(questions);
		answer.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_opener).performClick();
		// Gives the wheel time to open and lay out before its height is read.
		AppFlow.idleFor(100);
		WheelView wheel = answer.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker);
		assertTrue("wheel not laid out", wheel.getHeight() > 0);
		// The drag assumes five visible rows, so a wheel 500 px high gives 100 px per row.
		int row = wheel.getHeight() / 5;
		long now = SystemClock.uptimeMillis();
		// The touch starts at y = 4 rows and each move goes up one row; five moves end at y = -1
		// row, which is -100 px with the example above.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 4 * row, 0));
		for (int i = 1; i <= rows; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, 10, 4 * row - i * row, 0));
		}
		// Event times rise by 1 ms per step, and the lift happens at the last move's point.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + rows + 1, MotionEvent.ACTION_UP, 10, 4 * row - rows * row, 0));
		// The opener shows the chosen value: 5 rows gives "5", 6 gives "6" and 9 gives "45".
		assertEquals(expected, ((TextView) answer.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_opener)).getText().toString());
		next(questions);
	}
}
