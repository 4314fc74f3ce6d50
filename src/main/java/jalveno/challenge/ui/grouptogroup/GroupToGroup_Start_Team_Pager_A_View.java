/*
 * Runs the team-setup step of a group-versus-group challenge. It shows the team from teamInfoData
 * as a single expandable group, padded with empty-UID rows up to the team's maximum size. The
 * controls depend on whether the stored UID matches the team creator: the creator can invite and
 * disband, and other members can leave. Each button sends a JSON request through ClsMainUrl with a
 * main-looper Handler that closes the loading dialog and passes a successful response to the
 * matching ...Success method. That method finishes the screen, opens the next one, or updates
 * teamInfoData and calls init() again.
 */
package jalveno.challenge.ui.grouptogroup;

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
import jalveno.challenge.base.vo.InvitationVO;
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
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 그룹대 그룹도전생성 > 도전생성 선택 4인 팀
 *
 */
public class GroupToGroup_Start_Team_Pager_A_View extends BaseFragment {
	/**
	 * Used as the context for the invitation-list request and for the join warning text; no line
	 * of this class assigns it.
	 */
	public BaseActivity mBaseActivity;
	private View _view;
	private ExpandableListView lvMember;
	private ChallengeGroupToGroupStartTeamMemberAdapter mInvitationAdapter;
	/**
	 * Backing list handed to the adapter; init() clears it and adds teamInfoData as its only
	 * element, so requestDeleteTeamMember reaches member rows through index 0.
	 */
	private ArrayList<ChallengeInfoVO> invitationVo = new ArrayList<>();
	private LinearLayout llAdd;
	private ImageView ivMemberAdd;
	private Button btnExit;
	private Button btnCancel;
	private Button btnOk;

	private int selectPosition = 0;
	private TextView tvStep2;
	private ImageView ivStep;

	private TextView tvInvitation;
	private ImageView ivInvi;

	// 전체 팀원 수
	private int currentMemberCount = 1;
	// 최대 팀원 수
	private int maxMemberCount = 4;

	// 팀원 삭제할 포지션
	private int delMemberPos = 0;

	// 방장인지 구분
	private boolean isCreater = false;

	// 종료
	private boolean isExitBtn = false;

	/**
	 * 팀정보 데이터
	 */
	public ChallengeInfoVO teamInfoData;

	/**
	 * Request code for the invitation screen, matched again in onActivityResult.
	 */
	private final int INVITATION = 1000;

	public GroupToGroup_Start_Team_Pager_A_View() {
	}

