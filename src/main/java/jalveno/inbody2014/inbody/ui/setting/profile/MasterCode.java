/*
 * Shows the user's master code and, when none is stored, lets them enter one and have the server
 * check it. onClickOk sends the email, code and country to JalveNo_ValidationMasterCode. If the
 * reply's Result is accepted, the code is saved in the in-memory user info and a ModifyProfile
 * request of kind MASTERCODE follows; otherwise the server's Msg is shown under the field. Each
 * request opens a loading dialog that its main-looper handler closes. Once a code exists, init
 * locks the field and hides the OK button.
 */
package jalveno.inbody2014.inbody.ui.setting.profile;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 마스터_코드_화면
 */
public class MasterCode extends BaseActivity {

    private EditText etMasterCode;  //마스터_코드
    private TextView tvMasterCodeDate;
    private TextView tvMasterCodeNotice;  //사용할수없는코드메시지
    private Button btnMasterOk; //확인


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_master_code);
        // Set title
        setTitle();

        // 레이아웃 설정
        setLayout();
        // init
        init();

        // A failure in tracking is caught and logged, so it can't stop the screen from being
        // created.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    private void setLayout() {
        etMasterCode = (EditText) findViewById(R.id.etMasterCode);
        // The watcher is added before tvMasterCodeNotice and btnMasterOk are looked up; this works
        // because it only uses them on a text change, and init, the first place that changes the
        // text, runs after setLayout.
        etMasterCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides an earlier rejection message, and OK is enabled only while the
                // field holds text; for example, deleting "AB" down to "" disables it.
                tvMasterCodeNotice.setVisibility(View.GONE);
                if(s.length() > 0){
                    btnMasterOk.setEnabled(true);
                } else {
                    btnMasterOk.setEnabled(false);
                }
            }
        });

        tvMasterCodeNotice = (TextView) findViewById(R.id.tvMasterCodeNotice);
        tvMasterCodeNotice.setVisibility(View.GONE);

        tvMasterCodeDate = (TextView) findViewById(R.id.tvMasterCodeDate);
        btnMasterOk = (Button) findViewById(R.id.btnMasterOk);

    }

    private void init() {
        String inputMasterCode = BodykeyChallengeApp.MainData.getUserInfo().getMasterCode();

        // A stored, non-empty code makes the field read-only and removes OK, so a code can't be
        // re-validated; a null or empty code leaves the field editable.
        if(!TextUtils.isEmpty(inputMasterCode)){
            etMasterCode.setText(inputMasterCode);
            etMasterCode.setEnabled(false);
            btnMasterOk.setVisibility(View.GONE);
        }
    }

    /**
     * It is never called from inside this class; its View parameter matches the signature of a
     * layout click handler.
     */
    public void onClickOk(View v) {
        requestJalveNo_ValidationMasterCode();
    }

    private void  requestJalveNo_ValidationMasterCode(){
        CommonFc.loadingDialogOpen(mContext);
        JSONObject param = new JSONObject();
        String masterCode = etMasterCode.getText().toString();
        // If putOpt throws, the error is only printed and the request is still sent with whatever
        // fields were added.
        try {
            param.putOpt("email", NemoPreferManager.getMyEmail(mContext));
            param.putOpt("code", masterCode);
            param.putOpt("country", BodykeyChallengeApp.MainData.getUserInfo().getCountry());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Bound to the main looper, so the reply is handled on the UI thread whichever thread
        // posts it.
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The loading dialog is closed before the outcome is checked, so it closes on
                // success and on failure alike.
                CommonFc.loadingDialogClose();
                ClsResponseCode rsp = (ClsResponseCode) msg.obj;
                // isSuccess reflects only whether the request got through; the server's decision
                // on the code is read in the success method.
                if (rsp.isSuccess()) {
                    requestJalveNo_ValidationMasterCodeSuccess(rsp);
                } else {
                    Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };

        ClsMainUrl.JalveNo_ValidationMasterCode(mHandler, param);
    }

    private void requestJalveNo_ValidationMasterCodeSuccess(ClsResponseCode rsp) {
        // Expects the reply body as a StringBuilder of JSON; if the Result or Msg key is missing,
        // getString throws into the catch below and the screen is left unchanged.
        StringBuilder rBuff = (StringBuilder) rsp.getData();
        try {
            JSONObject jo = new JSONObject(rBuff.toString());
            String isSuccess = jo.getString("Result");
            String errMsg = jo.getString("Msg");
            // Both "true" and "1" count as acceptance; any other value, such as "0", shows the
            // server's Msg text under the field.
            if ("true".equals(isSuccess) || "1".equals(isSuccess)) {
                // 성공
                String masterCode = etMasterCode.getText().toString();
                // The in-memory user info is updated before the profile request is sent.
                BodykeyChallengeApp.MainData.getUserInfo().setMasterCode(masterCode);

                requestModifyProfile(); //수정_프로파일
            } else {
                // 사용할수없는코드메시지
                tvMasterCodeNotice.setVisibility(View.VISIBLE);
                // Shows the server's own explanation, not a local string.
                tvMasterCodeNotice.setText(errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step, sent only after validation succeeds: it reads the code from the field again and
     * sends it with the UID and phone number.
     */
    private void requestModifyProfile() {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject param = new JSONObject();
        String masterCode = etMasterCode.getText().toString();

        try {
            param.putOpt("ModifyKind", "MASTERCODE");
            param.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            param.putOpt("MasterCode", masterCode);
            param.putOpt("TelHp", BodykeyChallengeApp.MainData.getUserInfo().getTelHp());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode rsp = (ClsResponseCode) msg.obj;
                if (rsp.isSuccess()) {
                    ModifyProfileSuccess(rsp);
                } else {
                    Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };

        // Uses the same pattern as the validation call: the loading dialog is closed in the
        // handler and a network failure gives a toast.
        ClsMainUrl.ModifyProfile(mHandler, param);
    }

    private void ModifyProfileSuccess(ClsResponseCode rsp) {
        StringBuilder rBuff = (StringBuilder) rsp.getData();
        try {
            JSONObject jo = new JSONObject(rBuff.toString());
            String isSuccess = jo.getString("IsSuccess");
            // The Data value is discarded, but reading it still makes a reply without that key
            // throw before ErrorMsg is read.
            jo.getString("Data");
            String errMsg = jo.getString("ErrorMsg");

            //UID 오류/에러
            if ("true".equals(isSuccess) || "1".equals(isSuccess)) {
                // 성공
            } else {
                // A rejected update shows ErrorMsg through the shared error popup; the success
                // branch does nothing, so the screen stays as it is.
                CommonErrorCode.errorPopup(mContext, errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
