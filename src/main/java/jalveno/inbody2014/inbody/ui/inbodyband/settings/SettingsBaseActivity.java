/*
 * Base for the equipment settings screens. It passes string messages on to an attached step-one
 * activity, and it fills the shared header by matching the runtime class's simple name and wiring
 * the back arrow to finish.
 */
package jalveno.inbody2014.inbody.ui.inbodyband.settings;

import jalveno.base.BodykeyBaseActivity;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.inbody2014.inbody.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SettingsBaseActivity extends BodykeyBaseActivity {

    /**
     * When this is non-null, callMessage also forwards every message to it; when it is null,
     * messages are handled here only.
     */
    public SettingsEquipmentStep1Activity EquipStep1;

    /**
     * 전달받은 메시지를 처리함
     */
    @Override
    public void callMessage(String message) {
        // A "return" message first calls SetRetry with an empty string, then still reaches the
        // forwarding below.
        if ("return".equals(message)) {
            SetRetry("");
        }
        if (EquipStep1 != null) {
            EquipStep1.callMessage(message);
        }
    }

    /**
     * 타이틀 설정
     */
    public void setTitle() {
        String title = getClass().getSimpleName();
        OnScreenLog.log(null, title + "");

        TextView tv_title = (TextView) findViewById(R.id.tv_common_ui_header_title);
        // MainDashActivity returns early, so its back arrow gets no listener. Other unmatched
        // class names keep the layout's title but still get the back handler.
        if ("MainDashActivity".equals(title)) {
            tv_title.setText(R.string.bodykeychallengeapp_challenge_ui_maindash_title);
            return;
        } else if ("SettingsEquipmentStep1Activity".equals(title)) {
            tv_title.setText(R.string.settingsEquipmentInBodyDialBlueTooth);
        } else if ("SettingsEquipmentStep1WeightActivity".equals(title)) {
            tv_title.setText(R.string.settingsEquipmentInBodyDialBlueTooth);
        }

        ImageView btnHeaderBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btnHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 액티비티 트래킹
     */
    @Override
    public void sendActivityTrackEvent(String className) {
        super.sendActivityTrackEvent(className);
    }
}
