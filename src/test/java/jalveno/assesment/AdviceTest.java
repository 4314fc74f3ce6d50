/*
 * Exercises the daily advice screens of a member who is signed in. Once the assessment answers are
 * sent, the advice screen shows the meals with their calories, a supplement line, exercise rows
 * and a five-video grid. Tapping a video downloads it and a second tap plays the saved file.
 * Without answers the screen shows an error and a link to the assessment. The food screen's
 * exercise tab swaps to the video screen. A cancelled download leaves no file, and a response sent
 * without a length is still saved whole. AssessmentFlow sets up the member and answers; AppFlow
 * opens activities and picks up the next one started.
 */
package jalveno.assesment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import jalveno.assesment.food.BodykeySeaAdviceActivity;
import jalveno.assesment.food.BodykeySeaFoodAdviceActivity;
import jalveno.assesment.main.AssessmentMasterCodeActivity;
import jalveno.assesment.main.BodykeySeaExerciseVideoActivity;
import jalveno.base.common.Util;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.testing.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.RefData;

/** The daily food and exercise advice built on the assessment, with the exercise videos. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdviceTest {

	/**
	 * Remote address of the grid's first video; Util.getPathForSaveFile maps it to the local file
	 * the download writes and the player opens.
	 */
	private static final String FIRST_VIDEO = "https://files.example/videos/en/warm_up.mp4";

	@Test
	public void dashboardOpensTheDaysAdviceAndPlaysADownloadedVideo() throws Exception {
		MainDashActivity main = AssessmentFlow.signedIn(true);
		// Answers must be on the server before the advice screen opens, since that screen builds
		// its meals and exercises from the assessment.
		AssessmentFlow.sendAnswers(AssessmentFlow.ANSWERS);

		// The dashboard's advice tile starts the advice activity, which AppFlow.next then returns.
		main.findViewById(jalveno.inbody2014.inbody.R.id.layoutAdvice).performClick();
		BodykeySeaAdviceActivity advice = AppFlow.next(BodykeySeaAdviceActivity.class);

		String breakfast = text(advice, R.id.bodykey_sea_food_a_meal_breakfast_names);
		assertFalse(breakfast.isEmpty());
		// The supplement line is an exact string, so a change in wording or separator breaks this
		// check.
		assertEquals("Multivitamin 1 tablet, Omega-3 1 capsule", text(advice, R.id.tvSupplementBreakfast));
		// Each meal's calories are shown as a number followed by "kcal"; the suffix is stripped
		// and the four values summed, e.g. 400+600+700+150 gives 1850, so the total field must
		// read "1850kcal".
		int total = 0;
		for (int id : new int[] {R.id.bodykey_sea_food_a_meal_breakfast_kcal, R.id.bodykey_sea_food_a_meal_lunch_kcal,
				R.id.bodykey_sea_food_a_meal_dinner_kcal, R.id.bodykey_sea_food_a_meal_snack_kcal}) {
			total += Integer.parseInt(text(advice, id).replace("kcal", ""));
		}
		assertTrue(total > 0);
		assertEquals(total + "kcal", text(advice, R.id.bodykey_sea_food_a_meal_total_kcal));
		assertEquals(View.GONE, advice.findViewById(R.id.llSetAdvice).getVisibility());

		RecyclerView exercise = advice.findViewById(R.id.recyclerView);
		// At least two rows: one or more exercise rows plus their total row.
		assertTrue("exercise rows and their total", exercise.getAdapter().getItemCount() >= 2);

		GridView videos = advice.findViewById(R.id.bodykey_sea_exercise_video_grid);
		assertEquals(5, videos.getAdapter().getCount());
		// A video that is not on the phone is fetched first; once saved, a tap plays it.
		videos.performItemClick(null, 0, 0);
		Dialog download = ShadowDialog.getLatestDialog();
		// The dialog closes when the download ends, so waiting on it avoids checking the file
		// before the bytes are written.
		assertTrue("download did not end", AppFlow.waitUntil(() -> !download.isShowing()));
		File saved = new File(Util.getPathForSaveFile(FIRST_VIDEO, main));
		assertTrue(saved.length() > 0);
		// The second tap finds the saved file and plays it rather than downloading again.
		videos.performItemClick(null, 0, 0);
		Intent play = AppFlow.nextStarted();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		// The player is given the local file path, not the remote URL.
		assertEquals(saved.getPath(), play.getData().toString());
	}

	@Test
	public void adviceWithoutAnAssessmentSendsTheUserToTheAssessment() {
		// Signed in but no answers are sent, so the advice screen has no assessment to load.
		AssessmentFlow.signedIn(true);
		BodykeySeaAdviceActivity advice = AppFlow.open(BodykeySeaAdviceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BodykeySeaAdviceActivity.class));

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(error);
		// The error dialog's message must be the advice_load_error string; it is dismissed before
		// the screen underneath is checked.
		assertEquals(advice.getString(R.string.advice_load_error), String.valueOf(shadowOf(error).getMessage()));
		error.dismiss();
		assertEquals(View.VISIBLE, advice.findViewById(R.id.llSetAdvice).getVisibility());
		assertEquals(advice.getString(R.string.noRegistAdviceSports), text(advice, R.id.bodykey_sea_exercise_advice_list_msg));
		// With no meals loaded the total shows "0kcal" rather than staying blank.
		assertEquals("0kcal", text(advice, R.id.bodykey_sea_food_a_meal_total_kcal));

		((android.view.ViewGroup) advice.findViewById(R.id.llSetAdvice)).getChildAt(0).performClick();
		// Lets the click's queued work run before the started activity is read.
		AppFlow.idle();
		assertEquals(AssessmentMasterCodeActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
		// The advice screen finishes itself as it hands over to the assessment screen.
		assertTrue(advice.isFinishing());
	}

	@Test
	public void foodAdviceScreenShowsTheMealsAndSwitchesToTheExerciseScreen() throws Exception {
		AssessmentFlow.signedIn(true);
		AssessmentFlow.sendAnswers(AssessmentFlow.ANSWERS);
		BodykeySeaFoodAdviceActivity food = AppFlow.open(BodykeySeaFoodAdviceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BodykeySeaFoodAdviceActivity.class));
		assertFalse(text(food, R.id.bodykey_sea_food_a_meal_breakfast_names).isEmpty());
		assertEquals(View.VISIBLE, food.findViewById(R.id.bodykey_sea_food_advice_list_view).getVisibility());

		// The exercise tab finishes the food screen and opens the exercise video screen in its
		// place.
		food.findViewById(R.id.tabExercise).performClick();
		assertTrue(food.isFinishing());
		BodykeySeaExerciseVideoActivity exercise = AppFlow.next(BodykeySeaExerciseVideoActivity.class);
		assertEquals(5, ((GridView) exercise.findViewById(R.id.bodykey_sea_exercise_video_grid)).getAdapter().getCount());
		assertTrue(((ListView) exercise.findViewById(R.id.bodykey_sea_exercise_advice_list_view)).getAdapter().getCount() >= 2);
	}

	/** Cancel in a video's download dialog stops the download: no file is saved, so the video is not played as if it were. */
	@Test
	public void cancelledVideoDownloadSavesNoFile() throws Exception {
		// This video's download is cancelled through the negative button of its progress dialog.
		BodykeySeaAdviceActivity advice = answeredAdvice();
		// the last video, which no other case saves
		((GridView) advice.findViewById(R.id.bodykey_sea_exercise_video_grid)).performItemClick(null, 4, 4);
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// the downloads run one after another: this one runs once the download has ended
		AtomicBoolean ended = new AtomicBoolean();
		// AsyncTask.execute queues on the serial executor, so this runnable runs only after the
		// cancelled download's task has ended; waiting on the flag means the file check below sees
		// the final state.
		AsyncTask.execute(() -> ended.set(true));
		assertTrue(AppFlow.waitUntil(ended::get));
		// The check uses the last video's URL, which no other test downloads, so a file left by
		// another test cannot hide a saved partial file.
		assertFalse(new File(Util.getPathForSaveFile("https://files.example/videos/en/cool_down.mp4", advice)).exists());
	}

	/** A video the file server sends without a length (chunked) is saved whole, not deleted as a failed download. */
	@Test
	public void videoSentWithoutALengthIsSaved() throws Exception {
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", x -> {
			// A length of 0 makes the server send the body chunked, with no Content-Length, which
			// is the case this test covers.
			x.sendResponseHeaders(200, 0);
			try (OutputStream out = x.getResponseBody()) {
				// 3000 zero bytes, so a saved file of exactly 3000 bytes shows the whole body was
				// written.
				out.write(new byte[3000]);
			}
		});
		files.start();
		// The second video in the reference data is pointed at the local server; the original URL
		// is kept so it can be put back.
		JsonObject video = RefData.get("assessment").getAsJsonArray("ExerciseVideos").get(1).getAsJsonObject();
		String url = video.get("VideoURL").getAsString();
		video.addProperty("VideoURL", "http://127.0.0.1:" + files.getAddress().getPort() + "/videos/{country}/level_1.mp4");
		try {
			BodykeySeaAdviceActivity advice = answeredAdvice();
			((GridView) advice.findViewById(R.id.bodykey_sea_exercise_video_grid)).performItemClick(null, 1, 1);
			Dialog download = ShadowDialog.getLatestDialog();
			assertTrue("download did not end", AppFlow.waitUntil(() -> !download.isShowing()));
			// The file is looked up under the path Util gives the files.example URL of the same
			// video, and must hold all 3000 bytes.
			assertEquals(3000, new File(Util.getPathForSaveFile("https://files.example/videos/en/level_1.mp4", advice)).length());
		} finally {
			// The shared reference data is restored and the server stopped even on failure, so
			// later tests see the usual video URLs.
			video.addProperty("VideoURL", url);
			files.stop(0);
		}
	}

	/** The advice screen of a member signed in who has sent the assessment's answers. */
	private static BodykeySeaAdviceActivity answeredAdvice() throws Exception {
		// Signs in and sends the answers before opening the screen, so the screen loads with a
		// full assessment.
		AssessmentFlow.signedIn(true);
		AssessmentFlow.sendAnswers(AssessmentFlow.ANSWERS);
		return AppFlow.open(BodykeySeaAdviceActivity.class, new Intent(RuntimeEnvironment.getApplication(), BodykeySeaAdviceActivity.class));
	}

	/**
	 * Reads the text of a TextView found by id.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
