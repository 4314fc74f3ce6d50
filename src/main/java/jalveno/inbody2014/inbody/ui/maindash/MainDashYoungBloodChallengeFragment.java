/*
 * Shows one team's dashboard for a challenge of type YOUNG. requestGetChallengeDashboard fetches
 * the dashboard JSON and parses it into mChallengeData. setData then fills the header and calls
 * setTab, which draws the selected member's body-fat or steps view into the graph and rank badge.
 * Picking a member in the horizontal list flags that member as selected and redraws the current
 * tab. Tapping the graph fetches challenge info and opens a completion or playing screen, while
 * the rank, star-point and advice controls open other screens. mChallengeData stays null until the
 * first dashboard response arrives, so setTab and most click cases do nothing before then.
 */
package jalveno.inbody2014.inbody.ui.maindash;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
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
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.rank.ChallengeTeamRanking;
import jalveno.challenge.ui.rank.StarChallengeAdviceView;
import jalveno.challenge.ui.rank.YoungBloodStarPointRank;
import jalveno.challenge.ui.single.ChallengeSingleComplete;
import jalveno.challenge.ui.starchallenge.ChallengeStarChallengePlaying;
import jalveno.challenge.ui.wta.young_blood.YoungBloodPlaying;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.databinding.FragmentYoungBloodChallengeDashboardBinding;
import jalveno.inbody2014.inbody.ui.maindash.adapter.YoungBloodUserAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainDashYoungBloodChallengeFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private FragmentYoungBloodChallengeDashboardBinding mBinding;
    /**
     * position indexes myChallenge. mSelectedIndex is the member index last tapped in the adapter
     * and chooses the graph color.
     */
    private int position = 0, mSelectedIndex = 0;
    private Dialog progressDialog;
    private ChallengeInfoDashboardVO mChallengeData;
    private YoungBloodUserAdapter mAdapter;
    private float realTotalBodyfatValue = 0;
    private ArrayList<ChallengeChallengeInfoVO> myChallenge;

    /**
     * Leaves myChallenge null and position 0, so setTab treats the challenge item as absent.
     * mContext is then filled in onAttach.
     */
    public MainDashYoungBloodChallengeFragment() {
    }

    public MainDashYoungBloodChallengeFragment(Context mContext, ArrayList<ChallengeChallengeInfoVO> myChallenge, int position) {
        this.mContext = mContext;
        this.myChallenge = myChallenge;
        this.position = position;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context given to the constructor wins, and the attaching context is used only when
        // none was given.
        if (mContext == null) {
            mContext = context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        mBinding = FragmentYoungBloodChallengeDashboardBinding.inflate(getLayoutInflater(), container, false);
        BaseSetTitle.inFragment(this);
        initLayout();
        return mBinding.getRoot();
    }

    /**
     * Runs before any dashboard data exists, so the setTab(true) at its end returns at once on the
     * null check.
     */
    private void initLayout() {
        mBinding.graph.setOnClickListener(this);
        mBinding.ivProfile.setTarget(new CommonImageTarget(mContext, mBinding.ivProfile));
        mBinding.tvBodyFat.setOnClickListener(this);
        // This selected flag is the only record of the active tab, and setData and the adapter
        // listener read it to redraw the same tab.
        mBinding.tvBodyFat.setSelected(true);
        mBinding.tvSteps.setOnClickListener(this);
        mBinding.llMyRank.setOnClickListener(this);
        mBinding.btnStarPoint.setOnClickListener(this);
        mBinding.layoutAdvice.setOnClickListener(this);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new YoungBloodUserAdapter(mContext);
        // getColor uses the stored index, while the IsSelected flags decide which member
        // getMemberData returns.
        mAdapter.setOnItemClickListener(index -> {
            mSelectedIndex = index;
            selectedData(index);
            setTab(mBinding.tvBodyFat.isSelected());
        });
        mBinding.recyclerView.setAdapter(mAdapter);
        setTab(true);
    }

    /**
     * Marks only the member at selectedIndex and clears every other one. An index outside the list
     * leaves none flagged, and getMemberData then falls back to the first member.
     */
    private void selectedData(int selectedIndex) {
        for (int i = 0; i < mChallengeData.MemberList.size(); i++)
            mChallengeData.MemberList.get(i).IsSelected = i == selectedIndex;
    }

    private void setData() {
        // The completion mark shows only when JoinState is exactly COMPLETE.
        if (mChallengeData.JoinState.equals("COMPLETE")) mBinding.ivComplete.setVisibility(View.VISIBLE);
        else mBinding.ivComplete.setVisibility(View.GONE);
        mBinding.ivRank.setOnClickListener(this);
        mBinding.tvTitle.setText(mChallengeData.getChallengeTitle());
        mBinding.tvTitle.setOnClickListener(this);
        String text = String.format(mContext.getResources().getString(R.string.bodykeychallengeapp_challenge_ui_maindash_dday), mChallengeData.getStartDuration(), mChallengeData.getEndDuration());
        mBinding.tvDday.setText(text);
        // Fills the total after the slash, e.g. "/12", which sits after the member's rank in the
        // badge.
        mBinding.tvTotalRank.setText("/" + mChallengeData.getTeamJoinedCount());
        // Redraws whichever tab is currently selected, so new data does not reset the user's tab
        // choice.
        setTab(mBinding.tvBodyFat.isSelected());
    }

    /**
     * isFatFree true draws the body-fat tab and false the steps tab. MemberList must be non-empty,
     * because getMemberData falls back to get(0).
     */
    private void setTab(boolean isFatFree) {
        if (mChallengeData == null) {
            return;
        }
        mBinding.tvNickName.setText(mChallengeData.TeamName);
        mBinding.ivProfile.setImageResource(R.drawable.image_community_default_no_image);
        ChallengeInfoMemberVO data = getMemberData();
        // The adapter gets the list after getMemberData has set the flags, so the highlighted
        // member matches the one drawn here.
        mAdapter.update(mChallengeData.MemberList);
        // A missing or empty StarPoint leaves the previously shown text in place.
        if (data.StarPoint != null && !data.StarPoint.isEmpty()) {
            mBinding.tvStarPoint.setText(data.StarPoint);
        }
        // inbodyCnt stays 0 when the count is missing or not numeric, and that forces the "-"
        // graph branch below.
        int inbodyCnt = 0, achievementRate = 0;
        try {
            if (data.getInBodyCount() != null && !data.getInBodyCount().isEmpty()) {
                inbodyCnt = Integer.parseInt(data.getInBodyCount());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (isFatFree) {
            mBinding.tvBodyFat.setSelected(true);
            mBinding.tvSteps.setSelected(false);
            mBinding.graph.setStrSub(getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_single_body_fat_sub));
            mBinding.llMyRank.setBackgroundResource(R.drawable.badge_ranking_bodyfat);
            mBinding.tvMyRank.setSelected(false);
            mBinding.tvTotalRank.setSelected(false);
            mBinding.tvMyRank.setText(data.TeamBodyFatLostRanking);
            if (Util.strToDouble(data.getBodyFatLost()) < 0) {
                achievementRate = (int) (100 * Math.abs(Util.strToDouble(data.getBodyFatLost())) / Math.abs(Util.strToDouble(data.getBodyFatLostGoal())));
            } else if (Util.strToDouble(data.getBodyFatLost()) >= 0) {
                achievementRate = 1;
            }
            // Unlike the steps tab, the rate is stored even with fewer than two InBody records.
            data.setAchievementRate(achievementRate > 100 ? 100 : achievementRate);
            ChallengeChallengeInfoVO item = myChallenge != null ? myChallenge.get(position) : null;
            ArrayList<ChallengeInfoMemberVO> mChallengeInfo = new ArrayList<>();
            // The graph takes a list, and here it holds only the selected member.
            mChallengeInfo.add(data);
            // The real value is drawn only with at least two InBody records and a JoinState other
            // than START_TM. In every other case the graph shows "-". myChallenge, when set, must
            // hold an entry at position, or get() throws before this check.
            if (inbodyCnt >= 2 && (item == null || !"START_TM".equals(mChallengeData.JoinState))) {
                mBinding.graph.setData(mChallengeInfo, data.getBodyFatLost(), "", "", null, getColor(mSelectedIndex));
            } else {
                mBinding.graph.setData(mChallengeInfo, "-", "", "", null, getColor(mSelectedIndex));
            }
        } else {
            mBinding.tvBodyFat.setSelected(false);
            mBinding.tvSteps.setSelected(true);
            mBinding.graph.setStrSub(getString(R.string.bodykey_star_challenge_3));
            mBinding.llMyRank.setBackgroundResource(R.drawable.badge_ranking_steps);
            mBinding.tvMyRank.setSelected(true);
            mBinding.tvTotalRank.setSelected(true);
            mBinding.tvMyRank.setText(data.TeamMuscleGainRanking);
            // The rate is 100*gain/goal, e.g. 0.8 against 2 gives 40. It is clamped to 100 first,
            // then any gain of 0 or less overrides it to 1. With 0 against 0 the division gives
            // NaN, the cast gives 0, and the override then makes it 1.
            achievementRate = (int) (100 * Util.strToDouble(data.MuscleGain) / Util.strToDouble(data.MuscleGainGoal));
            achievementRate = achievementRate > 100 ? 100 : achievementRate;
            achievementRate = Util.strToDouble(data.MuscleGain) <= 0 ? 1 : achievementRate;
            // With fewer than two InBody records the stored rate is 0.
            data.setAchievementRate(inbodyCnt >= 2 ? achievementRate : 0);
            ChallengeChallengeInfoVO item = myChallenge != null ? myChallenge.get(position) : null;
            ArrayList<ChallengeInfoMemberVO> mChallengeInfo = new ArrayList<>();
            mChallengeInfo.add(data);
            if (inbodyCnt >= 2 && (item == null || !"START_TM".equals(mChallengeData.JoinState))) {
                // This tab draws the Steps value, while the rank badge and the rate come from the
                // muscle-gain fields.
                mBinding.graph.setData(mChallengeInfo, data.Steps, "", "", null, getColor(mSelectedIndex));
            } else {
                mBinding.graph.setData(mChallengeInfo, "-", "", "", null, getColor(mSelectedIndex));
            }
        }
        // Forces the graph to redraw with the values just set.
        mBinding.graph.invalidate();
    }

    /**
     * Returns the last member flagged IsSelected. When none is flagged, it flags the first member
     * and returns that one, so an empty MemberList throws here.
     */
    private ChallengeInfoMemberVO getMemberData() {
        boolean check = false;
        ChallengeInfoMemberVO targetItem = null;
        for (int i = 0; i < mChallengeData.getMemberList().size(); i++) {
            if (mChallengeData.getMemberList().get(i).IsSelected) {
                check = true;
                targetItem = mChallengeData.getMemberList().get(i);
            }
        }
        if (!check) {
            mChallengeData.getMemberList().get(0).IsSelected = true;
            targetItem = mChallengeData.getMemberList().get(0);
        }
        return targetItem;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.graph:
                // Fetches fresh challenge info each time instead of reusing mChallengeData, and
                // the response decides which screen opens.
                requestGetChallengeInfo("YOUNG");
                break;
            case R.id.tvBodyFat:
                setTab(true);
                break;
            case R.id.tvSteps:
                setTab(false);
                break;
            case R.id.llMyRank:
                if (mChallengeData == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ChallengeTeamRanking.class);
                intent.putExtra("CHALLENGE_ID", mChallengeData.getChallengeID());
                // The ranking screen's type follows the tab that is currently selected.
                if (mBinding.tvBodyFat.isSelected()) {
                    intent.putExtra("CHALLENGE_TYPE", "BodyFatLost");
                } else {
                    intent.putExtra("CHALLENGE_TYPE", "MuscleGain");
                }
                mContext.startActivity(intent);
                break;
            case R.id.btn_star_point:
                if (mChallengeData == null) {
                    return;
                }
                Intent rankStarPointIntent = new Intent(mContext, YoungBloodStarPointRank.class);
                rankStarPointIntent.putExtra("CHALLENGE_ID", mChallengeData.getChallengeID());
                rankStarPointIntent.putExtra("TEAM_ID", mChallengeData.getTeamID());
                mContext.startActivity(rankStarPointIntent);
                break;
            case R.id.layoutAdvice:
                if (mChallengeData == null) {
                    return;
                }
                Intent mCoachingViewIntent = new Intent(mContext, StarChallengeAdviceView.class);
                mCoachingViewIntent.putExtra("CHALLENGE_ID", mChallengeData.getChallengeID());
                mCoachingViewIntent.putExtra("StartDate", mChallengeData.getStartDate());
                mContext.startActivity(mCoachingViewIntent);
                break;
        }
    }

    /**
     * Uses the shared CommonFc loading dialog, not this fragment's own one. mContext must already
     * be set, from the constructor or onAttach, because both the request and the failure toast use
     * it.
     */
    public void requestGetChallengeDashboard() {
        CommonFc.loadingDialogOpen(mContext);
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            obj.putOpt("ChallengeType", "YOUNG");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A Handler bound to the main looper runs handleMessage on the UI thread, which the view
        // updates in the success path require.
        ClsMainUrl.GetChallengeDashboard(new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                // The dialog is closed before the result is checked, so it goes away on both
                // success and failure.
                CommonFc.loadingDialogClose();
                ClsResponseCode clsMsg = (ClsResponseCode) msg.obj;
                if (clsMsg.isSuccess()) GetChallengeDashboardSuccess(clsMsg);
                else Toast.makeText(mContext, mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
            }
        }, obj);
    }

    /**
     * The body is a JSON envelope whose IsSuccess, Data and ErrorMsg keys must all be present, or
     * getString throws. getString turns a boolean true into "true", so the string comparison also
     * matches a JSON boolean.
     */
    private void GetChallengeDashboardSuccess(ClsResponseCode msg) {
        StringBuilder res = (StringBuilder) msg.getData();
        try {
            org.json.JSONObject json = new org.json.JSONObject(res.toString());
            final String IsSuccess = json.getString("IsSuccess");
            final String Data = json.getString("Data");
            final String ErrorMsg = json.getString("ErrorMsg");
            if ("true".equals(IsSuccess)) {
                CommonFc.log(res.toString());
                // Data is itself a JSON string, and Gson turns it into the dashboard model, which
                // replaces any earlier one before setData redraws.
                mChallengeData = new Gson().fromJson(Data, ChallengeInfoDashboardVO.class);
                setData();
            } else CommonErrorCode.errorPopup(mContext, ErrorMsg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void requestGetChallengeInfo(final String challengeType) {
        CommonFc.log(challengeType, challengeType);
        // Uses this fragment's own progressDialog, paired with the loadingDialogClose in the
        // handler.
        loadingDialogOpen();
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            obj.putOpt("ChallengeType", challengeType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                loadingDialogClose();
                ClsResponseCode clsMsg = (ClsResponseCode) msg.obj;
                if (clsMsg.isSuccess()) {
                    requestGetChallengeInfoSuccess(clsMsg, challengeType);
                } else {
                    // On transport failure the toast shows the error text carried by the response
                    // object.
                    Toast.makeText(mContext, clsMsg.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, obj);
    }

    /**
     * JoinState COMPLETE opens the completion screen, and any other state opens a playing screen.
     * Country VN gets YoungBloodPlaying with type YOUNG, and every other country gets the
     * star-challenge screen. Both receive the parsed model as DATA.
     */
    private void requestGetChallengeInfoSuccess(ClsResponseCode msg, String challengeType) {
        CommonFc.log("challengeType: " + challengeType);
        StringBuilder res = (StringBuilder) msg.getData();
        try {
            org.json.JSONObject json = new org.json.JSONObject(res.toString());
            final String IsSuccess = json.getString("IsSuccess");
            final String Data = json.getString("Data");
            final String ErrorMsg = json.getString("ErrorMsg");
            if ("true".equals(IsSuccess)) {
                ChallengeInfoVO vo = new Gson().fromJson(Data, ChallengeInfoVO.class);
                OnScreenLog.log(getActivity(), "data = " + Data);
                CommonFc.log(Data);
                if ("COMPLETE".equals(vo.getJoinState())) {
                    Intent intent = new Intent(mContext, ChallengeSingleComplete.class);
                    intent.putExtra("DATA", vo);
                    startActivity(intent);
                } else {
                    Intent intent;

                    // BodykeyChallengeApp.MainData and its user info must be loaded by this point,
                    // or the exception is swallowed by the catch below and nothing opens.
                    if ("VN".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())) {
                        intent = new Intent(mContext, YoungBloodPlaying.class);
                        intent.putExtra("CHALLENGE_TYPE", "YOUNG");
                    } else {
                        intent = new Intent(mContext, ChallengeStarChallengePlaying.class);
                    }
                    intent.putExtra("DATA", vo);
                    mContext.startActivity(intent);
                }
            } else CommonErrorCode.errorPopup(mContext, ErrorMsg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call replaces progressDialog, so loadingDialogClose dismisses only the most recent
     * dialog, and opens and closes must pair one to one.
     */
    protected void loadingDialogOpen() {
        progressDialog = new Dialog(mContext, R.style.NewDialog);
        ProgressBar progressbar = new ProgressBar(mContext);
        progressbar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_loading));
        progressDialog.addContentView(progressbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressDialog.show();
    }

    protected void loadingDialogClose() {
        // progressDialog is null until loadingDialogOpen has run once, so calling this first
        // throws.
        progressDialog.dismiss();
    }

    /**
     * Index 0, and any index other than 1 to 3, gets the first color. Selecting the fifth member
     * (index 4) therefore reuses the same color as the first.
     */
    private int getColor(int index) {
        int color = Color.rgb(141, 198, 63);
        if (index == 1)
            color = Color.rgb(248, 177, 71);
        else if (index == 2)
            color = Color.rgb(37, 197, 193);
        else if (index == 3)
            color = Color.rgb(206, 62, 206);
        return color;
    }
}
