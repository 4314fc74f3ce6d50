/*
 * Shows a challenge team's registration-complete page: current members, rejected members and
 * mentors, each in its own RecyclerView, plus buttons to add a member or mentor and a toggle that
 * marks the first listed member as mentor. onCreate reads the arguments and creates the lists
 * through setData, then asks the server for the challenge info. onResume asks again, so the page
 * reloads on each return, for example from AddMemberActivity. The reply handler parses the data
 * into a ChallengeInfoVO, refills the three lists, notifies the adapters and recomputes remaining
 * seats and mentor state, which decide which buttons show. The mentor toggle posts a member update
 * and then reloads.
 */
package jalveno.challenge.ui.wta.register_complete_pages;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.wta.adapter.MemberProfileAdapter;
import jalveno.challenge.ui.wta.adapter.MentorProfileAdapter;
import jalveno.challenge.ui.wta.adapter.RejectedMemberAdapter;
import jalveno.challenge.ui.wta.data.WTAMemberVO;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupRegisterCompleteFragment extends BaseFragment {

    /**
     * Log tag for the debug lines below.
     */
    private final String TAG = "GroupRegisterC";
    /**
     * Last challenge info parsed by setCompletePage; the add buttons and the mentor request read
     * their IDs from it.
     */
    private ChallengeInfoVO mChallengeInfoVO;
    private Bundle mBldReceiveData;
    private TextView tvChallengeName;
    private TextView tvTeamName;
    private TextView tvRejectedMemberText;
    private TextView tvAddMemberText;
    private TextView tvAddMentorText;
    private TextView tvAMeMentorText;
    private TextView tvAMeMentorTextChecked;
    private TextView tvMentorText;
    private ViewGroup mVGContainer;
    private RecyclerView mRVMembers;
    private RecyclerView mRVRejectedMembers;
    private RecyclerView mrvMentor;
    private Button btAddMember;
    private Button btAddMentor;
    private ToggleButton tbMeMentor;
    private String mChallengeName;
    private String mChallengeType;
    private MemberProfileAdapter mAdptMemberProfile;
    private MentorProfileAdapter mAdptMentorProfile;
    private RejectedMemberAdapter mAdptRejectedProfile;
    /**
     * Created once in setData and refilled in place by setCompletePage, so the object passed to
     * the adapter in onCreateView is the one that gets updated.
     */
    private ArrayList<WTAMemberVO> mListMembers;
    private ArrayList<WTAMemberVO> mListMentors;
    private ArrayList<WTAMemberVO> mListRejectedMembers;
    /**
     * A single Intent reused by both add buttons; each click overwrites its extras, and
     * SEARCH_TYPE tells a member search from a mentor search.
     */
    private Intent mItnToAddMember;
    /**
     * Maximum member count minus current members, recomputed on each successful load; it is 0
     * until the first reply arrives.
     */
    private int mRemainMemberCount;
    /**
     * True when a mentor is listed separately or any member is flagged IsMentor, as decided by
     * checkMentor.
     */
    private boolean mHasMentor;

    public GroupRegisterCompleteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setData must come first: it creates the lists used in onCreateView and sets
        // mChallengeType, which the request sends.
        setData();
        requestGetChallengeInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestGetChallengeInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;

        view = inflater.inflate(R.layout.wta_challenge_team_register_complete_frg, container, false);

        tvChallengeName = (TextView) view.findViewById(R.id.tvChallengeName);
        tvTeamName = (TextView) view.findViewById(R.id.tvTeamName);
        mRVMembers = (RecyclerView) view.findViewById(R.id.rlistMembers);
        mRVRejectedMembers = (RecyclerView) view.findViewById(R.id.rlistRejectedMembers);
        btAddMember = (Button) view.findViewById(R.id.btAddMember);
        btAddMentor = (Button) view.findViewById(R.id.btAddMentor);
        tbMeMentor = (ToggleButton) view.findViewById(R.id.tbMeMentor);
        tvAddMemberText = (TextView) view.findViewById(R.id.tvAddMemberText);
        tvAddMentorText = (TextView) view.findViewById(R.id.tvAddMentorText);
        tvAMeMentorText = (TextView) view.findViewById(R.id.tvAMeMentorText);
        tvAMeMentorTextChecked = (TextView) view.findViewById(R.id.tvAMeMentorTextChecked);
        mrvMentor = (RecyclerView) view.findViewById(R.id.rvMentor);
        tvMentorText = (TextView) view.findViewById(R.id.tvMentorText);
        tvRejectedMemberText = (TextView) view.findViewById(R.id.tvRejectedMemberText);

        mVGContainer = container;

        tvChallengeName.setText(mChallengeName);

        // mListMembers is already non-null here because setData ran in onCreate.
        Log.d(TAG, "" + mListMembers.size());
        mRVMembers.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdptMemberProfile = new MemberProfileAdapter(mListMembers, this, container);
        mRVMembers.setAdapter(mAdptMemberProfile);

        mRVRejectedMembers.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdptRejectedProfile = new RejectedMemberAdapter(mListRejectedMembers, this, container);
        mRVRejectedMembers.setAdapter(mAdptRejectedProfile);

        mrvMentor.setLayoutManager(new LinearLayoutManager(mContext));
        mAdptMentorProfile = new MentorProfileAdapter(mListMentors, this, container);

        // At first creation this passes the default 0; setCompletePage sets the real count after
        // loading.
        mAdptMemberProfile.setRemainMemberCount(mRemainMemberCount);
        mrvMentor.setAdapter(mAdptMentorProfile);

        btAddMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras come from the last loaded ChallengeInfoVO and the current remaining
                // count.
                mItnToAddMember.putExtra("CHALLENGE_TYPE", mChallengeInfoVO.getChallengeType());
                mItnToAddMember.putExtra("CHALLENGE_ID", mChallengeInfoVO.getChallengeID());
                mItnToAddMember.putExtra("TEAM_ID", mChallengeInfoVO.getTeamID());
                mItnToAddMember.putExtra("SEARCH_TYPE", "WTA_MEMBER");
                mItnToAddMember.putExtra("REMAIN_MEMBER_COUNT", mRemainMemberCount);
                startActivity(mItnToAddMember);
            }
        });

        btAddMentor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItnToAddMember.putExtra("CHALLENGE_TYPE", mChallengeInfoVO.getChallengeType());
                mItnToAddMember.putExtra("CHALLENGE_ID", mChallengeInfoVO.getChallengeID());
                mItnToAddMember.putExtra("TEAM_ID", mChallengeInfoVO.getTeamID());
                mItnToAddMember.putExtra("SEARCH_TYPE", "WTA_MENTOR");
                mItnToAddMember.putExtra("REMAIN_MEMBER_COUNT", mRemainMemberCount);
                startActivity(mItnToAddMember);
            }
        });

        // A click sends the new checked state to the server. setChecked calls made during reloads
        // fire only the listener below, not this one, so a reload does not send a request.
        tbMeMentor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRegisterMeAsMentor(tbMeMentor.isChecked());
            }
        });

        // Only restyles the toggle and swaps the two label texts; it sends nothing.
        tbMeMentor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    compoundButton.setBackgroundResource(R.drawable.wta_challenge_im_mentor_background);
                    tvAMeMentorText.setVisibility(View.INVISIBLE);
                    tvAMeMentorTextChecked.setVisibility(View.VISIBLE);

                } else {
                    compoundButton.setBackgroundResource(R.drawable.wta_challenge_add_member_button);
                    tvAMeMentorText.setVisibility(View.VISIBLE);
                    tvAMeMentorTextChecked.setVisibility(View.INVISIBLE);
                }
            }
        });

        return view;
    }

    /**
     * Returns true if the separate mentor list has any entry; otherwise scans the members for an
     * IsMentor flag. Example: no mentors and members A(IsMentor=false), B(IsMentor=true) gives
     * true; both lists empty gives false.
     */
    private boolean checkMentor(List<WTAMemberVO> members, List<WTAMemberVO> mentors) {

        boolean result = false;

        if (mentors.size() > 0) {
            result = true;
        } else {
            for (WTAMemberVO member : members) {
                if (member.IsMentor) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Opens the loading dialog, which the reply handler closes. It posts the user's UID and the
     * challenge type taken from the fragment arguments.
     */
    private void requestGetChallengeInfo() {
        CommonFc.loadingDialogOpen(mContext);
        JSONObject paramObject = new JSONObject();
        JsonArray jsonArray = new JsonArray();
        try {
            paramObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            paramObject.putOpt("ChallengeType", mChallengeType);
            jsonArray.add(String.valueOf(paramObject));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler is bound to the main looper, so handleMessage can update views directly.
        ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                CommonFc.loadingDialogClose();

                ClsResponseCode msg = (ClsResponseCode) message.obj;

                Log.d(TAG, NemoPreferManager.getMyUID(mContext));
                // isSuccess reports the call's outcome; the body's own IsSuccess flag is checked
                // again in setCompletePage.
                if (msg.isSuccess()) {
                    setCompletePage(msg);
                } else {
                    Toast.makeText(mContext, msg.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, paramObject);
    }

    /**
     * Expects the response data to be a StringBuilder holding JSON with IsSuccess, Data and
     * ErrorMsg. Any exception, including a parse failure or a bad member count, is caught at the
     * end, so the views keep whatever was already updated before it.
     */
    private void setCompletePage(ClsResponseCode responseCode) {

        StringBuilder sb = (StringBuilder) responseCode.getData();
        try {

            JSONObject parseJSON = new JSONObject(sb.toString());
            String result = parseJSON.getString("IsSuccess");
            String data = parseJSON.getString("Data");
            String msg = parseJSON.getString("ErrorMsg");

            // IsSuccess is read as a string, so only the exact text "true" counts as success.
            if ("true".equals(result)) {
                mChallengeInfoVO = new Gson().fromJson(data, ChallengeInfoVO.class);
                OnScreenLog.log(getActivity(), "data = " + data);

                CommonFc.log(data);

                Log.d(TAG, data.toString());

                // Removing all of the list's own elements clears it in place rather than replacing
                // the object.
                mListMembers.removeAll(mListMembers);
                mListMembers.addAll(mChallengeInfoVO.MemberListWTA);
                mAdptMemberProfile.setmChallengID(mChallengeInfoVO.getChallengeID());
                mAdptMemberProfile.setmChallengeType(mChallengeInfoVO.getChallengeType());
                Log.d(TAG, "" + mListMembers.size());
                mAdptMemberProfile.notifyDataSetChanged();

                tvTeamName.setText(mChallengeInfoVO.getTeamName());

                mListRejectedMembers.removeAll(mListRejectedMembers);
                mListRejectedMembers.addAll(mChallengeInfoVO.RejectedMemberList);
                mAdptRejectedProfile.notifyDataSetChanged();

                // The rejected-members heading is hidden when nobody was rejected.
                if (mListRejectedMembers.size() < 1) {
                    tvRejectedMemberText.setVisibility(View.GONE);
                } else {
                    tvRejectedMemberText.setVisibility(View.VISIBLE);
                }

                mAdptMentorProfile.setmChallengID(mChallengeInfoVO.getChallengeID());
                mAdptMentorProfile.notifyDataSetChanged();

                // Computed after the member list is refilled. Example: MaxMemberCount "5" with 3
                // members gives 2. A non-numeric value throws here, and the rest of the update is
                // skipped.
                mRemainMemberCount = Integer.parseInt(mChallengeInfoVO.getMaxMemberCount()) - mListMembers.size();
                mItnToAddMember.putExtra("REMAIN_MEMBER_COUNT", mRemainMemberCount);
                // Runs before the mentor list is refilled; for YOUNG challenges the mentor heading
                // it sets is overridden by the size check further down.
                memberCountCheck(mRemainMemberCount);

                mListMentors.removeAll(mListMentors);
                mListMentors.addAll(mChallengeInfoVO.MentorList);
                mAdptMentorProfile.setmChallengID(mChallengeInfoVO.getChallengeID());
                mAdptMentorProfile.setmChallengeType(mChallengeInfoVO.getChallengeType());
                mAdptMentorProfile.setRemainMemberCount(mRemainMemberCount);

                // A mentor who is already a team member is not listed separately
                if (mListMentors.size() > 0) {
                    // Each member's UID is compared with the first entry of the unmodified
                    // MentorList, and each match removes the first entry of mListMentors. Example:
                    // MentorList [M] with M also among the members leaves mListMentors empty.
                    for (WTAMemberVO wtaMemberVO : mListMembers) {
                        if (wtaMemberVO.UID.equals(mChallengeInfoVO.MentorList.get(0).UID)) {
                            mListMentors.remove(0);
                        }
                    }
                }
                mAdptMentorProfile.notifyDataSetChanged();

                if (mListMentors.size() < 1) {
                    tvMentorText.setVisibility(View.GONE);
                } else {
                    tvMentorText.setVisibility(View.VISIBLE);
                }

                // Runs on the pruned mentor list, so a mentor removed above still counts only if
                // that person's member entry has IsMentor set.
                mHasMentor = checkMentor(mListMembers, mListMentors);
                mAdptMemberProfile.setmHasMentor(mHasMentor);
                mentorCheck(mHasMentor);

                // The toggle always stands for the first member, the same entry
                // requestRegisterMeAsMentor sends. An empty member list throws here and is caught
                // below.
                tbMeMentor.setChecked(mChallengeInfoVO.MemberListWTA.get(0).IsMentor);

                // For any type other than TEAM, the self-mentor controls are hidden, whatever
                // mentorCheck just set.
                if (!mChallengeInfoVO.getChallengeType().equals("TEAM")) {
                    tbMeMentor.setVisibility(View.GONE);
                    tvAMeMentorText.setVisibility(View.GONE);
                    tvAMeMentorTextChecked.setVisibility(View.GONE);
                }

            } else {
                CommonErrorCode.errorPopup(mContext, msg);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the first member's identity fields plus the requested IsMentor value as a one-element
     * JSON array.
     */
    private void requestRegisterMeAsMentor(boolean isChecked) {
        CommonFc.loadingDialogOpen(mContext);
        JSONObject paramObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            paramObject.putOpt("UID", mChallengeInfoVO.MemberListWTA.get(0).UID);
            paramObject.putOpt("ChallengeID", mChallengeInfoVO.getChallengeID());
            paramObject.putOpt("TeamID", mChallengeInfoVO.MemberListWTA.get(0).TeamID);
            paramObject.putOpt("SKU", mChallengeInfoVO.MemberListWTA.get(0).SKU);
            paramObject.putOpt("Invoice", mChallengeInfoVO.MemberListWTA.get(0).Invoice);
            paramObject.putOpt("Mobile", mChallengeInfoVO.MemberListWTA.get(0).Mobile);
            paramObject.putOpt("ABO", mChallengeInfoVO.MemberListWTA.get(0).ABO);
            paramObject.putOpt("IsMentor", isChecked);

            jsonArray.put(paramObject);

            Log.d(TAG, jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On failure a toast is shown, and the reload that follows sets the toggle back to the
        // server's value through setChecked in setCompletePage.
        ClsMainUrl.setChallengeMemberWTA(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                CommonFc.loadingDialogClose();

                ClsResponseCode msg = (ClsResponseCode) message.obj;

                Log.d(TAG, NemoPreferManager.getMyUID(mContext));
                if (msg.isSuccess()) {
                    Log.d(TAG, msg.getData().toString());
                } else {
                    Toast.makeText(mContext, msg.getErrorMsg(), Toast.LENGTH_LONG).show();
                }

                // Reloads once the reply to the request has arrived.
                requestGetChallengeInfo();
            }
        }, jsonArray);
    }

    /**
     * With no seats left (remainingCount 0 or less) the add-member button and its label are
     * hidden. YOUNG challenges also hide or show the add-mentor button and the mentor heading by
     * the same test. mentorCheck runs later and can show the add-mentor button again when there is
     * no mentor.
     */
    private void memberCountCheck(int remainingCount) {
        if (remainingCount < 1) {
            btAddMember.setVisibility(View.GONE);
            tvAddMemberText.setVisibility(View.GONE);
        } else {
            btAddMember.setVisibility(View.VISIBLE);
            tvAddMemberText.setVisibility(View.VISIBLE);
        }

        if (mChallengeInfoVO.getChallengeType().equals("YOUNG")) {
            if (remainingCount < 1) {
                btAddMentor.setVisibility(View.GONE);
                tvMentorText.setVisibility(View.GONE);
                btAddMember.setVisibility(View.GONE);
                tvAddMemberText.setVisibility(View.GONE);
            } else {
                btAddMember.setVisibility(View.VISIBLE);
                tvAddMemberText.setVisibility(View.VISIBLE);
                btAddMentor.setVisibility(View.VISIBLE);
                tvMentorText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The parameter hides the field of the same name; the caller passes the field's value.
     */
    private void mentorCheck(boolean mHasMentor) {
        if (mHasMentor) {
            btAddMentor.setVisibility(View.GONE);
            tvAddMentorText.setVisibility(View.GONE);
            // When a mentor exists, the toggle stays visible only if the first member is that
            // mentor, so they can still turn the flag off.
            if (!mListMembers.get(0).IsMentor) {
                tbMeMentor.setVisibility(View.GONE);
                tvAMeMentorText.setVisibility(View.GONE);
                tvAMeMentorTextChecked.setVisibility(View.GONE);
            }
        } else {
            // With no mentor, both ways to get one are offered, and the toggle is synced to the
            // first member's flag.
            btAddMentor.setVisibility(View.VISIBLE);
            tvAddMentorText.setVisibility(View.VISIBLE);
            tbMeMentor.setVisibility(View.VISIBLE);

            if (mListMembers.get(0).IsMentor) {
                tbMeMentor.setChecked(true);
            } else tbMeMentor.setChecked(false);
        }
    }

    /**
     * Requires fragment arguments with CHALLENGE_NAME and CHALLENGE_TYPE. The three lists start
     * empty and are only refilled later, never replaced.
     */
    private void setData() {
        mBldReceiveData = getArguments();
        mChallengeName = mBldReceiveData.getString("CHALLENGE_NAME");
        mChallengeType = mBldReceiveData.getString("CHALLENGE_TYPE");
        mListRejectedMembers = new ArrayList<>();
        mListMembers = new ArrayList<>();
        mListMentors = new ArrayList<>();
        mItnToAddMember = new Intent(mContext, AddMemberActivity.class);
    }
}
