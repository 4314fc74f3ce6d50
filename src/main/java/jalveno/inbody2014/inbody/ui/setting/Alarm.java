/*
 * A settings screen for several alarm groups: movement reminder, step goal, a set time, call/SMS,
 * quest, band-wearing reminder and meals. On create, define binds every view and init then fills
 * them from NemoPreferManager, so the lookups must come before the loads. Each on/off switch keeps
 * its state in the view's selected flag, and setOnOffText turns those flags into one On/Off
 * summary per group after loading and after every toggle. Time fields share selectView:
 * onClickTimeChange sets it and onTimeSet writes the chosen time into it. onClickSave writes every
 * group back to preferences and closes the screen, while two request methods exchange goal data
 * with the server through InbodyMainUrl.
 */
package jalveno.inbody2014.inbody.ui.setting;

import jalveno.base.bluetooth.common.Commucation;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.ui.ItemPicker;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.alarm.AlarmSetManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTimeSetListener so that the activity itself receives the result of each
 * TimePickerDialog opened by onClickTimeChange.
 */
public class Alarm extends BaseActivity implements TimePickerDialog.OnTimeSetListener {

	/**
	 * Collapsible detail panels, one per alarm group; setDeatilViewOnOff switches each between
	 * GONE and VISIBLE, starting from whatever visibility the layout gives it.
	 */
	private LinearLayout ll_challenge_ui_setting_alarm_move_detial;
	private LinearLayout ll_challenge_ui_setting_alarm_goal_detial;
	private LinearLayout ll_challenge_ui_setting_alarm_time_detial;
	private LinearLayout ll_challenge_ui_setting_alarm_call_sms_detial;
	private LinearLayout ll_challenge_ui_setting_alarm_quest_detial;
	private LinearLayout ll_challenge_ui_setting_alarm_inbodyband_detial;
	private LinearLayout ll_challenge_ui_setting_alarm_meal_detial;
	/**
	 * Per-group summary labels, set to the settinsOn or settinsOff string by setOnOffText.
	 */
	private TextView moveAlarmSubOnOff;
    private TextView goalAlarmSubOnOff;
    private TextView timeAlarmSubOnOff;
    private TextView questAlarmSubOnOff;
    private TextView callSmsAlarmSubOnOff;
    private TextView inbodybandAlarmSubOnOff;
    private TextView mealAlarmSubOnOff;

    // Move step setting
    private ImageView moveIsUse;
    private TextView moveStartTime;
    private TextView moveEndTime;
    /**
     * Holds the movement interval as an int; it is loaded with setCurrent and saved as the decimal
     * string of getCurrent.
     */
    private ItemPicker moveInterval;

    // Goal setting
    private EditText goalSteps;
    private ImageView goalIsUse;
    // Time setting
    private TextView inbodyTime;
    private ImageView inbodyTimeIsUse;
    // Call Sms setting
    private ImageView callIsUse;
    private ImageView smsIsUse;
    // Quest setting
    private ImageView questIsUse;
    // Wear band setting
    private TextView wearInbodyTime;
    private ImageView wearInbodyIsUse;
    // Meal setting
    private TextView mealBreakfastTime;
    private ImageView mealBreakfastIsUse;
    private TextView mealLunchTime;
    private ImageView mealLunchIsUse;
    private TextView mealDinnerTime;
    private ImageView mealDinnerIsUse;
    private TextView mealSnack1Time;
    private ImageView mealSnack1IsUse;

    /**
     * Read once in onCreate and sent with both server requests, as key "UID" in the set request
     * and "uid" in the get request.
     */
    private String uid;
    /**
     * Filled only by a successful reqGetWalkCountFromServer; reqSetWalkCountToServer sends ExeKcal
     * and FoodKcal back unchanged, so they go out as empty strings unless a get request succeeded
     * first.
     */
    private String Walk = "";
    private String ExeKcal = "";
    private String FoodKcal = "";

    /**
     * The time TextView last tapped; onTimeSet writes into it, so it must be assigned by
     * onClickTimeChange before any picker can return.
     */
    private TextView selectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	CommonFc.log(getClass());
    	
