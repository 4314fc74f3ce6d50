/*
 * Shows one one-to-one challenge on the main dashboard: both members' profile images, nicknames
 * and steps, a progress bar, and the ongoing and completed counts. mContext comes from the
 * three-argument constructor or, if that was not used, from onAttach. onCreateView builds the
 * views through setLayout. A caller then runs requestGetChallengeDashboad, whose main-thread
 * handler parses the reply into ChallengeData and calls setData. The rank icon starts the Rank
 * screen, and a tap on the profile area or a "ONE" notification calls requestGetChallengeInfo,
 * which opens the complete or playing screen depending on JoinState.
 */
package jalveno.inbody2014.inbody.ui.maindash;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.ChallengeChallengeInfoVO;
import jalveno.challenge.base.activity.BaseSetTitle;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoDashboardVO;
import jalveno.challenge.base.vo.ChallengeInfoMemberVO;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.onetoone.ChallengeOneToOneComplete;
import jalveno.challenge.ui.onetoone.ChallengeOneToOnePlaying;
import jalveno.challenge.ui.rank.Rank;
import jalveno.inbody2014.inbody.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainDashOneToOneFragment extends Fragment implements View.OnClickListener {
	private TextView tvDday, tvNickName, tvSteps, tvNickName2, tvSteps2;
	private ImageViewWithTarget ivProfile, ivProfile2;
	private ProgressBar pbStaps;
	private ImageView ivRank;
	/**
	 * Filled only by a successful dashboard reply; setData, which is public, reads it without a
	 * null check.
	 */
	private ChallengeInfoDashboardVO ChallengeData;
	private TextView title;
	private TextView tvGoing;
	private TextView tvCompleted;
	private ImageView iv_complete;
	private ArrayList<ChallengeChallengeInfoVO> myChallenge;
	private int position = 0;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * This constructor leaves mContext, myChallenge and position unset. The views and requests use
	 * mContext, which onAttach fills in from the host when it is unset.
	 */
	public MainDashOneToOneFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (mContext == null) {
			mContext = context;
		}
	}

	public MainDashOneToOneFragment(Context context, ArrayList<ChallengeChallengeInfoVO> myChallenges, int pos) {
		mContext = context;
		myChallenge = myChallenges;
		position = pos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		// Inflated with a null parent, so the container's layout params are not applied.
		View view = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_one_to_one, null);
		mInflater = inflater;

		BaseSetTitle.inFragment(this);
		setLayout(view);
		return view;
	}

	private void setLayout(View view) {
		ivRank = (ImageView) view.findViewById(R.id.iv_main_ui_maindash_adapter_rank);
		// Rank and profile-area taps both go to onClick, which tells them apart by view id.
		ivRank.setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.tv_main_ui_maindash_adapter_title);
		title.setOnClickListener(this);
		tvDday = (TextView) view.findViewById(R.id.tvDday);
		ivProfile = view.findViewById(R.id.ivProfile);
		// Each profile view gets its own CommonImageTarget, which setData later passes to the
		// image download.
		ivProfile.setTarget(new CommonImageTarget(mContext, ivProfile));
		tvNickName = (TextView) view.findViewById(R.id.tvNickName);
		tvSteps = (TextView) view.findViewById(R.id.tvSteps);
		ivProfile2 = view.findViewById(R.id.ivProfile2);
		ivProfile2.setTarget(new CommonImageTarget(mContext, ivProfile2));
		tvNickName2 = (TextView) view.findViewById(R.id.tvNickName2);
		tvSteps2 = (TextView) view.findViewById(R.id.tvSteps2);
		pbStaps = (ProgressBar) view.findViewById(R.id.pbStaps);
		tvGoing = (TextView) view.findViewById(R.id.tvGoing);
		tvCompleted = (TextView) view.findViewById(R.id.tvCompleted);
		((LinearLayout) view.findViewById(R.id.ivProfileLayout)).setOnClickListener(this);
		iv_complete = (ImageView) view.findViewById(R.id.iv_complete);
	}

	/**
	 * Needs ChallengeData from a successful dashboard reply.
	 */
	public  void setData() {
		CommonFc.log("-----> "+ ChallengeData.JoinState);
		if (ChallengeData.JoinState.equals("COMPLETE")) {
			iv_complete.setVisibility(View.VISIBLE);
		} else {
			iv_complete.setVisibility(View.GONE);
		}
		// Registers the same listeners again that setLayout already set.
		ivRank.setOnClickListener(this);
		title.setText(ChallengeData.getChallengeTitle());
		title.setOnClickListener(this);
		String strDday = String.format(mContext.getResources().getString(R.string.bodykeychallengeapp_challenge_ui_maindash_dday), ChallengeData.getStartDuration(), ChallengeData.getEndDuration());
		tvDday.setText(strDday);
		// The first member is shown on the left as the user. When the list has no second entry,
		// the right side uses a new, empty ChallengeInfoMemberVO.
		ChallengeInfoMemberVO myData = ChallengeData.getMemberList().get(0);
		ChallengeInfoMemberVO youData = new ChallengeInfoMemberVO();
		if (ChallengeData.getMemberList().size() > 1) {
			youData = ChallengeData.getMemberList().get(1);
		}
		// The default image is set before the download starts so a stale picture is not shown, and
		// the same drawable is passed as the download's fallback.
		ivProfile.setImageResource(R.drawable.image_t_default_no_image);
		Util.setDownloadImgWithTarget(mContext, myData.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
		// progress shows my share of the combined steps
		if (myData.getSteps().equals(youData.getSteps())) {
			pbStaps.setProgress(50);
		} else if ("0".equals(myData.getSteps())) {
			pbStaps.setProgress(0);
		} else if ("0".equals(youData.getSteps())) {
			pbStaps.setProgress(100);
		} else {
			int value1 = Util.strToInt(myData.getSteps());
			int value2 = Util.strToInt(youData.getSteps());
			int per = ((value1 * 100) / (Math.abs(value1 + value2)));
			pbStaps.setProgress(per);
		}
		ivProfile2.setImageResource(R.drawable.image_t_default_no_image);
		Util.setDownloadImgWithTarget(mContext, youData.getProfileImage(), ivProfile2.getTarget(), R.drawable.image_t_default_no_image);
		tvNickName.setText(myData.getNickName());
		tvNickName2.setText(youData.getNickName());
		// A step count of "0" shows "-" before the unit string; any other value shows the number,
		// a space, then the unit.
		if ("0".equals(myData.getSteps())) {
			tvSteps.setText("- " + getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_one_to_one_step));
		} else {
			tvSteps.setText(myData.getSteps() + " " + getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_one_to_one_step));
		}
		if ("0".equals(youData.getSteps())) {
			tvSteps2.setText("- " + getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_one_to_one_step));
		} else {
			tvSteps2.setText(youData.getSteps() + " " + getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_one_to_one_step));
		}
		// Unlike the group card, the counts are passed to setText without being turned into a
		// string first.
		tvGoing.setText(ChallengeData.getOngoingChallengeCount());
		tvCompleted.setText(ChallengeData.getCompleteChallengeCount());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_main_ui_maindash_adapter_rank:
				Intent i = new Intent(mContext, Rank.class);
				// Started through mContext, while the detail screens below are started through the
				// fragment.
				mContext.startActivity(i);
				break;
			case R.id.ivProfileLayout:
				// Requests this challenge's detail with type "ONE".
				requestGetChallengeInfo("ONE");
				break;
		}
	}

	/**
	 * Sends the user's UID with ChallengeType "ONE". The shared CommonFc loading dialog closes at
	 * the start of the handler, whatever the result.
	 */
	public void requestGetChallengeDashboad(final String strNotification) {
		CommonFc.loadingDialogOpen(mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jsonObject.putOpt("ChallengeType", "ONE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.GetChallengeDashboard(
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						CommonFc.loadingDialogClose();
						ClsResponseCode returnCode = (ClsResponseCode) msg.obj;
						if (returnCode.isSuccess()) {
							GetChallengeDashboadSuccess(returnCode, strNotification);
						} else {
							Toast.makeText(mContext, mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
						}
					}
				}, jsonObject);
	}

	/**
	 * The reply is the same JSON envelope as the group card's: IsSuccess must be the string
	 * "true", and Data is a JSON string Gson parses again. Missing keys or bad JSON end in a
	 * printed exception with no change on screen.
	 */
	private void GetChallengeDashboadSuccess(ClsResponseCode returnCode, final String strNotification) {
		StringBuilder data = (StringBuilder) returnCode.getData();
		try {
			JSONObject jObject = new JSONObject(data.toString());
			String issuccess = jObject.getString("IsSuccess");
			data = new StringBuilder(jObject.getString("Data"));
			String message = jObject.getString("ErrorMsg");
			OnScreenLog.log(null, "data = " + data);
			if ("true".equals(issuccess)) {
				ChallengeData = new Gson().fromJson(data.toString(), ChallengeInfoDashboardVO.class);
				setData();
				// A "ONE" notification opens the detail screen straight after the card refreshes.
				if ("ONE".equals(strNotification)) {
					requestGetChallengeInfo(strNotification);
				}
			} else {
				CommonErrorCode.errorPopup(mContext, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses the fragment's own progressDialog instead of the shared CommonFc dialog, closed at the
	 * start of the handler.
	 */
	private void requestGetChallengeInfo(final String challengeType) {
		CommonFc.log(challengeType, challengeType);
		loadingDialogOpen();
		JSONObject param = new JSONObject();
		try {
			param.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			param.putOpt("ChallengeType", challengeType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						loadingDialogClose();
						ClsResponseCode returnCode = (ClsResponseCode) msg.obj;
						if (returnCode.isSuccess()) {
							requestGetChallengeInfoSuccess(returnCode, challengeType);
						} else {
							Toast.makeText(mContext, returnCode.getErrorMsg(), Toast.LENGTH_LONG).show();
						}
					}
				},
				param);
	}
	private void requestGetChallengeInfoSuccess(ClsResponseCode returnCode, String challengeType) {
		CommonFc.log("challengeType: " + challengeType);
		StringBuilder data = (StringBuilder) returnCode.getData();
		try {
			JSONObject jObject = new JSONObject(data.toString());
			String issuccess = jObject.getString("IsSuccess");
			data = new StringBuilder(jObject.getString("Data"));
			String message = jObject.getString("ErrorMsg");
			if ("true".equals(issuccess)) {
				ChallengeInfoVO challengeInfoData = new Gson().fromJson(data.toString(), ChallengeInfoVO.class);
				OnScreenLog.log(getActivity(), "data = " + data);
				CommonFc.log(data.toString());
				// "COMPLETE" opens the complete screen; any other JoinState, including null, opens
				// the playing screen, each with the object under "DATA".
				if ("COMPLETE".equals(challengeInfoData.getJoinState())) {
					Intent i = new Intent(mContext, ChallengeOneToOneComplete.class);
					i.putExtra("DATA", challengeInfoData);
					startActivity(i);
				} else {
					Intent i = new Intent(mContext, ChallengeOneToOnePlaying.class);
					i.putExtra("DATA", challengeInfoData);
					startActivity(i);
				}
			} else {
				CommonErrorCode.errorPopup(mContext, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds only the dialog opened last; loadingDialogClose needs loadingDialogOpen to have run
	 * first.
	 */
	private Dialog progressDialog;
	protected void loadingDialogOpen() {
		progressDialog = new Dialog(mContext, R.style.NewDialog);
		ProgressBar pb = new ProgressBar(mContext);
		pb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_loading));
		progressDialog.addContentView(pb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progressDialog.show();
	}

	protected void loadingDialogClose() {
		progressDialog.dismiss();
	}
}
