/*
 * Robolectric tests drive sign-up from SignIn through mobile steps 1 to 5, the partner-account
 * sign-in and the terms links. Each step screen is reached with AppFlow.next after the previous
 * step's Next click. Tests check both the notice text on screen and the stub server's account for
 * the phone used. openStep1 opens step 1 from a fresh SignIn. fillStep1 fills and submits step 1.
 * partnerSignIn runs the partner screen and hands its result back to SignIn, because Robolectric
 * delivers activity results only when asked.
 */
package jalveno.inbody2014.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import jalveno.base.common.Country;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.ui.maindash.AppUpdateActivity;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.signin.SignIn;
import jalveno.inbody2014.inbody.ui.signup.SignUp;
import jalveno.inbody2014.inbody.ui.signup.bodykey.SignUpBodykey;
import jalveno.inbody2014.inbody.ui.signup.mobile.SignUpMobilePrivacyPolicy;
import jalveno.inbody2014.inbody.ui.signup.mobile.SignUpMobileStep1;
import jalveno.inbody2014.inbody.ui.signup.mobile.SignUpMobileStep2;
import jalveno.inbody2014.inbody.ui.signup.mobile.SignUpMobileStep3;
import jalveno.inbody2014.inbody.ui.signup.mobile.SignUpMobileStep4;
import jalveno.inbody2014.inbody.ui.signup.mobile.SignUpMobileStep5;
import jalveno.testing.AppFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Accounts;
import stubs.server.Json;

