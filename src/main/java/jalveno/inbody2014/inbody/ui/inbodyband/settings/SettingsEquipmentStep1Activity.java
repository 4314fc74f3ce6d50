/*
 * Runs the first step of registering one piece of equipment. The "equip" extra holds a code from 0
 * to 5, and that code picks the screen text, the image, the button label and which branch every
 * handler takes. Tapping the next button starts pairing through inherited sendMessage calls for
 * codes 0, 2, 4 and 5. For code 3 it first opens a weight screen and starts pairing only after
 * that screen returns RESULT_OK. Status text arrives in callMessage and is compared with string
 * resources. A failure offers a retry; a success stores the device in preferences and shows a
 * confirmation. Confirming, like the skip link, closes the screen and in add mode opens step 2.
 */
package jalveno.inbody2014.inbody.ui.inbodyband.settings;

import jalveno.base.bluetooth.common.Common;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.flag.APP;
import jalveno.base.flag.Flag;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.tutorial.TutorialStep3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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

public class SettingsEquipmentStep1Activity extends SettingsBaseActivity implements View.OnClickListener
{
	/**
	 * Holds this activity so the anonymous dialog listeners can use it as the context when they
	 * start intents.
	 */
	private Activity mActivity;
	private Button btnNextStep;

	private TextView tvTitle;
	private TextView tvMainMent;
	private TextView tvSkip;

	private ImageView imgEquip;
	
	private Resources res;
	/**
	 * Request code for the weight screen; onActivityResult starts band pairing only when the
	 * returned request code equals it.
	 */
	private final int GET_WEIGHT = 1001;
	
	/**
	 * Defaults to true when the extra is absent. When it is false, onBackPressed ignores the back
	 * key, and every success or skip path passes the value on to step 2.
	 */
	private boolean m_bFromSetup = true; // setup 에서 진입하였는지 여부
	/**
	 * Read only by showDeviceSettingDone, which opens the tutorial step 3 screen after the code 3
	 * confirmation.
	 */
	private boolean bFromTutorial = false;
	/**
	 * When true, each confirmation and skip dialog opens step 2 before this screen finishes; when
	 * false they only finish.
	 */
	private boolean bIsAdd = false; // 장비 추가 모드 여부
	/**
	 * Equipment code from the intent, 0 to 5. Code 1 has no branch in onClick or callMessage, so
	 * for it the button and the status messages do nothing beyond showing text.
	 */
	private int m_nEquip = 0; // 선택한 장비 종류
	/**
	 * Used only by SetupBand, as both the inherited DEVICE_NAME and the name passed to the send
	 * call.
	 */
	private String mDeviceName = "InBodyBand";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		// Enter animation; finish plays the matching exit pair, so every way out of this screen
		// animates consistently.
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		
		Intent intent = getIntent();
		// A missing extra gives 0, so the screen then behaves as code 0.
		m_nEquip = intent.getIntExtra("equip", 0); // 선택한 장비 종류
		CommonFc.log("device name code: " + m_nEquip);
		
		// Only codes 3 and 0 reset the device name and unpair a device with that name before the
		// layout is built. Codes 2, 4 and 5 leave any earlier pairing untouched.
		if (m_nEquip == 3) {
			SDK_SetDeviceName("InBodyBand");
			SDK_unpairDevice(Common.GetDevice("InBodyBand"));
		} else if (m_nEquip == 0) {
			SDK_SetDeviceName("InBodyH20");
			SDK_unpairDevice(Common.GetDevice("InBodyH20"));
		}
		
		// The boolean extras default to add off, from setup on and from tutorial off.
		bIsAdd = intent.getBooleanExtra("add", false);
		m_bFromSetup = intent.getBooleanExtra("fromSetup", true);
		bFromTutorial = intent.getBooleanExtra("BFROMTUTORIAL", false);
		
		// The layout has to be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.settings_equipment_step1_activity);
		
