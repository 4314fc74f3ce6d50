/*
 * Shows one member's running challenge screen. setData in onCreate reads the name, type and viewer
 * mode from the arguments and creates four backing lists. onCreateView binds those lists to the
 * ranking pager and the member, mentor and diary adapters. Each onResume sends a challenge-info
 * request, and bindData handles the reply on the main thread. bindData refills the same list
 * objects in place and notifies the adapters. It then fills the header, the day counters, the join
 * status and the upload counts from the first member in the reply.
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
import jalveno.challenge.ui.wta.adapter.DiaryAdapter;
import jalveno.challenge.ui.wta.adapter.ProgressAdapter;
import jalveno.challenge.ui.wta.adapter.ProgressMentorAdapter;
import jalveno.challenge.ui.wta.adapter.RankingPagerAdapter;
import jalveno.challenge.ui.wta.data.RankingVO;
import jalveno.challenge.ui.wta.data.WTADiaryVO;
import jalveno.challenge.ui.wta.data.WTAMemberVO;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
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

/**
 * (INDIVIDUAL) 진행중
 */
public class ChallengeProgressingIndividualFragment extends BaseFragment
{
    /**
     * Log tag used for the UID and list-size debug output.
     */
    private final String TAG = "ChallengeProgressing";

    private Button                      btChallengeName, btTeamDiary;
    private TextView                    tvTeamOrName, tvDays, tvLeftDay, tvChallengeComplete, tvUploadedContentNumber;

    private View                        indicator1, indicator2;

    private ViewPager                   mVpRanking;
    private RecyclerView                rvMember, rvMentor, rvDiary;
    private ProgressAdapter             mProgressAdapter;
    private ProgressMentorAdapter       mAdptMentor;
    private DiaryAdapter                mDiaryDadpter;
    private RankingPagerAdapter         mVpRankingAdapter;

    /**
     * Created once in setData and shared with the adapters, so bindData must mutate these
     * instances rather than assign new lists, or the adapters would keep showing the old ones.
     */
    private ArrayList<WTAMemberVO>      mListProgressProfile;
    private ArrayList<RankingVO>        mListRanking;
    private ArrayList<WTAMemberVO>      mListMentor;
    private ArrayList<WTADiaryVO>       mListDiary;

    private Bundle                      mBldReceiveData;
    private Bundle                      mBldSendData;
    private ChallengeInfoVO             mChallengeInfoVO;

    private String                      mTeamId;
    private String                      mChallengeName;
    private String                      mChallengeType;
    private String                      mChallengeID;
    private String                      mChallengeJoinStatus;
    /**
     * Copied from the VIEWER argument; the value 1 makes the request also send the TEAM_ID
     * argument.
     */
    private int                         mViewer;

