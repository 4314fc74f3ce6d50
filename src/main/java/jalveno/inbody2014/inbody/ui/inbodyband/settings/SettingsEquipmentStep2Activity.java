/*
 * Shows which measurement devices are linked (a Bluetooth dial, an InLab, and a band or watch),
 * lets the user unlink each one, and toggles two switches: the simplified band screen and auto
 * connect. Device state is kept in NemoPreferManager preferences, and the dial state is kept in
 * the shared InterfaceSettings object. onCreate loads preferences, and initialize binds views and
 * sets labels by device type. onResume then calls setScreen, which reloads preferences and decides
 * what is visible. Each delete dialog's Yes handler clears stored values and then redraws, either
 * through setScreen or by setting the dial views directly.
 */
package jalveno.inbody2014.inbody.ui.inbodyband.settings;

import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.utils.ClsLog;
import jalveno.challenge.base.activity.BaseSetTitle;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.alarm.AlarmSetManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvero.blesdk.newland.Sdk;

public class SettingsEquipmentStep2Activity extends Activity implements View.OnClickListener {

	LinearLayout layoutInBodyDialBluetooth;
	RelativeLayout layoutInLab;
	
	LinearLayout layoutInBodyBand;
	
	Activity mActivity;
	
	
	/**
	 * Preference strings for dial and InLab use: an empty value means not in use, "New" marks a
	 * device just added, and setScreen rewrites "New" to "Y".
	 */
	private String m_strUseInBodyBlue = "";
	private String m_strUseInLab = "";
	private String m_strUseInBodyBand = "";
	
	/**
	 * Device type read from preferences; "InBodyWatch" switches labels, icon and serial source to
	 * the watch variant, and "InBodyBand" or empty gives the band variant.
	 */
	private String m_strInBodyType = "";
	private String m_strInLabType = "";

	/**
	 * Comes from the "fromSetup" intent extra, is forwarded to every screen this one starts, and
	 * makes the back key do nothing when false.
	 */
	private boolean m_bFromSetup = true;

	private ImageView btnUseSimpleScreen = null;
	private ImageView btnUseAutoConnect = null;

	private String strUseSimple = "";

	private boolean bUseSimpleScreen = false;

	private String strUseAuto = "";

	private boolean bUseAutoConnect = false;

	private ImageView ivArrow;
	private TextView tvDelete;
	private LinearLayout lldetail;
	private TextView tvSerial;
	private TextView tvConnect;

	private ImageView iv_device;
	private TextView tv_bandType;
	private TextView tv_description_1;
	private TextView tv_description_2;
	private TextView tv_desc;
	private LinearLayout ll_band_setting_area;

	private TextView tvExplain;
	private ImageView ivArrowDial;
	private TextView tvDeleteDial;
	
	/**
	 * Shared settings object whose fields are written back to storage through
	 * putStringItem/putBooleanItem; the dial's linked state is read from here, not from
	 * m_strUseInBodyBlue.
	 */
	protected InterfaceSettings m_settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		setContentView(R.layout.settings_equipment_step2_activity);
		BaseSetTitle.setTitle(this);
		
		m_settings = InterfaceSettings.getInstance(this);
		// A missing extra counts as true.
		m_bFromSetup = getIntent().getBooleanExtra("fromSetup", true);

