/*
 * Shows the progress screen of a running weight challenge: team name, day counters, a two-page
 * ranking pager, member and mentor lists, and links to the challenge description and the team
 * diary. onCreate reads the fragment arguments and creates empty lists, and onCreateView wires the
 * views and builds adapters around those same lists. Every onResume asks the server for challenge
 * info, and a main-thread handler passes a successful reply to bindData. bindData refills the
 * lists in place and sets texts and visibility. Because the adapters hold the list objects made in
 * setData, those lists must be cleared and refilled, never replaced.
 */
package jalveno.challenge.ui.wta.weight_in_pages;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.wta.ChallengeWebViewActivity;
import jalveno.challenge.ui.wta.adapter.ProgressAdapter;
import jalveno.challenge.ui.wta.adapter.ProgressMentorAdapter;
import jalveno.challenge.ui.wta.adapter.RankingPagerAdapter;
import jalveno.challenge.ui.wta.data.RankingVO;
import jalveno.challenge.ui.wta.data.WTAMemberVO;
import jalveno.challenge.ui.wta.diary_page.DiaryActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeProgressingFragment extends BaseFragment {
    private final String TAG = "ChallengeProgressing";
    /**
     * mBldReceiveData keeps the fragment arguments so requestGetChallengeInfo can read TEAM_ID
     * again on every resume.
     */
    private Bundle mBldReceiveData, mBldSendData;

    // Ui
    private Button btChallengeName;
    private Button btTeamDiary;
    private TextView tvTeamOrName, tvDays, tvLeftDay, tvChallengeComplete;
    private View indicator1, indicator2;
    private ViewPager mVpRanking;
    private RecyclerView rvProgress, rvMentor;
    private RankingPagerAdapter mVpRankingAdapter;

    // Data
    private ArrayList<RankingVO> mListRanking;
    private ArrayList<WTAMemberVO> mListProgressProfile, mListMentor;
    private String mChallengeName;
    private String mChallengeType;
    private String mTeamId;
    private String mChallengeJoinStatus;
    /**
     * Read from the VIEWER argument; the value 1 makes the info request also carry the TEAM_ID
     * argument.
     */
    private int mViewer;

    // Adapter
    private ProgressAdapter mProgressAdapter;
    private ProgressMentorAdapter mAdptMentor;

    private String mChallengeID;
    /**
     * Null until the first successful reply; the diary button ignores taps while it is null.
     */
    private ChallengeInfoVO mChallengeInfoVO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the screen fetches fresh data each time it
        // returns to the foreground.
        requestGetChallengeInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wta_challenge_progressing_frg, container, false);

        btChallengeName = view.findViewById(R.id.btChallengeName);
        tvTeamOrName = view.findViewById(R.id.tvTeamOrName);
        tvDays = view.findViewById(R.id.tvDays);
        tvLeftDay = view.findViewById(R.id.tvLeftDay);
        btTeamDiary = view.findViewById(R.id.btTeamDiary);
        indicator1 = view.findViewById(R.id.indicator1);
        indicator2 = view.findViewById(R.id.indicator2);
        mVpRanking = view.findViewById(R.id.mVpRanking);
        rvProgress = view.findViewById(R.id.mListProgress);
        rvMentor = view.findViewById(R.id.rvMentor);
        tvChallengeComplete = view.findViewById(R.id.tvChallengeComplete);

        // The pager starts on page 0, so the first indicator is marked before any page-change
        // event arrives.
        indicator1.setSelected(true);

        mVpRanking.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only two pages exist, matching the two RankingVO entries that bindData adds, so
                // each indicator is selected exactly when its own page is.
                indicator1.setSelected(position == 0);
                indicator2.setSelected(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // mChallengeName comes from the arguments read in onCreate, which runs before this method.
        // The span covers the whole name so that all of it is underlined.
        SpannableString spannableName = new SpannableString(mChallengeName);
        spannableName.setSpan(new UnderlineSpan(), 0, mChallengeName.length(), 0);
        btChallengeName.setText(spannableName);

        btChallengeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mChallengeID is assigned only in bindData, so the link always uses the id from
                // the latest successful reply.
                Intent intent = new Intent(mContext, ChallengeWebViewActivity.class);
                intent.putExtra("URL",
                        "https://challenge-api.example/Challenge/WebView/ChallengeDescription?ChallengeID="
                        + mChallengeID);
                ChallengeProgressingFragment.this.startActivity(intent);
            }
        });

        // These adapters receive the lists created in setData. bindData later changes these same
        // objects and then notifies the adapters, which is how new data reaches the views.
        mVpRankingAdapter = new RankingPagerAdapter(mListRanking, getContext());
        mVpRanking.setAdapter(mVpRankingAdapter);

        rvProgress.setLayoutManager(new LinearLayoutManager(getContext()));
        // The challenge id and status are not known yet here. bindData and setChallengeStatus push
        // them into this adapter later.
        mProgressAdapter = new ProgressAdapter(mListProgressProfile,ChallengeProgressingFragment.this, getContext(), true, mChallengeType);
        rvProgress.setAdapter(mProgressAdapter);

        rvMentor.setLayoutManager(new LinearLayoutManager(mContext));
        mAdptMentor = new ProgressMentorAdapter(mListMentor, mContext);
        rvMentor.setAdapter(mAdptMentor);

        btTeamDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChallengeInfoVO == null) {
                    return;
                }
                // Opens the team diary, using the team name as the shown user name and the ids
                // from the latest challenge info rather than from the arguments.
                Intent diary_intent = new Intent(view.getContext(), DiaryActivity.class);
                diary_intent.putExtra("UID", NemoPreferManager.getMyUID(mContext));
                diary_intent.putExtra("IS_TEAM", true);
                diary_intent.putExtra("CHALLENGE_TYPE", mChallengeType);
                diary_intent.putExtra("USER_NAME", mChallengeInfoVO.getTeamName());
                diary_intent.putExtra("TEAM_ID", mChallengeInfoVO.getTeamID());
                diary_intent.putExtra("CHALLENGE_ID", mChallengeInfoVO.getChallengeID());
                startActivity(diary_intent);
            }
        });

        return view;
    }

    private void requestGetChallengeInfo() {
        // The loading dialog opened here is closed first thing in the handler, whatever the
        // outcome.
        CommonFc.loadingDialogOpen(mContext);

        JSONObject jParams = new JSONObject();
        JsonArray jsonArray = new JsonArray();

        try {

            jParams.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            jParams.putOpt("ChallengeType", mChallengeType);
            // Without this viewer flag the server gets only the UID and the challenge type.
            if (mViewer == 1) {
                jParams.putOpt("TeamID", mBldReceiveData.getString("TEAM_ID"));
            }
            jsonArray.add(String.valueOf(jParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bound to the main looper so that bindData and the toast touch views on the UI thread.
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                ClsResponseCode mRespCode = (ClsResponseCode) msg.obj;

                Log.d(TAG, NemoPreferManager.getMyUID(mContext));

                // A failed response only shows its error message as a long toast, and the screen
                // keeps its previous data.
                if (mRespCode.isSuccess()) {
                    bindData(mRespCode);

                } else {
                    Toast.makeText(mContext, mRespCode.getErrorMsg(), Toast.LENGTH_LONG).show();

                }
            }
        };
        ClsMainUrl.GetChallengeInfo(mHandler, jParams);
    }

    private void bindData(ClsResponseCode mRespCode) {
        // The body arrives as a StringBuilder holding a JSON object with IsSuccess, Data and
        // ErrorMsg. Data is then parsed by Gson into ChallengeInfoVO.
        StringBuilder data = (StringBuilder) mRespCode.getData();
        try {
            JSONObject jObj = new JSONObject(data.toString());
            String isSuccess = jObj.getString("IsSuccess");
            String isData = jObj.getString("Data");
            String error_msg = jObj.getString("ErrorMsg");

            // IsSuccess is compared as the text "true". A missing field makes getString throw,
            // which the catch below absorbs, while any other value shows the error popup.
            if ("true".equals(isSuccess)) {
                mChallengeInfoVO = new Gson().fromJson(isData, ChallengeInfoVO.class);
                OnScreenLog.log(getActivity(), "data = " + isData);
                CommonFc.log(isData);

                // Member progress list
                mListProgressProfile.removeAll(mListProgressProfile);
                mListProgressProfile.addAll(mChallengeInfoVO.MemberListWTA);

                // List Ranking
                mListRanking.removeAll(mListRanking);
                // Two ranking pages: body fat lost and muscle gained, each showing the team's rank
                // together with the joined count.
                mListRanking.add(new RankingVO("BODY FAT\nRANK", mChallengeInfoVO.TeamBodyFatLostRanking, mChallengeInfoVO.TeamJoinedCount));
                mListRanking.add(new RankingVO("Muscle Mass", mChallengeInfoVO.TeamMuscleGainRanking, mChallengeInfoVO.TeamJoinedCount));

                mVpRankingAdapter.notifyDataSetChanged();

                tvTeamOrName.setText(mChallengeInfoVO.getTeamName());
                tvDays.setText("Day " + mChallengeInfoVO.getStartDuration());
                tvLeftDay.setText(mChallengeInfoVO.getEndDuration() + " days left");
                mChallengeID = mChallengeInfoVO.getChallengeID();

                // The adapter needs the new id before it redraws, so the setter comes before
                // notifyDataSetChanged.
                mProgressAdapter.setmChallengeID(mChallengeID);
                mProgressAdapter.notifyDataSetChanged();

                mListMentor.removeAll(mListMentor);
                mListMentor.addAll(mChallengeInfoVO.MentorList);
                mAdptMentor.notifyDataSetChanged();

                mChallengeJoinStatus = mChallengeInfoVO.getJoinState();

                // Runs after the day texts are set so that the START_TM case can hide and
                // overwrite them.
                setChallengeStatus(mChallengeJoinStatus);

                // Counts diary entries across all members. For example, members with 0, 2 and 0
                // entries give 2 and the button stays, while a total of zero hides it.
                int diaryKount = 0;
                for (WTAMemberVO memberVO : mChallengeInfoVO.MemberListWTA) {
                    diaryKount += memberVO.DiaryList.size();
                }

                if(diaryKount < 1){
                    btTeamDiary.setVisibility(View.INVISIBLE);
                }

            } else {
                CommonErrorCode.errorPopup(mContext, error_msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setChallengeStatus(String mChallengeJoinStatus) {
        // START_TM hides the day counter and shows a fixed message in the days-left field.
        // COMPLETE hides both counters, shows the completed label and passes the status to the
        // progress adapter. Any other state only hides the completed label. A null state throws
        // here, and bindData's catch absorbs it.
        switch (mChallengeJoinStatus) {
            case "START_TM":
                tvDays.setVisibility(View.GONE);
                tvLeftDay.setTextSize(11);
                tvLeftDay.setText(getString(R.string.wta_challenge_88));

                break;
            case "COMPLETE":
                tvDays.setVisibility(View.INVISIBLE);
                tvLeftDay.setVisibility(View.INVISIBLE);
                tvChallengeComplete.setVisibility(View.VISIBLE);

                mProgressAdapter.setmChallengeStatus(mChallengeJoinStatus);
                mProgressAdapter.notifyDataSetChanged();

                break;
            default:
                tvChallengeComplete.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void setData() {
        // Called from onCreate, so the arguments and lists exist before onCreateView builds
        // adapters on them.
        mBldReceiveData = getArguments();

        mBldSendData = new Bundle();

        mChallengeName = mBldReceiveData.getString("CHALLENGE_NAME");
        mChallengeType = mBldReceiveData.getString("CHALLENGE_TYPE");
        mViewer = mBldReceiveData.getInt("VIEWER");

        mBldSendData.putString("CHALLENGE_TYPE", mChallengeType);
        mBldSendData.putString("CHALLENGE_NAME", mChallengeName);

        // These list objects must live as long as the fragment, because bindData clears and
        // refills them instead of replacing them.
        mListRanking = new ArrayList<>();
        mListProgressProfile = new ArrayList<>();
        mListMentor = new ArrayList<>();

    }
}
