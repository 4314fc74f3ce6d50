/*
 * Hosts the exercise screen, placing SportsMainFragment in R.id.main_fragment with intent extras
 * and the saved walk goal as its arguments. Band and device sync callbacks inherited from
 * BodykeyBaseActivity are forwarded to that fragment. Reloading after an exercise is added is done
 * by relaunching this activity with CLEAR_TOP through goMain. onResume and goSettingsEquip set the
 * inherited newInLab and SubName fields from the stored InBody and InLab types. Lifecycle and
 * touch handlers hide the keyboard for the step-1 fragment's name field whenever that fragment
 * exists.
 */
package jalveno.exercise.ui.main;

import jalveno.base.BodykeyBaseActivity;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.exercise.ui.stepadd.SportsAddStep1Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsMainActivity extends BodykeyBaseActivity {

    final int INBODY_DIAL_BLUETOOTH = 0;
    final int INBODY_DIAL = 1;
    /**
     * Equip code sent to the equipment settings screen when the stored InLab type is "InLab".
     */
    final int INLAB = 2;

    // request code
    private final int REQUEST_CODE = 15456;

    String newFlag;
    String returnSN;
    String returnKcal;
    String today;
    String reconnect;
    String retry;

    public SportsMainFragment sportsMainFragment;
    public SportsAddStep1Fragment sportsAddStep1Fragment;

    final int NEW_ADD = 1001;
    final String TAG = "SportsMainActivity";

    int nWalkGoal = 0;

    JSONArray objJsonArray = new JSONArray();

    /**
     * Static reference to the most recently created instance, set in onCreate and used there to
     * read the InLab type.
     */
    public static Activity mActivity;

    private String inLabType;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        clearAppCache(null);
        mActivity = this;
        setContentView(R.layout.sports_main);

        Intent intent = getIntent();

        // The "retunKcal" key below must match the key written in goMain and read by the fragment,
        // or the calorie value is lost.
        today = intent.getStringExtra("today"); //오늘날짜
        String start = intent.getStringExtra("StartFrom");
        if(start!=null){
            if("Home".equals(start)){
                overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
            }
        }
        newFlag = intent.getStringExtra("newFlag");
        returnSN = intent.getStringExtra("returnSN");
        returnKcal =intent.getStringExtra("retunKcal");
        reconnect = intent.getStringExtra("reconnect");
        retry = intent.getStringExtra("retry");
        // The goal is parsed as a float and then cast, so "8000.0" gives 8000 and "7500.9"
        // truncates to 7500; a null or empty preference leaves nWalkGoal at 0.
        String target2 = NemoPreferManager.getWalkGoal(SportsMainActivity.this);
        if(target2!=null&&!target2.isEmpty()){
            float target = Float.parseFloat(target2);
            nWalkGoal = (int)target;
        }


        boolean isConnectInlab = intent.getBooleanExtra("ConnectInLab", false);
        inLabType = NemoPreferManager.getInLabType(mActivity);
        sportsMainFragment = new SportsMainFragment();

        Bundle mainBundle = new Bundle();
        mainBundle.putString("today", today);
        mainBundle.putString("newFlag", newFlag);
        mainBundle.putString("returnSN", returnSN);
        mainBundle.putString("retunKcal", returnKcal);
        mainBundle.putBoolean("ConnectInLab", isConnectInlab);
        mainBundle.putInt("target", nWalkGoal);
        mainBundle.putString("savedSportsCount", intent.getStringExtra("savedSportsCount"));

        sportsMainFragment.setArguments(mainBundle);

        // The initial fragment is not added to the back stack, so onBackPressed sees a count of 0
        // on the main screen and calls goHome.
        getSupportFragmentManager().beginTransaction()
                .setBreadCrumbTitle("1")
                .replace(R.id.main_fragment, sportsMainFragment)
                .commit();

        try {
            sendActivityTrackEvent(this.getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }



    /**
     * Logs the sync click remotely, marks the home dashboard and challenge data for refresh, then
     * sends the "Step" message through the base class.
     */
    public void ConnectInLab() {
        setAppDebugLog("Band Data Sync","Click Data Sync ON Walk Main");
        OfflineHomePrefer.setHomeDashboardUpdate_true(this);
        BodykeyChallengeApp.MainData.setNeedChange(true);
        sendMessage("Step", "");
    }



    public void goSettingsEquip() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(
                getPackageName(),
                "jalveno.inbody2014.inbody.SettingsEquipmentStep1Activity"
        ));


        // Only when no InBody type is stored is the InLab type used to choose the equip code and
        // set newInLab and SubName; for example, "InLab2" gives equip 4, newInLab true and SubName
        // "InLab2". A stored InBody type always sends 3 and leaves both fields unchanged.
        if(NemoPreferManager.getInBodyType(this).isEmpty()){

            if("InLab".equals(inLabType)){
                newInLab=false;
                SubName="";

                intent.putExtra("equip",INLAB);
            }else if("InLab2".equals(inLabType)){
                newInLab=true;
                SubName = "InLab2";
                intent.putExtra("equip",4);
            }else if("InLab3".equals(inLabType)){
                newInLab=true;
                SubName = "InLab3";
                intent.putExtra("equip",5);
            }else{
                newInLab=true;
                SubName = "InBodyBand";
                intent.putExtra("equip",3);
            }
        }else{
            intent.putExtra("equip",3);
        }

        intent.putExtra("InLabSettingFirst",true);
        startActivity(intent);
    }


    /**
     * Empties the back stack, then restarts this activity on top of itself with newFlag "1" and
     * the given values, with no transition animation; fragment_id is not read.
     */
    public void goMain(String fragment_id, String returnSN, String retunKcal, String today, String savedSportsCount) {
        int stackcount = getSupportFragmentManager().getBackStackEntryCount();
        // Each entry is popped inclusively by its id; the pops are asynchronous, so the count
        // taken before the loop bounds it.
        for(int s=0;s<stackcount;s++){
            int f_id =getSupportFragmentManager().getBackStackEntryAt(s).getId();
            getSupportFragmentManager().popBackStack(f_id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        Intent intent = new Intent(SportsMainActivity.this, SportsMainActivity.class);
        intent.putExtra("today", today);
        intent.putExtra("newFlag", "1");
        intent.putExtra("target", nWalkGoal);
        intent.putExtra("returnSN", returnSN);
        intent.putExtra("retunKcal", retunKcal);
        intent.putExtra("savedSportsCount", savedSportsCount);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void goHome() {
        int stackcount = getSupportFragmentManager().getBackStackEntryCount();
        for(int s=0;s<stackcount;s++){
            int f_id =getSupportFragmentManager().getBackStackEntryAt(s).getId();
            getSupportFragmentManager().popBackStack(f_id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        finish();
    }

    /**
     * Every exit, including goHome, plays the end animation pair.
     */
    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onBackPressed() {
        try{
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            }
            int stackcount = getSupportFragmentManager().getBackStackEntryCount();
            if(stackcount>0){
                // The top entry's breadcrumb title resource picks the action: 3 pops one entry, 2
                // lets the step-1 fragment handle back itself, and any other value does nothing.
                // Any exception in this block is caught and ignored.
                switch (getSupportFragmentManager().getBackStackEntryAt(stackcount-1).getBreadCrumbTitleRes()){
                    case  3: //운동저장
                        getSupportFragmentManager().popBackStack();
                        break;
                    case 2: //운동선택
                        sportsMainFragment.sportsAddStep1Fragment.backPressControl();
                        break;
                    default: //메인
                        break;
                }
            }else{
                goHome();
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to the fragment depends on the result code, not the request code, matching
        // REQUEST_CODE.
        if (resultCode == REQUEST_CODE){
            if(sportsMainFragment!=null){
                sportsMainFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == NEW_ADD) {
            if (resultCode == RESULT_OK) {

                // data is assumed non-null on RESULT_OK. Its "days" extra becomes the date for the
                // reloaded screen.
                final String returnSN = data.getStringExtra("returnSN");
                final String returnKcal = data.getStringExtra("retunKcal");
                final String savedSportsCount = data.getStringExtra("savedSportsCount");
                final String today = data.getStringExtra("days");

                // Posting with a 10 ms delay runs goMain after onActivityResult has returned, on
                // the main thread.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(() -> {
                    goMain("insert", returnSN, returnKcal, today, savedSportsCount);
                }, 10);
            }
        }
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // On each ACTION_DOWN while the step-1 fragment exists and its name field has focus, the
        // keyboard is hidden and focus cleared; the event is still dispatched normally afterward.
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN && sportsMainFragment.sportsAddStep1Fragment != null) {
            if (sportsMainFragment.sportsAddStep1Fragment.ini_excname.isFocused()) {
                imm.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
                sportsMainFragment.sportsAddStep1Fragment.ini_excname.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The isScreen, isStop and isResponse flags are inherited and reset on every start; onStop
     * sets isStop back to true.
     */
    @Override
    public void onStart() {
        super.onStart();
        isScreen = false;
        isStop = false;
        isResponse = true;
    }



    @Override
    public void onPause() {InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for the name field even when it lacks focus; focus is cleared
        // only when it has it.
        if (sportsMainFragment.sportsAddStep1Fragment != null) {
            imm.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
            if (sportsMainFragment.sportsAddStep1Fragment.ini_excname.isFocused()) {
                imm.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
                sportsMainFragment.sportsAddStep1Fragment.ini_excname.clearFocus();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isScreen = false;
        isStop = true;
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With no focused view, a new detached View is used so that getWindowToken can still be
        // called on a non-null view.
        if (view == null) { view = new View(this); }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(sportsMainFragment.sportsAddStep1Fragment != null) {
            imm.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
            if (sportsMainFragment.sportsAddStep1Fragment.ini_excname.isFocused()) {
                imm.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
                sportsMainFragment.sportsAddStep1Fragment.ini_excname.clearFocus();
            }
        }
    }

    @Override
    protected void onResume() {
        // Recomputes newInLab and SubName on every resume. Unlike goSettingsEquip, a plain "InLab"
        // type falls to the last branch here, giving newInLab false and an empty SubName, and a
        // stored InBody type always gives "InBodyBand".
        DEVICE_NAME = "InLabActive";
        if(NemoPreferManager.getInBodyType(mActivity).isEmpty()){
            if("InLab2".equals(inLabType)){
                newInLab=true;
                SubName = "InLab2";
            }else if ("InLab3".equals(inLabType)){
                newInLab=true;
                SubName = "InLab3";
            }else{
                newInLab=false;
                SubName = "";
            }
        }else{
            newInLab=true;
            SubName = "InBodyBand";
        }

        // reconnect is cleared before sending, so the "InLabActive" message with the retry extra
        // goes out once per launch and not on later resumes.
        if (reconnect != null && "y".equals(reconnect)) {
            reconnect = "";
            sendMessage("InLabActive", retry);
        }

        if(NemoPreferManager.getInBodyType(getBaseContext()).equals("InBodyWatch")){
            SetRegisterWatch();
        }
        super.onResume();
    }



    /**
     * Treats id as a string resource for the message. The dialog cannot be cancelled, is shown
     * immediately by builder.show, is passed to SetAlert, and closes only through the confirm
     * button.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SportsMainActivity.this);
        builder.setCancelable(false)
                .setMessage(id)

                .setPositiveButton(R.string.alert_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });
        AlertDialog build = builder.show();
        SetAlert(build);
        return build;
    }

    /**
     * Returns the current date as yyyy-MM-dd, using the default locale and time zone.
     */
    public static String endDate() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    @Override
    public void callWalkUpdate(Bundle dataBundle) {
        CommonFc.log("----------> call walk update(SportsMainActivity)");
        sportsMainFragment.walkUpdate(dataBundle);

        callChartData();
    }

    @Override
    public void callChartData() {
        sportsMainFragment.callChartData(REQUEST_CODE);
    }

    @Override
    public void inbodyConnectFail() {
        sportsMainFragment.inbodyConnectFail();
    }

    @Override
    public void updateSyncMsg(String msg) {
        sportsMainFragment.updateSyncMsg(msg);
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    /**
     * App Debug 로그 남기는 함수
     *
     */
    private void setAppDebugLog(String actionname,String note){
        String appVersion = getAppVersionName(SportsMainActivity.this);
        String deviceName = getDeviceName();
        String deviceModel = Build.MODEL;
        String deviceVersion = Build.VERSION.RELEASE;
        // putOpt skips a pair whose value is null, so a missing UID or version name leaves that
        // key out instead of failing.
        JSONObject infoObj = new JSONObject();
        try{
            infoObj.putOpt("UID",NemoPreferManager.getMyUID(SportsMainActivity.this));
            infoObj.putOpt("OS","DeviceName : "+ deviceName + ", DeviceModel : "+ deviceModel +", DeviceVersion : "+deviceVersion);
            infoObj.putOpt("AppVersion",appVersion);
            infoObj.putOpt("ActionName",actionname);
            infoObj.putOpt("Note",note);
        }catch (JSONException e){
            e.printStackTrace();
        }
        CommonFc.log("setAppDebugLog : REQ_MSG = " + infoObj.toString());
        // The reply arrives on the main looper as an InbodyResponseCode; on success its data is
        // cast to StringBuilder for logging, otherwise the error message is logged.
        InbodyMainUrl.SetAppDebugLog(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                InbodyResponseCode responeseCode =(InbodyResponseCode)msg.obj;
                if(responeseCode.isSuccess()){
                    CommonFc.log("SetSleepDataPost : responese = " + ((StringBuilder)responeseCode.getData()).toString());
                } else{
                    CommonFc.log("SetSleepDataPost : responese = " + responeseCode.getErrorMsg());
                }
            }
        },infoObj);
    }

    //App의 Version name을 가져오는 함수
    private String getAppVersionName(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        String strVersionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            strVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return strVersionName;
    }

    //모바일의 이름을 가져오는 함수
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Has an empty body, so any click routed here has no effect.
     */
    public void clickBlock(View view){

    }
}
