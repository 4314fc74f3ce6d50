/*
 * Robolectric tests drive the signed-in main dashboard: the home page's goals, quests and refresh,
 * the challenge-result popups, the daily banner, the notices list and the side menu. Each test
 * starts from AppFlow.setUp and reaches the dashboard through AppFlow's sign-in helpers. Accounts
 * or challenge results are stored on the stub server first whenever the screen must load them at
 * sign-in. Each test then clicks views and checks both the screen and the stub Store's records.
 * The helpers home, popup and text find the home fragment, a showing dialog of one class and a
 * TextView's string.
 */
package jalveno.inbody2014.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import java.util.List;

import events.CommonEvent;
import events.LocalEventBus;

import jalveno.base.common.NemoPreferManager;
import jalveno.exercise.ui.main.SportsMainActivity;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.popup.PopupCongraturationDialog;
import jalveno.inbody2014.inbody.popup.PopupLevelUpDialog;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.maindash.MainDashFragment;
import jalveno.inbody2014.inbody.ui.notification.Notification;
import jalveno.inbody2014.inbody.ui.setting.Setting;
import jalveno.testing.AppFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Accounts;
import stubs.server.Json;
import stubs.server.Store;

/**
 * The home dashboard (job 7), the challenge result popups (8), the promo banner (9), the
 * notifications (12) and the side menu (13).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DashboardTest {

	/**
	 * JUnit runs this before every test method, so each test begins from AppFlow.setUp rather than
	 * from what an earlier test left behind.
	 */
	@Before
	public void setUp() {
		AppFlow.setUp();
	}

	/**
	 * The home page shows the account's goals and quests; tapping a quest marks it done on the
	 * server; a refresh event (a band sync's end) reloads the figures; the steps tile opens the
	 * activity screen.
	 */
	@Test
	public void homePageShowsGoalsAndTogglesAQuest() {
		MainDashActivity main = AppFlow.signedIn();
		View home = home(main).getView();
		// The account is looked up by the UID kept in preferences after sign-in, so the assertions
		// compare the screen against the stub server's record for the signed-in user.
		JsonObject account = Accounts.byUid(NemoPreferManager.getMyUID(main));

		assertEquals(Json.str(account, "StepsGoal"), text(home, R.id.tvGoalSteps));
		assertEquals(Json.str(account, "FoodKcalGoal"), text(home, R.id.tvGoalKcal));
		ListView quests = home.findViewById(R.id.lv_main_ui_maindash_adapter_quest_list);
		// The signed-in account's stub data yields exactly two quest rows.
		assertEquals(2, quests.getAdapter().getCount());

		// performItemClick needs a row view, so a fresh row for position 0 is built from the
		// adapter and passed with position 0 and id 0.
		quests.performItemClick(quests.getAdapter().getView(0, null, quests), 0, 0);
		AppFlow.idle();
		// The first stored quest for this UID is the row tapped above; it reads true only once the
		// click's server call has been handled, which is why idle runs first.
		JsonObject quest = Store.get().list("quests", Json.str(account, "UID")).get(0);
		assertTrue(quest.get("IsAchieved").getAsBoolean());

		// Only the server-side record is changed here, so tvMySteps can show "4321" only if the
		// refresh event below makes the home page reload from the server.
		account.addProperty("Steps", "4321");
		CommonEvent refresh = new CommonEvent();
		// "REFRESH_MAIN" is the event payload that makes the home page reload its figures.
		refresh.setData("REFRESH_MAIN");
		LocalEventBus.getInstance(null).send(refresh);
		AppFlow.idle();
		assertEquals("4321", text(home, R.id.tvMySteps));

		home.findViewById(R.id.ly_main_ui_steps).performClick();
		// Only the started intent's target class is checked; the sports screen itself is not
		// launched.
		assertEquals(SportsMainActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
	}

	/** An unread challenge result pops up after sign-in; its OK marks it read. */
	@Test
	public void challengeResultPopsUpAndIsMarkedRead() {
		// The unread result ("IsRead" "0") is stored before sign-in so it is waiting when the
		// dashboard loads results.
		String phone = AppFlow.newAccount();
		String uid = Json.str(Accounts.byPhone(phone), "UID");
		JsonObject result = Store.get().add("challengeResults", uid,
				Json.obj("ResultID", "7", "ResultType", "GAINKEY", "GainKey", "3", "LevelUp", "", "LinkURL", "", "IsRead", "0"));
		AppFlow.signedInAs(phone);

		Dialog popup = popup(PopupCongraturationDialog.class);
		popup.findViewById(R.id.btnOk).performClick();
		AppFlow.idle();
		// The check reads the object that add returned, so it passes only if marking the result
		// read updates that same stored object.
		assertEquals("1", Json.str(result, "IsRead"));
	}

	/** A level-up result to level 30, the top level, pops up with the level-30 icon. */
	@Test
	public void levelUpToTheTopLevelShowsItsIcon() {
		String phone = AppFlow.newAccount();
		// A LEVELUP result carries the new level in "LevelUp"; here it is "30", with no keys
		// gained.
		Store.get().add("challengeResults", Json.str(Accounts.byPhone(phone), "UID"),
				Json.obj("ResultID", "8", "ResultType", "LEVELUP", "GainKey", "0", "LevelUp", "30", "LinkURL", "", "IsRead", "0"));
		AppFlow.signedInAs(phone);

		ImageView level = popup(PopupLevelUpDialog.class).findViewById(R.id.ivLevel);
		// getCreatedFromResId gives the drawable resource the ImageView was loaded from, so this
		// proves the level-30 icon was chosen rather than a fallback.
		assertEquals(R.drawable.icon_level_30, shadowOf(level.getDrawable()).getCreatedFromResId());
	}

	/** The banner shows once a day; closing it records a notice, which the bell counts. */
	@Test
	public void bannerShowsOnceADayAndItsCloseIsANotice() {
		MainDashActivity main = AppFlow.signedIn();
		// On the first open of the day the banner is visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutBanner).getVisibility());

		main.findViewById(R.id.imgBannerClose).performClick();
		AppFlow.idle();
		assertEquals(View.GONE, main.findViewById(R.id.layoutBanner).getVisibility());
		// The bell's count goes to "1" because closing the banner stored one notice, which the
		// next line confirms on the server.
		assertEquals("1", ((TextView) main.findViewById(R.id.tvNotice)).getText().toString());
		List<JsonObject> notices = Store.get().list("notices", NemoPreferManager.getMyUID(main));
		assertEquals(1, notices.size());

		// Opening the dashboard a second time on the same day must keep the banner hidden.
		MainDashActivity again = AppFlow.open(MainDashActivity.class, new Intent());
		assertEquals(View.GONE, again.findViewById(R.id.layoutBanner).getVisibility());
	}

	/** The bell opens the notices: the filter narrows them, delete removes one, a one-to-one notice returns its mode. */
	@Test
	public void notificationsFilterDeleteAndOpen() {
		MainDashActivity main = AppFlow.signedIn();
		String uid = NemoPreferManager.getMyUID(main);
		// The NoticeID includes the UID so it cannot clash with notices of other accounts; its
		// type "ONE" is what the tapped row returns as MODE below.
		Store.get().add("notices", uid, Json.obj("NoticeID", "n-" + uid + "-1", "NoticeType", "ONE", "Message", "You were challenged", "Link", "", "RegDate", "2024-05-01 10:00:00"));
		// Closing the banner stores a second notice, so the list holds two rows: this one and the
		// "ONE" notice.
		main.findViewById(R.id.imgBannerClose).performClick();
		AppFlow.idle();

		main.findViewById(R.id.rlNotice).performClick();
		Notification list = AppFlow.next(Notification.class);
		ListView rows = list.findViewById(R.id.lv_challenge_ui_notification_list);
		assertEquals(2, rows.getAdapter().getCount());

		((android.widget.Spinner) list.findViewById(R.id.spNotificationType)).setSelection(3);
		AppFlow.idle();
		assertEquals(1, rows.getAdapter().getCount());
		((android.widget.Spinner) list.findViewById(R.id.spNotificationType)).setSelection(0);
		AppFlow.idle();

		View banner = rows.getAdapter().getView(0, null, rows);
		// Deleting row 0 must remove it both from the list and from the server's notices.
		banner.findViewById(R.id.btn_challenge_ui_notification_adapter_delete).performClick();
		AppFlow.idle();
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(1, Store.get().list("notices", uid).size());

		// The remaining row is the "ONE" notice; tapping it finishes the list with RESULT_OK and
		// the notice type as the "MODE" extra.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("ONE", shadowOf(list).getResultIntent().getStringExtra("MODE"));
	}

	/** With kJ chosen and an account without a food goal, the home page opens with the goal as 0. */
	@Test
	public void homePageInKjWithoutAFoodGoal() {
		// After the country, the pairs set FoodKcalGoal to an empty value and CalorieUnit to kJ on
		// the account.
		MainDashActivity main = AppFlow.signedIn("SG", "FoodKcalGoal", "", "CalorieUnit", "kJ");
		// An empty food goal is shown as "0" and does not stop the page from opening.
		assertEquals("0", text(home(main).getView(), R.id.tvGoalKcal));
	}

	/** With pounds chosen, the side menu shows the muscle mass in pounds too. */
	@Test
	public void sideMenuShowsTheMuscleInPounds() {
		MainDashActivity main = AppFlow.signedIn("SG", "WeightUnit", "LB", "SMM", "30");
		main.findViewById(R.id.btn_common_ui_header_menu).performClick();
		// An SMM of 30 kg is 30 × 2.20462 ≈ 66.14 lb, shown to one decimal as "66.1"; the menu is
		// a dialog, so its text is read from the dialog window's decor view.
		assertEquals("66.1", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_main_ui_mainmenu_muscle_data));
	}

	/** At level 30, the top level, the side menu shows the level-30 icon. */
	@Test
	public void sideMenuShowsTheTopLevelsIcon() {
		MainDashActivity main = AppFlow.signedIn("SG", "Level", "30");
		main.findViewById(R.id.btn_common_ui_header_menu).performClick();
		ImageView level = ShadowDialog.getLatestDialog().findViewById(R.id.ivLevel);
		assertEquals(R.drawable.icon_level_30, shadowOf(level.getDrawable()).getCreatedFromResId());
	}

	/** The side menu opens with the user's name, and its links open their screens. */
	@Test
	public void sideMenuShowsTheUserAndOpensItsLinks() {
		MainDashActivity main = AppFlow.signedIn();
		main.findViewById(R.id.btn_common_ui_header_menu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The nickname shown must match the user data loaded at sign-in.
		assertEquals(BodykeyChallengeApp.MainData.getUserInfo().getNickName(), text(menu.getWindow().getDecorView(), R.id.tv_main_ui_mainmenu_name));

		menu.findViewById(R.id.btn_common_ui_mainmenu_notification).performClick();
		AppFlow.next(Notification.class);
		// The menu is opened again before each link, and each link is found on the latest dialog.
		main.findViewById(R.id.btn_common_ui_header_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_main_ui_mainmenu_setting).performClick();
		AppFlow.next(Setting.class);
		main.findViewById(R.id.btn_common_ui_header_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_main_ui_mainmenu_challenges).performClick();
		AppFlow.idle();
		// Unlike the other links, Challenges starts no screen; it turns the dashboard's pager to
		// page 1.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vpager_main_ui_maindash)).getCurrentItem());
	}

	/**
	 * This returns the first MainDashFragment among the activity's fragments and fails the test
	 * with an AssertionError if there is none.
	 */
	static MainDashFragment home(MainDashActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainDashFragment) {
				return (MainDashFragment) f;
			}
		}
		throw new AssertionError("no home page");
	}

	/**
	 * Only dialogs of the given class that are still showing count, so a popup already closed
	 * cannot satisfy a test; the first match is returned.
	 */
	private static Dialog popup(Class<? extends Dialog> type) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				return d;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/**
	 * The id must name a TextView in root's tree; otherwise the cast fails or findViewById returns
	 * null and the call throws.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
