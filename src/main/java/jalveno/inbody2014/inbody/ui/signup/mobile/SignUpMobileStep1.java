/*
 * onCreate finds the views, builds the country spinner from Country.countryCodes, makes the
 * agreement links clickable and fills the fields from MainData's user info. Next runs isValid,
 * then a connectivity check, then SignupCheck with the phone number (dashes removed) and the
 * e-mail. Only when the server answers IsSuccess "true" does signupCheckSuccess copy the fields
 * into the user info and open SignUpMobileStep2. Validation, network and server errors all go to
 * the single notice view.
 */
package jalveno.inbody2014.inbody.ui.signup.mobile;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.Country;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.base.interfaces.ChallengeVO;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsNetworkCheck;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 모바일 번호 회원가입 1단계: 전화번호, 비밀번호, 이름, 이메일, 국가, 약관 동의.
 * Creates the sign-up user info in BodykeyChallengeApp.MainData (or completes the one a new user's
 * sign-in left there), checks that the phone and e-mail are free (SignupCheck), then opens step 2.
 */
public class SignUpMobileStep1 extends BaseActivity implements View.OnClickListener {

	private EditText etMobileNumber;
	private EditText etPassword;
	private EditText etNickName;
	private EditText etEmail;
	private Spinner spCountry;
	private CheckBox cbAgree;
	private TextView tvNotice;