		setTitle();
		res = getResources();
		mActivity = this;
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// tvTitle ends up bound to the common header title view, and that view receives the
		// per-code title set below.
		tvTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
		tvMainMent = (TextView) findViewById(R.id.tvMainMent);
		btnNextStep = (Button) findViewById(R.id.btnNextStep);
		imgEquip = (ImageView) findViewById(R.id.imgEquip);
		tvSkip = (TextView) findViewById(R.id.tvSkip);
		// The skip link stores the device as set up without pairing; see setSkipSettingEquip.
		tvSkip.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				setSkipSettingEquip();
			}
		});
		// Chooses the visible text per code. Code 1 hides the skip link and labels the button with
		// intro_dbupdate_end. Code 3 labels it settingsEquipmentConnect. Codes 0, 2, 4 and 5 use
		// settingsEquipmentSetup, which is the label onClick checks to tell a first setup from a
		// retry.
		if (m_nEquip == 0) {
			tvTitle.setText(getString(R.string.settingsEquipmentInBodyDialBlueTooth));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyDialBlueTooth));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));
			imgEquip.setImageResource(R.drawable.setting_img_big_inbodydial_bluetooth);
		} else if (m_nEquip == 1) { // inbody dial
			tvTitle.setText(getString(R.string.settingsEquipmentInBodyDial));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyDial));
			btnNextStep.setText(getString(R.string.intro_dbupdate_end));
			imgEquip.setImageResource(R.drawable.setting_img_big_inbodydial);
			tvSkip.setVisibility(View.INVISIBLE);
		} else if (m_nEquip == 2) { // inlab 
			tvTitle.setText(getString(R.string.settingsEquipmentInLab));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));
			imgEquip.setImageResource(R.drawable.setting_img_inlab_bluetooth);
		} else if (m_nEquip == 3) { // inbodyband
			tvTitle.setText(getString(R.string.settingsEquipmentDevices));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyBand));
			btnNextStep.setText(getString(R.string.settingsEquipmentConnect));
			imgEquip.setImageResource(R.drawable.image_band);
		} else if (m_nEquip == 4) { // inlabⅡ
			tvTitle.setText(getString(R.string.settingsEquipmentInLab2));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));
			imgEquip.setImageResource(R.drawable.setting_img_big_inlab3);
		} else if (m_nEquip == 5) { // inlabⅢ
			tvTitle.setText(getString(R.string.settingsEquipmentInLab3));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));
			imgEquip.setImageResource(R.drawable.setting_img_big_inlab4);
		}
		
		// Decides which warning, if any, to show. If a stored type exists and either flag is set,
		// the InBody message wins even for an InLab request. Example: type "InBodyBand" and
		// InLabSettingFirst true show settingsEquipmentNotYetInBody. An empty type with only
		// InLabSettingFirst shows settingsEquipmentNotYetInLab. With both flags false, no dialog
		// is shown.
		if (!NemoPreferManager.getInBodyType(this).isEmpty()
				&& (intent.getBooleanExtra("InBodySettingFirst", false) || intent.getBooleanExtra("InLabSettingFirst", false)))
		{
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setMessage(getString(R.string.settingsEquipmentNotYetInBody));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
				// The empty listener means the confirm button only dismisses the dialog.
				public void onClick(DialogInterface dialog, int whichButton)
				{}
			});
			dialog.show();
			CommonFc.SetAlert(dialog);
		} else if (intent.getBooleanExtra("InBodySettingFirst", false))
		{
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setMessage(getString(R.string.settingsEquipmentNotYetInBody));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{}
			});
			dialog.show();
			CommonFc.SetAlert(dialog);
		} else if (intent.getBooleanExtra("InLabSettingFirst", false))
		{
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setMessage(getString(R.string.settingsEquipmentNotYetInLab));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{}
			});
			dialog.show();
			CommonFc.SetAlert(dialog);
		}
		// Tracking failures are caught and logged, so they cannot abort onCreate after the screen
		// is already set up.
		try {
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		} catch (Exception e) {
			
			Log.d("","Exception");
		}
	}

	public void onBackPressed()
	{
		// When the screen was not opened from setup, back is swallowed, and the user can leave
		// only through a dialog that calls finish.
		if (!m_bFromSetup)
		{
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Records the selected equipment as in use without pairing, then shows the code's skip
	 * message. Its confirm button follows the same add-mode path as a successful pairing. Code 1
	 * matches no branch, so nothing is stored and the dialog shows an empty message.
	 */
	private void setSkipSettingEquip() {

		String strMent = "";
		
		if (m_nEquip == 0) { // 블루투스 인바디
			
			// The value "New" is the marker written by both the skip path and the success path.
			NemoPreferManager.setUseInBodyBlue(this, "New");
			
			strMent = getString(R.string.settingsEquipmentSkipInBody);
			tvMainMent.setText(getString(R.string.connectedInBody));
			
		} else if (m_nEquip == 2) { // INLAB

			NemoPreferManager.setUseInLab(this, "New");
			NemoPreferManager.setInLabType(this, "InLab");
			
			strMent = getString(R.string.settingsEquipmentSkipInLab);
			tvMainMent.setText(getString(R.string.connectedInLab));
			
		} else if (m_nEquip == 3) { // INBODY BAND

			// For code 3 this writes the same four preferences as a successful band pairing in
			// callMessage. It does not set the step goal or send the serial number.
			NemoPreferManager.setUseInBodyBlue(this, "New");
			NemoPreferManager.setUseInLab(this, "New");
			NemoPreferManager.setInBodyType(this, "InBodyBand");
			NemoPreferManager.setInLabType(this, "");
			
			strMent = getString(R.string.settingsEquipmentSkipInBodyBand);
			tvMainMent.setText(getString(R.string.connectedInBodyBand));
			
		} else if (m_nEquip == 4) { // INLAB Ⅱ

			NemoPreferManager.setUseInLab(this, "New");
			NemoPreferManager.setInLabType(this, "InLab2");
			
			strMent = getString(R.string.settingsEquipmentSkipInLab);
			tvMainMent.setText(getString(R.string.connectedInLab));
			
		} else if (m_nEquip == 5) { // INLAB Ⅲ

			NemoPreferManager.setUseInLab(this, "New");
			NemoPreferManager.setInLabType(this, "InLab3");
			
			strMent = getString(R.string.settingsEquipmentSkipInLab);
			tvMainMent.setText(getString(R.string.connectedInLab));
		}
		
		// SetRetry("") is inherited; both the skip path and every success path call it before
		// showing their dialog.
		SetRetry("");
		
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setMessage(strMent);
		// On confirm, add mode opens step 2 and the screen then finishes either way, returning to
		// whichever screen opened it.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				if (bIsAdd)
				{
					Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
					intent.putExtra("fromSetup", m_bFromSetup);
					// With CLEAR_TOP, if step 2 is already in the task, the activities above it
					// are removed and that instance is brought to the front.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
				finish();
			}
		});
		dialog.show();
		CommonFc.SetAlert(dialog);
	}

	/**
	 * Overridden so every close path, including the dialog buttons, plays the exit animation.
	 */
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void callMessage(String str)
	{
		// The "return" message closes the screen without showing any text.
		if ("return".equals(str))
		{
			finish();
			return;
		}
		// Any other message is shown as the status first, and the branches below only restyle it.
		// Matching uses the exact text of the string resource in the current locale, so a message
		// must be built from the same resource to match.
		tvMainMent.setText(str);

		if (m_nEquip == 0) { // BT INBODY

			// The two failure texts for code 0 are handled the same way. The status turns red, or
			// bodykey_text_point for the BODYKEY_SEA build, and the button reappears labelled
			// retry. Because retry differs from settingsEquipmentSetup, the next tap takes the
			// retry path in onClick and skips the power-on dialog.
			if (str.equals(getString(R.string.connect_fail2)))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (str.equals(getString(R.string.connect_fail3)))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (str.equals(getString(R.string.connectedInBody)))
			{
				// The in-use flag is saved before the dialog is shown, so the device stays
				// recorded even if the user never taps confirm.
				NemoPreferManager.setUseInBodyBlue(this, "New");
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setMessage(getString(R.string.connectedInBody));
				SetRetry("");
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						if (bIsAdd)
						{
							Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							intent.putExtra("fromSetup", m_bFromSetup);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
						finish();
					}
				});
				dialog.show();
				CommonFc.SetAlert(dialog);
			}
		} else if (m_nEquip == 2) { // INLAB

			// Code 2 reacts to three failure texts, connect_fail2inlab, connect_fail3inlab and
			// connect_failinlab, all with the same red status and retry button.
			if (getString(R.string.connect_fail2inlab).equals(str))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (getString(R.string.connect_fail3inlab).equals(str))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (getString(R.string.connectedInLab).equals(str))
			{
				// Success for code 2 records the type as "InLab"; codes 4 and 5 write "InLab2" and
				// "InLab3" at the same point.
				NemoPreferManager.setUseInLab(this, "New");
				NemoPreferManager.setInLabType(this, "InLab");
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setMessage(getString(R.string.connectedInLab));
				SetRetry("");
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						if (bIsAdd)
						{
							Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							intent.putExtra("fromSetup", m_bFromSetup);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
						finish();
					}
				});
				dialog.show();
				CommonFc.SetAlert(dialog);
			} else if (getString(R.string.connect_failinlab).equals(str))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
		} else if (m_nEquip == 3) { // INBODY BAND

			// Code 3 has four failure texts, including pairing_fail. Its final else also shows the
			// retry button for any unmatched message, so intermediate status text makes the button
			// visible again.
			if (getString(R.string.connect_fail2inbodyband).equals(str))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (getString(R.string.connect_fail3inbodyband).equals(str))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (getString(R.string.connectedInBodyBand).equals(str))
			{
				/*
				 * InBodyBand 등록: 장비 종류와 사용 여부, 기본 목표 걸음 수를 저장한다.
				 */
				NemoPreferManager.setInBodyType(this, "InBodyBand");
				// A band success clears the InLab type, marks both in-use flags "New", turns the
				// step goal on and stores a default goal of 10000. All values are stored as
				// strings.
				NemoPreferManager.setInLabType(this, "");
				NemoPreferManager.setUseInBodyBlue(this, "New");
				NemoPreferManager.setUseInLab(this, "New");

				NemoPreferManager.setUseInBodyBandGoal(this, "true");
				NemoPreferManager.setInBodyBandGoal(this, "10000");

				// For code 3 the success dialog is not shown here; it appears from sendDeviceSN
				// once the server replies.
				SetRetry("");

				// 기기 시리얼 번호 전송
				sendDeviceSN();

			} else if (getString(R.string.pairing_fail).equals(str))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			} else {
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
		} else if (m_nEquip == 4) { // Inlab II
			if (getString(R.string.connect_fail2inlab).equals(str))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
				// Codes 4 and 5 add a separate notice alert for connect_fail2inlab on top of the
				// red status and retry button.
				CommonFc.noticeAlert(SettingsEquipmentStep1Activity.this, getString(R.string.connect_fail2inlabAlert));
			}
			else if (getString(R.string.connect_fail3inlab).equals(str))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (getString(R.string.connectedInLab).equals(str))
			{
				NemoPreferManager.setUseInLab(this, "New");
				NemoPreferManager.setInLabType(this, "InLab2");
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setMessage(getString(R.string.connectedInLab));
				SetRetry("");
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						if (bIsAdd)
						{
							Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							intent.putExtra("fromSetup", m_bFromSetup);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
						finish();
					}
				});
				// Showing the dialog can throw when the screen is closing. In that case the catch
				// does what the confirm button would: open step 2 in add mode, dismiss the dialog,
				// finish, and return.
				try {
					dialog.show();
					CommonFc.SetAlert(dialog);
				} catch(Exception e) {
					e.printStackTrace();
					// 화면종료로 인한 예외처리
					if (bIsAdd) {
						Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
						intent.putExtra("fromSetup", m_bFromSetup);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					}
					
					if (dialog != null) {
						dialog.dismiss();
					}
					finish();
					return;
				}
			} else if (getString(R.string.connect_failinlab).equals(str))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
		} else if (m_nEquip == 5) { // Inlab III
			// Code 5 mirrors code 4 step for step and differs only in storing the type "InLab3".
			if (getString(R.string.connect_fail2inlab).equals(str))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
				CommonFc.noticeAlert(SettingsEquipmentStep1Activity.this, getString(R.string.connect_fail2inlabAlert));
			}
			else if (getString(R.string.connect_fail3inlab).equals(str))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (getString(R.string.connectedInLab).equals(str))
			{
				NemoPreferManager.setUseInLab(this, "New");
				NemoPreferManager.setInLabType(this, "InLab3");
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setMessage(getString(R.string.connectedInLab));
				SetRetry("");
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						if (bIsAdd)
						{
							Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							intent.putExtra("fromSetup", m_bFromSetup);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
						finish();
					}
				});
				try {
					dialog.show();
					CommonFc.SetAlert(dialog);
				} catch(Exception e) {
					e.printStackTrace();
					// 화면종료로 인한 예외처리
					if (bIsAdd) {
						Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
						intent.putExtra("fromSetup", m_bFromSetup);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					}
					
					if (dialog != null) {
						dialog.dismiss();
					}
					finish();
					return;
				}
			} else if (getString(R.string.connect_failinlab).equals(str))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if (Flag.APP_2 == APP.BODYKEY_SEA)
				{
					tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
				}
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
		}
	}

	/**
	 * Starts band pairing once the weight screen has returned OK. The InLab type is cleared first.
	 * The label check chooses the first-setup call, which also sets the inherited newInLab and
	 * SubName, or sendMessageForBand. This class labels the code 3 button settingsEquipmentConnect
	 * at start and retry after failures.
	 */
	private void SetupBand() {

		CommonFc.log("==================================================");
		CommonFc.log("setup band");
		CommonFc.log("==================================================");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// InLab 종류 초기화
		NemoPreferManager.setInLabType(mActivity, "");
		if (btnNextStep.getText().toString().equals(getString(R.string.settingsEquipmentSetup))) {
			// Setup 상태일때
			btnNextStep.setVisibility(View.INVISIBLE);
			tvMainMent.setText(getString(R.string.pairingmsgMainMentInBodyBand));
			tvMainMent.setTextColor(res.getColor(R.color.black));
			// The inherited DEVICE_NAME is assigned before the send call, just as in every pairing
			// path in onClick.
			DEVICE_NAME = mDeviceName;
			newInLab = true;
			SubName = "InBodyBand";
			sendMessage(mDeviceName, "y");
		} else {
			// 다시 연결시도
			btnNextStep.setVisibility(View.INVISIBLE);
			tvMainMent.setText(getString(R.string.pairingmsgMainMentInBodyBand));
			tvMainMent.setTextColor(res.getColor(R.color.black));
			DEVICE_NAME = mDeviceName;
			sendMessageForBand(mDeviceName, "y");
		}
	}

	/**
	 * Shows the given text in a dialog whose confirm button only dismisses it.
	 */
	private void ShowMsgDialog(String str) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setMessage(str);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{}
		});
		dialog.show();
		CommonFc.SetAlert(dialog);
	}

	/**
	 * Every click first calls clearAppCache(null). For the next button, the label decides the
	 * path. settingsEquipmentSetup shows a non-cancelable power-on dialog, and pairing starts only
	 * when it is confirmed. Any other label, such as retry, starts pairing at once.
	 */
	public void onClick(View v)
	{
		clearAppCache(null);
		AlertDialog dialog = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		int id = v.getId();
		if (id == R.id.btnBackHome) {
			finish();
		} else if (id == R.id.btnNextStep) {
			if (m_nEquip == 0) { // BT INBODY
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup))) {
					// Setup 상태일때
					dialog = builder.setCancelable(false)
							.setMessage(R.string.poweronInBody)
							.setPositiveButton(R.string.alert_confirm, 
									new DialogInterface.OnClickListener() {
										@Override // 인바디 전원 확인 dialog 확인 클릭
										public void onClick(DialogInterface dialog, int whichButton) {
											btnNextStep.setVisibility(View.INVISIBLE);
											tvMainMent.setText(getString(R.string.pairingmsgMainMent));
											tvMainMent.setTextColor(res.getColor(R.color.black));
											// A code 0 setup sets DEVICE_NAME, newInLab false and
											// an empty SubName before sendMessage; the code 0 and
											// code 2 retry paths set the same three fields again.
											DEVICE_NAME = "InBodyH20";
											newInLab = false;
											SubName = "";
											sendMessage("InBodyH20", "y");
										}
									}).create();
					dialog.show();
					SetAlert(dialog);

				} else {
					// 다시 연결시도
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsgMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					DEVICE_NAME = "InBodyH20";
					newInLab = false;
					SubName = "";
					sendMessage("InBodyH20", "y");
				}
			} else if (m_nEquip == 2) { // INLAB
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup))) {
					// Setup 상태일때
					dialog = builder.setCancelable(false)
							.setMessage(R.string.poweroninlab)
							.setPositiveButton(R.string.alert_confirm, 
									new DialogInterface.OnClickListener() {
										@Override // 냉장고 전원 확인 dialog 확인 클릭
										public void onClick(DialogInterface dialog, int whichButton) {
											btnNextStep.setVisibility(View.INVISIBLE);
											tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
											tvMainMent.setTextColor(res.getColor(R.color.black));
											DEVICE_NAME = "InLabActive";
											newInLab = false;
											SubName = "";
											sendMessage("InLabActive", "y");
										}
									}).create();
					dialog.show();
					SetAlert(dialog);

				} else {
					// 다시 연결시도
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					DEVICE_NAME = "InLabActive";
					newInLab = false;
					SubName = "";
					sendMessage("InLabActive", "y");
				}
			} else if( m_nEquip == 3) { // INBODY BAND
				// 측정전 weight 필요
				Intent intent = new Intent(this, SettingsEquipmentStep1WeightActivity.class);
				intent.putExtra("equip", 3);
				
				startActivityForResult(intent, GET_WEIGHT);
				
			} else if (m_nEquip == 4) { // INLAB II
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup))) {
					// Setup 상태일때
					dialog = builder.setCancelable(false)
							.setMessage(R.string.poweroninlab)
							.setPositiveButton(R.string.alert_confirm, 
									new DialogInterface.OnClickListener() {
										@Override // 냉장고 전원 확인 dialog 확인 클릭
										public void onClick(DialogInterface dialog, int whichButton) {
											btnNextStep.setVisibility(View.INVISIBLE);
											tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
											tvMainMent.setTextColor(res.getColor(R.color.black));
											// A code 4 setup sets newInLab true and SubName
											// "InLab2". Its retry path below sets only
											// DEVICE_NAME, so the newInLab and SubName values from
											// the earlier setup tap carry over.
											DEVICE_NAME = "InLabActive";
											newInLab = true;
											SubName = "InLab2";
											sendMessage("InLabActive", "y");
										}
									}).create();
					dialog.show();
					SetAlert(dialog);

				} else {
					// 다시 연결시도
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					DEVICE_NAME = "InLabActive";
					sendMessage("InLabActive", "y");
				}
			} else if (m_nEquip == 5) { // INLAB III
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup))) {
					// Setup 상태일때
					dialog = builder.setCancelable(false)
							.setMessage(R.string.poweroninlab)
							.setPositiveButton(R.string.alert_confirm, 
									new DialogInterface.OnClickListener() {
										@Override // 냉장고 전원 확인 dialog 확인 클릭
										public void onClick(DialogInterface dialog, int whichButton) {
											btnNextStep.setVisibility(View.INVISIBLE);
											tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
											tvMainMent.setTextColor(res.getColor(R.color.black));
											// A code 5 setup uses SubName "InLab3"; its retry path
											// likewise changes only DEVICE_NAME.
											DEVICE_NAME = "InLabActive";
											newInLab = true;
											SubName = "InLab3";
											sendMessage("InLabActive", "y");
										}
									}).create();
					dialog.show();
					SetAlert(dialog);

				} else {
					// 다시 연결시도
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					DEVICE_NAME = "InLabActive";
					sendMessage("InLabActive", "y");
				}
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		CommonFc.log("request code: " + requestCode);
		CommonFc.log("result code: " + resultCode);
		
		// A cancelled or failed weight screen does nothing, and the button keeps its current
		// label.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		
		if (requestCode == GET_WEIGHT) {
			SetupBand();
		}
	}

	/**
	 * Builds a JSON body with "UID" and "SN" and posts it. A null or empty serial is sent as
	 * "Empty Serial". A JSONException is only logged, and the post still goes out with whatever
	 * fields were added.
	 */
	private void sendDeviceSN() {

		JSONObject obj = new JSONObject();
		
		try
		{
			obj.putOpt("UID", NemoPreferManager.getMyUID(getBaseContext()));
			
			String strSN = DataCenter.getInstance().getSportsSN();
			if (strSN == null || strSN.isEmpty()) strSN = "Empty Serial";
			
			obj.putOpt("SN", strSN);
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		
		// The handler is bound to the main looper, so handleMessage runs on the UI thread where it
		// can show a dialog.
		InbodyMainUrl.SetDeviceSNPost(new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;

				String strErrorMsg = response.getErrorMsg();
				boolean bResult = response.isSuccess();

				// Both outcomes call showDeviceSettingDone, so the server result only changes what
				// is logged and the user sees the same confirmation either way.
				if (bResult) {
					// The success log casts the response data to StringBuilder before printing it.
					CommonFc.log("SetDeviceSNPost : responese = " + ((StringBuilder) response.getData()).toString());
					showDeviceSettingDone();
					
				} else {
					CommonFc.log("SetDeviceSNPost: " + strErrorMsg);
					showDeviceSettingDone();
				}
			}
		}, obj);

	}
	
	/**
	 * Shows the band confirmation. On confirm, add mode clears the InLab type and opens step 2,
	 * and tutorial mode opens tutorial step 3; both can run in turn. The dialog is then dismissed
	 * and the screen finished.
	 */
	private void showDeviceSettingDone() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getString(R.string.connectedInBodyBand));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				if (bIsAdd)
				{
					NemoPreferManager.setInLabType(mActivity, "");
					Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
					intent.putExtra("fromSetup", m_bFromSetup);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}

				if (bFromTutorial)
				{
					Intent intent = new Intent(mActivity, TutorialStep3.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
				alertDialog.dismiss();
				finish();
			}
		});
		// If show throws while the screen is closing, the catch repeats the add-mode step,
		// dismisses the dialog and finishes; it does not open the tutorial screen.
		try{
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
		} catch(Exception e) {
			e.printStackTrace();
			// 화면종료로 인한 예외처리
			
			if (bIsAdd)
			{
				NemoPreferManager.setInLabType(mActivity, "");
				Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
				intent.putExtra("fromSetup", m_bFromSetup);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			
			finish();
			
			return;
		}
	}
}
