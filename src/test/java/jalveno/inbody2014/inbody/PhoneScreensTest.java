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

	private final List<String> faults = new ArrayList<>();

	@Test
	public void screensNearTheStartFitAPhone() throws Exception {
		String phone = AppFlow.newAccount();
		SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		AppFlow.idleFor(200);
		check(signIn);
		for (int link : new int[] {R.id.tv_main_ui_newmembersignup, R.id.tv_main_ui_forgotpassword, R.id.btn_main_ui_signinwithbodykey}) {
			Screens.tap(signIn.findViewById(link));
			check(openNext()).finish();
		}

		((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_password)).setText(AppFlow.PASSWORD);
		Screens.tap(signIn.findViewById(R.id.btn_main_ui_signin));
		MainDashActivity main = AppFlow.signedInFromSignIn();
		// the new user's tutorial, page by page, to the dashboard; steps 2 and 5 have two pages
		Screens.tap(check(openNext()).findViewById(R.id.btnNextStep));
		for (int step = 2; step <= 6; step++) {
			Activity tutorial = check(openNext());
			if (step == 2 || step == 5) {
				Screens.tap(tutorial.findViewById(R.id.btnGoStep2));
				check(tutorial.getClass().getSimpleName() + "-2", tutorial.getWindow().getDecorView());
			}
			Screens.tap(tutorial.findViewById(step == 6 ? R.id.btnStart : step == 2 || step == 5 ? R.id.tv_next2 : R.id.tv_next1));
		}
		main = (MainDashActivity) check(openNext());

		for (int link : new int[] {R.id.btn_main_ui_mainmenu_setting, R.id.btn_common_ui_mainmenu_notification}) {
			Screens.tap(main.findViewById(R.id.btn_common_ui_header_menu));
			Dialog menu = ShadowDialog.getLatestDialog();
			check("MainMenu", menu.getWindow().getDecorView());
			Screens.tap(menu.findViewById(link));
			check(openNext()).finish();
		}
		assertEquals("faults on a phone's screen:\n" + String.join("\n", faults), 0, faults.size());
	}

	private Activity openNext() throws ClassNotFoundException {
		Intent next = AppFlow.nextStarted();
		assertNotNull("no screen opened", next);
		Activity screen = AppFlow.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		AppFlow.idleFor(300);
		return screen;
	}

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
