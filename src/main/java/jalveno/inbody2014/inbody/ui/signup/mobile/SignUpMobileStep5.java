/*
 * onCreate sends the user back to step 1 when the user info is missing; otherwise it starts Signup
 * right away. The reply goes to signupSuccess, which on IsSuccess "true" stores the phone and
 * password in DataCenter and the new UID in NemoPreferManager. It then sends SetUserAgree and sets
 * isSignedUp. The single button retries sign-up until isSignedUp is set, and after that opens
 * SignIn.
 */
package jalveno.inbody2014.inbody.ui.signup.mobile;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.base.interfaces.ChallengeVO;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.signin.SignIn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 모바일 번호 회원가입 5단계: 1~4단계에서 모은 사용자 정보로 가입하고 로그인한다.
 * Sends MainData's user info to Signup, records the terms agreement (SetUserAgree) and stores the
 * phone and password, so that SignIn, reopened on top of the task, signs the new account in.
 */
public class SignUpMobileStep5 extends BaseActivity implements View.OnClickListener {

	private TextView tvNotice;
	private Button btnStart;
	private boolean isSignedUp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signupmobile_signupmobilestep5);
		setTitle();

		tvNotice = findViewById(R.id.tv_main_ui_signup_with_mobile_number_notice);
		btnStart = findViewById(R.id.btn_main_ui_signup_mobile_step5_start);
		btnStart.setOnClickListener(this);

		if (BodykeyChallengeApp.MainData == null || BodykeyChallengeApp.MainData.getUserInfo() == null) {
			Intent intent = new Intent(this, SignUpMobileStep1.class);
			// CLEAR_TOP removes the activities above an existing step-1 instance instead of
			// stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		// Sign-up starts without a tap; the button is only for retrying or for continuing
		// afterwards.
		requestSignup();

		try {
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	private void requestSignup() {
		// With no connection the method just returns, leaving the button enabled so the user can
		// retry.
		if (!ClsNetworkCheck.isConnectable()) {
			return;
		}
		ChallengeUserInfoVO vo = BodykeyChallengeApp.MainData.getUserInfo();
		JSONObject urlParam;
		try {
			// The whole user info, serialized with Gson, becomes the request; Pwd is then replaced
			// by its URL-encoded form, so "a b&c" is sent as "a+b%26c".
			urlParam = new JSONObject(new Gson().toJson(vo));
			urlParam.putOpt("Pwd", java.net.URLEncoder.encode(vo.getPwd(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Disabled while the request is pending, so a tap cannot send a second Signup; the handler
		// re-enables it on every reply.
		btnStart.setEnabled(false);
		loadingDialogOpen();
		ClsMainUrl.Signup(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();
				btnStart.setEnabled(true);
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				if (responseCode.isSuccess()) {
					signupSuccess(responseCode);
				} else {
					// A transport failure leaves isSignedUp false, so the next tap sends Signup
					// again.
					tvNotice.setText(R.string.common_network_wrong);
				}
			}
		}, urlParam);
	}

	private void signupSuccess(ClsResponseCode responseCode) {
		try {
			JSONObject json = new JSONObject(responseCode.getData().toString());
			String errorMsg = json.getString("ErrorMsg");
			if (!"true".equals(json.getString("IsSuccess"))) {
				String message = CommonErrorCode.error(mContext, errorMsg);
				tvNotice.setText(message.isEmpty() ? errorMsg : message);
				return;
			}
			// Only the UID is taken from the returned Data.
			ChallengeVO data = new Gson().fromJson(json.getString("Data"), ChallengeVO.class);
			ChallengeUserInfoVO vo = BodykeyChallengeApp.MainData.getUserInfo();
			// Stored from the in-memory user info, which holds the dashless phone number and the
			// password before URL encoding.
			DataCenter.getInstance().setUserId(mContext, vo.getTelHp());
			DataCenter.getInstance().setUserPassword(mContext, vo.getPwd());
			NemoPreferManager.setMyUID(mContext, data.getUserInfo().getUID());
			// The agreement reply is not examined; this Handler has no handleMessage.
			ClsMainUrl.setUserAgree(mContext, new Handler(Looper.getMainLooper()));
			// Set only after the stores succeed; any exception above leaves the button in retry
			// mode.
			isSignedUp = true;
			tvNotice.setText(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_complete);
			btnStart.setText(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_start);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** After sign-up, SignIn is reopened over the cleared steps and signs in with the stored phone and password. */
	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_main_ui_signup_mobile_step5_start) {
			return;
		}
		if (!isSignedUp) {
			requestSignup();
			return;
		}
		Intent intent = new Intent(this, SignIn.class);
		// With CLEAR_TOP, an existing SignIn in the stack has the activities above it closed;
		// finish also removes this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
