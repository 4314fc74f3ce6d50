/*
 * Lists the invitations received for a community challenge, taken from the ChallengeInfoVO in the
 * "DATA" extra, in an ExpandableListView backed by ChallengeCommunityStartAdapter, with a header
 * showing how many there are. The screen always ends with RESULT_OK and a "DATA" extra: the
 * unchanged challenge when the user backs out, or a freshly fetched COMMUNITY challenge once the
 * request started by goMain succeeds.
 */
package jalveno.challenge.ui.community;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.base.vo.InvitationVO;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeCommunityInvitation extends BaseActivity {

    private ExpandableListView lvInvitation; //expandableListView 객체 생성

    private ChallengeCommunityStartAdapter mInvitationAdapter; //ExpandableListAdapter 객체 생성

    /**
     * Starts empty, so the header count reads 0 when the challenge carries no invitation list.
     */
    private ArrayList<InvitationVO> mDataArray = new ArrayList<InvitationVO>();

    private ChallengeInfoVO teamInfoData;

    private TextView tvCompetitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_community_start_vs_invitation);
        // Read before setLayout and init, which both depend on it.
        teamInfoData = (ChallengeInfoVO) getIntent().getSerializableExtra("DATA");
        setTitle();
        ImageView btn_close = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button goes through onBackPressed, so the caller still gets a
                // result.
                onBackPressed();
            }
        });
        setLayout();
        init();
        try{ sendActivityTrackEvent(getClass().getSimpleName().trim());	}catch (Exception e){ Log.d("", "Exception"); }
    }

    @Override
    public void onBackPressed() {
        // Returns the challenge as it was received, with RESULT_OK rather than a cancel.
        Intent intent = new Intent();
        intent.putExtra("DATA", teamInfoData);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The adapter is built from the whole challenge plus this class's simple name; mDataArray only
     * feeds the count shown in init.
     */
    private void setLayout(){
        lvInvitation = (ExpandableListView) findViewById(R.id.lvInvitation);

        if(teamInfoData.getInvitationList()!=null) {
            mDataArray = teamInfoData.getInvitationList();
        }

        //ExpandableListAdapter 객체 생성
        mInvitationAdapter = new ChallengeCommunityStartAdapter(mContext, teamInfoData, getClass().getSimpleName());

        // ExpandableListView 객체에 ExpandableListAdapter 설정
        lvInvitation.setAdapter(mInvitationAdapter);

    }

    private void init(){
        tvCompetitor = (TextView) findViewById(R.id.tvCompetitor);
        // The count comes from mDataArray, so setLayout must fill it first; three invitations, for
        // example, put 3 into the format string.
        String txt = String.format(getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_start_received_invitation), mDataArray.size());
        tvCompetitor.setText(txt); //받은 초대 (n) 명

    }

    /**
     * Public entry point that reloads the COMMUNITY challenge and returns it to the caller.
     */
    public void goMain(){
        requestGetChallengeInfo("COMMUNITY");
    }

    /**
     * Sends the UID and the challenge type; the type is final so the handler can pass it on.
     */
    private void requestGetChallengeInfo(final String challengeType){
        CommonFc.log(challengeType, challengeType);
        loadingDialogOpen();

        JSONObject data = new JSONObject();
        try{
            data.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            data.putOpt("ChallengeType", challengeType);
        }catch (Exception e){
            e.printStackTrace();
        }

        ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                loadingDialogClose();

                ClsResponseCode responseCode = (ClsResponseCode)msg.obj ;

                if (responseCode.isSuccess()) {
                    requestGetChallengeInfoSuccess(responseCode, challengeType);
                } else {
                    // A failed call shows its error text as a toast, and the screen stays open.
                    Toast.makeText(mContext,responseCode.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, data);
    }

    /**
     * When IsSuccess is "true", the parsed challenge is returned in place of the one received,
     * with RESULT_OK, and the screen finishes; otherwise an error popup appears and the screen
     * stays. A missing key throws and is only printed.
     */
    private void requestGetChallengeInfoSuccess(ClsResponseCode responseCode, String challengeType){
        CommonFc.log("challengeType: " + challengeType);
        StringBuilder data = (StringBuilder) responseCode.getData() ;
        JSONObject json_data = null;
        String result_data="", ErrorMsg="";

        try {
            json_data = new JSONObject(data.toString());
            String isSuccess = json_data.getString("IsSuccess");
            result_data = json_data.getString("Data");
            ErrorMsg = json_data.getString("ErrorMsg");
            if("true".equals(isSuccess)){
                Gson gson = new Gson();
                ChallengeInfoVO challengeData = gson.fromJson(result_data, ChallengeInfoVO.class);
                OnScreenLog.log(this, "data = " + result_data);
                CommonFc.log(result_data);

                Intent intent = new Intent();
                intent.putExtra("DATA", challengeData);
                setResult(RESULT_OK, intent);
                finish();
            }else{
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        }catch (Exception e){ e.printStackTrace();	}
    }
}
