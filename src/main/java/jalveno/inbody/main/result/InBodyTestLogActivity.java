/*
 * Shows the user's measurement history. onCreate wires the header and the list, then getInBodyData
 * posts the uid and handles the reply on the main looper. A JSON array reply becomes InBodyData
 * rows with converted weights, which are handed to a new InBodyDataAdapter; an empty array instead
 * shows a popup that closes the screen. Tapping a row opens another activity with that row's
 * datetime. Items exists only after a non-empty reply, so row clicks depend on that reply having
 * arrived.
 */
package jalveno.inbody.main.result;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.utils.ClsLog;
import jalveno.bodykey.R;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InBodyTestLogActivity extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Set in onCreate and used as the Context for weight conversion and toasts inside callbacks.
	 */
	Activity mActivity;
	
	/**
	 * Null until a non-empty reply arrives; the adapter holds the same reference, so deletions
	 * made there shrink it too.
	 */
	ArrayList<InBodyData> Items;
	InBodyDataAdapter Adapter;
	ListView listView;
	String m_strUID = "";
	private TextView tvNodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);

		// This entry animation pairs with the exit animation played in finish().
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		setContentView(R.layout.inbody_test_log_activity);
		TextView header_title = (TextView)findViewById(R.id.tv_common_ui_header_title);
		header_title.setText(R.string.inbody_test_log);
		ImageView btn_back = (ImageView)findViewById(R.id.btn_common_ui_header_back);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActivity = this;
        m_strUID = NemoPreferManager.getMyUID(getBaseContext());
        
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
		tvNodata = (TextView) findViewById(R.id.tvNodata);
		// While no adapter is set, or once deletions empty the list, tvNodata is shown in place of
		// the list.
		listView.setEmptyView(tvNodata);

        // Asynchronous; it returns before any data arrives.
        getInBodyData();

		// Tracking failures are logged and ignored so they cannot stop the screen from opening.
		try {
			ClsLog.sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (Exception ex) {
			Log.d("","Exception");
		}
	}

	/**
	 * Builds a fresh adapter over the current Items list on each call and attaches it.
	 */
	private void setListItem() {
		Adapter = new InBodyDataAdapter(this, R.layout.settings_management_inbody_item, Items);
		listView.setAdapter(Adapter);
	}

	/**
	 * Opens the loading dialog, sends only the uid, and closes the dialog in the handler before
	 * branching on success.
	 */
	public void getInBodyData () {

		CommonFc.loadingDialogOpen(InBodyTestLogActivity.this);
		JSONObject pdata = new JSONObject();
		try {
			pdata.putOpt("uid", m_strUID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode code = (InbodyResponseCode) msg.obj;
				if (code.isSuccess()) {
					StringBuilder result = (StringBuilder) code.getData();
					try {
						CommonFc.log("==================================================");
						CommonFc.log(result.toString());
						CommonFc.log("==================================================");
						// The reply must be a JSON array; anything else throws, and the list stays
						// without an adapter.
						JSONArray jobj = new JSONArray(result.toString());
						getInBodyData(jobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					String errorMsg = code.getErrorMsg();
					Log.d("json", String.valueOf(errorMsg));
					Toast.makeText(InBodyTestLogActivity.this.mActivity, (String) InBodyTestLogActivity.this.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};
		InbodyMainUrl.GetJsonToInBodyDataManage(handler, pdata);
	}

	/**
	 * Overload for the parsed reply; an empty array shows a popup whose button finishes the
	 * activity, and it returns before Items is created.
	 */
	private void getInBodyData(JSONArray jobj) {
		if (jobj != null) {
			try {
				if (jobj.length() <= 0) {
					CustomPopupDialog cpd = new CustomPopupDialog(InBodyTestLogActivity.this);
					cpd.setMessage(getString(R.string.nodata));
					cpd.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InBodyTestLogActivity.this.finish();
						}
					});
					cpd.show();
					return;
				}

				Items = new ArrayList<InBodyData>();
				// Each element must carry Datetime, WT and EQUIP; getString throws on a missing
				// key, and the catch below then skips setListItem, so no rows are shown at all.
				for (int i = 0 ; i < jobj.length() ; i++) {
					JSONObject jobjInner = jobj.getJSONObject(i);
					String Datetime = jobjInner.getString("Datetime");
					String WT = jobjInner.getString("WT");
					String EQUIP = jobjInner.getString("EQUIP");

					// The weight is converted once here, and the adapter then displays it as
					// given.
					Items.add(new InBodyData(Datetime,CommonFc.ConvertWeight(mActivity,WT),EQUIP));
				}
				setListItem();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Overridden so that exits through finish(), including the header back button and the no-data
	 * popup, play the end animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes Items directly, which matches the adapter because both use the same
		// list.
		String strDatetimes = Items.get(position).strDatetime;

		Intent intent = new Intent();
		// The target is named by a class-name string; the extras pass the raw stored datetime and
		// a From marker.
		intent.setComponent(new ComponentName(getPackageName(), "jalveno.inbody.main.InBodyActivity"));
		intent.putExtra("Datetimes", strDatetimes);
		intent.putExtra("From", "SettingsManagementInBodyActivity");
		startActivity(intent);
	}
}
