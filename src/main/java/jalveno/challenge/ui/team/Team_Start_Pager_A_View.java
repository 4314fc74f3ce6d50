/*
 * Runs the waiting room of a team challenge. It lists the team as one expandable group of member
 * slots, lets the user invite members or remove them, and lets the team creator cancel the team or
 * start the challenge. The caller must set teamInfoData before the view is created, because
 * onCreateView and init read it at once. init rebuilds the counts, the invite button and the slot
 * list from teamInfoData, and it runs again after every refresh or member removal. Each request
 * opens the loading dialog, sends JSON parameters through ClsMainUrl, and gets a ClsResponseCode
 * on a main-looper Handler, which closes the dialog. A success handler then reads IsSuccess, Data
 * and ErrorMsg from the response.
 */
package jalveno.challenge.ui.team;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.inbitation.ChallengeSendInvitation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class Team_Start_Pager_A_View extends BaseFragment {
	private View _view;
	
	public BaseActivity mBaseActivity;
	public ChallengeInfoVO teamInfoData;
	
	private TextView tv_invitation;
	private ExpandableListView lvInvitation;
	private ChallengeTeamStartAdapter mInvitationAdapter;
	
	private ArrayList<ChallengeInfoVO> invitationVo = new ArrayList<>();
	
	private Button btnCancel, btnOk;
	private ImageView ivMemberAdd;
	private LinearLayout lyButton;
	
	/**
	 * Placeholder values only; init overwrites both from teamInfoData before they are read.
	 */
	private int currentMemberCount = 1;
	private int maxMemberCount = 4;
	
	/**
	 * The first onResume comes right after onCreateView has already run init on the passed data.
	 * Only later resumes, such as a return from the invitation screen, fetch the member list
	 * again.
	 */
	private boolean isFirst = true;
	
	/**
	 * Set by onClickMemberDelete and read twice: by requestDeleteTeamMember for the UID to send,
	 * and by DeleteTeamMemberSuccess for the list index to remove.
	 */
	private int delMemberPos = 0;
	
	private int mPosition = 0;
	
	public Team_Start_Pager_A_View() {}
	public Team_Start_Pager_A_View(int position) {
		mPosition = position;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		if(!isFirst)
			requestGetChallengeInfo();

		isFirst = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.challenge_team_start_pager_a, container, false);
		
		tv_invitation = (TextView) _view.findViewById(R.id.tv_invitation);
		lvInvitation = (ExpandableListView) _view.findViewById(R.id.lvInvitation);
		ivMemberAdd = (ImageView) _view.findViewById(R.id.ivMemberAdd);
		lyButton = (LinearLayout) _view.findViewById(R.id.lyButton);

		ivMemberAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickAddMember(v);
			}
		});
		
		btnCancel = (Button)_view.findViewById(R.id.btnCancel);
		btnOk = (Button)_view.findViewById(R.id.btnOk);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickCancel(view);
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickNext(view);
			}
		});
		
		// The adapter holds a reference to invitationVo, so init refreshes the list by refilling
		// that same list and notifying, not by replacing the adapter.
		mInvitationAdapter = new ChallengeTeamStartAdapter(mActivity, invitationVo);
		lvInvitation.setAdapter(mInvitationAdapter);
		mInvitationAdapter.mSelectListItemListener = new SelectListItemListener() {
			@Override
			public void onSelectItem(String value) {}
			
			@Override
			public void onSelectItem(int position) {
				CommonFc.log("position: "+position);
				onClickMemberDelete(position);
			}
		};
		
		String myUID = NemoPreferManager.getMyUID(mActivity);
		
		// Only the team creator sees the cancel and start buttons; the comparison ignores case.
		if(!teamInfoData.getTeamCreator().equalsIgnoreCase(myUID)) {
			lyButton.setVisibility(View.GONE);
		}
		
		init();
		return _view;
	}
	
	private void init() {
		// The counts arrive as strings and are parsed with Util.strToInt.
		currentMemberCount = Util.strToInt(teamInfoData.getMemberCount());
		maxMemberCount = Util.strToInt(teamInfoData.getMaxMemberCount());
		// The format string receives the current count and then the maximum as two int arguments.
		tv_invitation.setText(String.format(getString(R.string.bodykeychallengeapp_challenge_ui_team_start_received_invitation), currentMemberCount, maxMemberCount));
		
		// The invite button shows only while a slot is free: 3 of 4 shows it, 4 of 4 hides it.
		if(maxMemberCount-currentMemberCount>0) {
			ivMemberAdd.setVisibility(View.VISIBLE);
		}else {
			ivMemberAdd.setVisibility(View.GONE);
		}
		
		// The member list of teamInfoData is changed in place, so the padding below persists in
		// the shared object.
		ArrayList<ChallengeInfoMemberVO> memberList = teamInfoData.getMemberList();

		int listSize = memberList.size();

		// fill the remaining slots with empty members
		for(int i=listSize;i<maxMemberCount;i++) {

			ChallengeInfoMemberVO map = new ChallengeInfoMemberVO();
			map.setUID("");
			memberList.add(map);

		}
		
		// The adapter shows a single group, the team, with the slots as its children.
		// expandGroup(0) opens that group so the slots are visible.
		invitationVo.clear();
		invitationVo.add(teamInfoData);
		mInvitationAdapter.notifyDataSetChanged();
		lvInvitation.expandGroup(0);
		
	}
	
	public void onClickAddMember(View v) {
		
		Intent intent = new Intent(mActivity, ChallengeSendInvitation.class);
		// Caps the invitations at the number of free slots, for example 4 - 2 = 2.
		intent.putExtra("MAXSEND", maxMemberCount-currentMemberCount);
		intent.putExtra("CHALLENGETYPE", "TEAM");
		intent.putExtra("CHALLENGE_ID", teamInfoData.getChallengeID());
		
		startActivity(intent);
	}
	
	public void onClickCancel(View v) {
		CustomTwobuttonPopupDialog popup = new CustomTwobuttonPopupDialog(mActivity);
		// The callback ignores which button position it gets and always asks to delete the whole
		// team.
		popup.mSelectListItemListener = new SelectListItemListener() {
			@Override
			public void onSelectItem(String value) {}
			
			@Override
			public void onSelectItem(int position) {
				requestDeleteTeam();
			}
		};
		popup.show();
		popup.setMessage(getString(R.string.bodykeychallengeapp_challenge_ui_team_playing_challenge_cancel));
		
	}
	
	public void onClickNext(View v) {
		
		// The challenge can start only when every slot is filled; otherwise an error popup is
		// shown and no request is sent.
		if(maxMemberCount-currentMemberCount>0) {
			CustomPopupDialog popup = new CustomPopupDialog(mActivity);
			popup.setMessage(getString(R.string.bodykeychallengeapp_challenge_ui_team_start_start_challenge_error));
			popup.show();
		}else {
			requestStartChallenge();
		}
		
	}
	
	public void onClickMemberDelete(int pos) {
		delMemberPos = pos;
		
		requestDeleteTeamMember();
		
	}
	
	private void requestDeleteTeam() {
		CommonFc.loadingDialogOpen(mActivity);
		
		JSONObject parameters = new JSONObject();
		
		try {
			parameters.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			parameters.putOpt("TeamID", teamInfoData.getTeamID());
			parameters.putOpt("ChallengeType", "TEAM");

		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// The Handler is bound to the main looper, so the response code, carried in msg.obj, is
		// handled on the UI thread where views and toasts can be touched.
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				
				if(responseCode.isSuccess()) {
					DeleteTeamSuccess(responseCode);
				} else {
					Toast.makeText(mActivity, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			};
		};
		
		ClsMainUrl.DeleteTeam(mHandler, parameters);
	}
	
	private void DeleteTeamSuccess(ClsResponseCode responseCode) {
		// getString throws if IsSuccess, Data or ErrorMsg is missing. The catch only prints the
		// exception, so the user sees nothing in that case.
		StringBuilder data = (StringBuilder)responseCode.getData();
		try {
			JSONObject jobj = new JSONObject(data.toString());
			String success = jobj.getString("IsSuccess");

			jobj.getString("Data");

			String errorMsg = jobj.getString("ErrorMsg");
			
			if("true".equals(success)) {
				
				// Flags the shared challenge state as changed, then closes the host activity.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				
				mActivity.finish();
			}else {
				CommonErrorCode.errorPopup(mActivity, errorMsg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void requestStartChallenge() {
		CommonFc.loadingDialogOpen(mActivity);
		
		JSONObject parameters = new JSONObject();
		
		try {
			parameters.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			parameters.putOpt("ChallengeID", teamInfoData.getChallengeID());
			parameters.putOpt("ChallengeType", "TEAM");

		} catch(Exception e) {
			e.printStackTrace();
		}
		
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				
				if(responseCode.isSuccess()) {
					StartChallengeSuccess(responseCode);
				} else {
					Toast.makeText(mActivity, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			};
		};
		
		ClsMainUrl.StartChallenge(mHandler, parameters);
	}
	
	private void StartChallengeSuccess(ClsResponseCode responseCode) {
		StringBuilder data = (StringBuilder)responseCode.getData();
		try {
			JSONObject jobj = new JSONObject(data.toString());
			String success = jobj.getString("IsSuccess");

			String successData = jobj.getString("Data");

			String errorMsg = jobj.getString("ErrorMsg");
			CommonFc.log(errorMsg);
			
			if("true".equals(success)) {
				// The Data string is parsed with Gson into a ChallengeInfoVO and passed as the
				// DATA extra to ChallengeTeamPlaying. The host activity is then finished, so the
				// waiting room is not left behind it.
				ChallengeInfoVO tempChallengeInfoVO = new Gson().fromJson(successData, ChallengeInfoVO.class);
				
				Intent intent =  new Intent(mActivity, ChallengeTeamPlaying.class);
				intent.putExtra("DATA", tempChallengeInfoVO);
				startActivity(intent);
				
				mActivity.finish();
			}else {
				CommonErrorCode.errorPopup(mActivity, errorMsg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void requestGetChallengeInfo() {
		CommonFc.loadingDialogOpen(mActivity);
		
		JSONObject parameters = new JSONObject();
		
		try {
			parameters.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			// No challenge or team ID is sent; the request names only the user and the TEAM type.
			parameters.putOpt("ChallengeType", "TEAM");
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				
				if(responseCode.isSuccess()) {
					GetChallengeInfoSuccess(responseCode);
				} else {
					Toast.makeText(mActivity, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			};
		};
		
		ClsMainUrl.GetChallengeInfo(mHandler, parameters);
	}
	
	private void GetChallengeInfoSuccess(ClsResponseCode responseCode) {
		StringBuilder data = (StringBuilder)responseCode.getData();
		try {
			JSONObject jobj = new JSONObject(data.toString());
			String success = jobj.getString("IsSuccess");

			String successData = jobj.getString("Data");

			String errorMsg = jobj.getString("ErrorMsg");
			
			if("true".equals(success)) {
				// Only the member list and both counts are copied into the existing teamInfoData;
				// all its other fields keep their values. init then pads the new list and redraws.
				ChallengeInfoVO tempChallengeInfoVO = new Gson().fromJson(successData, ChallengeInfoVO.class);
				teamInfoData.setMemberList(tempChallengeInfoVO.getMemberList());
				teamInfoData.setMemberCount(tempChallengeInfoVO.getMemberCount());
				teamInfoData.setMaxMemberCount(tempChallengeInfoVO.getMaxMemberCount());
				
				init();
			}else {
				CommonErrorCode.errorPopup(mActivity, errorMsg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void requestDeleteTeamMember() {
		
		CommonFc.loadingDialogOpen(mActivity);
		
		JSONObject parameters = new JSONObject();
		
		try {
			
			// invitationVo holds the same teamInfoData object that init added, so this reads the
			// UID of the member at the tapped slot.
			parameters.putOpt("UID",invitationVo.get(0).getMemberList().get(delMemberPos).getUID());
			parameters.putOpt("TeamID", teamInfoData.getTeamID());
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				
				if(responseCode.isSuccess()) {							
					DeleteTeamMemberSuccess(responseCode);
				} else {
					Toast.makeText(mActivity, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			};
		};
		
		ClsMainUrl.DeleteTeamMember(mHandler, parameters);
	}
	
	private void DeleteTeamMemberSuccess(ClsResponseCode responseCode) {
		StringBuilder data = (StringBuilder)responseCode.getData();
		try {
			JSONObject jobj = new JSONObject(data.toString());
			String success = jobj.getString("IsSuccess");

			jobj.getString("Data");

			String errorMsg = jobj.getString("ErrorMsg");
			
			if("true".equals(success)) {
				
				// The member is removed locally instead of the list being fetched again. Example:
				// count 3 becomes 2 and the list shrinks from 4 to 3. The count is written back as
				// a string because init reads it from teamInfoData, and init then pads the list
				// back to 4.
				teamInfoData.getMemberList().remove(delMemberPos);
				currentMemberCount--;
				teamInfoData.setMemberCount(currentMemberCount+"");
				
				init();
			}else {
				CommonErrorCode.errorPopup(mActivity, errorMsg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reload() {
	}

}
