/*
 * Shows a fixed screen with a header title and a back button. onCreate plays the enter transition,
 * inflates the layout, sets the title, makes the back button call finish and reports a tracking
 * event. finish is overridden to play the matching exit transition, so every close that goes
 * through it animates the same way.
 */
package jalveno.exercise.ui.bmr;

import jalveno.base.common.CommonFc;
import jalveno.base.utils.ClsLog;
import jalveno.bodykey.R;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BMRActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());

        super.onCreate(savedInstanceState);

        // 화면 와이프 효과
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        setContentView(R.layout.bmr_activity);

        // 해더 관련
        ((TextView) findViewById(R.id.tv_common_ui_header_title)).setText(R.string.bmrTitle);

        // Back 버튼 관련
        ((ImageView) findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tracking
        try {
            ClsLog.sendActivityTrackEvent(BMRActivity.this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            // A tracking failure is only logged, so the screen still opens.
            Log.d("", "Exception");
        }
    }

    @Override
    public void finish() {
        super.finish();

        // 화면 와이프 효과
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * Description : activity에 클릭시 finish 한다.
     */
    public void onClick(View v) {
        this.finish();
    }

}
