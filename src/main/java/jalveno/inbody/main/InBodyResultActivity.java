/*
 * Shows the result text passed in the "RESULT" extra, with test posture instructions and an
 * underlined link that opens an instruction video through the system's ACTION_VIEW handler. The
 * saved InBody type decides both which video opens and whether the instruction panel is visible:
 * only "InBodyWatch" shows the panel.
 */
package jalveno.inbody.main;

import jalveno.base.BodykeyBaseActivity;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.bodykey.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InBodyResultActivity extends BodykeyBaseActivity
{
	private LinearLayout ll_testprocedure;
	private TextView tv_testprocedure;
	private TextView tv_hyperlink;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbody_result_activity);


		((TextView)findViewById(R.id.tv_common_ui_header_title)).setText(R.string.inbody);
		((ImageView)findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		TextView tvResult = (TextView) findViewById(R.id.tvResult);
		tvResult.setText(getIntent().getStringExtra("RESULT"));

		ll_testprocedure = (LinearLayout) findViewById(R.id.ll_testprocedure);
		tv_testprocedure = (TextView) findViewById(R.id.tv_testprocedure);
		// Lets the three joined instruction lines scroll inside the text view when they exceed its
		// height.
		tv_testprocedure.setMovementMethod(new ScrollingMovementMethod());
		String strDetail = getString(R.string.bodykey_inbodytest_posture_description_1) + "\n";
		strDetail += getString(R.string.bodykey_inbodytest_posture_description_2) + "\n";
		strDetail += getString(R.string.bodykey_inbodytest_posture_description_3);
		tv_testprocedure.setText(strDetail);

		tv_hyperlink = (TextView) findViewById(R.id.tv_hyperlink);
		// Html.fromHtml wraps the label in underline markup so it reads as a link.
		tv_hyperlink.setText(Html.fromHtml("<u>" + getString(R.string.str_see_more_instruction) + "</u>"));
		tv_hyperlink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String mUrl = null;
				// Comparing from the literal side means a null type falls through to the second
				// video.
				if ("InBodyWatch".equals(NemoPreferManager.getInBodyType(getBaseContext())))
				{
					mUrl = "https://youtu.be/OZ-DhtaVELI";
				} else
				{
					mUrl = "https://www.youtube.com/watch?v=Y8huIQkTTJY";
				}
				Intent mYoutubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
				startActivity(mYoutubeIntent);
			}
		});


		// The instruction panel stays visible only for "InBodyWatch"; any other value, including
		// null, hides it.
		if (!"InBodyWatch".equals(NemoPreferManager.getInBodyType(getBaseContext())))
		{
			ll_testprocedure.setVisibility(View.GONE);
		}


		// A tracking failure is only logged and never stops the screen.
		try {
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		}catch (Exception e){
			Log.d("", "Exception");
		}
	}

}
