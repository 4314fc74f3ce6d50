/*
 * Screen listing team invitations that are waiting for a challenge, shown in an expandable list.
 * On create it reads the challenge id from the intent and requests the waiting list with
 * InvitationType GROUP. The JSON in Data is parsed by Gson into InvitationVO objects and handed to
 * ChallengeWaitInvitationGroupAdapter. A reject tap in a group row calls back into onClickReject.
 * That stores the row index in selectPosition, sends RejectInvitation, and on confirmed success
 * removes that entry. The invite tab closes the screen with RESULT_OK.
 */
package jalveno.challenge.ui.inbitation;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.InvitationVO;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeWaitInvitationGroup extends BaseActivity {
	private ChallengeWaitInvitationGroupAdapter mInvitationAdapter = null; // 어댑터
	private ArrayList<InvitationVO> mDataArray = new ArrayList<InvitationVO>(); // 배열 데이터
	private ExpandableListView lvWating;
	private TextView tabInvite;
	private String challengeId, challengeType;
	/**
	 * Set by onClickReject and read again when the reject reply arrives, so it links a request to
	 * the entry removed afterwards.
	 */
	private int selectPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.challenge_wait_invitation_group);
		setTitle();
		// The adapter is built here over the still-empty mDataArray, so the list is empty until
		// the fetch in init returns.
		setLayout();

		challengeType = getIntent().getStringExtra("CHALLENGETYPE");
		challengeId = getIntent().getStringExtra("CHALLENGE_ID");

		// Must run after challengeId is read, because the request body includes it.
		init();
		try {
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	private void setLayout() {
		tabInvite = (TextView) findViewById(R.id.tabInvite);
		tabInvite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
				// Passing zero for both animations closes the screen without a transition.
				overridePendingTransition(0, 0);
			}
		});

		// 대기화면
		lvWating = (ExpandableListView) findViewById(R.id.lvWating);

		mInvitationAdapter = new ChallengeWaitInvitationGroupAdapter(mContext, mDataArray);
		lvWating.setAdapter(mInvitationAdapter);
	}

	private void init() {
		requestGetWaitingInvitationList();
	}

	/**
	 * Called by the group adapter's reject button with the group index of the tapped team.
	 */
	public void onClickReject(int position) {
		selectPosition = position;
		requestRejectInvitation();
	}

	private void requestGetWaitingInvitationList() {
		CommonFc.loadingDialogOpen(mContext);

		JSONObject jsonObject = new JSONObject();

		try {
			Gson gson = new Gson();
			jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jsonObject.putOpt("ChallengeID", challengeId);
			// The GROUP type asks for team invitations, which this screen renders as groups with
			// member children.
			jsonObject.putOpt("InvitationType", "GROUP");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Handler handlerGetWaitingInvitationList = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				if (responseCode.isSuccess()) {
					GetWaitingInvitationListSuccess(responseCode);
				} else {
					Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};
		ClsMainUrl.GetWaitingInvitationList(handlerGetWaitingInvitationList, jsonObject);
	}

	private void GetWaitingInvitationListSuccess(ClsResponseCode responseCode) {
		StringBuilder sb = (StringBuilder) responseCode.getData();
		try {
			JSONObject data = new JSONObject(sb.toString());
			String isSuccess = data.getString("IsSuccess");
			String receiveData = data.getString("Data");
			String errorMsg = data.getString("ErrorMsg");

			OnScreenLog.log(null, receiveData);
			if ("true".equals(isSuccess)) {

				Gson gson = new Gson();
				// This replaces mDataArray with a new list, and setData then points the adapter at
				// that same object. That is why later removals from mDataArray show up in the
				// adapter.
				mDataArray = gson.fromJson(receiveData, new TypeToken<ArrayList<InvitationVO>>() {
				}.getType());
				mInvitationAdapter.setData(mDataArray);
			} else {
				// A server-side refusal shows its ErrorMsg in a popup and leaves the current list
				// as it is.
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestRejectInvitation() {
		CommonFc.loadingDialogOpen(mContext);

		JSONObject jsonObject = new JSONObject();

		try {
			// Looks up the id through selectPosition. If the index is out of range, the exception
			// is caught and the request goes out without InvitationID.
			String invitationID = mDataArray.get(selectPosition).getInvitationID();

			jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jsonObject.putOpt("InvitationID", invitationID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Handler rejectInvitationHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				if (responseCode.isSuccess()) {
					RejectInvitationSuccess(responseCode);
				} else {
					Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};
		ClsMainUrl.RejectInvitation(rejectInvitationHandler, jsonObject);
	}

	private void RejectInvitationSuccess(ClsResponseCode responseCode) {
		StringBuilder sb = (StringBuilder) responseCode.getData();

		try {
			JSONObject data = new JSONObject(sb.toString());
			String isSuccess = data.getString("IsSuccess");
			// The result is discarded, but getString still throws when Data is absent, so such a
			// reply removes nothing.
			data.getString("Data");
			String errorMsg = data.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {
				// Removes the same object the adapter reads, so notifying the adapter alone is
				// enough to redraw.
				mDataArray.remove(selectPosition);
				mInvitationAdapter.notifyDataSetChanged();
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
