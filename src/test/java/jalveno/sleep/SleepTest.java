/*
 * Checks the sleep screens end to end against the server the tests start. A night is uploaded
 * through the app's own sleep request, then the dashboard tile opens SleepActivity, whose day and
 * week figures, detail list and guide are read from their views. Every test begins with
 * openSleep(), so each works on a new account holding just that one night. After each click the
 * tests call AppFlow.idle() before asserting, because the screens load on request threads that
 * answer through the main looper. The delete tests check both the list on screen and the records
 * the server keeps under "sleepEvents" for the user.
 */
package jalveno.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.sleep.main.SleepActivity;
import jalveno.sleep.ui.sleepdescription.SleepDescriptionActivity;
import jalveno.sleep.ui.sleepdetail.SleepDetailActivity;
import jalveno.testing.AppFlow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.Store;

/**
 * Sleep by day and week from the dashboard's sleep tile, the day's records with delete, and the
 * sleep guide. The night is uploaded the way the band sync sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTest {

	/**
	 * The signed-in user's UID, read from the app's preferences; it is only set once
	 * AppFlow.signedIn() has logged in, so call it after that.
	 */
	private static String uid() {
		return NemoPreferManager.getMyUID(RuntimeEnvironment.getApplication());
	}

	/** Today 01:00 to 07:00, restless 03:00 to 03:10, sent as the band's DATA. */
	private static void uploadNight() throws Exception {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1; the zero-padded fields give a yyyyMMdd day,
		// e.g. month index 2 gives "03".
		String day = String.format("%04d%02d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		// DATA is the day followed by four times that cut the night into three parts: 01:00 to
		// 03:00, 03:00 to 03:10 (restless) and 03:10 to 07:00.
		JSONObject body = new JSONObject().put("UID", uid()).put("DATA", day + ",0100,0300,0310,0700").put("SerialNumber", "BAND1");
		assertTrue(AppFlow.<InbodyResponseCode>request(h -> InbodyMainUrl.SetSleepDataPost(h, body)).isSuccess());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The night is uploaded after signing in, since it needs the account's UID, and before the
	 * tile is clicked, so the screen's first load already finds it.
	 */
	private static SleepActivity openSleep() throws Exception {
		MainDashActivity main = AppFlow.signedIn();
		uploadNight();
		main.findViewById(R.id.ly_main_ui_hour).performClick();
		return AppFlow.next(SleepActivity.class);
	}

	@Test
	public void nightIsShownByDayAndWeekAndItsRecordsAreDeleted() throws Exception {
		SleepActivity sleep = openSleep();
		View root = sleep.getWindow().getDecorView();
		// Total 360 min minus the 10 restless min gives 350 min, i.e. 5 h 50 min; 350 / 360 is
		// 97.2%, shown as 97%.
		assertEquals("Asleep 5 h 50 min", text(root, R.id.tvDeepTime));
		assertEquals("97%", text(root, R.id.tvDeepRatio));
		assertEquals("Restless 10 min", text(root, R.id.tvShallowTime));
		assertEquals("Total 6 h 0 min", text(root, R.id.tvTotalTime));

		sleep.findViewById(R.id.btnSetWeek).performClick();
		AppFlow.idle();
		// With one night in the week the expected average is that night's 350 min; spread over
		// seven days it would be 50 min, so the figure counts only the nights that have data.
		assertEquals("05 : 50", text(root, R.id.tvAverage));
		assertEquals("97%", text(root, R.id.tvRatio));
		// Back to the day view before opening the detail list.
		sleep.findViewById(R.id.btnSetDayPopup).performClick();
		AppFlow.idle();

		sleep.findViewById(R.id.layoutTotal).performClick();
		SleepDetailActivity detail = AppFlow.next(SleepDetailActivity.class);
		ListView records = detail.findViewById(R.id.listView);
		// Three records, one per part of the night; index 1 is the restless one between the two
		// asleep parts.
		assertEquals(3, records.getAdapter().getCount());
		View restless = records.getAdapter().getView(1, null, records);
		assertEquals("Restless 10 min", text(restless, R.id.tvSleepInfo));
		assertEquals("03:00~03:10", text(restless, R.id.tvTimes));
		restless.findViewById(R.id.btnDeleteData).performClick();
		AppFlow.idle();
		assertEquals(2, records.getAdapter().getCount());
		// The server's list shrank as well, so the delete reached the server and did not only
		// change the adapter.
		assertEquals(2, Store.get().list("sleepEvents", uid()).size());

		// the sleep guide
		detail.finish();
		sleep.findViewById(R.id.layoutDesc).performClick();
		SleepDescriptionActivity guide = AppFlow.next(SleepDescriptionActivity.class);
		// Only checks that the guide shows text longer than 20 characters, not its wording.
		assertTrue(text(guide.getWindow().getDecorView(), R.id.tv_script).length() > 20);
	}

	@Test
	public void deletingARecordTheServerNoLongerHoldsShowsItsMessage() throws Exception {
		SleepActivity sleep = openSleep();
		sleep.findViewById(R.id.layoutTotal).performClick();
		SleepDetailActivity detail = AppFlow.next(SleepDetailActivity.class);
		ListView records = detail.findViewById(R.id.listView);
		// The server forgets every record while the detail list still shows all three, so the
		// delete that follows asks for a record that no longer exists.
		Store.get().list("sleepEvents", uid()).clear();

		records.getAdapter().getView(0, null, records).findViewById(R.id.btnDeleteData).performClick();
		AppFlow.idle();
		// The failed delete leaves the list as it was and shows the server's message in an alert
		// dialog.
		assertEquals(3, records.getAdapter().getCount());
		assertEquals("no such record", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theWeekPopupGoesBackWeekAfterWeek() throws Exception {
		SleepActivity sleep = openSleep();
		sleep.findViewById(R.id.btnSetWeek).performClick();
		AppFlow.idle();
		View prev = sleep.findViewById(R.id.btnPrevPopup);
		prev.performClick();
		AppFlow.idle();
		// After going back one week the arrow must be clickable again, which is what lets the user
		// keep going back.
		assertTrue(prev.isClickable());
	}

	@Test
	public void offlineTheDayArrowsComeBackAfterTheFailedLoad() throws Exception {
		SleepActivity sleep = openSleep();
		sleep.findViewById(R.id.layoutTotal).performClick();
		SleepDetailActivity detail = AppFlow.next(SleepDetailActivity.class);
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network a disconnected Wi-Fi one, so the screens' next loads run with
		// no connection.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

		detail.findViewById(R.id.btn_prev).performClick();
		AppFlow.idle();
		// The arrow must be clickable again after the failed load; the same is then checked on
		// SleepActivity's own arrow.
		assertTrue(detail.findViewById(R.id.btn_prev).isClickable());
		detail.finish();
		sleep.findViewById(R.id.btn_prev).performClick();
		AppFlow.idle();
		assertTrue(sleep.findViewById(R.id.btn_prev).isClickable());
	}
}
