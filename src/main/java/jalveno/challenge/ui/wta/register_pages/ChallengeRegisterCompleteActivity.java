/*
 * Shows the summary screen after a WTA challenge registration: team members, mentors and rejected
 * members, taken from a ChallengeInfoVO passed in the launching intent. The challenge type string
 * ("SINGLE", "YOUNG" or "TEAM") decides what appears. setChallenge sets the title and default
 * visibility once. checkDataCount then recomputes which add buttons, blockers and status text
 * show, based on the current lists. Add, edit and remove actions open other activities or
 * confirmation popups. A successful server change or an OK activity result calls
 * requestGetChallengeInfo, which reloads the info, refills all three adapters and reruns
 * checkDataCount. The first entry of MemberListWTA decides leader and mentor permissions.
 */
package jalveno.challenge.ui.wta.register_pages;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.databinding.WtaChallengeCompleteActBinding;
import jalveno.challenge.ui.wta.data.WTAMemberVO;
import jalveno.challenge.ui.wta.register_complete_pages.AddMentorEditInformationActivity;
import jalveno.challenge.ui.wta.register_complete_pages.SearchMemberActivity;
import jalveno.challenge.ui.wta.register_pages.adapter.TeamMemberAdapter;
import jalveno.challenge.ui.wta.wta_add_member_register.AddMemberRegisterActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeRegisterCompleteActivity extends BaseActivity {
    private WtaChallengeCompleteActBinding mBinding;

    private ChallengeInfoVO mChallengeInfoVO;
    /**
     * Compared against "SINGLE", "YOUNG" and "TEAM" throughout; any other value skips every
     * type-specific branch and only the shared completion check runs.
     */
    private String mChallengeType;

    /**
     * All three lists use the same adapter class; isMentorMode and isRejected in initialize switch
     * the mentor and rejected instances into their display modes.
     */
    private TeamMemberAdapter mTeamMemberAdapter;
    private TeamMemberAdapter mMentorAdapter;
    private TeamMemberAdapter mRejectedMemberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = WtaChallengeCompleteActBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // initLayout only registers click listeners, which read mChallengeInfoVO when clicked, so
        // it can run before initialize fills that field.
        initLayout();
        initialize();
    }


    private void initLayout() {
        mBinding.btBack.setOnClickListener(v -> onBackPressed());

        mBinding.recyclerViewUser.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mBinding.recyclerViewUser.setItemAnimator(new DefaultItemAnimator());

        mBinding.recyclerViewMentor.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mBinding.recyclerViewMentor.setItemAnimator(new DefaultItemAnimator());

        mBinding.recyclerViewRejected.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mBinding.recyclerViewRejected.setItemAnimator(new DefaultItemAnimator());

        // Both add buttons open SearchMemberActivity with the same request code and differ only in
        // the SEARCH_TYPE extra, so onActivityResult handles their results the same way.
        mBinding.btnAddMember.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("DATA", mChallengeInfoVO);
            intent.putExtra("CHALLENGE_TYPE", mChallengeType);
            intent.putExtra("SEARCH_TYPE", "WTA_MEMBER");
            goActivity(SearchMemberActivity.class, intent, SearchMemberActivity.REQUEST_CODE);
        });

        mBinding.btnAddMentor.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("DATA", mChallengeInfoVO);
            intent.putExtra("CHALLENGE_TYPE", mChallengeType);
            intent.putExtra("SEARCH_TYPE", "WTA_MENTOR");
            goActivity(SearchMemberActivity.class, intent, SearchMemberActivity.REQUEST_CODE);
        });

    }

    private void initialize() {
        // The launching intent must carry the ChallengeInfoVO under "DATA"; it is dereferenced
        // without a null check when the adapters are built below.
        mChallengeType = getIntent().getStringExtra("CHALLENGE_TYPE");
        mChallengeInfoVO = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");

        // setChallenge must run before checkDataCount, because checkDataCount overrides its
        // defaults; for example, groupAddMember is made VISIBLE there and hidden again here for
        // non-leaders.
        setChallenge();


        mTeamMemberAdapter = new TeamMemberAdapter(mContext, mChallengeInfoVO.MemberListWTA);
        mTeamMemberAdapter.setOnItemClickListener(new TeamMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                goEdit(position);
            }

            @Override
            public void onItemRemoveClick(int position) {
                deleteMember(position);
            }
        });
        // Leader controls in the member list depend only on the first entry's IsTeamLeader flag;
        // an empty or null list leaves the adapter's default.
        if (mChallengeInfoVO.MemberListWTA != null && mChallengeInfoVO.MemberListWTA.size() > 0) {
            mTeamMemberAdapter.isTeamLeader(mChallengeInfoVO.MemberListWTA.get(0).IsTeamLeader);
        }
        mBinding.recyclerViewUser.setAdapter(mTeamMemberAdapter);


        mMentorAdapter = new TeamMemberAdapter(mContext, mChallengeInfoVO.MentorList);
        mMentorAdapter.isMentorMode(true);
        mMentorAdapter.setOnItemClickListener(new TeamMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                goEditMentor(position);
            }

            @Override
            public void onItemRemoveClick(int position) {
                deleteMentor(position);
            }
        });
        mBinding.recyclerViewMentor.setAdapter(mMentorAdapter);


        mRejectedMemberAdapter = new TeamMemberAdapter(mContext, mChallengeInfoVO.RejectedMemberList);
        mRejectedMemberAdapter.isRejected(true);
        // Rejected entries get no click listener, so they can't be edited or removed from this
        // screen.
        mBinding.recyclerViewRejected.setAdapter(mRejectedMemberAdapter);

        checkDataCount();


        // The result of this request is a server update followed by a full reload; the button's
        // selected state is read inside the request to build IsMentor.
        mBinding.btnRegisterMe.setOnClickListener(v -> requestSetChallengeMember_WTA());
    }

    /**
     * Keeps the button and its label in the same selected state and shows the checkmark drawable
     * only when selected. requestSetChallengeMember_WTA later reads this selected state.
     */
    private void setCheckedRegisterMe(boolean isChecked) {
        mBinding.btnRegisterMe.setSelected(isChecked);
        mBinding.tvRegisterMeText.setSelected(isChecked);
        if (mBinding.tvRegisterMeText.isSelected()) {
            mBinding.tvRegisterMeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_checked, 0, 0, 0);
        } else {
            mBinding.tvRegisterMeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Recomputes add-button, blocker and status visibility from the current lists. It runs after
     * the first load and again after every reload, so each branch must set states explicitly
     * rather than rely on earlier values.
     */
    private void checkDataCount() {

        // SINGLE: with at least one mentor the list shows and the add-mentor group hides; with
        // none, the add-mentor group shows. Members can never be added.
        if ("SINGLE".equals(mChallengeType)) {
            if (mChallengeInfoVO.MentorList.size() > 0) {
                mBinding.recyclerViewMentor.setVisibility(View.VISIBLE);
                mBinding.groupAddMentor.setVisibility(View.GONE);
            } else {
                mBinding.groupAddMentor.setVisibility(View.VISIBLE);
            }

            mBinding.groupAddMember.setVisibility(View.GONE);


        } else if ("YOUNG".equals(mChallengeType)) {
            mBinding.groupAddMentor.setVisibility(View.GONE);

            //팀 등록 거절 리스트
            if (mChallengeInfoVO.RejectedMemberList != null && mChallengeInfoVO.RejectedMemberList.size() > 0) {
                mBinding.groupRejected.setVisibility(View.VISIBLE);
            } else {
                mBinding.groupRejected.setVisibility(View.GONE);
            }

            //팀원 추가 가능
            try {
                // Example: MaxMemberCount "5" with 3 members and a leader first shows the add
                // group, while 5 members hides it. A non-numeric MaxMemberCount is caught and
                // leaves the visibility from setChallenge in place.
                if ((mChallengeInfoVO.MemberListWTA.size() < Integer.parseInt(mChallengeInfoVO.MaxMemberCount)) && mChallengeInfoVO.MemberListWTA.get(0).IsTeamLeader == true) {
                    mBinding.groupAddMember.setVisibility(View.VISIBLE);
                } else {
                    mBinding.groupAddMember.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if ("TEAM".equals(mChallengeType)) {


            //멘토 추가
            mBinding.btnAddMentor.setEnabled(!mChallengeInfoVO.MemberListWTA.get(0).IsMentor);
            // TEAM: if the first member is already a mentor, adding a mentor is disabled and the
            // blocker overlay covers the button.
            mBinding.tvAddMentorText.setEnabled(!mChallengeInfoVO.MemberListWTA.get(0).IsMentor);
            mBinding.viewBlockAddMentor.setVisibility(mChallengeInfoVO.MemberListWTA.get(0).IsMentor ? View.VISIBLE : View.GONE);

            // The register-me toggle mirrors the first member's mentor flag, so
            // requestSetChallengeMember_WTA then sends the opposite value.
            setCheckedRegisterMe(mChallengeInfoVO.MemberListWTA.get(0).IsMentor);

            try {
                if (mChallengeInfoVO.MemberListWTA.get(0).IsTeamLeader == true) {
                    // The same under-max test drives the button, the label and the inverted
                    // blocker. Example: MaxMemberCount "4" with 4 members disables both and shows
                    // viewBlockAddMember.
                    mBinding.btnAddMember.setEnabled((mChallengeInfoVO.MemberListWTA.size() < Integer.parseInt(mChallengeInfoVO.MaxMemberCount)));
                    mBinding.tvTextAddMember.setEnabled((mChallengeInfoVO.MemberListWTA.size() < Integer.parseInt(mChallengeInfoVO.MaxMemberCount)));
                    mBinding.viewBlockAddMember.setVisibility((mChallengeInfoVO.MemberListWTA.size() < Integer.parseInt(mChallengeInfoVO.MaxMemberCount)) ? View.GONE : View.VISIBLE);
                } else {
                    mBinding.groupAddMember.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


            //멘토 등록
            try {
                // Only when the first member isn't a mentor, a mentor can still exist in
                // MentorList or as any member flagged IsMentor. In that case the add-mentor and
                // register-me controls are disabled, overriding the states set just above.
                if (mChallengeInfoVO.MemberListWTA.get(0).IsMentor == false) {
                    boolean isMentor = false;
                    if (mChallengeInfoVO.MentorList.size() > 0) isMentor = true;
                    if (findMentor()) isMentor = true;
                    mBinding.tvMentorText.setVisibility(mChallengeInfoVO.MentorList.size() > 0 ? View.VISIBLE : View.GONE);
                    mBinding.recyclerViewMentor.setVisibility(mChallengeInfoVO.MentorList.size() > 0 ? View.VISIBLE : View.GONE);

                    mBinding.btnAddMentor.setEnabled(!isMentor);
                    mBinding.tvAddMentorText.setEnabled(!isMentor);
                    mBinding.viewBlockAddMentor.setVisibility(isMentor ? View.VISIBLE : View.GONE);
                    mBinding.viewBlockRegisterMe.setVisibility(isMentor ? View.VISIBLE : View.GONE);

                    mBinding.btnRegisterMe.setEnabled(!isMentor);
                    mBinding.tvRegisterMeText.setEnabled(!isMentor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Non-leaders lose all three action groups, whatever the earlier TEAM steps decided.
            if (mChallengeInfoVO.MemberListWTA.get(0).IsTeamLeader == false) {
                mBinding.groupAddMember.setVisibility(View.GONE);
                mBinding.groupRegisterMe.setVisibility(View.GONE);
                mBinding.groupAddMentor.setVisibility(View.GONE);
            }

        }
        // Completion needs at least MinMemberCount members, and YOUNG teams also need more than
        // one. Example: with MinMemberCount "1" and a single member, TEAM shows img_complete while
        // YOUNG shows img_add and the add-more text.
        if (mChallengeInfoVO.MemberListWTA.size() >= Integer.parseInt(mChallengeInfoVO.MinMemberCount) && !(("YOUNG".equals(mChallengeType)) && mChallengeInfoVO.MemberListWTA.size() <= 1)) {
            mBinding.wtaChallengeSuccessImage.setImageResource(R.drawable.img_complete);
            mBinding.wtaChallengeRegisterSuccessText.setText(getString(R.string.wta_challenge_22));
        } else {
            mBinding.wtaChallengeSuccessImage.setImageResource(R.drawable.img_add);
            mBinding.wtaChallengeRegisterSuccessText.setText(getString(R.string.wta_challenge_130));
        }
    }

    /**
     * Scans members in order and stops at the first IsMentor; an empty list returns false.
     */
    private boolean findMentor() {
        boolean isMentor = false;
        for (int i = 0; i < mChallengeInfoVO.MemberListWTA.size(); i++) {
            if (mChallengeInfoVO.MemberListWTA.get(i).IsMentor == true) {
                isMentor = true;
                break;
            }
        }
        return isMentor;
    }

    /**
     * Sets the type-specific title and, for YOUNG and TEAM, the team name and participant heading,
     * plus initial visibility that checkDataCount may later change.
     */
    private void setChallenge() {
        if ("SINGLE".equals(mChallengeType)) {
            //개인 챌린지
            mBinding.tvChallengeName.setText(getString(R.string.wta_challenge_80));

        } else if ("YOUNG".equals(mChallengeType)) {

            mBinding.tvChallengeName.setText(getString(R.string.wta_challenge_126));

            mBinding.tvTeamName.setVisibility(View.VISIBLE);
            mBinding.tvTeamName.setText(mChallengeInfoVO.TeamName);


            mBinding.wtaIndividualRegisterCompleteParticipant.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_start_competitor);
            mBinding.groupAddMember.setVisibility(View.VISIBLE);
            mBinding.tvMentorText.setVisibility(View.GONE);
            mBinding.recyclerViewMentor.setVisibility(View.GONE);
            mBinding.groupAddMentor.setVisibility(View.GONE);
        } else if ("TEAM".equals(mChallengeType)) {
            //그룹전
            mBinding.tvChallengeName.setText(getString(R.string.wta_challenge_131));

            mBinding.tvTeamName.setVisibility(View.VISIBLE);
            mBinding.tvTeamName.setText(mChallengeInfoVO.TeamName);

            mBinding.wtaIndividualRegisterCompleteParticipant.setText(R.string.bodykeychallengeapp_challenge_ui_group_to_group_start_competitor);
            mBinding.groupAddMember.setVisibility(View.VISIBLE);
            mBinding.tvMentorText.setVisibility(View.GONE);
            mBinding.groupRegisterMe.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The member is read at tap time, so confirming removes that entry even though the popup is
     * asynchronous; the request uses its UID and TeamID.
     */
    private void deleteMember(int position) {
        WTAMemberVO memberVO = mChallengeInfoVO.MemberListWTA.get(position);

        openPopup(mContext.getString(R.string.wta_challenge_129)
                , view -> mCustomPopup.dismiss()
                , view -> {
                    mCustomPopup.dismiss();
                    requestDeleteTeamMember(memberVO.UID, memberVO.TeamID);
                }
                , mContext.getString(R.string.alert_cancel)
                , mContext.getString(R.string.wta_challenge_30));

    }

    /**
     * Mentors are removed through the same DeleteTeamMember request as members, keyed by UID and
     * TeamID.
     */
    private void deleteMentor(int position) {
        WTAMemberVO mentorVO = mChallengeInfoVO.MentorList.get(position);

        openPopup(mContext.getString(R.string.wta_challenge_104)
                , view -> mCustomPopup.dismiss()
                , view -> {
                    mCustomPopup.dismiss();

                    requestDeleteTeamMember(mentorVO.UID, mentorVO.TeamID);
                }
                , "Cancel"
                , "Remove");
    }

    /**
     * Passes both the selected mentor and the whole challenge info, so the edit screen has the
     * team context; an OK result reloads through onActivityResult.
     */
    private void goEditMentor(int position) {
        Intent intent = new Intent();
        intent.putExtra("MEMBER_DATA", mChallengeInfoVO.MentorList.get(position));
        intent.putExtra("DATA", mChallengeInfoVO);
        intent.putExtra("CHALLENGE_TYPE", mChallengeType);
        intent.putExtra("TYPE", "EDIT");
        goActivity(AddMentorEditInformationActivity.class, intent, AddMentorEditInformationActivity.REQUEST_CODE);
    }

    private void goEdit(int position) {
        Intent intent = new Intent();
        intent.putExtra("DATA", mChallengeInfoVO);
        intent.putExtra("CHALLENGE_TYPE", mChallengeType);
        intent.putExtra("MEMBER_DATA", mChallengeInfoVO.MemberListWTA.get(position));
        intent.putExtra("TYPE", "EDIT");
        // A leader is edited on the full registration screen and any other member on the
        // add-member screen; both request codes trigger a reload on OK.
        if (mChallengeInfoVO.MemberListWTA.get(position).IsTeamLeader) {
            goActivity(ChallengeRegisterActivity.class, intent, ChallengeRegisterActivity.REQUEST_CODE);
        } else {
            goActivity(AddMemberRegisterActivity.class, intent, AddMemberRegisterActivity.REQUEST_CODE);
        }
    }

    /**
     * Asks the server for the challenge info of the stored UID and current type. The handler uses
     * the main looper, so the callback runs on the UI thread, where it updates adapters and views.
     */
    private void requestGetChallengeInfo() {
        loadingDialogOpen();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            jsonObject.putOpt("ChallengeType", mChallengeType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                // isSuccess reflects the transport; the body's own IsSuccess is checked separately
                // in responseSuccess.
                if (response.isSuccess()) {
                    responseSuccess(response);
                } else {
                    Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }

            private void responseSuccess(ClsResponseCode response) {
                StringBuilder stringBuilder = (StringBuilder) response.getData();
                try {
                    JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    String IsSuccess = jsonObject.getString("IsSuccess");
                    String Data = jsonObject.getString("Data");
                    String ErrorMsg = jsonObject.getString("ErrorMsg");
                    // JSONObject.getString coerces a boolean true to "true", so this matches
                    // whether IsSuccess is sent as a string or a boolean. A missing key throws, is
                    // caught below, and leaves the screen unchanged.
                    if ("true".equals(IsSuccess)) {

                        // The whole VO is replaced, so later clicks and extras use the reloaded
                        // lists. Each adapter gets its new list through update before
                        // checkDataCount reads the same VO.
                        mChallengeInfoVO = new Gson().fromJson(Data, ChallengeInfoVO.class);
                        mTeamMemberAdapter.update(mChallengeInfoVO.MemberListWTA);
                        mMentorAdapter.update(mChallengeInfoVO.MentorList);
                        mRejectedMemberAdapter.update(mChallengeInfoVO.RejectedMemberList);

                        checkDataCount();
                    } else {
                        CommonErrorCode.errorPopup(mContext, ErrorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, jsonObject);
    }

    /**
     * Removes one person from a team. On success the screen reloads; on a transport failure it
     * shows a generic network message instead of the server text.
     */
    private void requestDeleteTeamMember(String UID, String TeamID) {
        CommonFc.loadingDialogOpen(mActivity);
        JSONObject object = new JSONObject();
        try {
            object.putOpt("UID", UID);
            object.putOpt("TeamID", TeamID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClsMainUrl.DeleteTeamMember(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    responseSuccess(response);
                } else {
                    Toast.makeText(mActivity, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void responseSuccess(ClsResponseCode response) {

                StringBuilder stringBuilder = (StringBuilder) response.getData();
                try {
                    JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    String IsSuccess = jsonObject.getString("IsSuccess");
                    // The value is discarded, but getString still throws if "Data" is absent, so
                    // such a response counts as a parse failure and skips the reload.
                    jsonObject.getString("Data");
                    String ErrorMsg = jsonObject.getString("ErrorMsg");
                    if ("true".equals(IsSuccess)) {
                        requestGetChallengeInfo();
                    } else {
                        CommonErrorCode.errorPopup(mActivity, ErrorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, object);
    }

    /**
     * Sends a one-element array describing the first member, with IsMentor flipped relative to the
     * register-me toggle.
     */
    private void requestSetChallengeMember_WTA() {
        CommonFc.loadingDialogOpen(mContext);

        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject object = new JSONObject();

            WTAMemberVO memberVO = mChallengeInfoVO.MemberListWTA.get(0);
            object.putOpt("UID", memberVO.UID);
            object.putOpt("ChallengeID", mChallengeInfoVO.ChallengeID);
            object.putOpt("TeamID", memberVO.TeamID);
            object.putOpt("UserName", memberVO.UserName);
            object.putOpt("SKU", memberVO.SKU);
            object.putOpt("Invoice", memberVO.Invoice);
            object.putOpt("Mobile", memberVO.Mobile);
            object.putOpt("ABO", memberVO.ABO);
            object.putOpt("PartyID", memberVO.PartyID);
            object.putOpt("IdentityID", memberVO.IdentityID);
            object.putOpt("WatchBuyDate", memberVO.WatchBuyDate);
            object.putOpt("WatchSerial", memberVO.WatchSerial);
            // IsMentor is true when the toggle is not selected. Example: if the first member is
            // already a mentor, setCheckedRegisterMe selected the button, so this sends false.
            object.putOpt("IsMentor", !mBinding.btnRegisterMe.isSelected() ? true : false);
            object.putOpt("ChallengeType", mChallengeType);
            jsonArray.put(object);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A body with IsSuccess "true" triggers requestGetChallengeInfo, so the toggle and
        // blockers are rebuilt from server data, not flipped locally.
        ClsMainUrl.setChallengeMemberWTA(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;
                if (response.isSuccess()) {
                    responseSuccess(response);
                } else {
                    Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }

            private void responseSuccess(ClsResponseCode response) {
                StringBuilder stringBuilder = (StringBuilder) response.getData();
                try {
                    JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    String IsSuccess = jsonObject.getString("IsSuccess");
                    jsonObject.getString("Data");
                    String ErrorMsg = jsonObject.getString("ErrorMsg");
                    if ("true".equals(IsSuccess)) {
                        requestGetChallengeInfo();
                    } else {
                        CommonErrorCode.errorPopup(mContext, ErrorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, jsonArray);
    }

    /**
     * The case labels must be distinct compile-time constants. Every handled request code reloads
     * the screen only on RESULT_OK; a cancelled or unknown result leaves the current data as is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ChallengeRegisterActivity.REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    requestGetChallengeInfo();
                }
                break;
            case SearchMemberActivity.REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    requestGetChallengeInfo();
                }
                break;
            case AddMentorEditInformationActivity.REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    requestGetChallengeInfo();
                }
                break;
            case AddMemberRegisterActivity.REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    requestGetChallengeInfo();
                }
                break;
        }
    }
}