/** Sign-up with a mobile number (job 4), the partner-account path and the terms pages (job 5). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SignUpTest {

	/**
	 * JUnit runs this before every test, so each one starts from AppFlow.setUp.
	 */
	@Before
	public void setUp() {
		AppFlow.setUp();
	}

	/** SignIn, steps 1 to 5, and the new account signed in on the dashboard with what was entered. */
	@Test
	public void signUpWithAMobileNumberEndsSignedIn() {
		// A phone not yet held by any stub account, so the sign-up creates a new one.
		String phone = AppFlow.newPhone();
		SignUpMobileStep1 step1 = openStep1();
		// The email includes the phone so each run's address differs.
		fillStep1(step1, phone, "pass9876", "Mia", "mia" + phone + "@mail.example", Country.CODE_Singapore, true);
		SignUpMobileStep2 step2 = AppFlow.next(SignUpMobileStep2.class);

		// The female button is what stores "F" as the account's gender.
		step2.findViewById(R.id.rb_main_ui_signup_with_mobile_number_female).performClick();
		step2.findViewById(R.id.daySetLayout).performClick();
		AppFlow.idle();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) shadowOf(picker).getView()).updateDate(1992, 4, 20);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppFlow.idle();
		step2.findViewById(R.id.btn_main_ui_signup_mobile_step2_next).performClick();
		SignUpMobileStep3 step3 = AppFlow.next(SignUpMobileStep3.class);

		// Height and weight are read as step 3 shows them and left unchanged, so the account must
		// hold exactly these strings.
		String height = ((TextView) step3.findViewById(R.id.tvHeight)).getText().toString();
		String weight = ((TextView) step3.findViewById(R.id.tvWeight)).getText().toString();
		step3.findViewById(R.id.btn_main_ui_signup_mobile_step3_next).performClick();
		SignUpMobileStep4 step4 = AppFlow.next(SignUpMobileStep4.class);
		step4.findViewById(R.id.btn_main_ui_signup_mobile_step4_next).performClick();
		SignUpMobileStep5 step5 = AppFlow.next(SignUpMobileStep5.class);

		assertEquals(step5.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_complete), text(step5, R.id.tv_main_ui_signup_with_mobile_number_notice));
		JsonObject account = Accounts.byPhone(phone);
		assertEquals("Mia", Json.str(account, "NickName"));
		assertEquals("F", Json.str(account, "Gender"));
		assertEquals("1992-05-20", Json.str(account, "BirthDay"));
		assertEquals(height, Json.str(account, "Height"));
		assertEquals(weight, Json.str(account, "Weight"));
		assertEquals("SG", Json.str(account, "Country"));
		// The ticked terms box is saved as "true".
		assertEquals("true", Json.str(account, "PrivacyPolicyAgree"));

		step5.findViewById(R.id.btn_main_ui_signup_mobile_step5_start).performClick();
		// The start button only starts an intent; the test builds SignIn from that intent to
		// follow the sign-in.
		Robolectric.buildActivity(SignIn.class, AppFlow.nextStarted()).setup();
		AppFlow.idleFor(200);
		// Sign-in passes through AppUpdateActivity before the dashboard opens.
		AppFlow.next(AppUpdateActivity.class);
		AppFlow.next(MainDashActivity.class);
		// The shared user data now belongs to the account just created.
		assertEquals(Json.str(account, "UID"), BodykeyChallengeApp.MainData.getUserInfo().getUID());
	}

	/** Step 1 names the first wrong field (phone, password length, name length, terms, a taken phone) and stays. */
	@Test
	public void step1RefusesEachWrongField() {
		// The phone of an existing account, used at the end for the taken-phone case.
		String taken = AppFlow.newAccount();
		SignUpMobileStep1 step1 = openStep1();
		// Each row holds phone, password, name, the terms flag ("1" ticks the box) and the
		// expected message's resource id as text; every row breaks just one field: an empty phone,
		// a 3-letter password, a 21-letter password, a 1-letter name, the box not ticked.
		String[][] cases = {
				{"", "pass9876", "Mia", "1", "" + R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_mobile_number_incorrect},
				{AppFlow.newPhone(), "abc", "Mia", "1", "" + R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_min},
				{AppFlow.newPhone(), "abcdefghijklmnopqrstu", "Mia", "1", "" + R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_max},
				{AppFlow.newPhone(), "pass9876", "M", "1", "" + R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_name_over},
				{AppFlow.newPhone(), "pass9876", "Mia", "0", "" + R.string.terms_check_alert}};
		for (String[] c : cases) {
			// The email is left empty in every case, so it never decides which message shows; the
			// same step1 screen is reused for all rows.
			fillStep1(step1, c[0], c[1], c[2], "", Country.CODE_Singapore, "1".equals(c[3]));
			// The id is parsed back from its text form to look up the expected message.
			assertEquals(step1.getString(Integer.parseInt(c[4])), text(step1, R.id.tv_main_ui_signup_with_mobile_number_notice));
			// No next screen may start after a refused field.
			assertNull(AppFlow.nextStarted());
		}
		fillStep1(step1, taken, "pass9876", "Mia", "", Country.CODE_Singapore, true);
		// The taken phone is refused by the server, whose message appears here as plain text, not
		// as a string resource.
		assertEquals("This mobile number is already registered.", text(step1, R.id.tv_main_ui_signup_with_mobile_number_notice));
		assertNull(AppFlow.nextStarted());
	}

	/** Step 2 without a birthday shows its error and stays. */
	@Test
	public void step2NeedsTheBirthday() {
		fillStep1(openStep1(), AppFlow.newPhone(), "pass9876", "Mia", "", Country.CODE_Singapore, true);
		SignUpMobileStep2 step2 = AppFlow.next(SignUpMobileStep2.class);
		step2.findViewById(R.id.btn_main_ui_signup_mobile_step2_next).performClick();
		// Without a birthday, Next shows the age error and starts nothing.
		assertEquals(View.VISIBLE, step2.findViewById(R.id.tv_age_error).getVisibility());
		assertNull(AppFlow.nextStarted());
	}

	/** Step 4 checks a registration code: an unknown one is refused in place, a known one is kept on the account. */
	@Test
	public void step4ChecksTheRegistrationCode() {
		String phone = AppFlow.newPhone();
		fillStep1(openStep1(), phone, "pass9876", "Mia", "", Country.CODE_Singapore, true);
		SignUpMobileStep2 step2 = AppFlow.next(SignUpMobileStep2.class);
		// The picker callback is called directly with 2 January 1990 (month 0 is January),
		// skipping the dialog; no dialog is passed.
		step2.onDialogPositiveClick(null, new java.util.GregorianCalendar(1990, 0, 2).getTime());
		step2.findViewById(R.id.btn_main_ui_signup_mobile_step2_next).performClick();
		AppFlow.next(SignUpMobileStep3.class).findViewById(R.id.btn_main_ui_signup_mobile_step3_next).performClick();
		SignUpMobileStep4 step4 = AppFlow.next(SignUpMobileStep4.class);

		((EditText) step4.findViewById(R.id.etMasterCode)).setText("NOPE");
		step4.findViewById(R.id.btn_main_ui_signup_mobile_step4_next).performClick();
		AppFlow.idle();
		// An unknown code is named on step 4 and nothing starts.
		assertEquals(step4.getString(R.string.error_code_invalid), text(step4, R.id.tvMasterCodeNotice));
		assertNull(AppFlow.nextStarted());

		((EditText) step4.findViewById(R.id.etMasterCode)).setText("MC1001");
		// A known code lets step 4 move on, and the account stores it as MasterCode.
		step4.findViewById(R.id.btn_main_ui_signup_mobile_step4_next).performClick();
		AppFlow.next(SignUpMobileStep5.class);
		assertEquals("MC1001", Json.str(Accounts.byPhone(phone), "MasterCode"));
	}

	/** An account made for the user (IsNewUser "1") signs in into step 1 with its phone, and the sign-up completes that account. */
	@Test
	public void newUserSignInCompletesTheWaitingAccount() {
		String phone = AppFlow.newAccount();
		JsonObject waiting = Accounts.byPhone(phone);
		// "IsNewUser" "1" marks the stored account as waiting for its owner to finish sign-up.
		waiting.addProperty("IsNewUser", "1");
		SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_password)).setText(AppFlow.PASSWORD);
		// Signing in as a waiting account leads to step 1 with the phone already entered, as the
		// next check shows.
		signIn.findViewById(R.id.btn_main_ui_signin).performClick();
		SignUpMobileStep1 step1 = AppFlow.next(SignUpMobileStep1.class);
		assertEquals(phone, ((EditText) step1.findViewById(R.id.et_main_ui_signup_with_mobile_number_mobile_number)).getText().toString());

		fillStep1(step1, phone, "newpass1", "Kai", "", Country.CODE_Singapore, true);
		SignUpMobileStep2 step2 = AppFlow.next(SignUpMobileStep2.class);
		// Unlike step2NeedsTheBirthday, Next passes here without a birthday being picked, so step
		// 2 must open with one already set for this account.
		step2.findViewById(R.id.btn_main_ui_signup_mobile_step2_next).performClick();
		AppFlow.next(SignUpMobileStep3.class).findViewById(R.id.btn_main_ui_signup_mobile_step3_next).performClick();
		AppFlow.next(SignUpMobileStep4.class).findViewById(R.id.btn_main_ui_signup_mobile_step4_next).performClick();
		AppFlow.next(SignUpMobileStep5.class);

		// The account found by phone still equals the waiting record, and the checks below read
		// that record, so the sign-up completed it rather than adding another.
		assertEquals(waiting, Accounts.byPhone(phone));
		// Completing sign-up clears the waiting mark to "0" and replaces the name and password.
		assertEquals("0", Json.str(waiting, "IsNewUser"));
		assertEquals("Kai", Json.str(waiting, "NickName"));
		assertEquals("newpass1", Json.str(waiting, "Pwd"));
	}

	/** With inches chosen on this device, step 3 opens at the waiting account's height (175 cm, 5' 8"), and Next keeps it. */
	@Test
	public void step3OpensAtTheSavedHeightInFeetAndInches() {
		String phone = AppFlow.newAccount();
		JsonObject waiting = Accounts.byPhone(phone);
		waiting.addProperty("IsNewUser", "1");
		// The height unit is set to inches in this device's preferences before SignIn opens.
		NemoPreferManager.setUnitHeight(RuntimeEnvironment.getApplication(), "inch");
		SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_password)).setText(AppFlow.PASSWORD);
		signIn.findViewById(R.id.btn_main_ui_signin).performClick();
		fillStep1(AppFlow.next(SignUpMobileStep1.class), phone, "newpass1", "Kai", "", Country.CODE_Singapore, true);
		AppFlow.next(SignUpMobileStep2.class).findViewById(R.id.btn_main_ui_signup_mobile_step2_next).performClick();
		SignUpMobileStep3 step3 = AppFlow.next(SignUpMobileStep3.class);

		// 175 cm is 175 / 2.54 ≈ 68.9 inches; 68 whole inches is 5 feet 8 inches, hence "5' 8\"".
		assertEquals("5' 8\"", text(step3, R.id.tvHeightInch));
		step3.findViewById(R.id.btn_main_ui_signup_mobile_step3_next).performClick();
		AppFlow.next(SignUpMobileStep4.class).findViewById(R.id.btn_main_ui_signup_mobile_step4_next).performClick();
		AppFlow.next(SignUpMobileStep5.class);
		// The height is saved back in centimetres; the 2.0 cm tolerance around 175 allows for the
		// change to feet and inches and back.
		assertEquals(175, Double.parseDouble(Json.str(waiting, "Height")), 2.0);
	}

	/**
	 * The partner-account button checks the phone with the server, then opens SignUpBodykey, whose
	 * sign-in signs in as SignIn's login does: a wrong password is named on SignIn, the right one
	 * reaches the dashboard.
	 */
	@Test
	public void partnerAccountPathForARegisteredPhone() {
		String phone = AppFlow.newAccount();
		SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		partnerSignIn(signIn, phone, "wrong-password");
		// A wrong password comes back to SignIn, which names it under the password field.
		assertEquals(signIn.getString(R.string.error_code_msgcode1), text(signIn, R.id.tv_main_ui_signin_password_notice));
		partnerSignIn(signIn, phone, AppFlow.PASSWORD);
		AppFlow.next(AppUpdateActivity.class);
		AppFlow.next(MainDashActivity.class);
		// The right password reaches the dashboard, and the signed-in user's phone is the one
		// entered.
		assertEquals(phone, BodykeyChallengeApp.MainData.getUserInfo().getTelHp());
	}

	/** Each link of the agreement text opens the terms page with its title and address. */
	@Test
	public void termsLinksOpenTheTermsPage() {
		SignUpMobileStep1 step1 = openStep1();
		TextView policy = step1.findViewById(R.id.tvPolicy);
		ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class);
		// The agreement text holds exactly three links; the second opens the privacy page.
		assertEquals(3, links.length);
		links[1].onClick(policy);
		Intent page = AppFlow.nextStarted();
		assertEquals(SignUpMobilePrivacyPolicy.class.getName(), page.getComponent().getClassName());
		assertEquals(step1.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_3_span), page.getStringExtra("title"));
		// The page gets its title and address as "title" and "url" extras from the text's own
		// string resources.
		assertEquals(step1.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_3), page.getStringExtra("url"));
		SignUpMobilePrivacyPolicy opened = AppFlow.open(SignUpMobilePrivacyPolicy.class, page);
		// Opening the page with that intent shows the title in its header.
		assertEquals(page.getStringExtra("title"), text(opened, R.id.tv_common_ui_header_title));
	}

	/** The entry screen's partner-account sign-in closes the entry screen with the phone and password. */
	@Test
	public void entryScreenPartnerSignInHandsOnThePhoneAndPassword() {
		SignUp entry = Robolectric.buildActivity(SignUp.class).setup().get();
		entry.findViewById(R.id.btn_main_ui_signup_with_bodykey).performClick();
		SignUpBodykey partner = AppFlow.next(SignUpBodykey.class);
		((EditText) partner.findViewById(R.id.et_main_ui_signupbodykey_mobile_number)).setText("0123456789");
		((EditText) partner.findViewById(R.id.et_main_ui_signupbodykey_password)).setText(AppFlow.PASSWORD);
		partner.findViewById(R.id.btn_main_ui_signupbodykey_signin).performClick();
		// Robolectric does not deliver results between activities by itself, so the partner's
		// result is handed to the entry screen by hand.
		shadowOf(entry).receiveResult(partner.getIntent(), shadowOf(partner).getResultCode(), shadowOf(partner).getResultIntent());
		assertTrue(entry.isFinishing());
		// The entry screen finishes with the phone and password as "userId" and "userPwd" extras.
		assertEquals("0123456789", shadowOf(entry).getResultIntent().getStringExtra("userId"));
		assertEquals(AppFlow.PASSWORD, shadowOf(entry).getResultIntent().getStringExtra("userPwd"));
	}

	private static SignUpMobileStep1 openStep1() {
		// The shared MainData is set to null before SignIn is built, so no user data from an
		// earlier test carries into the sign-up.
		BodykeyChallengeApp.MainData = null;
		SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		// The new-member link on SignIn is what opens step 1.
		signIn.findViewById(R.id.tv_main_ui_newmembersignup).performClick();
		return AppFlow.next(SignUpMobileStep1.class);
	}

	/** Opens the partner-account screen from SignIn, signs in there and hands its result back to SignIn. */
	private static void partnerSignIn(SignIn signIn, String phone, String password) {
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
		// The phone is entered on SignIn first because the partner button checks it with the
		// server before opening SignUpBodykey.
		signIn.findViewById(R.id.btn_main_ui_signinwithbodykey).performClick();
		SignUpBodykey partner = AppFlow.next(SignUpBodykey.class);
		((EditText) partner.findViewById(R.id.et_main_ui_signupbodykey_mobile_number)).setText(phone);
		((EditText) partner.findViewById(R.id.et_main_ui_signupbodykey_password)).setText(password);
		partner.findViewById(R.id.btn_main_ui_signupbodykey_signin).performClick();
		// The partner screen finishes after its sign-in, leaving its result for SignIn.
		assertTrue(partner.isFinishing());
		// receiveResult passes the partner screen's result code and intent to SignIn; idle then
		// lets SignIn's sign-in finish before the caller checks.
		shadowOf(signIn).receiveResult(partner.getIntent(), shadowOf(partner).getResultCode(), shadowOf(partner).getResultIntent());
		AppFlow.idle();
	}

	/**
	 * Empty strings are typed as they are, so callers use them to leave a field blank.
	 */
	private static void fillStep1(SignUpMobileStep1 step1, String phone, String password, String name, String email, String country, boolean agree) {
		((EditText) step1.findViewById(R.id.et_main_ui_signup_with_mobile_number_mobile_number)).setText(phone);
		((EditText) step1.findViewById(R.id.et_main_ui_signup_with_mobile_number_password)).setText(password);
		((EditText) step1.findViewById(R.id.et_main_ui_signup_with_mobile_number_nickname)).setText(name);
		((EditText) step1.findViewById(R.id.etEmail)).setText(email);
		// The country is chosen by its display name from Country.getName; if no entry matches, the
		// spinner keeps its current selection.
		Spinner countries = step1.findViewById(R.id.sp_main_ui_signup_with_mobile_number_country);
		for (int i = 0; i < countries.getCount(); i++) {
			if (Country.getName(step1, country).equals(countries.getItemAtPosition(i))) {
				countries.setSelection(i);
			}
		}
		((CheckBox) step1.findViewById(R.id.cb_main_ui_signup_with_mobile_number_agree_terms)).setChecked(agree);
		// Next is clicked whatever was entered, so callers check afterwards whether a new screen
		// started or a notice showed.
		step1.findViewById(R.id.btn_main_ui_signup_mobile_step1_next).performClick();
		AppFlow.idle();
	}

	/**
	 * The id must name a TextView on the activity, or the cast or the null view makes the call
	 * throw.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
