/*
 * Reads both versions once in onCreate, writes them to the two text views and sets the update
 * button's visibility from isNewerVersion. Nothing is refreshed afterwards.
 */
package jalveno.inbody2014.inbody.ui.setting;

import jalveno.inbody2014.inbody.ui.maindash.AppUpdateActivity;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.common.Common;
import jalveno.inbody2014.inbody.R;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 설    명 : 설정 - 업데이트 화면
 * Shows this app's version and the latest one that AppUpdateActivity read from the server. The
 * update button shows only when the latest is newer (compared as in AppUpdateActivity, part by part
 * as numbers) and opens the store link given with it.
 */
public class Updates extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		// Locks the screen to portrait before the layout is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_updates);
		setTitle();

		String currentVersion = Common.Util.getAppVersionName(this);
		String lastVersion = DataCenter.getInstance().getLastVersion();

		((TextView) findViewById(R.id.tvCurrentVersion)).setText(currentVersion);
		((TextView) findViewById(R.id.tvLastVersion)).setText(lastVersion);

		boolean isNewer = false;
		// If the comparison throws for any reason, isNewer stays false and the button is hidden.
		try {
			isNewer = AppUpdateActivity.isNewerVersion(lastVersion, currentVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// GONE rather than INVISIBLE, so the button also gives up its space in the layout.
		findViewById(R.id.btnUpdate).setVisibility(isNewer ? View.VISIBLE : View.GONE);
	}

	public void onClickUpdate(View view) {
		// The store link is read from DataCenter at click time, not in onCreate.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DataCenter.getInstance().getMarketURL())));
	}
}
