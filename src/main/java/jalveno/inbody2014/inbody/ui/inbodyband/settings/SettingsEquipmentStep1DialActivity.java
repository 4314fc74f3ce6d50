/*
 * Runs the first step of registering one kind of measuring equipment, chosen by the integer
 * "equip" extra. onCreate unpairs any earlier device for codes 0 and 3, sets the screen text and
 * image for the code, and may warn that setup must come first. The next-step button starts
 * pairing, in one of three ways: through a confirm dialog when the button shows the setup label,
 * directly otherwise, or for code 0 through a separate pairing activity, or for code 3 through a
 * weight-entry screen followed by SetupBand. Status strings come back through callMessage, which
 * matches them against string resources to either offer a retry or save preference flags and
 * finish. Skip saves the same flags without pairing, and the extras read once in onCreate steer
 * every later branch.
 */
package jalveno.inbody2014.inbody.ui.inbodyband.settings;

import jalveno.base.bluetooth.common.Common;
import jalveno.base.bluetoothdial.bluetoothcommunicationinbodydial.ClsInBodyDial;
import jalveno.base.bluetoothdial.interfacebasesettings.InterfaceSettings;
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

public class SettingsEquipmentStep1DialActivity extends SettingsBaseActivity implements View.OnClickListener {

	/**
	 * Outcome codes numbered 0 to 7 for pairing and connection results; they are distinct so each
	 * outcome can be told apart.
	 */
	final int RESULT_CODE_BLUETOOTH_PAIRING_FAIL_NOT_FOUND = 0;
	final int RESULT_CODE_BLUETOOTH_PAIRING_FAIL_MANY_DEVICES = 1;
	final int RESULT_CODE_BLUETOOTH_PAIRING_SUCCESS = 2;
	final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_RETURN_RESULT = 3;
	final int RESULT_CODE_BLUETOOTH_CONNECT_FAIL = 4;
	final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST = 5;
	final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_TEST_TIME_DELAY = 6;
	final int RESULT_CODE_BLUETOOTH_CONNECT_SUCCESS_CANCEL_BY_CHARGING = 7;
	
	/**
	 * Request code for the Bluetooth-enable branch of onActivityResult: RESULT_OK restarts dial
	 * pairing, and any other result is handled like a back press.
	 */
	private final int REQUEST_ENABLE_BT = 10;
	
	private Resources res;
	private Activity mActivity;
	
	protected InterfaceSettings m_settings;
	/**
	 * Request code for the pairing activity started by pairingWithInBodyDial; its reply is parsed
	 * in the REQUEST_CONNECT_DEVICE branch of onActivityResult. It must stay distinct from 10 and
	 * 1001 so the switch can dispatch.
	 */
	final int REQUEST_CONNECT_DEVICE = 5;	
	/**
	 * Request code for the weight screen started for code 3; only a RESULT_OK reply goes on to
	 * SetupBand.
	 */
	private final int GET_WEIGHT = 1001;
		
	private TextView tvTitle;
	private TextView tvMainMent;
	private TextView tvSkip;
	private ImageView imgEquip;
	private Button btnNextStep;
	
	/**
	 * Defaults to true. When false, onBackPressed ignores the back key. The value is also
	 * forwarded to the step-2 screen on every success path.
	 */
	private boolean m_bFromSetup = true;
	/**
	 * When set, the band success dialog also opens tutorial step 3 on confirm.
	 */
	private boolean bFromTutorial = false;
	/**
	 * When true, every success or skip path opens SettingsEquipmentStep2Activity with CLEAR_TOP
	 * before this screen finishes.
	 */
	private boolean bIsAdd = false;
	/**
	 * Values not listed fall through every switch in this class without effect. onClick has no
	 * case for code 1, so its button starts no pairing.
	 */
	private int m_nEquip = 0; 	//bluetooth Dial: 0, line Dial: 1, in-lab: 2, InBodyBand: 3, in-lab 2: 4, in-lab 3: 5
	
