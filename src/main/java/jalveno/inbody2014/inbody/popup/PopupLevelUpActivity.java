/*
 * Activity form of the level-up popup: it shows the level-up message without a title bar and
 * closes with a custom animation when OK is tapped.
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

public class PopupLevelUpActivity extends BaseActivity{

	private TextView tvSub;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommonFc.SetResources(this);
		setContentView(R.layout.popup_level_up_activity);
		
		tvSub = (TextView)findViewById(R.id.tvSub);
		tvSub.setText(Html.fromHtml(getString(R.string.bodykeychallengeapp_main_popup_level_up_sub)));
	}

	@Override
	public void finish() {
		super.finish();
		// This has to follow super.finish() so that these animations replace the default close
		// transition.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void onClickOk(View target) {
		finish();
	}
}
