/*
 * Shows one group-versus-group challenge on the main dashboard: two team symbols, names, step
 * totals, a progress bar and the ongoing and completed counts. onCreateView inflates the layout
 * and setLayout binds the views. An outside caller then runs requestGetChallengeDashboad, whose
 * main-thread handler parses the reply into ChallengeData and calls setData, so setData must not
 * run before that reply. A tap on the symbol area, or a "GROUP" notification passed to the
 * dashboard request, calls requestGetChallengeInfo, which opens the complete or playing screen
 * depending on the challenge's JoinState.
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
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.TeamInfoVO;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupComplete;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupPlaying;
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

public class MainDashGroupToGroupFragment extends Fragment implements View.OnClickListener {

	private Context mContext;
	private TextView tvDday;
	private ImageViewWithTarget ivSymbolMe, ivSymbolYou;
	private TextView tvTeamNameMe, tvStepMe, tvTeamNameYou, tvStepYou;
	private ProgressBar pbMe;
	private ImageView ivRank;
	/**
	 * Filled only by a successful dashboard reply; setData reads it without a null check.
	 */
	private ChallengeInfoDashboardVO ChallengeData;
	private LayoutInflater mInflater;
	private TextView title;
	private TextView tv_ongoing;
	private TextView tv_complete;
	private ImageView iv_complete;
	private ArrayList<ChallengeChallengeInfoVO> myChallenge;
	private int position = 0;

	public MainDashGroupToGroupFragment() {
	}

	/**
	 * mContext is set here, or in onCreateView when the system recreates the fragment. setLayout,
	 * setData and both requests use it, so it must be set before the view is built.
	 */
	public MainDashGroupToGroupFragment(Context context, ArrayList<ChallengeChallengeInfoVO> myChallenge, int pos) {
		mContext = context;
		this.myChallenge = myChallenge;
		position = pos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		if (mContext == null) {
			mContext = getActivity();
		}
		// Inflated with a null parent, so the view is not attached here and the container's layout
		// params are not applied.
		View view = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_group_to_group, null);
		mInflater = inflater;
		// Runs before setLayout.
		BaseSetTitle.inFragment(this);
		setLayout(view);
		return view;
	}

	private void setLayout(View view) {
		ivRank = (ImageView) view.findViewById(R.id.iv_main_ui_maindash_adapter_rank);
		ivRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		title = (TextView) view.findViewById(R.id.tv_main_ui_maindash_adapter_title);

		tvDday = (TextView) view.findViewById(R.id.tvDday);

		ivSymbolMe = view.findViewById(R.id.ivSymbolMe);
		// Each symbol view gets its own CommonImageTarget, and setData sends downloaded images to
		// that target.
		ivSymbolMe.setTarget(new CommonImageTarget(mContext, ivSymbolMe));

		ivSymbolYou = view.findViewById(R.id.ivSymbolYou);
		ivSymbolYou.setTarget(new CommonImageTarget(mContext, ivSymbolYou));
		tvTeamNameMe = (TextView) view.findViewById(R.id.tvTeamNameMe);
		tvStepMe = (TextView) view.findViewById(R.id.tvStepMe);
		tvStepYou = (TextView) view.findViewById(R.id.tvStepYou);
		tvTeamNameYou = (TextView) view.findViewById(R.id.tvTeamNameYou);
		pbMe = (ProgressBar) view.findViewById(R.id.pbMe);
		tv_ongoing = (TextView) view.findViewById(R.id.tv_ongoing);
		tv_complete = (TextView) view.findViewById(R.id.tv_complete);
		((LinearLayout)view.findViewById(R.id.ivSymbolLayout)).setOnClickListener(this);
		iv_complete = (ImageView) view.findViewById(R.id.iv_complete);
	}

	/**
	 * Only reached after a successful dashboard reply has set ChallengeData.
	 */
	private  void setData() {
		CommonFc.log("-----> "+ ChallengeData.JoinState);
		if (ChallengeData.JoinState.equals("COMPLETE")) {
			iv_complete.setVisibility(View.VISIBLE);
		} else {
			iv_complete.setVisibility(View.GONE);
		}
		title.setText(ChallengeData.getChallengeTitle());
		// The dday string resource is filled with the start and end durations, in that order.
		String strDday = String.format(mContext.getResources().getString(R.string.bodykeychallengeapp_challenge_ui_maindash_dday), ChallengeData.getStartDuration(), ChallengeData.getEndDuration());
		tvDday.setText(strDday);

		// Each team slot is filled only if the group list has that index; a missing slot keeps
		// what the views already held.
		if (ChallengeData.getGroupList().size() > 0) {
			TeamInfoVO data = ChallengeData.getGroupList().get(0);
			// The placeholder logo is set first so the old image is not shown while the download
			// runs, and the same drawable is passed to the download call.
			ivSymbolMe.setImageResource(R.drawable.image_t_logo_image);
			Util.setDownloadImgWithTarget(mContext, data.getTeamSymbol(), ivSymbolMe.getTarget(), R.drawable.image_t_logo_image);
			tvTeamNameMe.setText(data.getTeamName());

			// A step count of exactly "0" is shown as "-"; anything else is shown as the raw
			// string.
			if ("0".equals(data.getTeamSteps())) {
				tvStepMe.setText("-");
			} else {
				tvStepMe.setText(data.getTeamSteps());
			}
		}
		// Default midpoint, kept when there is no second team.
		pbMe.setProgress(50);
		if (ChallengeData.getGroupList().size() > 1) {
			TeamInfoVO data = ChallengeData.getGroupList().get(1);
			ivSymbolYou.setImageResource(R.drawable.image_t_logo_image);
			Util.setDownloadImgWithTarget(mContext, data.getTeamSymbol(), ivSymbolYou.getTarget(), R.drawable.image_t_logo_image);
			tvTeamNameYou.setText(data.getTeamName());

			if ("0".equals(data.getTeamSteps())) {
				tvStepYou.setText("-");
			} else {
				tvStepYou.setText(data.getTeamSteps());
			}
			// progress shows my team's share of the combined steps
			int myStep = Util.strToInt(ChallengeData.getGroupList().get(0).getTeamSteps());
			int youStep = Util.strToInt(data.getTeamSteps());
			int progress = 0;
			// Example: 3000 against 1000 gives 300000 / 4000 = 75; 1000 against 2000 gives 100000
			// / 3000 = 33, since integer division drops the fraction. Equal totals give 50, and a
			// zero on either side gives 0 or 100 without dividing.
			if (myStep == youStep)
				progress = 50;
			else if (myStep == 0)
				progress = 0;
			else if (youStep == 0)
				progress = 100;
			else
				progress = ((myStep * 100) / (Math.abs(myStep + youStep)));
			pbMe.setProgress(progress);
		}
		// The counts are concatenated with an empty string so setText receives text.
		tv_ongoing.setText(""+ChallengeData.getOngoingChallengeCount());
		tv_complete.setText(""+ChallengeData.getCompleteChallengeCount());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivSymbolLayout:
                // Asks the server for this group challenge and opens its detail screen.
                requestGetChallengeInfo("GROUP");
				break;
		}
	}
	/**
	 * Sends the user's UID with ChallengeType "GROUP". The shared CommonFc loading dialog opens
	 * here and closes first thing in the handler, on both success and failure.
	 */
	public void requestGetChallengeDashboad(final String strNotification) {
		CommonFc.loadingDialogOpen(mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jsonObject.putOpt("ChallengeType", "GROUP");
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
	 * The reply is a JSON envelope with IsSuccess, Data and ErrorMsg. IsSuccess must be the string
	 * "true", and Data is a JSON string that Gson parses a second time. A missing key makes
	 * getString throw; the exception is only printed, so the card stays unchanged.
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
				// A "GROUP" notification also opens the detail screen once the card is refreshed.
				if("GROUP".equals(strNotification)) {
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
	 * Unlike the dashboard request, this one uses the fragment's own dialog from
	 * loadingDialogOpen, and its handler closes that dialog before checking the result.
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
				// the playing screen. Both screens receive the parsed object under the "DATA"
				// extra.
				if ("COMPLETE".equals(challengeInfoData.getJoinState())) {
					Intent i = new Intent(mContext, ChallengeGroupToGroupComplete.class);
					i.putExtra("DATA", challengeInfoData);
					startActivity(i);
				} else {
					Intent i = new Intent(mContext, ChallengeGroupToGroupPlaying.class);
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
	 * Set by each loadingDialogOpen call; loadingDialogClose dismisses whichever dialog was opened
	 * last, so it needs an open call before it.
	 */
	private Dialog progressDialog;
	protected void loadingDialogOpen() {
		// Shows an indeterminate spinner with the progress_loading drawable, wrapped to its
		// content size.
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
