/*
 * Shows one community challenge as a pager page: the team name and symbol, the date range, a row
 * for every other member, and a "me" marker placed along a seek bar by the user's rank. Nothing is
 * shown until requestGetChallengeDashboad posts to the server; its main-thread handler passes the
 * reply to GetChallengeDashboadSuccess, which parses ChallengeData and calls setData. setLayout
 * runs in onCreateView and must come before setData, because setData writes into the views it
 * finds. Tapping llarea calls requestGetChallengeInfo, which opens the complete or playing screen
 * depending on the join state in the reply.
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
import jalveno.challenge.ui.community.ChallengeCommunityComplete;
import jalveno.challenge.ui.community.ChallengeCommunityPlaying;
import jalveno.inbody2014.inbody.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MainDashCommunityFragment extends Fragment implements View.OnClickListener{
	/**
	 * Taken from the constructor, or filled by onAttach when the no-argument constructor was used;
	 * every request, toast and image download reads it.
	 */
	private Context mContext;
	private ArrayList<ChallengeChallengeInfoVO> myChallenge;
	/**
	 * Stays null until the dashboard reply is parsed, and setData reads it without a check, so
	 * setData may only run after a successful reply.
	 */
	private ChallengeInfoDashboardVO ChallengeData;
	private LayoutInflater mInflater;
	private Dialog progressDialog;
	private int position = 0;
	int pbPosition = 0;
	private ImageViewWithTarget ivSymbol;
	private ImageViewWithTarget ivProfile;
	private ImageView ivRank;
	private TextView title;
	private TextView tvDday;
	private LinearLayout llarea;
	private SeekBar sbMe;
	private ProgressBar pbMe;
	private LinearLayout llme;
	private TextView tvRanking;
	private TextView tvNickName;
	private TextView tvSteps;
	private LinearLayout llMember;
	private ImageView iv_complete;

	public MainDashCommunityFragment() {
	}

	/**
	 * Keeps the caller's list reference as passed; the adapter builds pages through this
	 * constructor.
	 */
	public MainDashCommunityFragment(Context mContext, ArrayList<ChallengeChallengeInfoVO> myChallenge, int position) {
		this.mContext = mContext;
		this.myChallenge = myChallenge;
		this.position = position;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A context given to the constructor takes priority, so the attach context only fills in
		// when none was supplied.
		if (mContext == null) {
			mContext = context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonFc.log(getClass());
		View v = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_community, null);
		mInflater = inflater;
		BaseSetTitle.inFragment(this);
		setLayout(v);
		return v;
	}

	/**
	 * Must run before setData. The two profile and symbol views get a CommonImageTarget here so
	 * setData can later download images into ivProfile and ivSymbol. Clicks on ivRank, title and
	 * llme also reach onClick, but only llarea triggers an action there.
	 */
	private void setLayout(View v){
		ivRank = v.findViewById(R.id.iv_main_ui_maindash_adapter_rank);
		ivRank.setOnClickListener(this);
		title = v.findViewById(R.id.tv_main_ui_maindash_adapter_title);
		title.setOnClickListener(this);

		tvDday = v.findViewById(R.id.tvDday);

		llme = v.findViewById(R.id.llme);
		llme.setOnClickListener(this);
		llarea = v.findViewById(R.id.llarea);
		llarea.setOnClickListener(this);
		tvRanking = v.findViewById(R.id.tvRanking);
		ivProfile = v.findViewById(R.id.ivProfile);
		ivProfile.setTarget(new CommonImageTarget(mContext, ivProfile));
		tvNickName = v.findViewById(R.id.tvNickName);
		tvSteps = v.findViewById(R.id.tvSteps);
		sbMe = v.findViewById(R.id.sbMe);
		// the seek bar only displays the rank position, so touches are swallowed
		sbMe.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		pbMe = v.findViewById(R.id.pbMe);
		llMember = v.findViewById(R.id.llMember);
		iv_complete = v.findViewById(R.id.iv_complete);

		ivSymbol = v.findViewById(R.id.iv_main_ui_maindash_adapter_symbol);
		ivSymbol.setTarget(new CommonImageTarget(mContext, ivSymbol));
	}

	/**
	 * Fills every view from ChallengeData. Entry 0 of the member list is treated as the current
	 * user, and the remaining entries become rows in llMember.
	 */
	private void setData(){
		CommonFc.log("-----> "+ChallengeData.JoinState);
		// JoinState must be non-null here, because equals is called on it directly.
		if(ChallengeData.JoinState.equals("COMPLETE"))
			iv_complete.setVisibility(View.VISIBLE);
		else
			iv_complete.setVisibility(View.GONE);
		
		title.setText(ChallengeData.getTeamName());



		// The placeholder is set before the download starts, so an earlier image does not stay
		// visible while the new one loads.
		ivSymbol.setImageResource(R.drawable.image_community_default_no_image);
		Util.setDownloadImgWithTarget(mContext,ChallengeData.getTeamSymbol(),ivSymbol.getTarget(),R.drawable.image_community_default_no_image);

		String duration = String.format(mContext.getResources().getString(R.string.bodykeychallengeapp_challenge_ui_maindash_dday), ChallengeData.getStartDuration(),  ChallengeData.getEndDuration());
		tvDday.setText(duration);

        // Clearing first keeps repeated dashboard replies from stacking duplicate member rows.
        this.llMember.removeAllViews();
        ArrayList<ChallengeInfoMemberVO> member = ChallengeData.getMemberList();
        // the first entry is the current user, shown separately below
        for(int i = 1 ; i < member.size() ; i++){
            ChallengeInfoMemberVO vo = member.get(i);
            View v = mInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_community_member,null);
            ImageViewWithTarget profileImage = v.findViewById(R.id.ivProfile);
            profileImage.setTarget(new CommonImageTarget(mContext, profileImage));
            profileImage.setImageResource(R.drawable.image_t_default_no_image);
            Util.setDownloadImgWithTarget(mContext,vo.getProfileImage(),profileImage.getTarget(),R.drawable.image_t_default_no_image);
            TextView nickname = v.findViewById(R.id.tvNickName);
            nickname.setText(vo.getNickName());
            // A step count of exactly "0" is shown as "-" rather than as a number.
            if("0".equals(vo.getSteps())) {
                TextView steps = v.findViewById(R.id.tvSteps);
                steps.setText("-");
            } else {
                TextView steps = v.findViewById(R.id.tvSteps);
                steps.setText(vo.getSteps());
            }
            String rainkingTmp = vo.getRanking();
            String ranking = "";
            // The suffix follows English ordinals by string ending: "21" becomes "21st", "11"
            // becomes "11th", "112" becomes "112th", and "23" becomes "23rd".
            if (rainkingTmp.endsWith("1") && !rainkingTmp.endsWith("11")) {
                ranking = rainkingTmp + "st";
            } else if (rainkingTmp.endsWith("2") && !rainkingTmp.endsWith("12")){
                ranking = rainkingTmp + "nd";
            } else if (rainkingTmp.endsWith("3") && !rainkingTmp.endsWith("13")){
                ranking = rainkingTmp + "rd";
            } else {
                ranking = rainkingTmp + "th";
            }
            TextView rank_tv = v.findViewById(R.id.tv_rank);
            rank_tv.setText(ranking);
            llMember.addView(v);
        }

		// The member list must contain at least one entry, or get(0) throws.
		ChallengeInfoMemberVO data = ChallengeData.getMemberList().get(0);
		String rainkingTmp = data.getRanking();
		String ranking = "";
		if (rainkingTmp.endsWith("1") && !rainkingTmp.endsWith("11")) {
			ranking = rainkingTmp + "st";
		} else if (rainkingTmp.endsWith("2") && !rainkingTmp.endsWith("12")){
			ranking = rainkingTmp + "nd";
		} else if (rainkingTmp.endsWith("3") && !rainkingTmp.endsWith("13")){
			ranking = rainkingTmp + "rd";
		} else {
			ranking = rainkingTmp + "th";
		}

		ivProfile.setImageResource(R.drawable.image_t_default_no_image);
		Util.setDownloadImgWithTarget(mContext,data.getProfileImage(),ivProfile.getTarget(),R.drawable.image_t_default_no_image);
		// The user's own row shows the "me" label followed by the ordinal rank instead of a
		// nickname.
		tvNickName.setText(getString(R.string.bodykeychallengeapp_challenge_ui_coummunity_me)+" "+ranking);

        int max = 100;
        int ranking_int = Util.strToInt(data.getRanking());
        int member_cnt = Util.strToInt(ChallengeData.getMemberCount());
        // Maps rank onto 0..100 across the members: rank 3 of 5 gives (3-1)*100/(5-1) = 50. With
        // one member or fewer, the result is 0 and the division by zero is avoided.
        int progress = member_cnt > 1 ? (ranking_int - 1)*max / (member_cnt-1) : 0;
        // First place and a rank equal to the member count are pinned to the ends, 0 and 100,
        // regardless of the integer division above.
        if("1".equals(data.getRanking())){
        	progress = 0;
        } else if(data.getRanking().equals(ChallengeData.getMemberCount())){
        	progress = 100;
        }
        sbMe.setProgress(progress);
        pbMe.setProgress(progress);

        // place the "me" marker centered above the seek bar thumb
        int wbProgress = sbMe.getPaddingLeft() + sbMe.getPaddingRight();
        // Example: left 0, padding 20 on each side, width 400 and progress 50 of 100 give
        // (400-40)*50/100 + 20 = 200. With llme 60 wide, the marker lands at x = 170.
        int trackOriginX = sbMe.getLeft() + sbMe.getPaddingLeft();
        int wbProgressX = (sbMe.getWidth() - wbProgress) * sbMe.getProgress() / sbMe.getMax() + trackOriginX;
        wbProgressX -= llme.getWidth()/2;
		llme.setX(wbProgressX);
	}
	
	@Override
	public void onClick(View v) {
		// Only the llarea tap leads anywhere: it fetches the community challenge details, which
		// then open a detail screen.
		if (v.getId() == R.id.llarea) {
			requestGetChallengeInfo("COMMUNITY");
		}
	}

	/**
	 * Uses the shared CommonFc loading dialog, not the local progressDialog. Pass "COMMUNITY" as
	 * strNotification to open the detail screen straight after the dashboard has been refreshed.
	 */
	public void requestGetChallengeDashboad(final String strNotification){
		CommonFc.loadingDialogOpen(mContext);
		JSONObject params = new JSONObject();
		try {
			params.putOpt("UID",NemoPreferManager.getMyUID(mContext));
			params.putOpt("ChallengeType","COMMUNITY");
		} catch(Exception err) {
			err.printStackTrace();
		}
		// The handler is bound to the main looper, so the reply is handled on the UI thread where
		// the views can be changed.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if(response.isSuccess()) {
					GetChallengeDashboadSuccess(response, strNotification);
				} else { // server error
					Toast.makeText(mContext, mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};
		ClsMainUrl.GetChallengeDashboard(handler,params);
	}

	/**
	 * The response data is a StringBuilder holding JSON with IsSuccess, Data and ErrorMsg. If any
	 * key is missing, getString throws, and the catch below only prints the stack trace.
	 */
	private void GetChallengeDashboadSuccess(ClsResponseCode response, String strNotification){
		StringBuilder sb = (StringBuilder) response.getData();
		try {
			OnScreenLog.log(null,"resoponse = " + sb);
			JSONObject object = new JSONObject(sb.toString());
			String IsSuccess = object.getString("IsSuccess");
			String Data = object.getString("Data");
			String ErrorMsg = object.getString("ErrorMsg");
			// IsSuccess is compared as the string "true". Any other value shows the server's
			// ErrorMsg in a popup and leaves the views unchanged.
			if("true".equals(IsSuccess)){
				ChallengeData = new Gson().fromJson(Data, ChallengeInfoDashboardVO.class);

				setData();
				// setData runs before the chained info request, so the card is already refreshed
				// when the detail screen opens.
				if("COMMUNITY".equals(strNotification)){
					requestGetChallengeInfo(strNotification);
				}
			}else{
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens this fragment's own progressDialog; the handler closes it before it looks at the
	 * reply.
	 */
	private void requestGetChallengeInfo(final String challengeType){
		CommonFc.log(challengeType,challengeType);
		loadingDialogOpen();
		JSONObject params = new JSONObject();
		try {
			params.putOpt("UID",NemoPreferManager.getMyUID(mContext));
			params.putOpt("ChallengeType",challengeType);
		} catch(Exception err) {
			err.printStackTrace();
		}
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				if(response.isSuccess()) {
					requestGetChallengeInfoSuccess(response, challengeType);
				} else { // server error
					// A failed network call shows the error message from the response object, not
					// the generic network string used by the dashboard request.
					Toast.makeText(mContext,response.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}
		};
		ClsMainUrl.GetChallengeInfo(handler,params);
	}

	/**
	 * Parses the same IsSuccess/Data/ErrorMsg envelope into a ChallengeInfoVO and passes it on as
	 * the "DATA" extra.
	 */
	private void requestGetChallengeInfoSuccess(ClsResponseCode response, String challengeType){
		CommonFc.log("challengeType: "+challengeType);
		StringBuilder sb = (StringBuilder) response.getData();
		try {
			JSONObject object = new JSONObject(sb.toString());
			String IsSuccess = object.getString("IsSuccess");
			String Data = object.getString("Data");
			String ErrorMsg = object.getString("ErrorMsg");
			if("true".equals(IsSuccess)){
				ChallengeInfoVO rsData = new Gson().fromJson(Data, ChallengeInfoVO.class);
				OnScreenLog.log(getActivity(),"data = " + Data);
				CommonFc.log(Data);
				Intent intent;
				// A "COMPLETE" join state opens the complete screen; any other value, null
				// included, opens the playing screen.
				if("COMPLETE".equals(rsData.getJoinState())){
					intent = new Intent(mContext, ChallengeCommunityComplete.class);
					intent.putExtra("DATA", rsData);
					startActivity(intent);
				}else{
					intent = new Intent(mContext, ChallengeCommunityPlaying.class);
					intent.putExtra("DATA", rsData);
					startActivity(intent);
				}
			}else{
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call creates a new dialog and overwrites the field, so loadingDialogClose only
	 * dismisses the most recently opened one.
	 */
	protected void loadingDialogOpen() {
		progressDialog = new Dialog(this.mContext, R.style.NewDialog);
		ProgressBar progressBar = new ProgressBar(this.mContext);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_loading));
		
		progressDialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progressDialog.show();
	}

	/**
	 * Must follow loadingDialogOpen, because progressDialog is null until the first open.
	 */
	protected void loadingDialogClose() {
		progressDialog.dismiss();
	}
}
