package jalveno.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.testing.AppFlow;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Accounts;
import stubs.server.Json;
import stubs.server.StubServer;

/**
 * Test helper of the challenge screens: members (accounts with a master code) and the challenge
 * data the dashboard's challenge hub hands to the screens it opens.
 */
public final class ChallengeFlow {

	/** A master code the stand-in server's data lists. */
	static final String MASTER_CODE = "MC1001";

	private ChallengeFlow() {
	}

	/** A new member (an account with a master code) signed in through the SignIn screen; returns its UID. */
	static String signedInMember(String nickName) {
		return signedIn(nickName, MASTER_CODE, "7001");
	}

	/** A new account with the given master code and ABO number ("" for none) signed in through SignIn; returns its UID. */
	static String signedIn(String nickName, String masterCode, String aboNo) {
		return NemoPreferManager.getMyUID(AppFlow.signedIn("SG", "NickName", nickName, "MasterCode", masterCode, "ABONo", aboNo));
	}

	/** Another user: a new account through the app's sign-up request; returns its UID. */
	static String account(String nickName) {
		return Json.str(Accounts.byPhone(AppFlow.newAccount("SG", "NickName", nickName, "MasterCode", MASTER_CODE, "ABONo", "7002")), "UID");
	}

	/** The app acts as this UID from now on. */
	public static String actAs(String uid) {
		NemoPreferManager.setMyUID(RuntimeEnvironment.getApplication(), uid);
		return uid;
	}

	/** Sends one of ClsMainUrl's requests as the current user and returns the reply's Data. */
	public static String send(java.util.function.BiConsumer<android.os.Handler, JSONObject> method, Object... keyValues) {
		JSONObject body = new JSONObject();
		try {
			body.put("UID", NemoPreferManager.getMyUID(RuntimeEnvironment.getApplication()));
			for (int i = 0; i < keyValues.length; i += 2) {
				body.put((String) keyValues[i], keyValues[i + 1]);
			}
			JSONObject reply = new JSONObject(AppFlow.request(h -> method.accept(h, body)).getData().toString());
			assertTrue("refused: " + reply, reply.getBoolean("IsSuccess"));
			return reply.getString("Data");
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Sends one of the requests ClsMainUrl makes through InbodyServerRequest (SetPrivacy, GetMissionList, ...) and returns the reply's body. */
	static String sendInbody(java.util.function.BiConsumer<android.os.Handler, JSONObject> method, Object... keyValues) {
		JSONObject body = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				body.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
		return AppFlow.<jalveno.base.network.InbodyResponseCode>request(h -> method.accept(h, body)).getData().toString();
	}

	/** The challenge of a type as the hub fetches it for the current user (GetChallengeInfo {UID, ChallengeType}). */
	static ChallengeInfoVO info(String type) {
		return new Gson().fromJson(send(ClsMainUrl::GetChallengeInfo, "ChallengeType", type), ChallengeInfoVO.class);
	}

	/** The intent the hub starts a challenge screen with. */
	static Intent hub(Class<? extends Activity> screen, String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("DATA", info(type));
		intent.putExtra("CHALLENGE_TYPE", type);
		return intent;
	}

	/** With no connection to the server, the user takes these steps on the screen, then leaves it while their request fails. */
	static void leaveOffline(ActivityController<? extends Activity> screen, Runnable steps) {
		AppFlow.idle();
		StubServer.stop();
		try {
			steps.run();
			screen.get().onBackPressed();
			screen.pause().stop().destroy();
			AppFlow.idle();
		} finally {
			StubServer.ensureStarted();
		}
	}

	/** Clicks a view of the latest dialog shown, then lets the app work. */
	static void clickInDialog(int id) {
		clickInDialog(ShadowDialog.getLatestDialog(), id);
	}

	/** The latest dialog of a type shown. */
	static <T extends Dialog> T dialog(Class<T> type) {
		T found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog)) {
				found = type.cast(dialog);
			}
		}
		assertNotNull("no " + type.getSimpleName() + " shown", found);
		return found;
	}

	static void clickInDialog(Dialog dialog, int id) {
		assertNotNull("no dialog shown", dialog);
		View view = dialog.findViewById(id);
		assertNotNull("no such view in the dialog", view);
		view.performClick();
		AppFlow.idle();
	}

	/** Clicks the view of the activity that shows this text (a view the layout gives no id). */
	static void clickText(Activity activity, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals("views showing " + text, 1, found.size());
		found.get(0).performClick();
		AppFlow.idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		AppFlow.idle();
	}
}