		// Loads the preference fields before initialize builds the views.
		getPrefreData();
		initialize();
		// Tracking errors are caught and only logged, so they cannot abort screen creation.
		try {
			String currentClassName = getClass().getSimpleName().trim();
			ClsLog.sendActivityTrackEvent(currentClassName);
		}catch (Exception e) {
			Log.d("","Exception");
		}
	}

	@Override
	public void onBackPressed() {
		// When not opened from setup, the back key is consumed and the screen stays.
		if(!m_bFromSetup) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// Runs on every resume so that pairing or deletion done in other screens is reflected
		// here.
		setScreen();
		super.onResume();
	}
	
	/**
	 * initialize
	 */
	private void initialize() {
		
		mActivity = this;
		// Writes the resolved flag back into the intent, so a missing extra becomes an explicit
		// true.
		getIntent().putExtra("fromSetup", m_bFromSetup);
		//INBODY BLUETOOTH IN SETTINGS
		layoutInBodyDialBluetooth = findViewById(R.id.layoutInBodyDialBluetooth);
		// Long-pressing the dial or InLab row opens the delete confirmation in onLongClick.
		layoutInBodyDialBluetooth.setOnLongClickListener(onLongClick);

		//IN LAB WIFI IN SETTINGS
		layoutInLab = findViewById(R.id.layoutInLab);
		layoutInLab.setOnLongClickListener(onLongClick);
		
		//INBODY BAND IN SETTINGS
		layoutInBodyBand = findViewById(R.id.layoutInBodyBand);
		
		m_strUseInBodyBand = NemoPreferManager.getUseInBodyBand(this);

		ivArrow = findViewById(R.id.ivArrow);

		tvDelete = findViewById(R.id.tvDelete);
		lldetail = findViewById(R.id.lldetail);

		tvSerial = findViewById(R.id.txtSerial);
		// Band serial from DataCenter; for a watch, setScreen replaces it with the stored watch
		// serial.
		tvSerial.setText(DataCenter.getInstance().getSportsSN());

		tvConnect = findViewById(R.id.txtConnect);

		//라벨 변경 관련 ui 매칭
		tv_bandType = findViewById(R.id.tv_bandType);
		tv_description_1 = findViewById(R.id.tv_description_1);
		tv_description_2 = findViewById(R.id.tv_description_2);
		iv_device = findViewById(R.id.iv_device);
		tv_desc = findViewById(R.id.tv_desc);
		ll_band_setting_area = findViewById(R.id.ll_band_setting_area);

		// Type is re-read here; any value other than the band, empty, null or watch cases leaves
		// the layout's own labels untouched.
		m_strInBodyType = NemoPreferManager.getInBodyType(getBaseContext());
		// 인바디밴드 라벨
		if("InBodyBand".equals(m_strInBodyType) || "".equals(m_strInBodyType) || m_strInBodyType == null) {
			tv_bandType.setText(R.string.bodykeychallengeapp_challenge_ui_setting_devices_main_inbodyband);
			tv_description_1.setText(R.string.bodykeychallengeapp_challenge_ui_setting_devices_main_inbodyband_sub2);
			tv_description_2.setText(R.string.bodykeychallengeapp_challenge_ui_setting_devices_main_inbody_band_serial);
			iv_device.setImageResource(R.drawable.icon_device_01);
			tv_desc.setText(R.string.bodykeychallengeapp_challenge_ui_setting_devices_header_text);
			ll_band_setting_area.setVisibility(View.VISIBLE);
		}
		//인바디 워치
		if("InBodyWatch".equals(m_strInBodyType)) {
			tv_bandType.setText(R.string.inbody_Watch);
			tv_description_1.setText(R.string.bodykeychallengeapp_challenge_ui_setting_devices_main_inbodyband_sub2_w);
			tv_description_2.setText(R.string.bodykeychallengeapp_challenge_ui_setting_devices_main_inbody_band_serial_w);
			iv_device.setImageResource(R.drawable.img_icon_watch);
			tv_desc.setText(R.string.bodykeychallengeapp_challenge_ui_setting_devices_header_text_w);
			ll_band_setting_area.setVisibility(View.GONE);
		}

		tvExplain = findViewById(R.id.tvExplain);
		ivArrowDial = findViewById(R.id.ivArrowDial);
		tvDeleteDial = findViewById(R.id.tvDeleteDial);

		initUseSimpleScreenBtn();

		initAutoConnect();

	}

	private void initUseSimpleScreenBtn(){
		strUseSimple = NemoPreferManager.getUseInBodyBandScreen(this);

		// null, empty or "false" means off, and any other stored text means on; for example "true"
		// leaves the button selected.
		if(strUseSimple == null || strUseSimple.isEmpty() || strUseSimple.equals("false")){
			//인바디밴드 화면 단순화 사용 안함
			bUseSimpleScreen = false;
		}
		else {
			bUseSimpleScreen = true;
		}

		btnUseSimpleScreen = findViewById(R.id.btnUseSimpleScreen);
		btnUseSimpleScreen.setSelected(bUseSimpleScreen);
	}


	public void onClickSimpleScreen(View view){
		// The image's selected state is the source of truth, and the boolean and the stored
		// "true"/"false" string follow it.
		btnUseSimpleScreen.setSelected(!btnUseSimpleScreen.isSelected());
		bUseSimpleScreen = btnUseSimpleScreen.isSelected();

		NemoPreferManager.setUseInBodyBandScreen(this, String.valueOf(bUseSimpleScreen));
	}

	private void initAutoConnect(){
		strUseAuto = NemoPreferManager.getAutoInLab(this);
		// Auto connect is on unless a value other than "true" is stored
		if(strUseAuto != null && !strUseAuto.isEmpty() && !strUseAuto.equals("true")){
			bUseAutoConnect = false;
		}
		else {
			// For example, a null or empty stored value gives on, while "false" gives off.
			bUseAutoConnect = true;
		}

		btnUseAutoConnect = findViewById(R.id.btnUseAutoConnect);
		btnUseAutoConnect.setSelected(bUseAutoConnect);
	}

	public void onClickAutoConnect(View view){
		btnUseAutoConnect.setSelected(!btnUseAutoConnect.isSelected());
		bUseAutoConnect = btnUseAutoConnect.isSelected();

		// Stored as "true" or "false"; deleting a watch later forces this key to "false".
		NemoPreferManager.setAutoInLab(this, String.valueOf(bUseAutoConnect));
	}

	/**
	 * Reloads the four preference strings; it is called again by setScreen because the dialog
	 * handlers change these values before redrawing.
	 */
	private void getPrefreData() {
		m_strUseInBodyBlue	= NemoPreferManager.getUseInBodyBlue(this);
		m_strUseInLab		= NemoPreferManager.getUseInLab(this);
		m_strInBodyType 	= NemoPreferManager.getInBodyType(this);
		m_strInLabType		= NemoPreferManager.getInLabType(this);
	}


	/**
	 * setScreen
	 */
	private void setScreen() {
		getPrefreData();
		// Watch case: the band row is reused with watch labels, the InLab row is hidden, the row
		// is marked connected in green, and the serial comes from the watch serial preference.
		if("InBodyWatch".equals(m_strInBodyType)) {

			tv_bandType.setText(R.string.inbody_Watch);
			tv_description_1.setText(R.string.bodykeychallengeapp_challenge_ui_setting_devices_main_inbodyband_sub2_w);
			tv_description_2.setText(R.string.bodykeychallengeapp_challenge_ui_setting_devices_main_inbody_band_serial_w);
			iv_device.setImageResource(R.drawable.img_icon_watch);
			layoutInLab.setVisibility(View.GONE);
			layoutInBodyBand.setVisibility(View.VISIBLE);
			tvConnect.setTextColor(Color.parseColor("#8DC63F"));
			tvConnect.setText(getString(R.string.title_connected_to));
			tv_desc.setText(R.string.bodykeychallengeapp_challenge_ui_setting_devices_header_text_w);

			tvSerial.setText(NemoPreferManager.getWatchserial(getBaseContext()));

			ll_band_setting_area.setVisibility(View.GONE);

		} else {
			// Grey by default; the band branch below turns it green when the band counts as
			// connected.
			tvConnect.setTextColor(Color.parseColor("#727272"));
			
			// With neither dial nor InLab recorded, this screen closes and the main equipment list
			// opens; SINGLE_TOP reuses that screen if it is already on top, and the overridden
			// finish plays the closing animation.
			if (m_strUseInBodyBlue.isEmpty() && m_strUseInLab.isEmpty()) {
				finish();
				Intent intent = new Intent(SettingsEquipmentStep2Activity.this, SettingsEquipmentMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("fromSetup", m_bFromSetup);
				startActivity(intent);
			} else {
				// InLab in use with a band type shows the band row instead of the InLab row; it is
				// shown as connected unless the band usage preference is exactly "false".
				if (!m_strUseInLab.isEmpty() && m_strInBodyType.equals("InBodyBand")) {
					layoutInLab.setVisibility(View.GONE);
					if (!m_strUseInBodyBand.equals("false")){
						layoutInBodyBand.setVisibility(View.VISIBLE);
						tvConnect.setTextColor(Color.parseColor("#8DC63F"));
						tvConnect.setText(getString(R.string.title_connected_to));
					}
				} else {
					// Otherwise the band row is hidden, the dial row appears when the dial string
					// is non-empty, and the InLab row follows its own usage string.
					layoutInBodyBand.setVisibility(View.GONE);
					if(!m_strUseInBodyBlue.isEmpty()) {
						layoutInBodyDialBluetooth.setVisibility(View.VISIBLE);
					}

					if (m_strUseInLab.isEmpty()) {
						layoutInLab.setVisibility(View.GONE);
					} else {
						layoutInLab.setVisibility(View.VISIBLE);
						if (m_strInLabType.equals("InLab") || m_strInLabType.equals("InLab2")) {

						} else if (m_strInLabType.equals("InLab3")) {

						}
					}
				}
				
				//NEW 표시 제거
				if (m_strUseInBodyBlue.equals("New") && m_strUseInLab.equals("New") && m_strInBodyType.equals("InBodyBand")) {
					NemoPreferManager.setUseInBodyBlue(this, "Y");
					NemoPreferManager.setUseInLab(this, "Y");
				} else if (m_strUseInBodyBlue.equals("New")) { 
					NemoPreferManager.setUseInBodyBlue(this, "Y");
				} else if (m_strUseInLab.equals("New")) { 
					NemoPreferManager.setUseInLab(this, "Y");
				} 
			}
		}
		//InBodyBlueTooth(Dial) Check inSettings
		if (m_settings.UseInBodyBlue != null && !m_settings.UseInBodyBlue.isEmpty()) {
			tvExplain.setTextColor(Color.parseColor("#8DC63F"));
			tvExplain.setText(getString(R.string.title_connected_to));
			
			ivArrowDial.setVisibility(View.GONE);
			tvDeleteDial.setVisibility(View.VISIBLE);
		} else {
			tvExplain.setTextColor(Color.parseColor("#727272"));
			tvExplain.setText(getString(R.string.settingsEquipmentExplainDial));
			
			ivArrowDial.setVisibility(View.VISIBLE); 
			tvDeleteDial.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the reverse animation to every finish, including the one setScreen triggers.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * onClick
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		switch (v.getId()) {
			case R.id.layoutInBodyDialBluetooth :
				if(m_settings.UseInBodyBlue != null && !m_settings.UseInBodyBlue.isEmpty()) { //이미 다이얼 연동된경우 누르지 못함
					return;
				}
				try {
					Intent intentDial = new Intent(SettingsEquipmentStep2Activity.this, SettingsEquipmentStep1DialActivity.class);
					// Opens the dial pairing step in non-add mode with equipment index 0 and
					// passes fromSetup along.
					intentDial.putExtra("add", false);
					intentDial.putExtra("equip", 0);
					intentDial.putExtra("fromSetup", m_bFromSetup);

					startActivity(intentDial);
				} catch (Exception e) { 
					e.printStackTrace();
				}
				break;

			case R.id.layoutInBodyBand:
				// Toggle the band detail area
				if (tvDelete.isShown()) {
					tvDelete.setVisibility(View.GONE);
					ivArrow.setVisibility(View.VISIBLE);
					lldetail.setVisibility(View.GONE);
				} else {
					tvDelete.setVisibility(View.VISIBLE);
					ivArrow.setVisibility(View.GONE);
					lldetail.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.btnNextStep :

				break;

			default:
				dialog = null;
				break;
		}
	}

	/**
	 * The equipment label is chosen by the pressed view's id and replaces "#EQUIP#" in the
	 * confirmation text; an unmatched id leaves the label empty.
	 */
	View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			AlertDialog alert = null;
			String strEqupment = "";
			int id = v.getId();
			if (id == R.id.layoutInBodyDialBluetooth) {
				strEqupment = mActivity.getString(R.string.settingsEquipmentInBodyDialBlueTooth);
			} else if (id == R.id.layoutInLab) {
				strEqupment = mActivity.getString(R.string.settingsEquipmentInLab);
			} else if (id == R.id.layoutInBodyBand) {
				strEqupment = mActivity.getString(R.string.settingsEquipmentInBodyBand);
			}

			// The dialog cannot be cancelled, so the user must answer yes or no.
			alert = new AlertDialog.Builder(mActivity).setCancelable(false)
					
			.setMessage(mActivity.getString(R.string.settingsEquipmentDeleteSetup).replace("#EQUIP#", strEqupment))
			.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
					// The id is read again inside the click handler. The dial clears only its
					// usage flag, InLab clears usage and type, and the band clears usage, type,
					// BLE and both help-popup flags.
					int id = v.getId();
					if (id == R.id.layoutInBodyDialBluetooth) {
						NemoPreferManager.setUseInBodyBlue(mActivity, "");
					} else if (id == R.id.layoutInLab) {
						NemoPreferManager.setUseInLab(mActivity, "");
						NemoPreferManager.setInLabType(mActivity, "");
					} else if (id == R.id.layoutInBodyBand) {
						NemoPreferManager.setUseInBodyBlue(mActivity, "");
						NemoPreferManager.setUseInLab(mActivity, "");
						NemoPreferManager.setInBodyType(mActivity, "");
						NemoPreferManager.setBLE(mActivity, "");
						NemoPreferManager.setInBodyBandHelpPopupInSettingsEquipment(mActivity, "");
						NemoPreferManager.setInBodyBandHelpPopupInInBody(mActivity, "");
					}
					
					// Redraws from the updated preferences; if both dial and InLab are now empty,
					// setScreen leaves for the main equipment list.
					setScreen();
				}
			})
			.create();
			alert.show();
			CommonFc.SetAlert(alert);
			// Returning true consumes the long press, so a normal click is not delivered as well.
			return true;
		}
	};

	public void onClickInBodyBandDel(View v) {
		AlertDialog dialog = null;
		// The band label is the default, and the watch label is used when the stored type is a
		// watch.
		String strEqupment = mActivity.getString(R.string.settingsEquipmentInBodyBand);
		// 인바디 워치
		if("InBodyWatch".equals(m_strInBodyType)) {
			strEqupment = getString(R.string.inbody_Watch);
		}
		dialog = new AlertDialog.Builder(mActivity).setCancelable(false)

				.setMessage(mActivity.getString(R.string.settingsEquipmentDeleteSetup).replace("#EQUIP#", strEqupment))
				.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Turn off device step sync when the device is removed
						if(NemoPreferManager.getStepsSyncType(getBaseContext()).equals("STEPS_SYNC_TYPE_DEVICE")) {
							NemoPreferManager.setStepsSyncType(getBaseContext(), "STEPS_SYNC_TYPE_OFF");

							InbodyMainUrl.setStepsSyncType(NemoPreferManager.getMyUID(getBaseContext()),
									NemoPreferManager.getStepsSyncType(getBaseContext()),
									new Handler(Looper.getMainLooper()) {
										@Override
										public void handleMessage(Message msg) {
											if (((InbodyResponseCode) msg.obj).isSuccess()) {
												Log.d("### SET STEPS TYPE:", "SUCCESS" + msg.getData().toString());
											} else {
												Log.d("### SET STEPS TYPE:", "FAIL" + msg.getData().toString());
											}
										}
									});
						}
						// 인바디 워치 삭제
						if("InBodyWatch".equals(m_strInBodyType)) {
							// Watch removal unpairs it through the SDK, forces auto connect to
							// "false", clears serial, firmware, type and usage flags, and then
							// resets calibration data.
							Sdk.removeWatch();
							NemoPreferManager.setAutoInLab(getBaseContext(), "false");
							NemoPreferManager.setWatchserial(getBaseContext(), "");
							NemoPreferManager.setWatchFirmwareVersion(getBaseContext(), "");
							NemoPreferManager.setInBodyType(getBaseContext(), "");
							NemoPreferManager.setUseInBodyBlue(mActivity, "");
							NemoPreferManager.setUseInLab(mActivity, "");

							// Calibration 관련 데이터 삭제 - 삭제
							m_settings.InBodyBAND2CalibrationPopup = false;
							m_settings.putBooleanItem("INBODYBAND2_CALIBRATION_POPUP", m_settings.InBodyBAND2CalibrationPopup);

							m_settings.InBodyBAND2CalibrationIsAgree = false;
							m_settings.putBooleanItem("INBODYBAND2_CALIBRATION_IS_AGREE", m_settings.InBodyBAND2CalibrationIsAgree);

							m_settings.InBodyBAND2ExpertDatetimes = "";
							m_settings.putStringItem("INBODYBAND2_EXPERT_DATETIMES", m_settings.InBodyBAND2ExpertDatetimes);

							m_settings.InBodyBAND2ExpertWeight = "";
							m_settings.putStringItem("INBODYBAND2_EXPERT_WEIGHT", m_settings.InBodyBAND2ExpertWeight);

							m_settings.InBodyBAND2ExpertPBF = "";
							m_settings.putStringItem("INBODYBAND2_EXPERT_PBF", m_settings.InBodyBAND2ExpertPBF);

							m_settings.InBodyBAND2CalibrationIsNowAgree = false;
							m_settings.putBooleanItem("INBODYBAND2_CALIBRATION_IS_NOW_AGREE", m_settings.InBodyBAND2CalibrationIsNowAgree);
						} else {
							// The band path clears the same preferences as the band long-press
							// delete and then lets AlarmSetManager recheck the InLab alarm.
							NemoPreferManager.setUseInBodyBlue(mActivity, "");
							NemoPreferManager.setUseInLab(mActivity, "");
							NemoPreferManager.setInBodyType(mActivity, "");
							NemoPreferManager.setBLE(mActivity, "");
							NemoPreferManager.setInBodyBandHelpPopupInSettingsEquipment(mActivity, "");
							NemoPreferManager.setInBodyBandHelpPopupInInBody(mActivity, "");

							AlarmSetManager.checkInLabAlarmFromSettings(mActivity);
						}
						
						// Both usage flags are now empty, so setScreen moves on to the main
						// equipment list.
						setScreen();
					}
				})
				.create();
		dialog.show();
		CommonFc.SetAlert(dialog);
	}

	public void onClickInBodyDialDel(View v) {
		AlertDialog dialog = null;
		// A fixed literal is used as the label rather than a string resource.
		String strEqupment = "InBodyDial";
		dialog = new AlertDialog.Builder(mActivity).setCancelable(false)

				.setMessage(mActivity.getString(R.string.settingsEquipmentDeleteSetup).replace("#EQUIP#", strEqupment))
				.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				})
				.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						//InBodyBlueTooth
						m_settings.UseInBodyBlue = "";
						m_settings.putStringItem("USE_INBODY_BLUE", m_settings.UseInBodyBlue);
						m_settings.InBodyType = "";
						m_settings.putStringItem("INBODY_TYPE", m_settings.InBodyType);
						m_settings.IsPairingComplete = "";
						m_settings.putStringItem("IS_PAIRING_COMPLITE", m_settings.IsPairingComplete);
						//view
						tvExplain.setTextColor(Color.parseColor("#727272"));
						tvExplain.setText(getString(R.string.settingsEquipmentExplainDial));
						
						ivArrowDial.setVisibility(View.VISIBLE); 
						tvDeleteDial.setVisibility(View.GONE);
					}
				})
				.create();
		dialog.show();
		CommonFc.SetAlert(dialog);
	}
}
