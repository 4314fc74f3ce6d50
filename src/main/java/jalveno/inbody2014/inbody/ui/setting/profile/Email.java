/*
 * Portrait-only profile screen for email that inflates its layout and calls the shared setTitle;
 * define and init are empty, so no view is bound and no data is loaded.
 */
package jalveno.inbody2014.inbody.ui.setting.profile;

import jalveno.base.common.CommonFc;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * 설    명 : 프로필 설정 - 이메일 화면
 */
public class Email extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		
		// Fixed Portrait Orientation
    	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Layout(XML) Setting
    	setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_profile_email);
    	
		// Set Title
		setTitle();
		
		// Define Variable
		define();
		
		// Init
		init();
		
	}
	
	/**
	 * Empty, like init, so nothing from the layout is looked up or filled here.
	 */
	private void define() {
		
	}
	
	private void init() {
		
	}

	
}
