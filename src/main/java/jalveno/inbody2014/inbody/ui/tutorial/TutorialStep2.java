/*
 * Second tutorial page, holding two sub-steps in one layout; currentStep switches between them by
 * hiding both and then showing one. Any "OPTION" extra starts it on sub-step 2, as TutorialStep3's
 * Previous does; otherwise it starts on sub-step 1. The background drawable depends on the stored
 * device type. The connect handlers open device setup screens flagged as coming from the tutorial.
 * Previous and Skip move to TutorialStep1 or TutorialStep3, forwarding "FROM" and finishing this
 * page.
 */
package jalveno.inbody2014.inbody.ui.tutorial;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.DeviceConnectActivity;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentStep1Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TutorialStep2 extends BaseActivity {

    private RelativeLayout layoutStep1, layoutStep2;
    private TextView tv_prev1, tv_next1;
    private TextView tv_prev2, tv_next2;
    private ImageView btn_back, iv_background;
    private String fromStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonFc.log(getClass());
        setContentView(R.layout.tutorial_step2);

        // This may be null when the extra is missing; the back-button test below and the "SETTING"
        // comparisons both tolerate null.
        fromStr = getIntent().getStringExtra("FROM");
        setTitle();

        layoutStep1 = (RelativeLayout) findViewById(R.id.layoutStep1);
        layoutStep2 = (RelativeLayout) findViewById(R.id.layoutStep2);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_prev1 = (TextView) findViewById(R.id.tv_prev1);
        tv_next1 = (TextView) findViewById(R.id.tv_next1);

        tv_prev2 = (TextView) findViewById(R.id.tv_prev2);
        tv_next2 = (TextView) findViewById(R.id.tv_next2);

        iv_background = (ImageView) findViewById(R.id.iv_background);

        // The Previous and Skip labels are wrapped in <u> and parsed as HTML so they render
        // underlined.
        tv_prev1.setText(Html.fromHtml("<u>" + getString(R.string.common_previous) + "</u>"));
        tv_next1.setText(Html.fromHtml("<u>" + getString(R.string.common_skip) + "</u>"));

        tv_prev2.setText(Html.fromHtml("<u>" + getString(R.string.common_previous) + "</u>"));
        tv_next2.setText(Html.fromHtml("<u>" + getString(R.string.common_skip) + "</u>"));

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if ( fromStr == null || fromStr.equals("") || !"SETTING".equals(fromStr) ) {
            btn_back.setVisibility(View.GONE);
        }

        // Only presence is tested, not the value: TutorialStep3 sends "2", but any non-null string
        // selects sub-step 2.
        if (getIntent().getStringExtra("OPTION") != null) {
            currentStep(2);
        }
        else {
            currentStep(1);
        }

        // The first type literal, an empty string or null all get bg_tutorial_2, and the second
        // literal gets bg_tutorial_2_watch. Any other value leaves the background untouched.
        String inBodyType = NemoPreferManager.getInBodyType(getBaseContext());

        if( "InBodyBand".equals(inBodyType) ||
                "".equals(inBodyType) || inBodyType == null) {
            iv_background.setBackgroundResource(R.drawable.bg_tutorial_2);
        }
        if( "InBodyWatch".equals(inBodyType) ) {
            iv_background.setBackgroundResource(R.drawable.bg_tutorial_2_watch);
        }
        try
        {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        }catch (Exception e)
        {
            Log.d("", "Exception");
        }

    }

    /**
     * Neither connect handler calls finish(), so this page shows again when the setup screen
     * closes. Both send the same tutorial flag and add=false, and differ only in target screen and
     * equip value (3 here, 6 in onClickConnect2).
     */
    public void onClickConnect(View view) {

            Intent intent = new Intent(this, SettingsEquipmentStep1Activity.class);
            intent.putExtra("BFROMTUTORIAL", true);
            intent.putExtra("add", false);
            intent.putExtra("equip", 3);
            startActivity(intent);
    }

    public void onClickConnect2(View view) {
            Intent intent = new Intent(this, DeviceConnectActivity.class);
            intent.putExtra("BFROMTUTORIAL", true);
            intent.putExtra("add", false);
            intent.putExtra("equip", 6);
            startActivity(intent);
    }

    public void onClickPrevious(View view) {
        Intent intent = new Intent(this, TutorialStep1.class);
        intent.putExtra("FROM", fromStr);
        startActivity(intent);
        finish();
    }

    public void onClickSkip(View view) {
        Intent intent = new Intent(this, TutorialStep3.class);
        intent.putExtra("FROM", fromStr);
        startActivity(intent);
        finish();
    }

    public void onClickGoStep1(View view) {
        currentStep(1);
    }

    public void onClickGoStep2(View view) {
        currentStep(2);
    }

    /**
     * Both layouts are hidden first so exactly one is visible after the switch; a step outside 1
     * and 2 leaves both hidden.
     */
    private void currentStep(int step) {
        layoutStep1.setVisibility(View.GONE);
        layoutStep2.setVisibility(View.GONE);


        switch (step)
        {
            case 1:
                layoutStep1.setVisibility(View.VISIBLE);
                break;
            case 2:
                layoutStep2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
