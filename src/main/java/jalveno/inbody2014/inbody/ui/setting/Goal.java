/*
 * Shows and saves a user's daily goals: step count, exercise energy, food energy, a session
 * length, and a weekly weight-change target chosen from a spinner. On start it fetches the stored
 * goals from the server through a main-looper Handler and fills the fields. It also builds the
 * spinner, whose selection drives calcGoal to recompute the exercise and food fields from the BMR
 * cached from preferences. Saving runs a chain: store the step goal locally, post all goals, then
 * on success update shared data and preferences, optionally sync the step goal to a connected
 * watch, and either request a new assessment when the target weight changed or finish. Energy is
 * shown in kcal or kJ according to the stored unit setting, and unit suffixes are stripped before
 * values are sent.
 */
package jalveno.inbody2014.inbody.ui.setting;

import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CalCalculator;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.setting.customspinner.CustomSpinnerAdapter;
import jalveno.inbody2014.inbody.ui.tutorial.TutorialStep6;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalvero.blesdk.interfaces.IRspListener;
import com.jalvero.blesdk.interfaces.MsgSdk;
import com.jalvero.blesdk.newland.Sdk;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goal extends BaseActivity {
    final float WALK_FORMAL_VALUE =  1.344f;
    String m_strUID = "";
    /**
     * Profile values read from preferences in define(); the BMR string feeds every goal
     * calculation through getBMR and may be empty.
     */
    String m_strUserBMR = "";
    String m_strUserWeight = "";
    EditText etWalkGoal, etExeGoal, etFoodGoal;
    // 운동세션소요시간(분)을 위한 변수
    LinearLayout ll_easy;
    EditText et_easy_training;
    /**
     * Sum of the BMR and the shown exercise goal, set while the save request is built.
     */
    int m_nExeTotal = 0;
    boolean bChangedData = false;
    /**
     * Set from the FROMTUTORIAL intent extra; when true, confirming the target-weight dialog opens
     * the next tutorial screen before finishing.
     */
    private boolean bFromTutorial = false;
    private JSONObject mDicUserInfo;

    ImageButton btnMinusWalk;

    private Spinner _etTargetWeight;

    /**
     * Weekly weight-change values, parallel to the labels in _strWeight; the spinner index is an
     * index into this array, and the chosen string is what gets stored in preferences.
     */
    private String[] _targetWeight = {"-1.0", "-0.5", "+0.0", "+0.5"};
    private String[] _strWeight = {"-1.0/week", "-0.5/week", "+0.0/week", "+0.5/week"};
    /**
     * Sentinels returned by getTargetWeight(int) for an index below zero or past the end of
     * _targetWeight; calcGoal cannot parse them and returns early.
     */
    private final String TARGET_WEIGHT_DOWN_NULL = "targetWeightDownNull";
    private final String TARGET_WEIGHT_UP_NULL = "targetWeightUpNull";

    /**
     * True when the spinner selection differs from the stored target weight; after a successful
     * save it decides whether an assessment request is sent.
     */
    private boolean _changedTargetWeight = false;
    private int weightSelected = 0;

    Activity mActivity;

    /**
     * Name and address lines of paired watches, rebuilt on each CheckInBodyWatch; empty means no
     * usable device was found.
     */
    private String mPairedInfo = "";
    private final int REQUEST_ENABLE_BT = 1010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_goal);
        setTitle();

        // define must run first: it reads the UID and BMR that getGoal and initTargetWeight use,
        // and binds the views they write into.
        define();
        bFromTutorial = getIntent().getBooleanExtra("FROMTUTORIAL", false);

        init();
        // getGoal only posts the request; its handler runs later on the main thread, so
        // initTargetWeight below fills the fields first and the server reply then overwrites them.
        getGoal();
        InputMethodManager imes = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard and drops focus from the read-only exercise field so the screen opens
        // without input focus.
        imes.hideSoftInputFromWindow(etExeGoal.getWindowToken(), 0);
        etExeGoal.clearFocus();

            String strNation = NemoPreferManager.getLanguage(this);
            if( strNation != null && !strNation.isEmpty() ){
                if(strNation.equals("kr")){
                }
            }

        initTargetWeight();
        // A failure to report the screen view is logged and ignored.
        try {
            sendActivityTrackEvent( getClass().getSimpleName().trim() );
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    /**
     * Caches profile values from preferences and binds views; the session-length row is hidden for
     * the band or watch device type and when no device type is stored.
     */
    private void define() {
        mActivity = this;
        m_strUID = NemoPreferManager.getMyUID(getBaseContext());
        m_strUserBMR = NemoPreferManager.getMyBMR(getBaseContext());
        m_strUserWeight = NemoPreferManager.getMyWeight(getBaseContext());
        etWalkGoal = (EditText)findViewById(R.id.etWalkGoal);
        etExeGoal = (EditText)findViewById(R.id.etExeGoal);
        etFoodGoal = (EditText)findViewById(R.id.etFoodGoal);

        // 운동세션소요시간(분)을 위한 변수
        et_easy_training = (EditText)findViewById(R.id.et_easy_training);
        ll_easy = (LinearLayout)findViewById(R.id.ll_easy);

        String inbodyType = NemoPreferManager.getInBodyType(getBaseContext());

        // The literal is the receiver of equals, so a null type reaches the final test instead of
        // throwing.
        if(("InBodyBand").equals(inbodyType) || ("").equals(inbodyType) || inbodyType==null) {
            ll_easy.setVisibility(View.GONE);
        }
        if(("InBodyWatch").equals(inbodyType)) {
            ll_easy.setVisibility(View.GONE);
        }

        etExeGoal.setKeyListener(null); 			// 목표칸 편집 막음
        etFoodGoal.setKeyListener(null); 			// 목표칸 편집 막음
    }


    private void init() {
    }

    /**
     * Requests this user's goals with type Act, and the reply is handled on the main looper. On
     * failure the screen closes with a network toast; on success the body is parsed and passed to
     * getGoalSuccess, and a malformed body is only printed.
     */
    public void getGoal(){
        CommonFc.loadingDialogOpen(this);

        JSONObject js = new JSONObject();
        try {
            js.putOpt("uid", m_strUID);
            js.putOpt("type", "Act");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode response = (InbodyResponseCode)msg.obj;
                if(response.isSuccess()){
                    StringBuilder data = (StringBuilder) response.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + data.toString() );
                    try {
                        JSONObject json = new JSONObject(data.toString());
                        getGoalSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    finish();
                    Log.d("json", String.valueOf(response.getErrorMsg()));
                    Toast.makeText(Goal.this.mContext, getString(R.string.common_network_wrong),Toast.LENGTH_LONG).show();
                }
            }
        };
        InbodyMainUrl.Act_GetGoalNew(handler, js);
    }

    /**
     * Fills the fields from the server goals when Result is "1", otherwise shows Msg in an alert.
     * Any missing key or unparseable number throws into the outer catch, which stops filling the
     * remaining fields without a message.
     */
    private void getGoalSuccess(JSONObject json) {
        CommonFc.log("@@ json \n:" + json.toString());
        if(json != null){
            try {
                String result = "" + json.getString("Result");
                String msg = "" + json.get("Msg");

                if (!result.equals("1")) {
                    CommonFc.noticeAlert(mActivity, msg);
                } else {
                    // Walk Goal
                    String walkGoal = json.getString("Walk");
                    initWalkCount(walkGoal);
                    float walkGoalKcal = Float.parseFloat( json.getString("WalkKcal"));
                    int nWalkGoalKcal = (int) walkGoalKcal;
                    float walkKcalCal = nWalkGoalKcal ;
                    // Weekly label built from the whole-number part of WalkKcal, for example 312.8
                    // becomes 312.
                    String strWalkGoal = getString(R.string.settingsWeekStandard)+"\n"+nWalkGoalKcal+getString(R.string.settingsWeekStandardUnit);


                    // exekcal Goal
                    String strExeGoal = json.getString("ExeKcal");
                    // Shows kcal when the stored unit equals the kcal setting string; any other or
                    // missing unit converts to kJ and formats with "###.#", so 1255.2 stays 1255.2
                    // and 1255.0 prints as 1255.
                    if( NemoPreferManager.getUnitEnergy(this) != null && BodykeyChallengeApp.mContext.getResources().getString(R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(this) )) {
                        etExeGoal.setText(strExeGoal + getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal));
                    } else {
                        DecimalFormat df = new DecimalFormat("###.#");
                        double tdd = UnitEnergy.calcKcalToKjSimple(Float.parseFloat(strExeGoal));
                        etExeGoal.setText(df.format(tdd)+getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj));
                    }


                    // Food Goal
                    String kcalGoal = json.getString("Kcal");
                    float exeGoalKcal = Float.parseFloat(kcalGoal);
                    int nbmr = 0;
                    // An empty BMR counts as 0; a non-number here throws into the outer catch.
                    if(m_strUserBMR.length() ==0){
                        nbmr = 0;
                    } else{
                        nbmr = (int)Float.parseFloat(m_strUserBMR);
                    }
                    String strBMR = getString(R.string.settingsBMR).replace("#BMR#", nbmr+"");

                    DecimalFormat df = new DecimalFormat("0");
                    // Server Kcal plus BMR, e.g. 300 + 1500 = 1800, formatted with no decimals
                    // after the unit conversion.
                    float exeKcalCal = exeGoalKcal + nbmr;
                    String strExeGoalKcal = getString(R.string.settingsWeekStandard)+"\n"+df.format(UnitEnergy.convertOnlyValueSimple(mContext, exeKcalCal)) + UnitEnergy.convertOnlyUnit(mContext, getString(R.string.settingsKcalUnit));

                    String strFoodGoal = json.getString("FoodKcal");
                    if( NemoPreferManager.getUnitEnergy(this) != null && BodykeyChallengeApp.mContext.getResources().getString(R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(this) )) {
                        etFoodGoal.setText(strFoodGoal + getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal));
                    } else {
                        DecimalFormat df2 = new DecimalFormat("###.#");
                        double tmp = UnitEnergy.calcKcalToKjSimple(Float.parseFloat(strFoodGoal));
                        etFoodGoal.setText(df2.format(tmp)+getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj));
                    }


                    // Energy Balance
                    String strTotal = json.getString("Total");
                    float fTemp = 0;
                    // Total falls back to 0 when empty or unparseable, and is cut to an int before
                    // conversion.
                    if (strTotal != null && !strTotal.isEmpty()) {
                        try {
                            fTemp = Float.parseFloat(json.getString("Total"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    float energyCal = fTemp;
                    String strTmp = getString(R.string.settingsWeekStandard);
                    String strEnergy = strTmp + "\n" + UnitEnergy.convertOnlyValueSimple(mContext, (int)energyCal) + UnitEnergy.convertOnlyUnit(mContext, getString(R.string.settingsKcalUnit));

                    // Runs after the exercise and food text was set from the reply, so calcGoal
                    // overwrites both with values computed from the stored target weight and the
                    // BMR.
                    initTargetWeight();
                    bChangedData = false;
                    String easyTrainingGoal = json.getString("EasyTrainingGoal"); //운동세션소요시간

                    // An empty value, null or the text null all fall back to 30.
                    if (easyTrainingGoal == null || "".equals(easyTrainingGoal) || "null".equals(easyTrainingGoal)) {
                        easyTrainingGoal = "30";
                    }
                    et_easy_training.setText(easyTrainingGoal);

                }


            } catch (Exception ex) {

            }
        }
    }

    /**
     * Picks the step goal: the server value if present, else the locally stored band goal, else
     * 10000. For example, server "" with stored "8000" gives 8000, server "6000" gives 6000, and
     * both empty give 10000.
     */
    private void initWalkCount(String getData) {
        String strBandWalk = "";
        String initData = getData;
        strBandWalk = NemoPreferManager.getInBodyBandGoal(this);
        // Null inputs are turned into empty strings so the equals checks below cannot throw.
        if( getData == null) getData = "";
        if( strBandWalk == null ) strBandWalk = "";
        if (getData.equals("") && strBandWalk.equals("")) {
            initData = "10000";
        } else {
            if(strBandWalk.equals("")) strBandWalk = "10000";
            if( "".equals(getData)) {
                getData = strBandWalk;
            }
            initData = getData;
        }
        etWalkGoal.setText(initData);
    }

    /**
     * The refresh flags for the home dashboard and main data are set before the request, whatever
     * its outcome.
     */
    public void onClickSave(View view) {
        OfflineHomePrefer.setHomeDashboardUpdate_true(this);
        BodykeyChallengeApp.MainData.setNeedChange(true);
        saveGoalData();
    }

    private void saveGoalData(){

        // The step goal is stored locally before the server call, so it stays stored even if the
        // request fails.
        NemoPreferManager.setInBodyBandGoal(mContext, etWalkGoal.getText().toString());

        reqInbodyBandGoal();
    }

    /**
     * Builds the save request from the fields: the kcal or kJ suffix is stripped from the exercise
     * and food text, then each number goes through UnitEnergy.revertOnlyValueSimple before being
     * sent. A parse failure is printed, and the request goes out with whatever keys were added
     * before it.
     */
    private void reqInbodyBandGoal(){
        CommonFc.loadingDialogOpen(this);

        JSONObject js = new JSONObject();
        try {
            String strExeGoal = etExeGoal.getText().toString().replaceAll(getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal),"").replaceAll(getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj),"");
            String strFoodGoal = etFoodGoal.getText().toString().replaceAll(getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal),"").replaceAll(getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj),"");
            String easyTrainingGoal = et_easy_training.getText().toString().trim();

            js.putOpt("UID", m_strUID);
            js.putOpt("EasyTrainingGoal", easyTrainingGoal);
            js.putOpt("Walk", etWalkGoal.getText().toString());
            js.putOpt("ExeKcal", UnitEnergy.revertOnlyValueSimple(this, Double.parseDouble(strExeGoal.replace("kcal", ""))) + "");
            js.putOpt("FoodKcal",  UnitEnergy.revertOnlyValueSimple(this,Double.parseDouble(strFoodGoal.replace("kcal", ""))) + "");

            // Integer.valueOf accepts only whole numbers, so a decimal BMR or kJ value throws
            // here; every key above is already set by then.
            m_nExeTotal = Integer.valueOf(m_strUserBMR) + Integer.valueOf(strExeGoal);
        } catch(Exception e) {
            e.printStackTrace();
        }

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode response = (InbodyResponseCode)msg.obj;
                // On failure only a toast is shown, and the screen stays open for another attempt.
                if(response.isSuccess()){
                    StringBuilder data = (StringBuilder) response.getData();
                    try {
                        JSONObject json = new JSONObject(data.toString());
                        reqInbodyBandGoalSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("json", String.valueOf(response.getErrorMsg()));
                    Toast.makeText(Goal.this.mContext, getString(R.string.common_network_wrong),Toast.LENGTH_LONG).show();
                }
            }
        };
        InbodyMainUrl.Act_SetGoalSec(handler, js);
    }

    /**
     * On Result "1" it syncs the watch when that device type is stored, pushes the food goal and
     * the BMR-plus-exercise total to DataCenter, saves the target weight and stores the exercise
     * and food text. It then either sends an assessment or closes the screen. Other results show
     * Msg.
     */
    public void reqInbodyBandGoalSuccess(JSONObject json){
        if(json != null){
            try{
                String result = "" + json.getString("Result");
                String msg = "" +json.get("Msg");

                if( !result.equals("1")){
                    CommonFc.noticeAlert(mContext, msg);
                }else{


                    // The watch sync runs only for the watch device type and does not wait for its
                    // result.
                    if(("InBodyWatch").equals(NemoPreferManager.getInBodyType(getBaseContext()))){
                        CheckInBodyWatch();
                    }

                    String strExeGoal = etExeGoal.getText().toString().replaceAll(getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal),"").replaceAll(getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj),"");
                    String strFoodGoal = etFoodGoal.getText().toString().replaceAll(getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal),"").replaceAll(getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj),"");
                    DataCenter.getInstance().setUserKcal(mContext, UnitEnergy.revertOnlyValueSimple(mContext, Double.parseDouble(strFoodGoal.replace("kcal", "")))+"");
                    // The exercise total adds the BMR, e.g. 1500 + 300 gives 1800.
                    DataCenter.getInstance().setExekcal((getBMR() + UnitEnergy.revertOnlyValueSimple(mContext, Double.parseDouble(strExeGoal.replace("kcal", "")))) + "");

                    // The target weight is saved before the branch, so the check below uses the
                    // flag set by the spinner, not this stored value.
                    saveTargetWeightToPrefer();

                    String lifeKey= BodykeySeaPreferManager.getLifeKey(mContext);

                    // Stored as stripped text in the shown unit, matching what the fields display;
                    // only the DataCenter values went through revertOnlyValueSimple.
                    NemoPreferManager.setExeGoal(mContext, strExeGoal);
                    NemoPreferManager.setFoodGoal(mContext, strFoodGoal);

                    // An assessment is sent only when a life key exists and the target weight was
                    // changed; its confirmation dialog then closes the screen.
                    if(lifeKey != null && !"".equals(lifeKey) && isChangedTargetWeight()) {
                        reqSendAssessmentWithOption("1");
                    } else {
                        resInbodyBandGoal();
                    }


                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    private void resInbodyBandGoal(){
        finish();
    }

    /**
     * Posts uid, email and option to start an assessment; success opens the confirmation dialog,
     * and failure shows a notice and leaves the screen open.
     */
    private void reqSendAssessmentWithOption(String option) {
        CommonFc.loadingDialogOpen(this);

        String realUID = NemoPreferManager.getMyUID(this);
        String realEmail = NemoPreferManager.getMyEmail(this);
        JSONObject js = new JSONObject();
        try {
            js.putOpt("uid", realUID);
            js.putOpt("email", realEmail);
            js.putOpt("option", option);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode response = (InbodyResponseCode)msg.obj;
                if(response.isSuccess()){
                    StringBuilder data = (StringBuilder) response.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + data.toString() );
                    try {
                        JSONObject json = new JSONObject(data.toString());
                        reqSendAssessmentWithOptionSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showPositiveDialog(getString(R.string.bodykey_sea_assessment_start_update_fail));
                }
            }
        };
        InbodyMainUrl.JalveNo_SendAssessmentWithOption(handler, js);
    }
    /**
     * Non-cancelable notice whose confirm button opens TutorialStep6 when the screen was launched
     * from the tutorial, and then finishes; the json is not read.
     */
    private void reqSendAssessmentWithOptionSuccess(JSONObject json){
        CommonFc.SetAlert(new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(getString(R.string.bodykey_sea_target_weight_changed))
                .setPositiveButton(mContext.getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(bFromTutorial == true) {
                            Intent intent = new Intent(Goal.this.mContext, TutorialStep6.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                })
                .show());
    }

    /**
     * Rebuilds the spinner from _targetWeight with localized week labels and installs a listener
     * that records the index, compares it with the stored value and recomputes the goals. It then
     * selects the stored index and recomputes once directly.
     */
    private void initTargetWeight(){
        _etTargetWeight = (Spinner)findViewById(R.id._etTargetWeight);

        String strNation = NemoPreferManager.getLanguage(this);
        // For "cn" only three weights exist, so the spinner gets only the first three of the
        // labels built below.
        if( strNation.equals("cn")){
            String[] strWeightCn = {"-1.0", "-0.5", "+0.0"};
            String[] strCnMonth = {"-1.0/week", "-0.5/week", "+0.0/week", "+0.5/week"};
            _targetWeight = strWeightCn;
            _strWeight = strCnMonth;
        }

        // These labels replace any set above, and the loop below copies only as many as
        // _targetWeight holds.
        _strWeight =  new String[] {
                "-1.0/"+ getString(R.string.settings_goal_week),
                "-0.5/"+ getString(R.string.settings_goal_week),
                "+0.0/"+ getString(R.string.settings_goal_week),
                "+0.5/"+ getString(R.string.settings_goal_week)
        };
        List<String> dataList = new ArrayList<>();
        for(int i = 0;i < _targetWeight.length ; i++){
            dataList.add(i,_strWeight[i]) ;
        }

        CustomSpinnerAdapter _dataAdapter = new CustomSpinnerAdapter(this, dataList);

        _etTargetWeight.setAdapter(_dataAdapter);

        // Spinner on item click listener
        _etTargetWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int selectedInx, long arg3) {
                weightSelected = selectedInx;
                // Changed means different from the stored index, so picking the stored value again
                // clears the flag.
                setChangedTargetWeight(weightSelected != getTargetWeightFromPrefer());
                calcGoal(getTargetWeight(weightSelected));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // A missing or unknown stored value falls back to index 2 inside
        // getTargetWeightFromPrefer.
        int selectedInx = getTargetWeightFromPrefer();

        weightSelected = selectedInx;
        _etTargetWeight.setSelection(weightSelected);
        calcGoal(_targetWeight[weightSelected]);
    }

    /**
     * Looks up the selected string and returns the first index holding that value, which equals
     * weightSelected while the entries are distinct; -1 only if no entry matches.
     */
    private int getTargetWeight(){
        String weight = _targetWeight[weightSelected];
        for(int i=0; i<_targetWeight.length; ++i) {
            if(weight.equals(_targetWeight[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the string at index, or a sentinel when the array access throws: index -1 gives
     * TARGET_WEIGHT_DOWN_NULL, and index 4 with four entries gives TARGET_WEIGHT_UP_NULL.
     */
    private String getTargetWeight(int index) {
        String weight = null;
        try {
            weight = _targetWeight[index];
        }  catch(Exception ex) {
            if(index < 0)
                return TARGET_WEIGHT_DOWN_NULL;
            else
                return TARGET_WEIGHT_UP_NULL;
        }
        return weight;
    }

    /**
     * Maps the stored string to its spinner index; if it matches no entry, "+0.0" at index 2 is
     * written back and 2 is returned, which holds for both the three-entry and four-entry arrays.
     */
    private int getTargetWeightFromPrefer() {
        String weight = BodykeySeaPreferManager.getTargetWeight(this);
        for(int i=0; i<_targetWeight.length; ++i) {
            if(_targetWeight[i].equals(weight)) {
                return i;
            }
        }
        String defW = getTargetWeight(2);
        BodykeySeaPreferManager.setTargetWeight(this, defW);
        return 2;
    }
    /**
     * True only for the first or last entry: indices 0 and 3 with four entries, 0 and 2 with
     * three; sentinel results give false.
     */
    private boolean isEdgeTargetWeight(int selectedIndex) {
        String weight = getTargetWeight(selectedIndex);
        if( TARGET_WEIGHT_DOWN_NULL.equals(weight)) {
            return false;
        }
        if( TARGET_WEIGHT_UP_NULL.equals(weight)) {
            return false;
        }

        if(getTargetWeight(selectedIndex).equals(_targetWeight[0])) {
            return true;
        } else if(getTargetWeight(selectedIndex).equals(_targetWeight[_targetWeight.length-1])) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isChangedTargetWeight() {
        return _changedTargetWeight;
    }

    private void setChangedTargetWeight(boolean w) {
        _changedTargetWeight = w;
    }

    /**
     * Stores the selected value string, e.g. "-0.5", which getTargetWeightFromPrefer matches on
     * the next load.
     */
    private void saveTargetWeightToPrefer() {
        BodykeySeaPreferManager.setTargetWeight(this, _targetWeight[weightSelected]+"");
    }


    /**
     * Whole-number part of the cached BMR, e.g. "1523.7" gives 1523; an empty or non-numeric value
     * gives 0.
     */
    private int getBMR() {
        int bmr = 0;
        try {
            bmr = (int)Float.parseFloat(m_strUserBMR);
        } catch(Exception ex) {
            ex.printStackTrace();
            return 0;
        }
        return bmr;
    }

    /**
     * BMR times 1.2, truncated: 1500 gives 1800, and an unreadable BMR gives 0.
     */
    private int getSuggestedFoodPerDay() {
        int bmrCal = 0;
        try {
            bmrCal = getBMR();
        } catch(Exception ex) {
            ex.printStackTrace();
            return -1;
        }
        return (int)(bmrCal*1.2);
    }

    /**
     * Negates the weekly change and scales it by 1000: "-1.0" gives 1000, "-0.5" gives 500 and
     * "+0.5" gives -500; -1 when unparseable.
     */
    private int getSpendCalPerDay(String weight) {
        float fWeight = 0;
        try {
            fWeight = Float.parseFloat(weight);
        } catch(Exception e) {
            return -1;
        }
        return (int)((fWeight*-1)*1000);
    }

    /**
     * For a loss, subtracts 40% of the spend from the suggested intake: BMR 1500 and "-0.5" give
     * 1800 - 200 = 1600. Otherwise the negative spend adds, so "+0.5" gives 1800 + 500 = 2300 and
     * "+0.0" gives 1800. A non-numeric weight throws from parseFloat.
     */
    private int calcFoodGoal(String weight) {
        int suggestedFoodPerDay = getSuggestedFoodPerDay();
        int spendCalPerDay = getSpendCalPerDay(weight);

        int bmr = getBMR();

        float fWeight = Float.parseFloat(weight);

        if(fWeight < 0) {
            int averageSpend = (int)(suggestedFoodPerDay - spendCalPerDay * 0.4);
            return averageSpend;
        } else {
            return suggestedFoodPerDay - spendCalPerDay;
        }

    }

    /**
     * For a value starting with "-", returns the food goal minus BMR plus 60% of the spend: BMR
     * 1500 and "-0.5" give (1600 - 1500) + 300 = 400. Any other value gives the suggested intake
     * minus BMR, which is 300 for BMR 1500.
     */
    private int calcExeGoal(String weight) {
        int suggestedFoodPerDay = getSuggestedFoodPerDay();
        int spendCalPerDay = getSpendCalPerDay(weight);
        int bmr = getBMR();

        if("-".equals(weight.substring(0, 1))) {
            int foodgoal = calcFoodGoal(weight);
            return (int) ((foodgoal-bmr) + spendCalPerDay * 0.6);
        } else {
            return suggestedFoodPerDay - bmr;
        }

    }

    /**
     * Parses the weekly change and returns with no change for a sentinel or other non-number. It
     * then takes the exercise and food energy from CalCalculator for that change and BMR, and
     * writes both fields in kcal or kJ according to the unit setting.
     */
    private void calcGoal(String weight) {
        float fWeight = 0;
        try{
            fWeight = Float.parseFloat(weight);
        }catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        int goal = 0;
        int bmr;
        bmr = getBMR();

        // Exercise X Food
        if(fWeight == 0.5) {
            int value = (int)((bmr*1.2) + 500);
        } else if(fWeight == 0) {
            int value = getSuggestedFoodPerDay();
        } else if(fWeight == -0.5) {
            int value = (int)((bmr*1.2));
            goal = value;
        } else if(fWeight == -1.0) {
            int value = (int)((bmr*1.2) - 700);
            goal = value;
        }

        int exe = CalCalculator.getActivityCal(fWeight, bmr);
        int food = CalCalculator.getFoodCal(fWeight, bmr);

        if( NemoPreferManager.getUnitEnergy(this) != null && BodykeyChallengeApp.mContext.getResources().getString(R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(this) )) {
                etExeGoal.setText("" +exe+getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal));
            } else {
                    DecimalFormat df = new DecimalFormat("###.#");
                    double tmp = UnitEnergy.calcKcalToKjSimple(Float.parseFloat("" + exe));
                    etExeGoal.setText(df.format(tmp)+getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj));
            }
            if( NemoPreferManager.getUnitEnergy(this) != null && BodykeyChallengeApp.mContext.getResources().getString(R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(this) )) {
                etFoodGoal.setText("" +food+getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal));
            } else {
                DecimalFormat df = new DecimalFormat("###.#");
                double tmp = UnitEnergy.calcKcalToKjSimple(Float.parseFloat("" + food));
                etFoodGoal.setText(df.format(tmp)+getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj));
            }

        return;

    }

    @Override
    public void showPositiveDialog(String message) {
        // Uses the standard confirm label as the button text.
        showPositiveDialog(message, getString(R.string.alert_confirm));
    }

    @Override
    public void showPositiveDialog(String message, String positiveButtonString) {
        // Single-button notice that cannot be dismissed by back or an outside touch; the button
        // only closes it.
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveButtonString, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
        dialog.show();

        CommonFc.SetAlert(dialog);
    }

    /**
     * Receives the goal read from the watch and writes back the step goal together with that
     * goal's duration.
     */
    IRspListener mIRspListener = new IRspListener() {

        @Override
        public void onSuccess(Object o) {
            com.jalvero.blesdk.entity.Goal g = (com.jalvero.blesdk.entity.Goal) o;
            setGoal(g.getDuration());
        }

        @Override
        public void onFailed(int i) {
            CommonFc.log("Failed " + i);
        }
    };

    /**
     * Result of writing the goal to the watch; both outcomes are only logged.
     */
    IRspListener mIRspSetListener  = new IRspListener() {

        @Override
        public void onSuccess(Object o) {
            CommonFc.log("Success " );
        }

        @Override
        public void onFailed(int i) {
            CommonFc.log("Failed " + i);
        }
    };

    /**
     * Collects paired devices that have both a name and an address; with none it logs and stops,
     * otherwise it reads the watch goal only if the SDK reports a connection. The reply reaches
     * mIRspListener, which calls setGoal.
     */
    private void CheckInBodyWatch() {

        JSONArray array = Sdk.checkPairedDevice();
        mPairedInfo = "";
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                if (TextUtils.isEmpty(obj.get("DeviceName").toString()) || TextUtils.isEmpty(obj.get("DeviceAddress").toString())) {
                    continue;
                }
                mPairedInfo += "name: " + obj.get("DeviceName");
                mPairedInfo += ", address: " + obj.get("DeviceAddress") + "\n";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(mPairedInfo)) {
            CommonFc.log("워치 제품설정이 안되어 있음");
        }else{
            // 페어링된 워치가 연결되어 있으면 목표 조회
            if (Sdk.isConnected() ) {
                getGoalWatch();
            }
        }
    }


    /**
     * Returns when the device has no Bluetooth adapter; if Bluetooth is off, asks the system to
     * enable it under REQUEST_ENABLE_BT.
     */
    public void BluetoothSetup() {

        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            return;
        } else if (!mBtAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

    }

    private void getGoalWatch()
    {
        MsgSdk.getGoalWithCompletion(mIRspListener);
    }

    /**
     * Sends the step goal from the field, or 0 when it is empty, with calorie and distance 0 and
     * the duration read from the watch. A duration of 0 forces the step goal to 0, and non-integer
     * step text throws and is printed, so nothing is sent.
     */
    private void setGoal(int duration) {

        try {
            String strWalkGoal;
            String strStepGoal = etWalkGoal.getText().toString().trim();
            if(strStepGoal.equals("")) {
                strStepGoal = "0";
            }
            strWalkGoal = strStepGoal;

            String strCalorieGoal = "0";
            String strDistanceGoal ="0";

            if(duration == 0) strWalkGoal = "0";

            com.jalvero.blesdk.entity.Goal goal = new com.jalvero.blesdk.entity.Goal();
            goal.setStep(Integer.parseInt(strWalkGoal));
            goal.setCalorie(Integer.parseInt(strCalorieGoal));
            goal.setDistance(Integer.parseInt(strDistanceGoal));
            goal.setDuration(duration);

            MsgSdk.setGoal(goal, mIRspSetListener);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
