/*
 * Exercises the profile screens reached from Setting against the stub server, each test signing in
 * a fresh account and opening the profile through SettingFlow. Saves are checked wherever the
 * screen writes: the stub server's account record read through SettingFlow.account, the in-memory
 * user info in BodykeyChallengeApp.MainData, and the stored preferences. Rejected input is checked
 * three ways: by the message shown, by the screen staying open and by the server record staying as
 * it was. The mobile number test reads the sent verification code from the stub store's outbox,
 * and the partner number tests make their numbers differ between runs.
 */
package jalveno.inbody2014.inbody.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.setting.profile.Abo;
import jalveno.inbody2014.inbody.ui.setting.profile.AboNew;
import jalveno.inbody2014.inbody.ui.setting.profile.MasterCode;
import jalveno.inbody2014.inbody.ui.setting.profile.Password;
import jalveno.inbody2014.inbody.ui.setting.profile.Phone;
import jalveno.inbody2014.inbody.ui.setting.profile.Profile;
import jalveno.testing.AppFlow;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Accounts;
import stubs.server.Store;

/** The profile screens, reached from Setting: profile, password, master code, mobile number, partner number. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void editProfileIsSavedOnTheServer() {
		Profile profile = SettingFlow.openProfile("SG");
		SettingFlow.type(profile, R.id.etDisplayName, "Renamed User");
		SettingFlow.type(profile, R.id.etMyPromise, "Walk every day");
		SettingFlow.type(profile, R.id.etHeight, "182");
		profile.findViewById(R.id.tvGenderFemale).performClick();
		// The save button is found by its label rather than by an id, and clickText also lets the
		// save request finish before the checks run.
		SettingFlow.clickText(profile, R.string.profile_label_save);

		assertTrue(profile.isFinishing());
		JsonObject account = SettingFlow.account();
		assertEquals("Renamed User", account.get("NickName").getAsString());
		assertEquals("Walk every day", account.get("Promise").getAsString());
		assertEquals("182", account.get("Height").getAsString());
		// The female choice is stored on the server as "F".
		assertEquals("F", account.get("Gender").getAsString());
		// The new name also reaches the in-memory user info, not only the server.
		assertEquals("Renamed User", BodykeyChallengeApp.MainData.getUserInfo().getNickName());
	}

	@Test
	public void heightWithADecimalCommaIsSaved() {
		Profile profile = SettingFlow.openProfile("SG");
		// A comma as the decimal separator is accepted and stored with a point: "175,5" becomes
		// "175.5".
		SettingFlow.type(profile, R.id.etHeight, "175,5");
		SettingFlow.clickText(profile, R.string.profile_label_save);

		assertTrue(profile.isFinishing());
		assertEquals("175.5", SettingFlow.account().get("Height").getAsString());
	}

	@Test
	public void profileRulesStopTheSave() {
		Profile profile = SettingFlow.openProfile("SG");
		String name = SettingFlow.account().get("NickName").getAsString();

		// A one-character name is refused before the height is looked at; the next step fixes the
		// name so that the height rule is reached.
		SettingFlow.type(profile, R.id.etDisplayName, "X");
		SettingFlow.clickText(profile, R.string.profile_label_save);
		assertEquals(profile.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_name_over), SettingFlow.alertMessage());

		SettingFlow.type(profile, R.id.etDisplayName, "Good Name");
		SettingFlow.type(profile, R.id.etHeight, "250");
		SettingFlow.clickText(profile, R.string.profile_label_save);
		assertEquals(profile.getString(R.string.text_height_validation), SettingFlow.alertMessage());

		assertFalse(profile.isFinishing());
		// Neither refusal wrote to the server, so the name is still the one read at the start.
		assertEquals(name, SettingFlow.account().get("NickName").getAsString());
	}

	@Test
	public void changePassword() {
		Profile profile = SettingFlow.openProfile("SG");
		SettingFlow.clickText(profile, R.string.bodykeychallengeapp_challenge_ui_setting_profile_password);
		Password password = AppFlow.next(Password.class);

		// A wrong current password is only caught by the server, which answers with the msgcode1
		// error shown in a popup.
		SettingFlow.type(password, R.id.etBeforePassword, "wrong1");
		SettingFlow.type(password, R.id.etAfterPassword, "newpass1");
		SettingFlow.type(password, R.id.etAfterPassword2, "newpass1");
		password.findViewById(R.id.btnSave).performClick();
		AppFlow.idle();
		assertEquals(password.getString(R.string.error_code_msgcode1), SettingFlow.confirmPopup());
		assertEquals(AppFlow.PASSWORD, SettingFlow.account().get("Pwd").getAsString());

		SettingFlow.type(password, R.id.etBeforePassword, AppFlow.PASSWORD);
		// The new password field still holds newpass1, so only the confirmation differs; the
		// mismatch is shown in the notice under the field rather than in a popup.
		SettingFlow.type(password, R.id.etAfterPassword2, "newpass2");
		password.findViewById(R.id.btnSave).performClick();
		AppFlow.idle();
		assertEquals(View.VISIBLE, password.findViewById(R.id.tvAfterPasswordNotice).getVisibility());

		// Matching but three-character passwords are refused by the minimum length rule, and the
		// server password stays unchanged.
		SettingFlow.type(password, R.id.etAfterPassword, "abc");
		SettingFlow.type(password, R.id.etAfterPassword2, "abc");
		password.findViewById(R.id.btnSave).performClick();
		AppFlow.idle();
		assertEquals(password.getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_min),
				((TextView) password.findViewById(R.id.tvAfterPasswordNotice)).getText().toString());
		assertEquals(AppFlow.PASSWORD, SettingFlow.account().get("Pwd").getAsString());

		SettingFlow.type(password, R.id.etAfterPassword, "newpass1");
		SettingFlow.type(password, R.id.etAfterPassword2, "newpass1");
		password.findViewById(R.id.btnSave).performClick();
		AppFlow.idle();
		assertTrue(password.isFinishing());
		assertEquals("newpass1", SettingFlow.account().get("Pwd").getAsString());
		// The new password is kept both on the server and in the stored preferences.
		assertEquals("newpass1", NemoPreferManager.getMyPass(password));
	}

	@Test
	public void changeMasterCode() {
		Profile profile = SettingFlow.openProfile("SG");
		SettingFlow.clickText(profile, R.string.bodykey_sea_master_code);
		MasterCode masterCode = AppFlow.next(MasterCode.class);

		SettingFlow.type(masterCode, R.id.etMasterCode, "NOPE");
		masterCode.findViewById(R.id.btnMasterOk).performClick();
		AppFlow.idle();
		TextView notice = masterCode.findViewById(R.id.tvMasterCodeNotice);
		assertEquals(View.VISIBLE, notice.getVisibility());
		// An unknown code is refused, and the server's message appears in the notice under the
		// field.
		assertEquals("This code is invalid.", notice.getText().toString());

		SettingFlow.type(masterCode, R.id.etMasterCode, "MC1001");
		masterCode.findViewById(R.id.btnMasterOk).performClick();
		AppFlow.idle();
		// A known code is saved to the server and to the in-memory user info; the test does not
		// require the screen to close.
		assertEquals("MC1001", SettingFlow.account().get("MasterCode").getAsString());
		assertEquals("MC1001", BodykeyChallengeApp.MainData.getUserInfo().getMasterCode());
	}

	@Test
	public void changeMobileNumberWithTheSmsCode() {
		// The phone number of another account created here, so entering it as the new mobile
		// number runs into the registered-number check.
		String taken = AppFlow.newAccount();
		Profile profile = SettingFlow.openProfile("SG");
		String uid = NemoPreferManager.getMyUID(profile);
		profile.findViewById(R.id.tv_challenge_ui_setting_profile_phone).performClick();
		Phone phone = AppFlow.next(Phone.class);

		SettingFlow.type(phone, R.id.etMasterCode, taken);
		phone.findViewById(R.id.btnMasterOk).performClick();
		AppFlow.idle();
		assertEquals("This mobile number is already registered.", SettingFlow.confirmPopup());

		SettingFlow.type(phone, R.id.etMasterCode, "01055550000");
		phone.findViewById(R.id.btnMasterOk).performClick();
		AppFlow.idle();
		assertEquals(phone.getString(R.string.bodykeychallengeapp_challenge_ui_setting_profile_change_mobile_number_msg_send_ok), SettingFlow.confirmPopup());
		assertEquals(View.VISIBLE, phone.findViewById(R.id.ly_auth_code).getVisibility());

		// The stub server keeps sent messages per UID; the last one holds the code for this
		// request.
		List<JsonObject> outbox = Store.get().list("outbox", uid);
		String code = outbox.get(outbox.size() - 1).get("AuthNum").getAsString();
		// Whichever of 111111 and 222222 differs from the real code is typed, so this attempt
		// always fails: for a real code of 111111 the test types 222222.
		SettingFlow.type(phone, R.id.etAuthCode, code.equals("111111") ? "222222" : "111111");
		phone.findViewById(R.id.btnConfirm).performClick();
		AppFlow.idle();
		assertEquals("The verification code is incorrect.", SettingFlow.confirmPopup());

		SettingFlow.type(phone, R.id.etAuthCode, code);
		phone.findViewById(R.id.btnConfirm).performClick();
		AppFlow.idle();
		assertEquals(phone.getString(R.string.bodykeychallengeapp_challenge_ui_setting_profile_change_mobile_number_msg_save_ok), SettingFlow.confirmPopup());
		assertTrue(phone.isFinishing());
		// The number is saved on the account found by UID and in the stored preferences.
		assertEquals("01055550000", Accounts.byUid(uid).get("TelHp").getAsString());
		assertEquals("01055550000", NemoPreferManager.getMyTelhp(phone));
	}

	@Test
	public void partnerMemberNumber() {
		// The nanoTime remainder is 0 to 99999, so the number is "7000" followed by up to five
		// digits, for example "700012345", and it differs between runs.
		String number = "7000" + System.nanoTime() % 100000;
		Profile profile = SettingFlow.openProfile("SG");
		profile.findViewById(R.id.ll_challenge_ui_setting_setting_profile_abo_no).performClick();
		AppFlow.idle();
		Abo abo = AppFlow.next(Abo.class);

		// An empty number is refused on the screen itself, with the notice set before any request.
		abo.findViewById(R.id.btnABOOk).performClick();
		assertEquals(abo.getString(R.string.profile_abo_no_empty), ((TextView) abo.findViewById(R.id.tvABONoNotice)).getText().toString());

		SettingFlow.type(abo, R.id.etABONo, number);
		abo.findViewById(R.id.btnABOOk).performClick();
		AppFlow.idle();
		assertTrue(abo.isFinishing());
		assertEquals(number, SettingFlow.account().get("ABONo").getAsString());
		assertEquals(number, BodykeyChallengeApp.MainData.getUserInfo().getABONo());
	}

	@Test
	public void partnerNumberOfAnOpenedCountryAndATakenNumber() throws Exception {
		// A separate prefix keeps these numbers apart from the ones partnerMemberNumber uses.
		String number = "8000" + System.nanoTime() % 100000;
		String other = AppFlow.newAccount("SG");
		JSONObject link = new JSONObject().put("UID", Accounts.byPhone(other).get("UID").getAsString()).put("ADANo", number).put("Country", "SG");
		// Another account links the number first, so it is already taken when the Malaysian
		// account tries it.
		AppFlow.request(handler -> ClsMainUrl.CheckABONo(handler, link));

		// a country where partner numbers are opened gets AboNew, with the country
		Profile profile = SettingFlow.openProfile("MY");
		profile.findViewById(R.id.ll_challenge_ui_setting_setting_profile_abo_no).performClick();
		AppFlow.idle();
		Intent started = AppFlow.nextStarted();
		// From a profile in MY, the row starts AboNew rather than Abo and passes the country as an
		// extra.
		assertEquals(AboNew.class.getName(), started.getComponent().getClassName());
		assertEquals("MY", started.getStringExtra("select_country"));
		AboNew aboNew = AppFlow.open(AboNew.class, started);
		SettingFlow.type(aboNew, R.id.etABONo, number);
		aboNew.findViewById(R.id.btnABOOk).performClick();
		AppFlow.idle();
		assertFalse(aboNew.isFinishing());
		assertEquals("This member number is already registered.", ((TextView) aboNew.findViewById(R.id.tvABONoNotice)).getText().toString());
		// The taken number is refused with the notice, and the account's ABONo stays empty.
		assertEquals("", SettingFlow.account().get("ABONo").getAsString());
	}
}