	public GroupToGroup_Start_Team_Pager_A_View(int position) {
		this.selectPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it.
		_view = inflater.inflate(R.layout.challenge_group_to_group_start_team_pager_a, container, false);
		lvMember = (ExpandableListView) _view.findViewById(R.id.lvMember);

		// The adapter is bound to invitationVo while it is still empty; init() fills that same
		// list and then calls notifyDataSetChanged.
		mInvitationAdapter = new ChallengeGroupToGroupStartTeamMemberAdapter(mActivity, invitationVo);
		lvMember.setAdapter(mInvitationAdapter);
		mInvitationAdapter.mSelectListItemListener = new SelectListItemListener() {
			@Override
			public void onSelectItem(String text) {

			}

			@Override
			public void onSelectItem(int pos) {
				CommonFc.log("position: " + pos);
				onClickMemberDelete(pos);
			}
		};

		llAdd = _view.findViewById(R.id.llAdd);
		ivMemberAdd = _view.findViewById(R.id.ivMemberAdd);
		btnExit = _view.findViewById(R.id.btnExit);
		btnCancel = _view.findViewById(R.id.btnCancel);
		btnOk = _view.findViewById(R.id.btnOk);
		tvStep2 = _view.findViewById(R.id.tvStep2);
		ivStep = _view.findViewById(R.id.ivStep);
		ivStep.setImageResource((R.drawable.level_list_1ing));

		ivMemberAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickAddMember(v);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickCancel(v);
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickNext(v);
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickExit(v);
			}
		});

		tvInvitation = _view.findViewById(R.id.tvInvitation);
		ivInvi = _view.findViewById(R.id.ivInvi);

		ivInvi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickInvitation(v);
			}
		});

		// init() has to run after every findViewById above, because it changes the visibility of
		// ivMemberAdd, llAdd, btnExit and tvInvitation. It also dereferences teamInfoData, which
		// must therefore be set before the view is created.
		init();

		return _view;
	}


	/**
	 * Rebuilds the list state from teamInfoData and is called again after a member is removed and
	 * after an invitation result. Counts come from string fields through Util.strToInt; without
	 * them it falls back to 1 member and a maximum of 4.
	 */
	private void init() {
		String myUID = NemoPreferManager.getMyUID(mActivity);

		if (null != teamInfoData && null != teamInfoData.getMemberCount() && null != teamInfoData.getMemberCount()) {
			currentMemberCount = Util.strToInt(teamInfoData.getMemberCount());
			maxMemberCount = Util.strToInt(teamInfoData.getMaxMemberCount());

		} else {
			currentMemberCount = 1;
			maxMemberCount = 4;
		}

		// 방장인지 확인
		if (null != teamInfoData.getTeamCreator() && myUID.equals(teamInfoData.getTeamCreator())) {
			// Only the creator gets the add button, and only while slots remain: 2 of 4 shows it,
			// 4 of 4 hides it.
			isCreater = true;
			if (maxMemberCount - currentMemberCount > 0) {
				ivMemberAdd.setVisibility(View.VISIBLE);
			} else {
				ivMemberAdd.setVisibility(View.GONE);
			}

			btnExit.setVisibility(View.GONE);
		} else {
			// Non-creators lose the whole add area and get the exit button instead.
			isCreater = false;
			llAdd.setVisibility(View.GONE);
			btnExit.setVisibility(View.VISIBLE);
		}
		// Drops existing empty-UID placeholders first, so repeated init() calls do not stack them.
		// The loop walks backwards so each removal leaves the unvisited lower indices unchanged.
		ArrayList<ChallengeInfoMemberVO> memberList = teamInfoData.getMemberList();
		for (int i = memberList.size() - 1; i >= 0; i--) {
			if ("".equals(memberList.get(i).getUID())) {
				memberList.remove(i);
			}
		}

		// 빈 자리는 UID가 빈 멤버로 채움
		for (int i = currentMemberCount; i < maxMemberCount; i++) {
			// Appends maxMemberCount minus currentMemberCount placeholders, counted from the
			// stored count rather than the list size. For example, 2 real members with a maximum
			// of 4 gives two empty rows.
			ChallengeInfoMemberVO challengeInfoMemberVO = new ChallengeInfoMemberVO();
			challengeInfoMemberVO.setUID("");
			memberList.add(challengeInfoMemberVO);
		}

		invitationVo.clear();
		invitationVo.add(teamInfoData);

		// 방장 여부 완료되면 어댑터 세팅
		mInvitationAdapter.setCreater(isCreater, teamInfoData.getTeamCreator());
		mInvitationAdapter.notifyDataSetChanged();
		// Opens the single group so members show without a tap.
		lvMember.expandGroup(0);


		// 초대장
		if (null != teamInfoData && null != teamInfoData.getInvitationList() && 0 < teamInfoData.getInvitationList().size()) {
			// Shows the number of pending invitations as a badge, or hides the badge when the list
			// is null or empty.
			tvInvitation.setText(teamInfoData.getInvitationList().size() + "");
		} else {
			tvInvitation.setVisibility(View.GONE);
		}

	}

	/**
	 * 팀원 초대 기능
	 *
	 * @param view
	 */
	public void onClickAddMember(View view) {
		// MAXSEND is the number of free slots. With 1 member and a maximum of 4, up to 3
		// invitations are allowed.
		Intent intent = new Intent(mActivity, ChallengeSendInvitation.class);
		intent.putExtra("MAXSEND", maxMemberCount - currentMemberCount);
		intent.putExtra("CHALLENGETYPE", "GROUP");
		intent.putExtra("CHALLENGE_ID", teamInfoData.getChallengeID());
		startActivity(intent);
	}


	/**
	 * 팀 해체 기능
	 *
	 * @param view
	 */
	public void onClickCancel(View view) {
		// Confirmation dialog; any int selection from its listener disbands the team.
		CustomTwobuttonPopupDialog pop = new CustomTwobuttonPopupDialog(mActivity);
		pop.mSelectListItemListener = new SelectListItemListener() {
			@Override
			public void onSelectItem(String text) {

			}

			@Override
			public void onSelectItem(int pos) {
				requestDeleteTeam();
			}
		};
		pop.show();

		pop.setMessage(getString(R.string.bodykeychallengeapp_challenge_ui_team_playing_challenge_cancel));

	}

	/**
	 * 종료
	 *
	 * @param view
	 */
	public void onClickExit(View view) {
		// The flag makes requestDeleteTeamMember send the current user's UID and makes the success
		// handler finish the screen instead of editing the list.
		isExitBtn = true;
		requestDeleteTeamMember();
	}

	/**
	 * 도전시작하기 기능
	 *
	 * @param view
	 */
	public void onClickNext(View view) {
		// Starting requires a full team; otherwise only a warning popup appears. With 3 of 4
		// members, 4 - 3 = 1 > 0, so the warning shows.
		if (maxMemberCount - currentMemberCount > 0) {
			CustomPopupDialog pop = new CustomPopupDialog(mActivity);
			pop.setMessage(mBaseActivity.getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_join_warn));
			pop.show();

		} else {
			requestSetTeamReady();
		}
	}

	/**
	 * 멤버 삭제 기능
	 *
	 * @param pos
	 */
	public void onClickMemberDelete(int pos) {
		// Stored in a field because both the request body and the later success callback need the
		// same index.
		delMemberPos = pos;
		requestDeleteTeamMember();
	}


	/**
	 * 팀해체 api
	 */
	private void requestDeleteTeam() {
		// The loading dialog opened here is closed as the first step of the Handler callback,
		// whatever the outcome.
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject json = new JSONObject();
		try {
			json.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			json.putOpt("TeamID", teamInfoData.getTeamID());
			json.putOpt("ChallengeType", "GROUP");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The Handler is bound to the main looper so the callback can touch views; msg.obj is
		// expected to be a ClsResponseCode.
		ClsMainUrl.DeleteTeam(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode res = (ClsResponseCode) msg.obj;
				// res.isSuccess() reports the transport result. The body's IsSuccess field is
				// checked separately in DeleteTeamSuccess.
				if (res.isSuccess()) {
					DeleteTeamSuccess(res);
				} else {
					Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, json);
	}

	/**
	 * 팀해체 api Callback
	 *
	 * @param result
	 */
	private void DeleteTeamSuccess(ClsResponseCode result) {
		// The body arrives as a StringBuilder. getString throws if IsSuccess, Data or ErrorMsg is
		// absent, and the catch below only prints the trace. Data is read but not kept.
		StringBuilder response = (StringBuilder) result.getData();

		try {
			JSONObject jsonResult = new JSONObject(response.toString());
			String IsSuccess = jsonResult.getString("IsSuccess");
			jsonResult.getString("Data");
			String ErrorMsg = jsonResult.getString("ErrorMsg");

			if ("true".equals(IsSuccess)) {
				// Flags the shared challenge state for refresh before leaving this screen.
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				mActivity.finish();
			} else {
				CommonErrorCode.errorPopup(mActivity, ErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 팀멤버 삭제 api
	 */
	private void requestDeleteTeamMember() {
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject json = new JSONObject();
		try {
			// When exiting, the UID is the current user's; otherwise it comes from the row at
			// delMemberPos in the adapter's list, which may be a placeholder with an empty UID.
			json.putOpt("UID", isExitBtn ? NemoPreferManager.getMyUID(mActivity) : invitationVo.get(0).getMemberList().get(delMemberPos).getUID());
			json.putOpt("TeamID", teamInfoData.getTeamID());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.DeleteTeamMember(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode res = (ClsResponseCode) msg.obj;
				if (res.isSuccess()) {
					DeleteTeamMemberSuccess(res);
				} else {
					Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, json);
	}


	/**
	 * 팀멤버 삭제 api Callback
	 *
	 * @param result
	 */
	private void DeleteTeamMemberSuccess(ClsResponseCode result) {
		StringBuilder response = (StringBuilder) result.getData();

		try {
			JSONObject jsonResult = new JSONObject(response.toString());
			String IsSuccess = jsonResult.getString("IsSuccess");
			jsonResult.getString("Data");
			String ErrorMsg = jsonResult.getString("ErrorMsg");

			if ("true".equals(IsSuccess)) {
				// 종료버튼 누른 경우 종료
				if (isExitBtn) {
					mActivity.finish();
				} else {
					// Mirrors the server change locally. The row is removed, the count is
					// decremented and written back as a string so init() parses the new value. For
					// example, "3" becomes "2" and init() adds one more placeholder.
					teamInfoData.getMemberList().remove(delMemberPos);
					currentMemberCount--;
					teamInfoData.setMemberCount(currentMemberCount + "");
					// 로컬 다시 세팅
					init();
				}

			} else {
				CommonErrorCode.errorPopup(mActivity, ErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 팀준비 완료 api
	 */
	private void requestSetTeamReady() {
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject json = new JSONObject();
		try {
			// Marks the team ready for the given challenge on behalf of the current user.
			json.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			json.putOpt("ChallengeID", teamInfoData.getChallengeID());
			json.putOpt("TeamID", teamInfoData.getTeamID());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.SetTeamReady(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode res = (ClsResponseCode) msg.obj;
				if (res.isSuccess()) {
					SetTeamReadySuccess(res);
				} else {
					Toast.makeText(mActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, json);
	}

	/**
	 * 팀준비 완료 api callback
	 *
	 * @param result
	 */
	private void SetTeamReadySuccess(ClsResponseCode result) {
		StringBuilder response = (StringBuilder) result.getData();

		try {
			JSONObject jsonResult = new JSONObject(response.toString());
			String IsSuccess = jsonResult.getString("IsSuccess");
			jsonResult.getString("Data");
			String ErrorMsg = jsonResult.getString("ErrorMsg");

			if ("true".equals(IsSuccess)) {
				// The team data goes to the versus screen, and this activity is finished so back
				// navigation does not return to setup.
				Intent intent = new Intent(mActivity, ChallengeGroupToGroupStartVs.class);
				intent.putExtra("DATA", teamInfoData);
				startActivity(intent);
				mActivity.finish();

			} else {
				CommonErrorCode.errorPopup(mActivity, ErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 초대장 받은 멤버 리스트 api
	 * @param view
	 */
	public void onClickInvitation(View view) {
		requestGetInvitationList();
	}

	/**
	 * 초대장 받은 멤버 리스트 api
	 */
	private void requestGetInvitationList() {
		// This request uses mBaseActivity as its context, while the other requests use mActivity.
		CommonFc.loadingDialogOpen(mBaseActivity);
		JSONObject json = new JSONObject();
		try {
			json.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
			json.putOpt("ChallengeID", teamInfoData.getChallengeID());
			// MEMBER asks for member invitations for this challenge.
			json.putOpt("InvitationType", "MEMBER");
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.GetInvitationList(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode res = (ClsResponseCode) msg.obj;
				if (res.isSuccess()) {
					GetInvitationListSuccess(res);
				} else {
					Toast.makeText(mBaseActivity, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, json);
	}

	/**
	 * 초대장 받은 멤버 리스트 api callback
	 *
	 * @param result
	 */
	private void GetInvitationListSuccess(ClsResponseCode result) {
		StringBuilder response = (StringBuilder) result.getData();

		try {
			JSONObject jsonResult = new JSONObject(response.toString());
			String IsSuccess = jsonResult.getString("IsSuccess");
			String Data = jsonResult.getString("Data");
			String ErrorMsg = jsonResult.getString("ErrorMsg");

			if ("true".equals(IsSuccess)) {

				// A TypeToken supplies the generic list type that Gson needs to build InvitationVO
				// elements.
				Type t = new TypeToken<ArrayList<InvitationVO>>() {
				}.getType();
				ArrayList<InvitationVO> joinMember = new Gson().fromJson(Data, t);
				// teamInfo is the same object as teamInfoData, so setting the invitation list
				// changes teamInfoData itself.
				ChallengeInfoVO teamInfo = teamInfoData;
				teamInfo.setInvitationList(joinMember);
				teamInfo.setGroupList(teamInfoData.getGroupList());

				Intent intent = new Intent(mBaseActivity, ChallengeGroupToGroupInvitation.class);
				intent.putExtra("DATA", teamInfo);

				// The result comes back to onActivityResult under the INVITATION code.
				startActivityForResult(intent, INVITATION);
			} else {
				CommonErrorCode.errorPopup(mBaseActivity, ErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == INVITATION) {
			// A missing intent, missing DATA extra or null member list leaves the current team
			// state untouched.
			if (data == null) {
				return;
			}

			ChallengeInfoVO teamInfo = (ChallengeInfoVO) data.getSerializableExtra("DATA");

			if (teamInfo == null) {
				return;
			}
			if (null == teamInfo.getMemberList()) {
				return;
			}

			// 초대장 적용
			teamInfoData = teamInfo;
			// The returned team replaces teamInfoData, and init() redraws the members,
			// placeholders, buttons and invitation badge from it.
			init();

		}
	}

	@Override
	public void reload() {

	}
}
