/*
 * Shows a titleless layout with two buttons, both of which end in finish. The overridden finish
 * adds the end_enter/end_exit transition to every close.
 */
package jalveno.inbody2014.inbody.ui.setting;

import jalveno.base.common.CommonFc;
import jalveno.challenge.base.activity.BaseSetTitle;
import jalveno.inbody2014.inbody.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Suggests setting the meal alarms (AlarmReceiver.popupSetAlarm). OK opens the alarm settings,
 * where saving marks the meal alarms as set; close only dismisses the suggestion.
 */
public class AlarmFoodSetActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    CommonFc.log(getClass());
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView adds content, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    CommonFc.SetResources(this);

    setContentView(R.layout.alarm_food_set_activity);
    BaseSetTitle.setTitle(this);
  }

  @Override
  public void finish() {
    super.finish();
    // The transition has to be set right after finish so that it applies to this close.
    overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
  }

  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnClose) {
      finish();

    } else if (id == R.id.btnOk) {
      // The settings screen is started before this one finishes, so Alarm is what shows when this
      // closes.
      startActivity(new Intent(this, Alarm.class));
      finish();
    }
  }
}
