/*
 * Lists the time alarms saved through a local database helper, lets the user add, open, toggle or
 * delete them, and sends them to a watch through the BLE SDK. The adapter is built over mData.
 * Each change is written to the database first, then mData is cleared, refilled from getResultAll
 * and the adapter is notified. A preference counter tracks how many alarms exist and blocks adding
 * beyond five. On creation the watch's current alarm list is requested only to be logged. On back
 * press the stored alarms are packed into five watch slots and sent before the screen closes.
 */
package jalveno.inbody2014.inbody.ui.setting.watchalarm;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.listener.SelectListItemListener2;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.util.AlarmDBHelper;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.util.Alarm_Item_Dao;
import jalveno.inbody2014.inbody.ui.setting.watchalarm.util.Alarm_ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.blesdk.entity.Alarm;
import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.MsgSdk;

import java.io.Serializable;
import java.util.ArrayList;

public class Watch_TimeAlarm extends BaseActivity {
    private static final int REQUEST_CODE = 3477;
    private static final int REQUEST_CODE_B = 3478;

    //UI
    private ImageView btn_common_ui_header_back;
    private TextView tv_common_ui_header_title;
    private ImageView btn_add;
    //List
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<Alarm_Item_Dao> mData;
    private Alarm_ListAdapter mAdapter;
    /**
     * Database access for the saved alarms; it is the source every refresh of mData reads from.
     */
    private AlarmDBHelper helper;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_watch_alarm_time);
        mContext = this;
        // 1. find view
        btn_common_ui_header_back = findViewById(R.id.btn_common_ui_header_back);
        tv_common_ui_header_title = findViewById(R.id.tv_common_ui_header_title);
        tv_common_ui_header_title.setText(getString(R.string.bodykey_setting_watch_alarm_time_title));

        // 3. event listener
        btn_common_ui_header_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );

        recyclerView = findViewById(R.id.recyclerView);
        btn_add = findViewById(R.id.btn_add);
        // Opens the helper on the database named "alarm" at schema version 1.
        helper = new AlarmDBHelper(this, "alarm", null, 1);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored count is read as "0", so a first run can add alarms; at five or
                // more a popup is shown instead of opening the editor, matching the five slots
                // SetAlarmList sends.
                String count = NemoPreferManager.getWatchTimeAlarmCount(mContext);
                count = "".equals(count) ? "0" : count;

                if(Integer.parseInt(count) >= 5){
                    CustomPopupDialog customPopupDialog = new CustomPopupDialog(Watch_TimeAlarm.this);
                    customPopupDialog.setMessage(getString(R.string.bodykey_setting_watch_alarm_time_22));
                    customPopupDialog.show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), Watch_TimeAlarmEdit.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });

        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mData = new ArrayList<>();
        mAdapter = new Alarm_ListAdapter(this,R.layout.item_alarm,mData);
        recyclerView.setAdapter(mAdapter);

        // The int overload opens the editor for that row, the String overload deletes the row at
        // the parsed position, and onSelectItem2 flips its enabled flag.
        mAdapter.mSelectListItemListener = new SelectListItemListener2() {
            @Override
            public void onSelectItem(int position){
                Intent intent = new Intent(Watch_TimeAlarm.this, Watch_TimeAlarmEdit.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The chosen row goes to the editor as a Serializable extra; the add button sends
                // none.
                intent.putExtra("alarm", (Serializable) mData.get(position));
                startActivity(intent);
            }

            @Override
            public void onSelectItem(String position) {
                int pos = Integer.parseInt(position);
                // The row is deleted by its database id, not by list position, and the list is
                // then reloaded from the database so positions match the stored rows again.
                helper.delete(mData.get(pos).id);
                ArrayList<Alarm_Item_Dao> data = helper.getResultAll();
                mData.clear();
                int size = data.size();
                for(int i=0; i<size; i++){
                    mData.add(data.get(i));
                }
                // The stored counter is decremented by one, for example "3" becomes "2", keeping
                // the add limit in step with the deletion.
                String count = NemoPreferManager.getWatchTimeAlarmCount(mContext) + "";
                count = (Integer.parseInt(count) - 1) + "";
                NemoPreferManager.setWatchTimeAlarmCount(mContext, count);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectItem2(int position) {
                // The flag is toggled on the in-memory item and that item is written back before
                // the list is rebuilt from the database.
                mData.get(position).isEnabled = !mData.get(position).isEnabled;
                helper.update(mData.get(position));

                mData.clear();
                ArrayList<Alarm_Item_Dao> data = helper.getResultAll();
                int dataSize = data.size();
                for(int i=0; i<dataSize; i++){
                    mData.add(data.get(i));
                }
                mAdapter.notifyDataSetChanged();
            }
        };

        //Alarm Send SDK
        getAlarmList();

        // Logs a screen view under the trimmed simple class name; any exception here is logged and
        // ignored so creation still finishes.
        try {
            String screenKey = this.getClass().getSimpleName();
            screenKey = screenKey.trim();
            this.sendActivityTrackEvent(screenKey);
        }catch (Exception e){
            Log.d("","Exception");
        }
    }

    /**
     * Shared callback for setAlarms and deleteAlarms that only logs the result or the error code.
     */
    IRspListener mIRspListener = new IRspListener() {
        @Override
        public void onSuccess(Object response) {
            CommonFc.log("Success ");
        }
        @Override
        public void onFailed(int error) {
            CommonFc.log("Failed "+ error);
        }
    };

    private void SetDeleteAlarm(int position){
        ArrayList<Integer> array = new ArrayList<>();
        array.add(position);
        MsgSdk.deleteAlarms(array, mIRspListener);
    }

    private void getAlarmList() {
        // Asks the watch for its alarms; the reply is only formatted into a log line and does not
        // change mData or the database.
        MsgSdk.getAlarmListWithCompletion(new IRspListener() {
            @Override
            public void onSuccess(Object response) {
                ArrayList<Alarm> alarmList = (ArrayList<Alarm>)response;
                // The log text is built on the UI thread; a null or empty reply logs "Success"
                // with no entries.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String TestData = "";
                        if(alarmList!=null && alarmList.size()>0){
                            for(int n=0; n<alarmList.size(); n++){
                                TestData += alarmList.get(n).toString() + ";\n";
                            }
                        }
                        CommonFc.log( "Success" + "\n"+ TestData);
                    }
                });
            }
            @Override
            public void onFailed(int error) {
                CommonFc.log("Failed "+ error);
            }
        });
    }

    private void SetAlarmList(){
        ArrayList<Alarm_Item_Dao> data = helper.getResultAll();
        ArrayList<Alarm> alarmList = new ArrayList<Alarm>();
        // The watch always gets exactly five alarms, with ids 1 to 5, whatever the number of
        // stored rows.
        Alarm[]  alarms = new Alarm[5];
        int Count = data.size();

        for(int i=0; i<5; i++){
            alarms[i] = new Alarm(i+1);
            if(i < data.size()){
                // Weekday bit flags: days[0] is Sunday (64), days[1..6] are Monday..Saturday (1..32)
                ArrayList<Integer> tempCycle = new ArrayList<Integer>();
                // Only the flags of checked days are added, so Sunday and Monday give the list
                // [64, 1].
                if(data.get(i).days[0]) tempCycle.add(64);
                if(data.get(i).days[1]) tempCycle.add(1);
                if(data.get(i).days[2]) tempCycle.add(2);
                if(data.get(i).days[3]) tempCycle.add(4);
                if(data.get(i).days[4]) tempCycle.add(8);
                if(data.get(i).days[5]) tempCycle.add(16);
                if(data.get(i).days[6]) tempCycle.add(32);

                int cycle = 0;
                alarms[i].setCycle(tempCycle);
                alarms[i].setEnabled(data.get(i).isEnabled);
                alarms[i].setTitle(data.get(i).name);
                String temp[] = data.get(i).time.split(":");
                // The stored time is parsed as a count of minutes since midnight: "450" gives hour
                // 7 and minute 30.
                int startHour = Integer.parseInt(data.get(i).time)/60;
                int startMin = Integer.parseInt(data.get(i).time)%60;
                // The row's cycle string becomes the watch interval and its count string the
                // number of repeats.
                cycle = Integer.parseInt(data.get(i).cycle);
                int count = Integer.parseInt(data.get(i).count);
                alarms[i].setStartHour(startHour);
                alarms[i].setStartMin(startMin);
                alarms[i].setInterval(cycle);
                alarms[i].setRepeatTimes(count);
            } else {
                // Slots with no stored row are sent disabled, titled "alarm" plus the slot number
                // (two rows leave "alarm3" to "alarm5"), set to 0:00.
                alarms[i].setEnabled(false);
                alarms[i].setTitle("alarm"+(i+1));
                alarms[i].setStartHour(0);
                alarms[i].setStartMin(0);
            }
            alarmList.add(alarms[i]);
        }
        MsgSdk.setAlarms(alarmList,mIRspListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after returning from the editor, so any alarm added or edited there appears;
        // the list object passed to the adapter is refilled in place.
        ArrayList<Alarm_Item_Dao> data = helper.getResultAll();
        int size = data.size();
        mData.clear();
        for(int i=0; i<size; i++){
            mData.add(data.get(i));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The alarms are sent to the watch before the screen closes, so edits made here reach the
        // device on leaving this screen.
        SetAlarmList();
        super.onBackPressed();
    }
}
