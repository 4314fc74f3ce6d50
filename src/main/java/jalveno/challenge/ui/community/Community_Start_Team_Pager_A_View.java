/*
 * Shows the team tab of a community challenge that has not started yet: the member list, a
 * competitor count, a pending-invitation badge and buttons whose visibility depends on whether the
 * current user created the team. Each action (leave, cancel the team, start, view invitations)
 * runs the same way. It opens a loading dialog, builds a JSON body from the stored UID and fields
 * of `data`, and posts it through ClsMainUrl with a main-looper Handler. The reply closes the
 * dialog and is parsed for IsSuccess, Data and ErrorMsg. `data` must be assigned before
 * onCreateView, since init and every request dereference it, and the invitation screen can later
 * replace it through onActivityResult.
 */
package jalveno.challenge.ui.community;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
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

public class Community_Start_Team_Pager_A_View extends BaseFragment {

	private ExpandableListView lvTeam;
	/**
	 * Challenge and team info that drives the whole page; set by the host before the view is built
	 * and swapped for the VO returned from the invitation screen.
	 */
	public ChallengeInfoVO data;
	private View _view;
	private ChallengeCommunityStartTeamAdapter mTeamAdapter;
	/**
	 * Activity used by the invitation-list request for its dialog, UID lookup and toasts; other
	 * requests use mActivity, so the host must assign this one as well.
	 */
	public BaseActivity mBaseActivity;
	private TextView tvCompetitor, tvInvitation, tvInvitationNo;
	private Button btnExit, btnCancel, btnOk;
	private LinearLayout lyInvitation;
	private ImageView btnAddMember, ivInvi;
	/**
	 * Starts as "creator" and becomes "entry" when init finds the current UID differs from the
	 * team creator; the cancel dialog reads it to choose between leaving and deleting the team.
	 */
	private String userType = "creator";
	/**
	 * Text for the cancel confirmation dialog, chosen by init according to the user's role.
	 */
	private String exitMsg = "";
	private int mPosition;
	/**
	 * Request code for the invitation screen, matched again in onActivityResult.
	 */
	private final int INVITATION = 1000;

	public Community_Start_Team_Pager_A_View() {}
	public Community_Start_Team_Pager_A_View(int position) {
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.challenge_community_start_team_pager_a, container, false);
		lvTeam = _view.findViewById(R.id.lvTeam);
		tvInvitationNo = _view.findViewById(R.id.tvInvitationNo);
		lyInvitation = _view.findViewById(R.id.lyInvitation);
		btnExit = _view.findViewById(R.id.btnExit);
		btnCancel = _view.findViewById(R.id.btnCancel);
		btnOk = _view.findViewById(R.id.btnOk);
		btnAddMember = _view.findViewById(R.id.btnAddMember);

		// The adapter holds the current ChallengeInfoVO instance; when `data` is replaced,
		// onActivityResult builds a new adapter rather than updating this one.
		mTeamAdapter = new ChallengeCommunityStartTeamAdapter(mActivity, data);
		lvTeam.setAdapter(mTeamAdapter);

		tvCompetitor = _view.findViewById(R.id.tvCompetitor);

