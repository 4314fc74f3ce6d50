/*
 * Collects registration details for challenge members and submits them in one request. The intent
 * supplies the challenge type and challenge info. It also supplies either one existing member to
 * edit or a list of users, which are turned into member rows. The adapter reports edits through
 * checkMemberData, and the add button is enabled only when checkData accepts every row. Pressing
 * it sends one JSON object per row; a successful reply returns RESULT_OK to the caller and closes
 * the screen. initLayout must run before initialize, which uses the adapter it creates.
 */
package jalveno.challenge.ui.wta.wta_add_member_register;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.databinding.WtaChallengeAddMemberRegisterActivityBinding;
import jalveno.challenge.ui.wta.data.WTAMemberVO;
import jalveno.challenge.ui.wta.wta_add_member_register.adapter.AddMemberRegisterAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddMemberRegisterActivity extends BaseActivity {

    /**
     * Public constant for callers that start this activity for a result; it is not read here.
     */
    public static final int REQUEST_CODE = 2221;

    private WtaChallengeAddMemberRegisterActivityBinding mBinding;
    private AddMemberRegisterAdapter mAdapter;

    private String mChallengeType;
    private ChallengeInfoVO mChallengeInfoVO;
    private ArrayList<ChallengeUserInfoVO> mListMemberInfo;
    private ArrayList<WTAMemberVO> mListMemberWTA;

    private boolean mIsEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = WtaChallengeAddMemberRegisterActivityBinding.inflate(getLayoutInflater());
        View view = mBinding.getRoot();
        setContentView(view);

        // Order matters: initialize calls mAdapter, which initLayout creates.
        initLayout();
        initialize();
    }

    private void initialize() {
        mChallengeType = getIntent().getStringExtra("CHALLENGE_TYPE");
        // Read for every converted member and again on submit, so it must be present whenever
        // members are registered.
        mChallengeInfoVO = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        String type = getIntent().getStringExtra("TYPE");
        mListMemberWTA = new ArrayList<>();

        mAdapter.setChallengeType(mChallengeType);

        // EDIT shows the single member passed in; any other TYPE converts the passed user list.
        if("EDIT".equals(type)){
            WTAMemberVO vo = (WTAMemberVO) getIntent().getSerializableExtra("MEMBER_DATA");
            mListMemberWTA.add(vo);
        }else{
            // When no list is passed, the adapter receives an empty list.
            mListMemberInfo = (ArrayList<ChallengeUserInfoVO>) getIntent().getSerializableExtra("MEMBER_DATA");

            if(mListMemberInfo != null){
                for(int i = 0; i < mListMemberInfo.size(); i++){
                    ChallengeUserInfoVO challengeUserInfoVO = mListMemberInfo.get(i);

                    // Only UID, challenge and team IDs, name and ABO are copied. The other fields
                    // start empty, so checkData rejects each row until the user fills them in.
                    WTAMemberVO vo = new WTAMemberVO();
                    vo.UID = challengeUserInfoVO.UID;
                    vo.ChallengeID = mChallengeInfoVO.ChallengeID;
                    vo.TeamID = mChallengeInfoVO.TeamID;
                    vo.UserName = challengeUserInfoVO.NickName;
                    vo.ABO = challengeUserInfoVO.ABONo;

                    mListMemberWTA.add(vo);
                }
            }
        }

        mAdapter.update(mListMemberWTA);
    }

    private void initLayout() {
        mBinding.btBack.setOnClickListener(view -> finish());

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AddMemberRegisterAdapter(mContext);
        mAdapter.setOnItemClickListener(new AddMemberRegisterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {

            }

            @Override
            public void checkMemberData(ArrayList<WTAMemberVO> data) {
                // Recomputed each time the adapter reports its data.
                mBinding.btnAddMember.setEnabled(checkData(data));
            }
        });
        mBinding.recyclerView.setAdapter(mAdapter);

        mBinding.btnAddMember.setOnClickListener(view -> {
            requestSetChallengeMember_WTA(mAdapter.getData());
        });
    }

    /**
     * A null or empty list is rejected, and so is any row with an empty field. For example, with
     * two rows where the second has no Invoice, the loop returns false at that row.
     */
    private boolean checkData(ArrayList<WTAMemberVO> data) {
        if (data == null || data.size() == 0) return false;

        for(int i = 0; i < data.size(); i++){
            WTAMemberVO wtaMemberVO = data.get(i);
            if(TextUtils.isEmpty(wtaMemberVO.UserName)) return false;
            if(TextUtils.isEmpty(wtaMemberVO.ABO)) return false;
            if(TextUtils.isEmpty(wtaMemberVO.IdentityID)) return false;
            if(TextUtils.isEmpty(wtaMemberVO.SKU)) return false;
            if(TextUtils.isEmpty(wtaMemberVO.Invoice)) return false;
            if(TextUtils.isEmpty(wtaMemberVO.Mobile)) return false;
            if(TextUtils.isEmpty(wtaMemberVO.WatchBuyDate)) return false;
            if(TextUtils.isEmpty(wtaMemberVO.WatchSerial)) return false;
            // For TEAM challenges each row must also have IsActivatedBodyFitReg set.
            if("TEAM".equals(mChallengeType))
                if(!wtaMemberVO.IsActivatedBodyFitReg) return false;
        }
        return true;
    }

    /**
     * Builds one JSON object per row, repeating the challenge-level values in each.
     */
    private void requestSetChallengeMember_WTA(ArrayList<WTAMemberVO> list) {
        CommonFc.loadingDialogOpen(mContext);

        JSONArray params = new JSONArray();
        try{
            for(int i = 0; i < list.size(); i++){
                WTAMemberVO vo = list.get(i);

                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("UID", vo.UID);
                jsonObject.putOpt("ChallengeID", mChallengeInfoVO.ChallengeID);
                jsonObject.putOpt("TeamID", mChallengeInfoVO.TeamID);
                jsonObject.putOpt("TeamName", mChallengeInfoVO.TeamName);
                // Every member sent from here is marked as not a mentor.
                jsonObject.putOpt("IsMentor", false);
                jsonObject.putOpt("ChallengeType", mChallengeType);
                jsonObject.putOpt("UserName", vo.UserName);
                jsonObject.putOpt("ABO", vo.ABO);
                jsonObject.putOpt("IdentityID", vo.IdentityID);
                jsonObject.putOpt("SKU", vo.SKU);
                jsonObject.putOpt("Invoice", vo.Invoice);
                jsonObject.putOpt("Mobile", vo.Mobile);
                jsonObject.putOpt("WatchBuyDate", vo.WatchBuyDate);
                jsonObject.putOpt("WatchSerial", vo.WatchSerial);
                jsonObject.putOpt("MentorName", vo.MentorName);
                jsonObject.putOpt("MentorABO", vo.MentorABO);
                jsonObject.putOpt("MentorMobile", vo.MentorMobile);
                // Only TEAM requests carry IsBodyFitReg.
                if("TEAM".equals(mChallengeType)) jsonObject.putOpt("IsBodyFitReg", vo.IsBodyFitReg);

                params.put(jsonObject);
            }

        } catch (Exception e) {
            // An exception stops the loop, and the request still goes out with the rows built so
            // far.
            e.printStackTrace();
        }

        // The handler runs on the main thread; the loading dialog is closed before the result is
        // checked.
        ClsMainUrl.setChallengeMemberWTA(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode result = (ClsResponseCode) msg.obj;
                if (result.isSuccess()) {
                    responseSuccess(result);
                } else {
                    Toast.makeText(mContext, result.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }

            private void responseSuccess(ClsResponseCode result) {
                // The response body arrives as a StringBuilder.
                StringBuilder sSB = (StringBuilder) result.getData();
                try{
                    JSONObject jsonObject = new JSONObject(sSB.toString());
                    String IsSuccess = jsonObject.getString("IsSuccess");
                    // The value is not used, but a missing Data key throws and the reply is
                    // treated as unparseable.
                    jsonObject.getString("Data");
                    String ErrorMsg = jsonObject.getString("ErrorMsg");

                    if("true".equals(IsSuccess)){
                        // Tells the caller the members were saved, then closes.
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        // On a body-level failure the screen stays open with the server's message.
                        CommonErrorCode.errorPopup(mContext, ErrorMsg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        },params);
    }
}
