/*
 * Changes the user's password. onClickSave runs isValid, which checks the lengths of the current
 * and new passwords and that the new password matches its retype, showing messages under the
 * fields. If every check passes, requestModifyProfile sends a PWD change to ModifyProfile. When
 * IsSuccess is "true", the handler saves the new password to preferences and to the in-memory user
 * info, then closes the screen; otherwise the server's ErrorMsg is shown in a popup.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 설    명 : 프로필 설정 - 비밀번호 화면
 */
public class Password extends BaseActivity {
	private EditText etBeforePassword; //현재_비밀번호
	private TextView tvBeforePasswordNotice; //현재비밀번호체크_메시지
	private EditText etAfterPassword; //새로운_비밀번호
	private EditText etAfterPassword2; //재입력_비밀번호
	private TextView tvAfterPasswordNotice; //비밀번호체크_메시지
	private Button btnSave; //저장

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		
		// Fixed Portrait Orientation
    	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Layout(XML) Setting
    	setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_password);
    	
		// Set Title
		setTitle();
		
		// Define Variable
		define();
		
		// Init
		init();

        // A failure in tracking is caught and logged, so it can't stop the screen from being
        // created.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
	}
	
	/**
	 * Must run after setContentView, because it looks up views in that layout; init is empty.
	 */
	private void define() {
		etBeforePassword = (EditText) findViewById(R.id.etBeforePassword);
		tvBeforePasswordNotice = (TextView) findViewById(R.id.tvBeforePasswordNotice);

		etAfterPassword = (EditText) findViewById(R.id.etAfterPassword);
		etAfterPassword2 = (EditText) findViewById(R.id.etAfterPassword2);
		tvAfterPasswordNotice = (TextView) findViewById(R.id.tvAfterPasswordNotice);
		btnSave = (Button) findViewById(R.id.btnSave);
	}
	
	private void init() {
		
	}

    public void onClickSave(View view) {
        // Validation has already shown its messages, so on failure this only returns without
        // sending a request.
        if (!isValid()) return;
        requestModifyProfile();
    }

	/**
	 * Runs every check before returning, so both notices can show at once; the trimmed length of
	 * each password must fall between 4 and 20 inclusive.
	 */
	private boolean isValid() {
		String beforePw = etBeforePassword.getText().toString().trim();
		// Hides the current-password notice so it shows only what this run finds.
		tvBeforePasswordNotice.setVisibility(View.GONE);
		boolean result = true;

		// For example, "abc" (3 characters) gets the minimum message, a 21-character entry gets
		// the maximum message, and entries of 4 and 20 characters pass.
		if(beforePw.length() < 4) {
            tvBeforePasswordNotice.setText(getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_min));
            tvBeforePasswordNotice.setVisibility(View.VISIBLE);
			result = false;
		} else if (beforePw.length() > 20) {
			tvBeforePasswordNotice.setText(getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_max));
			tvBeforePasswordNotice.setVisibility(View.VISIBLE);
			result = false;
		}

		String afterPw = etAfterPassword.getText().toString().trim();
		String afterPw2 = etAfterPassword2.getText().toString().trim();

        if(afterPw.length() < 4) {
            tvAfterPasswordNotice.setText(getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_min));
            tvAfterPasswordNotice.setVisibility(View.VISIBLE);
			result = false;
		} else if (afterPw.length() > 20) {
            tvAfterPasswordNotice.setText(getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_max));
            tvAfterPasswordNotice.setVisibility(View.VISIBLE);
			result = false;
		}

		// Compares the trimmed values, so "abcd " matches "abcd"; because this check runs after
		// the length check, its text replaces any length message in the same notice.
		if(!afterPw.equals(afterPw2)) {
            tvAfterPasswordNotice.setText(getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_max));
            tvAfterPasswordNotice.setVisibility(View.VISIBLE);
			result = false;
		}

		return result;
	}

    private void requestModifyProfile() {
        CommonFc.loadingDialogOpen(mContext);

        JSONObject param = new JSONObject();
        // The raw field text is sent here, not the trimmed text that isValid checked.
        String beforePw = etBeforePassword.getText().toString();
        String afterPw = etAfterPassword.getText().toString();

        try {
            param.putOpt("ModifyKind", "PWD");
            param.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            param.putOpt("Pwd", beforePw);
            param.putOpt("ChangePWD", afterPw);
            param.putOpt("TelHp", BodykeyChallengeApp.MainData.getUserInfo().getTelHp());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Bound to the main looper, so the reply is handled on the UI thread; the loading dialog
        // closes on both outcomes.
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

        ClsMainUrl.ModifyProfile(mHandler, param);
    }

    private void ModifyProfileSuccess(ClsResponseCode rsp) {
        StringBuilder rBuff = (StringBuilder) rsp.getData();
        try {
            JSONObject jo = new JSONObject(rBuff.toString());
            String isSuccess = jo.getString("IsSuccess");
            jo.getString("Data");
            String errMsg = jo.getString("ErrorMsg");

            // Only the exact string "true" counts as success here; any other value, "1" included,
            // leads to the error popup.
            if ("true".equals(isSuccess)) {
                // 성공
                // 새 비밀번호의 입력값 저장
                NemoPreferManager.setMyPass(mContext, etAfterPassword.getText().toString());
                BodykeyChallengeApp.MainData.getUserInfo().setPwd(etAfterPassword.getText().toString());
                // The screen closes only on success; after a failure it stays open with the
                // entries intact.
                finish();
            } else {
                // 실패
                CommonErrorCode.errorPopup(mContext, errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
