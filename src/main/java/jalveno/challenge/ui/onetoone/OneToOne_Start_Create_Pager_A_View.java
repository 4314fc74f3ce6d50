/*
 * Fragment page for a one-to-one challenge that is still being set up. It shows the first member
 * of the shared ChallengeInfoVO in the left slot and, once a second member exists, the opponent in
 * the right slot, along with the pending invitation count. If the member list is empty it hands
 * off to ChallengeOneToOneStart instead. The team creator gets cancel and start buttons and anyone
 * else gets an exit button; each action posts a JSON request through ClsMainUrl, and a main-thread
 * handler parses the IsSuccess/Data/ErrorMsg reply, usually finishing the host activity. The
 * invitation list screen is started for a result, and its reply updates data before init() redraws
 * the page.
 */
package jalveno.challenge.ui.onetoone;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.base.ui.CustomTwobuttonPopupDialog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.common.Common;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class OneToOne_Start_Create_Pager_A_View extends BaseFragment {
	private View _view;
	private TextView tvCompetitor;
	private TextView tvNickName;
	private LinearLayout llFight;
	private TextView tvVic;
	private TextView tvKey;
	private ImageViewWithTarget ivProfile;
	private ImageViewWithTarget ivProfile2;
	private TextView tvNickName2;
	private TextView tvKey2;
	private ImageView ivAdd;
	private Button btnStart;
	private TextView tvInvitation;	
	private ImageView ivInvi;
	/**
	 * Request code that links the startActivityForResult call in GetInvitationListSuccess to the
	 * INVITATION case in onActivityResult.
	 */
	private final int INVITATION = 1000;

	private Button btnCancel;
	private ImageView iv_country;
	private ImageView iv_country2;

    private TextView tvVic2;
	private LinearLayout llButton;
	private Button btnExit;

	public OneToOne_Start_Create_Pager_A_View() {

	}

	public OneToOne_Start_Create_Pager_A_View(int position) {
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// data and mBaseActivity must already be set when the view is created: data is
		// dereferenced below without a null check, and mBaseActivity is passed to the image
		// targets and the hand-off intent.
		_view = inflater.inflate(R.layout.challenge_one_to_one_start_create_pager_a, container, false);

		tvCompetitor = (TextView) _view.findViewById(R.id.tvCompetitor);
		ivProfile = (ImageViewWithTarget) _view.findViewById(R.id.ivProfile);
		// Each profile view gets its own CommonImageTarget so Util.setDownloadImgWithTarget can
		// deliver the downloaded picture into that view.
		ivProfile.setTarget(new CommonImageTarget(mBaseActivity, ivProfile));
		iv_country = (ImageView) _view.findViewById(R.id.iv_country);
		tvNickName = (TextView) _view.findViewById(R.id.tvNickName);
		tvVic = (TextView) _view.findViewById(R.id.tvVic);
		tvKey = (TextView) _view.findViewById(R.id.tvKey);
		llFight = (LinearLayout) _view.findViewById(R.id.llFight);
		ivProfile2 = (ImageViewWithTarget) _view.findViewById(R.id.ivProfile2);
		ivProfile2.setTarget(new CommonImageTarget(mBaseActivity, ivProfile2));
		tvNickName2 = (TextView) _view.findViewById(R.id.tvNickName2);
		tvVic2 = (TextView) _view.findViewById(R.id.tvVic2);
		tvKey2 = (TextView) _view.findViewById(R.id.tvKey2);
		iv_country2 = (ImageView) _view.findViewById(R.id.iv_country2);
		ivAdd = (ImageView) _view.findViewById(R.id.ivAdd);
		btnStart = (Button) _view.findViewById(R.id.btnStart);
		llButton = (LinearLayout) _view.findViewById(R.id.llButton);
		btnExit = (Button) _view.findViewById(R.id.btnExit);
		btnCancel = (Button) _view.findViewById(R.id.btnCancel);

		// With no members there is nothing to show, so the challenge data is passed to
		// ChallengeOneToOneStart and the host activity is finished. The view is returned without
		// listeners or init(), since the page is being left.
		if(data.getMemberList().size() == 0) {
			Intent intent = new Intent(mBaseActivity, ChallengeOneToOneStart.class);
			intent.putExtra("DATA", data);
			startActivity(intent);
			mBaseActivity.finish();
			return _view;
		}

		// Fills the competitor label with the member count parsed by Util.strToInt and the fixed
		// size of two; a member count of "1" gives the format arguments 1 and 2.
		String newString = String.format(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_start_competitor), Util.strToInt(data.getMemberCount()), 2);
		tvCompetitor.setText(newString);

		// The first member always fills the left slot here; the right slot is bound in init()
		// because it can change when the invitation screen returns.
		ChallengeInfoMemberVO vo1 = data.getMemberList().get(0);
		ivProfile.setVisibility(View.VISIBLE);
		// The placeholder is set first, so the slot shows the default image until the download
		// finishes, and keeps it if the download fails.
		ivProfile.setImageResource(R.drawable.image_t_default_no_image);
		Util.setDownloadImgWithTarget(mBaseActivity, vo1.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
		tvNickName.setText(vo1.getNickName());
		tvVic.setText(vo1.getWinCount());
		tvKey.setText(vo1.getKey());
		iv_country.setImageDrawable(Common.getCountryImage(mActivity, vo1.getCountry()));
		CommonFc.log(vo1.Country);

		ivAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickAdd(v);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickCanCel(v);
			}
		});

		btnStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickStart(v);
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickExit(v);
			}
		});

		tvInvitation = (TextView) _view.findViewById(R.id.tvInvitation);

		ivInvi = (ImageView) _view.findViewById(R.id.ivInvi);
		ivInvi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickInvitation(v);
			}
		});

		// init() binds everything that depends on the current member and invitation lists;
		// onActivityResult calls it again after those lists change.
		init();
		
		return _view;
	}

	/**
	 * Redraws the parts of the page that can change after invitations: the opponent slot, the
	 * creator-only buttons and the invitation badge.
	 */
	private void init() {
		// With a second member, the opponent details replace the add button; with only one, the
		// add button stays visible to invite someone. Members past the second are not shown.
		if (data.getMemberList().size() > 1) {
			llFight.setVisibility(View.VISIBLE);
			ivAdd.setVisibility(View.GONE);
			ChallengeInfoMemberVO vo2 = data.getMemberList().get(1);
			ivProfile2.setVisibility(View.VISIBLE);
			ivProfile2.setImageResource(R.drawable.image_t_default_no_image);
			Util.setDownloadImgWithTarget(mBaseActivity, vo2.getProfileImage(), ivProfile2.getTarget(), R.drawable.image_t_default_no_image);
			tvNickName2.setText(vo2.getNickName());
			tvVic2.setText(vo2.getWinCount());
			tvKey2.setText(vo2.getKey());
			iv_country2.setImageDrawable(Common.getCountryImage(mActivity, vo2.getCountry()));
		} else {
			llFight.setVisibility(View.GONE);
			ivAdd.setVisibility(View.VISIBLE);
		}

		// Only the team creator, matched against the stored UID, gets the cancel and start
		// buttons; every other member gets the exit button, which removes that member from the
		// team.
		if (NemoPreferManager.getMyUID(mBaseActivity).equals(data.getTeamCreator())) {
			llButton.setVisibility(View.VISIBLE);
			btnExit.setVisibility(View.GONE);
		} else {
			llButton.setVisibility(View.GONE);
			btnExit.setVisibility(View.VISIBLE);
		}

		// The badge shows the number of invitations as text, so 3 invitations show "3"; with none
		// the badge is hidden.
		if(data.getInvitationList().size() > 0) {			
			tvInvitation.setText(data.getInvitationList().size()+"");
		} else {						
			tvInvitation.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the invitation sender for this challenge with a MAXSEND of 10 and challenge type ONE.
	 * It is a plain start, so nothing on this page refreshes when it returns.
	 */
	public void onClickAdd(View view) {
        Intent intent = new Intent(mBaseActivity, ChallengeSendInvitation.class);		
		intent.putExtra("MAXSEND", 10);
		intent.putExtra("CHALLENGETYPE", "ONE");
        intent.putExtra("CHALLENGE_ID", data.getChallengeID());
		startActivity(intent);
	}

	/**
	 * Asks for confirmation before cancelling. Any position the dialog reports through
	 * onSelectItem(int) leads to requestDeleteTeam; the String callback does nothing.
	 */
	public void onClickCanCel(View view) {
		CustomTwobuttonPopupDialog dialog = new CustomTwobuttonPopupDialog(mActivity);
		dialog.mSelectListItemListener = new SelectListItemListener() {
			@Override
			public void onSelectItem(int position) {
				requestDeleteTeam();
			}

			@Override
			public void onSelectItem(String  msg) {
			}
		};
		dialog.show();
		dialog.setMessage(getString(R.string.bodykeychallengeapp_challenge_ui_team_playing_challenge_cancel));
	}

	public void onClickStart(View view) {
		// A one-to-one challenge needs both slots filled, so with fewer than two members an error
		// popup is shown and no request is sent.
		if (data.getMemberList().size() < 2) {
			CustomPopupDialog dialog = new CustomPopupDialog(mActivity);
			dialog.setMessage(getString(R.string.bodykeychallengeapp_challenge_ui_team_start_start_challenge_error));
			dialog.show();
			return;
		}
		requestStartChallenge();
	}

	private void requestDeleteTeam() {
		// The loading dialog opened here is closed at the start of the handler in both outcomes,
		// so opening and closing stay paired.
		CommonFc.loadingDialogOpen(mBaseActivity);
		JSONObject jData = new JSONObject();
		// A failure while filling the JSON is only logged; the request is still sent with whatever
		// fields were set.
		try {
			jData.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
			jData.putOpt("TeamID", data.getTeamID());
			jData.putOpt("ChallengeType", "ONE");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The handler is bound to the main looper, so the reply is handled on the UI thread, where
		// the toast, the dialogs and finish() can run. A failed transport shows the generic
		// network error toast.
		ClsMainUrl.DeleteTeam(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode res = (ClsResponseCode) msg.obj;
				if (res.isSuccess()) {
					DeleteTeamSuccess(res);
				} else {
					Toast.makeText(mBaseActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jData);
	}

	/**
	 * The response body arrives as a StringBuilder holding JSON with IsSuccess, Data and ErrorMsg.
	 * getString throws when a key is missing, so even the unread Data key must be present; any
	 * parse failure is only logged and the screen stays open.
	 */
	private void DeleteTeamSuccess(ClsResponseCode res) {
		StringBuilder sb = (StringBuilder) res.getData();
		try {
			JSONObject job = new JSONObject(sb.toString());
			String isSuccess = job.getString("IsSuccess");
			job.getString("Data");
			String errorMsg = job.getString("ErrorMsg");
			// IsSuccess must be exactly "true". On success the shared challenge state is flagged
			// with setNeedChange(true) before the host activity closes; otherwise ErrorMsg is
			// shown in an error popup.
			if ("true".equals(isSuccess)) {
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				mBaseActivity.finish();
			} else {
				CommonErrorCode.errorPopup(mBaseActivity, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestStartChallenge() {
		CommonFc.loadingDialogOpen(mBaseActivity);
		JSONObject jData = new JSONObject();
		try {
			jData.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
			jData.putOpt("ChallengeID", data.getChallengeID());
			jData.putOpt("ChallengeType", "ONE");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ClsMainUrl.StartChallenge(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode res = (ClsResponseCode) msg.obj;
				if (res.isSuccess()) {
					StartChallengeSuccess(res);
				} else {
					Toast.makeText(mBaseActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jData);
	}

	/**
	 * Handles the reply the same way as DeleteTeamSuccess: on an exact "true" the shared challenge
	 * state is flagged and the activity finishes.
	 */
	private void StartChallengeSuccess(ClsResponseCode res) {
		StringBuilder sb = (StringBuilder) res.getData();
		try {
			JSONObject job = new JSONObject(sb.toString());
			String isSuccess = job.getString("IsSuccess");
			job.getString("Data");
			String errorMsg = job.getString("ErrorMsg");
			if ("true".equals(isSuccess)) {
				BodykeyChallengeApp.MainData.getChallengeState().setNeedChange(true);
				mBaseActivity.finish();
			} else {
				CommonErrorCode.errorPopup(mBaseActivity, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClickExit(View view) {
		requestDeleteTeamMember();
	}

	/**
	 * Leaving as a non-creator sends only UID and TeamID, with no challenge type.
	 */
	private void requestDeleteTeamMember() {
		CommonFc.loadingDialogOpen(mBaseActivity);
		JSONObject jData = new JSONObject();
		try {
			jData.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
			jData.putOpt("TeamID", data.getTeamID());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ClsMainUrl.DeleteTeamMember(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode res = (ClsResponseCode) msg.obj;
				if (res.isSuccess()) {
					DeleteTeamMemberSuccess(res);
				} else {
					Toast.makeText(mBaseActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jData);
	}

	private void DeleteTeamMemberSuccess(ClsResponseCode res) {
		StringBuilder sb = (StringBuilder) res.getData();
		try {
			JSONObject job = new JSONObject(sb.toString());
			String isSuccess = job.getString("IsSuccess");
			job.getString("Data");
			String errorMsg = job.getString("ErrorMsg");
			// Unlike the delete and start replies, success here finishes the activity without
			// flagging the shared challenge state.
			if ("true".equals(isSuccess)) {
				mBaseActivity.finish();
			} else {
				CommonErrorCode.errorPopup(mBaseActivity, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClickInvitation(View view) {
		requestGetInvitationList();
	}

	/**
	 * Fetches the MEMBER invitations of this challenge before opening the invitation screen, so
	 * that screen starts with current data.
	 */
	private void requestGetInvitationList() {
		CommonFc.loadingDialogOpen(mBaseActivity);
		JSONObject jData = new JSONObject();
		try {
			jData.putOpt("UID", NemoPreferManager.getMyUID(mBaseActivity));
			jData.putOpt("ChallengeID", data.getChallengeID());
			jData.putOpt("InvitationType", "MEMBER");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ClsMainUrl.GetInvitationList(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode res = (ClsResponseCode) msg.obj;
				if (res.isSuccess()) {
					GetInvitationListSuccess(res);
				} else {
					Toast.makeText(mBaseActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jData);
	}

	private void GetInvitationListSuccess(ClsResponseCode res) {
		StringBuilder sb = (StringBuilder) res.getData();
		try {
			JSONObject job = new JSONObject(sb.toString());
			String isSuccess = job.getString("IsSuccess");
			// The local data string holds the Data array and shadows the field, which is why the
			// field is reached as this.data below.
			String data = job.getString("Data");
			String errorMsg = job.getString("ErrorMsg");
			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// InvitationVO objects rather than maps.
				Type listType = new TypeToken<ArrayList<InvitationVO>>() {
				}.getType();
				ArrayList<InvitationVO> invitationVOArrayList = gson.fromJson(data, listType);
				// The VO sent to the invitation screen carries only the invitations and the
				// current members, with no challenge ID. onActivityResult relies on that missing
				// ID to tell a plain return from an accepted invitation.
				ChallengeInfoVO vo = new ChallengeInfoVO();
				vo.setInvitationList(invitationVOArrayList);
				vo.setMemberList(this.data.getMemberList());

				Intent intent = new Intent(mBaseActivity, ChallengeOneToOneInvitation.class);
				intent.putExtra("DATA", vo);
				startActivityForResult(intent, INVITATION);
			} else {
				CommonErrorCode.errorPopup(mBaseActivity, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case INVITATION:
				// A missing intent, DATA extra or member list leaves the page unchanged.
				if( data == null) break;
				ChallengeInfoVO vo = (ChallengeInfoVO)data.getSerializableExtra("DATA");
				if( vo == null) break;
				if (vo.getMemberList() == null) break;
				// Back from the list returns only members and invitations; an accepted invitation
				// returns the whole challenge info of the new team.
				if (vo.getChallengeID() == null) {
					this.data.setMemberList(vo.getMemberList());
					if (vo.getInvitationList() != null) this.data.setInvitationList(vo.getInvitationList());
				} else {
					this.data = vo;
				}
				// Rebinds the opponent slot, the buttons and the badge from the updated data; the
				// left slot set in onCreateView is not redrawn.
				init();
		}
	}

	@Override
	public void reload() {
	}

	/**
	 * Not assigned in this class; it must be set before onCreateView, which uses it for images,
	 * intents and preferences.
	 */
	public BaseActivity mBaseActivity;
	private int mPosition;
	/**
	 * The challenge being set up. Every request and init() read it, and onActivityResult either
	 * updates its lists or replaces it.
	 */
	public ChallengeInfoVO data;
}
