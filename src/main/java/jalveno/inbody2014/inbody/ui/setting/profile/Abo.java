/*
 * onCreate fills the field from the in-memory user info. onClickOk rejects empty input, sends UID,
 * ADANo and Country to CheckABONo, and handles the reply on a main-thread Handler. That Handler
 * closes the loading dialog and then either saves the number and finishes, or shows the server's
 * message. The same notice view carries both the empty-input message and the server message.
 */
package jalveno.inbody2014.inbody.ui.setting.profile;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 파트너 회원번호(ABO) 화면
 * The number is checked by the server (CheckABONo, reply Result/Msg as the master code check)
 * and kept in the user info, which Profile shows as ON. A number already kept is shown read-only.
 * The country sent is the "select_country" extra when given (AboNew), else the user's own.
 */
public class Abo extends BaseActivity {

    private EditText etABONo;
    private TextView tvABONoNotice;
    private Button btnABOOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_abo);
        setTitle();

        etABONo = (EditText) findViewById(R.id.etABONo);
        tvABONoNotice = (TextView) findViewById(R.id.tvABONoNotice);
        // The notice stays hidden until onClickOk has something to show.
        tvABONoNotice.setVisibility(View.GONE);
        btnABOOk = (Button) findViewById(R.id.btnABOOk);

        String aboNo = BodykeyChallengeApp.MainData.getUserInfo().getABONo();
        // Once a number is stored it cannot be edited here: the field is disabled and the OK
        // button is hidden.
        if (!TextUtils.isEmpty(aboNo)) {
            etABONo.setText(aboNo);
            etABONo.setEnabled(false);
            btnABOOk.setVisibility(View.GONE);
        }
    }

    public void onClickOk(View v) {
        // The input is trimmed, so spaces alone count as empty.
        final String aboNo = etABONo.getText().toString().trim();
        if (aboNo.length() == 0) {
            tvABONoNotice.setVisibility(View.VISIBLE);
            tvABONoNotice.setText(R.string.profile_abo_no_empty);
            return;
        }

        // The extra takes precedence; the user's own country is used only when the extra is null
        // or empty.
        String country = getIntent().getStringExtra("select_country");
        if (TextUtils.isEmpty(country)) {
            country = BodykeyChallengeApp.MainData.getUserInfo().getCountry();
        }

        CommonFc.loadingDialogOpen(mContext);
        JSONObject param = new JSONObject();
        // putOpt skips null values, so a null UID or country leaves that key out of the request.
        try {
            param.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            param.putOpt("ADANo", aboNo);
            param.putOpt("Country", country);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Bound to the main looper so that handleMessage may touch views and the dialog; the reply
        // arrives as a ClsResponseCode in msg.obj.
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Closed first, so the dialog goes away on every outcome, including the early
                // return below.
                CommonFc.loadingDialogClose();
                ClsResponseCode rsp = (ClsResponseCode) msg.obj;
                if (!rsp.isSuccess()) {
                    Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(((StringBuilder) rsp.getData()).toString());
                    String isSuccess = jo.getString("Result");
                    // A Result of "true" or "1" is accepted; any other value shows Msg in the
                    // notice.
                    if ("true".equals(isSuccess) || "1".equals(isSuccess)) {
                        // Set on the in-memory user info that onCreate reads, so reopening this
                        // screen shows the number locked.
                        BodykeyChallengeApp.MainData.getUserInfo().setABONo(aboNo);
                        finish();
                    } else {
                        tvABONoNotice.setVisibility(View.VISIBLE);
                        tvABONoNotice.setText(jo.getString("Msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        ClsMainUrl.CheckABONo(mHandler, param);
    }
}
