package jalveno.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.inbody2014.inbody.ui.maindash.AppUpdateActivity;
import jalveno.inbody2014.inbody.ui.signin.SignIn;
import jalveno.testing.AppFlow;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper of the challenge screens: members (accounts with a master code) and the challenge
 * data the dashboard's challenge hub hands to the screens it opens.
 */
final class ChallengeFlow {

	/** A master code the stand-in server's data lists. */
	static final String MASTER_CODE = "MC1001";
	private static final AtomicInteger PHONES = new AtomicInteger();

	private ChallengeFlow() {
	}

	/**
	 * A new member (an account with a master code) signed in through the SignIn screen, up to the
	 * start of AppUpdateActivity; returns its UID.
	 */
	static String signedInMember(String nickName) {
		return signedIn(nickName, MASTER_CODE, "7001");
	}

	/** A new account with the given master code and ABO number ("" for none) signed in through SignIn; returns its UID. */
	static String signedIn(String nickName, String masterCode, String aboNo) {
		String phone = "0108" + String.format("%07d", PHONES.incrementAndGet());
		String uid = account(phone, nickName, masterCode, aboNo);
		ActivityController<SignIn> controller = Robolectric.buildActivity(SignIn.class).setup();
		AppFlow.idle();
		SignIn signIn = controller.get();
		((EditText) signIn.findViewById(jalveno.inbody2014.inbody.R.id.et_main_ui_signin_mobile_number)).setText(phone);
		((EditText) signIn.findViewById(jalveno.inbody2014.inbody.R.id.et_main_ui_signin_password)).setText(AppFlow.PASSWORD);
		click(signIn, jalveno.inbody2014.inbody.R.id.btn_main_ui_signin);
		Intent next = AppFlow.nextStarted();
		assertNotNull("sign-in went nowhere", next);
		assertEquals(AppUpdateActivity.class.getName(), next.getComponent().getClassName());
		controller.pause().stop().destroy();
		AppFlow.idle();
		assertEquals(uid, NemoPreferManager.getMyUID(RuntimeEnvironment.getApplication()));
		return uid;
	}

	/** Another user: a new account through the app's sign-up request; returns its UID. */
	static String account(String nickName) {
		return account("0107" + String.format("%07d", PHONES.incrementAndGet()), nickName, MASTER_CODE, "7002");
	}

	private static String account(String phone, String nickName, String masterCode, String aboNo) {
		AppFlow.setUp();
		ChallengeUserInfoVO user = new ChallengeUserInfoVO();
		user.setTelHp(phone);
		user.setNickName(nickName);
		user.setCountry("SG");
		user.setGender("F");
		user.setBirthDay("1991-02-03");
		user.setHeight("165");
		ClsResponseCode reply = AppFlow.request(handler -> {
			try {
				JSONObject fields = new JSONObject(new Gson().toJson(user));
				fields.put("Pwd", URLEncoder.encode(AppFlow.PASSWORD, "UTF-8"));
				fields.put("MasterCode", masterCode);
				fields.put("ABONo", aboNo);
				ClsMainUrl.Signup(handler, fields);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		try {
			return new JSONObject(reply.getData().toString()).getJSONObject("Data").getJSONObject("UserInfo").getString("UID");
		} catch (Exception e) {
			throw new AssertionError("sign-up refused: " + reply.getData(), e);
		}
	}

	/** The app acts as this UID from now on. */
	static String actAs(String uid) {
		NemoPreferManager.setMyUID(RuntimeEnvironment.getApplication(), uid);
		return uid;
	}

	/** Sends one of ClsMainUrl's requests as the current user and returns the reply's Data. */
	static String send(java.util.function.BiConsumer<android.os.Handler, JSONObject> method, Object... keyValues) {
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
		final Object[] reply = new Object[1];
		JSONObject body = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				body.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
		method.accept(new android.os.Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				reply[0] = ((jalveno.base.network.InbodyResponseCode) msg.obj).getData();
			}
		}, body);
		assertTrue("no reply", AppFlow.waitUntil(() -> reply[0] != null));
		return reply[0].toString();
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
