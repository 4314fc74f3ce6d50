/*
 * Runs the challenge dashboard tab. It shows each challenge's state and rank, and turns a tile tap
 * into either a tab switch or a server lookup that picks the next screen. Challenge states come
 * from the shared BodykeyChallengeApp.MainData object; requestGetAllChallengeState refreshes it,
 * and every label, gate and launcher here reads it. VN users get the WTA tiles and the mentor
 * button, while everyone else gets the star-challenge tiles, though initLayout wires listeners on
 * both sets. A tap runs requestGetChallengeInfo, whose main-thread handler parses the reply and
 * dispatches on JoinState to one of the go* launchers, each of which maps challenge type and
 * country to an activity.
 */
package jalveno.inbody2014.inbody.ui.maindash;

import jalveno.base.alert.BaseAlert;
import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.interfaces.ChallengeChallengeInfoVO;
import jalveno.base.interfaces.ChallengeStateVO;
import jalveno.challenge.base.activity.BaseSetTitle;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.community.ChallengeCommunityComplete;
import jalveno.challenge.ui.community.ChallengeCommunityDescription;
import jalveno.challenge.ui.community.ChallengeCommunityPlaying;
import jalveno.challenge.ui.community.ChallengeCommunityStart;
import jalveno.challenge.ui.community.ChallengeCommunityStartTeam;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupComplete;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupDescription;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupPlaying;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupStart;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupStartTeam;
import jalveno.challenge.ui.grouptogroup.ChallengeGroupToGroupStartVs;
import jalveno.challenge.ui.onetoone.ChallengeOneToOneComplete;
import jalveno.challenge.ui.onetoone.ChallengeOneToOneDescription;
import jalveno.challenge.ui.onetoone.ChallengeOneToOnePlaying;
import jalveno.challenge.ui.onetoone.ChallengeOneToOneStart;
import jalveno.challenge.ui.onetoone.ChallengeOneToOneStartCreate;
import jalveno.challenge.ui.single.ChallengeSingleComplete;
import jalveno.challenge.ui.starchallenge.ChallengeStarChallengeDescription;
import jalveno.challenge.ui.starchallenge.ChallengeStarChallengePlaying;
import jalveno.challenge.ui.team.ChallengeTeamComplete;
import jalveno.challenge.ui.team.ChallengeTeamDescription;
import jalveno.challenge.ui.team.ChallengeTeamPlaying;
import jalveno.challenge.ui.team.ChallengeTeamStart;
import jalveno.challenge.ui.team.ChallengeTeamStartCreateName;
import jalveno.challenge.ui.wta.data.WTAMentoringVO;
import jalveno.challenge.ui.wta.join_challenge.ChallengeWTA_ChallengeDescription;
import jalveno.challenge.ui.wta.join_challenge.ChallengeYoungDescription;
import jalveno.challenge.ui.wta.mentoring_list.MentoringListActivity;
import jalveno.challenge.ui.wta.register_pages.ChallengeRegisterActivity;
import jalveno.challenge.ui.wta.register_pages.ChallengeRegisterCompleteActivity;
import jalveno.challenge.ui.wta.weigh_in_complete.WeighInCompleteActivity;
import jalveno.challenge.ui.wta.weight_in_pages.WeightInActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.core.model.ChallengeRankingStatusVO;
import jalveno.inbody2014.inbody.databinding.FragmentMainDashboardWtaBinding;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainDashChallengeFragment extends Fragment {

    /**
     * View binding inflated in onCreateView. Every UI method below reads it, so none of them may
     * run before that inflate.
     */
    private FragmentMainDashboardWtaBinding mBinding;
    /**
     * List handed in by the two-argument constructor. It stays null when the fragment is built
     * through the no-argument constructor.
     */
    private ArrayList<ChallengeChallengeInfoVO> myChallenge;
    /**
     * Context used for dialogs, toasts, preferences and intents. It comes either from the
     * constructor or from getActivity() in onCreateView.
     */
    private Context mContext;
    private String challengeName = "MyChallenge";

    private String group1WeightStatus;
    private String group2WeightStatus;
    private String individualWeightStatus;

    //로딩 변수 및 함수
    private Dialog progressDialog;
    private final String tagWhich = "Challenge";

    public MainDashChallengeFragment() {
    }

    /**
     * Android recreates fragments through the no-argument constructor. After recreation, myChallenge
     * is not set by this one, and onCreateView sets mContext.
     */
    public MainDashChallengeFragment(Context context, ArrayList<ChallengeChallengeInfoVO> myChallenge) {
        this.mContext = context;

        this.myChallenge = myChallenge;
    }

    /**
     * Creates a new dialog on each call, holding only an indeterminate ProgressBar, and stores it
     * in progressDialog. Only the latest dialog is kept, so each open must be closed before the
     * next open. requestGetChallengeInfo uses this pair, while the other requests use CommonFc's
     * shared loading dialog.
     */
    protected void loadingDialogOpen() {

        progressDialog = new Dialog(mContext, R.style.NewDialog);

        ProgressBar progressBar = new ProgressBar(mContext);
        // Replaces the spinner's default animation with the app's progress_loading drawable.
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_loading));

        progressDialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressDialog.show();
    }

    /**
     * Dismisses whichever dialog the last loadingDialogOpen created. It must follow an open,
     * because progressDialog stays null until the first open.
     */
    protected void loadingDialogClose() {

        progressDialog.dismiss();

    }

    /**
     * Inflates the binding, wires every tile listener, then picks the WTA or star-challenge layout
     * by country. The order matters: initLayout and wtaTileSet both write to mBinding and read
     * mContext, so they run only after both are set.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Covers the no-argument constructor path. This must come before initLayout, which reads
        // preferences through mContext.
        if (mContext == null) {
            mContext = getActivity();
        }
        mBinding = FragmentMainDashboardWtaBinding.inflate(getLayoutInflater(), container, false);
        BaseSetTitle.inFragment(this);

        // Sets click listeners for both tile sets and fills the five star-challenge state labels
        // from the shared state.
        initLayout();

        // The user's country from the shared MainData decides the layout. Only "VN" shows the WTA
        // block, and any other value, including null, shows the star-challenge block.
        if("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
            mBinding.layoutWTA.setVisibility(View.VISIBLE);
            mBinding.layoutStarChallenge.setVisibility(View.GONE);
            // Swaps the WTA tile images and labels to match the current states and starts the
            // mentoring-list request.
            wtaTileSet();
        } else {
            mBinding.layoutWTA.setVisibility(View.GONE);
            mBinding.layoutStarChallenge.setVisibility(View.VISIBLE);
        }

        return mBinding.getRoot();
    }

    /**
     * Ranking lines are refetched on every resume, so they update after returning from any screen
     * launched here. State labels are not refreshed on resume; that happens only in
     * requestGetAllChallengeState.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 챌린지 랭킹 결과정보를 가져온다
        requestGetChallengeRankingStatus();
    }

    /**
     * Sends the user's UID to the ranking-status endpoint and, on a good reply, hands the parsed
     * ranking object to bindStatus. A transport failure shows the generic network-error toast.
     */
    private void requestGetChallengeRankingStatus(){

        String UID = NemoPreferManager.getMyUID(mContext);
        CommonFc.loadingDialogOpen(mContext);
        // The handler is bound to the main looper so the reply callback can safely touch views and
        // show toasts.
        ClsMainUrl.getChallengeRankingStatus(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The shared loading dialog closes first on both the success and the failure path.
                CommonFc.loadingDialogClose();
                ClsResponseCode code = (ClsResponseCode) msg.obj;

                if (code.isSuccess()) {
                    responseSuccess(code);
                } else {
                    Toast.makeText(mContext, mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void responseSuccess(ClsResponseCode code){
                // The payload is a StringBuilder of JSON text with IsSuccess, Data and ErrorMsg
                // keys. getString throws if any key is absent, and the outer catch only logs that.
                StringBuilder strBuilder = (StringBuilder) code.getData();
                JSONObject json = null;
                try {
                    json = new JSONObject(strBuilder.toString());
                    String IsSuccess = json.getString("IsSuccess");
                    String Data = json.getString("Data");
                    String ErrorMsg = json.getString("ErrorMsg");
                    // For any IsSuccess other than "true", nothing is shown and the rank lines
                    // keep whatever they had.
                    if ("true".equals(IsSuccess)) {
                        try {
                            Gson gson = new Gson();
                            // Data is itself a JSON string, so it is parsed a second time, here
                            // into the ranking object.
                            ChallengeRankingStatusVO domain = gson.fromJson(Data, ChallengeRankingStatusVO.class);
                            bindStatus(domain);

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    //error 일경우
                    e.printStackTrace();
                }
            }
        },UID);
    }

    /**
     * Fills rank lines only for challenges whose shared state is COMPLETE or IN. Views for the
     * other challenges keep their current text and visibility.
     */
    private void bindStatus(ChallengeRankingStatusVO domain){
        if("COMPLETE".equals(BodykeyChallengeApp.MainData.getChallengeState().getSingleChallengeState()) || "IN".equals(BodykeyChallengeApp.MainData.getChallengeState().getSingleChallengeState())){
            // Builds the "rank/total" pair. For example, a body-fat rank of 3 among 120 users
            // gives "3/120".
            setRankStatus(mBinding.tvStarRankBodyFat, getString(R.string.challenge_ranking_1), domain.Single_BodyFatRank + "/" +domain.Single_TotalUser);
            setRankStatus(mBinding.tvStarRankMuscle, getString(R.string.challenge_ranking_2), domain.Single_MuscleRank + "/" +domain.Single_TotalUser);
        }
        if("COMPLETE".equals(BodykeyChallengeApp.MainData.getChallengeState().getTeamChallengeState()) || "IN".equals(BodykeyChallengeApp.MainData.getChallengeState().getTeamChallengeState())){
            setRankStatus(mBinding.tvTeamRankBodyFat, getString(R.string.challenge_ranking_1), domain.Team_BodyFatRank + "/" + domain.Team_TotalUser);
            setRankStatus(mBinding.tvTeamRankMuscle, getString(R.string.challenge_ranking_2), domain.Team_MuscleRank + "/" + domain.Team_TotalUser);
        }
        if("COMPLETE".equals(BodykeyChallengeApp.MainData.getChallengeState().getCommunityState()) || "IN".equals(BodykeyChallengeApp.MainData.getChallengeState().getCommunityState())){
            setRankStatus(mBinding.tvCommunityRank, getString(R.string.ranking), domain.Community_Rank + "/" + domain.Community_TotalUser);
        }
        if("COMPLETE".equals(BodykeyChallengeApp.MainData.getChallengeState().getOnetoOneState()) || "IN".equals(BodykeyChallengeApp.MainData.getChallengeState().getOnetoOneState())){
            // One-to-one and group entries pass the server's win-status string as is instead of a
            // rank/total pair.
            setRankStatus(mBinding.tvOneStatus, getString(R.string.challenge_menu_1), domain.One_WinStatus);
        }
        if("COMPLETE".equals(BodykeyChallengeApp.MainData.getChallengeState().getGrouptoGroupState()) || "IN".equals(BodykeyChallengeApp.MainData.getChallengeState().getGrouptoGroupState())){
            setRankStatus(mBinding.tvGroupStatus, getString(R.string.challenge_menu_1), domain.Group_WinStatus);
        }
    }
    /**
     * Shows "title: status" with only the status part in bold, or hides the view when the status
     * carries no value.
     */
    private void setRankStatus(TextView tv, String title, String status){
        // Slashes are stripped before the check, so "/" (empty) and "0" hide the view. "0/0"
        // becomes "00", which is neither, so it is shown.
        if(!TextUtils.isEmpty(status.replace("/","")) && !status.replace("/","").equals("0")){
            String rankStatus = title + ": " + status;
            tv.setText(rankStatus);
            // 현재 상태 값만 bold 처리한다
            Spannable rankStatusSpannableString = (Spannable) tv.getText();
            // The span covers the first match of status. For example, title "Rank" with status
            // "3/120" gives "Rank: 3/120", and the bold runs from index 6 to 11.
            rankStatusSpannableString.setSpan(new StyleSpan(Typeface.BOLD), rankStatus.indexOf(status), rankStatus.indexOf(status) + status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * WTA tiles (ibGroup1 for YOUNG, ibGroup2 for TEAM, ibIndividual for SINGLE) pass through the
     * overlap check first. The star-challenge tiles go straight to the lookup. Both sets are wired
     * whichever layout is visible.
     */
    private void initLayout(){
        mBinding.ibGroup1.setOnClickListener(view ->{
            // Returns early because checkInChallenge has already shown its popup.
            if(checkInChallenge("YOUNG")) return;
            // 상세 정보를 가져온다
            requestGetChallengeInfo("YOUNG");
        });
        mBinding.ibGroup2.setOnClickListener(view -> {
            if(checkInChallenge("TEAM")) return;
            // 상세 정보를 가져온다
            requestGetChallengeInfo("TEAM");
        });

        mBinding.ibIndividual.setOnClickListener(view -> {
            if(checkInChallenge("SINGLE")) return;
            // 상세 정보를 가져온다
            requestGetChallengeInfo("SINGLE");
        });

        // These taps skip checkInChallenge entirely, so the overlap rule applies only to the WTA
        // tiles.
        mBinding.ivSingle.setOnClickListener(view -> {requestGetChallengeInfo("SINGLE");});
        mBinding.ivTeam.setOnClickListener(view -> {requestGetChallengeInfo("TEAM");});

        // The preference changes only the team tile's image. Its click still requests the TEAM
        // challenge.
        if(NemoPreferManager.getIsCrownChallenge(mContext)) {
            mBinding.ivTeam.setImageResource(R.drawable.btn_bodykey_crown);
        }

        mBinding.ivCommunity.setOnClickListener(view -> {requestGetChallengeInfo("COMMUNITY");});
        mBinding.ivOneToOne.setOnClickListener(view -> {requestGetChallengeInfo("ONE");});
        mBinding.ivGroupToGroup.setOnClickListener(view -> {requestGetChallengeInfo("GROUP");});

        // Needs the shared challenge state to be loaded already, because it calls equals on each
        // state string.
        setStateText();
    }

    // 다른 챌린지에 참여 중이거나 등록된 경우 팝업을 띄우고 true를 반환한다
    private boolean checkInChallenge(String mType) {


        // Every read below comes from the shared state object, so these checks reflect the last
        // requestGetAllChallengeState result.
        ChallengeStateVO state = BodykeyChallengeApp.MainData.getChallengeState();

        // Despite the local names, currentTeamState holds the single state, currentYoungState the
        // team state, and currentTeamBodyKeyState the young state.
        String currentTeamState = state.getSingleChallengeState();
        String currentYoungState = state.getTeamChallengeState();
        String currentTeamBodyKeyState = state.getYoungChallengeState();

        // Each type is blocked when either of the other two challenges is IN or REGIST. For
        // example, tapping YOUNG while the single state is REGIST shows wta_challenge_139 and
        // returns true. Any other type falls through to false.
        switch (mType) {
            case "YOUNG":
                if(currentTeamState.equals("IN") || currentTeamState.equals("REGIST")
                        || currentYoungState.equals("IN") || currentYoungState.equals("REGIST")) {
                    BaseAlert.popup(mContext, mContext.getString(R.string.wta_challenge_139));
                    return true;
                }
                break;
            case "TEAM":
                if(currentTeamState.equals("IN") || currentTeamState.equals("REGIST")
                        || currentTeamBodyKeyState.equals("IN") || currentTeamBodyKeyState.equals("REGIST")) {
                    BaseAlert.popup(mContext, mContext.getString(R.string.wta_challenge_139));
                    return true;
                }
                break;
            case "SINGLE":
                if(currentYoungState.equals("IN") || currentYoungState.equals("REGIST")
                        || currentTeamBodyKeyState.equals("IN")|| currentTeamBodyKeyState.equals("REGIST") ) {
                    BaseAlert.popup(mContext, mContext.getString(R.string.wta_challenge_139));
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Resolves the tapped challenge's local state, then either does nothing, switches the host
     * tab, or asks the server for the challenge info and hands the reply to
     * requestGetChallengeInfoSuccess.
     */
    private void requestGetChallengeInfo(final String ChallengeType){
        String type = "";
        ChallengeStateVO state = BodykeyChallengeApp.MainData.getChallengeState();
        // A type matching none of these branches leaves type empty, so it skips both early returns
        // and goes on to the server request.
        if("SINGLE".equals(ChallengeType)){
            type = state.getSingleChallengeState();
        }else if("TEAM".equals(ChallengeType)){
            type = state.getTeamChallengeState();
        }else if("COMMUNITY".equals(ChallengeType)){
            type = state.getCommunityState();
        }else if("ONE".equals(ChallengeType)){
            type = state.getOnetoOneState();
        }else if("GROUP".equals(ChallengeType)){
            type = state.getGrouptoGroupState();
        }else if("YOUNG".equals(ChallengeType)) {
            type = state.getYoungChallengeState();
        }

        // OFF tiles do nothing: no dialog and no request.
        if("OFF".equals(type)){
            return;
        }

        // Challenges already running or finished skip the lookup and pass the type to the host's
        // setCurrentItem. "In Challenge" is accepted alongside IN. The cast requires the hosting
        // activity to be a MainDashActivity.
        if("COMPLETE".equals(type) || "In Challenge".equals(type) || "IN".equals(type)){
            ((MainDashActivity) getActivity()).setCurrentItem(ChallengeType);
            return;
        }
        // Uses this fragment's own dialog; the handler below closes it.
        loadingDialogOpen();
        //Challenge 정보 요청
        JSONObject sendParam = new JSONObject();
        // A failure while filling the parameters is only logged, and the request is still sent
        // with whatever was added.
        try {
            sendParam.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            sendParam.putOpt("ChallengeType", ChallengeType);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // The reply arrives on the main thread because the Handler is built on the main looper.
        ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull android.os.Message msg) {
                // Closes the dialog from loadingDialogOpen above before either outcome is handled.
                loadingDialogClose();

                ClsResponseCode code = (ClsResponseCode)msg.obj;
                if(code.isSuccess()) {
                    requestGetChallengeInfoSuccess(code, ChallengeType);
                }else{
                    // Transport-level failures show the response code's own error message rather
                    // than the generic network text.
                    Toast.makeText(mContext, code.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, sendParam);
    }

    /**
     * Parses the challenge-info reply and routes on its JoinState to one launcher. The launcher
     * builds on an intent that already carries the parsed info and the type. Any parse or key
     * error is caught and logged, and no screen opens.
     */
    private void requestGetChallengeInfoSuccess(ClsResponseCode code, String challengeType) {
        CommonFc.log("requestGetChallengeInfoSuccess: " + challengeType);
        StringBuilder strBuilder = (StringBuilder) code.getData();
        JSONObject json = null;
        try {
            json = new JSONObject(strBuilder.toString());
            String IsSuccess = json.getString("IsSuccess");
            String Data = json.getString("Data");
            String ErrorMsg = json.getString("ErrorMsg");
            if ("true".equals(IsSuccess)) {
                Gson gson = new Gson();
                // Data is parsed a second time, here into the challenge-info object that travels
                // with the intent.
                ChallengeInfoVO domain = gson.fromJson(Data, ChallengeInfoVO.class);

                // Each go* method sets the target class later. Every intent carries the info as
                // DATA and the type as CHALLENGE_TYPE.
                Intent intent = new Intent();
                intent.putExtra("DATA",domain);
                intent.putExtra("CHALLENGE_TYPE", challengeType);
                if("JOIN".equals(domain.getJoinState())) {
                    goJoin(challengeType, intent);
                } else if("TEAM_IN".equals(domain.getJoinState())) {
                    goTeamIn(challengeType, intent);
                } else if("WEIGHT_IN".equals(domain.getJoinState())) {
                    // WEIGHT_IN opens the weigh-in result screen only once IsAllWeighIn is true.
                    // Until then it reuses the team-in path.
                    if(domain.IsAllWeighIn) {
                        goWeighIn(challengeType, intent);
                    } else {
                        goTeamIn(challengeType, intent);
                    }
                } else if("TEAM_READY".equals(domain.getJoinState())){
                    goTeamRead(challengeType, intent);
                } else if("START".equals(domain.getJoinState()) || "START_TM".equals(domain.getJoinState())) {
                    goPlaying(challengeType, intent);
                }else if("COMPLETE".equals(domain.getJoinState())){
                    goComplete(challengeType, intent);
                } else {
                    // Any other JoinState, including none at all, falls to the description screen.
                    goDescription(challengeType, intent);
                }

            } else {
                // A server-side failure shows ErrorMsg through the common error popup.
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        }catch (Exception e) {
            //error 일경우
            e.printStackTrace();
        }
    }

    /**
     * Opens the weigh-in result screen with request code 2233, but only for VN users and only for
     * SINGLE, YOUNG or TEAM. Any other combination launches nothing.
     */
    private void goWeighIn(String challengeType, Intent intent) {
        if("SINGLE".equals(challengeType)) {
            if("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
                intent.setClass(mContext, WeighInCompleteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Re-puts the same type already added in requestGetChallengeInfoSuccess.
                intent.putExtra("CHALLENGE_TYPE", challengeType);
                startActivityForResult(intent, 2233);
            }
        } else if("YOUNG".equals(challengeType)) {
            if("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
                intent.setClass(mContext, WeighInCompleteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("CHALLENGE_TYPE", challengeType);
                startActivityForResult(intent, 2233);
            }
        } else if("TEAM".equals(challengeType)) {
            if("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
                intent.setClass(mContext, WeighInCompleteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("CHALLENGE_TYPE", challengeType);
                startActivityForResult(intent, 2233);
            }
        }
    }

    //Descrpiton
    private void goDescription(String challengeType, Intent intent){
        // Picks the description screen by type and country. VN SINGLE and VN TEAM or any YOUNG use
        // request code 445, and non-VN SINGLE uses 10003. The remaining types start without a
        // result.
        CommonFc.log("goDescription: " + challengeType);
        // This default target is what the final else launches for an unrecognised type.
        intent.setClass(mContext, ChallengeStarChallengeDescription.class);
        intent.putExtra("CHALLENGE_TYPE", challengeType);
        if("SINGLE".equals(challengeType)){
            if("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
                intent.setClass(mContext, ChallengeWTA_ChallengeDescription.class);
                startActivityForResult(intent, 445);
            } else {
                intent.setClass(mContext, ChallengeStarChallengeDescription.class);
                startActivityForResult(intent, 10003);
            }
        } else if("TEAM".equals(challengeType)) {
            if("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
                // In VN, the TEAM type also opens ChallengeYoungDescription, the same screen used
                // for YOUNG.
                intent.setClass(mContext, ChallengeYoungDescription.class);
                startActivityForResult(intent, 445);
            } else {
                intent.setClass(mContext, ChallengeTeamDescription.class);
                startActivity(intent);
            }
        }else if("COMMUNITY".equals(challengeType)) {
            intent.setClass(mContext, ChallengeCommunityDescription.class);
            startActivity(intent);
        }else if("ONE".equals(challengeType)) {
            intent.setClass(mContext, ChallengeOneToOneDescription.class);
            startActivity(intent);
        }else if("GROUP".equals(challengeType)) {
            intent.setClass(mContext, ChallengeGroupToGroupDescription.class);
            startActivity(intent);
        }else if("YOUNG".equals(challengeType)) {
            intent.setClass(mContext, ChallengeYoungDescription.class);
            startActivityForResult(intent, 445);
        }else{
            startActivity(intent);
        }
    }

    /**
     * Opens the join or start screen for the type. VN users go to the registration flow for
     * SINGLE, TEAM and YOUNG. The other types each have their own start screen.
     */
    private void goJoin(String challengeType, Intent intent){
        CommonFc.log("goJoin: " + challengeType);
        // Default target. A non-VN YOUNG type or an unknown type keeps it and opens the
        // star-challenge description.
        intent.setClass(mContext, ChallengeStarChallengeDescription.class);
        if("SINGLE".equals(challengeType)){
            if("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
                intent.setClass(mContext, ChallengeRegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("CHALLENGE_TYPE", challengeType);
            } else {
                // Outside VN, SINGLE goes directly to the star-challenge playing screen.
                intent.setClass(mContext, ChallengeStarChallengePlaying.class);
            }
        } else if("TEAM".equals(challengeType)) {
            if("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
                intent.setClass(mContext, ChallengeRegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("CHALLENGE_TYPE", challengeType);
            } else {
                intent.setClass(mContext, ChallengeTeamStartCreateName.class);
            }
        }else if("COMMUNITY".equals(challengeType)) {
            intent.setClass(mContext, ChallengeCommunityStart.class);
        }else if("ONE".equals(challengeType)) {
            intent.setClass(mContext, ChallengeOneToOneStart.class);
        }else if("GROUP".equals(challengeType)) {
            intent.setClass(mContext, ChallengeGroupToGroupStart.class);
        }else if("YOUNG".equals(challengeType)) {
            if("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
                intent.setClass(mContext, ChallengeRegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("CHALLENGE_TYPE", challengeType);
            }
        }

        // Launched for every type, with no request code.
        startActivity(intent);
    }

    /**
     * Opens the screen for a user who has joined but is not yet playing. VN users get the
     * registration-complete screen for SINGLE, TEAM and YOUNG, and the other types get their team
     * or create screens.
     */
    private void goTeamIn(String challengeType, Intent intent){
        CommonFc.log("goTeamIn: " + challengeType);
        // Default target, kept by a non-VN YOUNG type and by unknown types.
        intent.setClass(mContext, ChallengeStarChallengeDescription.class);
        if("SINGLE".equals(challengeType)){
            if("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
                intent.setClass(mContext, ChallengeRegisterCompleteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("CHALLENGE_TYPE", challengeType);
            } else {
                // Outside VN, SINGLE in this state also opens the star-challenge playing screen.
                intent.setClass(mContext, ChallengeStarChallengePlaying.class);
            }
        } else if("TEAM".equals(challengeType)) {
            if("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
                intent.setClass(mContext, ChallengeRegisterCompleteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("CHALLENGE_TYPE", challengeType);
            } else {
                intent.setClass(mContext, ChallengeTeamStart.class);
            }
        }else if("COMMUNITY".equals(challengeType)) {
            intent.setClass(mContext, ChallengeCommunityStartTeam.class);
        }else if("ONE".equals(challengeType)) {
            intent.setClass(mContext, ChallengeOneToOneStartCreate.class);
        }else if("GROUP".equals(challengeType)) {
            intent.setClass(mContext, ChallengeGroupToGroupStartTeam.class);
        }else if("YOUNG".equals(challengeType)) {
            if("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
                intent.setClass(mContext, ChallengeRegisterCompleteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("CHALLENGE_TYPE", challengeType);
            }
        }
        // Launched for every type, also for the WEIGHT_IN replies that are not yet all weighed in.
        startActivity(intent);
    }

    /**
     * Handles TEAM_READY.
     */
    private void goTeamRead(String challengeType, Intent intent){
        CommonFc.log("goTeamRead: " + challengeType);
        if("GROUP".equals(challengeType)){
            intent.setClass(mContext, ChallengeGroupToGroupStartVs.class);
            startActivity(intent);
        } else {
            // Only group matches have a ready screen. Any other type shows a fixed "data error"
            // popup and launches nothing.
            CommonErrorCode.errorPopup(mContext, "data error");
        }
    }

    /**
     * Opens the in-progress screen for START and START_TM replies.
     */
    private void goPlaying(String challengeType, Intent intent) {
        CommonFc.log("goPlaying: " + challengeType);
        // Default target, so SINGLE, YOUNG and unrecognised types all open the star-challenge
        // playing screen.
        intent.setClass(mContext, ChallengeStarChallengePlaying.class);
        if("SINGLE".equals(challengeType)){
            intent.setClass(mContext, ChallengeStarChallengePlaying.class);
        }else if("TEAM".equals(challengeType)) {
            intent.setClass(mContext, ChallengeTeamPlaying.class);
        }else if("COMMUNITY".equals(challengeType)) {
            intent.setClass(mContext, ChallengeCommunityPlaying.class);
        }else if("ONE".equals(challengeType)) {
            intent.setClass(mContext, ChallengeOneToOnePlaying.class);
        }else if("GROUP".equals(challengeType)) {
            intent.setClass(mContext, ChallengeGroupToGroupPlaying.class);
        }

        startActivity(intent);
    }

    /**
     * Opens the results screen for a COMPLETE reply. Only SINGLE, TEAM, COMMUNITY, ONE and GROUP
     * get a target class.
     */
    private void goComplete(String challengeType, Intent intent){
        CommonFc.log("goComplete: " + challengeType);

        if("SINGLE".equals(challengeType)){
            intent.setClass(mContext, ChallengeSingleComplete.class);
        }else if("TEAM".equals(challengeType)) {
            intent.setClass(mContext, ChallengeTeamComplete.class);
        }else if("COMMUNITY".equals(challengeType)) {
            intent.setClass(mContext, ChallengeCommunityComplete.class);
        }else if("ONE".equals(challengeType)) {
            intent.setClass(mContext, ChallengeOneToOneComplete.class);
        }else if("GROUP".equals(challengeType)) {
            intent.setClass(mContext, ChallengeGroupToGroupComplete.class);
        }

        startActivity(intent);
    }

    /**
     * Writes the five star-challenge labels (the young state has none). IN and JOIN are first
     * renamed to the display keys, so "JOIN" becomes "OPEN" and then the open string. A state such
     * as REGIST matches no key and gives an empty label.
     */
    private void setStateText(){
        ChallengeStateVO state = BodykeyChallengeApp.MainData.getChallengeState();
        String state1 = state.getSingleChallengeState();
        if(state1.equals("IN")) state1="In Challenge";
        if(state1.equals("JOIN")) state1="OPEN";
        mBinding.tvSingle.setText(
                getTranslationedState(state1));

        String state2 = state.getTeamChallengeState();
        if(state2.equals("IN")) state2="In Challenge";
        if(state2.equals("JOIN")) state2="OPEN";
        mBinding.tvTeam.setText(
                getTranslationedState(state2));

        String state3 = state.getCommunityState();
        if(state3.equals("IN")) state3="In Challenge";
        if(state3.equals("JOIN")) state3="OPEN";
        mBinding.tvCommunity.setText(
                getTranslationedState(state3));

        String state4 = state.getOnetoOneState();
        if(state4.equals("IN")) state4="In Challenge";
        if(state4.equals("JOIN")) state4="OPEN";
        mBinding.tvOneToOne.setText(
                getTranslationedState(state4));

        String state5 = state.getGrouptoGroupState();
        if(state5.equals("IN")) state5="In Challenge";
        if(state5.equals("JOIN")) state5="OPEN";
        mBinding.tvGroupToGroup.setText(
                getTranslationedState(state5));
    }

    /**
     * Fetches every challenge state for the user, replaces the shared state with it, and redraws
     * the star-challenge labels. It is public so callers outside this class can trigger a refresh.
     */
    public void requestGetAllChallengeState(){
        CommonFc.loadingDialogOpen(mContext);
        JSONObject sendParam = new JSONObject();
        try {
            sendParam.putOpt("UID", NemoPreferManager.getMyUID(mContext));
        }catch (Exception e){
            e.printStackTrace();
        }

        ClsMainUrl.GetAllChallengeState(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull android.os.Message msg) {

                // The shared loading dialog closes on both outcomes.
                CommonFc.loadingDialogClose();
                ClsResponseCode code = (ClsResponseCode) msg.obj;

                if(code.isSuccess()){
                    responseSuccess(code);
                }
                else{
                    Toast.makeText(mContext, mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }

            }

            private void responseSuccess(ClsResponseCode code){
                StringBuilder strBuilder = (StringBuilder) code.getData();

                JSONObject json = null;
                try {
                    json = new JSONObject(strBuilder.toString());
                    String IsSuccess = json.getString("IsSuccess");
                    String Data = json.getString("Data");
                    String ErrorMsg = json.getString("ErrorMsg");
                    if ("true".equals(IsSuccess)) { //정상적으로 DATA가 추출되었다면
                        Gson gson = new Gson();
                        ChallengeStateVO domain = gson.fromJson(Data, ChallengeStateVO.class);
                        // Replaces the shared state that every gate, label and launcher here
                        // reads. setStateText then redraws the star labels, but the WTA tiles are
                        // not redrawn by this path.
                        BodykeyChallengeApp.MainData.setChallengeState(domain);
                        Log.d("CHECKRESPONSE", code.getData().toString());
                        Log.d("CHECKRESPONSE", NemoPreferManager.getMyUID(mContext));
                        setStateText();
                    } else {
                        // A server-side failure leaves the previous shared state in place.
                        CommonErrorCode.errorPopup(mContext, ErrorMsg);
                    }

                } catch (Exception e) {
                    //error 일경우
                    e.printStackTrace();
                }
            }
        }, sendParam);
    }

    /**
     * Clears the shared restart flag, then replays a tap on the star-challenge tile for the given
     * type.
     */
    public void restartChallengeState(String type){



        BodykeyChallengeApp.MainData.getChallengeState().setRestart(false);

        if("COMMUNITY".equals(type)){

            // callOnClick runs the same listener as a tap, so this goes through
            // requestGetChallengeInfo and its OFF, IN and COMPLETE early exits. TEAM and YOUNG
            // match no branch, so for them only the flag is cleared.
            mBinding.ivCommunity.callOnClick();
        }else if("ONE".equals(type)){

            mBinding.ivOneToOne.callOnClick();
        }else if("GROUP".equals(type)){

            mBinding.ivGroupToGroup.callOnClick();
        }else if("SINGLE".equals(type)){

            mBinding.ivSingle.callOnClick();
        }

    }

    /**
     * Maps a display key to its localised string. Expects the display forms "OPEN" and "In
     * Challenge", so raw IN and JOIN must be renamed first. Any other value returns an empty
     * string.
     */
    public String getTranslationedState(String type) {
        String state = "";
        if("OFF".equals(type)) {
            state = this.getString(R.string.bodykeychallengeapp_challenge_ui_challenge_state_off);
        } else if ("OPEN".equals(type)) {
            state = this.getString(R.string.bodykeychallengeapp_challenge_ui_challenge_state_open);
        } else if ("In Challenge".equals(type)) {
            state = this.getString(R.string.bodykeychallengeapp_challenge_ui_challenge_state_in_challenge);
        } else if ("COMPLETE".equals(type)) {
            state = this.getString(R.string.bodykeychallengeapp_challenge_ui_challenge_state_complete);
        }

        return state;
    }


    // WTA Challenge Activity
    private void wtaTileSet() {

        // Reads the young, team and single states from the shared state and styles the three WTA
        // tiles. It then wires the mentor button and asks for the mentoring list.
        ChallengeStateVO state = BodykeyChallengeApp.MainData.getChallengeState();

        // All three tiles start on their off images. Only the active states swap in the on image,
        // so COMPLETE and unknown states keep these.
        mBinding.ibGroup1.setImageResource(R.drawable.main_menu_yb_off);
        mBinding.ibGroup2.setImageResource(R.drawable.main_menu_bodykeyteam_off);
        mBinding.ibIndividual.setImageResource(R.drawable.main_menu_star_off);

        String youngChallengeState = state.getYoungChallengeState();
        String teamChallengeState = state.getTeamChallengeState();
        String singleChallengeState = state.getSingleChallengeState();

        setTileChallenge(mBinding.ibGroup1, youngChallengeState, mBinding.tvGroup1Status, "Young Blood Challenge", "YOUNG", R.drawable.main_menu_yb_on, R.drawable.main_menu_yb_off);
        setTileChallenge(mBinding.ibGroup2, teamChallengeState, mBinding.tvGroup2Status, "60-day BodyKey Team Challenge", "TEAM", R.drawable.main_menu_bodykeyteam_on, R.drawable.main_menu_bodykeyteam_off);
        // The single state uses the star variant, which always styles ibIndividual.
        setTileStarChallenge(singleChallengeState, mBinding.tvIndividualStatus, "Star Challenge", "SINGLE", R.drawable.main_menu_star_on, R.drawable.main_menu_star_off);

        // 멘토 리스트
        mBinding.btViewMentorList.setOnClickListener(view -> {
            // Opens the mentor list regardless of state. setList may later disable this button.
            Intent intent = new Intent(mContext, MentoringListActivity.class);
            startActivity(intent);
        });

        // The reply decides whether the mentor button stays enabled.
        requestGetMentoringList();
    }

    /**
     * REGIST, IN, JOIN and OPEN show the on image and white text, each with its own label.
     * COMPLETE and any other state only change the label and keep the off image. For example,
     * "JOIN" gives the on image with the open string.
     */
    private void setTileChallenge(ImageView iv, String status, TextView tvStatus, String btnText, String challengeType, int normalResource, int preparingResource) {

        switch (status) {
            case "REGIST":
                iv.setImageResource(normalResource);
                // White text is set only for the active states. COMPLETE and OFF keep the layout's
                // text colour.
                tvStatus.setTextColor(Color.WHITE);
                tvStatus.setText(R.string.wta_challenge_100);
                break;
            case "IN":
                iv.setImageResource(normalResource);
                tvStatus.setTextColor(Color.WHITE);
                tvStatus.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_challenge_state_in_challenge));
                break;
            case "JOIN":
            case "OPEN":
                iv.setImageResource(normalResource);
                tvStatus.setTextColor(Color.WHITE);
                tvStatus.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_challenge_state_open));
                break;
            case "COMPLETE":
                tvStatus.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_challenge_state_complete));
                break;
            default:
                tvStatus.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_challenge_state_off));
        }
    }

    /**
     * Same state mapping as setTileChallenge, but the image always goes to ibIndividual rather
     * than a passed view.
     */
    private void setTileStarChallenge(String status, TextView tvStatus, String btnText, String challengeType, int normalResource, int preparingResource) {

        switch (status) {
            case "REGIST":
                mBinding.ibIndividual.setImageResource(normalResource);
                tvStatus.setTextColor(Color.WHITE);
                tvStatus.setText(R.string.wta_challenge_100);
                break;
            case "IN":
                mBinding.ibIndividual.setImageResource(normalResource);
                tvStatus.setTextColor(Color.WHITE);
                tvStatus.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_challenge_state_in_challenge));
                break;
            case "JOIN":
            case "OPEN":
                mBinding.ibIndividual.setImageResource(normalResource);
                tvStatus.setTextColor(Color.WHITE);
                tvStatus.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_challenge_state_open));
                break;
            case "COMPLETE":
                tvStatus.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_challenge_state_complete));
                break;
            default:
                tvStatus.setText(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_challenge_state_off));
        }
    }

    /**
     * Another tile styler that also installs click listeners. IN and COMPLETE open
     * WeightInActivity, and JOIN opens ChallengeRegisterActivity. Its labels are hard-coded
     * English rather than string resources. Setting a listener here replaces any listener
     * initLayout put on the same view.
     */
    private void setTile(ImageView iv, String status, TextView tvStatus, String btnText, String challengeType, int normalResource, int preparingResource) {

        Intent intent;
        switch (status) {
            case "OPEN":
                iv.setImageResource(normalResource);
                tvStatus.setTextColor(Color.WHITE);
                tvStatus.setText("OPEN");
                break;
            case "IN":
                iv.setImageResource(normalResource);
                intent = new Intent(mContext, WeightInActivity.class);
                intent.putExtra("CHALLENGE_NAME", btnText);
                intent.putExtra("CHALLENGE_TYPE", challengeType);
                // The intent is built now; setTileClickListener adds the "Challenge" extra at
                // click time.
                setTileClickListener(iv, intent, btnText);
                tvStatus.setTextColor(Color.WHITE);
                tvStatus.setText("In Challenge");
                break;
            case "COMPLETE":
                intent = new Intent(mContext, WeightInActivity.class);
                intent.putExtra("CHALLENGE_NAME", btnText);
                intent.putExtra("CHALLENGE_TYPE", challengeType);
                setTileClickListener(iv, intent, btnText);
                tvStatus.setText("Complete");
                break;
            case "JOIN":
                iv.setImageResource(normalResource);
                intent = new Intent(mContext, ChallengeRegisterActivity.class);
                intent.putExtra("CHALLENGE_NAME", btnText);
                intent.putExtra("CHALLENGE_TYPE", challengeType);
                setTileClickListener(iv, intent, btnText);
                tvStatus.setTextColor(Color.WHITE);
                tvStatus.setText("OPEN");
                break;
            default:
                tvStatus.setText("OFF");
        }
    }

    /**
     * Starts the given intent on each click of the tile.
     */
    private void setTileClickListener(ImageView iv, final Intent intent, final String btnText) {

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same Intent object is reused on every click, and this extra is re-put with
                // the same value each time.
                intent.putExtra("Challenge", btnText);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the user's UID to the mentoring-list endpoint and passes a good reply to setList. A
     * transport failure shows the response's own error message.
     */
    private void requestGetMentoringList(){
        CommonFc.loadingDialogOpen(mContext);
        JSONObject sendParam = new JSONObject();
        try {
            sendParam.putOpt("UID", NemoPreferManager.getMyUID(mContext));
        }catch (Exception e){
            e.printStackTrace();
        }

        ClsMainUrl.getMentoringList(new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(@NonNull Message msg) {
                // The shared loading dialog closes on both outcomes, before the list is examined.
                CommonFc.loadingDialogClose();
                ClsResponseCode code = (ClsResponseCode)msg.obj;

                if(code.isSuccess()) {
                    setList(code);
                } else{
                    Toast.makeText(mContext, code.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, sendParam) ;
    }

    /**
     * Parses the mentoring list and adjusts the mentor button. A server-side failure shows
     * ErrorMsg, and parse errors are caught and logged.
     */
    private void setList(ClsResponseCode code) {
        StringBuilder strBuilder = (StringBuilder) code.getData();

        JSONObject json = null;
        try {
            json = new JSONObject(strBuilder.toString());

            String IsSuccess = json.getString("IsSuccess");
            String Data = json.getString("Data");
            String ErrorMsg = json.getString("ErrorMsg");

            if ("true".equals(IsSuccess)) { //정상적으로 DATA가 추출되었다면

                Gson gson = new Gson();
                // The TypeToken keeps the list's element type so Gson builds WTAMentoringVO
                // entries rather than generic maps.
                ArrayList<WTAMentoringVO> domain = gson.fromJson(Data, new TypeToken<ArrayList<WTAMentoringVO>>() {
                }.getType());

                // A non-empty list always makes the button visible.
                if(domain.size() > 0) {
                    mBinding.btViewMentorList.setVisibility(View.VISIBLE);
                } else{
                    // An empty list changes the button only when the single state is IN or JOIN:
                    // it is greyed, relabelled and disabled. In any other state it is left as laid
                    // out.
                    if(BodykeyChallengeApp.MainData.getChallengeState().getSingleChallengeState().equals("IN")
                            ||BodykeyChallengeApp.MainData.getChallengeState().getSingleChallengeState().equals("JOIN")) {
                        mBinding.btViewMentorList.setTextColor(Color.parseColor("#9aa0aa"));
                        mBinding.btViewMentorList.setText("you are not able to see this list");
                        mBinding.btViewMentorList.setEnabled(false);
                    }
                }
            } else {
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }

        } catch (Exception e) {
            //error 일경우
            e.printStackTrace();
        }
    }
}