		// The competitor line is filled only when both counts are present, e.g. member count 3 and
		// maximum 10 are passed in that order to the format string from resources.
		if (data != null) {
			if (data.getMemberCount() != null) {
				if (data.getMaxMemberCount() != null) {
					String competitor = getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_start_competitor);
					competitor = String.format(competitor, data.getMemberCount(), data.getMaxMemberCount());
					tvCompetitor.setText(competitor);
				}
			}
		}

		tvInvitation = _view.findViewById(R.id.tvInvitation);
		ivInvi = _view.findViewById(R.id.ivInvi);
		ivInvi.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				onClickInvitation(view);
			}
		});

		// init runs only after lyInvitation, btnExit and tvInvitation are bound, because it sets
		// their visibility and text.
		init();

		btnAddMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickAddMember(view);
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickExit(view);
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickStart(view);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel always asks for confirmation first; the position callback runs the
				// role-specific request, and the string-code callback does nothing.
				CustomTwobuttonPopupDialog mSuspendDialog = new CustomTwobuttonPopupDialog(mBaseActivity);
				mSuspendDialog.mSelectListItemListener = new SelectListItemListener() {

					@Override
					public void onSelectItem(int position) {
						if (userType.equalsIgnoreCase("entry")) {
							onClickExit(v);
						} else {
							onClickCancel(v);
						}
					}

					@Override
					public void onSelectItem(String SelectCode) {
					}
				};
				mSuspendDialog.show();
				mSuspendDialog.setMessage(exitMsg);
			}
		});

		return _view;
	}

	/**
	 * Compares the stored UID with the team creator: the creator sees the invitation area and no
	 * Exit button, anyone else sees Exit and is marked "entry". The badge shows the invitation
	 * count, e.g. two pending invitations show "2", and an empty list hides it.
	 */
	private void init() {
		if(NemoPreferManager.getMyUID(mActivity).equals(data.getTeamCreator())) {
			lyInvitation.setVisibility(View.VISIBLE);
			btnExit.setVisibility(View.GONE);
			exitMsg = getString(R.string.bodykeychallengeapp_challenge_ui_team_playing_challenge_cancel);
		} else {
			lyInvitation.setVisibility(View.GONE);
			btnExit.setVisibility(View.VISIBLE);
			userType = "entry";
			exitMsg = getString(R.string.bodykeychallengeapp_challenge_ui_team_playing_challenge_cancel_member);
		}

		if(data.getInvitationList().size() > 0) {
			tvInvitation.setText(data.getInvitationList().size() + "");
		} else {
			tvInvitation.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the invite-sending screen for this challenge with a cap of 50 recipients and the
	 * COMMUNITY type; it is started without a request code, so nothing here reacts on return.
	 */
	public void onClickAddMember(View v) {
		Intent intent = new Intent(mActivity, ChallengeSendInvitation.class);
		intent.putExtra("MAXSEND", 50);
		intent.putExtra("CHALLENGETYPE", "COMMUNITY");
		intent.putExtra("CHALLENGE_ID", data.getChallengeID());
		startActivity(intent);
	}

	/**
	 * Reuses the host activity's own intent, retargeted to the create screen, so its existing
	 * extras travel along.
	 */
	public void onClickCreate(View v) {
		Intent intent = mActivity.getIntent();
		intent.setClass(mActivity, ChallengeCommunityStartCreate.class);
		startActivity(intent);
	}

	public void onClickExit(View v) {
		requestDeleteTeamMember();
	}

	public void onClickCancel(View v) {
		requestDeleteTeam();
	}

	/**
	 * Deletes the whole team, the path taken by the creator. A putOpt failure is only logged, so
	 * the request is still sent with whatever fields were added.
	 */
	private void requestDeleteTeam() {
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject jobj = new JSONObject();
		try {
			jobj.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			jobj.putOpt("TeamID", data.getTeamID());
			jobj.putOpt("ChallengeType", "COMMUNITY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Bound to the main looper so the reply's dialog and UI work run on the UI thread. A false
		// isSuccess means the call itself failed and gets the generic network toast; a refusal by
		// the server arrives in the body's IsSuccess instead.
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode rc = (ClsResponseCode) msg.obj;
				if (rc.isSuccess() == true) {
					DeleteTeamSuccess(rc);
				} else {
					Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};

		ClsMainUrl.DeleteTeam(mHandler, jobj);
	}

	/**
	 * Removes only the current user from the team, keyed by TeamID without a challenge type; used
	 * by Exit and by the cancel dialog for entrants.
	 */
	private void requestDeleteTeamMember() {
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject jobj = new JSONObject();
		try {
			jobj.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			jobj.putOpt("TeamID", data.getTeamID());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode rc = (ClsResponseCode) msg.obj;
				if (rc.isSuccess()) {
					DeleteTeamMemberSuccess(rc);
				} else {
					Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};

		ClsMainUrl.DeleteTeamMember(mHandler, jobj);
	}

	/**
	 * JSONObject.getString throws when a key is absent, so a reply lacking IsSuccess, Data or
	 * ErrorMsg is only logged and the screen stays open. IsSuccess is compared as the exact string
	 * "true", and success closes the host activity.
	 */
	private void DeleteTeamMemberSuccess(ClsResponseCode rc) {
		StringBuilder sb = (StringBuilder) rc.getData();
		try {
			JSONObject object = new JSONObject(sb.toString());
			String result = object.getString("IsSuccess");
			object.getString("Data");
			String error = object.getString("ErrorMsg");
			if ("true".equals(result)) {
				mActivity.finish();
			} else {
				CommonErrorCode.errorPopup(mActivity, error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same reply handling as leaving, but a success also sets needChange on the app-wide challenge
	 * state before the activity finishes.
	 */
	private void DeleteTeamSuccess(ClsResponseCode rc) {
		StringBuilder sb = (StringBuilder) rc.getData();
		try {
			JSONObject object = new JSONObject(sb.toString());
			String result = object.getString("IsSuccess");
			object.getString("Data");
			String error = object.getString("ErrorMsg");
			if ("true".equals(result)) {
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				mActivity.finish();
			} else {
				CommonErrorCode.errorPopup(mActivity, error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClickStart(View v) {
		requestStartChallenge();
	}

	/**
	 * Start is keyed by ChallengeID, unlike the delete requests, which use TeamID.
	 */
	private void requestStartChallenge() {
		CommonFc.loadingDialogOpen(mActivity);
		JSONObject jobj = new JSONObject();
		try {
			jobj.putOpt("UID", NemoPreferManager.getMyUID(mActivity));
			jobj.putOpt("ChallengeID", data.getChallengeID());
			jobj.putOpt("ChallengeType", "COMMUNITY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode rc = (ClsResponseCode) msg.obj;
				if (rc.isSuccess() == true) {
					StartChallengeSuccess(rc);
				} else {
					Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};

		ClsMainUrl.StartChallenge(mHandler, jobj);
	}

	/**
	 * On success the app-wide challenge state is flagged with setNeedChange(true) and the host
	 * activity closes; a server refusal shows ErrorMsg through the shared error popup.
	 */
	private void StartChallengeSuccess(ClsResponseCode rc) {
		StringBuilder sb = (StringBuilder) rc.getData();
		try {
			JSONObject object = new JSONObject(sb.toString());
			String result = object.getString("IsSuccess");
			object.getString("Data");
			String error = object.getString("ErrorMsg");
			if ("true".equals(result)) {
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				mActivity.finish();
			} else {
				CommonErrorCode.errorPopup(mActivity, error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClickInvitation(View v) {
		requestGetInvitationList();
	}

	/**
	 * Fetches invitations of type MEMBER for this challenge before opening the invitation screen.
	 */
	private void requestGetInvitationList() {
		CommonFc.loadingDialogOpen(mBaseActivity);
		JSONObject jobj = new JSONObject();
		try {
			jobj.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
			jobj.putOpt("ChallengeID", data.getChallengeID());
			jobj.putOpt("InvitationType", "MEMBER");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode rc = (ClsResponseCode) msg.obj;
				if (rc.isSuccess()) {
					GetInvitationListSuccess(rc);
				} else {
					Toast.makeText(mBaseActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};

		ClsMainUrl.GetInvitationList(mHandler, jobj);
	}

	/**
	 * Data holds a JSON array, which Gson turns into InvitationVO objects through a TypeToken
	 * because the generic list type is erased at runtime. The list goes into a fresh
	 * ChallengeInfoVO that carries only invitations and is sent as the serializable "DATA" extra.
	 * The local `data` shadows the field.
	 */
	private void GetInvitationListSuccess(ClsResponseCode rc) {
		StringBuilder sb = (StringBuilder) rc.getData();
		try {
			JSONObject object = new JSONObject(sb.toString());
			String result = object.getString("IsSuccess");
			String data = object.getString("Data");
			String error = object.getString("ErrorMsg");
			if ("true".equals(result)) {
				Type listType = new TypeToken<ArrayList<InvitationVO>>() {
				}.getType();
				ArrayList<InvitationVO> list = new Gson().fromJson(data, listType);

				ChallengeInfoVO vo = new ChallengeInfoVO();
				vo.setInvitationList(list);

				Intent intent = new Intent(mBaseActivity, ChallengeCommunityInvitation.class);
				intent.putExtra("DATA", vo);
				startActivityForResult(intent, INVITATION);
			} else {
				CommonErrorCode.errorPopup(mBaseActivity, error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == INVITATION) {
			if (data == null) {
				return;
			}
			ChallengeInfoVO vo = (ChallengeInfoVO) data.getSerializableExtra("DATA");
			if (vo == null) {
				return;
			}
			if (vo.getInvitationList() == null) {
				return;
			}
			if (vo.getMemberList() == null) {
				return;
			}
			this.data = vo;

			mTeamAdapter = new ChallengeCommunityStartTeamAdapter(mActivity, this.data);
			lvTeam.setAdapter(mTeamAdapter);
			init();
		}
	}

	/**
	 * Overrides BaseFragment's reload with no action, so this page refreshes only through
	 * onActivityResult.
	 */
	@Override
	public void reload() {
	}

}
