/*
 * Runs a two-step tutorial inside one activity: the step 1 and step 2 layouts share the screen and
 * the next and previous links swap which one is visible, while previous on step 1 leaves through
 * onBackPressed. The connect button opens DeviceConnectActivity on top of this screen. Next on
 * step 2 opens EasyTrainingMainActivity, forwarding the "todayExeCode" extra read in onCreate when
 * it is non-empty, then stores the tutorial preference as "Y" and finishes.
 */
package jalveno.inbody2014.inbody.ui.easytraining.tutorial;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.easytraining.EasyTrainingMainActivity;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.DeviceConnectActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 블루투스 연결 단계 창
 * @Class Name : EasyTutorialStepActivity
 * @Description : 블루투스 연결 단계 창
 */
public class EasyTutorialStepActivity extends BaseActivity {
	
	private RelativeLayout layoutStep1;
	private TextView tv_prev1;
	private TextView tv_next1;
	private RelativeLayout layoutStep2;
	private View btn_connect;
	private TextView tv_prev2;
	private TextView tv_next2;
	/**
	 * An empty string means there is no code to forward, so the field is never null when tv_next2
	 * checks it.
	 */
	private String todayExeCode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_youngbodykey_easy_tutorial);
		
		if(getIntent().hasExtra("todayExeCode")){
			todayExeCode = getIntent().getStringExtra("todayExeCode");
			// A present but null extra becomes "", so a null code is never forwarded to the next
			// screen.
			if(todayExeCode==null) todayExeCode = "";
		}
		
		layoutStep1	= (RelativeLayout)findViewById(R.id.layoutStep1);
		tv_prev1 	= (TextView)findViewById(R.id.tv_prev1);
		tv_next1 	= (TextView)findViewById(R.id.tv_next1);
		layoutStep2	= (RelativeLayout)findViewById(R.id.layoutStep2);
		btn_connect	= findViewById(R.id.btn_connect);
		tv_prev2 	= (TextView)findViewById(R.id.tv_prev2);
		tv_next2 	= (TextView)findViewById(R.id.tv_next2);
		
		//listener
		btn_connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EasyTutorialStepActivity.this, DeviceConnectActivity.class);
				// SINGLE_TOP reuses DeviceConnectActivity when it is already on top instead of
				// stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		tv_prev1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_prev2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back from step 2 only swaps layouts, so the activity and its todayExeCode
				// stay as they are.
				layoutStep1.setVisibility(View.VISIBLE);
				layoutStep2.setVisibility(View.GONE);
			}
		});
		tv_next1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutStep1.setVisibility(View.GONE);
				layoutStep2.setVisibility(View.VISIBLE);
			}
		});
		tv_next2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					//setting tutorial show one time only
					Intent intent = new Intent(EasyTutorialStepActivity.this, EasyTrainingMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if(!"".equals(todayExeCode))
						intent.putExtra("todayExeCode", todayExeCode);
					startActivity(intent);
					
					// This runs only after startActivity succeeds, so if the launch throws, the
					// catch skips it and the preference stays unset.
					NemoPreferManager.setEasyTutorial(getBaseContext(), "Y");//처음실행여부 설정
					finish();
					
				} catch(Exception e) { 
					e.printStackTrace(); 
				}
			}
		});
		try {
			// The screen name sent for tracking is the simple class name,
			// "EasyTutorialStepActivity"; a failure is only logged.
			this.sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}
}
