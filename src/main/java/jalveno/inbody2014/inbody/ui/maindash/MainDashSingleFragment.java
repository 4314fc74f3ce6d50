/*
 * Shows one single-mode challenge dashboard: title, D-day, participant count and a graph with a
 * body fat / steps tab switch. onCreateView binds the views and selects the body fat tab with no
 * data. requestGetChallengeDashboad is public and is not called within this class; its successful
 * reply is the only place ChallengeData is set, after which setData fills the header and redraws
 * the current tab. setTab takes the first entry of the member list for the rank, nickname and
 * profile image, computes a rate capped at 100 and passes values to the graph. Clicks open the
 * ranking screen for the selected tab, or fetch challenge info and open the completed or playing
 * screen depending on its join state.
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
import jalveno.challenge.ui.graph.GraphMainDashSingleTeam;
import jalveno.challenge.ui.rank.ChallengeSingleRanking;
import jalveno.challenge.ui.single.ChallengeSingleComplete;
import jalveno.challenge.ui.single.ChallengeSinglePlaying;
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

public class MainDashSingleFragment extends Fragment implements View.OnClickListener{

	private TextView title;
	private TextView tvDday;
	private ImageViewWithTarget ivProfile;
	private TextView tvNickName;
	private TextView tvBodyFat;
	private TextView tvSteps;
	private LinearLayout llMyRank;
	private TextView tvMyRank;
	private TextView tvTotalRank;
	private ImageView iv_complete;
	private LayoutInflater mInflater;

	private GraphMainDashSingleTeam graph;

	private Context mContext;
	private Dialog progressDialog;
	/**
	 * Null until a dashboard reply succeeds; setTab and the rank click check it before use.
	 */
	private ChallengeInfoDashboardVO ChallengeData;

	/**
	 * Null when the fragment was built with the no-argument constructor. It is only read together
	 * with position to pick one challenge.
	 */
	private ArrayList<ChallengeChallengeInfoVO> myChallenge;
	private int position = 0 ;

	private ImageView ivRank;

	/**
	 * Challenge list and position come only through this constructor; the context also from
	 * onAttach. The framework re-creates fragments through the no-argument constructor below, which
	 * leaves the list null.
	 */
	public MainDashSingleFragment(Context mContext, ArrayList<ChallengeChallengeInfoVO> myChallenge,int position) {
		this.mContext = mContext;
		this.myChallenge = myChallenge;
		this.position = position;
	}

	public MainDashSingleFragment(){

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CommonFc.log(getClass());

		// Inflated with a null parent, so the root element's layout parameters are not resolved
		// against the container.
		View layout = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_single, null);

		mInflater = inflater;
		BaseSetTitle.inFragment(this);

		setLayout(layout);

		return layout;
	}

	private void setLayout(View layout) {
		ivRank = (ImageView)layout.findViewById(R.id.iv_main_ui_maindash_adapter_rank);
		title = (TextView)layout.findViewById(R.id.tv_main_ui_maindash_adapter_title);
		tvDday = (TextView)layout.findViewById(R.id.tvDday);

		graph = (GraphMainDashSingleTeam) layout.findViewById(R.id.graph);
		graph.setOnClickListener(this);

		ivProfile = (ImageViewWithTarget)layout.findViewById(R.id.ivProfile);
		ivProfile.setTarget(new CommonImageTarget(mContext, ivProfile));
		tvNickName = (TextView)layout.findViewById(R.id.tvNickName);
		tvBodyFat = (TextView)layout.findViewById(R.id.tvBodyFat);
		tvBodyFat.setOnClickListener(this);
		tvSteps = (TextView)layout.findViewById(R.id.tvSteps);
		tvSteps.setOnClickListener(this);

		llMyRank = (LinearLayout)layout.findViewById(R.id.llMyRank);
		llMyRank.setOnClickListener(this);
		tvMyRank = (TextView)layout.findViewById(R.id.tvMyRank);
		tvTotalRank = (TextView)layout.findViewById(R.id.tvTotalRank);
		iv_complete = (ImageView)layout.findViewById(R.id.iv_complete);

		// Selects the body fat tab before any data exists. With ChallengeData still null, only the
		// tab state and graph subtitle change.
		setTab(true);
	}

	private void setData() {
		CommonFc.log("-----> " + ChallengeData.JoinState);
		// The completion badge shows only for the join state "COMPLETE"; any other state hides it.
		if(ChallengeData.JoinState.equals("COMPLETE")){
			iv_complete.setVisibility(View.VISIBLE);
		}else{
			iv_complete.setVisibility(View.GONE);
		}
		ivRank.setOnClickListener(this);
		title.setText(ChallengeData.getChallengeTitle());
		title.setOnClickListener(this);
		// The D-day string resource is a format string filled with the start and end durations.
		String ddayValue = String.format(mContext.getResources().getString(R.string.bodykeychallengeapp_challenge_ui_maindash_dday), ChallengeData.getStartDuration(), ChallengeData.getEndDuration());
		tvDday.setText(ddayValue);
		tvTotalRank.setText("/"+ChallengeData.getMemberJoinedCount());
		// Re-applies whichever tab is currently selected, so new data reaches the graph without
		// switching the user's tab.
		setTab(tvBodyFat.isSelected());
	}

	private void setTab(boolean isBodyFat) {
		if (isBodyFat) {
			tvBodyFat.setSelected(true);
			// Steps and both rank labels take the opposite selection of the body fat tab, which
			// here is selected.
			tvSteps.setSelected(!tvBodyFat.isSelected());
			graph.setStrSub(getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_single_body_fat_sub));
			llMyRank.setBackgroundResource(R.drawable.badge_ranking_bodyfat);
			tvMyRank.setSelected(!tvBodyFat.isSelected());
			tvTotalRank.setSelected(!tvBodyFat.isSelected());

			if (ChallengeData != null) {
				ChallengeInfoMemberVO vo = ChallengeData.getMemberList().get(0);
				tvMyRank.setText(vo.getBodyFatLostRanking());
				int rate = 0;
				// body fat achievement rate
				if(Util.strToDouble(vo.getBodyFatLost()) < 0){
					rate = (int)((Math.abs(Util.strToDouble(vo.getBodyFatLost())) * 100) / Math.abs(Util.strToDouble(vo.getBodyFatLostGoal())));
				}else if(Util.strToDouble(vo.getBodyFatLost()) >= 0){
					rate = 1;
				}

				// Caps the rate at 100 and stores it on the first member entry.
				rate = rate > 100 ? 100 : rate;
				vo.setAchievementRate(rate);

				// challenge is non-null only when a list was passed in. Before the start
				// ("START_TM") or with no InBody measurement, the graph gets no members and shows
				// "-".
				ChallengeChallengeInfoVO challenge = myChallenge != null ? myChallenge.get(position) : null;
				if (challenge != null && "START_TM".equals(ChallengeData.JoinState)) {//해당 주기에서는 시작 전 입니다.
					graph.setData(null, "-", "", "", null);
				} else if ("0".equals(vo.getInBodyCount())) {
					graph.setData(null, "-", "", "", null);
				} else {
					graph.setData(ChallengeData.getMemberList(), vo.getBodyFatLost(), "", "", null);
				}
				// Shows the placeholder first, so the previous image is not displayed while the
				// download runs.
				ivProfile.setImageResource(R.drawable.image_t_default_no_image);
				Util.setDownloadImgWithTarget(mContext, vo.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
				tvNickName.setText(vo.getNickName());
			}
		} else {
			tvBodyFat.setSelected(false);
			tvSteps.setSelected(!tvBodyFat.isSelected());
			graph.setStrSub(getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_single_step));
			llMyRank.setBackgroundResource(R.drawable.badge_ranking_steps);
			tvMyRank.setSelected(!tvBodyFat.isSelected());
			tvTotalRank.setSelected(!tvBodyFat.isSelected());

			if (ChallengeData != null) {
				ChallengeInfoMemberVO vo = ChallengeData.getMemberList().get(0);
				tvMyRank.setText(vo.getStepsRanking());
				// Steps rate as a percentage of the goal. For example, 4500 of 10000 gives 45 and
				// 12000 of 10000 is capped to 100. A zero goal with zero steps gives NaN, which
				// casts to 0.
				int rate = (int) ((Util.strToDouble(vo.getSteps()) * 100) / Util.strToDouble(vo.getStepsGoal()));
				rate = rate > 100 ? 100 : rate;
				vo.setAchievementRate(rate);
				// Only the exact string "0" shows "-"; the graph still receives the member list,
				// unlike the body fat branch.
				if ( "0".equals(vo.getSteps())) {
					graph.setData(ChallengeData.getMemberList(), "-", "", "", null);
				} else {
					graph.setData(ChallengeData.getMemberList(), vo.getSteps(), "", "", null);
				}
				ivProfile.setImageResource(R.drawable.image_t_default_no_image);
				Util.setDownloadImgWithTarget(mContext, vo.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
				tvNickName.setText(vo.getNickName());
			}
		}
		// Forces the graph to redraw with the new subtitle and data.
		graph.invalidate();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llMyRank:
		{
			// Rank clicks are ignored until the dashboard has loaded.
			if (ChallengeData == null) {
				break;
			}
			ChallengeChallengeInfoVO challenge = myChallenge != null ? myChallenge.get(position) : null;
			CommonFc.log("==================================================");
			CommonFc.log("challenge id: "+ChallengeData.getChallengeID());
			CommonFc.log("==================================================");
			Intent i = new Intent(mContext, ChallengeSingleRanking.class);
			i.putExtra("CHALLENGE_ID", ChallengeData.getChallengeID());
			// The ranking screen's type follows the selected tab: "BodyFatLost" or "Steps".
			if (tvBodyFat.isSelected()) {
				i.putExtra("CHALLENGE_TYPE", "BodyFatLost");
			} else {
				i.putExtra("CHALLENGE_TYPE", "Steps");
			}
			mContext.startActivity(i);
		}
		break;
		case R.id.tvBodyFat:
			setTab(true);
			break;
		case R.id.tvSteps:
			setTab(false);
			break;
		case R.id.graph:
		{
			// A graph tap fetches the full info for the SINGLE challenge and then opens the
			// matching screen.
			String challengeType = "SINGLE";
			requestGetChallengeInfo(challengeType);
		}
			break;

		default:
			break;
		}
	}


	/**
	 * Uses the shared CommonFc loading dialog, closed in the main-looper handler on success or
	 * failure. A transport failure shows a network-error toast instead.
	 */
	public void requestGetChallengeDashboad() {
		CommonFc.loadingDialogOpen(mContext);
		JSONObject jData = new JSONObject();
		try {
			jData.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jData.putOpt("ChallengeType","SINGLE");
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.GetChallengeDashboard(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode data = (ClsResponseCode) msg.obj;

				if (data.isSuccess()) {
					GetChallengeDashboadSuccess(data);
				} else {
					Toast.makeText(mContext, mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		}, jData);
	}

	private void GetChallengeDashboadSuccess(ClsResponseCode data) {
		StringBuilder res = (StringBuilder) data.getData();
		try {
			JSONObject result = new JSONObject(res.toString());

			String isSuccess = result.getString("IsSuccess");
			String jsonData = result.getString("Data");
			String errMessage = result.getString("ErrorMsg");

			if ("true".equals(isSuccess)) {
				CommonFc.log(res.toString());
				// Gson maps the Data text onto the dashboard object, then setData refreshes the
				// header and the current tab.
				ChallengeData = new Gson().fromJson(jsonData, ChallengeInfoDashboardVO.class);
				setData();
			} else {
				CommonErrorCode.errorPopup(mContext, errMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses this fragment's own progress dialog instead of the CommonFc one, closed in the handler
	 * before the result is checked.
	 */
	protected void requestGetChallengeInfo(final String challengeType) {
		CommonFc.log(challengeType, challengeType);
		loadingDialogOpen();

		JSONObject jData = new JSONObject();
		try {
			jData.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			jData.putOpt("ChallengeType", challengeType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();
				ClsResponseCode data = (ClsResponseCode) msg.obj;

				if (data.isSuccess()) {
					requestGetChallengeInfoSuccess(data, challengeType);
				} else {
					Toast.makeText(mContext, data.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}, jData);
	}

	protected void requestGetChallengeInfoSuccess(ClsResponseCode data, String challengeType) {
		CommonFc.log("challengeType: "+challengeType);
		StringBuilder res = (StringBuilder) data.getData();
		try {
            JSONObject result = new JSONObject(res.toString());
            String isSuccess = result.getString("IsSuccess");
            String jsonData = result.getString("Data");
            String errMessage = result.getString("ErrorMsg");
            
			if ("true".equals(isSuccess)) {
				ChallengeInfoVO vo = new Gson().fromJson(jsonData, ChallengeInfoVO.class);

				OnScreenLog.log(getActivity(), "data = "+jsonData);
				CommonFc.log(jsonData);
				// A completed challenge opens the completion screen; any other join state opens
				// the playing screen. Both receive the parsed object under "DATA".
				if ("COMPLETE".equals(vo.getJoinState())) {//챌린지 완료
					Intent i = new Intent(mContext, ChallengeSingleComplete.class);
                    i.putExtra("DATA", vo);
					startActivity(i);
				} else {
					Intent i = new Intent(mContext, ChallengeSinglePlaying.class);
					i.putExtra("DATA", vo);
					startActivity(i);
				}
			}  else {
				CommonErrorCode.errorPopup(mContext, errMessage);
			}
        } catch (Exception e) {
            e.printStackTrace(); 
        }
	}

	/**
	 * Each call creates a new dialog and overwrites the field, so loadingDialogClose dismisses
	 * only the most recently opened one.
	 */
	protected void loadingDialogOpen() {
		progressDialog = new Dialog(mContext, R.style.NewDialog);
		ProgressBar progressBar = new ProgressBar(mContext);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_loading));
		progressDialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		progressDialog.show();
	}

	protected void loadingDialogClose() {
		// Requires a prior loadingDialogOpen, since progressDialog is never set anywhere else.
		progressDialog.dismiss();
	}
}
