/*
 * A thread that sends queued offline InBody records from OfflineInBodyDB to the server, one record
 * at a time. run loads the list and posts its first record. The response handler runs on the main
 * looper; on a Result of "1" it deletes that record by its date, reloads the list and posts the
 * next one, so records drain in order until the list is empty or an upload fails.
 */
package jalveno.base.offline;

import jalveno.base.database.OfflineInBodyDB;
import jalveno.base.interfaces.OfflineInBodyVO;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineInBodyUploader extends Thread {
	private Context context;
	private OfflineInBodyDB inbodyDB;
	
	public OfflineInBodyUploader(Context context) {
		this.context = context;
		this.inbodyDB = new OfflineInBodyDB(context);
	}
	
	@Override
	public void run() {
		Log.d("OfflineInBodyUploader", "============================RUN============================");
		ArrayList<OfflineInBodyVO> list = getInBodyVOs();
		uploadToServer(list);
	}
	
	private ArrayList<OfflineInBodyVO> getInBodyVOs() {
		return inbodyDB.getInBodyDataList();
	}
	
	private void uploadToServer(ArrayList<OfflineInBodyVO> list) {
		if(list == null) return;
		if(list.size() <= 0) return;
		
		// The InBody update flag is raised before the request, whenever the list has at least one
		// record.
		OfflineInbodyPrefer.setInBodyDataUpdate_true(context);
		OfflineInBodyVO vo = list.get(0);
		String url = vo.getUrl();
		String date = vo.getDate();
		JSONObject requestParams = vo.getDataByJSONObject();
		
		// A record that lacks its URL, date or JSON body is not sent and not deleted, so the chain
		// stops there.
		if(url != null && date != null && requestParams != null) {
			uploadToServer(url, date, requestParams);
		}
	}
	
	private void uploadToServer(final String url, final String date, JSONObject params) {
		InbodyMainUrl.OfflineInBodyUploader(url, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				InbodyResponseCode res = (InbodyResponseCode)msg.obj;
				
				// A failed response or an unparseable body ends the chain quietly, and the
				// remaining records stay in the database.
				if (res.isSuccess()) {
					StringBuilder sb = (StringBuilder) res.getData();
					JSONObject jObj;
					try {
						jObj = new JSONObject(sb.toString());
						uploadToServerSuccess(jObj, date);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, params);
	}
	
	private void uploadToServerSuccess(JSONObject jObj, String date) {
		try {
			if (jObj != null && "1".equals(jObj.get("Result").toString())) {
				Log.d("OfflineInBodyUploader", "upload 성공");
				inbodyDB.deleteOfflineInBodyData(date);
				ArrayList<OfflineInBodyVO> list = inbodyDB.getInBodyDataList();
				// The next record is requested before the home dashboard flag and the change
				// marker are set.
				uploadToServer(list);

				OfflineHomePrefer.setHomeDashboardUpdate_true(context);
				BodykeyChallengeApp.MainData.setNeedChange(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
