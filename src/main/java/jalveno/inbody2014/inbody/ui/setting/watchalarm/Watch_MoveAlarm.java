/*
 * Edits the watch's sedentary reminder: a start time and an end time as "HH:mm" text, an interval
 * on an ItemPicker, and an on/off toggle. Unlike the other alarm screens, the values come from the
 * watch and go back to it through MsgSdk, not through preferences. onCreate asks for the current
 * Sedentary. On success, getAlarmtime fills the views on the UI thread, and on failure the views
 * stay as the layout left them. Back goes to SetAlarmSetting, which builds a fresh Sedentary with
 * all seven cycle bits set and sends it. It then runs the default back handling in its finally
 * block. The send result is only logged by mIRspListener.
 */
package jalveno.inbody2014.inbody.ui.setting.watchalarm;

import jalveno.base.common.CommonFc;
import jalveno.base.ui.ItemPicker;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalvero.blesdk.entity.Sedentary;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.MsgSdk;

import java.util.ArrayList;

public class Watch_MoveAlarm extends BaseActivity {

    private ImageView btn_common_ui_header_back;
    private TextView tv_common_ui_header_title;
    private Context mContext;
    private ImageView btn_toggle_a;
    private TextView tv_start;
    private TextView tv_end;
    /**
     * The picker's current value is both loaded from and sent as the Sedentary interval.
     */
    private ItemPicker itemPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);

        setContentView( R.layout.act_watch_alarm_move );

        mContext = this;
        btn_common_ui_header_back = (ImageView)findViewById(R.id.btn_common_ui_header_back);
        tv_common_ui_header_title = (TextView)findViewById(R.id.tv_common_ui_header_title);
        tv_common_ui_header_title.setText(getString(R.string.bodykey_setting_watch_alarm_move_title));
        
        btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_toggle_a = (ImageView)findViewById(R.id.btn_toggle_a);
        tv_start = (TextView)findViewById(R.id.tv_start);
        tv_end = (TextView)findViewById(R.id.tv_end);
        itemPicker=(ItemPicker)findViewById(R.id.itemPicker);
        btn_toggle_a.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                btn_toggle_a.setSelected(!btn_toggle_a.isSelected());
                // Turning the toggle on or off also enables or disables the picker and both time
                // views. getAlarmtime changes only the selected state and leaves these enabled
                // states alone.
                itemPicker.setEnabled(btn_toggle_a.isSelected());

                tv_start.setEnabled(btn_toggle_a.isSelected());
                tv_end.setEnabled(btn_toggle_a.isSelected());
            }
        });

        tv_start.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The current text is parsed to seed the picker. On malformed text, the exception
                // is caught and the values parsed so far are used, starting from 0:00.
                String t = tv_start.getText().toString();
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
                        new TimePickerDialog(Watch_MoveAlarm.this, 
                                new TimePickerDialog.OnTimeSetListener() {
                        
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        String hour = ""+hourOfDay;
                                        String min = ""+minute;
                                        // Padding keeps the "HH:mm" form that SetAlarmSetting
                                        // later splits on ":". For example, 8 and 3 become
                                        // "08:03".
                                        if( hourOfDay < 10 ) hour = "0"+hourOfDay;
                                        if( minute < 10 ) min = "0"+minute;
                                        tv_start.setText(hour+":"+min);
                                    }
                        }, hour, min, true);
                timePickerDialog.show();
            }
        });

        tv_end.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String t = tv_end.getText().toString();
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
                        new TimePickerDialog(Watch_MoveAlarm.this, 
                                new TimePickerDialog.OnTimeSetListener() {
                        
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        String hour = ""+hourOfDay;
                                        String min = ""+minute;
                                        if( hourOfDay < 10 ) hour = "0"+hourOfDay;
                                        if( minute < 10 ) min = "0"+minute;
                                        tv_end.setText(hour+":"+min);
                                    }
                        }, hour, min, true);
                timePickerDialog.show();
            }
        });
        

        // The reply comes back through the listener, and the view updates are posted with
        // runOnUiThread so they run on the UI thread. onFailed does nothing, so the views keep
        // their layout values.
        MsgSdk.getSedentaryReminder(new IRspListener() {
            
            @Override
            public void onSuccess(Object object) {
                Sedentary sed=(Sedentary)object;
                sed.toString();
                CommonFc.log(sed.toString());
                Watch_MoveAlarm.this.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        getAlarmtime(object);
                    }
                });
                
            }
            
            @Override
            public void onFailed(int error) {
                
            }
        });
     //트래킹
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }
    
    @Override
	public void onBackPressed() {
		// super.onBackPressed() is not called here. SetAlarmSetting calls it from its finally
		// block after the send attempt.
		SetAlarmSetting();
	}
  
    /**
     * 워치에서 알람셋팅값 가져옴... on off 포함하여 모든 값을 세팅해줌..
     * @param object
     */
    private void getAlarmtime(Object object){
        // Start and end are formatted the same way the picker callbacks do it, so watch hours 9
        // and minutes 5 show as "09:05". The interval goes straight into the picker.
        Sedentary sed=(Sedentary)object;
        int hourofDay=sed.getStartHour();
        int min=sed.getStartMin();
        
        String hour = ""+hourofDay;
        String mins = ""+min;
        if( hourofDay < 10 ) hour = "0"+hourofDay;
        if( min < 10 ) mins = "0"+min;
        tv_start.setText(hour+":"+mins);
        
        hourofDay=sed.getEndHour();
        min=sed.getEndMin();
        
        hour = ""+hourofDay;
        mins = ""+min;
        if( hourofDay < 10 ) hour = "0"+hourofDay;
        if( min < 10 ) mins = "0"+min;
        tv_end.setText(hour+":"+mins);
        
        boolean state=sed.isEnabled();//알람 on/ oFF
        if(state==true)
            btn_toggle_a.setSelected(true);
        else
            btn_toggle_a.setSelected(false);
        itemPicker.setCurrent(sed.getInterval());
        
    }
    
    /**
     * Lists the day numbers 1 to 7 whose bits are set in days, with bit i standing for day i+1.
     * For days = 5 (binary 101), bits 0 and 2 match, giving ":  1 3".
     */
    private String getCycle(int days) {
        
        int val =0;
        val&=0xFF;
        String msg =": ";
        for(int i=0;i<7;i++) {
            val=1<<i;
            if(val==(val&days)) {
                msg+=" "+(i+1);
            }
        }
        return msg;
    }
    
    /**
     * Both outcomes are only logged. The screen does not wait for this result and does not react
     * to it.
     */
    private IRspListener mIRspListener = new IRspListener() {
		
		@Override
		public void onSuccess(Object obj) {
			CommonFc.log("alarm setting success");
		}
		
		@Override
		public void onFailed(int error) {
			CommonFc.log("alarm setting failed");
		}
	};
    
    /** 워치 알람 세팅 **/
    private void SetAlarmSetting()
    {
            
        // A new Sedentary is built from scratch on each save, so only the fields set below are
        // sent.
        Sedentary sedentary = new  Sedentary();
        ArrayList<Integer> cycle=new  ArrayList<Integer>();
        // The seven values are 1<<0 through 1<<6, the same bit layout getCycle reads. Every day 1
        // to 7 is sent as selected, whatever cycle the watch reported.
        cycle.add(1);
        cycle.add(2);
        cycle.add(4);
        cycle.add(8);
        cycle.add(16);
        cycle.add(32);
        cycle.add(64);
        sedentary.setCycle(cycle);
        
        CommonFc.log(itemPicker.getCurrent());
        sedentary.setInterval(itemPicker.getCurrent());
        // These parses sit outside the try block, so each text must be "number:number". Otherwise
        // the exception leaves onBackPressed before the send and before the finally block runs.
        String ptime = tv_start.getText().toString();
        String stime[] = ptime.split(":");
        sedentary.setStartHour(Integer.parseInt(stime[0]));
        sedentary.setStartMin(Integer.parseInt(stime[1]));
        ptime = tv_end.getText().toString();
        stime = ptime.split(":");
        sedentary.setEndHour(Integer.parseInt(stime[0]));
        sedentary.setEndMin(Integer.parseInt(stime[1]));
        sedentary.setEnabled(btn_toggle_a.isSelected());;
        try { 
            // Any exception from the send is caught and printed, and the finally block below still
            // runs.
            MsgSdk.setSedentaryReminder(sedentary, mIRspListener); 
        }  catch(Exception e) {  
            e.printStackTrace(); // 에러처리. 
        }finally{
            // The default back handling runs after every send attempt, whether the send threw or
            // not.
            super.onBackPressed();
        }
    }

}
