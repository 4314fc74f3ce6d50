/*
 * Lets the user search for members by keyword, gather picks from the results into an invitation
 * strip, and hand the picks to a next registration screen chosen by challenge type and search
 * type. The challenge data and both types arrive through the launching intent. A search posts them
 * with the keyword and the user's UID, and a successful reply replaces the list shown by the
 * adapter. Picks are kept both in alInvitationList and as UID-tagged chip views in lyInvitation,
 * so every add or remove updates both and then re-evaluates the next button. When the next screen
 * returns RESULT_OK, this screen returns RESULT_OK too and closes.
 */
package jalveno.challenge.ui.wta.register_complete_pages;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.databinding.WtaChallengeSearchMemberBinding;
import jalveno.challenge.ui.wta.register_complete_pages.adapter.AddMentorAdapter;
import jalveno.challenge.ui.wta.wta_add_member_register.AddMemberRegisterActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Also acts as a list item click listener; onItemClick repeats the adapter listener's add/remove
 * toggle but without the per-type invitation limits.
 */
public class SearchMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    WtaChallengeSearchMemberBinding mBinding;
    private ChallengeInfoVO mChallengeInfoVO;
    AddMentorAdapter lvPartnerListAdapter2;
    private String mChallengeType;
    private String mSearchType;

    /**
     * Replaced as a whole by each successful search; adapter positions index into this list.
     */
    private ArrayList<ChallengeUserInfoVO> alPartnerList;//파트너검색 리스트
    /**
     * Kept across searches, because responseSuccess replaces only the partner list; each entry has
     * a matching chip in lyInvitation tagged with its UID.
     */
    ArrayList<ChallengeUserInfoVO> alInvitationList;//초대리스트

    public static final int REQUEST_CODE = 1231;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = WtaChallengeSearchMemberBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // initLayout runs before the intent is read, which works because its listeners read
        // mChallengeType, mSearchType and the lists only later, when clicked.
        initLayout();
        initialize();
    }

    private void initialize() {
        // The click limits read MaxMemberCount and MemberListWTA from this object.
        mChallengeInfoVO = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        mChallengeType = getIntent().getStringExtra("CHALLENGE_TYPE");  //SINGLE, YOUNG, TEAM
        mSearchType = getIntent().getStringExtra("SEARCH_TYPE");
        setChallenge();
        alInvitationList = new ArrayList<>();
        alPartnerList = new ArrayList<>();
    }

    private void setChallenge(){
        // Only YOUNG or TEAM with a WTA_MEMBER search gets the alternate next-button label; every
        // other combination keeps the layout's text.
        if("YOUNG".equals(mChallengeType) || "TEAM".equals(mChallengeType)){
            if("WTA_MEMBER".equals(mSearchType)) {
                mBinding.btnNext.setText(R.string.wta_challenge_17);
            }
        }
    }

    private void initLayout(){
        mBinding.btBack.setOnClickListener(v->{
            finish();
        });
        mBinding.btnSearch.setOnClickListener(v->{
            // Hides the no-data message from an earlier empty search before the new request goes
            // out.
            mBinding.tvNoData.setVisibility(View.GONE);
            requestFindMember();
        });

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        lvPartnerListAdapter2 = new AddMentorAdapter(mContext);
        mBinding.recyclerView.setAdapter(lvPartnerListAdapter2);
        // The per-type limits are checked before the checkbox state is read, so a click refused
        // here is refused whether it would add or remove a pick.
        lvPartnerListAdapter2.mSetItemClickListener = (position, v) -> {
            // 도전 유형별 초대 가능 인원 제한
            if (mChallengeType.equals("SINGLE") && alInvitationList.size() > 0) {
                toast(R.string.wta_challenge_105);
                return;
            } else if ("YOUNG".equals(mChallengeType)) {
                // Falls back to 4 when MaxMemberCount does not parse. For example, with
                // MaxMemberCount "5", two existing WTA members and three picks, 2 + 3 >= 5 blocks
                // the click, while with two picks 4 < 5 lets it through.
                int maxCount =4;
                try{
                    maxCount = Integer.parseInt(mChallengeInfoVO.MaxMemberCount);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(mChallengeInfoVO.MemberListWTA.size() + alInvitationList.size() >= maxCount){
                    toast(R.string.wta_challenge_128);
                    return;
                }
            }else if ("TEAM".equals(mChallengeType)) {
                if("WTA_MEMBER".equals(mSearchType)){
                    int maxCount= 4;
                    try{
                        maxCount = Integer.parseInt(mChallengeInfoVO.MaxMemberCount);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(mChallengeInfoVO.MemberListWTA.size() + alInvitationList.size() >= maxCount){
                        toast(R.string.wta_challenge_128);
                        return;
                    }
                }else{
                    // TEAM searches other than WTA_MEMBER allow a single pick, the same as SINGLE.
                    if(alInvitationList.size() > 0){
                        toast(R.string.wta_challenge_105);
                        return;
                    }
                }
            }

            // The checkbox still shows the state from before this click: checked means the row is
            // being deselected, unchecked means it is being added.
            CheckBox cb = (CheckBox) v;
            ChallengeUserInfoVO challengeUserInfoVO = alPartnerList.get(position);
            if (cb.isChecked()) {
                // The loop breaks straight after remove, so the for-each iterator never advances
                // over the modified list.
                for (ChallengeUserInfoVO vo : alInvitationList) {
                    if (vo.getUID().equals(challengeUserInfoVO.getUID())) {
                        alInvitationList.remove(vo);
                        break;
                    }
                }
                // Finds the chip for this member by its UID tag, so the strip stays in step with
                // alInvitationList.
                for (int i = 0 ; i< mBinding.lyInvitation.getChildCount() ; i++) {
                    View msg = mBinding.lyInvitation.getChildAt(i);
                    if(challengeUserInfoVO.getUID().equals(msg.getTag())){
                        mBinding.lyInvitation.removeView(msg);
                        break;
                    }
                }
            } else {
                // Caps the picks at 10 for every challenge type, on top of the type-specific
                // limits above.
                if (alInvitationList.size() >= 10) {
                    Toast.makeText(mContext, getString(R.string.bodykeychallengeapp_challenge_ui_over_invite), Toast.LENGTH_SHORT).show();
                    return;
                }
                alInvitationList.add(challengeUserInfoVO);
                View msg = getLayoutInflater().inflate(R.layout.challenge_send_invitation_add_cell, null);
                TextView tvName = msg.findViewById(R.id.tvName);
                tvName.setText(challengeUserInfoVO.getNickName());

                ImageViewWithTarget ivProfile = msg.findViewById(R.id.ivProfile);
                ivProfile.setTarget(new CommonImageTarget(mContext, ivProfile));
                ivProfile.setImageResource(R.drawable.image_t_default_no_image);
                Util.setDownloadImgWithTarget(mContext, challengeUserInfoVO.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);

                // The UID tag is the only link between a chip and its list entry; both the row
                // toggle and the chip's own click look it up.
                msg.setTag(challengeUserInfoVO.getUID());
                msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a chip removes it and its list entry, so members can be dropped
                        // even when their row is no longer in the current search results.
                        mBinding.lyInvitation.removeView(v);
                        for (ChallengeUserInfoVO vo : alInvitationList) {
                            if (vo.getUID().equals(v.getTag())) {
                                alInvitationList.remove(vo);
                                break;
                            }
                        }
                        // Redraws the result rows so they can reflect the list given to the
                        // adapter through update.
                        lvPartnerListAdapter2.notifyDataSetChanged();
                        checkSendBtn();
                    }
                });
                mBinding.lyInvitation.addView(msg);
            }
            // The checkbox is flipped only after the list and strip have changed; every early
            // return above leaves it as it was.
            cb.setChecked(!cb.isChecked());
            checkSendBtn();
        };

        mBinding.btnNext.setOnClickListener(v->{
            goNext();
        });
    }

    public void onClickSend(View v){

    }

    /**
     * SINGLE goes to the mentor information screen and YOUNG to member registration. TEAM goes to
     * member registration for WTA_MEMBER searches and otherwise to the mentor screen. Any other
     * type starts nothing.
     */
    private void goNext(){
        Intent intent = new Intent();
        intent.putExtra("DATA", mChallengeInfoVO);
        intent.putExtra("CHALLENGE_TYPE", mChallengeType);
        // Sends the whole pick list, which the receiving screen reads back by this key.
        intent.putExtra("MEMBER_DATA", alInvitationList);
        if("SINGLE".equals(mChallengeType)){
            goActivity(AddMentorEditInformationActivity.class, intent, AddMentorEditInformationActivity.REQUEST_CODE);
        }else if("YOUNG".equals(mChallengeType)){
            goActivity(AddMemberRegisterActivity.class, intent, AddMemberRegisterActivity.REQUEST_CODE);
        }else if("TEAM".equals(mChallengeType)){
            if("WTA_MEMBER".equals(mSearchType)) {
                goActivity(AddMemberRegisterActivity.class, intent, AddMemberRegisterActivity.REQUEST_CODE);
            }else {
                goActivity(AddMentorEditInformationActivity.class, intent, AddMentorEditInformationActivity.REQUEST_CODE);
            }
        }
    }

    private void requestFindMember() {
        // The dialog is closed in the handler on both the success path and the failure path.
        CommonFc.loadingDialogOpen(mContext);
        JSONObject data = new JSONObject();
        String str = mBinding.etInput.getText().toString().trim();
        try {
            data.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            data.putOpt("ChallengeType", mChallengeType);   //SINGLE, YOUNG, TEAM
            data.putOpt("SearchType", mSearchType);
            data.putOpt("Keyword", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler is tied to the main looper, so responseSuccess can update views directly.
        ClsMainUrl.FindMember(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode result = (ClsResponseCode) msg.obj;
                if (result.isSuccess()) {
                    responseSuccess(result);
                } else {
                    Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }

            private void responseSuccess(ClsResponseCode result) {
                StringBuilder sb = (StringBuilder) result.getData();
                try {
                    JSONObject jobj = new JSONObject(sb.toString());
                    OnScreenLog.log(null, sb.toString());
                    // getString throws when a key is missing; the catch below swallows it, leaving
                    // the previous results on screen.
                    String getIssuccess = jobj.getString("IsSuccess");
                    String getdata = jobj.getString("Data");
                    String getErrorMsg = jobj.getString("ErrorMsg");
                    if ("true".equals(getIssuccess)) {
                        // Data is parsed as a JSON array of ChallengeUserInfoVO. The adapter gets
                        // the current picks as well, so earlier picks can still show as selected.
                        alPartnerList = new Gson().fromJson(getdata, new TypeToken<ArrayList<ChallengeUserInfoVO>>() {}.getType());
                        lvPartnerListAdapter2.update(alPartnerList, alInvitationList);
                        mBinding.recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // A reply with IsSuccess other than "true" is treated as no results.
                        mBinding.recyclerView.setVisibility(View.GONE);
                        mBinding.tvNoData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, data);
    }

    /**
     * 리스트 항목 클릭 시 초대 리스트에 추가/제거
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Finds the row's checkbox by id and applies the same toggle, the 10-pick cap, and the
        // chip handling as the adapter listener.
        CheckBox cb = (CheckBox) v.findViewById(R.id.iv_challenge_ui_joincreate_startteam_adapter_check);
        ChallengeUserInfoVO challengeUserInfoVO = alPartnerList.get(position);
        if (cb.isChecked()) {
            for (ChallengeUserInfoVO vo : alInvitationList) {
                if (vo.getUID().equals(challengeUserInfoVO.getUID())) {
                    alInvitationList.remove(vo);
                    break;
                }
            }
            for (int i = 0 ; i< mBinding.lyInvitation.getChildCount() ; i++) {
                View msg = mBinding.lyInvitation.getChildAt(i);
                if(challengeUserInfoVO.getUID().equals(msg.getTag())){
                    mBinding.lyInvitation.removeView(msg);
                    break;
                }
            }
        } else {
            if (alInvitationList.size() >= 10) {
                Toast.makeText(mContext, getString(R.string.bodykeychallengeapp_challenge_ui_over_invite), Toast.LENGTH_SHORT).show();
                return;
            }
            alInvitationList.add(challengeUserInfoVO);
            View msg = getLayoutInflater().inflate(R.layout.challenge_send_invitation_add_cell, null);
            TextView tvName = msg.findViewById(R.id.tvName);
            tvName.setText(challengeUserInfoVO.getNickName());

            ImageViewWithTarget ivProfile = msg.findViewById(R.id.ivProfile);
            ivProfile.setTarget(new CommonImageTarget(mContext, ivProfile));
            ivProfile.setImageResource(R.drawable.image_t_default_no_image);
            Util.setDownloadImgWithTarget(mContext, challengeUserInfoVO.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);

            msg.setTag(challengeUserInfoVO.getUID());
            msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBinding.lyInvitation.removeView(v);
                    for (ChallengeUserInfoVO vo : alInvitationList) {
                        if (vo.getUID().equals(v.getTag())) {
                            alInvitationList.remove(vo);
                            break;
                        }
                    }
                    lvPartnerListAdapter2.notifyDataSetChanged();
                    checkSendBtn();
                }
            });
            mBinding.lyInvitation.addView(msg);
        }
        cb.setChecked(!cb.isChecked());
        checkSendBtn();
    }

    /**
     * 초대 버튼 Enable/Disable
     */
    final void checkSendBtn() {
        // The next button is enabled only while at least one member is picked.
        mBinding.btnNext.setEnabled(alInvitationList.size() > 0);
    }

    /**
     * 초대 요청 응답 처리
     */
    protected void inviteMemberSuccess(ClsResponseCode result) {
        StringBuilder sb = (StringBuilder) result.getData();
        try {
            JSONObject jobj = new JSONObject(sb.toString());
            String getIssuccess = jobj.getString("IsSuccess");
            String getdata = jobj.getString("Data");
            String getErrorMsg = jobj.getString("ErrorMsg");
            // Closes the screen on success; otherwise the server's ErrorMsg goes to the shared
            // error popup and the screen stays open.
            if ("true".equals(getIssuccess)) {
                finish();
            } else {
                CommonErrorCode.errorPopup(mContext, getErrorMsg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either next screen reporting RESULT_OK ends this screen too, with RESULT_OK for its
        // caller; any other result leaves the picks in place so they can be edited.
        if (requestCode == AddMentorEditInformationActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }else if (requestCode == AddMemberRegisterActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
