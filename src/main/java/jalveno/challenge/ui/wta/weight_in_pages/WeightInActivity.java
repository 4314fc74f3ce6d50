/*
 * Hosts the weight-in challenge page. onCreate reads the challenge type and viewer mode from the
 * intent, builds the argument bundle for the child fragment and requests challenge info. When the
 * reply succeeds, setChallengeInfo stores it in mChallengeInfoVO. inflateFragment then sets the
 * page title from the server's challenge type and picks the fragment from the join status. The
 * fragment class depends on the intent's type: SINGLE gets the individual fragment, anything else
 * gets ChallengeProgressingFragment. The info button reads the same stored VO, so it does nothing
 * until a reply has been parsed.
 */
package jalveno.challenge.ui.wta.weight_in_pages;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.ui.wta.ChallengeWebViewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.json.JSONObject;

public class WeightInActivity extends BaseActivity {
    /**
     * Log tag used for the UID and team-creator debug output.
     */
    private final String TAG = "WeightInActivity";

    private String      challengeName;
    private String      challengeType;
    private Button    btBack;
    private Button    btInfo;
    private TextView    tvPageTitle;

    private Intent      mIntReceiveData;
    /**
     * Argument bundle for the child fragment. onCreate fills the viewer mode, type and optional
     * team id, and inflateFragment adds CHALLENGE_NAME.
     */
    private Bundle      mBldSendData;

    private ChallengeInfoVO mChallengeInfoVO;
    /**
     * The value 1 means a team is being viewed by id: TEAM_ID is forwarded, and the status is
     * forced to START.
     */
    private int mViewer;
    private String mTeamId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wta_challenge_act);

        btInfo      = findViewById(R.id.btInfo);
        btBack      = findViewById(R.id.btBack);
        tvPageTitle = findViewById(R.id.tvPageTitle);

        mIntReceiveData = getIntent();
        challengeType = mIntReceiveData.getStringExtra("CHALLENGE_TYPE");
        // Defaults to 0 when the extra is absent, which skips the team-id handling.
        mViewer = mIntReceiveData.getIntExtra("VIEWER", 0);
        mBldSendData = new Bundle();
        // The team id is forwarded only in viewer mode 1, so the fragment's own request includes
        // it only in that mode.
        if(mViewer == 1){
            mTeamId = mIntReceiveData.getStringExtra("TEAM_ID");
            mBldSendData.putString("TEAM_ID",mTeamId);
        }
        mBldSendData.putInt("VIEWER",mViewer);
        mBldSendData.putString("CHALLENGE_TYPE", challengeType);

        // The reply is handled later on the main thread, so the listeners below are in place
        // before any fragment appears.
        requestGetChallengeInfo();

        // mChallengeInfoVO is assigned only after a successful response, so this handler does
        // nothing until that response has arrived.
        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChallengeInfoVO == null) return;
                String url = "https://service.example/Challenge/WebView/ChallengeDescription?ChallengeID=" + mChallengeInfoVO.getChallengeID();
                Intent intent = new Intent(v.getContext(), ChallengeWebViewActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back simply delegates to the normal back handling.
                onBackPressed();
            }
        });
    }

    private void requestGetChallengeInfo() {
        // The dialog opened here is closed at the start of handleMessage, on both success and
        // failure.
        CommonFc.loadingDialogOpen(mContext);

        JSONObject josData = new JSONObject();
        JsonArray body = new JsonArray();
        try {
            josData.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            josData.putOpt("ChallengeType", challengeType);
            body.add(String.valueOf(josData));
        }catch (Exception e){
            e.printStackTrace();
        }

        // The main-looper handler lets setChallengeInfo touch views and run fragment transactions.
        ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode clsResponseCode = (ClsResponseCode) msg.obj;
                Log.d(TAG, NemoPreferManager.getMyUID(mContext));
                if(clsResponseCode.isSuccess()) {
                    setChallengeInfo(clsResponseCode);
                } else {
                    Toast.makeText(mContext, clsResponseCode.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, josData);
    }


    private void setChallengeInfo(ClsResponseCode response) {
        // The response data is cast to a StringBuilder that holds the raw JSON text.
        StringBuilder globalStringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject wholeJO = new JSONObject(globalStringBuilder.toString());

            // Data에 ClsResponseCode 파라미터 가져옴
            String isSuccess = wholeJO.getString("IsSuccess");
            String data = wholeJO.getString("Data");
            String errorMsg = wholeJO.getString("ErrorMsg");

            // JSONObject.getString turns a boolean true into "true", so either form of the flag
            // matches.
            if("true".equals(isSuccess)) {
                mChallengeInfoVO = new Gson().fromJson(data, ChallengeInfoVO.class);

                Log.d(TAG,mChallengeInfoVO.getTeamCreator());

                String challengeStatus = mChallengeInfoVO.getJoinState();

                // The join state from the reply decides which branch inflateFragment takes, unless
                // viewer mode overrides it.
                inflateFragment(challengeStatus);

                OnScreenLog.log(WeightInActivity.this, "data = " + data);
                CommonFc.log(data);

            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inflateFragment(String challengeStatus){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;

        // The title comes from the server's challenge type, while the fragment choice below uses
        // the type from the intent. A null server type throws here, and setChallengeInfo's catch
        // absorbs it.
        if(mChallengeInfoVO.getChallengeType().equals("SINGLE")){
            challengeName = "Star Challenge";
        }else if(mChallengeInfoVO.getChallengeType().equals("YOUNG")){
            challengeName = "Young Blood Challenge";
        }else{
            // The team title is longer, so the title text is shrunk to size 9.
            tvPageTitle.setTextSize(9);
            challengeName = "60-day BodyKey Team Challenge";
        }

        // In viewer mode the server status is ignored, so the START branch always runs and the
        // info button is hidden.
        if(mViewer == 1){
            challengeStatus = "START";
        }

        mBldSendData.putString("CHALLENGE_NAME",challengeName);

        // For any status other than these three, fragment stays null. The setArguments call then
        // throws, and setChallengeInfo's catch logs it, leaving the container empty.
        switch (challengeStatus){
            case "START_TM": // 도전하기
                fragment = (challengeType.equals("SINGLE")) ? new jalveno.challenge.ui.wta.weight_in_pages.ChallengeProgressingIndividualFragment() : new ChallengeProgressingFragment();
                tvPageTitle.setText(challengeName);
                break;
            case "START": // 선택한 챌린지 진행 해보러 가기
                tvPageTitle.setText(challengeName);
                fragment = (challengeType.equals("SINGLE")) ? new jalveno.challenge.ui.wta.weight_in_pages.ChallengeProgressingIndividualFragment() : new ChallengeProgressingFragment();
                // Only the START branch hides the info button.
                btInfo.setVisibility(View.INVISIBLE);
                break;
            case "COMPLETE":
                fragment = (challengeType.equals("SINGLE")) ? new jalveno.challenge.ui.wta.weight_in_pages.ChallengeProgressingIndividualFragment() : new ChallengeProgressingFragment();
                tvPageTitle.setText(challengeName);
                break;
        }

        // Arguments must be attached before the commit, because the fragment reads them in its
        // onCreate.
        fragment.setArguments(mBldSendData);
        // This uses replace, so each call swaps out any fragment already in the container.
        fragmentTransaction.replace(R.id.registerFragmentContainer, fragment);
        fragmentTransaction.commit();
    }
}
