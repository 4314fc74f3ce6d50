/*
 * Robolectric tests cover the screens Setting opens: health goals, app settings, privacy and help.
 * Most tests open Setting for a Singapore account through SettingFlow, change values, save with
 * the profile save text and check three places: the stub server's account or settings record, this
 * device's preferences and the shared MainData. The help tests check the intents the links start
 * instead. One test signs in with Chinese as the language and opens Setting from the side menu
 * instead.
 */
package jalveno.inbody2014.inbody.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonFc;
import jalveno.base.common.Country;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsFaqActivity;
import jalveno.inbody2014.inbody.ui.setting.AppSetting;
import jalveno.inbody2014.inbody.ui.setting.Goal;
import jalveno.inbody2014.inbody.ui.setting.PrivacyActivity;
import jalveno.inbody2014.inbody.ui.setting.Setting;
import jalveno.inbody2014.inbody.ui.setting.Updates;
import jalveno.testing.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.Accounts;

/** The jobs Setting leads to: health goals, app settings, privacy and help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static Setting openSetting() {
		// Every test here that uses this opens Setting for a Singapore ("SG") account.
		return SettingFlow.openSetting("SG");
	}

	@Test
	public void healthGoalsAreSavedOnTheServer() {
		Setting setting = openSetting();
		SettingFlow.clickText(setting, R.string.bodykeychallengeapp_challenge_ui_setting_goal_title);
		Goal goal = AppFlow.next(Goal.class);
		// A new account's step goal starts at 10000.
		assertEquals("10000", ((EditText) goal.findViewById(R.id.etWalkGoal)).getText().toString());

		((EditText) goal.findViewById(R.id.etWalkGoal)).setText("12000");
		((Spinner) goal.findViewById(R.id._etTargetWeight)).setSelection(0);
		AppFlow.idle();
		// The exercise and food goals are kept as their digits only, dropping any unit text, to
		// compare with the saved figures.
		String exercise = ((EditText) goal.findViewById(R.id.etExeGoal)).getText().toString().replaceAll("[^0-9]", "");
		String food = ((EditText) goal.findViewById(R.id.etFoodGoal)).getText().toString().replaceAll("[^0-9]", "");
		SettingFlow.clickText(goal, R.string.profile_label_save);

		// Saving closes the goal screen.
		assertTrue(goal.isFinishing());
		JsonObject account = SettingFlow.account();
		assertEquals("12000", account.get("StepsGoal").getAsString());
		assertEquals(exercise, account.get("ExeKcalGoal").getAsString());
		assertEquals(food, account.get("FoodKcalGoal").getAsString());
		assertEquals("-1.0", BodykeySeaPreferManager.getTargetWeight(goal));
		// The step goal is also stored as the band goal on this device.
		assertEquals("12000", NemoPreferManager.getInBodyBandGoal(goal));

		// with kJ chosen in App settings the same goals show once converted and are saved as the same kcal
		SettingFlow.clickText(setting, R.string.bodykeychallengeapp_challenge_ui_setting_appsetting);
		AppSetting appSetting = AppFlow.next(AppSetting.class);
		appSetting.findViewById(R.id.tvCalorieKj).performClick();
		SettingFlow.clickText(appSetting, R.string.profile_label_save);
		SettingFlow.clickText(setting, R.string.bodykeychallengeapp_challenge_ui_setting_goal_title);
		goal = AppFlow.next(Goal.class);
		// The saved kcal goals show multiplied by 4.184 and rounded, with "kJ" after: 500 kcal
		// would show as 2092kJ.
		assertEquals(Math.round(Integer.parseInt(exercise) * 4.184) + "kJ", ((EditText) goal.findViewById(R.id.etExeGoal)).getText().toString());
		assertEquals(Math.round(Integer.parseInt(food) * 4.184) + "kJ", ((EditText) goal.findViewById(R.id.etFoodGoal)).getText().toString());
		SettingFlow.clickText(goal, R.string.profile_label_save);
		// Saving the converted figures unchanged stores the same kcal values, so the change to kJ
		// and back loses nothing.
		assertEquals(exercise, SettingFlow.account().get("ExeKcalGoal").getAsString());
		assertEquals(food, SettingFlow.account().get("FoodKcalGoal").getAsString());
	}

	/** In Chinese the target weights end at +0.0/week; the last one offered saves and closes the screen. */
	@Test
	public void chineseTargetWeightsSaveTheLastOne() {
		Activity main = AppFlow.signedIn("SG", "Language", "cn");
		Setting setting = AppFlow.open(Setting.class, SettingFlow.fromMenu(main, R.id.btn_main_ui_mainmenu_setting));
		SettingFlow.clickText(setting, R.string.bodykeychallengeapp_challenge_ui_setting_goal_title);
		Goal goal = AppFlow.next(Goal.class);
		Spinner weights = goal.findViewById(R.id._etTargetWeight);
		// The last entry the spinner offers is the one chosen.
		weights.setSelection(weights.getCount() - 1);
		AppFlow.idle();
		SettingFlow.clickText(goal, R.string.profile_label_save);

		assertTrue(goal.isFinishing());
		// That last entry is saved as "+0.0".
		assertEquals("+0.0", BodykeySeaPreferManager.getTargetWeight(goal));
	}

	@Test
	public void appSettingsAreSavedOnTheServerAndLocally() {
		Setting setting = openSetting();
		SettingFlow.clickText(setting, R.string.bodykeychallengeapp_challenge_ui_setting_appsetting);
		AppSetting appSetting = AppFlow.next(AppSetting.class);
		// WHO is the BMI standard selected on a new account.
		assertTrue(appSetting.findViewById(R.id.tvBmiWho).isSelected());

		appSetting.findViewById(R.id.tvHeightInch).performClick();
		appSetting.findViewById(R.id.tvWeightLb).performClick();
		appSetting.findViewById(R.id.tvBmiAsian).performClick();
		Spinner food = appSetting.findViewById(R.id.spFood);
		// Food database position 3 is the one whose country code is Australia's, as checked below.
		food.setSelection(3);
		SettingFlow.clickText(appSetting, R.string.profile_label_save);

		// The server keeps units upper case ("INCH", "LB") while this device keeps them lower case
		// ("inch", "lb").
		JsonObject settings = Accounts.settings(NemoPreferManager.getMyUID(appSetting));
		assertEquals("ASIAN", settings.get("BMI_ST").getAsString());
		assertEquals("INCH", settings.get("HeightUnit").getAsString());
		assertEquals("LB", settings.get("WeightUnit").getAsString());
		assertEquals("inch", NemoPreferManager.getUnitHeight(appSetting));
		assertEquals("lb", NemoPreferManager.getUnitWeight(appSetting));
		assertEquals(Country.getCode(appSetting, appSetting.getString(R.string.countryAustralia)), BodykeySeaPreferManager.getFoodDBCountryCode(appSetting));
		// a new food database asks to restart, and closing the popup closes the app's screens
		assertEquals(appSetting.getString(R.string.langsetting_savedone), SettingFlow.confirmPopup());
		// The popup's confirm leaves the app setting screen finishing.
		assertTrue(appSetting.isFinishing());
	}

	@Test
	public void privacyTogglesAreSavedOnTheServer() {
		Setting setting = openSetting();
		setting.findViewById(R.id.ll_challenge_ui_setting_setting_privacy).performClick();
		PrivacyActivity privacy = AppFlow.next(PrivacyActivity.class);

		// The first tap turns privacy on and leaves the public-picture flag false, both on the
		// server and in MainData.
		privacy.findViewById(R.id.iv_toggle).performClick();
		AppFlow.idle();
		JsonObject settings = Accounts.settings(NemoPreferManager.getMyUID(privacy));
		assertTrue(settings.get("IsPrivacy").getAsBoolean());
		assertFalse(settings.get("IsPublicPicture").getAsBoolean());
		assertTrue(BodykeyChallengeApp.MainData.getSettingInfo().getIsPrivacy());

		// The second tap turns privacy off again.
		privacy.findViewById(R.id.iv_toggle).performClick();
		// each toggle sends the whole setting: the first reply comes before the next tap
		AppFlow.idle();
		privacy.findViewById(R.id.iv_toggle_public_picture).performClick();
		AppFlow.idle();
		// The settings object read before the taps is checked again without a new lookup, so these
		// pass only if the server updates that same object.
		assertFalse(settings.get("IsPrivacy").getAsBoolean());
		assertTrue(settings.get("IsPublicPicture").getAsBoolean());
		assertTrue(BodykeyChallengeApp.MainData.getSettingInfo().getIsPublicPicture());
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void taiwanPhoneWithNoLanguageTakesTheTaiwanLanguage() {
		// The device locale is Taiwan's traditional Chinese and the account has no language
		// chosen.
		Setting setting = openSetting();

		setting.findViewById(R.id.ll_challenge_ui_setting_faq).performClick();
		// there is no FAQ in traditional Chinese: the English one, not the simplified Chinese one
		assertEquals("https://help.example/faq?lang=en", AppFlow.nextStarted().getStringExtra("url"));
		// With no language chosen, the app stores the Taiwan language as its own.
		assertEquals(CommonFc.LANG_TW, NemoPreferManager.getLanguage(setting));
	}

	@Test
	public void helpLinks() {
		Setting setting = openSetting();

		setting.findViewById(R.id.ll_challenge_ui_setting_faq).performClick();
		Intent faq = AppFlow.nextStarted();
		// The FAQ link starts SettingsFaqActivity with the English FAQ address as its "url" extra.
		assertEquals(SettingsFaqActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals("https://help.example/faq?lang=en", faq.getStringExtra("url"));

		setting.findViewById(R.id.ll_challenge_ui_setting_ecs).performClick();
		Intent chooser = AppFlow.nextStarted();
		// The contact link starts a chooser wrapping a mailto intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto", mail.getData().getScheme());
		// The address is the one Country gives for Singapore, the account's country.
		assertEquals(Country.getEmailByCode(setting, "SG"), mail.getData().getSchemeSpecificPart());

		SettingFlow.clickText(setting, R.string.bodykeychallengeapp_challenge_ui_setting_updates_title);
		Updates updates = AppFlow.next(Updates.class);
		// this app's version (the manifest's) is the latest the server offers, so no update is offered
		assertEquals("1.0", ((TextView) updates.findViewById(R.id.tvCurrentVersion)).getText().toString());
		assertEquals("1.0", ((TextView) updates.findViewById(R.id.tvLastVersion)).getText().toString());
		// With both versions equal, the update button stays hidden.
		assertEquals(View.GONE, updates.findViewById(R.id.btnUpdate).getVisibility());
	}
}