    	super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_alarm);
        setTitle();
        
        uid = NemoPreferManager.getMyUID(this);
        
        // define must run before init, because every load method writes into views that define
        // looks up.
        define();
        init();
    	
		// A failure to send the tracking event is only logged, so it cannot stop the screen from
		// opening.
		try {
			sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch(Exception e) {
			Log.d("", "Exception");
		}
    }
    
	private void define() {
		ll_challenge_ui_setting_alarm_move_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_move_detial);
		ll_challenge_ui_setting_alarm_goal_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_goal_detial);
		ll_challenge_ui_setting_alarm_time_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_time_detial);
		ll_challenge_ui_setting_alarm_call_sms_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_call_sms_detial);
		ll_challenge_ui_setting_alarm_quest_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_quest_detial);
		ll_challenge_ui_setting_alarm_inbodyband_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_inbodyband_detial);
		ll_challenge_ui_setting_alarm_meal_detial = (LinearLayout)findViewById(R.id.ll_challenge_ui_setting_alarm_meal_detial);
		
		moveAlarmSubOnOff = (TextView)findViewById(R.id.moveAlarmSubOnOff);
        goalAlarmSubOnOff = (TextView)findViewById(R.id.goalAlarmSubOnOff);
        timeAlarmSubOnOff = (TextView)findViewById(R.id.timeAlarmSubOnOff);
        questAlarmSubOnOff = (TextView)findViewById(R.id.questAlarmSubOnOff);
        callSmsAlarmSubOnOff = (TextView)findViewById(R.id.callSmsAlarmSubOnOff);
        inbodybandAlarmSubOnOff = (TextView)findViewById(R.id.inbodybandAlarmSubOnOff);
        mealAlarmSubOnOff = (TextView)findViewById(R.id.mealAlarmSubOnOff);
        
        defineMove();
        defineGoal();
        defineTime();
        defineCallSms();
        defineQuest();
        defineWearInbodyband();
        defineMeal();
    }
    
	private void init() {
		getMoveAlarm();
		getGoalAlarm();
		getTimeAlarm();
		getCallSmsAlarm();
		getQuestAlarm();
		getWearInbodybandAlarm();
		getMealAlarm();
        setAllOnOffCheck();
    }

	/**
	 * Public with a single View parameter, the signature the XML onClick attribute needs; v is the
	 * tapped header row.
	 */
	public void onClickAlarmMove(View v) {
		setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_move_detial);
    }

    public void onClickAlarmGoal(View v) {
		setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_goal_detial);
    }
    
    public void onClickAlarmTime(View v) {
		setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_time_detial);
    }
    
    public void onClickAlarmCallSms(View v) {
		setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_call_sms_detial);
    }
    
    public void onClickAlarmQuest(View v) {
		setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_quest_detial);
    }

    public void onClickAlarmInbodyband(View v) {
		setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_inbodyband_detial);
    }

    public void onClickAlarmMeal(View v) {
		setDeatilViewOnOff(v, ll_challenge_ui_setting_alarm_meal_detial);
    }
    
    /**
     * Looks up the arrow inside the tapped header, so each header must contain R.id.ivArrow. A
     * GONE panel becomes VISIBLE with the down arrow; any other state, INVISIBLE included, becomes
     * GONE with the right arrow.
     */
    private void setDeatilViewOnOff(View v, View detailView) {
    	ImageView arrow = (ImageView) v.findViewById(R.id.ivArrow);
    	if (detailView.getVisibility() == View.GONE) {
    		detailView.setVisibility(View.VISIBLE);
    		arrow.setImageResource(R.drawable.btn_dropbox_arrow);
		} else {
			detailView.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.btn_dropbox_arrow_right);
		}
    }
    
    /**
     * Falls back to df when value is null or empty, e.g. value "" with df "13:30" shows 13:30. It
     * also serves goalSteps, since EditText is a TextView.
     */
    public void setTextValue(TextView view, String value, String df) {
        if (value == null || value.isEmpty()) {
            view.setText(df);
        } else {
            view.setText(value);
        }
    }
    
    private void defineMove() {
    	moveIsUse = (ImageView)findViewById(R.id.moveIsUse);
        moveStartTime = (TextView)findViewById(R.id.moveStartTime);
        moveEndTime = (TextView)findViewById(R.id.moveEndTime);
        moveInterval = (ItemPicker) findViewById(R.id.moveInterval);
    }
    
    private void defineGoal() {
    	goalSteps = (EditText)findViewById(R.id.goalSteps);
        goalIsUse = (ImageView)findViewById(R.id.goalIsUse);
    }
    
    private void defineTime() {
        inbodyTime = (TextView)findViewById(R.id.inbodyTime);
        inbodyTimeIsUse = (ImageView)findViewById(R.id.inbodyTimeIsUse);
    }
    
    private void defineCallSms() {
        callIsUse = (ImageView)findViewById(R.id.callIsUse);
        smsIsUse = (ImageView)findViewById(R.id.smsIsUse);
    }
    
    private void defineQuest() {
        questIsUse = (ImageView)findViewById(R.id.questIsUse);
    }
    
    private void defineWearInbodyband() {
        wearInbodyTime = (TextView)findViewById(R.id.wearInbodyTime);
        wearInbodyIsUse = (ImageView)findViewById(R.id.wearInbodyIsUse);
    }
    
    private void defineMeal() {
        mealBreakfastTime = (TextView)findViewById(R.id.mealBreakfastTime);
        mealBreakfastIsUse = (ImageView)findViewById(R.id.mealBreakfastIsUse);
        
        mealLunchTime = (TextView)findViewById(R.id.mealLunchTime);
        mealLunchIsUse = (ImageView)findViewById(R.id.mealLunchIsUse);
        
        mealDinnerTime = (TextView)findViewById(R.id.mealDinnerTime);
        mealDinnerIsUse = (ImageView)findViewById(R.id.mealDinnerIsUse);
        
        mealSnack1Time = (TextView)findViewById(R.id.mealSnack1Time);
        mealSnack1IsUse = (ImageView)findViewById(R.id.mealSnack1IsUse);
    }
    
    /**
     * Defaults are 13:30 to 18:00 with interval 2. A stored interval that is not a plain integer
     * makes Integer.parseInt throw NumberFormatException.
     */
    private void getMoveAlarm() {
    	String startForNemoTime = NemoPreferManager.getInBodyBandWalkStartTime(this);
        String endForNemoTime = NemoPreferManager.getInBodyBandWalkEndTime(this);
        String intervalStr = NemoPreferManager.getInBodyBandWalkInterval(this);
        setTextValue(moveStartTime, startForNemoTime, "13:30");
        setTextValue(moveEndTime, endForNemoTime, "18:00");
         
        int defaultVal = Integer.parseInt("2");
        if (intervalStr == null || intervalStr.isEmpty()) {
        	moveInterval.setCurrent(defaultVal);
        } else {
        	int interval = Integer.parseInt(intervalStr);
        	moveInterval.setCurrent(interval);
        }
        
        // A toggle is selected only when the stored text equals "true" exactly; saves write
        // String.valueOf(boolean), so a save-then-load round trip matches.
        String isUseMoveAlarm = NemoPreferManager.getUseInBodyBandWalk(this);
        moveIsUse.setSelected(isUseMoveAlarm.equals("true"));
    }
    
    private void getGoalAlarm() {
    	String goal = NemoPreferManager.getInBodyBandGoal(this);
		setTextValue(goalSteps, goal, "10000");
    	
		String isUseGoalAlarm = NemoPreferManager.getUseInBodyBandGoal(this);
		goalIsUse.setSelected(isUseGoalAlarm.equals("true"));
    }
    
    private void getTimeAlarm() {
    	String alarmForNemoTime = NemoPreferManager.getInBodyBandAlarmTime(this);
        setTextValue(inbodyTime, alarmForNemoTime, "07:00");
        String isUseInbodyBandTimeAlarm = NemoPreferManager.getUseInBodyBandAlarm(this);
        // Here the literal comes first, so a null stored value leaves the toggle unselected.
        inbodyTimeIsUse.setSelected("true".equals(isUseInbodyBandTimeAlarm));
    }
    
    private void getCallSmsAlarm() {
    	String isUseInbodyBandCallAlarm = NemoPreferManager.getUseInBodyBandCall(this);
        callIsUse.setSelected(isUseInbodyBandCallAlarm.equals("true"));
        
        String isUseInbodyBandSMSAlarm = NemoPreferManager.getUseInBodyBandSMS(this);
        smsIsUse.setSelected(isUseInbodyBandSMSAlarm.equals("true"));
    }

    private void getQuestAlarm() {
    	// TODO: 미구현
    }
    
    /**
     * The wearing reminder defaults to 07:45 when nothing is stored.
     */
    private void getWearInbodybandAlarm() {
    	String alarmTime = NemoPreferManager.getAlarmInLab(this);
        setTextValue(wearInbodyTime, alarmTime, "07:45");
        String isUseAlarm = NemoPreferManager.getUseAlarmInLab(this);
        wearInbodyIsUse.setSelected(isUseAlarm.equals("true"));
    }
    
    private void getMealAlarm() {
    	String breafastTime = NemoPreferManager.getAlarmBreakfast(this);
        String lunchTime = NemoPreferManager.getAlarmLunch(this);
        String dinnerTime = NemoPreferManager.getAlarmDinner(this);
        String snack1 = NemoPreferManager.getAlarmSnack1(this);
        // Snack 2 and snack 3 are read but not shown, because only breakfast, lunch, dinner and
        // snack 1 have views.
        NemoPreferManager.getAlarmSnack2(this);
        NemoPreferManager.getAlarmSnack3(this);
        setTextValue(mealBreakfastTime, breafastTime, "07:30");
        setTextValue(mealLunchTime, lunchTime, "12:00");
        setTextValue(mealDinnerTime, dinnerTime, "18:00");
        setTextValue(mealSnack1Time, snack1, "10:30");
        
        String breafastUse = NemoPreferManager.getUseAlarmBreakfast(this);
        String lunchUse = NemoPreferManager.getUseAlarmLunch(this);
        String dinnerUse = NemoPreferManager.getUseAlarmDinner(this);
        String snack1Use = NemoPreferManager.getUseAlarmSnack1(this);
        mealBreakfastIsUse.setSelected(breafastUse.equals("true"));
        mealLunchIsUse.setSelected(lunchUse.equals("true"));
        mealDinnerIsUse.setSelected(dinnerUse.equals("true"));
        mealSnack1IsUse.setSelected(snack1Use.equals("true"));
    }
    
    /**
     * Recomputes every group summary; called once at the end of init and again after each toggle
     * in onClickOnOff.
     */
    private void setAllOnOffCheck() {
        setOnOffText(new ImageView[]{moveIsUse}, moveAlarmSubOnOff);
        setOnOffText(new ImageView[]{goalIsUse}, goalAlarmSubOnOff);
        setOnOffText(new ImageView[]{inbodyTimeIsUse}, timeAlarmSubOnOff);
        setOnOffText(new ImageView[]{questIsUse}, questAlarmSubOnOff);
        // A group with several toggles shows On if any one is selected, e.g. call off and SMS on
        // gives On.
        setOnOffText(new ImageView[]{callIsUse, smsIsUse}, callSmsAlarmSubOnOff);
        setOnOffText(new ImageView[]{wearInbodyIsUse}, inbodybandAlarmSubOnOff);
        setOnOffText(new ImageView[]{mealBreakfastIsUse, mealLunchIsUse, mealDinnerIsUse, mealSnack1IsUse}, mealAlarmSubOnOff);
    }
    
    /**
     * Scans every toggle without stopping early; an empty array leaves isChecked false and shows
     * Off.
     */
    private void setOnOffText(ImageView[] views, TextView textView) {
        boolean isChecked = false;
        for (int i=0; i<views.length; i++) {
            if (views[i].isSelected()) {
                isChecked = true;
            }
        }
        if (isChecked) {
            textView.setText(getString(R.string.settinsOn));
        } else {
            textView.setText(getString(R.string.settinsOff));
        }
    }

    /**
     * Stores the time labels exactly as displayed, which is HH:mm once a time has been picked
     * through onTimeSet.
     */
    private void saveMoveAlarm() {
    	 // for nemo move alarm
        NemoPreferManager.setUseInBodyBandWalk(this, String.valueOf(moveIsUse.isSelected()));
        NemoPreferManager.setInBodyBandWalkStartTime(this, moveStartTime.getText().toString());
        NemoPreferManager.setInBodyBandWalkEndTime(this, moveEndTime.getText().toString());
        NemoPreferManager.setInBodyBandWalkInterval(this, moveInterval.getCurrent()+"");
    }
    
    /**
     * Marks the home dashboard and MainData for refresh before touching the goal, so this happens
     * on every save, even when the goal is unchanged.
     */
    private void saveGoalAlarm() {
    	OfflineHomePrefer.setHomeDashboardUpdate_true(this);
		BodykeyChallengeApp.MainData.setNeedChange(true);
		
		// Empty goal text leaves the stored goal as it was, but the use flag is written either
		// way.
		if(!"".equals(goalSteps.getText().toString())){
		    NemoPreferManager.setInBodyBandGoal(this, goalSteps.getText().toString());
		}
		NemoPreferManager.setUseInBodyBandGoal(this, String.valueOf(goalIsUse.isSelected()));
    }
    
    private void saveTimeAlarm() {
    	NemoPreferManager.setInBodyBandAlarmTime(this, inbodyTime.getText().toString());
        NemoPreferManager.setUseInBodyBandAlarm(this, String.valueOf(inbodyTimeIsUse.isSelected()));
    }

    /**
     * When SMS is enabled and Commucation reports no notification access, the system
     * notification-listener settings screen is started; onClickSave calls this last, right before
     * finish, so the user lands on that screen.
     */
    private void saveCallSmsAlarm() {
        NemoPreferManager.setUseInBodyBandCall(this, String.valueOf(callIsUse.isSelected()));
        NemoPreferManager.setUseInBodyBandSMS(this, String.valueOf(smsIsUse.isSelected()));
        if(smsIsUse.isSelected()) {
            if (!Commucation.hasNotificationAccess(this)) {
                Intent settintsIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                startActivity(settintsIntent);
            }
        }
    }
    
    private void saveQuestAlarm() {
    	// TODO: 미구현
    }
    
    private void saveWearInbodybandAlarm() {
    	NemoPreferManager.setAlarmInLab(this, wearInbodyTime.getText().toString());
    	NemoPreferManager.setUseAlarmInLab(this, String.valueOf(wearInbodyIsUse.isSelected()));
    	// Runs after the new time and use flag are stored.
    	AlarmSetManager.checkInLabAlarmFromSettings(this);
    }
    
    private void saveMealAlarm() {
    	String breafastTime = mealBreakfastTime.getText().toString();
        String lunchTime = mealLunchTime.getText().toString();
        String dinnerTime = mealDinnerTime.getText().toString();
        String snack1 = mealSnack1Time.getText().toString();
        NemoPreferManager.setAlarmBreakfast(this, breafastTime);
        NemoPreferManager.setAlarmLunch(this, lunchTime);
        NemoPreferManager.setAlarmDinner(this, dinnerTime);
        NemoPreferManager.setAlarmSnack1(this, snack1);
        
        NemoPreferManager.setUseAlarmBreakfast(this, String.valueOf(mealBreakfastIsUse.isSelected()));
        NemoPreferManager.setUseAlarmLunch(this, String.valueOf(mealLunchIsUse.isSelected()));
        NemoPreferManager.setUseAlarmDinner(this, String.valueOf(mealDinnerIsUse.isSelected()));
        NemoPreferManager.setUseAlarmSnack1(this, String.valueOf(mealSnack1IsUse.isSelected()));

        // Runs after all four meal times and use flags are stored.
        AlarmSetManager.checkFoodAlarmFromSettings(this);

        // Writes the literal "SET" as the food record count on every meal save.
        NemoPreferManager.setFoodRecordCount(this, "SET");
    }
    
    /**
     * Opens the loading dialog, then posts UID, the goal text and the stored ExeKcal and FoodKcal.
     * A Result of "1" ends quietly; any other outcome goes to resFail.
     */
    public void reqSetWalkCountToServer() {
        CommonFc.loadingDialogOpen(this);

        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("UID", uid);
            obj.putOpt("Walk", goalSteps.getText().toString());
            obj.putOpt("ExeKcal", ExeKcal);
            obj.putOpt("FoodKcal", FoodKcal);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The handler is bound to the main looper, so handleMessage runs on the UI thread, where
        // it can close the loading dialog and show alerts.
        InbodyMainUrl.Act_SetGoalSec(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                // msg.obj is cast to InbodyResponseCode and its data to StringBuilder, so the
                // caller must deliver those types.
                InbodyResponseCode responseCode = (InbodyResponseCode)msg.obj;
                if(responseCode.isSuccess()) {
                    StringBuilder result = (StringBuilder) responseCode.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + result.toString());
                    try {
                        JSONObject resObj = new JSONObject(result.toString());
                        // Only the string "1" counts as success. Any other Result, a missing key,
                        // or an unparseable body (a JSONException) all lead to resFail.
                        if ("1".equals(resObj.getString("Result").toString())) {
                        } else {
                            resFail(R.string.common_network_wrong);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resFail(R.string.common_network_wrong);
                    }
                } else {
                    resFail(R.string.common_network_wrong);
                }
            }
        }, obj);
    }
    
    /**
     * Requests with lowercase "uid" and type "Act". On Result "1" it stores Walk, ExeKcal and
     * FoodKcal in fields but leaves the goalSteps view unchanged.
     */
    public void reqGetWalkCountFromServer() {
        CommonFc.loadingDialogOpen(this);

        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("uid", uid);
            obj.putOpt("type", "Act");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        InbodyMainUrl.Act_GetGoalNew(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();

                InbodyResponseCode responseCode = (InbodyResponseCode)msg.obj;
                if(responseCode.isSuccess()) {
                    StringBuilder result = (StringBuilder) responseCode.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + result.toString());
                    try {
                        JSONObject resObj = new JSONObject(result.toString());
                        if ("1".equals(resObj.getString("Result").toString())) {
                            Walk = resObj.getString("Walk");
                            ExeKcal = resObj.getString("ExeKcal");
                            FoodKcal = resObj.getString("FoodKcal");
                        } else {
                            resFail(R.string.common_network_wrong);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resFail(R.string.common_network_wrong);
                    }
                } else {
                    resFail(R.string.common_network_wrong);
                }
            }
        }, obj);
    }
    
    /**
     * Shows the message with a single positive button whose click finishes the activity, so
     * confirming any request failure closes this settings screen. The dialog is passed to
     * CommonFc.SetAlert after it is shown.
     */
    public void resFail(int msgId) {
        AlertDialog alertDialog = new AlertDialog.Builder(Alarm.this).create();
        alertDialog.setMessage(getString(msgId));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getText(R.string.alert_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	finish();
            }
        });
        alertDialog.show();
        CommonFc.SetAlert(alertDialog);
    }
    
    /**
     * Parses the tapped label as "H:M". If parsing fails, the exception is caught and the picker
     * opens with whatever was parsed so far, e.g. "7" sets hour 7, then spTime[1] is out of
     * bounds, so minute stays 0.
     */
    public void onClickTimeChange(View v) {
    	selectView = (TextView) v;
    	String timeStr = selectView.getText().toString();
        int hour = 0;
        int min = 0;
        try {
            String[] spTime = timeStr.split(":");
            hour = Integer.parseInt(spTime[0]);
            min = Integer.parseInt(spTime[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The last argument true opens the picker in 24-hour mode, which matches the HH:mm labels.
        TimePickerDialog dialog =
            new TimePickerDialog(mContext, this, hour, min, true); 
        dialog.show();
    }

	@Override
	public void onTimeSet(TimePicker arg0, int hourOfDay, int minute) {
		String hourText = "";
		
		if (hourOfDay < 10) {
			hourText = "0" + hourOfDay;
		} else {
			hourText = "" + hourOfDay;
		}
		
		String minuteText = "";
		if (minute < 10) {
			minuteText = "0" + minute;
		} else {
			minuteText = "" + minute;
		}
		
		
		selectView.setText(hourText + ":" + minuteText);
	}
	
	/**
	 * Flips only the tapped toggle and refreshes the summaries; nothing reaches preferences until
	 * onClickSave.
	 */
	public void onClickOnOff(View v) {
        v.setSelected((!v.isSelected()));
        setAllOnOffCheck();
    }
    
    /**
     * Saves every group in a fixed order and then finishes. Call/SMS comes last so that the
     * settings screen it may start opens just before this activity closes; leaving any other way
     * keeps the edits only in the views.
     */
    public void onClickSave(View v) {
    	saveMoveAlarm();
        saveGoalAlarm();
        saveTimeAlarm();
        saveWearInbodybandAlarm();
        saveQuestAlarm();
        saveMealAlarm();
        saveCallSmsAlarm();
        finish();
    }
}