    /**
     * Upload totals for the first member, parsed through parseToInt so an empty string counts as
     * 0.
     */
    private int mDocCount;
    private int mPhotoCount;
    private int mVideoCount;
    public ChallengeProgressingIndividualFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run here, before onCreateView, because the view setup reads mChallengeName and
        // hands the lists to the adapters.
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on every resume refreshes the screen when the user returns from another
        // activity.
        requestGetChallengeInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wta_challenge_progressing_individual_frg, container, false);

        btChallengeName     = view.findViewById(R.id.btChallengeName);
        tvTeamOrName        = view.findViewById(R.id.tvTeamOrName);
        tvDays              = view.findViewById(R.id.tvDays);
        tvLeftDay           = view.findViewById(R.id.tvLeftDay);
        btTeamDiary         = view.findViewById(R.id.btTeamDiary);
        tvChallengeComplete = view.findViewById(R.id.tvChallengeComplete);
        indicator1          = view.findViewById(R.id.indicator1);
        indicator2          = view.findViewById(R.id.indicator2);
        mVpRanking          = view.findViewById(R.id.mVpRanking);
        rvMember            = view.findViewById(R.id.rvMember);
        rvMentor            = view.findViewById(R.id.rvMentor);
        tvUploadedContentNumber = view.findViewById(R.id.tvUploadedContentNumber);
        rvDiary             = view.findViewById(R.id.rvDiary);

        // The pager starts on page 0, so the first indicator starts selected to match.
        indicator1.setSelected(true);
        mVpRanking.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            @Override
            public void onPageSelected(int i) {
                // Only two pages are tracked, matching the two RankingVO entries that bindData
                // adds.
                indicator1.setSelected(0 == i);
                indicator2.setSelected(1 == i);
            }
            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        // Underlines the full name. The CHALLENGE_NAME argument must be non-null, because its
        // length is read here.
        SpannableString ss = new SpannableString(mChallengeName);
        ss.setSpan(new UnderlineSpan(), 0, mChallengeName.length(), 0);
        btChallengeName.setText(ss);
        btChallengeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at click time, so the link uses whatever bindData last stored;
                // before any reply it is still null.
                String url = "https://service.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + mChallengeID;
                Intent intent = new Intent(mContext, ChallengeWebViewActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });
        // INVISIBLE rather than GONE hides the team diary button but keeps its layout space.
        btTeamDiary.setVisibility(View.INVISIBLE);

        mVpRankingAdapter   = new RankingPagerAdapter(mListRanking, getContext());
        mVpRankingAdapter   = new RankingPagerAdapter(mListRanking, mContext);
        mVpRanking.setAdapter(mVpRankingAdapter);

        rvMember.setLayoutManager(new LinearLayoutManager(getContext()));
        // The challenge id and status are not known yet, so the adapter gets them later through
        // its setters in bindData and setChallengeStatus.
        mProgressAdapter    = new ProgressAdapter(mListProgressProfile, this, getContext(), false, mChallengeType);
        rvMember.setAdapter(mProgressAdapter);

        rvMentor.setLayoutManager(new LinearLayoutManager(mContext));
        mAdptMentor = new ProgressMentorAdapter(mListMentor, mContext);
        rvMentor.setAdapter(mAdptMentor);


        rvDiary.setLayoutManager(new LinearLayoutManager(getContext()));
        mDiaryDadpter = new DiaryAdapter(mListDiary, mContext);
        rvDiary.setAdapter(mDiaryDadpter);

        return view;
    }

    private void requestGetChallengeInfo() {
        // The dialog opened here is closed at the start of handleMessage, on both success and
        // failure.
        CommonFc.loadingDialogOpen(mContext);

        JSONObject josData = new JSONObject();
        JsonArray body = new JsonArray();
        try {
            josData.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            josData.putOpt("ChallengeType", mChallengeType);
            // A team id is sent only in viewer mode 1, and it comes from the TEAM_ID argument.
            if (mViewer == 1){
                josData.putOpt("TeamID", mBldReceiveData.getString("TEAM_ID"));
            }
            body.add(String.valueOf(josData));
        }catch (Exception e){
            e.printStackTrace();
        }

        // The handler uses the main looper, so handleMessage and the view updates it starts run on
        // the UI thread.
        ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode clsResponseCode = (ClsResponseCode) msg.obj;
                Log.d(TAG, NemoPreferManager.getMyUID(mContext));
                // isSuccess reflects the call result; bindData separately checks the IsSuccess
                // flag inside the response body.
                if(clsResponseCode.isSuccess()) {
                    bindData(clsResponseCode);
                } else {
                    Toast.makeText(mContext, clsResponseCode.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, josData);
    }

    private void bindData(ClsResponseCode response){
        // The response data is cast to a StringBuilder that holds the raw JSON text.
        StringBuilder globalStringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject wholeJO = new JSONObject(globalStringBuilder.toString());
            // getString throws if IsSuccess, Data or ErrorMsg is missing. The catch at the end
            // then logs the error, and nothing on screen changes.
            String isSuccess = wholeJO.getString("IsSuccess");
            String data = wholeJO.getString("Data");
            String errorMsg = wholeJO.getString("ErrorMsg");
            // JSONObject.getString turns a boolean true into the text "true", so a boolean flag
            // and a string flag both match.
            if("true".equals(isSuccess)) {
                mChallengeInfoVO = new Gson().fromJson(data, ChallengeInfoVO.class);
                OnScreenLog.log(getActivity(), "data = " + data);
                CommonFc.log(data);
                // 멤버
                mListProgressProfile.removeAll(mListProgressProfile);
                mListProgressProfile.addAll(mChallengeInfoVO.MemberListWTA);
                Log.d(TAG, mListProgressProfile.size()+"");
                mProgressAdapter.notifyDataSetChanged();

                // 랭킹
                mListRanking.removeAll(mListRanking);
                // The pager always gets exactly two pages, body fat and muscle mass, and both use
                // the team's joined count.
                mListRanking.add(new RankingVO("BODY FAT\nRANK", mChallengeInfoVO.TeamBodyFatLostRanking, mChallengeInfoVO.TeamJoinedCount));
                mListRanking.add(new RankingVO("Muscle Mass", mChallengeInfoVO.TeamMuscleGainRanking, mChallengeInfoVO.TeamJoinedCount));
                mVpRankingAdapter.notifyDataSetChanged();

                // 멘토
                mListMentor.removeAll(mListMentor);
                mListMentor.addAll(mChallengeInfoVO.MentorList);
                mAdptMentor.notifyDataSetChanged();

                // 다이어리
                mListDiary.removeAll(mListDiary);
                // The diary shows only the first member's entries. If the member list is empty,
                // get(0) throws, and the catch skips every remaining step.
                mListDiary.addAll(mListProgressProfile.get(0).DiaryList);
                Log.d(TAG, mListDiary.size()+"");
                mDiaryDadpter.setmTeamId(mTeamId);
                mDiaryDadpter.notifyDataSetChanged();

                // 타이틀 부분
                tvTeamOrName.setText(mListProgressProfile.get(0).NickName);
                // For example, a start duration of 12 displays "Day 12".
                tvDays.setText("Day "+mChallengeInfoVO.getStartDuration());
                tvLeftDay.setText(mChallengeInfoVO.getEndDuration()+" days left");

                // 어뎁터에 계속 사용할 변수값 넘김
                mChallengeID = mChallengeInfoVO.getChallengeID();
                mProgressAdapter.setmChallengeID(mChallengeID);
                mProgressAdapter.notifyDataSetChanged();

                mChallengeJoinStatus = mChallengeInfoVO.getJoinState();
                // This must come after the counter text above, because START_TM replaces the
                // tvLeftDay text and COMPLETE hides both counters.
                setChallengeStatus(mChallengeJoinStatus);

                // MemberListWTA holds the same elements that were copied into
                // mListProgressProfile, so index 0 is the member shown in the header.
                mDocCount =  parseToInt(mChallengeInfoVO.MemberListWTA.get(0).DiaryDocCount);
                mPhotoCount =  parseToInt(mChallengeInfoVO.MemberListWTA.get(0).DiaryImageCount);
                mVideoCount =  parseToInt(mChallengeInfoVO.MemberListWTA.get(0).DiaryVideoCount);
                // For example, counts of 3, 5 and 0 render as "3 docs / 5 photos / 0 VideoURL",
                // with each number in bold.
                tvUploadedContentNumber.setText(Html.fromHtml("<b>"+mDocCount+"</b> docs / <b>"+mPhotoCount+"</b> photos / <b>"+mVideoCount+"</b> VideoURL"));
            } else {
                // If the server reports failure, a popup shows its message and the lists keep
                // their previous contents.
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        }catch(Exception e){e.printStackTrace();}
    }
    /**
     * START_TM hides the day counter and shows a fixed string in smaller text. COMPLETE hides both
     * counters, shows the completion label and passes the status to the member adapter. Any other
     * status keeps the text set by bindData. A null status throws in the switch, and bindData's
     * catch absorbs it.
     */
    private void setChallengeStatus(String challengeStatus) {
        switch (challengeStatus) {
            case "START_TM":
                tvDays.setVisibility(View.GONE);
                tvLeftDay.setText(getString(R.string.wta_challenge_88));
                tvLeftDay.setTextSize(11);
                break; // 도전하기

            case "COMPLETE":
                tvDays.setVisibility(View.INVISIBLE);
                tvLeftDay.setVisibility(View.INVISIBLE);
                tvChallengeComplete.setVisibility(View.VISIBLE);
                mProgressAdapter.setmChallengeStatus(challengeStatus);
                mProgressAdapter.notifyDataSetChanged();
                break; // 완료 (Day 없음)
        }

        // Hides the completion label for every other status, so a screen that earlier showed
        // COMPLETE does not keep it.
        if(!"COMPLETE".equals(challengeStatus)){
            tvChallengeComplete.setVisibility(View.INVISIBLE);
        }
    }

    private void setData() {

        // getArguments must be non-null here; WeightInActivity sets them before it commits this
        // fragment.
        mBldReceiveData  = getArguments();
        mBldSendData = new Bundle();

        mChallengeName = mBldReceiveData.getString("CHALLENGE_NAME");
        mChallengeType = mBldReceiveData.getString("CHALLENGE_TYPE");
        mViewer = mBldReceiveData.getInt("VIEWER");

        mBldSendData.putString("CHALLENGE_TYPE", mChallengeType);
        mBldSendData.putString("CHALLENGE_NAME", mChallengeName);

        // These are created before onCreateView runs, so the adapters never receive null lists.
        mListRanking        = new ArrayList<>();
        mListProgressProfile = new ArrayList<>();
        mListMentor         = new ArrayList<>();
        mListDiary          = new ArrayList<>();
    }
    /**
     * An empty string yields 0, and other text goes to Integer.parseInt. Non-numeric text or null
     * throws, and the caller's catch absorbs it.
     */
    private int parseToInt(String data){
        if(data.equals("")){
            return 0;
        }else {
            return Integer.parseInt(data);
        }
    }
}
