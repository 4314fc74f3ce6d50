/*
 * Shows the sign-up privacy policy screen: onCreate inflates the layout, define wires the shared
 * header and fills the body text, and a tracking event named after the class is sent last.
 */
package jalveno.inbody2014.inbody.ui.signup.privacypolicy;

import jalveno.base.common.CommonFc;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SignUpPrivacyPolicy extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signup_privacypolicy);
		
			define();
		
			try
			{
				// Any exception from tracking is caught and only logged, so it never aborts screen
				// setup.
				sendActivityTrackEvent(this.getClass().getSimpleName().trim());
			}catch (Exception e)
			{
				Log.d("", "Exception");
			}
	}
	
	/**
	 * The back button closes the screen, and the body string resource is parsed as HTML so its
	 * markup renders as styled text rather than raw tags.
	 */
	private void define()
	{
		((ImageView) findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_common_ui_header_title)).setText(R.string.bodykeychallengeapp_main_ui_privacypolicy_title);
		((TextView) findViewById(R.id.tv_main_ui_main_signup_privacypolicy)).setText(Html.fromHtml(getResources().getString(R.string.bodykeychallengeapp_main_ui_privacypolicy_text)));
	}
}
