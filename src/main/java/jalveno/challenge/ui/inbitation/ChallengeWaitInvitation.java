/*
 * Shows the invitations still waiting for a challenge. On create it posts the user's UID and the
 * CHALLENGE_ID extra to GetWaitingInvitationList. When the server reports success, the Data JSON
 * is parsed into TeamRankMemberVO items and handed to ChallengeWaitInvitationAdapter. The invite
 * tab closes the screen with RESULT_OK.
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
import jalveno.challenge.base.vo.TeamRankMemberVO;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeWaitInvitation extends BaseActivity {

	private ListView lvPartnerList;
	private ChallengeWaitInvitationAdapter lvPartnerListAdapter;

	private ArrayList<TeamRankMemberVO> alPartnerList = new ArrayList<TeamRankMemberVO>();
	private String challengeType;
	private String challengeId;

	private TextView tabInvite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());

		super.onCreate(savedInstanceState);

		setContentView(R.layout.challenge_wait_invitation);

		setTitle();
		setLayout();

		// The extras are read before init, because the request sent from init needs challengeId.
		challengeType = this.getIntent().getStringExtra("CHALLENGETYPE");
		challengeId = this.getIntent().getStringExtra("CHALLENGE_ID");
		
		
		init();

		try {
			sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	private void setLayout() {
		tabInvite = (TextView) findViewById(R.id.tabInvite);
		tabInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The result is set before finish so the caller receives RESULT_OK rather than the
				// default cancelled result.
				setResult(Activity.RESULT_OK);
				finish();
				ChallengeWaitInvitation.this.overridePendingTransition(0, 0);
			}
		});
		lvPartnerList = (ListView) findViewById(R.id.lv_main_ui_joincreate_invitation_find_partner_list);
		
		// The adapter starts with the empty list; the real data arrives later through setData once
		// the response is parsed.
		lvPartnerListAdapter = new ChallengeWaitInvitationAdapter(this, alPartnerList);
		lvPartnerList.setAdapter(lvPartnerListAdapter);
		lvPartnerList.setItemsCanFocus(false);
	}

	
	private void init() {
		requestGetWaitingInvitationList();
	}
	/**
	 * 1. UID (String) : 유저 UID
	 * 2. ChallengeID (String) : 챌린지 ID
	 * 
	 * @@Return
	 * 대기중인 초대 목록 반환.
	 * 1. IsSuccess (Bool) : 성공 여부 [True, False]
	 * 2. Data (String) : 초대 목록 JSON String
	 * 3. ErrorMsg (String) : 에러메세지
	 */
	private void requestGetWaitingInvitationList(){
		// The loading dialog is closed in the response handler whether the call succeeds or fails.
		CommonFc.loadingDialogOpen(mContext);

		JSONObject jsonObject = new JSONObject(); 
		try{
			Gson gson = new Gson();

			jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jsonObject.putOpt("ChallengeID", challengeId);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// The handler runs on the main looper, so the success path can update the adapter
		// directly.
		ClsMainUrl.GetWaitingInvitationList(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(final Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode clsResponseCode = (ClsResponseCode)msg.obj;
				if(clsResponseCode.isSuccess()){
					GetWaitingInvitationListSuccess(clsResponseCode);	
				} else {
					Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jsonObject);	
	}
	
	private void GetWaitingInvitationListSuccess(ClsResponseCode clsResponseCode){
		StringBuilder result = (StringBuilder)clsResponseCode.getData();
		try{
			JSONObject jsonObject = new JSONObject(result.toString());

			String IsSuccess = jsonObject.getString("IsSuccess");
			String Data = jsonObject.getString("Data");
			String ErrorMsg = jsonObject.getString("ErrorMsg");
			OnScreenLog.log(null, Data);
			// IsSuccess is compared with the string "true". On failure the error popup is shown
			// and the list keeps its previous contents, which is empty on first load. A JSON or
			// parse exception is only printed.
			if("true".equals(IsSuccess)) {
				Gson gson = new Gson();
				alPartnerList = gson.fromJson(Data, new TypeToken<ArrayList<TeamRankMemberVO>>(){}.getType());
				lvPartnerListAdapter.setData(alPartnerList);
			}else{
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
