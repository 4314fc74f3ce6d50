/*
 * Robolectric tests that fill the offline InBody and sports queues, stop the signed-in dashboard
 * so the app uploads the queued rows, and then check what is still queued and what the server
 * reports. Each test signs in with AppFlow.signedIn and writes rows straight into OfflineInBodyDB
 * or OfflineSportsDB. It then calls callActivityOnStop and AppFlow.idle, in that order, so the
 * upload work finishes before any assertion runs. The result and activity helpers build the JSON
 * bodies the queues store, and daySum asks the server for a day's totals to show an upload really
 * arrived.
 */
package jalveno.base.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.database.OfflineInBodyDB;
import jalveno.base.database.OfflineSportsDB;
import jalveno.base.interfaces.OfflineInBodyVO;
import jalveno.base.interfaces.OfflineSportsVO;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.testing.AppFlow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Body-composition results and band activity kept while offline go up when a screen of the app is left, one at a time,
 * oldest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OfflineUploadTest {

	@Test
	public void leavingAScreenUploadsQueuedResultsAndKeepsTheRejectedOne() throws Exception {
		// The returned dashboard activity also serves as the Context for the preferences and both
		// offline databases.
		MainDashActivity main = AppFlow.signedIn();
		Context context = main;
		String uid = NemoPreferManager.getMyUID(context);
		OfflineInBodyDB inbody = new OfflineInBodyDB(context);
		// The result's Datetimes is also the queue key, so the row still queued can be recognised
		// later by getDate.
		inbody.addAnInBodyDataByOffline(new OfflineInBodyVO("20240510080000", InbodyMainUrl.UrlSetJsonToManualInputH20(),
				result(uid, "20240510080000", "70.5").toString()));
		inbody.addAnInBodyDataByOffline(new OfflineInBodyVO("20240511080000", InbodyMainUrl.UrlSetJsonToManualInputH20(),
				result(uid, "20240511080000", "69.8").toString()));
		// No weight: the server refuses it, so it stays queued (and is tried again next time).
		inbody.addAnInBodyDataByOffline(new OfflineInBodyVO("20240512080000", InbodyMainUrl.UrlSetJsonToManualInputH20(),
				result(uid, "20240512080000", "0").toString()));
		// The user leaves the dashboard.
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		// Without idling, the upload work posted by onStop would not have run yet, and all three
		// rows would still be queued.
		AppFlow.idle();

		List<OfflineInBodyVO> leftInBody = inbody.getInBodyDataList();
		// The two rows with a real weight are removed once accepted, so only the row with weight
		// "0" (key 20240512080000) remains.
		assertEquals(1, leftInBody.size());
		assertEquals("20240512080000", leftInBody.get(0).getDate());
	}

	@Test
	public void leavingAScreenUploadsQueuedActivityAndTheDayThenCountsIt() throws Exception {
		MainDashActivity main = AppFlow.signedIn();
		String uid = NemoPreferManager.getMyUID(main);
		OfflineSportsDB sports = new OfflineSportsDB(main);
		// As the band sync keeps a day's total when its upload fails.
		sports.addAnSportsDataByOffline(activity(System.currentTimeMillis(), uid, "2024", "05", "10", 4200));

		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		AppFlow.idle();

		// An empty queue shows the row was sent and removed, and the server's day sum for
		// 2024-05-10 must then report the walk as "4200".
		assertTrue(sports.getSportsDataList().isEmpty());
		assertEquals("4200", daySum(uid, "2024", "05", "10").getString("Walk"));
	}

	@Test
	public void aRefusedActivityStaysQueuedAndHoldsBackTheLaterOnes() throws Exception {
		MainDashActivity main = AppFlow.signedIn();
		String uid = NemoPreferManager.getMyUID(main);
		OfflineSportsDB sports = new OfflineSportsDB(main);
		long now = System.currentTimeMillis();
		// Kept with no signed-in UID: the server knows no such account and refuses it.
		sports.addAnSportsDataByOffline(activity(now, "", "2024", "05", "11", 3000));
		sports.addAnSportsDataByOffline(activity(now + 1, uid, "2024", "05", "12", 5100));

		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		AppFlow.idle();

		// Both rows remain: the refusal of the first stops the run, so the second is never sent
		// and the day sum for 2024-05-12 stays "0".
		assertEquals(2, sports.getSportsDataList().size());
		assertEquals("0", daySum(uid, "2024", "05", "12").getString("Walk"));
	}

	/** A failed Act_SendRawData as the app keeps it: its time as key, the upload's URL, the one-row array it sent. */
	private static OfflineSportsVO activity(long key, String uid, String year, String month, String day, int walk) throws Exception {
		// Only the date fields, Walk and UID vary between calls; every other field is fixed, and
		// every value is written as a string.
		JSONObject row = new JSONObject().put("Year", year).put("Month", month).put("Day", day).put("Time", "23")
				.put("Minute", "-1").put("Walk", String.valueOf(walk)).put("Run", "0").put("WalkTime", "40").put("RunTime", "0")
				.put("WalkKcal", "150").put("RunKcal", "0").put("WalkDistance", "3100").put("RunDistance", "0")
				.put("UID", uid).put("SerialNumber", "Empty Serial");
		// The stored body is the text of a one-element JSON array, sent to the Act_SendRawData
		// URL.
		return new OfflineSportsVO(String.valueOf(key), InbodyMainUrl.Act_SendRawData(), new JSONArray().put(row).toString());
	}

	private static JSONObject daySum(String uid, String year, String month, String day) throws Exception {
		JSONObject ask = new JSONObject().put("uid", uid).put("year", year).put("month", month).put("day", day);
		// The success check makes a failed lookup fail here rather than later, when getString
		// finds no key.
		InbodyResponseCode reply = AppFlow.request(h -> InbodyMainUrl.Act_GetReportDaySum(h, ask));
		assertTrue(reply.isSuccess());
		return new JSONObject(reply.getData().toString());
	}

	/**
	 * Only UID, weight and Datetimes vary; height, PBF, SMM and Type are fixed for every result.
	 */
	private static JSONObject result(String uid, String datetimes, String weight) throws Exception {
		JSONObject result = new JSONObject();
		result.put("UID", uid);
		result.put("InutHT", "175");
		result.put("InutWT", weight);
		result.put("InutPBF", "21.5");
		result.put("InutSMM", "31.2");
		result.put("Type", "BAND");
		result.put("Datetimes", datetimes);
		return result;
	}
}
