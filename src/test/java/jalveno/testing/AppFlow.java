package jalveno.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import jalveno.base.bluetooth.UartService;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.maindash.AppUpdateActivity;
import jalveno.inbody2014.inbody.ui.maindash.DBdownloadActivity;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.signin.SignIn;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/**
 * Shared test flow: the stand-in server, an account made through the app's sign-up request, and
 * the sign-in through the real SignIn screen up to MainDashActivity. The app's requests run on
 * their own threads and answer through the main looper, which Robolectric holds paused: idle()
 * runs the looper until no app thread is working any more.
 */
public final class AppFlow {

	/** The password of the accounts newAccount() makes. */
	public static final String PASSWORD = "pass1234";

	/** The runtime permissions SignIn asks for, and the one MainDashActivity asks for. */
	public static final String[] PERMISSIONS = {
			"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_CONTACTS",
			"android.permission.RECEIVE_SMS", "android.permission.READ_PHONE_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
			"android.permission.READ_CALL_LOG", "android.permission.ACTIVITY_RECOGNITION"};

	private static final long TIMEOUT_MS = 20000;
	private static final AtomicInteger PHONES = new AtomicInteger();

	private AppFlow() {
	}

	/**
	 * Starts the stand-in server (once per JVM), grants the permissions the start asks for, and
	 * plays the host's part where Robolectric does not: a bindService to the app's UartService
	 * gets the binder of a created UartService, and the content provider that Picasso declares
	 * (created by Android when the app starts) exists.
	 */
	public static void setUp() {
		StubServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(PERMISSIONS);
		UartService uart = Robolectric.setupService(UartService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class), uart.onBind(null));
		Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
	}

	/** A new account of the given country (e.g. "SG"; "VN" opens the country-gated tiles); returns its phone. */
	public static String newAccount(String country) {
		setUp();
		String phone = "0109" + String.format("%07d", PHONES.incrementAndGet());
		ChallengeUserInfoVO user = new ChallengeUserInfoVO();
		user.setTelHp(phone);
		user.setNickName("User " + phone.substring(phone.length() - 4));
		user.setEmail("user" + phone + "@mail.example");
		user.setCountry(country);
		user.setGender("M");
		user.setBirthDay("1990-01-15");
		user.setHeight("175");
		user.setWeight("70");
		ClsResponseCode reply = request(handler -> {
			try {
				JSONObject fields = new JSONObject(new Gson().toJson(user));
				fields.put("Pwd", URLEncoder.encode(PASSWORD, "UTF-8"));
				ClsMainUrl.Signup(handler, fields);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertTrue("sign-up refused: " + reply.getData(), String.valueOf(reply.getData()).contains("\"IsSuccess\":true"));
		return phone;
	}

	/** newAccount("SG"). */
	public static String newAccount() {
		return newAccount("SG");
	}

	/**
	 * A new account (country "SG") signed in, as a user who did the tutorial before on this device:
	 * the dashboard with the food and exercise catalogues downloaded.
	 */
	public static MainDashActivity signedIn() {
		return signedIn("SG");
	}

	public static MainDashActivity signedIn(String country) {
		String phone = newAccount(country);
		NemoPreferManager.setTutorial(RuntimeEnvironment.getApplication(), "true");
		return signIn(phone, PASSWORD);
	}

	/**
	 * Types the phone and password into SignIn, clicks its login button and follows the start:
	 * AppUpdateActivity, MainDashActivity, and the catalogue download it starts for a result when
	 * the local catalogues are stale. The next started activity after this is the one MainDash
	 * starts then (TutorialStep1 unless the tutorial is done).
	 */
	public static MainDashActivity signIn(String phone, String password) {
		setUp();
		SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		idleFor(200);
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_password)).setText(password);
		signIn.findViewById(R.id.btn_main_ui_signin).performClick();
		idle();
		next(AppUpdateActivity.class);
		MainDashActivity main = next(MainDashActivity.class);
		idleFor(600);
		Intent download = nextStarted();
		if (download != null && DBdownloadActivity.class.getName().equals(download.getComponent().getClassName())) {
			DBdownloadActivity db = open(DBdownloadActivity.class, download);
			assertTrue("catalogue download did not finish", waitUntil(db::isFinishing));
			shadowOf(main).receiveResult(download, Activity.RESULT_CANCELED, null);
			idle();
		} else if (download != null) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			throw new AssertionError("unexpected start after MainDash: " + download);
		}
		return main;
	}

	/**
	 * Runs the main looper until no app thread (a request, an AsyncTask) is working and nothing
	 * is due on the looper; fails after 20 s.
	 */
	public static void idle() {
		keepTheJvmOnCrash();
		assertTrue("app threads still working after " + TIMEOUT_MS + " ms", waitUntil(() -> !busy()));
	}

	/**
	 * BaseActivity starts App Center's crash reporting, whose handler ends the process (here the
	 * test JVM) on an uncaught exception in any thread; it is replaced by the JVM's own behaviour,
	 * printing the exception.
	 */
	private static void keepTheJvmOnCrash() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		if (handler != null && handler.getClass().getName().startsWith("com.microsoft.appcenter.")) {
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
				System.err.print("Exception in thread \"" + thread.getName() + "\" ");
				e.printStackTrace();
			});
		}
	}

	/** Advances the main looper's clock by ms (running what falls due), then idle(). */
	public static void idleFor(long ms) {
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		idle();
	}

	/** Idles the main looper until the condition holds; false after 20 s. */
	public static boolean waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (true) {
			main.idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** The next activity the app started (after idle()), or null; it is taken off the list. */
	public static Intent nextStarted() {
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Takes the next started activity, checks its class and creates it (create, start, resume). */
	public static <T extends Activity> T next(Class<T> expected) {
		Intent intent = nextStarted();
		assertNotNull("no activity started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(expected, intent);
	}

	/** Creates, starts and resumes an activity with the intent, then idle(). */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Sends one request of the app's and waits for the reply its handler receives. */
	public static ClsResponseCode request(java.util.function.Consumer<Handler> send) {
		final ClsResponseCode[] reply = new ClsResponseCode[1];
		send.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = (ClsResponseCode) msg.obj;
			}
		});
		assertTrue("no reply", waitUntil(() -> reply[0] != null));
		return reply[0];
	}

	/**
	 * True while a thread other than this one runs app code (a frame of the app's packages) and is
	 * not parked: a request waiting for its answer, or an AsyncTask at work. Also true while the
	 * main looper holds a message that is due.
	 */
	private static boolean busy() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread == Thread.currentThread() || !thread.isAlive()
					|| thread.getState() == Thread.State.WAITING || thread.getState() == Thread.State.TIMED_WAITING) {
				continue;
			}
			for (StackTraceElement frame : thread.getStackTrace()) {
				String name = frame.getClassName();
				if (name.startsWith("jalveno.") || name.startsWith("com.jalvero.") || name.startsWith("com.calretix.")) {
					return true;
				}
			}
		}
		return !shadowOf(Looper.getMainLooper()).isIdle();
	}
}
