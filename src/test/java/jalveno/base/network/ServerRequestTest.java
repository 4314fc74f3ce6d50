/*
 * Checks the reply objects that two request families hand back through a Handler: ClsMainUrl with
 * ClsResponseCode, and InbodyMainUrl with InbodyResponseCode. Each case runs for both families, so
 * their behaviour is seen to agree. AppFlow.request waits for a single reply. The offline test
 * instead posts with its own Handler and idles the main looper to collect both messages. Error
 * messages are matched as exact exception text, so changing a URL constant changes the expected
 * strings.
 */
package jalveno.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.testing.AppFlow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.Accounts;

/**
 * The reply the request classes hand to the caller's Handler: the body on a 200, the connection's
 * exception text on an HTTP error status, a ConnectException when nothing listens, and while the
 * device has no connection a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ServerRequestTest {

	/**
	 * A UID the server has no account for, so it answers with an error status.
	 */
	private static final String NO_UID = "no-such-uid";

	@Test
	public void a200HandsTheServersBodyAsData() {
		// Registers an account and returns its phone number; the UID is then read from the
		// server's record.
		String phone = AppFlow.newAccount();
		String uid = Accounts.byPhone(phone).get("UID").getAsString();

		ClsResponseCode cls = AppFlow.request(h -> ClsMainUrl.CheckBodykeyUser(h, phone));
		assertTrue(cls.isSuccess());
		assertNull(cls.getErrorMsg());
		// The data is the whole body as sent, wrapper included, compared as one exact string.
		assertEquals("{\"IsSuccess\":true,\"Data\":{\"UID\":\"" + uid + "\",\"TelHp\":\"" + phone + "\"},\"ErrorMsg\":\"\"}",
				cls.getData().toString());

		InbodyResponseCode inbody = AppFlow.request(h -> InbodyMainUrl.FoodGetJsonInputFoodData(h, uid, "2024", "05", "10"));
		assertTrue(inbody.isSuccess());
		assertNull(inbody.getErrorMsg());
		// A known UID with no food input gives an empty array body.
		assertEquals("[]", inbody.getData().toString());
	}

	/** The server refuses an unknown UID with 404: getInputStream throws, so the body is lost and the exception text is the message. */
	@Test
	public void anHttpErrorStatusIsAFailureWithTheConnectionsExceptionText() throws Exception {
		// No account is created, so the request reaches the server with a UID it does not know.
		AppFlow.setUp();
		JSONObject unknown = new JSONObject().put("UID", NO_UID);

		ClsResponseCode cls = AppFlow.request(h -> ClsMainUrl.GetAllChallengeState(h, unknown));
		assertFalse(cls.isSuccess());
		assertNull(cls.getData());
		// The message is the exception's string form: class name, colon and space, then the
		// request URL built from the URL constant.
		assertEquals("java.io.FileNotFoundException: " + ClsMainUrl.URL_PARENT + "/Challenge/ChallengeService/GetAllChallengeState",
				cls.getErrorMsg());

		InbodyResponseCode inbody = AppFlow.request(h -> InbodyMainUrl.FoodGetJsonInputFoodData(h, NO_UID, "2024", "05", "10"));
		assertFalse(inbody.isSuccess());
		assertNull(inbody.getData());
		assertEquals("java.io.FileNotFoundException: " + InbodyMainUrl.URL_API_BASE + "/food/Food_Interface_Service/Food_GetJsonInputFoodData",
				inbody.getErrorMsg());
	}

	/** A POST's thread checks the connection first and, with none, is not sent and hands back a failure. */
	@Test
	public void withNoConnectionAPostIsNotSentAndGetsAFailure() {
		AppFlow.setUp();
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow reports a disconnected Wi-Fi network as the active one, which the request's
		// connection check takes as no connection.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		List<Object> replies = new ArrayList<>();
		// Records each msg.obj as it arrives, since two replies of different types come back.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(msg.obj);
			}
		};

		ClsMainUrl.CheckBodykeyUser(handler, AppFlow.newPhone());
		InbodyMainUrl.FoodGetJsonInputFoodData(handler, NO_UID, "2024", "05", "10");
		// Running the main looper delivers both posted replies before they are counted.
		AppFlow.idle();

		assertEquals(2, replies.size());
		for (Object reply : replies)
			assertFalse(reply instanceof ClsResponseCode ? ((ClsResponseCode) reply).isSuccess() : ((InbodyResponseCode) reply).isSuccess());
	}

	/** The offline upload posts to the URL it is given: the probe passes, then connecting to the URL fails and that is the reply. */
	@Test
	public void aPostToAPortWithNothingListeningIsAFailureWithTheConnectException() throws Exception {
		AppFlow.setUp();
		int port;
		// Port 0 lets the system pick a free port. Closing the socket at the end of the try leaves
		// nothing listening there.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// A local URL on that now-closed port, so connecting to it is refused.
		String url = "http://127.0.0.1:" + port + "/bca/External_Interface_Service/SetJsonToManualInputH20";

		InbodyResponseCode reply = AppFlow.request(h -> InbodyMainUrl.OfflineInBodyUploader(url, h, new JSONObject()));
		assertFalse(reply.isSuccess());
		assertNull(reply.getData());
		// Only the start of the message is checked, and the full message is passed to the
		// assertion so it shows if this fails.
		assertTrue(reply.getErrorMsg(), reply.getErrorMsg().startsWith("java.net.ConnectException"));
	}
}
