/*
 * Activity form of the cheer-up popup: it hides the title bar, applies the CommonFc resource setup
 * and shows an HTML-formatted message. It closes with a custom animation when OK is tapped.
 */
package jalveno.inbody2014.inbody.popup;

import jalveno.base.common.CommonFc;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class PopupCheerUpActivity extends BaseActivity {

	private TextView tvSub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires title features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommonFc.SetResources(this);

		setContentView(R.layout.popup_cheer_up_activity);
		
		tvSub = (TextView) findViewById(R.id.tvSub);
		tvSub.setText(Html.fromHtml(this.getString(R.string.bodykeychallengeapp_main_popup_cheer_up_sub)));
		
	}

	@Override
	public void finish() {
		// Calling overridePendingTransition right after super.finish replaces the default exit
		// animation with end_enter and end_exit.
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * The public (View) signature is the form Android requires for a handler named in a layout
	 * onClick attribute.
	 */
	public void onClickOk(View view) {
		finish();
	}
}
