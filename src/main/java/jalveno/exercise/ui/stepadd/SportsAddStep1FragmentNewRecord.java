/*
 * Records a user-named exercise with a typed energy value for a given date. onClickSave validates
 * the input and converts kJ to kcal when that unit is set. It then inserts a row into the local
 * "Exercise" table and registers the name with the server. When that succeeds,
 * OnClickAddNewExeTaskSuccess resets the selection fields and OnClickAddExeTask posts the entry
 * for the intent's date. A second success updates the local row and returns SN, calories, the
 * server message and the date to the caller as RESULT_OK.
 */
package jalveno.exercise.ui.stepadd;

import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.common.Util;
import jalveno.base.database.DBContactHelper;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.utils.ClsLog;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class SportsAddStep1FragmentNewRecord extends Activity {

	private Context mContext;
	private String myUID;

    private EditText editNewTitle;
    private EditText editNewKcal;

    protected SQLiteDatabase dbc;

	private String newExeName;
    private String newExeKcal;

    private String Year;
    private String Month;
    private String Day;

	private String exeIntensity;
	
	/**
	 * Sent as ExeWeight, ExeDistance, ExeSet, ExeCount and ExeTime; they are set to 0 before the
	 * entry is posted, since a new exercise has no measurements.
	 */
	private double lastexeWeight;
	private double lastexeDistanceFactor;
	private double lastexeSet;
	private double lastexeCount;
	private int lastexeTime;

	/**
	 * The typed value parsed as an integer, assigned after the name is registered and returned to
	 * the caller as retunKcal.
	 */
	private int kcal;
	
	/**
	 * Passed to updateContact after the entry is stored; nothing in this class assigns it beyond
	 * its initial 0.
	 */
	int choiceExcSN = 0;
	private String choiceExcCode = "";
	private String choiceExcName = "";
	private double choiceStdMets = 0;
	
	/**
	 * Never assigned in this class, so any intensity factor sent from here is 0.
	 */
	private double choiceExeIntensityFactor1 = 0;
	private double choiceExeIntensityFactor2 = 0;
	private double choiceExeIntensityFactor3 = 0;
	private double choiceExeDistanceFactor = 0;
	private double choiceExeSetFactor = 0;
	private double choiceExeCountFactor = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		myUID = NemoPreferManager.getMyUID(SportsAddStep1FragmentNewRecord.this);
		mContext = this;
		setContentView(R.layout.sports_add_step1_fragment_new_record);

        ((TextView) findViewById(R.id.tv_common_ui_header_title)).setText(R.string.sports_new_exercise);
		// 닫기 버튼
		((ImageView) findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        editNewTitle = (EditText) findViewById(R.id.editNewTitle);
        editNewKcal = (EditText) findViewById(R.id.editNewKcal);

        // Target date from the intent, under capitalized keys. The result step parses these with
        // Integer.valueOf, so a missing or non-numeric value makes it throw before any result is
        // set.
        Year = getIntent().getStringExtra("Year");
        Month = getIntent().getStringExtra("Month");
        Day = getIntent().getStringExtra("Day");
        String search = getIntent().getStringExtra("search");
        editNewTitle.setText(search);
        try {
            ClsLog.sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
	}


    public void onClickSave(View v) {
	   // These flags are raised before validation, so they are set even when the entry is rejected
	   // below.
	   OfflineHomePrefer.setHomeDashboardUpdate_true(this);
       BodykeyChallengeApp.MainData.setNeedChange(true);



       newExeName = editNewTitle.getText().toString();
       newExeKcal = editNewKcal.getText().toString();

       // Input is refused silently: when Util.isNotNull rejects the name, or when Util.strToInt
       // yields 0 for the energy.
       if(!Util.isNotNull(newExeName)){
           return;
       }
        if(Util.strToInt(newExeKcal) == 0){
            return;
        }
        String Kcal =  newExeKcal;
        try {
            // In kJ mode the typed value is converted to kcal. A non-integer makes parseInt throw,
            // which is caught, leaving Kcal as the typed text.
            if (UnitEnergy.isKj(SportsAddStep1FragmentNewRecord.this)) {
                Kcal = "" + UnitEnergy.calcKjToKcalDetail(Integer.parseInt(Kcal));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The VALUES tuple for the local insert: single quotes are stripped from the name, and
        // Kcal is quoted and escaped by DatabaseUtils.sqlEscapeString.
        String sql = "('', '', '" + newExeName.replaceAll("'", "") + "', '', 0, '', '', '', 0, 0, 0, 0, 0, " + DatabaseUtils.sqlEscapeString(Kcal) + ", '',1,DATETIME('NOW'))";

        DBContactHelper mDBContactHelper = new DBContactHelper(this);
        dbc = mDBContactHelper.getWritableDatabase();
        mDBContactHelper.addRowLocal(dbc, "Exercise", sql);
        mDBContactHelper.close();

        // The server receives the same quote-stripped name and the possibly converted kcal value.
        OnClickAddNewExeTask(newExeName.replaceAll("'", ""), Kcal);
    }

	//----------------------------------------------------------------------------------------------------
//	새로운 운동명을 입력했을경우에
//	----------------------------------------------------------------------------------------------------
	private void OnClickAddNewExeTask(String exeName, String exeKcal){
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("UID",myUID);
			jObject.put("ExeName",exeName);
			jObject.put("ExeKcal",exeKcal);
		} catch (JSONException e) {
			return;
		}
		// No loading dialog here; OnClickAddExeTask opens one for the follow-up request.
		InbodyMainUrl.Exe_SetJsonAddNewExe( new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				InbodyResponseCode response = (InbodyResponseCode)msg.obj;
				if(response.isSuccess()) {
					StringBuilder result = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + result.toString());
					try {
						JSONObject object = new JSONObject(result.toString());
						OnClickAddNewExeTaskSuccess(object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
				}
			}
		}, jObject);
	}

	private void OnClickAddNewExeTaskSuccess(JSONObject result){
		try{
			String Result = result.getString("Result").toString();
			// Only Result "1" continues to the dated entry; any other value shows the registration
			// failure notice.
			if ("1".equals(Result)){
				result.getString("SN").toString();
				choiceExcCode = "";
				choiceExcName = newExeName;
				exeIntensity = "";
				lastexeTime = 0;
				lastexeDistanceFactor = 0;
				lastexeWeight = 0;
				lastexeCount = 0;
				lastexeSet = 0;

				// Parses the raw typed text, not the converted value. A non-integer throws here,
				// and the catch below ends the flow without a second request.
				kcal = Integer.valueOf(newExeKcal);
				OnClickAddExeTask();
			}
			else
				noticeAlert(R.string.sports_new_exercise_reg_fail);
		}catch (Exception e){
			e.printStackTrace();
			return;
		}
	}
	
	private void noticeAlert(int resId){
		noticeAlert(getString(resId));
	}

	private void noticeAlert(String message){
		CommonFc.noticeAlert(this,message);
	}

    private void OnClickAddExeTask() {
		CommonFc.loadingDialogOpen(SportsAddStep1FragmentNewRecord.this);
        JSONObject jObject = new JSONObject();
        try {
			jObject.put("UID",myUID);
			jObject.put("Year",Year);
			jObject.put("Month",Month);
			jObject.put("Day",Day);
			jObject.put("Execode",choiceExcCode);
			jObject.put("ExeName",choiceExcName);
			// exeIntensity is only ever set to "" in this class, so the else branch applies and an
			// empty intensity with factor 0 is sent. Note the inverse pairing: A (low) uses factor
			// 3 and C (high) uses factor 1.
			if("A".equals(exeIntensity)){
				jObject.put("ExeIntensity",getString(R.string.sports_intensity_low));
				jObject.put("ExeIntensityFactor",choiceExeIntensityFactor3);
			}else if("B".equals(exeIntensity)){
				jObject.put("ExeIntensity",getString(R.string.sports_intensity_mid));
				jObject.put("ExeIntensityFactor",choiceExeIntensityFactor2);
			}else if("C".equals(exeIntensity)){
				jObject.put("ExeIntensity",getString(R.string.sports_intensity_high));
				jObject.put("ExeIntensityFactor",choiceExeIntensityFactor1);
			}else{
				jObject.put("ExeIntensity","");
				jObject.put("ExeIntensityFactor",0);
			}
			jObject.put("ExeTime",lastexeTime);
			jObject.put("ExeDistance",lastexeDistanceFactor);
			jObject.put("ExeWeight",lastexeWeight);
			jObject.put("ExeCount",lastexeCount);
			jObject.put("ExeSet",lastexeSet);
			// In kJ mode the typed text is converted again rather than using kcal; a failed
			// conversion keeps the kcal value.
			String Kcal =  "" + kcal;
			try {
				if (UnitEnergy.isKj(SportsAddStep1FragmentNewRecord.this)) {
					Kcal = "" + UnitEnergy.calcKjToKcalDetail(Integer.valueOf(newExeKcal));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			jObject.put("ExeKcal",Kcal);
        } catch (JSONException e) {
            return;
        }
		InbodyMainUrl.Exe_SetJsonAddExe( new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode)msg.obj;
				if(response.isSuccess()) {
					StringBuilder result = (StringBuilder) response.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + result.toString());
					try {
						JSONObject object = new JSONObject(result.toString());
						OnClickAddExeTaskSuccess(object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
				}
			}
		}, jObject);
    }

	private void OnClickAddExeTaskSuccess(JSONObject result){
		try{
			String Result = result.getString("Result").toString();
			if ("1".equals(Result)){
				// SN and Msg go back to the caller; ExeKcal is read only so a missing key fails
				// into the catch.
				String SN = result.getString("SN").toString();
				result.getString("ExeKcal").toString();
				String Msg = result.getString("Msg");

				DBContactHelper mDBLifeloggingHelper = new DBContactHelper(SportsAddStep1FragmentNewRecord.this);
				mDBLifeloggingHelper.updateContact("Exercise", String.valueOf(choiceExcSN));
				mDBLifeloggingHelper.close();

				// The caller reads these keys as they are spelled, including retunKcal. days is
				// year.MM.dd, so month 4 and day 9 become "04" and "09".
				Intent i = new Intent();
				i.putExtra("returnSN" , SN);
				i.putExtra("retunKcal" , "" + kcal);
				i.putExtra("savedSportsCount" , Msg);
				i.putExtra("days" , String.format("%4d.%02d.%02d", Integer.valueOf(Year), Integer.valueOf(Month), Integer.valueOf(Day)));
				setResult(RESULT_OK, i);
				finish();
				// Passing 0 and 0 suppresses the closing animation.
				overridePendingTransition(0, 0);
			}
			else
				noticeAlert(R.string.sports_new_exercise_reg_fail);
		}catch (Exception e){
			e.printStackTrace();
			return;
		}
	}

}
