/*
 * Shows a reminder giving the number of days between two date strings read from NemoPreferManager:
 * the last connection time and the remind time. The message and button texts are set in onResume
 * through CommonFc.replaceEquip, so they are rebuilt each time the screen returns to the
 * foreground. The connect button restarts the app at MainDashActivity with the incoming request
 * code, while the close and delay buttons just finish.
 */
package jalveno.inbody2014.inbody.ui.setting;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseSetTitle;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class AlarmInLabRemindActivity extends Activity {

  TextView tvTitle;
  private TextView tvMessage;
  private Button btnConnectInLab;

  private int m_nRequestCode = -1;
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    CommonFc.SetResources(this);

    setContentView(R.layout.alarm_inlab_remind_activity);
    BaseSetTitle.setTitle(this);

    // Stays -1 when the extra is absent; it is used only when forwarded to MainDashActivity.
    m_nRequestCode = getIntent().getIntExtra("nRequestCode", -1);

    initialize();

    Date toDate;
    Date fromDate;
    String fromDateString;
    String toDateString;

    fromDateString = NemoPreferManager.getInLabLastConnectionDateTime(this);
    toDateString = NemoPreferManager.getInLabRemindDateTime(this);

    fromDate = CommonFc.ConvertDateFromString(fromDateString);
    toDate = CommonFc.ConvertDateFromString(toDateString);

    // Both strings are parsed by ConvertDateFromString before counting. For example, a count of 5
    // turns #DAY# in the template into 5.
    int diffDays = CommonFc.HowDaysDifferent(fromDate, toDate);
    String strDiffDays = CommonFc.replaceEquip(this,R.string.alarmInLabRemindAgoDays);
    strDiffDays = strDiffDays.replace("#DAY#", String.valueOf(diffDays));
    tvTitle.setText(strDiffDays);

    resetAlarm(3);
  }

  @Override
  protected void onResume() {
    // The views used here are found in initialize, which onCreate runs before any onResume, so
    // they are never null at this point.
    tvMessage.setText(CommonFc.replaceEquip(this,R.string.alarmInLabUpdateWalk));

    btnConnectInLab.setText(CommonFc.replaceEquip(this,R.string.alarmInLabConnectNow));
    super.onResume();
  }

  private void resetAlarm(int iAfter) {
    Calendar mCalendar = Calendar.getInstance();
    mCalendar.setTimeInMillis(System.currentTimeMillis());
    mCalendar.add(Calendar.DATE, iAfter);
  }

  private void initialize() {

    tvTitle = (TextView) findViewById(R.id.tvTitle);
    tvMessage = (TextView) findViewById(R.id.tvMessage);
    btnConnectInLab = (Button) findViewById(R.id.btnConnectInLab);

  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
  }

  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnClose) {
        finish();

    } else if (id == R.id.btnConnectInLab) {

    	Intent mIntentInput = new Intent(this, MainDashActivity.class);
      mIntentInput.putExtra("nRequestCode", m_nRequestCode);
      // NEW_TASK with CLEAR_TASK replaces the whole task, so Back cannot return to this reminder.
      mIntentInput.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(mIntentInput);
      finish();

    } else if (id == R.id.btnAfter10Min) {
        finish();

    } else if (id == R.id.btnRemindTomorrow) {
        resetAlarm(1);
        finish();
    }
  }
}
