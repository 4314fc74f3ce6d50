/*
 * Backs a list of pending invitation members. Each row shows a profile image, nickname, win count,
 * key and country flag, plus a cancel button. Pressing cancel sends the member's InvitationID and
 * the user's UID through ClsMainUrl.RejectInvitation while a loading dialog is open. The reply
 * arrives on a main-thread Handler. When the server confirms success, the entry is removed from
 * the list and the rows are redrawn.
 */
package jalveno.challenge.ui.inbitation;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.challenge.R;
import jalveno.challenge.base.common.Common;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.TeamRankMemberVO;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeWaitInvitationAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list rather than a copy, so a removal in RejectInvitationSuccess also
	 * changes the list its owner holds.
	 */
	private ArrayList<TeamRankMemberVO> waitMemberList = new ArrayList<TeamRankMemberVO>();
	private Context mContext = null;

	static class ViewHolder {
		ImageViewWithTarget ivProfile;
		TextView tvNickName;
		TextView tvVic;
		TextView tvKey;
		ImageView iv_country;
		TextView tvCancel;
	}

	public ChallengeWaitInvitationAdapter(Context context, ArrayList<TeamRankMemberVO> waitMemberList) {
		mContext = context;
		this.waitMemberList = waitMemberList;
	}

	@Override
	public int getCount() {
		return this.waitMemberList.size();
	}

	@Override
	public Object getItem(int i) {
		return this.waitMemberList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Positions double as ids, so an entry's id shifts whenever an earlier entry is removed.
		return i;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating against parent without attaching gives the row the parent's layout params.
			// The holder kept in the tag lets recycled rows skip the findViewById lookups.
			convertView = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_wait_invitation_adapter, parent, false);
			holder = new ViewHolder();

			holder.ivProfile = (ImageViewWithTarget) convertView.findViewById(R.id.ivProfile);
			holder.ivProfile.setTarget(new CommonImageTarget(mContext, holder.ivProfile));
			holder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.tvVic = (TextView) convertView.findViewById(R.id.tvVic);
			holder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
			holder.tvCancel = (TextView) convertView.findViewById(R.id.tvCancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TeamRankMemberVO item = this.waitMemberList.get(pos);

		// Resetting to the placeholder first keeps a recycled row from showing the previous
		// member's photo while the new one downloads.
		holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
		Util.setDownloadImgWithTarget(context, item.getProfileImage(), holder.ivProfile.getTarget(), R.drawable.image_t_default_no_image);

		holder.tvNickName.setText(item.getNickName());
		holder.tvVic.setText(item.getWinCount());
		holder.tvKey.setText(item.getKey());

		// The listener is rebound on every bind, so the captured pos matches the data this row now
		// shows.
		holder.tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestRejectInvitation(pos);
			}
		});

		holder.iv_country.setImageDrawable(Common.getCountryImage(context, item.getCountry()));
		holder.iv_country.setVisibility(View.VISIBLE);

		return convertView;
	}

	public void setData(ArrayList<TeamRankMemberVO> waitMemberList) {
		this.waitMemberList = waitMemberList;
		notifyDataSetChanged();
	}

	public void requestRejectInvitation(final int position) {
		// This dialog is closed by the handler below on both the success and the failure branch.
		CommonFc.loadingDialogOpen(mContext);

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jsonObject.putOpt("InvitationID", waitMemberList.get(position).getInvitationID());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Bound to the main looper, so the reply is handled on the UI thread, where the list,
		// adapter and toast may be touched.
		Handler rejectInvitationHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				if (responseCode.isSuccess()) {
					RejectInvitationSuccess(responseCode, position);
				} else {
					Toast.makeText(mContext, (String) mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};
		ClsMainUrl.RejectInvitation(rejectInvitationHandler, jsonObject);
	}

	private void RejectInvitationSuccess(ClsResponseCode responseCode, int position) {
		StringBuilder sb = (StringBuilder) responseCode.getData();

		try {
			// The body must carry IsSuccess, Data and ErrorMsg. getString throws when any of them
			// is absent, and the catch then leaves the row in place. Only the exact string "true"
			// counts as success.
			JSONObject data = new JSONObject(sb.toString());
			String isSuccess = data.getString("IsSuccess");
			data.getString("Data");
			String errorMsg = data.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {
				// Removing by index shifts later entries down. For example, removing index 1 of 3
				// moves the old index 2 to index 1 before the redraw.
				waitMemberList.remove(position);
				notifyDataSetChanged();
			} else {
				// A server-side refusal shows its ErrorMsg in a popup and keeps the entry.
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