	/**
	 * SetupBand copies this into DEVICE_NAME and sends it as the name to pair with.
	 */
	private String mDeviceName = "InBodyBand";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);		 
		Intent i = getIntent();

		// Dial Mode
		m_nEquip = i.getIntExtra("equip", 0);

		CommonFc.log("device name code: "+m_nEquip);

		// Fetched before any branch, because settingInbodyDial writes its pairing flags through
		// this instance.
		m_settings = InterfaceSettings.getInstance(this);
		
		// Only band (3) and Bluetooth dial (0) set the SDK device name and unpair whatever
		// Common.GetDevice returns for that name. Every other code leaves existing pairings as
		// they are.
		if(m_nEquip == 3) //band flag
		{
			SDK_SetDeviceName("InBodyBand");
			SDK_unpairDevice(Common.GetDevice("InBodyBand"));
		}
		else if(m_nEquip == 0)
		{
			SDK_SetDeviceName("InBodyH20");
			SDK_unpairDevice(Common.GetDevice("InBodyH20"));
		}
		
		// Defaults when an extra is missing: not adding, reached from setup, not from the
		// tutorial.
		bIsAdd = i.getBooleanExtra("add", false);
		m_bFromSetup = i.getBooleanExtra("fromSetup", true);
		bFromTutorial = i.getBooleanExtra("BFROMTUTORIAL", false);
		
		
		// The layout must be set before the findViewById lookups below, or they find nothing.
		setContentView(R.layout.settings_equipment_step1_activity);
		
		setTitle();
		
		res = getResources();

		mActivity = this;

		tvTitle = (TextView)findViewById(R.id.tvTitle);
		// tvTitle ends up referring to the shared header title view, which is the view the
		// per-code branches below write to.
		tvTitle = (TextView)findViewById(R.id.tv_common_ui_header_title);
		tvMainMent = (TextView)findViewById(R.id.tvMainMent);
		btnNextStep = (Button)findViewById(R.id.btnNextStep);
		imgEquip = (ImageView)findViewById(R.id.imgEquip);

		tvSkip = (TextView)findViewById(R.id.tvSkip);
		// Skip has its own listener instead of going through the activity's onClick switch.
		tvSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSkipSettingEquip();
			}
		});
		
		// bluetooth Dial
		if( m_nEquip == 0)
		{
			tvTitle.setText(getString(R.string.settingsEquipmentDevices));
			// Code 0 reuses the band text. replaceDeviceName swaps the band's name for the dial's
			// name, so one string resource serves both.
			String mainMent = replaceDeviceName(
					getString(R.string.settingsEquipmentMentInBodyBand),getString(R.string.settingsEquipmentInBodyDialBlueTooth));
			tvMainMent.setText(mainMent);
			btnNextStep.setText(getString(R.string.settingsEquipmentConnect));
			imgEquip.setImageResource(R.drawable.setting_img_big_inbodydial_bluetooth);
		}
		// in-lab Dial
		else if( m_nEquip == 2)
		{
			tvTitle.setText(getString(R.string.settingsEquipmentInLab));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));			
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));
			imgEquip.setImageResource(R.drawable.setting_img_inlab_bluetooth);
		}
		else if( m_nEquip == 4)
		{
			tvTitle.setText(getString(R.string.settingsEquipmentInLab2));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));			
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));
			imgEquip.setImageResource(R.drawable.setting_img_big_inlab3);
		}		
		else if( m_nEquip == 5 ) //inlab3
		{
			tvTitle.setText(getString(R.string.settingsEquipmentInLab3));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));			
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));
			imgEquip.setImageResource(R.drawable.setting_img_big_inlab4);
		}
		else if(m_nEquip == 3) //inbody band
		{
			tvTitle.setText(getString(R.string.settingsEquipmentDevices));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyBand));	
			btnNextStep.setText(getString(R.string.settingsEquipmentConnect));
			imgEquip.setImageResource(R.drawable.image_band);
		}
		else if(m_nEquip == 1)  //inbody dial (line)
		{
			tvTitle.setText(getString(R.string.settingsEquipmentInBodyDial));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyDial));			
			btnNextStep.setText(getString(R.string.intro_dbupdate_end));
			imgEquip.setImageResource(R.drawable.setting_img_big_inbodydial);
			// The line dial cannot be skipped. INVISIBLE hides the label but keeps its layout
			// space.
			tvSkip.setVisibility(View.INVISIBLE);
		}
		
		// Alert depending on whether equipment has already been registered
		String UseInBody = NemoPreferManager.getInBodyType(this);
		boolean InBodySettingFirst = i.getBooleanExtra("InBodySettingFirst", false);
		boolean InLabSettingFirst = i.getBooleanExtra("InLabSettingFirst", false);

		if(!UseInBody.isEmpty() && (InBodySettingFirst || InLabSettingFirst))
		{
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setMessage(getString(R.string.settingsEquipmentNotYetInBody));
			// -1 is DialogInterface.BUTTON_POSITIVE. The empty listener means confirm just
			// dismisses the dialog.
			alert.setButton(-1, getText(R.string.alert_confirm), new AlertDialog.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			alert.show();
			CommonFc.SetAlert(alert);
		}
		else if(InBodySettingFirst)
		{
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setMessage(getString(R.string.settingsEquipmentNotYetInBody));
			alert.setButton(-1, getText(R.string.alert_confirm), new AlertDialog.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			alert.show();
			CommonFc.SetAlert(alert);
		}
		else if(InLabSettingFirst)
		{
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setMessage(getString(R.string.settingsEquipmentNotYetInLab));
			alert.setButton(-1, getText(R.string.alert_confirm), new AlertDialog.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			alert.show();
			CommonFc.SetAlert(alert);
		}	
		
		// A failure in tracking is logged and swallowed, so creating the screen is not
		// interrupted.
		try{
			sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch(Exception e){
			Log.d("", "Exception");
		}
	}
	@Override
	public void onBackPressed() {
		// Outside setup, back does nothing, so the user leaves through skip or a success path. The
		// failure branch of REQUEST_ENABLE_BT calls onBackPressed and is also ignored here.
		if(m_bFromSetup == false){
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
	 * method : setSkipSettingEquip
	 * */
	private void setSkipSettingEquip(){
		// Stays empty for code 1 and unknown codes, so the dialog below then shows no message.
		String changeText = "";
		// Writes the same preference flags as the matching success path in callMessage, but
		// without pairing. Example, code 4: UseInLab becomes "New" and InLabType becomes "InLab2".
		switch(m_nEquip){  //Skip
		case 0:
		{
			NemoPreferManager.setUseInBodyBlue(this, "New");
			changeText = getString(R.string.settingsEquipmentSkipInBody);
			tvMainMent.setText(getString(R.string.connectedInBody));
		}
			break;
		case 2:
		{
			NemoPreferManager.setUseInLab(this, "New");
			NemoPreferManager.setInLabType(this, "InLab");
			changeText = getString(R.string.settingsEquipmentSkipInLab);
			tvMainMent.setText(getString(R.string.connectedInLab));
		}
			break;
		case 3:
			{
				// Band skip sets both use flags, stores the band type and clears the lab type.
				// Unlike band success, it leaves the step-goal preferences untouched and posts
				// nothing to the server.
				NemoPreferManager.setUseInBodyBlue(this, "New");
				NemoPreferManager.setUseInLab(this, "New");
				NemoPreferManager.setInBodyType(this,"InBodyBand");
				NemoPreferManager.setInLabType(this,"");
				changeText = getString(R.string.settingsEquipmentSkipInBodyBand);
				tvMainMent.setText(getString(R.string.connectedInBodyBand));
			}
			break;
		case 4:
		{
			NemoPreferManager.setUseInLab(this, "New");
			NemoPreferManager.setInLabType(this, "InLab2");
			changeText = getString(R.string.settingsEquipmentSkipInLab);
			tvMainMent.setText(getString(R.string.connectedInLab));
		}
			break;
		case 5:
		{
			NemoPreferManager.setUseInLab(this, "New");
			NemoPreferManager.setInLabType(this, "InLab3");
			changeText = getString(R.string.settingsEquipmentSkipInLab);
			tvMainMent.setText(getString(R.string.connectedInLab));
		}
			break;
		default: break;
		}
		
		
		// Called with an empty string on each completion path before the result dialog appears.
		SetRetry("");
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setMessage(changeText);		
		alert.setButton(-1, getText(R.string.alert_confirm), new AlertDialog.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{			
				// Confirm opens step 2 only when adding, and always finishes this screen.
				if(bIsAdd)
				{					
					Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
					intent.putExtra("fromSetup", m_bFromSetup);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
				finish();
			}
		});
		alert.show();
		CommonFc.SetAlert(alert);
	}
	
	/**
	 * Overridden so every finish call, including those from dialogs and onActivityResult, plays
	 * the exit animation that pairs with the enter animation in onCreate.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	// Shows a connection status message and handles it per equipment type
	@Override
	public void callMessage(String sMessage)
	{
		// The sentinel "return" closes the screen before any text is shown.
		if( "return".equals(sMessage) )
		{
			finish();
			return;
		}
		
		// Every other message is shown as it is. The per-code branches then either offer a retry
		// or complete registration.
		tvMainMent.setText(sMessage);		
		switch(m_nEquip){
		// This case calls equals on sMessage itself, so it expects a non-null message. The other
		// cases call equals on the resource string instead.
		case 0:		//bluetooth dial error proc
		{
			if (sMessage.equals(getString(R.string.connect_fail2)))
			{
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (sMessage.equals(getString(R.string.connect_fail3)))
			{
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			//pairing 완료시
			else if (sMessage.equals(getString(R.string.connectedInBody)))
			{				
					// For code 0, the connected text saves the dial pairing flags and finishes
					// with RESULT_OK.
					settingInbodyDial();
			}
			else if (sMessage.equals(getString(R.string.pairing_fail)))
			{
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (sMessage.equals(getString(R.string.need_bp)))
			{
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));				
			}
		} 
		break;
		
		// Line-dial messages are only displayed. The button and colour stay unchanged.
		case 1:		//line dial error proc
		{		
			
		}
		break;
		
		case 2:		//in-lab error proc
		{
			if (getString(R.string.connect_fail2inlab).equals(sMessage))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				// For that app flag, the point colour replaces the red that was just set.
				if( Flag.APP_2 == APP.BODYKEY_SEA ) { tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point)); }
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (getString(R.string.connect_fail3inlab).equals(sMessage))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if( Flag.APP_2 == APP.BODYKEY_SEA ) { tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point)); }
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (getString(R.string.connectedInLab).equals(sMessage))
			{
				// Lab success saves the use flag and type "InLab", then shows a dialog whose
				// confirm leads to step 2 (when adding) and then finishes.
				NemoPreferManager.setUseInLab(this, "New");
				NemoPreferManager.setInLabType(this, "InLab");
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setMessage(getString(R.string.connectedInLab));
				
				SetRetry("");					
				alert.setButton(-1, getText(R.string.alert_confirm), new AlertDialog.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if(bIsAdd)
						{					
							Intent i = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							i.putExtra("fromSetup", m_bFromSetup);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(i);
						}
						finish();
					}
				});
				alert.show();
				CommonFc.SetAlert(alert);
			}
			else if (getString(R.string.connect_failinlab).equals(sMessage))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if( Flag.APP_2 == APP.BODYKEY_SEA ) { tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point)); }
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));				
			}						
		}
		break;
		
		case 3:		//InBodyBand error proc
		{
			// For the band, any message matching none of the branches still shows the retry
			// button. In the lab cases, unmatched text leaves the button alone.
			if (getString(R.string.connect_fail2inbodyband).equals(sMessage))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if( Flag.APP_2 == APP.BODYKEY_SEA ) { tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point)); }
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (getString(R.string.connect_fail3inbodyband).equals(sMessage))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if( Flag.APP_2 == APP.BODYKEY_SEA ) { tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point)); }
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else if (getString(R.string.connectedInBodyBand).equals(sMessage))
			{
				// Band success saves the band type, clears the lab type, sets both use flags and
				// enables a default step goal of 10000. It then posts the serial through
				// sendDeviceSN. The completion dialog waits for the server reply.
				NemoPreferManager.setInBodyType(this,"InBodyBand");
				NemoPreferManager.setInLabType(this,"");
				NemoPreferManager.setUseInBodyBlue(this, "New");
				NemoPreferManager.setUseInLab(this, "New");
				NemoPreferManager.setUseInBodyBandGoal(this,"true");
				NemoPreferManager.setInBodyBandGoal(this,"10000");	// 디폴트 목표 걸음수 10000			
					SetRetry("");
					sendDeviceSN();
				}
			else if (getString(R.string.pairing_fail).equals(sMessage))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if( Flag.APP_2 == APP.BODYKEY_SEA ) { tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point)); }
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			else
			{
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
		}
		break;
		
		case 4:		//in-lab eror proc
		{
			if (getString(R.string.connect_fail2inlab).equals(sMessage))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if( Flag.APP_2 == APP.BODYKEY_SEA ) { tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point)); }
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
				
				// Only codes 4 and 5 add this notice alert on connect_fail2inlab; code 2 just
				// shows the retry button.
				String noticeMessage = getString(R.string.connect_fail2inlabAlert);
				CommonFc.noticeAlert(this, noticeMessage);
			}
			else if (getString(R.string.connect_fail3inlab).equals(sMessage))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if( Flag.APP_2 == APP.BODYKEY_SEA ) { tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point)); }
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			//pairing 완료시
			else if (getString(R.string.connectedInLab).equals(sMessage))
			{				
				NemoPreferManager.setUseInLab(this, "New");
				NemoPreferManager.setInLabType(this, "InLab2");
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setMessage(getString(R.string.connectedInLab));
				
				SetRetry("");					
				alert.setButton(-1, getText(R.string.alert_confirm), new AlertDialog.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which)
					{					
						if(bIsAdd)
						{					
							Intent i = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							i.putExtra("fromSetup", m_bFromSetup);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(i);
						}
						finish();
					}
				});
				
				// If showing the dialog throws, the catch block does what confirm would do: open
				// step 2 when adding, dismiss, finish. This way registration still completes.
				try
				{
					alert.show();
					CommonFc.SetAlert(alert);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					if(bIsAdd)
					{					
						Intent i = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
						i.putExtra("fromSetup", m_bFromSetup);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(i);
					}
					
					if(alert != null) {
						alert.dismiss();
					}
					finish();
				}
			}
			else if (getString(R.string.connect_failinlab).equals(sMessage))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if( Flag.APP_2 == APP.BODYKEY_SEA ) { tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point)); }
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));				
			}						
			
		}
		break;
		case 5:		//in-lab eror proc
		{
			if (getString(R.string.connect_fail2inlab).equals(sMessage))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if( Flag.APP_2 == APP.BODYKEY_SEA ) { tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point)); }
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
				
				String noticeMessage = getString(R.string.connect_fail2inlabAlert);
				CommonFc.noticeAlert(this, noticeMessage);
			}
			else if (getString(R.string.connect_fail3inlab).equals(sMessage))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if( Flag.APP_2 == APP.BODYKEY_SEA ) { tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point)); }
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));
			}
			//pairing 완료시
			else if (getString(R.string.connectedInLab).equals(sMessage))
			{				
				NemoPreferManager.setUseInLab(this, "New");
				// Same flow as code 4, except the stored lab type is "InLab3".
				NemoPreferManager.setInLabType(this, "InLab3");
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setMessage(getString(R.string.connectedInLab));
				
				SetRetry("");					
				alert.setButton(-1, getText(R.string.alert_confirm), new AlertDialog.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which)
					{					
						if(bIsAdd)
						{					
							Intent i = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							i.putExtra("fromSetup", m_bFromSetup);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(i);
						}
						finish();
					}
				});
				
				try
				{
					alert.show();
					CommonFc.SetAlert(alert);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					if(bIsAdd)
					{					
						Intent i = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
						i.putExtra("fromSetup", m_bFromSetup);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(i);
					}
					
					if(alert != null) {
						alert.dismiss();
					}
					finish();
				}
			}
			else if (getString(R.string.connect_failinlab).equals(sMessage))
			{
				tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
				if( Flag.APP_2 == APP.BODYKEY_SEA ) { tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point)); }
				btnNextStep.setVisibility(View.VISIBLE);
				btnNextStep.setText(getString(R.string.retry));				
			}
		}
		break;
		
		default:
			break;
		}
	}

	/**
	 * method : SetupBand
	 * */
	private void SetupBand() {
		// Runs only after the weight screen returns RESULT_OK for code 3.
		CommonFc.log("==================================================");
		CommonFc.log("setup band");
		CommonFc.log("==================================================");

		new AlertDialog.Builder(this);

		// Clears the lab type before band pairing starts, so a band registration carries no lab
		// type.
		NemoPreferManager.setInLabType(mActivity, "");

		// The button label picks the route. onCreate labels the code-3 button with the connect
		// string and callMessage relabels it retry, so with those labels the else path using
		// sendMessageForBand is taken.
		if(btnNextStep.getText().toString().equals(getString(R.string.settingsEquipmentSetup)))
		{
			btnNextStep.setVisibility(View.INVISIBLE);
			tvMainMent.setText(getString(R.string.pairingmsgMainMentInBodyBand));
			tvMainMent.setTextColor(res.getColor(R.color.black));
			DEVICE_NAME = mDeviceName;
			newInLab = true;
			SubName = "InBodyBand";
			sendMessage(mDeviceName, "y"); // 'y' : PairMode, 'n' : NoPairMode
		}

		else {
			btnNextStep.setVisibility(View.INVISIBLE);
			tvMainMent.setText(getString(R.string.pairingmsgMainMentInBodyBand));
			tvMainMent.setTextColor(res.getColor(R.color.black));
			DEVICE_NAME = mDeviceName;
			sendMessageForBand(mDeviceName, "y"); // 'y' : PairMode, 'n' : NoPairMode
		}
	}
	
	/**
	 * method : shows a message dialog with a confirm button
	 * */
	private void ShowMsgDialog(String msg) {
		// Confirm-only dialog; the button just dismisses it.
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setMessage(msg);
		alert.setButton(-1, getText(R.string.alert_confirm), new AlertDialog.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{				
			}
		});
		alert.show();
		CommonFc.SetAlert(alert);
	}
	
	@Override
	public void onClick(View v) {
		
		// Runs on every click, before the id is dispatched.
		clearAppCache(null);
		
		// A fresh builder on each click; only the branches for the setup label use it.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		String infoText ="";
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
			
		case R.id.btnNextStep :
		{
			switch(m_nEquip)
			{
			// bluetooth dial paring
			case 0:						
				// onCreate gives code 0 the connect label, so the first press takes the else path
				// and opens the pairing activity directly. The power-on confirm and sendMessage
				// run only under the setup label.
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup)))
				{
					infoText = getString(R.string.poweronInBody);

					// Not cancelable, so the confirm button is the only way out, and it always
					// starts pairing.
					alert.setCancelable(false).setMessage(infoText)
					.setPositiveButton(R.string.alert_confirm,
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsgMainMent));
							tvMainMent.setTextColor(res.getColor(R.color.black));
							DEVICE_NAME = "InBodyH20";
							// newInLab and SubName are set together with DEVICE_NAME before the
							// call that starts pairing. The dial uses false and an empty name.
							newInLab = false;
							SubName = "";
							sendMessage("InBodyH20", "y"); // 'y' : PairMode, 'n' : NoPairMode
						}
					});

					final AlertDialog alertPairingDial = alert.create();

					alertPairingDial.show();
					SetAlert(alertPairingDial);
				}
				else
				{
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsgMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					DEVICE_NAME = "InBodyH20";
					newInLab = false;
					SubName = "";
					pairingWithInBodyDial();
				}				
				break;
			// in-lab pairing
			case 2:
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup)))
				{
					infoText = getString(R.string.poweroninlab);

					alert.setCancelable(false).setMessage(infoText)
					.setPositiveButton(R.string.alert_confirm,
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								btnNextStep.setVisibility(View.INVISIBLE);
								tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
								tvMainMent.setTextColor(res.getColor(R.color.black));
								DEVICE_NAME = "InLabActive";
								newInLab = false;
								SubName = "";					
								sendMessage("InLabActive", "y"); // 'y' : PairMode, 'n' : NoPairMode
							}
						});

					final AlertDialog  alertPairingInLab = alert.create();

					alertPairingInLab.show();
					SetAlert(alertPairingInLab);

				}
				else
				{
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					DEVICE_NAME = "InLabActive";
					newInLab = false;
					SubName = "";					
					sendMessage("InLabActive", "y"); // 'y' : PairMode, 'n' : NoPairMode
				}				
				break;
			
			// InBodyBand
			case 3:		
				{
					// The band first collects weight through a separate screen. Pairing continues
					// only when onActivityResult receives GET_WEIGHT with RESULT_OK.
					Intent intent = new Intent(this, SettingsEquipmentStep1WeightActivity.class);
					intent.putExtra("equip", 3);
					startActivityForResult(intent, GET_WEIGHT);

				}
				break;
			// in-lab 2
			case 4:		
			{
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup)))
				{
					infoText = getString(R.string.poweroninlab);
			
					alert.setCancelable(false).setMessage(infoText)
					.setPositiveButton(R.string.alert_confirm,
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
							tvMainMent.setTextColor(res.getColor(R.color.black));
							DEVICE_NAME = "InLabActive";
							newInLab = true;
							SubName = "InLab2";					
							sendMessage("InLabActive", "y"); // 'y' : PairMode, 'n' : NoPairMode
						}
						});
							
					final AlertDialog  alertPairingInLab = alert.create();

					alertPairingInLab.show();
					SetAlert(alertPairingInLab);
				} 
				else 
				{
					
					// This path sets only DEVICE_NAME, so newInLab and SubName keep whatever
					// values they already hold.
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					DEVICE_NAME = "InLabActive";
					sendMessage("InLabActive", "y"); // 'y' : PairMode, 'n' : NoPairMode

				}
			}
			break;
			// in-lab 3
			case 5:		
			{
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup)))
				{
					infoText = getString(R.string.poweroninlab);
			
					alert.setCancelable(false).setMessage(infoText)
					.setPositiveButton(R.string.alert_confirm,
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
							tvMainMent.setTextColor(res.getColor(R.color.black));
							DEVICE_NAME = "InLabActive";
							newInLab = true;
							SubName = "InLab3";					
							sendMessage("InLabActive", "y"); // 'y' : PairMode, 'n' : NoPairMode
						}
						});
								
					final AlertDialog  alertPairingInLab = alert.create();

					alertPairingInLab.show();
					SetAlert(alertPairingInLab);
				}
				else 
				{
					
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));
					tvMainMent.setTextColor(res.getColor(R.color.black));
					DEVICE_NAME = "InLabActive";
					sendMessage("InLabActive", "y"); // 'y' : PairMode, 'n' : NoPairMode

				}
			}
			break;
			}
		}
		break;	
		}	
	}	
	
	/**
	 * method : onActivityResult 
	 *  
	 * @param requestCode	: activity request code
	 * @param resultCode	: activity result code
	 * @param data	: activity return data
	 * 				resultMsg : result message
	 * 
	 * */ 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CommonFc.log("request code: " + requestCode);
		CommonFc.log("result code: " + resultCode);
		
		switch( requestCode ) 
		{
			// The pair activity's reply is decoded from the data and resultMsg extras; resultCode
			// is not consulted in this branch.
			case REQUEST_CONNECT_DEVICE: //connect inbody dial
				
				// No data counts as success, so the dial flags are saved and the screen finishes.
				if( data == null )
				{
					settingInbodyDial();
				}
				else
				{
					String sResultMsg = data.getStringExtra("resultMsg");
					
					// A missing or empty resultMsg returns RESULT_OK and finishes without saving
					// any dial flags.
					if( sResultMsg == null || sResultMsg.equals(""))
					{
						setResult(Activity.RESULT_OK, new Intent());
						finish();
					}
					else
					{
						// The literal "resultMsg" counts as success. Any other text goes to
						// callMessage; for example, the pairing_fail text shows the retry button.
						if( sResultMsg.equals("resultMsg") )
							settingInbodyDial();
						else
							callMessage(sResultMsg);
					}
				}
							
				break;
				
			case REQUEST_ENABLE_BT:				
					if( resultCode == Activity.RESULT_OK)
					{
						pairingWithInBodyDial();
					}
					else
					{
						SettingsEquipmentStep1DialActivity.this.onBackPressed();
					}
				break;

			case GET_WEIGHT:
				// Any result other than RESULT_OK leaves the screen as it is, with the connect
				// button still visible.
				if( resultCode == Activity.RESULT_OK)
					SetupBand();
				break;
		}		
		
	}	
	
	private void sendDeviceSN()
	{
		// Builds a body with UID and SN. A null or empty serial is replaced with placeholder text.
		// A JSONException is only logged, and the post still goes out with whatever keys were
		// added.
		JSONObject params = new JSONObject();
		try {
			String email = NemoPreferManager.getMyUID(getBaseContext());
			params.putOpt("UID", email);
			String SerialNum = DataCenter.getInstance().getSportsSN();
			if(SerialNum == null || SerialNum.isEmpty())
				SerialNum = "Empty Serial";
			params.putOpt("SN", SerialNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The handler runs on the main looper so the dialog can touch views. It expects msg.obj to
		// be an InbodyResponseCode.
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				InbodyResponseCode re = (InbodyResponseCode) msg.obj;
				String errMsg = re.getErrorMsg();
				// Success and failure both end in showDeviceSettingDone, so a failed post is only
				// logged and does not block band registration.
				if (re.isSuccess()) {
					// Success data is cast to StringBuilder just to log the response text.
					StringBuilder response = (StringBuilder) re.getData();
					CommonFc.log("SetDeviceSNPost : responese = " + response.toString());
					showDeviceSettingDone();
				} else {
					CommonFc.log("SetDeviceSNPost: " + errMsg);
					showDeviceSettingDone();
				}
			}

		};
		InbodyMainUrl.SetDeviceSNPost(mHandler, params);
	}

	private void showDeviceSettingDone()
	{
		final AlertDialog alert = new AlertDialog.Builder(this).create();		
		alert.setMessage(getString(R.string.connectedInBodyBand));		
		alert.setButton(-1, getText(R.string.alert_confirm), new AlertDialog.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// When adding, clears the lab type again and opens step 2. When coming from the
				// tutorial, opens tutorial step 3 as well; both start if both flags are set. The
				// screen then dismisses and finishes.
				if(bIsAdd)
				{					
					NemoPreferManager.setInLabType(mActivity, "");
					
					Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
					intent.putExtra("fromSetup", m_bFromSetup);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
				if(bFromTutorial)
				{
					Intent intent = new Intent(mActivity, TutorialStep3.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
				alert.dismiss();
				finish();
			}
		});

		// If show throws, the catch opens step 2 when adding, dismisses and finishes, so the
		// screen does not stay open.
		try
		{
			alert.show();
			CommonFc.SetAlert(alert);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(bIsAdd)
			{
				NemoPreferManager.setInLabType(mActivity, "");
				Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
				intent.putExtra("fromSetup", m_bFromSetup);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			
			if(alert != null) {
				alert.dismiss();
			}
			
			finish();
		}
	}
	
	/**
	 * method : replaceDeviceName
	 * 	- replaces the band name in the text with the given device name
	 * */
	private String replaceDeviceName(String orginalText, String newDeviceName){
		// Replaces both literal spellings of the band name with newDeviceName and returns the text
		// unchanged when neither appears. replace swaps every occurrence, not just the first.
		String rtnText = orginalText.replace("인바디밴드", newDeviceName);
		rtnText = rtnText.replace("InBodyBAND", newDeviceName);
		return rtnText;
	}
	
	public void pairingWithInBodyDial()
	{
		// Starts ClsInBodyDial for a result with a fixed device name, pair mode "y", the stored
		// user age, and empty RequestClass and ConnectionType. The reply is handled in the
		// REQUEST_CONNECT_DEVICE branch.
		Intent i = new Intent(this, ClsInBodyDial.class);
		

		// DeviceName : InbodyDial's deviceName.
		i.putExtra("DeviceName", "InBodyH20");
		
		// IsPairMode : is pair mode or not.
		//			ex) "y" (pair) or "n" (general)
		i.putExtra("IsPairMode", "y");
		
		// Age : user's age
		i.putExtra("Age", NemoPreferManager.getMyAge(this));

		// Sent as empty strings rather than left out of the intent.
		i.putExtra("RequestClass", "");
		
		i.putExtra("ConnectionType", "");
		
		startActivityForResult(i, REQUEST_CONNECT_DEVICE);
	}
	/**
	 * 인바디 Dial 등록 처리 메소드
	 * */
	private void settingInbodyDial()
	{
		// Each flag is set on the field and then persisted under its key. The keys are written
		// exactly as spelled, so anything reading them must use the same spelling.
		m_settings.UseInBodyBlue = "New";
		m_settings.putStringItem("USE_INBODY_BLUE",m_settings.UseInBodyBlue);
		m_settings.IsPairingComplete = "Y";
		m_settings.putStringItem("IS_PAIRING_COMPLITE",m_settings.IsPairingComplete);
		
		AlertDialog alert = new AlertDialog.Builder(this).create();
		
		alert.setMessage(getString(R.string.connectedInBody));			
		SetRetry("");
		
		// Method result return
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}
}
