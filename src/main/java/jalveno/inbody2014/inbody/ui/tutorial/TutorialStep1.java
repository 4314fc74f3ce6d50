/*
 * First tutorial page, with a single step layout. The "FROM" extra decides whether back navigation
 * is allowed and is forwarded unchanged. Next opens TutorialStep2 and closes this page; Skip opens
 * TutorialStep3 and leaves this page in the stack.
 */
package jalveno.inbody2014.inbody.ui.tutorial;

import jalveno.base.common.CommonFc;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TutorialStep1 extends BaseActivity {

    private RelativeLayout layoutStep1;
    /**
     * Holds the caller tag, and only the value "SETTING" enables back navigation. It becomes null
     * when the intent has no such extra.
     */
    private String fromStr = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutorial_step1);
        setTitle();
        fromStr = getIntent().getStringExtra("FROM");


        layoutStep1 = (RelativeLayout) findViewById(R.id.layoutStep1);
        ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The null test runs before equals so it cannot throw; the net effect is that the button
        // is hidden for every value except "SETTING".
        if ( fromStr == null || fromStr.equals("") || !"SETTING".equals(fromStr) ) {
            btn_back.setVisibility(View.GONE);
        }
        currentStep(1);

        try
        {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        }catch (Exception e)
        {
            Log.d("", "Exception");
        }
    }

    @Override
    public void onBackPressed()
	{
		// The back key is swallowed unless the page was opened from settings, so the first-run
		// tutorial cannot be left with the system back key.
		if ("SETTING".equals(fromStr))
		{
			super.onBackPressed();
		}
	}

        public void onClickGoStep1(View view) {
        currentStep(1);
    }

    private void currentStep(int step) {
        layoutStep1.setVisibility(View.GONE);

        if (step == 1)
        {
            layoutStep1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No finish() is called here, so this page stays beneath TutorialStep3.
     */
    public void onClickSkip(View view) {
        Intent intent = new Intent(this, TutorialStep3.class);
        intent.putExtra("FROM", fromStr);
        startActivity(intent);
    }

    public void onClickNextStep(View view)
    {
        Intent intent = new Intent(this, TutorialStep2.class);
        intent.putExtra("FROM", fromStr);
        startActivity(intent);
        finish();
    }
}
