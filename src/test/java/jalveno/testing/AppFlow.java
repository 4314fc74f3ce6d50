package jalveno.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import java.lang.management.ManagementFactory;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import events.LocalEventBus;

import jalveno.base.bluetooth.UartService;
import jalveno.base.bluetoothdial.basebluetooth.ClsBLEService;
import jalveno.base.bluetoothdial.basebluetooth.ClsBLEServiceInBodyH;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.google_fit.GoogleFitPresenter;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.maindash.AppUpdateActivity;
import jalveno.inbody2014.inbody.ui.maindash.DBdownloadActivity;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.setting.Setting;
import jalveno.inbody2014.inbody.ui.signin.SignIn;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.Accounts;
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
	/** The Application of the test setUp() last prepared. */
	private static Application host;
	/** The first exception an app thread died of, until a check fails with it. */
	private static volatile Throwable crash;

	private AppFlow() {
	}

	/**
	 * Starts the stand-in server (once per JVM), grants the permissions the start asks for, and
	 * plays the host's part where Robolectric does not. Once per test (its new Application): a
	 * last-resort handler for uncaught exceptions (App Center's crash handler, started by the first
	 * screen, chains to it and would otherwise end the JVM), the statics a real process would start
	 * without reset, each of the app's bound services handing its own binder to bindService, and
	 * the content provider that Picasso declares (created by Android when the app starts), and the
	 * external storage root holding the public folders, as on a device (FileProvider's external-path).
	 */
	public static void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		if (app == host) {
			return;
		}
		host = app;
		Throwable earlier = crash;
		crash = null;
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			System.err.print("Exception in thread \"" + thread.getName() + "\" ");
			e.printStackTrace();
			if (crash == null) {
				crash = e;
			}
		});
		if (earlier != null) {
			throw new AssertionError("an app thread of an earlier test died", earlier);
		}
		newProcess();
		StubServer.ensureStarted();
		shadowOf(app).grantPermissions(PERMISSIONS);
		bind(app, UartService.class);
		bind(app, ClsBLEService.class);
		bind(app, ClsBLEServiceInBodyH.class);
		Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
	}

	/** The JVM keeps the app's singletons of the last test; a process would start without them. */
	private static void newProcess() {
		clear(LocalBroadcastManager.class, "mInstance");
		clear(LocalEventBus.class, "self");
		clear(GoogleFitPresenter.class, "instance");
		clear(jalveno.base.common.InterfaceSettings.class, "instance");
		clear(jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings.class, "instance");
		BodykeyChallengeApp.MainData = null;
		com.google.firebase.FirebaseApp.clearInstancesForTest();
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}

	private static void clear(Class<?> type, String field) {
		ReflectionHelpers.setStaticField(type, field, null);
	}

	private static void bind(Application app, Class<? extends Service> type) {
		Intent intent = new Intent(app, type);
		Service service = Robolectric.setupService(type);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
	}

	/** A phone number no account of this JVM has. */
	public static String newPhone() {
		String phone;
		do {
			phone = "0109" + String.format("%07d", PHONES.incrementAndGet());
		} while (Accounts.byPhone(phone) != null);
		return phone;
	}

	/**
	 * A new account of the given country (e.g. "SG"; "VN" opens the country-gated tiles) made
	 * through the app's sign-up request; fields (name, value, ...) are sign-up fields set over the
	 * defaults (e.g. "NickName", "MasterCode"). Returns its phone.
	 */
	public static String newAccount(String country, Object... fields) {
		return signUp(newPhone(), country, fields);
	}

	/** newAccount(country, fields) with a phone from newPhone() (for fields made from the phone). */
	public static String signUp(String phone, String country, Object... fields) {
		setUp();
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
				JSONObject sent = new JSONObject(new Gson().toJson(user));
				sent.put("Pwd", URLEncoder.encode(PASSWORD, "UTF-8"));
				for (int i = 0; i + 1 < fields.length; i += 2) {
					sent.put((String) fields[i], fields[i + 1]);
				}
				ClsMainUrl.Signup(handler, sent);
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

	/** A new account (newAccount(country, fields)) signed in, as signedIn() does. */
	public static MainDashActivity signedIn(String country, Object... fields) {
		return signedInAs(newAccount(country, fields));
	}

	/** The account of the phone (password PASSWORD) signed in, as one who did the tutorial before on this device. */
	public static MainDashActivity signedInAs(String phone) {
		setUp();
		NemoPreferManager.setTutorial(RuntimeEnvironment.getApplication(), "true");
		return signIn(phone, PASSWORD);
	}

	/**
	 * Signs out a user signed in before (SignIn would log them in again), types the phone and
	 * password into SignIn, clicks its login button and follows the start:
	 * AppUpdateActivity, MainDashActivity, and the catalogue download it starts for a result when
	 * the local catalogues are stale. The next started activity after this is the one MainDash
	 * starts then (TutorialStep1 unless the tutorial is done).
	 */
	public static MainDashActivity signIn(String phone, String password) {
		setUp();
		Application app = RuntimeEnvironment.getApplication();
		if (!NemoPreferManager.getMyId(app).isEmpty()) {
			Setting.dataEmptyForLogOut(app);
		}
		SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
		idleFor(200);
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_mobile_number)).setText(phone);
		((EditText) signIn.findViewById(R.id.et_main_ui_signin_password)).setText(password);
		signIn.findViewById(R.id.btn_main_ui_signin).performClick();
		return signedInFromSignIn();
	}

	/**
	 * Follows the start after SignIn's login button was clicked with a good phone and password:
	 * AppUpdateActivity, MainDashActivity, and the catalogue download it starts for a result when
	 * the local catalogues are stale.
	 */
	public static MainDashActivity signedInFromSignIn() {
		idle();
		next(AppUpdateActivity.class);
		MainDashActivity main = next(MainDashActivity.class);
		idleFor(600);
		Intent download = nextStarted();
		if (download != null && DBdownloadActivity.class.getName().equals(download.getComponent().getClassName())) {
			DBdownloadActivity db = open(DBdownloadActivity.class, download);
			assertTrue("catalogue download did not finish", waitUntil(db::isFinishing));
			shadowOf(main).receiveResult(download, Activity.RESULT_CANCELED, null);
			// the download's other job ends with a re-login 100 ms later that stores the login again
			idleFor(200);
		} else if (download != null) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			throw new AssertionError("unexpected start after MainDash: " + download);
		}
		return main;
	}

	/**
	 * Runs the main looper until no app thread (a request, an AsyncTask) is working and nothing
	 * is due on the looper; fails after 20 s, or when an app thread died of an exception.
	 */
	public static void idle() {
		assertTrue("app threads still working after " + TIMEOUT_MS + " ms", waitUntil(() -> !busy()));
	}

	/** Fails with the exception an app thread died of since the last check, if one did. */
	public static void rethrowCrash() {
		Throwable e = crash;
		if (e != null) {
			crash = null;
			throw new AssertionError("an app thread died", e);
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
			rethrowCrash();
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

	/**
	 * Sends one request of the app's and waits for the reply its handler receives (a
	 * ClsResponseCode, or an InbodyResponseCode for InbodyMainUrl's requests).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ClsResponseCode> T request(java.util.function.Consumer<Handler> send) {
		final Object[] reply = new Object[1];
		send.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = msg.obj;
			}
		});
		assertTrue("no reply", waitUntil(() -> reply[0] != null));
		return (T) reply[0];
	}

	/**
	 * True while a thread other than this one is in app code (a frame of the app's packages) and
	 * not asleep: a request waiting for its answer, an AsyncTask at work, a thread waiting for
	 * a preference write or a database call; or is a thread just started (a non-daemon one with no
	 * frame yet beyond Thread's own, e.g. the next request a thread started as it ended). Also true
	 * while the main looper holds a message that is due, or when a thread was started while this
	 * looked (one that ended meanwhile may have started the next). The threads are taken from their
	 * groups, which hold a thread from its start() on (Thread.getAllStackTraces() leaves out one
	 * that has not run yet).
	 */
	private static boolean busy() {
		long started = ManagementFactory.getThreadMXBean().getTotalStartedThreadCount();
		ThreadGroup root = Thread.currentThread().getThreadGroup();
		while (root.getParent() != null) {
			root = root.getParent();
		}
		Thread[] threads = new Thread[64];
		int count;
		while ((count = root.enumerate(threads, true)) == threads.length) {
			threads = new Thread[threads.length * 2];
		}
		for (Thread thread : java.util.Arrays.copyOf(threads, count)) {
			StackTraceElement[] stack = thread.getStackTrace();
			if (thread == Thread.currentThread() || !thread.isAlive()
					|| stack.length > 0 && stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().startsWith("sleep")) {
				continue;
			}
			boolean starting = !thread.isDaemon();
			for (StackTraceElement frame : stack) {
				String name = frame.getClassName();
				if (name.startsWith("jalveno.") || name.startsWith("com.jalvero.") || name.startsWith("com.calretix.")) {
					return true;
				}
				starting &= name.equals("java.lang.Thread");
			}
			if (starting && thread.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return ManagementFactory.getThreadMXBean().getTotalStartedThreadCount() != started
				|| !shadowOf(Looper.getMainLooper()).isIdle();
	}
}
