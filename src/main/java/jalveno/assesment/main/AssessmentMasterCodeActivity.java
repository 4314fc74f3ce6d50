/*
 * Gates entry to the assessment on the account's state on the server. onCreate sends the stored
 * email, password and mapped language to the login endpoint; a reply of "Active" with a non-empty
 * MasterCode sets m_masterCd and sends a second, identical request. That second reply stores the
 * motivation, then opens the assessment main screen when a life key is stored, enables Start
 * otherwise, or, for any state other than "Active", disables Start and shows a confirmation popup.
 * onResume repeats the second request whenever the flag is set. Start finishes this screen and
 * opens the step-4 question screen.
 */
package jalveno.assesment.main;

import jalveno.assesment.R;
import jalveno.assesment.main.qna.AssessmentAccessStep4NewQuestionActivity;
import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.CustomPopupDialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentMasterCodeActivity extends AssessmentAccessAbstractActivity {

    private Context mContext;
    /**
     * Set only by the master-code reply handler; while it is false, onResume keeps Start disabled.
     */
    private boolean m_masterCd = false;
    private Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_master_code_activity);
        TextView tv = (TextView)findViewById(R.id.tv_common_ui_header_title);
        tv.setText(R.string.bodykey_sea_assessment);
        ImageView b = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        b.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mContext = this;
        setLayout();
        // An empty master code starts the check; the reply handler decides only from the server's
        // State and MasterCode.
        requestJalveNo_GetJsonToLogin("");
        try {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    private void setLayout() {
        btnStart = (Button) findViewById(R.id.btnStart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With the flag set, the button stays enabled until the login reply decides, and that
        // reply may disable it again.
        btnStart.setEnabled(true);
        if(!m_masterCd) {
            btnStart.setEnabled(false);

        } else
            requestJalveNo_GetJsonToLogin();
    }


    /**
     * Opens the profile screen by its class name within this app's package with
     * FLAG_ACTIVITY_NEW_TASK, so that class must exist under exactly that name.
     */
    public void onClickGoProfile(View v) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(mContext.getPackageName(),
                "jalveno.inbody2014.inbody.ui.setting.profile.Profile"));
        mContext.startActivity(intent);
    }

    public void onClickStart(View v) {
        goAccessmentStep4Start();
    }

    /**
     * Sends Email, Pwd and Country to JalveNo_GetJsonToLogin.
     * Only a State of "Active" lets the assessment start.
     */
    private void requestJalveNo_GetJsonToLogin() {
        // The dialog is closed in the reply handler, which runs on the main thread because the
        // Handler is bound to the main Looper; a reply whose isSuccess is false only closes it.
        CommonFc.loadingDialogOpen(mContext);

        String email = NemoPreferManager.getMyEmail(mContext);
        String language = NemoPreferManager.getLanguage(this);
        // map app language codes to the server's codes
        if ("cn".equals(language)) {
            language = "zh";
        }
        if ("ms".equals(language)) {
            language = "my";
        }

        // putOpt skips null values, so a missing stored email or password leaves that key out of
        // the request.
        JSONObject dataSet = new JSONObject();
        try {
            dataSet.putOpt("Email", email);
            dataSet.putOpt("Pwd", NemoPreferManager.getMyPass(this));
            dataSet.putOpt("Country", language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        InbodyMainUrl.JalveNo_GetJsonToLogin(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode code = (InbodyResponseCode) msg.obj;

                if (code.isSuccess()) {
                    StringBuilder sb = (StringBuilder) code.getData();
                    OnScreenLog.log(null,"responese = " + sb.toString());
                    JSONObject json = null;
                    // A body that is not valid JSON is only printed; the flag and the button keep
                    // their current state.
                    try {
                        json = new JSONObject(sb.toString());
                        requestJalveNo_GetJsonToLoginSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, dataSet);
    }

    private void requestJalveNo_GetJsonToLoginSuccess(JSONObject json) {
        // "Expired" is the fallback because getString throws when "State" is missing. Motivation
        // is read second, so a reply with State but no Motivation keeps the State and stores "" as
        // the motivation.
        String state = "Expired";
        String motivation = "";

        try {
            state = json.getString("State");
            motivation = json.getString("Motivation");
        } catch (Exception e) {
            e.printStackTrace();
        }
        BodykeySeaPreferManager.setAssessmentMotivation(this, motivation);

        // Only the exact, case-sensitive "Active" proceeds; any other state disables Start and
        // shows the confirm-master message.
        if ("Active".equals(state)) {
            resAutoLogin();
        } else {
            OnScreenLog.log(null, getString(R.string.bodykey_sea_confirm_master));
            btnStart.setEnabled(false);
            String msg = mContext.getString(R.string.bodykey_sea_confirm_master);
            CustomPopupDialog popup = new CustomPopupDialog(this);
            popup.setMessage(msg);
            popup.show();
        }
    }


    private void resAutoLogin() {
        // Uses the preference manager created in the base onCreate. A stored non-empty life key
        // skips the questions and opens the main screen; otherwise Start is enabled so the
        // questionnaire can begin.
        String key = preferManager.getLifeKey(this);

        if (key != null && !"".equals(key)) {
            goAssessmentMain();
        } else {
            btnStart.setEnabled(true);
        }
    }

    private void goAccessmentStep4Start() {
        hideKeyboard();

        // Finishing first removes this screen, so Back from the question screen does not return
        // here.
        finish();
        startActivity(new Intent(this, AssessmentAccessStep4NewQuestionActivity.class));
    }

    private void goAssessmentMain() {
        Intent i = new Intent(mContext, AssessmentMainActivity.class);
        mContext.startActivity(i);

        // This screen is finished after the main screen starts, so it does not stay on the back
        // stack.
        finish();
    }

    private void requestJalveNo_GetJsonToLogin(final String masterCode) {
        CommonFc.loadingDialogOpen(mContext);

        String email = NemoPreferManager.getMyEmail(mContext);
        String language = NemoPreferManager.getLanguage(this);
        // map app language codes to the server's codes
        if ("cn".equals(language)) {
            language = "zh";
        }
        if ("ms".equals(language)) {
            language = "my";
        }

        JSONObject dataSet = new JSONObject();
        try {
            dataSet.putOpt("Email", email);
            dataSet.putOpt("Pwd", NemoPreferManager.getMyPass(this));
            dataSet.putOpt("Country", language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        InbodyMainUrl.JalveNo_GetJsonToLogin(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode code = (InbodyResponseCode) msg.obj;

                if (code.isSuccess()) {
                    StringBuilder sb = (StringBuilder) code.getData();
                    OnScreenLog.log(null,"responese = " + sb.toString());
                    JSONObject json = null;
                    try {
                        json = new JSONObject(sb.toString());
                        requestJalveNo_GetJsonToLoginSuccess(json, masterCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, dataSet);
    }

    private void requestJalveNo_GetJsonToLoginSuccess(JSONObject json, String masterCode) {
        // A missing "State" throws before MasterCode is read, so both keep these defaults and the
        // flag is cleared below.
        String state = "Expired";
        String jalveNoCode = "";

        try {
            state = json.getString("State");
            jalveNoCode = json.getString("MasterCode");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both conditions must hold: State "Active" and a non-empty MasterCode. A missing
        // MasterCode leaves "", so the flag is cleared. When the flag is set, the login check
        // also runs at once.
        if ("Active".equals(state) && !"".equals(jalveNoCode)) {
            m_masterCd = true;
            requestJalveNo_GetJsonToLogin();
        } else {
            m_masterCd = false;
        }
    }

}