	/** Countries a user signs up in (the food-DB language variants of Country.countryCodes are left out). */
	private final ArrayList<String> countryCodes = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signupmobile_signupmobilestep1);
		setTitle();

		etMobileNumber = findViewById(R.id.et_main_ui_signup_with_mobile_number_mobile_number);
		etPassword = findViewById(R.id.et_main_ui_signup_with_mobile_number_password);
		etNickName = findViewById(R.id.et_main_ui_signup_with_mobile_number_nickname);
		etEmail = findViewById(R.id.etEmail);
		spCountry = findViewById(R.id.sp_main_ui_signup_with_mobile_number_country);
		cbAgree = findViewById(R.id.cb_main_ui_signup_with_mobile_number_agree_terms);
		tvNotice = findViewById(R.id.tv_main_ui_signup_with_mobile_number_notice);
		findViewById(R.id.btn_main_ui_signup_mobile_step1_next).setOnClickListener(this);

		ArrayList<String> countryNames = new ArrayList<>();
		for (String code : Country.countryCodes) {
			// Codes and names are added together, so a spinner position is also an index into
			// countryCodes; init and signupCheckSuccess rely on this.
			if (!code.contains(":")) {
				countryCodes.add(code);
				countryNames.add(Country.getName(this, code));
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countryNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCountry.setAdapter(adapter);

		// init runs after the adapter is set and countryCodes is filled, because it selects a
		// spinner position by looking up a code.
		setTerms();
		init();

		try {
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	/**
	 * A new user's sign-in already holds the account's user info: its fields are shown. Otherwise
	 * the user info is created here, for the next steps to fill.
	 */
	private void init() {
		// MainData and its user info are created when absent, so signupCheckSuccess and later
		// steps can read getUserInfo without null checks.
		if (BodykeyChallengeApp.MainData == null) {
			BodykeyChallengeApp.MainData = new ChallengeVO();
		}
		if (BodykeyChallengeApp.MainData.getUserInfo() == null) {
			BodykeyChallengeApp.MainData.setUserInfo(new ChallengeUserInfoVO());
		}
		ChallengeUserInfoVO vo = BodykeyChallengeApp.MainData.getUserInfo();
		etMobileNumber.setText(vo.getTelHp());
		etPassword.setText(vo.getPwd());
		etNickName.setText(vo.getNickName());
		etEmail.setText(vo.getEmail());
		// An empty stored country falls back to the device locale's country (for example, locale
		// en_US gives "US"). The selection changes only if that code is in the list; otherwise the
		// spinner keeps its first entry.
		String country = TextUtils.isEmpty(vo.getCountry()) ? Locale.getDefault().getCountry() : vo.getCountry();
		if (countryCodes.contains(country)) {
			spCountry.setSelection(countryCodes.indexOf(country));
		}
	}

	/** The terms, privacy and declaration links of the agreement text open in SignUpMobilePrivacyPolicy. */
	private void setTerms() {
		TextView tvPolicy = findViewById(R.id.tvPolicy);
		String policy = getString(R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_1);
		SpannableStringBuilder ss = new SpannableStringBuilder(policy);
		int[][] links = {
				{R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_2_span, R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_2},
				{R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_3_span, R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_3},
				{R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_4_span, R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_agree_terms_check_4}};
		for (final int[] link : links) {
			final String title = getString(link[0]);
			// Each title is looked up in the full agreement text, and only its first occurrence
			// becomes a link.
			int start = policy.indexOf(title);
			// Skipping empty titles avoids a zero-length span at index 0; titles absent from the
			// text are skipped too.
			if (TextUtils.isEmpty(title) || start < 0) {
				continue;
			}
			ss.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(SignUpMobileStep1.this, SignUpMobilePrivacyPolicy.class);
					// The link array is final, so the click reads the title and URL string ids
					// later and passes them as the "title" and "url" extras.
					intent.putExtra("title", title);
					intent.putExtra("url", getString(link[1]));
					startActivity(intent);
				}
			}, start, start + title.length(), 0);
		}
		// ClickableSpan reacts to taps in a TextView only with LinkMovementMethod set.
		tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
		tvPolicy.setText(ss, TextView.BufferType.SPANNABLE);
	}

	/** The first wrong field is named in the notice; the password and name follow the profile's limits. */
	private boolean isValid() {
		String password = etPassword.getText().toString().trim();
		String nickName = etNickName.getText().toString().trim();
		// 0 means no error; Android resource ids are never 0.
		int message = 0;
		// Checks run in order and only the first failure is shown. For example, a 3-character
		// password with the box unchecked shows the password minimum message.
		if (TextUtils.isEmpty(etMobileNumber.getText().toString().trim())) {
			message = R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_mobile_number_incorrect;
		} else if (password.length() < 4) {
			message = R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_min;
		} else if (password.length() > 20) {
			message = R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_error_password_max;
		} else if (nickName.length() < 2 || nickName.length() > 16) {
			message = R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_name_over;
		} else if (!cbAgree.isChecked()) {
			message = R.string.terms_check_alert;
		}
		if (message != 0) {
			tvNotice.setText(message);
			tvNotice.setVisibility(View.VISIBLE);
			return false;
		}
		tvNotice.setVisibility(View.GONE);
		return true;
	}

	private void onClickNext() {
		// Invalid input stops here, before any request; no connection also returns without sending
		// anything.
		if (!isValid() || !ClsNetworkCheck.isConnectable()) {
			return;
		}
		JSONObject urlParam = new JSONObject();
		try {
			// Dashes are stripped, so "555-0100" is sent as "5550100".
			urlParam.putOpt("TelHp", etMobileNumber.getText().toString().trim().replace("-", ""));
			urlParam.putOpt("Email", etEmail.getText().toString().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog opens before the request and is closed first thing in the handler, on both
		// outcomes.
		loadingDialogOpen();
		ClsMainUrl.SignupCheck(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				loadingDialogClose();
				ClsResponseCode responseCode = (ClsResponseCode) msg.obj;
				// Only a transport failure shows the network message; a server rejection is
				// handled in signupCheckSuccess.
				if (responseCode.isSuccess()) {
					signupCheckSuccess(responseCode);
				} else {
					tvNotice.setText(R.string.common_network_wrong);
					tvNotice.setVisibility(View.VISIBLE);
				}
			}
		}, urlParam);
	}

	private void signupCheckSuccess(ClsResponseCode responseCode) {
		try {
			JSONObject json = new JSONObject(responseCode.getData().toString());
			if (!"true".equals(json.getString("IsSuccess"))) {
				String message = CommonErrorCode.error(mContext, json.getString("ErrorMsg"));
				// CommonErrorCode.error maps ErrorMsg to a message; when it returns empty, the raw
				// ErrorMsg is shown instead.
				tvNotice.setText(message.isEmpty() ? json.getString("ErrorMsg") : message);
				tvNotice.setVisibility(View.VISIBLE);
				return;
			}
			// Fields are copied only after the server accepts. They are re-read from the views
			// with the same trimming and dash removal as in the request.
			ChallengeUserInfoVO vo = BodykeyChallengeApp.MainData.getUserInfo();
			vo.setTelHp(etMobileNumber.getText().toString().trim().replace("-", ""));
			vo.setPwd(etPassword.getText().toString().trim());
			vo.setNickName(etNickName.getText().toString().trim());
			vo.setEmail(etEmail.getText().toString().trim());
			// The spinner position indexes countryCodes directly, because both lists were built in
			// the same loop.
			vo.setCountry(countryCodes.get(spCountry.getSelectedItemPosition()));
			startActivity(new Intent(this, SignUpMobileStep2.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the Next button is registered with this listener.
		if (v.getId() == R.id.btn_main_ui_signup_mobile_step1_next) {
			onClickNext();
		}
	}
}
