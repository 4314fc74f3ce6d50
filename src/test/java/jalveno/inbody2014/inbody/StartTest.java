/*
 * Drives the app's start under Robolectric at SDK 35. Each test begins from AppFlow.setUp and
 * walks SignIn, AppUpdateActivity and MainDashActivity by clicking views. After each action it
 * takes the next started activity from AppFlow. Results are checked in three places: the stub
 * server's RefData and Store, the app's NemoPreferManager preferences, and the local database read
 * through DBContactHelper. Tests that change RefData save the old value and restore it in a
 * finally block, so the change does not outlast the test. The private helpers type credentials,
 * check the notice under a field and count table rows.
 */
package jalveno.inbody2014.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import jalveno.base.database.DBContactHelper;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.ui.maindash.AppUpdateActivity;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.setting.Setting;
import jalveno.inbody2014.inbody.ui.signin.SignIn;
import jalveno.testing.AppFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Json;
import stubs.server.RefData;
import stubs.server.Store;

/**
 * The start: sign-in (jobs 1), the version gate (2), the catalogue download (3) and the log-out
 * back to the sign-in (14).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartTest {

	/**
	 * JUnit calls this before every test method, so each test begins right after AppFlow.setUp.
	 */
	@Before
	public void setUp() {
		AppFlow.setUp();
	}

	/** Sign-in through SignIn, AppUpdateActivity and the dashboard, which downloads both catalogues. */
	@Test
	public void signInReachesTheDashboardWithTheCatalogues() {
		// newAccount returns the phone of a new stub-server account, and signIn follows the
		// screens from that phone and AppFlow.PASSWORD up to the dashboard it returns.
		String phone = AppFlow.newAccount();
		MainDashActivity main = AppFlow.signIn(phone, AppFlow.PASSWORD);

		// The signed-in phone must appear in two places: the static MainData user info and the
		// stored id in preferences.
		assertEquals(phone, BodykeyChallengeApp.MainData.getUserInfo().getTelHp());
		assertEquals(phone, NemoPreferManager.getMyId(main));
		// Each stored catalogue version must equal the Version in the server's reference data.
		// Each local table must hold exactly as many rows as that data's Items array, so a partial
		// or repeated insert fails here.
		assertEquals(RefData.get("food").get("Version").getAsString(), NemoPreferManager.getFoodDb(main));
		assertEquals(RefData.get("exercise").get("Version").getAsString(), NemoPreferManager.getExeDb(main));
		assertEquals(RefData.get("food").getAsJsonArray("Items").size(), rows(main, "Food"));
		assertEquals(RefData.get("exercise").getAsJsonArray("Items").size(), rows(main, "Exercise"));
		// the push registration: the account and the device's token
		String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
		// The pushUsers row is looked up by the account's UID, and its Devicetoken must equal the
		// token FirebaseInstanceId hands the device.
		assertEquals(token, Json.str(Store.get().row("pushUsers", NemoPreferManager.getMyUID(main)), "Devicetoken"));
	}

	/** The exercise catalogue's download failing still ends the download when the food catalogue is current. */
	@Test
	public void failedExerciseDownloadStillEndsTheDownload() {
		// signedInAs gives the dashboard of an account already signed in. The test then signs in a
		// second time as the same phone.
		String phone = AppFlow.newAccount();
		MainDashActivity main = AppFlow.signedInAs(phone);
		// the next day's first start, the exercise catalogue missing; the server fails its download
		NemoPreferManager.setExeDb(main, "");
		NemoPreferManager.setAppLaunchLastDate(main, "");
		JsonObject exercise = RefData.get("exercise");
		// Removing Items from the shared reference object is what makes the server's download
		// fail. The finally block puts the same element back even if signIn throws.
		JsonElement items = exercise.remove("Items");
		try {
			AppFlow.signIn(phone, AppFlow.PASSWORD);
		} finally {
			exercise.add("Items", items);
		}
		// The failed download stores no version, yet signIn still returned, which shows the
		// download ended instead of waiting on the failed catalogue.
		assertEquals("", NemoPreferManager.getExeDb(main));
	}

	/** Empty fields are named under each field and nothing is sent. */
	@Test
	public void emptyFieldsAreNamedAndNothingIsSent() {
		// The activity is built directly, with no account and both fields empty, and the sign-in
		// button is clicked as is.
		SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		signIn.findViewById(R.id.btn_main_ui_signin).performClick();
		AppFlow.idle();

		assertNotice(signIn, R.id.tv_main_ui_signin_mobile_number_notice, R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_mobile_number_incorrect);
		assertNotice(signIn, R.id.tv_main_ui_signin_password_notice, R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_passwrod_least_check);
		// nextStarted gives null when nothing was started, showing the empty form never left
		// SignIn.
		assertNull(AppFlow.nextStarted());
	}

	/** The server's refusals: a wrong password under the password, an unknown phone under the phone. */
	@Test
	public void refusalsAreShownUnderTheirField() {
		// The account exists, so with wrong-password only the password is refused, and msgcode1
		// must show under the password field.
		String phone = AppFlow.newAccount();
		SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		type(signIn, phone, "wrong-password");
		assertNotice(signIn, R.id.tv_main_ui_signin_password_notice, R.string.error_code_msgcode1);

		// The same SignIn screen is reused. Both fields are typed over, and this phone has no
		// account, giving msgcode2 under the phone field.
		type(signIn, "0100000000", AppFlow.PASSWORD);
		assertNotice(signIn, R.id.tv_main_ui_signin_mobile_number_notice, R.string.error_code_msgcode2);
		assertNull(AppFlow.nextStarted());
	}

	/** A second start signs in by itself with the stored phone and password. */
	@Test
	public void storedSignInIsAutomatic() {
		// The first sign-in stores the phone and password that the second start reuses.
		String phone = AppFlow.newAccount();
		AppFlow.signIn(phone, AppFlow.PASSWORD);
		// The activity started by the first sign-in is taken off here, so the next calls see only
		// what the second start opens.
		AppFlow.nextStarted();

		Robolectric.buildActivity(SignIn.class).setup();
		// With nothing typed, idling for 200 lets the delayed automatic sign-in run. The flow must
		// still reach AppUpdateActivity and then the dashboard.
		AppFlow.idleFor(200);
		AppFlow.next(AppUpdateActivity.class);
		AppFlow.next(MainDashActivity.class);
	}

	/** A newer version on the server asks for the update; "next time" goes on to the dashboard. */
	@Test
	public void newerVersionAsksForTheUpdate() {
		// LastVer is raised to 9.9 so the server's version is newer than the app's. The old value
		// is saved first and restored in finally.
		String last = RefData.get("app").get("LastVer").getAsString();
		RefData.get("app").addProperty("LastVer", "9.9");
		try {
			SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
			type(signIn, AppFlow.newAccount(), AppFlow.PASSWORD);
			AppUpdateActivity update = AppFlow.next(AppUpdateActivity.class);

			// The latest alert dialog is the update prompt over AppUpdateActivity. Its negative
			// button is the "next time" choice, after which the dashboard must open.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(update.getString(R.string.alert_newversion_retry), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			AppFlow.next(MainDashActivity.class);
		} finally {
			RefData.get("app").addProperty("LastVer", last);
		}
	}

	/** Menu, Setting, sign out: the stored sign-in is cleared and SignIn opens. */
	@Test
	public void signOutReturnsToSignIn() {
		// The header menu opens a dialog, and that dialog's setting button starts Setting.
		MainDashActivity main = AppFlow.signedIn();
		main.findViewById(R.id.btn_common_ui_header_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_main_ui_mainmenu_setting).performClick();
		Setting setting = AppFlow.next(Setting.class);

		setting.findViewById(R.id.ll_challenge_ui_setting_setting_signout).performClick();
		// btnOk confirms the sign-out in the latest dialog, and idle lets the sign-out finish
		// before the checks.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		AppFlow.idle();

		Intent next = AppFlow.nextStarted();
		assertEquals(SignIn.class.getName(), next.getComponent().getClassName());
		// The stored id becomes an empty string and the static MainData becomes null, so nothing
		// of the old sign-in is left to reuse.
		assertEquals("", NemoPreferManager.getMyId(setting));
		assertNull(BodykeyChallengeApp.MainData);
	}

	/**
	 * Fills both fields, clicks sign-in and idles, so the server's answer and any notice are in
	 * place before the caller asserts.
	 */
	private static void type(SignIn signIn, String phone, String password) {
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_password)).setText(password);
		signIn.findViewById(R.id.btn_main_ui_signin).performClick();
		AppFlow.idle();
	}

	/**
	 * Checks both visibility and text, since a hidden notice would still hold its text.
	 */
	private static void assertNotice(SignIn signIn, int view, int text) {
		TextView notice = signIn.findViewById(view);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals(signIn.getString(text), notice.getText().toString());
	}

	/**
	 * Counts rows with COUNT(*) and closes the cursor through try-with-resources. moveToFirst is
	 * needed because a cursor starts before its first row. The table name is joined into the SQL,
	 * so callers pass only the fixed names Food and Exercise.
	 */
	private static int rows(MainDashActivity main, String table) {
		try (Cursor c = new DBContactHelper(main).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}
}
