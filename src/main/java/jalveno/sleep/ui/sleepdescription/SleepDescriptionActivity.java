/*
 * Shows a fixed sleep help screen whose three texts depend on the stored device type and language,
 * with slide animations on entering and leaving and a header back button that closes it.
 */
package jalveno.sleep.ui.sleepdescription;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.utils.ClsLog;
import jalveno.bodykey.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SleepDescriptionActivity extends Activity{
	
	private Context mContext;
	private TextView tv_script;
	private TextView tv_script2;
	private TextView tv_script3;
	
	@Override
	protected void onCreate (Bundle savedInstanceState ){
		CommonFc.log(getClass());
		
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.sleep_description_activity);
		
		((TextView)findViewById(R.id.tv_common_ui_header_title)).setText(R.string.sleepDescription);
		((ImageView)findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		mContext = SleepDescriptionActivity.this;
		
		tv_script = (TextView) findViewById(R.id.tv_script);
		tv_script2 = (TextView) findViewById(R.id.tv_script2);
		tv_script3 = (TextView) findViewById(R.id.tv_script3);


		// Band, empty or null types get the band texts; "InBodyWatch" gets the watch texts, and
		// the third text is set only when the language is "vi". Any other type keeps the layout's
		// own texts.
		String inBodyType = NemoPreferManager.getInBodyType(getBaseContext());

		if("InBodyBand".equals(inBodyType) || "".equals(inBodyType) || inBodyType == null){
			tv_script.setText(R.string.sleep_desc_1_1);
			tv_script2.setText(R.string.sleep_desc_3);
		}

		if("InBodyWatch".equals(inBodyType)){
			tv_script.setText(R.string.sleep_desc_1_1_w);
			tv_script2.setText(R.string.sleep_desc_3_w);

			if("vi".equals(NemoPreferManager.getLanguage(mContext))){
				tv_script3.setText(R.string.sleep_desc_1_w);
			}
		}

		// A failure to report the screen view is logged and swallowed so it never stops the screen
		// from opening.
		try
		{
			ClsLog.sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		}
		catch (Exception e)
		{
			Log.d("", "Exception");
		}
	}
	
	/**
	 * The exit animation runs on every close, whether from the header button, goBack or the system
	 * back key.
	 */
	@Override
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	public void goBack(View v){
		finish();
	}
}
