/*
 * Fifth tutorial page, with three sub-step layouts that currentStep switches between by hiding all
 * of them and showing one. Previous returns to TutorialStep4 and Finish goes on to TutorialStep6;
 * each forwards "FROM" and finishes this page. The background drawables are chosen from the stored
 * device type.
 */
package jalveno.inbody2014.inbody.ui.tutorial;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TutorialStep5 extends BaseActivity {

    /**
     * These are filled only by setLayout and stay null until it runs.
     */
    private RelativeLayout layoutStep1, layoutStep2, layoutStep3;
    private String fromStr = "";

    private TextView tv_prev1, tv_next1;
    private TextView tv_prev2, tv_next2;
    private TextView tv_prev3, tv_finish3;

    private ImageView btn_back, iv_background, iv_background2, iv_background3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonFc.log(getClass());
        setContentView(R.layout.tutorial_step5);
        setTitle();
        setLayout();

        // This is read after currentStep but before the back-button test below, which is its only
        // use in onCreate.
        fromStr = getIntent().getStringExtra("FROM");

        // This call is safe here only because setLayout already ran; moving it above setLayout
        // would make currentStep dereference null fields.
        currentStep(1);

        tv_prev1 = (TextView) findViewById(R.id.tv_prev1);
        tv_next1 = (TextView) findViewById(R.id.tv_next1);
        tv_prev2 = (TextView) findViewById(R.id.tv_prev2);
        tv_next2 = (TextView) findViewById(R.id.tv_next2);
        tv_prev3 = (TextView) findViewById(R.id.tv_prev3);
        tv_finish3 = (TextView) findViewById(R.id.tv_finish3);

        tv_prev1.setText(Html.fromHtml("<u>" + getString(R.string.common_previous) + "</u>"));
        tv_next1.setText(Html.fromHtml("<u>" + getString(R.string.common_skip) + "</u>"));
        tv_prev2.setText(Html.fromHtml("<u>" + getString(R.string.common_previous) + "</u>"));
        // Sub-step 2's forward label uses the finish text, the same as sub-step 3, while sub-step
        // 1's uses skip.
        tv_next2.setText(Html.fromHtml("<u>" + getString(R.string.common_finish) + "</u>"));
        tv_prev3.setText(Html.fromHtml("<u>" + getString(R.string.common_previous) + "</u>"));
        tv_finish3.setText(Html.fromHtml("<u>" + getString(R.string.common_finish) + "</u>"));

        btn_back = (ImageView) findViewById(R.id.btn_back);
        // The lambda is the same close-on-tap listener as on the other pages, and the button stays
        // visible only when "FROM" is "SETTING".
        btn_back.setOnClickListener(v -> finish());
        if ( fromStr == null || fromStr.equals("") || !"SETTING".equals(fromStr) ) {
            btn_back.setVisibility(View.GONE);
        }

        iv_background = (ImageView) findViewById(R.id.iv_background);
        iv_background2 = (ImageView) findViewById(R.id.iv_background2);
        iv_background3 = (ImageView) findViewById(R.id.iv_background3);

        String inBodyType = NemoPreferManager.getInBodyType(getBaseContext());

        // For the first type literal, empty or null, the three background views get bg_tutorial_6,
        // bg_tutorial_7 and bg_tutorial_8 in order. Other values keep the layout's backgrounds.
        if( "InBodyBand".equals(inBodyType) ||
                "".equals(inBodyType) || inBodyType == null) {
            iv_background.setBackgroundResource(R.drawable.bg_tutorial_6);
            iv_background2.setBackgroundResource(R.drawable.bg_tutorial_7);
            iv_background3.setBackgroundResource(R.drawable.bg_tutorial_8);
        }

        if( "InBodyWatch".equals(inBodyType) ) {
        }

        try
        {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        }catch (Exception e)
        {
            Log.d("", "Exception");
        }
    }

    private void setLayout() {
        layoutStep1 = (RelativeLayout) findViewById(R.id.layoutStep1);
        layoutStep2 = (RelativeLayout) findViewById(R.id.layoutStep2);
        layoutStep3 = (RelativeLayout) findViewById(R.id.layoutStep3);
    }

    public void onClickPrevious(View view) {
        Intent intent = new Intent(this, TutorialStep4.class);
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

    public void onClickGoStep3(View view) {
    }

    /**
     * This page finishes after starting TutorialStep6, so that page's Previous, which only
     * finishes itself, does not come back here.
     */
    public void onClickFinish(View view)
    {
        Intent intent = new Intent(this, TutorialStep6.class);
        intent.putExtra("FROM", fromStr);
        startActivity(intent);
        finish();
    }

    /**
     * Visibility is reset on all three first so exactly one layout shows for steps 1 to 3; any
     * other number leaves all of them hidden.
     */
    private void currentStep(int step) {
        layoutStep1.setVisibility(View.GONE);
        layoutStep2.setVisibility(View.GONE);
        layoutStep3.setVisibility(View.GONE);

        switch (step)
        {
            case 1:
                layoutStep1.setVisibility(View.VISIBLE);
                break;
            case 2:
                layoutStep2.setVisibility(View.VISIBLE);
                break;
            case 3:
                layoutStep3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
