/*
 * Edits four meal alarms, each with an "HH:mm" time text and an on/off toggle. Views a, b, c and d
 * map to the breakfast, lunch, dinner and snack1 preference entries in NemoPreferManager. onCreate
 * loads the stored times, falling back to 07:45, 12:45, 18:00 and 10:30. It also loads the flags,
 * where only "true" or "TRUE" means on. All four time views share one click listener that opens a
 * 24-hour TimePickerDialog and writes the chosen time back into the view that was tapped. Leaving
 * through onBackPressed, or through the header back button that calls it, runs saveAlarm first.
 * saveAlarm stores all eight values, asks AlarmSetManager to re-check the meal alarms, and then
 * records "SET" with setFoodRecordCount.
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

public class Watch_MealAlarm extends BaseActivity {

    private ImageView btn_common_ui_header_back;
    private TextView tv_common_ui_header_title;
    private Context mContext;
    /**
     * Toggles a to d match breakfast, lunch, dinner and snack1, and saveAlarm keeps this mapping.
     */
    private ImageView btn_toggle_a;
    private ImageView btn_toggle_b;
    private ImageView btn_toggle_c;
    private ImageView btn_toggle_d;
    
    /**
     * The time views use the same a to d order as the toggles.
     */
    private TextView tv_time_a;
    private TextView tv_time_b;
    private TextView tv_time_c;
    private TextView tv_time_d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);

        setContentView( R.layout.act_watch_alarm_meal );
        
        mContext = this;
        btn_common_ui_header_back = (ImageView)findViewById(R.id.btn_common_ui_header_back);
        tv_common_ui_header_title = (TextView)findViewById(R.id.tv_common_ui_header_title);
        tv_common_ui_header_title.setText(getString(R.string.bodykey_setting_watch_alarm_meal_title));
        
        btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_toggle_a = (ImageView)findViewById(R.id.btn_toggle_a);
        btn_toggle_b = (ImageView)findViewById(R.id.btn_toggle_b);
        btn_toggle_c = (ImageView)findViewById(R.id.btn_toggle_c);
        btn_toggle_d = (ImageView)findViewById(R.id.btn_toggle_d);
        
        tv_time_a = (TextView)findViewById(R.id.tv_time_a);
        tv_time_b = (TextView)findViewById(R.id.tv_time_b);
        tv_time_c = (TextView)findViewById(R.id.tv_time_c);
        tv_time_d = (TextView)findViewById(R.id.tv_time_d);
        
        btn_toggle_a.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each toggle flips only its own selected state. That state is read back only when
                // saveAlarm runs.
                btn_toggle_a.setSelected(!btn_toggle_a.isSelected());
            }
        });

        btn_toggle_b.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                btn_toggle_b.setSelected(!btn_toggle_b.isSelected());
            }
        });

        btn_toggle_c.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                btn_toggle_c.setSelected(!btn_toggle_c.isSelected());
            }
        });

        btn_toggle_d.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                btn_toggle_d.setSelected(!btn_toggle_d.isSelected());
            }
        });

        // One shared listener serves all four time views. It works on whichever view fired the
        // click, so adding a fifth time view only needs this one line.
        tv_time_a.setOnClickListener(mListener);
        tv_time_b.setOnClickListener(mListener);
        tv_time_c.setOnClickListener(mListener);
        tv_time_d.setOnClickListener(mListener);
        
        // Each meal has its own default when nothing is stored. For example, an empty lunch value
        // shows 12:45.
        String time = NemoPreferManager.getAlarmBreakfast(this);
        if( time == null || "".equals(time) ) time = "07:45";
        tv_time_a.setText(time);
        
        time = NemoPreferManager.getAlarmLunch(this);
        if( time == null || "".equals(time) ) time = "12:45";
        tv_time_b.setText(time);

        time = NemoPreferManager.getAlarmDinner(this);
        if( time == null || "".equals(time) ) time = "18:00";
        tv_time_c.setText(time);

        time = NemoPreferManager.getAlarmSnack1(this);
        if( time == null || "".equals(time) ) time = "10:30";
        tv_time_d.setText(time);
        
        // The four flags are read once here and drive the toggle states below.
        String breakfast = NemoPreferManager.getUseAlarmBreakfast(getBaseContext());
        String lunch = NemoPreferManager.getUseAlarmLunch(getBaseContext());
        String dinner = NemoPreferManager.getUseAlarmDinner(getBaseContext());
        String snack1 = NemoPreferManager.getUseAlarmSnack1(getBaseContext());
        
        // Only "true" or "TRUE" selects a toggle. Null or any other text leaves it off.
        if( "true".equals(breakfast) || "TRUE".equals(breakfast) ){
            btn_toggle_a.setSelected(true);
        }else{
            btn_toggle_a.setSelected(false);
        }
        
        if( "true".equals(lunch) || "TRUE".equals(lunch) ){
            btn_toggle_b.setSelected(true);
        }else{
            btn_toggle_b.setSelected(false);
        }

        if( "true".equals(dinner) || "TRUE".equals(dinner) ){
            btn_toggle_c.setSelected(true);
        }else{
            btn_toggle_c.setSelected(false);
        }

        if( "true".equals(snack1) || "TRUE".equals(snack1) ){
            btn_toggle_d.setSelected(true);
        }else{
            btn_toggle_d.setSelected(false);
        }
        
        if( "true".equals(breakfast) || "TRUE".equals(breakfast) ){
            btn_toggle_a.setSelected(true);
        }else{
            btn_toggle_a.setSelected(false);
        }
        
        //트래킹
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }
    
    @Override
    public void onBackPressed() {
        
        saveAlarm();
        
        super.onBackPressed();
    }
    
    private View.OnClickListener mListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The cast relies on the listener being attached only to the four TextViews. tv is
            // final so the dialog callback writes back into the same view that was tapped.
            final TextView tv = (TextView)v;
            String t = tv.getText().toString();
            int hour = 0;
            int min = 0;
            // If the text is not in "H:M" form, the exception is caught and the picker opens with
            // the values parsed so far. "18" opens at 18:00.
            try {
                String[] tt = t.split(":");
                hour = Integer.parseInt(tt[0]);
                min = Integer.parseInt(tt[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TimePickerDialog timePickerDialog = 
                    new TimePickerDialog(Watch_MealAlarm.this, 
                            new TimePickerDialog.OnTimeSetListener() {
                    
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    String hour = ""+hourOfDay;
                                    String min = ""+minute;
                                    // Padding keeps "HH:mm" form, so hour 9 and minute 0 become
                                    // "09:00".
                                    if( hourOfDay < 10 ) hour = "0"+hourOfDay;
                                    if( minute < 10 ) min = "0"+minute;
                                    tv.setText(hour+":"+min);
                                }
                    }, hour, min, true);
            timePickerDialog.show();
        }
    };
    
    private void saveAlarm(){
        
        // All the writes share one try block. If one call throws, the writes after it are skipped:
        // a failure at setAlarmLunch keeps the breakfast time but stores nothing else and skips
        // AlarmSetManager. The error is only logged, and onBackPressed still goes on.
        try {
            String ptime_a = tv_time_a.getText().toString();
            String ptime_b = tv_time_b.getText().toString();
            String ptime_c = tv_time_c.getText().toString();
            String ptime_d = tv_time_d.getText().toString();
            NemoPreferManager.setAlarmBreakfast(this, ptime_a);
            NemoPreferManager.setAlarmLunch(this, ptime_b);
            NemoPreferManager.setAlarmDinner(this, ptime_c);
            NemoPreferManager.setAlarmSnack1(this, ptime_d);
            // The flags are stored as String.valueOf(boolean), "true" or "false", which onCreate
            // reads back.
            NemoPreferManager.setUseAlarmBreakfast(this, String.valueOf(btn_toggle_a.isSelected()));
            NemoPreferManager.setUseAlarmLunch(this, String.valueOf(btn_toggle_b.isSelected()));
            NemoPreferManager.setUseAlarmDinner(this, String.valueOf(btn_toggle_c.isSelected()));
            NemoPreferManager.setUseAlarmSnack1(this, String.valueOf(btn_toggle_d.isSelected()));
            // This runs after all eight writes, so the meal alarms are re-checked against the new
            // values.
            AlarmSetManager.checkFoodAlarmFromSettings(this);
            // This is written only when every step before it succeeded.
            NemoPreferManager.setFoodRecordCount(this, "SET");
        } catch (Exception e) {
            e.printStackTrace();
            CommonFc.log("Exception - Watch_MealAlamActivity : "+ e.getMessage());
        }
    }

}
