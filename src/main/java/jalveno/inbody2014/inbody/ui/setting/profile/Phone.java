/*
 * Runs a two-step mobile number change: the user types a new number, asks the server for a
 * verification code, then enters that code to save the number. The screen starts with the number
 * section and OK button shown and the code section hidden. A successful code request swaps these
 * sections once its popup is dismissed. Both server calls post their reply to a main-looper
 * Handler, which closes the loading dialog, parses the body as JSON and passes it to a success
 * method that checks Result. On a confirmed save, the new number is written to the in-memory user
 * info and to preferences, then the screen finishes.
 */
package jalveno.inbody2014.inbody.ui.setting.profile;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;

import android.app.Activity;
import android.content.pm.ActivityInfo;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class Phone extends BaseActivity {
	private Button btnConfirm;
	private EditText etAuthCode;
	private EditText etMasterCode;
	private Button btnMasterOk;
	private TextView tvMasterCodeNotice;
	private LinearLayout ly_mobile_number;
	private LinearLayout ly_auth_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is locked before the content view is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_phone);

		setTitle();

		setLayout();

		init();

		// A tracking failure is swallowed so it cannot stop the screen from opening.
		try{
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		}catch(Exception e){
			Log.d("", "Exception");
		}

	}

	/**
	 * Looks up the views and wires the watchers and the resend link. It must run before init,
	 * which only toggles visibility on the views found here.
	 */
	private void setLayout(){
		etMasterCode = (EditText) findViewById(R.id.etMasterCode);
		etMasterCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// This watcher reads tvMasterCodeNotice and btnMasterOk, which are assigned further
			// down. That works because it only fires on later edits. Any edit hides the notice,
			// and OK is enabled only for a non-empty entry, so deleting the last digit disables it
			// again.
			@Override
			public void afterTextChanged(Editable s) {
				tvMasterCodeNotice.setVisibility(View.GONE);
				if(s.length() > 0){
					btnMasterOk.setEnabled(true);
				}else{
					btnMasterOk.setEnabled(false);
				}
			}
		});

		tvMasterCodeNotice = (TextView) findViewById(R.id.tvMasterCodeNotice);
		tvMasterCodeNotice.setVisibility(View.GONE);

		btnMasterOk = (Button) findViewById(R.id.btnMasterOk);
		ly_mobile_number = (LinearLayout) findViewById(R.id.ly_mobile_number);
		ly_auth_code	 = (LinearLayout) findViewById(R.id.ly_auth_code);

		etAuthCode = (EditText) findViewById(R.id.etAuthCode);
		etAuthCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Confirm is enabled only while the code field holds at least one character.
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() > 0){
					btnConfirm.setEnabled(true);
				}else{
					btnConfirm.setEnabled(false);
				}
			}
		});

		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		TextView tvResend = (TextView) findViewById(R.id.tvResend);
		// Resend reruns the code request with retry set to true. That shows a different popup and
		// leaves the layout unchanged.
		tvResend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//재전송
				requestSetUpdate_AuthNum(true);
			}
		});


	}

	/**
	 * Puts the screen in its first step: number entry visible, code entry hidden.
	 */
	private void init(){
		ly_mobile_number.setVisibility(View.VISIBLE);
		btnMasterOk.setVisibility(View.VISIBLE);
		ly_auth_code.setVisibility(View.GONE);
		btnConfirm.setVisibility(View.GONE);
	}

	/**
	 * The signature matches an XML onClick handler. It sends the first code request with retry set
	 * to false.
	 */
	public void onClickOk( View v )
	{
		//ok 클릭시 api 호출
		requestSetUpdate_AuthNum(false);
	}

	/**
	 * Submits the number and the code for the final save.
	 */
	public void onClickConfirm( View v )
	{
		//ok 클릭시 api 호출
		requestSetUpdate_Loginid();
	}

	/**
	 * Builds the code request from the typed number plus the stored old number, language and
	 * email, then sends it. retry is captured by the callback and only decides which success popup
	 * appears. A putOpt failure is printed, and the request still goes out with whatever keys were
	 * set.
	 */
	private void requestSetUpdate_AuthNum(final boolean retry) {
		CommonFc.loadingDialogOpen(mContext);

		final JSONObject jsonObj = new JSONObject();

		String telhp = etMasterCode.getText().toString();
		try {
			jsonObj.putOpt("telhp", telhp);
			jsonObj.putOpt("oldtelhp", NemoPreferManager.getMyTelhp(mContext));
			jsonObj.putOpt("lang", NemoPreferManager.getLanguage(mContext));
			jsonObj.putOpt("email", NemoPreferManager.getMyEmail(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}

		InbodyMainUrl.SetUpdate_AuthNum(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The loading dialog is closed first, so it shuts on success and on failure alike.
				CommonFc.loadingDialogClose();
				InbodyResponseCode data = (InbodyResponseCode) msg.obj;
				if (data.isSuccess()) {
					StringBuilder responese = (StringBuilder) data.getData();
					OnScreenLog.log(
							(Activity) mContext,
							"data = "
									+ responese.toString());

					// A body that is not valid JSON is printed, and no message is shown to the
					// user.
					try {
						JSONObject jsonObj = new JSONObject(
								responese.toString());
						requestSetUpdate_AuthNumSuccess(jsonObj, retry);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// On a transport failure only a toast appears, and the screen stays in its
					// current step.
					Toast.makeText(mContext,
							(String) getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}
			}
		}, jsonObj);
	}

	/**
	 * Result is compared as a string, so a JSON 1 or "1" both count as success, and any other
	 * value shows Msg in an error popup. A missing Result or Msg key throws; the exception is
	 * caught and printed, and nothing is shown.
	 */
	private void requestSetUpdate_AuthNumSuccess(JSONObject jsonObj, final boolean retry){
		// This runs before the null check, so it happens even when jsonObj is null.
		InbodyMainUrl.UrlSetJsonToManualInputH20();
		if (null == jsonObj)
			return;
		try {
			String result = jsonObj.get("Result").toString();
			String msg = jsonObj.get("Msg").toString();
			// check result
			if ("1".equals(result)) {
				// On resend the popup's click does nothing, because the code step is already
				// showing.
				if(retry){
					CustomPopupDialog pop = new CustomPopupDialog(mContext);
					pop.setMessage(getString(R.string.bodykeychallengeapp_challenge_ui_setting_profile_change_mobile_number_msg_resend_ok));
					pop.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					pop.show();

				}else {
					CustomPopupDialog pop = new CustomPopupDialog(mContext);
					pop.setMessage(getString(R.string.bodykeychallengeapp_challenge_ui_setting_profile_change_mobile_number_msg_send_ok));
					pop.setClickListener(new View.OnClickListener() {
						// Switching to the code step waits until the user dismisses the popup.
						@Override
						public void onClick(View v) {
							ly_mobile_number.setVisibility(View.GONE);
							btnMasterOk.setVisibility(View.GONE);
							ly_auth_code.setVisibility(View.VISIBLE);
							btnConfirm.setVisibility(View.VISIBLE);
						}
					});
					pop.show();
				}
			} else {
				CommonErrorCode.errorPopup(mContext, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the typed new number, the stored old number and the entered code. It uses the same
	 * Handler pattern as the code request and hands the parsed reply to
	 * requestSetUpdate_LoginidSuccess.
	 */
	private void requestSetUpdate_Loginid() {

		CommonFc.loadingDialogOpen(mContext);

		final JSONObject jsonObj = new JSONObject();

		String telhp	= etMasterCode.getText().toString();
		String authnum  = etAuthCode.getText().toString();

		try {
			jsonObj.putOpt("telhp", telhp);
			jsonObj.putOpt("oldtelhp", NemoPreferManager.getMyTelhp(mContext));
			jsonObj.putOpt("authnum", authnum);
		} catch (Exception e) {
			e.printStackTrace();
		}

		InbodyMainUrl.SetUpdate_Loginid(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode data = (InbodyResponseCode) msg.obj;
				if (data.isSuccess()) {
					StringBuilder responese = (StringBuilder) data.getData();
					OnScreenLog.log(
							(Activity) mContext,
							"responese = "
									+ responese.toString());

					try {
						JSONObject jsonObj = new JSONObject(
								responese.toString());
						requestSetUpdate_LoginidSuccess(jsonObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(mContext,
							(String) getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
				}
			}
		}, jsonObj);
	}

	/**
	 * Success again means Result equals "1"; anything else shows Msg.
	 */
	private void requestSetUpdate_LoginidSuccess(JSONObject jsonObj){
		InbodyMainUrl.UrlSetJsonToManualInputH20();
		if (null == jsonObj)
			return;
		try {
			String result = jsonObj.get("Result").toString();
			String msg = jsonObj.get("Msg").toString();
			// check result
			if ("1".equals(result)) {

				CustomPopupDialog pop = new CustomPopupDialog( mContext );
				pop.setMessage( getString(R.string.bodykeychallengeapp_challenge_ui_setting_profile_change_mobile_number_msg_save_ok));
				pop.setClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View v ) {

						// The number is read from the field again at dismissal time. It is then
						// stored in both places, so the in-memory and saved copies agree before
						// the screen closes.
						String telhp	= etMasterCode.getText().toString();
						BodykeyChallengeApp.MainData.getUserInfo().setTelHp(telhp);
						NemoPreferManager.setMyTelhp(mContext, telhp);
						finish();
					}
				} );
				pop.show();
			} else {
				CommonErrorCode.errorPopup(mContext, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
