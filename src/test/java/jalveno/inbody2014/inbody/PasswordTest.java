/*
 * Drives SignIn, ForgotPassword, SignUpBodykey and PopupChangePasswordDialog in Robolectric, then
 * reads the stub server's accounts and outbox to check what recovery stored and sent. A recovery
 * submit puts a mail carrying the temporary password in the account's outbox and sets IsTempPWD to
 * "1". A sign-in with that password opens the change popup, and a matching pair there sets
 * IsTempPWD back to "0". The helpers submit and type fill a screen's fields, tap its button and
 * idle; lastMail and lastMailTo read the newest outbox entry.
 */
package jalveno.inbody2014.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import jalveno.inbody2014.inbody.popup.PopupChangePasswordDialog;
import jalveno.inbody2014.inbody.ui.forgotpassword.ForgotPassword;
import jalveno.inbody2014.inbody.ui.signin.SignIn;
import jalveno.inbody2014.inbody.ui.signup.bodykey.SignUpBodykey;
import jalveno.testing.AppFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.Accounts;
import stubs.server.Json;
import stubs.server.Store;

/**
 * Password recovery by e-mail or phone (job 6), and the temporary password it sends, which the
 * next sign-in replaces through the change-password popup (job 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PasswordTest {

	@Before
	public void setUp() {
		AppFlow.setUp();
	}

	/** E-mail recovery sends a temporary password; signing in with it asks for a new one, which then signs in. */
	@Test
	public void recoveredPasswordIsReplacedAtTheNextSignIn() {
		String phone = AppFlow.newAccount();
		JsonObject account = Accounts.byPhone(phone);
		// SignIn is built directly; ForgotPassword then opens from its link as the next started
		// activity.
		SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		signIn.findViewById(R.id.tv_main_ui_forgotpassword).performClick();
		ForgotPassword forgot = AppFlow.next(ForgotPassword.class);
		submit(forgot, Json.str(account, "Email"));

		Dialog sent = ShadowDialog.getLatestDialog();
		assertEquals(Json.str(account, "Email"), ((TextView) sent.findViewById(R.id.tv_base_popup_context_email)).getText().toString());
		// lastMail takes the Pwd of the newest outbox mail, which is the temporary password just
		// sent.
		String temporary = lastMail(account);
		assertEquals("1", Json.str(account, "IsTempPWD"));

		type(signIn, phone, temporary);
		// The latest dialog is cast directly, so the test fails with a ClassCastException if
		// sign-in showed any other dialog.
		PopupChangePasswordDialog change = (PopupChangePasswordDialog) ShadowDialog.getLatestDialog();
		((EditText) change.findViewById(R.id.etNewPassword)).setText("fresh123");
		((EditText) change.findViewById(R.id.etConfirmPassword)).setText("fresh12");
		change.findViewById(R.id.btnOk).performClick();
		// The confirm field differs from the new one by its last character, so OK shows the
		// not-match notice.
		assertEquals(signIn.getString(R.string.bodykeychallengeapp_challenge_ui_change_password_warn_not_match),
				((TextView) change.findViewById(R.id.tvRetypePasswordNotice)).getText().toString());
		((EditText) change.findViewById(R.id.etConfirmPassword)).setText("fresh123");
		change.findViewById(R.id.btnOk).performClick();
		AppFlow.idle();
		assertEquals("0", Json.str(account, "IsTempPWD"));
		// After the change no new screen is started.
		assertNull(AppFlow.nextStarted());

		// AppFlow.signIn with the new password checks that it is now the account's password.
		AppFlow.signIn(phone, "fresh123");
	}

	/** A space typed after the new password is not kept, so the password signs in as typed at sign-in. */
	@Test
	public void aSpaceAfterTheNewPasswordIsNotKept() {
		String phone = AppFlow.newAccount();
		JsonObject account = Accounts.byPhone(phone);
		SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		signIn.findViewById(R.id.tv_main_ui_forgotpassword).performClick();
		submit(AppFlow.next(ForgotPassword.class), Json.str(account, "Email"));

		type(signIn, phone, lastMail(account));
		PopupChangePasswordDialog change = (PopupChangePasswordDialog) ShadowDialog.getLatestDialog();
		((EditText) change.findViewById(R.id.etNewPassword)).setText("fresh123 ");
		((EditText) change.findViewById(R.id.etConfirmPassword)).setText("fresh123");
		// The new field ends with a space and the confirm field does not; the pair is still
		// accepted, and the later sign-in without the space shows the space was not saved.
		change.findViewById(R.id.btnOk).performClick();
		AppFlow.idle();
		assertEquals("0", Json.str(account, "IsTempPWD"));

		AppFlow.signIn(phone, "fresh123");
	}

	/** An e-mail no account holds is named under the field. */
	@Test
	public void unknownEmailIsRefused() {
		// ForgotPassword is opened directly in e-mail mode, without going through SignIn.
		ForgotPassword forgot = AppFlow.open(ForgotPassword.class,
				new android.content.Intent().putExtra(ForgotPassword.INTENT_PARAM_VIEWTYPE, ForgotPassword.INTENT_PARAM_VIEWTYPE_EMAIL));
		submit(forgot, "nobody@mail.example");
		TextView notice = forgot.findViewById(R.id.tv_main_ui_forgotpassword_password_notice);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals(forgot.getString(R.string.error_code_msgcode2), notice.getText().toString());
	}

	/** From the partner-account screen, recovery by phone sends the temporary password to the account of that phone. */
	@Test
	public void recoveryByPhoneFromThePartnerScreen() {
		String phone = AppFlow.newAccount();
		SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
		// The partner-account button opens SignUpBodykey, whose own forgot-password link leads to
		// ForgotPassword.
		signIn.findViewById(R.id.btn_main_ui_signinwithbodykey).performClick();
		SignUpBodykey partner = AppFlow.next(SignUpBodykey.class);
		partner.findViewById(R.id.tv_main_ui_signupbodykey_forgotpassword).performClick();
		ForgotPassword forgot = AppFlow.next(ForgotPassword.class);
		submit(forgot, phone);

		assertEquals(phone, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_base_popup_context_email)).getText().toString());
		// The recovery mail's To is the phone itself, not an e-mail address.
		assertEquals(phone, lastMailTo(Accounts.byPhone(phone)));
	}

	private static void submit(ForgotPassword forgot, String to) {
		((EditText) forgot.findViewById(R.id.et_main_ui_forgotpassword_userinfo)).setText(to);
		forgot.findViewById(R.id.btn_main_ui_forgotpassword_submit).performClick();
		AppFlow.idle();
	}

	private static void type(SignIn signIn, String phone, String password) {
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_password)).setText(password);
		signIn.findViewById(R.id.btn_main_ui_signin).performClick();
		AppFlow.idle();
	}

	/**
	 * Fails the test if the outbox is empty; otherwise the newest mail is the last one in the
	 * list.
	 */
	private static String lastMail(JsonObject account) {
		List<JsonObject> outbox = Store.get().list("outbox", Json.str(account, "UID"));
		assertTrue(outbox.size() > 0);
		return Json.str(outbox.get(outbox.size() - 1), "Pwd");
	}

	/**
	 * Unlike lastMail this has no empty check, so an empty outbox makes get(-1) throw.
	 */
	private static String lastMailTo(JsonObject account) {
		List<JsonObject> outbox = Store.get().list("outbox", Json.str(account, "UID"));
		return Json.str(outbox.get(outbox.size() - 1), "To");
	}
}
