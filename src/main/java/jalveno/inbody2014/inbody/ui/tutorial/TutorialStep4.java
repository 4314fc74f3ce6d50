/*
 * Fourth tutorial page. It shows device-specific background art and lets the user open the Goal
 * screen from the tutorial. It also moves back to TutorialStep3 or forward to TutorialStep5,
 * forwarding "FROM" each time.
 */
package jalveno.inbody2014.inbody.ui.tutorial;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.setting.Goal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TutorialStep4 extends BaseActivity {

    private TextView tv_prev1, tv_next1;
    private ImageView btn_back , iv_background;
    private String fromStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonFc.log(getClass());
        setContentView(R.layout.tutorial_step4);

        // This must be read before the back-button visibility test below, which depends on it.
        fromStr = getIntent().getStringExtra("FROM");
        setTitle();
        setLayout();

        tv_prev1 = (TextView) findViewById(R.id.tv_prev1);
        tv_next1 = (TextView) findViewById(R.id.tv_next1);

        tv_prev1.setText(Html.fromHtml("<u>" + getString(R.string.common_previous) + "</u>"));
        tv_next1.setText(Html.fromHtml("<u>" + getString(R.string.common_skip) + "</u>"));

        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if ( fromStr == null || fromStr.equals("") || !"SETTING".equals(fromStr) ) {
            btn_back.setVisibility(View.GONE);
        }

        iv_background = (ImageView) findViewById(R.id.iv_background);

        // The first type literal, empty or null give bg_tutorial_5, the second literal gives
        // bg_tutorial_5_watch, and anything else leaves iv_background as inflated. The view lookup
        // above must come first, or setBackgroundResource would run on null.
        String inBodyType = NemoPreferManager.getInBodyType(getBaseContext());
        if( "InBodyBand".equals(inBodyType) ||
                "".equals(inBodyType) || inBodyType == null) {
            iv_background.setBackgroundResource(R.drawable.bg_tutorial_5);
        }

        if( "InBodyWatch".equals(inBodyType) ) {
            iv_background.setBackgroundResource(R.drawable.bg_tutorial_5_watch);
        }

        try
        {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        }catch (Exception e)
        {
            Log.d("", "Exception");
        }
    }

    private void setLayout()
    {

    }

    /**
     * Goal opens with FROMTUTORIAL set, and this page is not finished, so closing Goal returns
     * here.
     */
    public void onClickGoal(View view){

            Intent intent = new Intent(this, Goal.class);
            intent.putExtra("FROMTUTORIAL", true);
            startActivity(intent);

    }

    /**
     * Both Previous and Skip finish this page after starting their target, so it is not left in
     * the stack under the next page.
     */
    public void onClickPrevious(View view) {
        Intent intent = new Intent(this, TutorialStep3.class);
        intent.putExtra("FROM", fromStr);
        startActivity(intent);
        finish();
    }

    public void onClickSkip(View view) {
        Intent intent = new Intent(this, TutorialStep5.class);
        intent.putExtra("FROM", fromStr);
        startActivity(intent);
        finish();
    }

}
