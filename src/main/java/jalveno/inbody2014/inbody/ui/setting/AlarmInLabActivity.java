/*
 * Shows an alarm prompt whose title and main button text depend on the stored InBody type. Two
 * buttons share a selected state. On OK, one path cancels notification 8 and passes the request
 * code and 10 to AlarmSetManager.SetTimer; the other restarts the app at MainDashActivity with the
 * same request code.
 */
package jalveno.inbody2014.inbody.ui.setting;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseSetTitle;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.alarm.AlarmSetManager;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class AlarmInLabActivity extends Activity {

  TextView tvTitle;
  private TextView btnConnectInLab;
  private TextView btnAfter10Min;
  private int m_nRequestCode = -1;
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    CommonFc.SetResources(this);

    setContentView(R.layout.alarm_inlab_activity);
    BaseSetTitle.setTitle(this);

    m_nRequestCode = getIntent().getIntExtra("nRequestCode", -1);

    tvTitle = (TextView) findViewById(R.id.tvTitle);

    btnAfter10Min = (TextView) findViewById(R.id.btnAfter10Min);
    btnConnectInLab = (TextView) findViewById(R.id.btnConnectInLab);
    // Connecting is the default choice, so OK without a tap opens MainDashActivity.
    btnConnectInLab.setSelected(true);

    String inBodyType = NemoPreferManager.getInBodyType(getBaseContext());
    // Band, an empty value and null all get the generic strings, and calling equals on the
    // literals keeps a null type from throwing. Any type other than these and InBodyWatch keeps
    // the layout's own text.
    if ("InBodyBand".equals(inBodyType) || "".equals(inBodyType) || inBodyType == null){
      tvTitle.setText(R.string.alarmInLabForget);
      btnConnectInLab.setText(R.string.alarmInLabConnectNow);
    }

    if ("InBodyWatch".equals(inBodyType)) {
      tvTitle.setText(R.string.alarmInLabForget_w);
      btnConnectInLab.setText(R.string.alarmInLabConnectNow_w);
    }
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

    } else if (id == R.id.btnAfter10Min) {
      selectBtn(v);

    } else if (id == R.id.btnConnectInLab) {
        selectBtn(v);

    } else if (id == R.id.btnOk) {
      // Only an explicit selection of the delay button takes this branch; every other state,
      // including the default, goes to MainDashActivity.
      if(btnAfter10Min.isSelected()){
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(8);

        AlarmSetManager.SetTimer(this, m_nRequestCode, 10);
        finish();
      }
      else{
        Intent mIntentInput = new Intent(this, MainDashActivity.class);
        mIntentInput.putExtra("nRequestCode", m_nRequestCode);
        // Clears the current task, so MainDashActivity starts as its root and Back cannot return
        // to this prompt.
        mIntentInput.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntentInput);
        finish();
      }
    }
  }

  private void selectBtn(View v){
    btnAfter10Min.setSelected(false);
    btnConnectInLab.setSelected(false);
    v.setSelected(true);
  }

}
