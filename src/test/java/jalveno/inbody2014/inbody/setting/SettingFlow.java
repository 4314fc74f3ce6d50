/*
 * Shared steps for the settings tests: signing an account in, reaching Setting and the profile
 * through the dashboard's side menu, typing into and clicking views, and reading the app's
 * dialogs. The steps that click end with AppFlow.idle, so requests and started screens settle
 * before the caller checks them. The dialog readers each take the latest dialog, so they must be
 * called right after the action that shows it.
 */
package jalveno.inbody2014.inbody.setting;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import jalveno.base.common.NemoPreferManager;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.setting.Setting;
import jalveno.inbody2014.inbody.ui.setting.profile.Profile;
import jalveno.testing.AppFlow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Accounts;

/**
 * Test flow of the profile and settings part: a signed-in account, Setting and its screens, and
 * reading the dialogs the screens show.
 */
public final class SettingFlow {

	private SettingFlow() {
	}

	/** Opens the dashboard's side menu and clicks the item of the id; returns the started intent. */
	public static Intent fromMenu(Activity main, int itemId) {
		main.findViewById(R.id.btn_common_ui_header_menu).performClick();
		// The side menu is a dialog shown by the click; idling first makes it the latest dialog.
		AppFlow.idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertNotNull("no side menu", menu);
		menu.findViewById(itemId).performClick();
		Intent started = AppFlow.nextStarted();
		assertNotNull("the menu item started nothing", started);
		return started;
	}

	/** A new account of the country signed in, and Setting opened from the side menu. */
	public static Setting openSetting(String country) {
		Activity main = AppFlow.signedIn(country);
		return AppFlow.open(Setting.class, fromMenu(main, R.id.btn_main_ui_mainmenu_setting));
	}

	/** Signs a new account in (country as given), opens Setting and from it the profile. */
	public static Profile openProfile(String country) {
		Setting setting = openSetting(country);
		setting.findViewById(R.id.ll_challenge_ui_setting_setting_profile).performClick();
		return AppFlow.next(Profile.class);
	}

	public static JsonObject account() {
		// The account is looked up on the stub server by the UID saved in the app's preferences,
		// so it is the signed-in account; the application context lets this work without an
		// activity.
		return Accounts.byUid(NemoPreferManager.getMyUID(RuntimeEnvironment.getApplication()));
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view of the activity that shows the string. */
	public static void clickText(Activity activity, int stringId) {
		String text = activity.getString(stringId);
		// The search starts at the decor view, so it covers the activity's whole window.
		View found = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, found);
		found.performClick();
		AppFlow.idle();
	}

	/** The clickable view that shows the text itself or in one of its direct children. */
	private static View find(View view, String text) {
		// contentEquals compares the view's CharSequence, which may be styled text, with the plain
		// string.
		boolean shows = view instanceof TextView && text.contentEquals(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				shows |= child instanceof TextView && text.contentEquals(((TextView) child).getText());
				// Children are searched first, so the deepest clickable match wins: a clickable
				// text inside a clickable row is chosen over the row.
				View found = find(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		// A group counts when one of its direct children shows the text, so a clickable row
		// holding a plain label is returned; a match without a click listener gives null, and the
		// search goes on.
		return shows && view.hasOnClickListeners() ? view : null;
	}

	/** The message of the latest CustomPopupDialog, clicking its button. */
	public static String confirmPopup() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no popup", dialog);
		String message = ((TextView) dialog.findViewById(R.id.tv_custom_message)).getText().toString();
		// The message is read before the button is pressed.
		dialog.findViewById(R.id.btnOk).performClick();
		AppFlow.idle();
		return message;
	}

	public static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no alert", alert);
		// The shadow keeps the message set on the dialog; String.valueOf turns a missing message
		// into "null".
		return String.valueOf(shadowOf(alert).getMessage());
	}

	/** The message of the latest alert popup (BaseActivity.openAlertPopup), pressing its confirm button. */
	public static String confirmAlertPopup() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no alert popup", dialog);
		String message = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
		dialog.findViewById(R.id.btn_confirm).performClick();
		AppFlow.idle();
		return message;
	}
}
