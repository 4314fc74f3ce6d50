/*
 * Backs a list view with rows that show a reformatted datetime, a weight with its unit and an
 * equipment label, and lets each row's delete button remove that entry through a network request.
 * The click listener stores the tapped position and calls deleteInBodyData, which posts the uid
 * and datetime and handles the reply on the main looper. deleteInBodyDataSuccess then removes the
 * row, sets the update flags and refreshes the view. The constructor keeps the caller's list
 * reference, so a removal also shrinks the list the caller holds.
 */
package jalveno.inbody.main.result;

import jalveno.base.common.CommonFc;
import jalveno.base.common.DateFomat;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.offline.OfflineInbodyPrefer;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InBodyDataAdapter extends BaseAdapter {
	Context context;
	ArrayList<InBodyData> arSrc;
	LayoutInflater Inflater;
	private int layout;
	/**
	 * Parses the stored datetime with the pattern from a string resource; newFormat re-renders it
	 * with the user's date setting in the US locale.
	 */
	private SimpleDateFormat originFormat;
	private SimpleDateFormat newFormat;

	/**
	 * Scratch value that each getView call overwrites while converting a datetime.
	 */
	private Date originDatetimes;
	public boolean bIsStateInBody = false;
	/**
	 * Row index of the pending delete; it is set on click and recomputed from the captured item
	 * when the reply arrives.
	 */
	private int m_nPosition = 0;
	private String m_strUID = "";

	public InBodyDataAdapter(Context context, int layout, ArrayList<InBodyData> arSrc) {
		this.context = context;
		this.Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arSrc = arSrc;
		this.layout = layout;
        originFormat = new SimpleDateFormat(context.getString(R.string.origin_format_datetimes));
		newFormat = new SimpleDateFormat(DateFomat.getSettingsNewFormatDatetimes(context), Locale.US);
		m_strUID = NemoPreferManager.getMyUID(context);
	}

	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's datetime string rather than the row object, so callers of getItem
		// receive a String.
		return arSrc.get(position).strDatetime;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Child views are looked up and the click listener attached only when a row is inflated; a
		// recycled row gets its ViewHolder back from the tag.
		if (convertView == null) {
			convertView = Inflater.inflate(layout, parent, false);

			holder = new ViewHolder();

			holder.btnDeleteInBody = (ImageButton) convertView.findViewById(R.id.btnDeleteInBody);
			holder.btnDeleteInBody.setOnClickListener(onClick);
			holder.tvDatetimes = (TextView) convertView.findViewById(R.id.tvDatetimes);
			holder.tvWeight = (TextView) convertView.findViewById(R.id.tvWeight);
			holder.tvEquip = (TextView) convertView.findViewById(R.id.tvEquip);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position tag is refreshed on every bind because a recycled button may have served
		// another row; onClick reads it back.
		holder.btnDeleteInBody.setTag(position);

		String strDatetimes = arSrc.get(position).strDatetime;

        // If parsing fails, the raw stored string is shown unchanged, because strDatetimes is only
        // replaced after both steps succeed.
        try {
            originDatetimes = originFormat.parse(strDatetimes);
            strDatetimes = newFormat.format(originDatetimes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.tvDatetimes.setText(strDatetimes);

		// The resource text carries a #WT# placeholder that is replaced by the stored weight
		// before the unit from preferences is appended; with a template of just "#WT#", a weight
		// of "70.5" and a unit of "kg", the result is "70.5kg".
		String strWeight = context.getString(R.string.settingsWeight);
		strWeight = strWeight.replace("#WT#", arSrc.get(position).strWeight);
		strWeight = strWeight + NemoPreferManager.getUnitWeight(context);

		holder.tvWeight.setText(strWeight);

		// Codes are matched after upper-casing, so "watch" also becomes InBodyWATCH; ETC shows an
		// empty label, and any other code is prefixed, so "570" becomes "InBody 570". A null or
		// empty code skips setText entirely.
		String strEquip = arSrc.get(position).strEquip;
		if (strEquip != null && strEquip.isEmpty() == false) {
			strEquip = strEquip.toUpperCase();
			if ("WATCH".equals(strEquip)) {
				strEquip = "InBodyWATCH";
				holder.tvEquip.setText(strEquip);
			} else if ("BAND".equals(strEquip)) {
				strEquip = "InBodyBAND";
				holder.tvEquip.setText(strEquip);
			} else if ("H20B".equals(strEquip) || "H20".equals(strEquip)) {
				strEquip = "InBodyDial";
				holder.tvEquip.setText(strEquip);
			} else if ("ETC".equals(strEquip)) {
				strEquip = "";
				holder.tvEquip.setText(strEquip);
			} else {
				strEquip = "InBody " + strEquip;
				holder.tvEquip.setText(strEquip);
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's child views on the row's tag so findViewById runs only at inflation.
	 */
	static class ViewHolder {
		ImageButton btnDeleteInBody;
		TextView tvDatetimes;
		TextView tvWeight;
		TextView tvEquip;
	}

	/**
	 * One listener instance is shared by every row's delete button; it sets the home refresh flags
	 * before the request is even sent.
	 */
	final View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// 홈 업데이트 true 설정
			OfflineHomePrefer.setHomeDashboardUpdate_true(context);
			BodykeyChallengeApp.MainData.setNeedChange(true);

			// Kept in a field for the request; the success callback looks the row up again from its
			// item.
			m_nPosition = (Integer) view.getTag();
			deleteInBodyData();
		}
	};

	/**
	 * 인바디검사 일자 삭제 처리
	 */
	private void deleteInBodyData () {
		// The loading dialog opened here is closed at the start of handleMessage on both the
		// success and the failure branch.
		CommonFc.loadingDialogOpen(context);

		JSONObject pdata = new JSONObject();
		final InBodyData item = arSrc.get(m_nPosition);
		try {
			pdata.putOpt("uid", m_strUID);
			// Sends the datetime as stored, not the reformatted text shown in the row.
			pdata.putOpt("datetimes", item.strDatetime);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The handler is bound to the main looper, so the reply in msg.obj is handled on the UI
		// thread, where the dialog, the toast and the adapter can be touched.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode code = (InbodyResponseCode) msg.obj;
				if (code.isSuccess()) {
					StringBuilder result = (StringBuilder) code.getData();
					try {
						// A body that is not a JSON object only prints the error, and the list
						// stays unchanged.
						JSONObject jobj = new JSONObject(result.toString());
						m_nPosition = arSrc.indexOf(item);
						deleteInBodyDataSuccess(jobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// The error text is read but not shown; the user sees only the generic network
					// message.
					code.getErrorMsg();
					Toast.makeText(context,(String) context.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};
		InbodyMainUrl.GetJsonToInBodyDataManageDelete (handler, pdata);
	}

	/**
	 * 인바디검사 일자 삭제 Success Callback
	 */
	private void deleteInBodyDataSuccess (JSONObject jobj) {
		// The row is removed only when Result equals "1"; otherwise the server's Msg is shown in
		// an alert. A missing key throws, and the empty catch leaves the list as it was.
		if(jobj != null) {
			try {
				String strResult = jobj.getString("Result").toString();
				String strMsg = jobj.get("Msg").toString();

				if (strResult.equals("1") == false) {
					CommonFc.noticeAlert(context, strMsg);
				} else {
					// Listview 에서 아이템 삭제한다.
					arSrc.remove(m_nPosition);

					// 홈 업데이트 true 설정
					OfflineHomePrefer.setHomeDashboardUpdate_true(context);
					// The same home flags are set again once the server has confirmed the delete.
					BodykeyChallengeApp.MainData.setNeedChange(true);

					// 검사로그 업데이트 true 설정
					OfflineInbodyPrefer.setInBodyDataUpdate_true(context);

					// Redraws from arSrc, which is also the activity's Items list, so row clicks
					// there index the shorter list.
					notifyDataSetChanged();
				}
			} catch (Exception e) {

			}

		} else {
			Toast.makeText(context,(String) context.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
		}
	}

}
