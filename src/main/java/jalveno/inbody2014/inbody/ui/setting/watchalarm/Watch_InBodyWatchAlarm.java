/*
 * Shows and edits one daily alarm, made up of a time held as "HH:mm" text and an on/off toggle.
 * onCreate loads both values from NemoPreferManager, using "07:45" when no time is stored and off
 * unless the flag reads true. Tapping the time opens a 24-hour TimePickerDialog that starts at the
 * current text, and tapping the toggle flips its selected state. Nothing is stored until
 * onBackPressed, which writes both values back and calls AlarmSetManager before the default back
 * handling. The header back button goes through onBackPressed, so both ways out save.
 */
package jalveno.inbody2014.inbody.ui.setting.watchalarm;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.alarm.AlarmSetManager;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

public class Watch_InBodyWatchAlarm extends BaseActivity {

    private ImageView btn_common_ui_header_back;
    private TextView tv_common_ui_header_title;
    private Context mContext;
    private ImageView btn_toggle_a;
    private TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);

        setContentView( R.layout.act_watch_alarm_inbody );
        
        mContext = this;
        btn_common_ui_header_back = (ImageView)findViewById(R.id.btn_common_ui_header_back);
        tv_common_ui_header_title = (TextView)findViewById(R.id.tv_common_ui_header_title);
        tv_common_ui_header_title.setText(getString(R.string.bodykey_setting_watch_alarm_inbody_title));
        
        btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        tv_time = (TextView)findViewById(R.id.tv_time);
        btn_toggle_a = (ImageView)findViewById(R.id.btn_toggle_a);
        btn_toggle_a.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The image's selected state is the only record of whether the alarm is on, and
                // saveAlarm reads it back from here.
                btn_toggle_a.setSelected(!btn_toggle_a.isSelected());
            }
        });

        tv_time.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The text is parsed to seed the picker. If it is not in "H:M" form, the exception
                // is swallowed and parsing keeps whatever it had already read: "07" gives 7:00,
                // and "ab" gives 0:00.
                String t = tv_time.getText().toString();
                int hour = 0;
                int min = 0;
                try {
                    String[] tt = t.split(":");
                    hour = Integer.parseInt(tt[0]);
                    min = Integer.parseInt(tt[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TimePickerDialog timePickerDialog = 
                        new TimePickerDialog(Watch_InBodyWatchAlarm.this, 
                                new TimePickerDialog.OnTimeSetListener() {
                        
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        String hour = ""+hourOfDay;
                                        String min = ""+minute;
                                        // Zero-padding keeps the text in "HH:mm" form, so hour 7
                                        // and minute 5 become "07:05", the form the parse above
                                        // expects.
                                        if( hourOfDay < 10 ) hour = "0"+hourOfDay;
                                        if( minute < 10 ) min = "0"+minute;
                                        tv_time.setText(hour+":"+min);
                                    }
                        }, hour, min, true);
                timePickerDialog.show();
            }
        });
        
        String time = NemoPreferManager.getAlarmInLab(getBaseContext());
        // A null or empty stored time falls back to 07:45.
        if( time == null || "".equals(time) ) time = "07:45";
        tv_time.setText(time);

        String set = NemoPreferManager.getUseAlarmInLab(getBaseContext());
        // Only the exact strings "true" or "TRUE" turn the toggle on. Null or "True" leave it off.
        // saveAlarm stores String.valueOf(boolean), which always matches one of these two checks.
        if( "true".equals(set) || "TRUE".equals(set) ){
            btn_toggle_a.setSelected(true);
        }else{
            btn_toggle_a.setSelected(false);
        }
        
        //트래킹
        try {
            // A failure while tracking is logged and swallowed, so it cannot stop the screen from
            // opening.
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }
    
    @Override
    public void onBackPressed() {
        
        // Saving runs before super.onBackPressed(), so the preferences are written while the views
        // still hold the edited values.
        saveAlarm();
        
        super.onBackPressed();
    }
    
    private void saveAlarm(){
        
        // The displayed text is stored as it is, with no check.
        String ptime = tv_time.getText().toString();
        NemoPreferManager.setAlarmInLab(getBaseContext(), ptime);
        NemoPreferManager.setUseAlarmInLab(getBaseContext(), String.valueOf(btn_toggle_a.isSelected()));

        // This runs after both preference writes, so AlarmSetManager reads the new values.
        AlarmSetManager.checkInLabAlarmFromSettings(getBaseContext());
    }

}
