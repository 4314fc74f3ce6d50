package jalveno.base.offline;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

import jalveno.base.common.NemoPreferManager;
import jalveno.base.database.OfflineInBodyDB;
import jalveno.base.interfaces.OfflineInBodyVO;
import jalveno.base.network.InbodyMainUrl;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.testing.AppFlow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Body-composition results kept while offline go up when a screen of the app is left, one at a time, oldest first. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OfflineUploadTest {

	@Test
	public void leavingAScreenUploadsQueuedResultsAndKeepsTheRejectedOne() throws Exception {
		MainDashActivity main = AppFlow.signedIn();
		Context context = main;
		String uid = NemoPreferManager.getMyUID(context);
		OfflineInBodyDB inbody = new OfflineInBodyDB(context);
		inbody.addAnInBodyDataByOffline(new OfflineInBodyVO("20240510080000", InbodyMainUrl.UrlSetJsonToManualInputH20(),
				result(uid, "20240510080000", "70.5").toString()));
		inbody.addAnInBodyDataByOffline(new OfflineInBodyVO("20240511080000", InbodyMainUrl.UrlSetJsonToManualInputH20(),
				result(uid, "20240511080000", "69.8").toString()));
		// No weight: the server refuses it, so it stays queued (and is tried again next time).
		inbody.addAnInBodyDataByOffline(new OfflineInBodyVO("20240512080000", InbodyMainUrl.UrlSetJsonToManualInputH20(),
				result(uid, "20240512080000", "0").toString()));
		// The user leaves the dashboard.
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		AppFlow.idle();

		List<OfflineInBodyVO> leftInBody = inbody.getInBodyDataList();
		assertEquals(1, leftInBody.size());
		assertEquals("20240512080000", leftInBody.get(0).getDate());
	}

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
