/*
 * Lets the user search teams by name, tick some of them and send them an invitation to the
 * challenge. Edits in the search box are debounced through searchHander, so a FindTeam request
 * goes out one second after the last keystroke; the search button sends it at once. The response
 * replaces alPartnerList, which the adapter shows as team rows with member children. Ticking a row
 * calls back into itemCheck, which keeps alInvitationList, the chip strip in lyInvitation and the
 * send button in step. onClickSend posts the chosen team IDs and finishes on success.
 */
package jalveno.challenge.ui.inbitation;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.TeamInfoVO;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeSendInvitationGroup extends BaseActivity {

	private ExpandableListView lvPartnerList;
	private ChallengeSendInvitationGroupAdapter lvPartnerListAdapter;
	private EditText etFindPartner;
	private TextView txtUserNotFound;
	private LinearLayout lyInvitation;
	private Button btnSendInvitation;
	private Button btnSearchPartnerButton;
	private TextView tabWait;
	
	/**
	 * Teams picked for invitation. This same list object is handed to the adapter, which reads it
	 * on every bind to decide which checkboxes are ticked. alPartnerList is replaced wholesale on
	 * each search, so the adapter has to be given the new reference through setData.
	 */
	private ArrayList<TeamInfoVO> alInvitationList = new ArrayList<TeamInfoVO>();
	private ArrayList<TeamInfoVO> alPartnerList = new ArrayList<TeamInfoVO>();
	
	/**
	 * Cap on the number of picked teams; the default of 50 is overwritten in onCreate from the
	 * "MAXSEND" extra, which uses the same default.
	 */
	private int maxSend = 50;
	private String challengeType;
	private String challengeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());

		super.onCreate(savedInstanceState);

		setContentView(R.layout.challenge_send_invitation_group);

		setTitle();
		setLayout();

		// Extras are read before init and before any search or click can run, so challengeType is
		// set before FindTeam uses it and challengeId before InviteTeam uses it.
		maxSend = this.getIntent().getIntExtra("MAXSEND", 50);
		challengeType = this.getIntent().getStringExtra("CHALLENGETYPE");
		challengeId = this.getIntent().getStringExtra("CHALLENGE_ID");

		init();

		// A failure in the tracking call is only logged and does not stop the screen from opening.
		try {
			sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	private void setLayout() {
		tabWait = (TextView) findViewById(R.id.tabWait);
		tabWait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reuses this activity's own intent, so MAXSEND, CHALLENGETYPE and CHALLENGE_ID
				// carry over to the wait screen; its result comes back to onActivityResult under
				// request code 1000.
				Intent intent = getIntent();
				intent.setClass(mContext, ChallengeWaitInvitationGroup.class);

				ChallengeSendInvitationGroup.this.startActivityForResult(
						intent, 1000);
				ChallengeSendInvitationGroup.this
						.overridePendingTransition(0, 0);
			}
		});
		lyInvitation = (LinearLayout) findViewById(R.id.lyInvitation);
		lvPartnerList = (ExpandableListView) findViewById(R.id.lv_main_ui_joincreate_invitation_find_partner_list);
		etFindPartner = (EditText) findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input);
		etFindPartner.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Debounce: each edit drops the pending message 0 and posts a new one 1000 ms
				// later. Typing "abc" quickly therefore sends one request, about a second after
				// the "c".
				searchHander.removeMessages(0);
				searchHander.sendEmptyMessageDelayed(0, 1000);
			}
		});

		lvPartnerListAdapter = new ChallengeSendInvitationGroupAdapter(mContext, alInvitationList, alPartnerList);
		lvPartnerList.setAdapter(lvPartnerListAdapter);
		lvPartnerList.setItemsCanFocus(false);

		btnSendInvitation = (Button)findViewById(R.id.btn_main_ui_joincreate_invitation_send); 
		// Stays disabled until checkSendBtn sees at least one picked team.
		btnSendInvitation.setEnabled(false);

		btnSearchPartnerButton = (Button)findViewById(R.id.btn_main_ui_joincreate_invitation_find_partner_search_button); 
		txtUserNotFound = (TextView)findViewById(R.id.txt_main_ui_joincreate_invitation_find_partenr_list_notfound_text);

		btnSearchPartnerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both result views are hidden before the request; FindTeamSuccess shows one of
				// them again. If the network call fails, both stay hidden and only the toast
				// appears.
				lvPartnerList.setVisibility(View.GONE);
				txtUserNotFound.setVisibility(View.GONE);
				requestFindTeam();
			}
		});		
	}

	private void init() {
		txtUserNotFound.setVisibility(View.GONE);
	}

	/**
	 * 1. UID(String) : 유저 UID
	 * 2. ChallengeType (String) : 챌린지 타입
	 * 3. TeamName (String)  : 팀 명
	 *
	 * @@Return
	 * 팀 이름으로 팀 정보반환.
	 * 1. IsSuccess (Bool) : 성공 여부 [True, False]
	 * 2. Data (String) : 검색팀 정보 JSON String
	 * 3. ErrorMsg (String) : 에러메세지
	 */
	private void requestFindTeam(){
		// The loading dialog opened here is closed in the response handler, on success and on
		// network failure alike.
		CommonFc.loadingDialogOpen(mContext);

		JSONObject jsonObject = new JSONObject(); 
		// The text is trimmed, and an empty search string is still sent.
		String searchStr = etFindPartner.getText().toString().trim();

		try{
			jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jsonObject.putOpt("TeamName", searchStr);
			jsonObject.putOpt("ChallengeType", challengeType);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// The handler is bound to the main looper, so the callback can touch views directly.
		ClsMainUrl.FindTeam(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(final Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode clsResponseCode = (ClsResponseCode)msg.obj;
				if(clsResponseCode.isSuccess()){
					FindTeamSuccess(clsResponseCode);	
				} else {
					Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jsonObject);	
	}

	private void FindTeamSuccess(ClsResponseCode clsResponseCode){
		// The response data is the raw JSON body, held in a StringBuilder.
		StringBuilder result = (StringBuilder)clsResponseCode.getData();
		try{
			JSONObject jsonObject = new JSONObject(result.toString());
			
			OnScreenLog.log(null, result.toString());
			
			// getString throws if any of the three keys is absent; the catch below then only
			// prints the trace and leaves the list and the not-found text as they were.
			String IsSuccess = jsonObject.getString("IsSuccess");
			String Data = jsonObject.getString("Data");
			String ErrorMsg = jsonObject.getString("ErrorMsg");
			
			if("true".equals(IsSuccess)) {

				Gson gson = new Gson();
				// Only the search results are replaced; alInvitationList is kept, so picks from
				// earlier searches survive and rows for teams already picked come up ticked.
				alPartnerList = gson.fromJson(Data, new TypeToken<ArrayList<TeamInfoVO>>(){}.getType());
				lvPartnerListAdapter.setData(alInvitationList, alPartnerList);
				lvPartnerList.setVisibility(View.VISIBLE);
			}else{
				// A failed search shows the server's error popup and the not-found text in place
				// of the list.
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
				
				lvPartnerList.setVisibility(View.GONE);
				txtUserNotFound.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main looper; only message what 0 is used, which afterTextChanged posts and
	 * removes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler searchHander = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			requestFindTeam();
		}
	};

	/**
	 * Called from the adapter's checkbox click after the box has already toggled, so isChecked is
	 * the new state; pos indexes the current alPartnerList. Unticking removes the pick and its
	 * chip by team ID. Ticking adds both unless the cap is reached.
	 */
	public void itemCheck(CheckBox cb, final int pos){
		TeamInfoVO teamInfoVO = alPartnerList.get(pos);
		if(!cb.isChecked()){
			// Matching is by team ID rather than object identity, because the picked entry may
			// come from an earlier search's list. The break right after remove stops the for-each
			// before it steps over the changed list.
			for(TeamInfoVO _teamInfoVO:alInvitationList){
				if(_teamInfoVO.getTeamID().equals(teamInfoVO.getTeamID())){
					alInvitationList.remove(_teamInfoVO);
					break;	
				}
			}
			// Chips are found through the team ID set as their tag when they are added.
			for(int i = 0; i < lyInvitation.getChildCount(); i++){
				View view = lyInvitation.getChildAt(i);
				if(teamInfoVO.getTeamID().equals(view.getTag())){
					lyInvitation.removeView(view);
					break;	
				} 
			}

		} else {
			// With maxSend at 50 and 50 teams already picked, the 51st tick is undone and a toast
			// is shown; the early return skips checkSendBtn, which is fine because the list is
			// unchanged.
			if(alInvitationList.size() >= maxSend){
				Toast.makeText(mContext, "더이상 추가 할수 없습니다.", Toast.LENGTH_SHORT).show();
				cb.setChecked(false);
				return;
			}
			alInvitationList.add(teamInfoVO);

			// Each pick gets a chip in lyInvitation with the team name and symbol, starting from
			// the default image until the download lands.
			View view = getLayoutInflater().inflate(R.layout.challenge_send_invitation_add_cell, null);
			((TextView)view.findViewById(R.id.tvName)).setText(teamInfoVO.getTeamName());
			ImageViewWithTarget ivProfile = (ImageViewWithTarget) view.findViewById(R.id.ivProfile);
			ivProfile.setTarget(new CommonImageTarget(mContext, ivProfile));
			ivProfile.setImageResource(R.drawable.image_t_default_no_image);
			Util.setDownloadImgWithTarget(mContext, teamInfoVO.getTeamSymbol(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
			view.setTag(teamInfoVO.getTeamID());
			// Tapping a chip removes both the chip and the pick; notifyDataSetChanged rebinds the
			// rows so the matching checkbox unticks.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					lyInvitation.removeView(v);

					for(TeamInfoVO _teamInfoVO:alInvitationList){
						if(_teamInfoVO.getTeamID().equals(v.getTag())){
							alInvitationList.remove(_teamInfoVO);
							break;	
						}
					}
					lvPartnerListAdapter.notifyDataSetChanged();
					checkSendBtn();
				}
			});
			lyInvitation.addView(view);
		}
		// Runs after both the untick and the add branch, enabling the send button only while at
		// least one team is picked.
		checkSendBtn();
	}

	private void checkSendBtn() {
		if( alInvitationList.size() > 0){
			btnSendInvitation.setEnabled(true);
		} else {
			btnSendInvitation.setEnabled(false);
		}
	}

	public void onClickSend(View view) {
		requestInviteTeam();
	}

	private void requestInviteTeam(){
		CommonFc.loadingDialogOpen(mContext);

		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jsonObject.putOpt("ChallengeID", challengeId);

			// Team IDs go into the "Team" array in pick order.
			JSONArray jsonArray = new JSONArray(); 
			for(int i = 0; i < alInvitationList.size(); i++){
				jsonArray.put(alInvitationList.get(i).getTeamID());
			}
			jsonObject.putOpt("Team", jsonArray);

		}catch(Exception e){
			e.printStackTrace();
		}
		ClsMainUrl.InviteTeam(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(final Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode clsResponseCode = (ClsResponseCode)msg.obj;
				if(clsResponseCode.isSuccess()){
					InviteTeamSuccess(clsResponseCode);	
				} else {
					Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jsonObject);	
	}

	private void InviteTeamSuccess(ClsResponseCode clsResponseCode){
		StringBuilder result = (StringBuilder)clsResponseCode.getData();
		try{
			JSONObject jsonObject = new JSONObject(result.toString());

			String IsSuccess = jsonObject.getString("IsSuccess");
			jsonObject.getString("Data");
			String ErrorMsg = jsonObject.getString("ErrorMsg");
			// A successful invitation closes the screen; a failure shows the server's error
			// message and leaves the picks in place.
			if("true".equals(IsSuccess)) {
				finish();
			}else{
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The wait screen closes this one too when it returns cancelled; any other result code
		// leaves this screen open. The request code is not checked.
		if(resultCode == RESULT_CANCELED) {
			finish();
		}
	}
}
