/*
 * Fourth screen of mobile sign-up, where the user may enter a registration code before moving on
 * to step five. onCreate binds the views, and init fills in the code field from the shared user
 * info in BodykeyChallengeApp.MainData and locks it, or sends the user back to step one when that
 * info is missing. onClickNext either skips validation and stores an empty code, or posts the code
 * with the user's email and country to the server. The reply handler either stores the code and
 * opens step five, or shows the server message under the field. The notice views stay hidden until
 * a code is rejected, and any edit hides them again.
 */
package jalveno.inbody2014.inbody.ui.signup.mobile;

import jalveno.base.common.CommonFc;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONObject;

/**
 * UI에서 signup에 mobile에 step4.
 */
public class SignUpMobileStep4 extends BaseActivity implements View.OnClickListener {
		
	private Button btn_main_ui_signup_mobile_step4_next;
	private EditText etMasterCode;
	private TextView tvMasterCodeNotice;
	private ImageView ivMasterCodeNotice;
	private ImageView imgStep;
	private ConstraintLayout layoutStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signupmobile_signupmobilestep4);
		setTitle();

		imgStep = findViewById(R.id.imgStep);
		layoutStep = findViewById(R.id.layoutStep);
		btn_main_ui_signup_mobile_step4_next = (Button)findViewById(R.id.btn_main_ui_signup_mobile_step4_next);

		etMasterCode = (EditText) findViewById(R.id.etMasterCode);

		// Any edit, including the setText call in init, hides the rejection notice; the watcher
		// reads the notice fields, so init must run only after they are found below.
		etMasterCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

				tvMasterCodeNotice.setVisibility(View.GONE);
				ivMasterCodeNotice.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}
		});

		tvMasterCodeNotice = (TextView) findViewById(R.id.tvMasterCodeNotice);
		ivMasterCodeNotice = (ImageView) findViewById(R.id.ivMasterCodeNotice);

		// Both start hidden, and only a rejected code shows them.
		tvMasterCodeNotice.setVisibility(View.GONE);
		ivMasterCodeNotice.setVisibility(View.GONE);

		init();

		// A tracking failure is logged and swallowed so it cannot abort onCreate.
		try{
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		} catch (Exception e){
			Log.d("", "Exception");
		}
	}

	private void init() {
		// bError stays true unless MainData and its user info both exist, since every later step
		// reads and writes that user info.
		boolean bError = true;
		if (BodykeyChallengeApp.MainData != null) {
			if (BodykeyChallengeApp.MainData.getUserInfo() != null) {

				bError = false;

				try {
					// A non-empty stored code is shown read-only; onClickNext treats a disabled
					// field as settled and skips server validation.
					if(BodykeyChallengeApp.MainData.getUserInfo().getMasterCode() != null){
						String master_code = BodykeyChallengeApp.MainData.getUserInfo().getMasterCode();
						if(!"".equals(master_code)){
							etMasterCode.setText(master_code);
							etMasterCode.setEnabled(false);
						}
					}

					try {
						// For AU or NZ the step layout replaces the step image and the button
						// reads as account creation; other countries, including a null country,
						// get the image.
						if("AU".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry()) ||
								"NZ".equals(BodykeyChallengeApp.MainData.getUserInfo().getCountry())){
							layoutStep.setVisibility(View.VISIBLE);
							imgStep.setVisibility(View.GONE);
							btn_main_ui_signup_mobile_step4_next.setText(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_create_account);
						}else{
							layoutStep.setVisibility(View.GONE);
							imgStep.setVisibility(View.VISIBLE);
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// CLEAR_TOP brings an existing step one to the top and closes the screens above it, and
		// finish drops this one.
		if (bError) {
			Intent intent = new Intent(this, SignUpMobileStep1.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_ui_header_back :
			finish();
			break;
		default :
			break;
		}
	}

	/**
	 * Checks run in order: a new user ("1") or an empty field skips with an empty code; text
	 * holding Korean letters does nothing; an enabled field is validated by the server; a
	 * disabled, prefilled field skips with an empty code. For example, "AB12" in an enabled field
	 * sends the request, while "가1" is ignored.
	 */
	public void onClickNext(View v) {
		String sMasterCode = etMasterCode.getText().toString();

		// 신규 사용자는 등록 코드를 입력하지 않고 바로 회원 가입 처리한다.
		if("1".equals(BodykeyChallengeApp.MainData.getUserInfo().getIsNewUser())){
			BodykeyChallengeApp.MainData.getUserInfo().setMasterCode("");
			goStep5();

		}else if("".equals(sMasterCode)){
			BodykeyChallengeApp.MainData.getUserInfo().setMasterCode("");
			goStep5();
		}else if (sMasterCode.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
			return;
		}else{
			if(etMasterCode.isEnabled()){
				requestJalveNo_ValidationMasterCode();
			}else{
				BodykeyChallengeApp.MainData.getUserInfo().setMasterCode("");
				goStep5();
			}
		}
	}

	/**
	 * Step five opens on top of this screen and this one stays open, so going back returns here.
	 */
	private void goStep5(){
		Intent intent;
		intent = new Intent(this, SignUpMobileStep5.class);
		startActivity(intent);
	}

	/**
	 * 입력한 등록 코드를 서버에서 검증한다.
	 */
	private void requestJalveNo_ValidationMasterCode() {
		// The dialog opened here is closed first in the handler, whether the request succeeds or
		// fails.
		CommonFc.loadingDialogOpen(mContext);

		JSONObject jsonObject = new JSONObject();

		ChallengeUserInfoVO challengeUserInfoVO = BodykeyChallengeApp.MainData
				.getUserInfo();
		String master_code = etMasterCode.getText().toString();
		try {
			jsonObject.putOpt("code", master_code);
			jsonObject.putOpt("email", challengeUserInfoVO.getEmail());
			jsonObject.putOpt("country", challengeUserInfoVO.getCountry());

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The handler is bound to the main looper so the reply can update views and show toasts. A
		// failed response only shows a generic network toast and leaves the notice as it was.
		ClsMainUrl.JalveNo_ValidationMasterCode(new Handler(
				Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				ClsResponseCode clsResponseCode = (ClsResponseCode) msg.obj;
				boolean isSuccessCode = clsResponseCode.isSuccess();
				if (isSuccessCode) {
					requestJalveNo_ValidationMasterCodeSuccess(clsResponseCode);
				} else {
					Toast.makeText(mContext,
									getText(R.string.common_network_wrong),
									Toast.LENGTH_LONG).show();
				}
			}
		}, jsonObject);
	}

	private void requestJalveNo_ValidationMasterCodeSuccess(
			ClsResponseCode clsResponseCode) {
		// The response body arrives as a StringBuilder; a parse error or a missing Result or Msg
		// key is caught and printed, and the screen stays unchanged.
		StringBuilder results = (StringBuilder) clsResponseCode.getData();
		try {
			String sResults = results.toString();

			JSONObject jsonObject = new JSONObject(sResults);
			String Result = jsonObject.getString("Result");
			// A server Result of "1" means the code was accepted; any other value, such as "0",
			// counts as rejected.
			Result = Result.equals("1") ? "true" : "false";
			String Msg = jsonObject.getString("Msg");

			if ("true".equals(Result)) {
				String master_code = etMasterCode.getText().toString();
				BodykeyChallengeApp.MainData.getUserInfo().setMasterCode(
						master_code);
				Intent intent = new Intent(this, SignUpMobileStep5.class);
				startActivity(intent);

				tvMasterCodeNotice.setVisibility(View.GONE);
				ivMasterCodeNotice.setVisibility(View.GONE);

			} else {

				tvMasterCodeNotice.setVisibility(View.VISIBLE);
				ivMasterCodeNotice.setVisibility(View.VISIBLE);

				// The server's English invalid-code message, matched without regard to case, is
				// replaced by the localized string; any other message is shown as sent.
				if("This code is invalid.".equalsIgnoreCase(Msg)){
					tvMasterCodeNotice.setText(getString(R.string.error_code_invalid));
				}else{
					tvMasterCodeNotice.setText(Msg);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bound from the layout, this closes the screen just as the header back button does in
	 * onClick.
	 */
	public void onClickBack(View v) {
		finish();
	}

}
