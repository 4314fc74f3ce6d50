/*
 * Walks one new user from SignIn through its links, the sign-in, the tutorial and the dashboard,
 * and hands every screen, dialog and page it reaches to check. check saves a picture with
 * Screens.picture and adds each of Screens.faults to the shared faults list, prefixed with the
 * screen's name. This way one run reports every screen before the single assert at the end fails.
 * Each screen opened is taken from the next started intent, built with AppFlow.open and finished
 * again.
 */
package jalveno.inbody2014.inbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.signin.SignIn;
import jalveno.testing.AppFlow;
import jalveno.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens near the start on a phone of 360 x 740 dp, followed by touch from the sign-in as a
 * new user goes: each shown control measures more than 0 px, lies on the screen (or in the list or
 * page that scrolls it into sight), shows a word or a shape where it takes a touch, and takes the
 * touch given at its middle. A picture of each screen is written to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreensTest {

	/**
	 * Gathers faults from all screens of the run; the test's last assert fails if any were added.
	 */
	private final List<String> faults = new ArrayList<>();

	@Test
	public void screensNearTheStartFitAPhone() throws Exception {
		String phone = AppFlow.newAccount();
		SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		AppFlow.idleFor(200);
		check(signIn);
		// Each sign-in link opens a screen that is checked and finished at once, which returns to
		// SignIn for the next link.
		for (int link : new int[] {R.id.tv_main_ui_newmembersignup, R.id.tv_main_ui_forgotpassword, R.id.btn_main_ui_signinwithbodykey}) {
			Screens.tap(signIn.findViewById(link));
			check(openNext()).finish();
		}

		((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_password)).setText(AppFlow.PASSWORD);
		Screens.tap(signIn.findViewById(R.id.btn_main_ui_signin));
		AppFlow.signedInFromSignIn();
		// the new user's tutorial, page by page, to the dashboard; steps 2 and 5 have two pages
		Screens.tap(check(openNext()).findViewById(R.id.btnNextStep));
		// Steps 2 to 6 follow the first tutorial screen. Steps 2 and 5 show a second page through
		// btnGoStep2, checked under the class name plus -2, and leave by tv_next2. Step 6 ends
		// with btnStart, and the rest with tv_next1.
		for (int step = 2; step <= 6; step++) {
			Activity tutorial = check(openNext());
			if (step == 2 || step == 5) {
				Screens.tap(tutorial.findViewById(R.id.btnGoStep2));
				check(tutorial.getClass().getSimpleName() + "-2", tutorial.getWindow().getDecorView());
			}
			Screens.tap(tutorial.findViewById(step == 6 ? R.id.btnStart : step == 2 || step == 5 ? R.id.tv_next2 : R.id.tv_next1));
		}
		MainDashActivity main = (MainDashActivity) check(openNext());

		// the dashboard's header, its quick connect, the home page's tiles and the menu's links
		for (int button : new int[] {R.id.rlNotice, R.id.IvMainConnect, R.id.ly_main_ui_steps, R.id.ly_main_ui_kcal, R.id.ly_main_ui_hour}) {
			Screens.tap(main.findViewById(button));
			follow(main);
		}
		// The menu dialog is opened anew for each link and checked each time before its link is
		// tapped.
		for (int link : MENU) {
			Screens.tap(main.findViewById(R.id.btn_common_ui_header_menu));
			Dialog menu = ShadowDialog.getLatestDialog();
			check("MainMenu", menu.getWindow().getDecorView());
			Screens.tap(menu.findViewById(link));
			follow(main);
		}
		assertEquals("faults on a phone's screen:\n" + String.join("\n", faults), 0, faults.size());
	}

	/** The side menu's links: each opens a screen, or a page of the dashboard. */
	private static final int[] MENU = {R.id.btn_common_ui_mainmenu_notification, R.id.ll_main_ui_mainmenu_mykey,
			R.id.ivLevel, R.id.ly_main_ui_mainmenu_rank, R.id.ly_main_ui_mainmenu_steps, R.id.ly_main_ui_mainmenu_kcal,
			R.id.ly_main_ui_mainmenu_hour, R.id.ly_main_ui_mainmenu_inbody, R.id.btn_main_ui_mainmenu_challenges,
			R.id.btn_main_ui_mainmenu_history, R.id.btn_main_ui_mainmenu_setting, R.id.btnKeyCalendar,
			R.id.btn_main_ui_mainmenu_progress_report, R.id.btn_main_ui_mainmenu_bodykey_assessment,
			R.id.btn_main_ui_mainmenu_inbody_test_log, R.id.layoutHighlights, R.id.btnGoalLog};

	/** Checks what a touch on the dashboard or its menu opened: a screen or a dialog (closed again), or the dashboard's new page. */
	private void follow(MainDashActivity main) throws ClassNotFoundException {
		// There are three outcomes. With no new intent, a dialog still showing is checked and
		// dismissed. With no intent and no showing dialog, the dashboard changed in place and is
		// checked. Otherwise the new screen is opened, checked, finished and idled.
		Intent next = AppFlow.nextStarted();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (next == null && dialog != null && dialog.isShowing()) {
			check(dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
			dialog.dismiss();
		} else if (next == null) {
			check(main);
		} else {
			check(open(next)).finish();
			AppFlow.idle();
		}
	}

	/**
	 * Fails with "no screen opened" when the last tap started nothing.
	 */
	private Activity openNext() throws ClassNotFoundException {
		Intent next = AppFlow.nextStarted();
		assertNotNull("no screen opened", next);
		return open(next);
	}

	private static Activity open(Intent next) throws ClassNotFoundException {
		// The class is loaded from the intent's component name; asSubclass throws if it is not an
		// Activity.
		Activity screen = AppFlow.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		AppFlow.idleFor(300);
		return screen;
	}

	/**
	 * Returns the screen so a call can be chained, as in check(openNext()).finish().
	 */
	private Activity check(Activity screen) {
		check(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
		return screen;
	}

	private void check(String name, View root) {
		Screens.picture(root, name);
		for (String fault : Screens.faults(root)) {
			faults.add(name + ": " + fault);
		}
	}
}
