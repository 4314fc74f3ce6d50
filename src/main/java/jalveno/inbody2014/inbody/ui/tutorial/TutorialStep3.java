/*
 * Third tutorial page, with one pair of Previous/Skip labels. Previous reopens TutorialStep2 with
 * an "OPTION" extra so it lands on its second sub-step; Skip goes on to TutorialStep4. Both
 * forward "FROM" and finish this page, and the back arrow shows only when "FROM" is "SETTING".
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
import android.widget.TextView;

public class TutorialStep3 extends BaseActivity {

    private TextView tv_prev1, tv_next1;
    private ImageView btn_back , iv_background;
    private String fromStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonFc.log(getClass());
        setContentView(R.layout.tutorial_step3);

        fromStr = getIntent().getStringExtra("FROM");
        setTitle();

        tv_prev1 = (TextView) findViewById(R.id.tv_prev1);
        tv_next1 = (TextView) findViewById(R.id.tv_next1);
        iv_background = (ImageView) findViewById(R.id.iv_background);

        tv_prev1.setText(Html.fromHtml("<u>" + getString(R.string.common_previous) + "</u>"));
        tv_next1.setText(Html.fromHtml("<u>" + getString(R.string.common_skip) + "</u>"));

        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button is hidden for null, empty or any value other than "SETTING"; the null test
        // runs first so equals cannot throw a NullPointerException.
        if ( fromStr == null || fromStr.equals("") || !"SETTING".equals(fromStr) ) {
            btn_back.setVisibility(View.GONE);
        }

        // The first type literal, an empty value or null select bg_tutorial_4; for any other value
        // the background stays as the layout set it.
        String inBodyType = NemoPreferManager.getInBodyType(getBaseContext());
        if( "InBodyBand".equals(inBodyType) ||
                "".equals(inBodyType) || inBodyType == null) {
            iv_background.setBackgroundResource(R.drawable.bg_tutorial_4);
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

    public void onClickPrevious(View view) {
        Intent intent = new Intent(this, TutorialStep2.class);
        intent.putExtra("FROM", fromStr);
        // TutorialStep2 only checks that this extra is non-null, and then opens on its second
        // sub-step instead of the first.
        intent.putExtra("OPTION", "2");
        startActivity(intent);
        finish();
    }

    public void onClickSkip(View view) {
        Intent intent = new Intent(this, TutorialStep4.class);
        intent.putExtra("FROM", fromStr);
        startActivity(intent);
        finish();
    }

    public void onClickGoal(View view){
    }
}
