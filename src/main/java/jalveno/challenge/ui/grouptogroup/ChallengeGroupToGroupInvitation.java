/*
 * Lists the group invitations carried by the "DATA" challenge info and lets the user accept or
 * reject one. Accept and reject first store the tapped group position in selectPosition, which
 * both the request and its success handler use to index mDataArray. A rejection removes that
 * invitation and refreshes the list. An acceptance adds the inviting team to the group list, marks
 * the shared challenge state for a group restart, then fetches fresh group challenge info and
 * returns it as the result. Back returns the possibly changed teamInfoData with RESULT_OK.
 */
package jalveno.challenge.ui.grouptogroup;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.InvitationVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeGroupToGroupInvitation extends BaseActivity {

	private ExpandableListView lvInvitation;
	/**
	 * Starts empty; setLayout points it at teamInfoData's own invitation list when that list is
	 * non-null, so removals here also change the data returned on Back.
	 */
	private ArrayList<InvitationVO> mDataArray = new ArrayList<InvitationVO>();
	private TextView tvCompetitor;

	private ChallengeInfoVO teamInfoData;
	private ChallengeGroupToGroupStartVsInvitationAdapter mInvitationAdapter;

	/**
	 * Index of the invitation being acted on, set just before each request; it must still match
	 * the same item when the response is handled.
	 */
	private int selectPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_group_to_group_start_vs_invitation);

		teamInfoData = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

		setTitle();

		ImageView btn = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		setLayout();
		init();
		try {
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	/**
	 * Back always reports RESULT_OK with the current teamInfoData, so the caller receives the list
	 * after any rejections.
	 */
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("DATA", teamInfoData);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	private void setLayout() {
		lvInvitation = (ExpandableListView) findViewById(R.id.lvInvitation);
		if(teamInfoData.getInvitationList() != null){
			mDataArray = teamInfoData.getInvitationList();
		}
		// The adapter is built from teamInfoData and this class's simple name.
		mInvitationAdapter = new ChallengeGroupToGroupStartVsInvitationAdapter(mContext, teamInfoData, getClass().getSimpleName());
		lvInvitation.setAdapter(mInvitationAdapter);

	}

	private void init(){


		tvCompetitor = (TextView)findViewById(R.id.tvCompetitor);
		// The header shows how many invitations were received, so a list of 3 fills the format
		// with 3. It is set once here.
		String value = String.format(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_start_received_invitation),
				mDataArray.size());
		tvCompetitor.setText(value);

	}

	
	/**
	 * Entry point taking the group position of the tapped invitation in the expandable list.
	 */
	public void onClickReject(int groupPosition){
		selectPosition = groupPosition;
		requestRejectInvitation();
	}
	
	public void onClickAccept(int groupPosition){
		selectPosition = groupPosition;
		requestAcceptInvitationTeam();
	}


	private void requestAcceptInvitationTeam() {

		//프로그레스바
		CommonFc.loadingDialogOpen(mContext);

		JSONObject jsonParam = new JSONObject();
		try {
			// The request names the user and the ID of the invitation at selectPosition.
			InvitationVO item = mDataArray.get(selectPosition);
			String invitationID = item.getInvitationID();
			jsonParam.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jsonParam.putOpt("InvitationID", invitationID);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The response arrives on the main thread, and the loading dialog closes before either
		// branch runs.
		ClsMainUrl.AcceptInvitation(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {

				CommonFc.loadingDialogClose();
				ClsResponseCode msgData = (ClsResponseCode) msg.obj;
				if(msgData.isSuccess()){
					AcceptInvitationTeamSuccess(msgData);
				}else{
					Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jsonParam);
	}

	private void AcceptInvitationTeamSuccess(ClsResponseCode msgData){

		StringBuilder data = (StringBuilder)msgData.getData();


		try {

			JSONObject jsonObj = new JSONObject(data.toString());

			String isSuccess = jsonObj.getString("IsSuccess");
			String strData = jsonObj.getString("Data");
			String strErrorMsg = jsonObj.getString("ErrorMsg");

			if("true".equals(isSuccess)){

				// On acceptance the shared challenge state is flagged as changed before the team
				// is recorded.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);


				InvitationVO item = mDataArray.get(selectPosition);

				// A new ChallengeInfoVO is built from the invitation's team name, member counts
				// and member list, then appended to teamInfoData's group list.
				ChallengeInfoVO dataTeam = new ChallengeInfoVO();
				dataTeam.setTeamName(item.getTeamName());
				dataTeam.setMemberCount(item.getMemberCount());
				dataTeam.setMaxMemberCount(item.getMaxMemberCount());
				dataTeam.setMemberList(item.getMemberList());

				teamInfoData.getGroupList().add(dataTeam);
				// The restart is flagged with state "GROUP"; goMain then reloads the challenge
				// info, and that reload finishes this screen.
				BodykeyChallengeApp.MainData.getChallengeState().setRestart(true);
				BodykeyChallengeApp.MainData.getChallengeState().setRestartState("GROUP");

				ChallengeGroupToGroupInvitation.this.goMain();

			}else{
				CommonErrorCode.errorPopup(mContext, strErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void requestRejectInvitation() {

		//프로그레스바
		CommonFc.loadingDialogOpen(mContext);

		JSONObject jsonParam = new JSONObject();
		try {
			InvitationVO item = mDataArray.get(selectPosition);
			String invitationID = item.getInvitationID();
			jsonParam.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jsonParam.putOpt("InvitationID", invitationID);

		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.RejectInvitation(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {

				CommonFc.loadingDialogClose();
				ClsResponseCode msgData = (ClsResponseCode) msg.obj;
				if(msgData.isSuccess()){
					RejectInvitationSuccess(msgData);
				}else{
					Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jsonParam);
	}

	private void RejectInvitationSuccess(ClsResponseCode msgData){

		StringBuilder data = (StringBuilder)msgData.getData();

		try {

			JSONObject jsonObj = new JSONObject(data.toString());

			String isSuccess = jsonObj.getString("IsSuccess");
			String strData = jsonObj.getString("Data");
			String strErrorMsg = jsonObj.getString("ErrorMsg");

			// Only a body IsSuccess of "true" removes the invitation at selectPosition, and later
			// items shift down by one. For example, rejecting index 1 of 3 leaves indexes 0 and 1.
			if("true".equals(isSuccess)){
				mDataArray.remove(selectPosition);
				mInvitationAdapter.notifyDataSetChanged();

			}else{
				CommonErrorCode.errorPopup(mContext, strErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}






	/**
	 * Fetches the user's group challenge info; on success this activity finishes with that info as
	 * its result, in place of teamInfoData.
	 */
	public void goMain(){

		requestGetChallengeInfo("GROUP");
	}

	private void requestGetChallengeInfo(final String challengeType) {
		CommonFc.log(challengeType, challengeType);

		loadingDialogOpen();

		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jsonParam.putOpt("ChallengeType", challengeType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {

				loadingDialogClose();
				ClsResponseCode msgData = (ClsResponseCode) msg.obj;
				if(msgData.isSuccess()){
					requestGetChallengeInfoSuccess(msgData, challengeType);
				}else{
					// A transport failure shows the server's error message and leaves this screen
					// open.
					Toast.makeText(mContext, msgData.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}, jsonParam);
	}

	private void requestGetChallengeInfoSuccess(ClsResponseCode msgData, String challengeType){

		CommonFc.log("challengeType: " + challengeType);

		StringBuilder data = (StringBuilder)msgData.getData();


		try {
			JSONObject jsonObj = new JSONObject(data.toString());

			String isSuccess = jsonObj.getString("IsSuccess");
			String strData = jsonObj.getString("Data");
			String strErrorMsg = jsonObj.getString("ErrorMsg");

			// Data is parsed with Gson into a fresh ChallengeInfoVO and returned under "DATA" with
			// RESULT_OK.
			if("true".equals(isSuccess)){

				Gson gson = new Gson();
				ChallengeInfoVO dataAmway = gson.fromJson(strData, ChallengeInfoVO.class);

				OnScreenLog.log(this, "data = " + strData);
				CommonFc.log(strData);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("DATA", dataAmway);
				setResult(RESULT_OK, returnIntent);
				finish();

			}else{
				CommonErrorCode.errorPopup(mContext, strErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}





}
