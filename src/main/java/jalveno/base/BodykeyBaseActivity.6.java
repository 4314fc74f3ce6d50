package jalveno.base;

import jalveno.base.bluetooth.CommBaseActivity;
import jalveno.base.bluetooth.common.Commucation;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.NemoPreferManager;
import jalveno.bodykey.R;
import jalveno.exercise.ui.offline.OfflineSportsPrefer;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles frames from the paired device. Each frame names its command with two ASCII letters at
 * bytes 4 and 5. The byte pairs passed to SDK_fncSendCommand and SendSetupNCall are the same kind
 * of letters: 65='A', 67='C', 73='I', 83='S'.
 */
public class BodykeyBaseActivity extends CommBaseActivity{

    public SharedPreferences pref ;
    public SharedPreferences.Editor editor ;
    private String m_strRetry;
    private String Sleep;
    private String PrevSleep;
    private Calendar PrevAwake;
    public static Map<String, Object> mapParams;
    double height;
    String gender;
    String age;
    private boolean isCharge;
    public static boolean newInLab = false;

    public static String SubName = "";

    private static int SendServer;

    JSONArray objJsonArray;

    int startYear;
    int startMonth;
    int startDay;
    int startHour;

    //==============inBodyBand==============
    protected static String InBodyBandCommand="";
    protected boolean m_bInBodyBandGoal;
    protected boolean m_bInBodyBandAlarm;
    protected boolean m_bInBodyBandWalk;
    protected int m_nInBodyBnadStartHour;
    protected int m_nInBodyBnadStartMin;
    protected int m_nInBodyBnadEndHour;
    protected int m_nInBodyBnadEndMin;
    protected int m_nInBodyBandGoal;
    protected int m_nInBodyBandInterval;
    protected int m_nInBodyBnadAlarmHour;
    protected int m_nInBodyBnadAlarmMin;
    //===================================

    public static String DEVICE_NAME = "";

    public static ProgressDialog g_pd ;

    public Context mContext;

    public MediaPlayer background;

    @Override
    public void Evt_SendFrame(byte[] myFrame, int Length){

        String data= "";
        // While the disconnect flag is set, one incoming frame is dropped and the flag is cleared.
        if(SDK_bDisconnect){
            SDK_bDisconnect = false;
            return;
        }
        //-----------------------------------------------------------------
        //inBodyBand try again
        //-----------------------------------------------------------------
        if(myFrame[4] == 'A' && myFrame[5] == 'G'){
            Log.d("BaseActivity", "try again");
            // The device asked for a retry. The wait counter restarts and nothing else changes.
            waitCnt = 0;
            return;
        }


        if(myFrame[4] == 'A' && myFrame[5] == 'K'){
            // Only the first AK is handled while SDK_bReceviedAK stays true.
            if(SDK_bReceviedAK) return;
            SDK_bReceviedAK = true;
            SendServer = 0;

            //================인바디 밴드설정1================
            if("SS".equals(InBodyBandCommand)){
                // The command is cleared before sending, so a later AK takes the normal path.
                InBodyBandCommand = "";
                newInLab = true;
                SendSetupNCall((byte)83,(byte)83);
            }
            //=============================================
            else{
                // Clears the accumulated activity state so the AC records of a new transfer start
                // from zero.
                objJsonArray = null;
                acDataCount = 0;
                date = null;
                account = 0;
                callChartState();
                // Frames of 9-49 bytes carry a serial number. It is read from byte 6 up to the
                // first byte with value 27.
                if(myFrame.length > 8 && myFrame.length < 50) {
                    //InlabH20 Data
                    int i = 6;
                    String SerialNum = "";
                    while( myFrame[i] != 27 ){
                        SerialNum += (char)myFrame[i++];
                    }
                    // A zero at the third-last byte (or at byte 8 in longer frames) means the
                    // device is charging.
                    if(myFrame[myFrame.length-3] == 0){
                        isCharge = true;
                    }else{
                        isCharge = false;
                    }
                    data = SerialNum;
                }else {
                    if(myFrame[8] == 0){
                        isCharge = true;
                    }else{
                        isCharge = false;
                    }
                    data = "";
                }

                // The unit suffix is removed so Double.valueOf can read the number.
                String _weight = NemoPreferManager.getMyWeight(getBaseContext()).replaceAll("kg","").replaceAll("lb","");

                // The age defaults to 20 when it is not set.
                if( age == null ){
                    age = "20";
                }
                CommonFc.log("==================================================");
                CommonFc.log("gender:"+gender);
                CommonFc.log("height:"+height);
                CommonFc.log("weight:"+_weight);
                CommonFc.log("age:"  +Double.parseDouble(age));
                CommonFc.log("==================================================");

                DataCenter.getInstance().setSportsSN( data );
                SDK_fncSendCommand((byte)65,(byte)73,Commucation.MakeAI(gender,height,Double.valueOf(_weight),(int)Double.parseDouble(age)));
            }
        }else if(myFrame[4] == 'A' && myFrame[5] == 'I'){
            if("y".equals(m_strRetry)){ //InLabBand다시 시도중
                SDK_DisConnect();
                if(g_pd != null){
                    g_pd.dismiss();
                }

                callMessage(getString(R.string.connectedInBodyBand));
            }else{
                // The newer H20 device is not measured while it is charging.
                if( newInLab && "InBodyH20".equals(DEVICE_NAME) && isCharge){
                    toastShort(R.string.baseChaingNoTest);
                    BTDisConnect();
                }else{
                    try{
                        if(!background.isPlaying()) {
                            if (g_pd != null) {
                                g_pd.dismiss();
                            }

                            if("InBodyH20".equals(DEVICE_NAME)){
                                ShowMsg(false);
                            }
                            else{
                                ShowInLabMsg(CommonFc.replaceEquip(this, R.string.inlabdatareceive)+" "+"0"+(String) getText(R.string.receiveprecess));
                                Sleep = "";
                                PrevAwake = Calendar.getInstance();
                                // Setting the year to 2000 makes the first sleep record's gap far
                                // larger than the one-hour join window.
                                PrevAwake.set(Calendar.YEAR, 2000);
                                // The newer device starts with sleep records ('A','S'). Others go
                                // straight to activity records ('A','C').
                                if( newInLab ){
                                    SDK_fncSendCommand((byte)65,(byte)83,null);
                                }else{
                                    SDK_fncSendCommand((byte)65,(byte)67,null);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }else if(myFrame[4] == 'H' && myFrame[5] == 'A'){

            try{
                if(background.isPlaying()){
                    background.stop();
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            if(g_pd != null){
                g_pd.dismiss();
            }
            SDK_DisConnect();
        }
        else if(myFrame[4] == 'H' && (myFrame[5] == 67 || myFrame[5] == 82) ){
            // An 8-byte reply carries no measurement. Only the NewEquip flag is set.
            if(Length == 8){
                // NewEquip is only ever set to "Y" here. Later measurement and no-data paths
                // branch on it.
                boolean NewEquip = (pref.getString("NewEquip","").equals("Y"))?true: false;
                if(!NewEquip) {
                    editor.putString("NewEquip", "Y");
                    editor.commit();
                }

                if( "y".equals(m_strRetry) ){ //InLabBand다시 시도중
                    SDK_DisConnect();
                    if(g_pd != null){
                        g_pd.dismiss();
                    }
                    callMessage(getString(R.string.connectedInBody));
                }else{
                    try{
                        if(!background.isPlaying()) {
                            if(g_pd != null){
                                g_pd.dismiss();
                            }
                            ShowMsg(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else{
                // Pending callbacks on the main-thread handler are dropped before the measurement
                // is parsed.
                handler.removeCallbacksAndMessages(null);
                try{
                    // value that decides whether a measurement was received
                    double checkValue;
                    if( newInLab ){
                        //인랩
                        data += height + ",";
                        data += (NemoPreferManager.getMyWeight(getBaseContext()) + ",");
                        // In this branch 16-bit values arrive low byte first. For example, byte 6
                        // = 0x58 and byte 7 = 0x02 give 0x0258 = 600, which becomes 60.0. The "| 0
                        // |" has no effect.
                        checkValue = (((myFrame[7] << 8) & 0xFF00) | 0 | (myFrame[6] & 0xFF)) / 10.0;
                        data += checkValue + ",";
                        data += (((myFrame[9] << 8) & 0xFF00) | 0 | (myFrame[8] & 0xFF)) * 0.5717 / 10.0 + ",0,";
                        data += (((myFrame[11] << 8) & 0xFF00) | 0 | (myFrame[10] & 0xFF)) / 10.0 + ",";
                        data += (((myFrame[13] << 8) & 0xFF00) | 0 | (myFrame[12] & 0xFF)) / 10.0 + ",";
                        // This last field is read with the high byte first (byte 14), unlike the
                        // fields before it.
                        data += (((myFrame[14] << 8) & 0xFF00) | 0 | (myFrame[15] & 0xFF)) / 10.0;
                        Log.i("DataReceive",data);
                    }else{
                        //클래식
                        data += (((myFrame[6] << 8) & 0xFF00) | 0 | (myFrame[7] & 0xFF)) / 10.0 + ",";
                        checkValue = (((myFrame[8] << 8) & 0xFF00) | 0 | (myFrame[9] & 0xFF)) / 10.0;
                        data += checkValue + ",";
                        data += (((myFrame[10] << 8) & 0xFF00) | 0 | (myFrame[11] & 0xFF)) / 10.0 + ",";
                        data += (((myFrame[12] << 8) & 0xFF00) | 0 | (myFrame[13] & 0xFF)) / 10.0 + ",";

                        int BMI = ((myFrame[14] << 8) & 0xFF00) | 0;
                        // Adds the high byte times 10 to the low byte. For example, bytes
                        // 0x02,0x05 give 512/256*10 + 5 = 25.
                        data += ((BMI > 0 ? BMI/256*10 : BMI) + (myFrame[15] & 0xFF)) + ",";

                        int nArray = 0;
                        while(nArray < 41) {
                            // Reads 41 big-endian pairs at bytes 16+2n and 17+2n, so the last pair
                            // is bytes 96-97. Items 16-20 are divided by 1000, item 3 by 100, and
                            // all others by 10.
                            int TempVal = ((myFrame[(10 + nArray + nArray) + 6] << 8) & 0xFF00) | 0 | (myFrame[10 + nArray + nArray + 7] & 0xFF);
                            if (nArray == 16 || nArray == 17 || nArray == 18 || nArray == 19 || nArray == 20) {
                                data += TempVal / 1000.0 + ",";
                            } else if (nArray == 3) {
                                data += TempVal / 100.0 + ",";
                            } else {
                                data += TempVal / 10.0 + ",";
                            }
                            nArray++;
                        }

                        try{
                            // The 9 characters at bytes 98-106 are appended straight after the
                            // trailing comma. Shorter frames get "0" in their place.
                            if(myFrame.length > 108){
                                for(int j = 0; j < 9 ; j++){
                                    data += ((char)myFrame[j+98]);
                                }
                                boolean NewEquip = (pref.getString("NewEquip","").equals("Y"))?true: false;
                                if(!NewEquip) {
                                    editor.putString("NewEquip", "Y");
                                    editor.commit();
                                }
                            }else{
                                data+="0";
                            }

                            Log.i("DataReceive",data);
                        }catch (Exception e){
                            // the values parsed so far are still used
                        }
                    }

                    Thread.sleep(500);
                    // A checkValue of 1 or less is treated as no measurement.
                    if(checkValue > 1){
                        if(g_pd != null) {
                            g_pd.dismiss();
                        }
                        // The first five comma-separated values map to the keys by position only.
                        // In the newer layout, position 2 is checkValue. StringTokenizer skips
                        // empty fields, so an empty value would move every later key.
                        StringTokenizer hjlab = new StringTokenizer(data,",");
                        int j = 0;
                        mapParams = new HashMap<>();
                        while (hjlab.hasMoreTokens()) {
                            String token = hjlab.nextToken();
                            switch (j) {
                                case 0:
                                    mapParams.put("height",token);
                                    break;
                                case 1:
                                    mapParams.put("weight",token);
                                    break;
                                case 2:
                                    mapParams.put("pbf",token);
                                    break;
                                case 3:
                                    mapParams.put("smm", token);
                                    break;
                                case 4:
                                    mapParams.put("level",token);
                                    break;
                            }
                            j++;
                        }
                        mapParams.put("ETC",data);
                        // The ""+ conversion turns a missing key into "null", which never equals a
                        // stored value. If all five match the stored values, the reading is
                        // treated as a repeat and no sound is played.
                        if((""+mapParams.get("weight")).equals(pref.getString("WT","")) &&
                                (""+mapParams.get("height")).equals(pref.getString("HT","")) &&
                                (""+mapParams.get("pbf")).equals(pref.getString("PBF","")) &&
                                (""+mapParams.get("smm")).equals(pref.getString("SMM","")) &&
                                (""+mapParams.get("level")).equals(pref.getString("LEVEL",""))
                                ){

                            if( "Y".equals(pref.getString("NewEquip","")) ){
                                ShowMsg(true);
                            }else{
                                api_SetJsonToManualInputH20(mapParams);
                            }
                        }else{
                            PlaySound(1);
                            api_SetJsonToManualInputH20(mapParams);
                        }
                    }
                    else{
                        if(g_pd != null) {
                            g_pd.dismiss();
                        }
                        if("Y".equals(pref.getString("NewEquip",""))){ //기존 사용자의 인랩 기기
                            ShowMsg(false);
                        }else{
                            showCustomDialog((String) getText(R.string.nodata));
                        }
                    }
                }catch (Exception e){
                    // incomplete frames are ignored
                }
            }
        }else if(myFrame[4] == 'A' && myFrame[5] == 'C'){
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            startYear = year - 2000;
            startMonth = cal.get(Calendar.MONTH) + 1;
            startDay = cal.get(Calendar.DAY_OF_MONTH);
            startHour = cal.get(Calendar.HOUR_OF_DAY);

            if(myFrame[6]==0){
                // If byte 6 is zero, the record has no timestamp. Its time is found by counting
                // back (count - 1) * 30 minutes from now, using the count in bytes 25-26. For
                // example, a count of 4 gives 90 minutes earlier. The result is written back into
                // the frame and rounded down to :00 or :30.
                cal.add(Calendar.MINUTE, ((((myFrame[25] << 8) & 0xFF00) | 0 | (myFrame[26] & 0xFF)) - 1)*(-1)*30);
                myFrame[6] = (byte) (cal.get(Calendar.YEAR)-2000);
                myFrame[7] = (byte) (cal.get(Calendar.MONTH)+1);
                myFrame[8] = (byte) cal.get(Calendar.DAY_OF_MONTH);
                myFrame[9] = (byte) cal.get(Calendar.HOUR_OF_DAY);
                if(cal.get(Calendar.MINUTE) <30){
                    myFrame[10] = 0;
                }else{
                    myFrame[10] = 30;
                }
            }

            year = 2000 + myFrame[6];
            byte month = myFrame[7];
            byte day = myFrame[8];
            byte hour = myFrame[9];
            byte minute = myFrame[10];
            // date and account are computed only once per transfer. They are cleared on AK and
            // after AE.
            if(date==null || account == 0){
                date =  Calendar.getInstance();
                date.set(year, month-1, day, hour, minute);
                // account is the number of 30-minute slots since the first record. For example, a
                // first record 5 hours old gives 10.
                account = (int)((System.currentTimeMillis()-date.getTimeInMillis())/1000/60/30);
                if( newInLab ){
                    // The newer device sends the record count itself, so that count replaces the
                    // elapsed-time estimate.
                    account = (((myFrame[25] << 8) & 0xFF00) | 0 | (myFrame[26] & 0xFF)); // 갯수이기 때문에
                }
            }
            // Progress counts this record before acDataCount is increased. For example,
            // acDataCount 4 with account 10 gives 50. The result is clamped to 0..100.
            int percent = (int)(((double)(acDataCount + 1)/(double)account)*100);
            if(percent<0){
                percent = 0;
            }else if(percent>100){
                percent = 100;
            }
            // With account 0, the double division above gives infinity or NaN. The dialog is shown
            // only when account is positive.
            if(account>0){
                try {
                    if (g_pd == null) {
                        g_pd = ProgressDialog.show(this, "", "");
                    }
                    g_pd.setMessage(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " " + percent + (String) getText(R.string.receiveprecess));
                }catch(WindowManager.BadTokenException bt){
                    bt.printStackTrace();
                }
            }
            int WalkingActiveStep = ( ( (myFrame[11] << 8) & 0xFF00 ) | 0 | (myFrame[12]&0xFF) );
            int RunningActiveStep = ( ( (myFrame[13] << 8) & 0xFF00 ) | 0 | (myFrame[14]&0xFF) );
            // Active times are single signed bytes in this frame, while the AE frame uses two
            // bytes.
            int WalkingActiveTime = ( ( ((int)myFrame[15]) ) );
            int RunningActiveTime = ( ( ((int)myFrame[16]) ) );

            int WalkingActiveCalorie = ( ( (myFrame[17] << 8) & 0xFF00 ) | 0 | (myFrame[18]&0xFF) );
            int RunningActiveCalorie = ( ( (myFrame[19] << 8) & 0xFF00 ) | 0 | (myFrame[20]&0xFF) );
            int WalkingActiveDistance = ( (myFrame[21] << 8) & 0xFF00 ) | 0 | (myFrame[22]&0xFF) ;
            int RunningActiveDistance = ( ((myFrame[23] << 8) & 0xFF00 ) | 0 | (myFrame[24]&0xFF) );

            JSONObject objRowData = new JSONObject();

            try{
                objRowData.put("Year", String.valueOf(year));
                objRowData.put("Month",String.format("%02d",month));
                objRowData.put("Day", String.format("%02d",day));
                objRowData.put("Time", String.format("%02d",hour));
                objRowData.put("Minute",String.format("%02d",minute));
                objRowData.put("Walk", String.valueOf(WalkingActiveStep));
                objRowData.put("Run", String.valueOf(RunningActiveStep));
                objRowData.put("WalkTime", String.valueOf(WalkingActiveTime));
                objRowData.put("RunTime", String.valueOf(RunningActiveTime));
                objRowData.put("WalkKcal", String.valueOf(WalkingActiveCalorie));
                objRowData.put("RunKcal", String.valueOf(RunningActiveCalorie));
                objRowData.put("WalkDistance", String.valueOf(WalkingActiveDistance));
                objRowData.put("RunDistance", String.valueOf(RunningActiveDistance));
                objRowData.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString() );

                String Snum = DataCenter.getInstance().getSportsSN();
                objRowData.putOpt("SerialNumber",Snum == null || Snum.isEmpty() ? "Empty Serial" : Snum);
            }catch(JSONException e){
                e.printStackTrace();
            }

            // Rows with a year before 2013 or an out-of-range month or day are dropped. Year 2013
            // passes this check but is not stored by the next check.
            if( year < 2013 || month < 1 || month > 12 || day < 1 || day > 31 ){
                objRowData = null;
            }

            if( objRowData != null ) {
                if( year > 2013 ){
                    // Slots with no steps are counted for progress but are not added to the array.
                    if( (WalkingActiveStep + RunningActiveStep) > 0 ){
                        if( objJsonArray == null ) objJsonArray = new JSONArray();
                        objJsonArray.put(objRowData);
                    }
                }
            }
            // The count rises for dropped rows too. Each AC reply requests the next record with
            // 'A','C'.
            acDataCount++;
            SDK_fncSendCommand((byte)65,(byte)67,null);
        } else if (myFrame[4] == 'A' && myFrame[5] == 'E'){
            // Unlike AC, startYear here holds the full year, not year minus 2000.
            startYear = 2000 + myFrame[6];
            startMonth = myFrame[7];
            startDay = myFrame[8];
            startHour = myFrame[9];


            updateSyncMsg("");
            int WalkingActive = ( ( (myFrame[10] << 8) & 0xFF00 ) | 0 | (myFrame[11]&0xFF) );
            int RunningActive = ( ( (myFrame[12] << 8) & 0xFF00 ) | 0 | (myFrame[13]&0xFF) );
            int WalkingActiveTime = ( ( (myFrame[14] << 8) & 0xFF00 ) | 0 | (myFrame[15]&0xFF) );
            int RunningActiveTime = ( ( (myFrame[16] << 8) & 0xFF00 ) | 0 | (myFrame[17]&0xFF) );
            int WalkingActiveCalorie = ( ( (myFrame[18] << 8) & 0xFF00 ) | 0 | (myFrame[19]&0xFF) );
            int RunningActiveCalorie = ( ( (myFrame[20] << 8) & 0xFF00 ) | 0 | (myFrame[21]&0xFF) );
            int WalkingActiveDistance = (((myFrame[22] << 8) & 0xFF00) | 0 | (myFrame[23]&0xFF));
            int RunningActiveDistance = (((myFrame[24] << 8) & 0xFF00) | 0 | (myFrame[25]&0xFF));


            int Walking = WalkingActive + RunningActive;
            int Calories = WalkingActiveCalorie + RunningActiveCalorie;
            double Kilometers = RunningActiveDistance + WalkingActiveDistance;

            // The distances are divided by 1000, for example 2500 + 1500 gives 4.0.
            Kilometers /= 1000.0;

            int TwentyMinute =  WalkingActiveTime + RunningActiveTime;
            // The rest time is the minutes of one day (1440) minus the active minutes.
            int RestAbleTimeMinute = 1440 - TwentyMinute;
            String RunningActiveMin ="";
            if( RunningActiveTime < 60){
                RunningActiveMin = RunningActiveTime+(String) getText(R.string.UnitMinute);
            }else{
                // Splits the minutes into hours and minutes. For example, 135 gives 2 hours 15
                // minutes.
                int Hours = RunningActiveTime/60;
                int Minutes = RunningActiveTime - (Hours*60);
                RunningActiveMin = Hours+(String) getText(R.string.sports_hour)+" "+Minutes+(String) getText(R.string.UnitMinute);
            }

            String WalkingActiveMin ="";
            if( WalkingActiveTime < 60){
                WalkingActiveMin = WalkingActiveTime+(String) getText(R.string.UnitMinute);
            }else{
                int Hours = WalkingActiveTime/60;
                int Minutes = WalkingActiveTime - (Hours*60);
                WalkingActiveMin = Hours+(String) getText(R.string.sports_hour)+" "+Minutes+(String) getText(R.string.UnitMinute);
            }

            String RestAbleMin ="";
            if( RestAbleTimeMinute < 60){
                RestAbleMin = RestAbleTimeMinute+(String) getText(R.string.UnitMinute);
            }else{
                int Hours = RestAbleTimeMinute/60;
                int Minutes = RestAbleTimeMinute - (Hours*60);
                RestAbleMin = Hours+(String) getText(R.string.sports_hour)+" "+Minutes+(String) getText(R.string.UnitMinute);
            }

            String TwentyMin ="";
            if( TwentyMinute < 60){
                TwentyMin = TwentyMinute+(String) getText(R.string.UnitMinute);
            }else{
                int Hours = TwentyMinute/60;
                int Minutes = TwentyMinute - (Hours*60);
                TwentyMin = Hours+(String) getText(R.string.sports_hour)+" "+Minutes+(String) getText(R.string.UnitMinute);
            }

            String weight = NemoPreferManager.getMyWalk(getBaseContext()).toString();
            // The daily goal defaults to 10000. parseInt throws on a value that is not a number.
            if( weight.isEmpty() ) weight = "10000";

            int _weigt = Integer.parseInt( weight );
            // Progress toward the goal is a percentage. For example, 2500 steps against 10000
            // gives 25.0.
            double gauge = (Double.valueOf(Walking)/Double.valueOf(_weigt))*100;
            DecimalFormat formatter = new DecimalFormat("#.#");
            Bundle mBundle = new Bundle();

            mBundle.putString("totalStep", String.valueOf(Walking) );
            mBundle.putString("totalKal", String.valueOf(Calories) );
            // The "#.#" format keeps one decimal place. Replacing the comma gives a dot even in
            // locales that use a decimal comma.
            mBundle.putString("totalKm", String.valueOf(formatter.format(Kilometers).replace(',','.')));
            mBundle.putString("totalHour", TwentyMin);
            mBundle.putString("totalUnHour", RestAbleMin);
            mBundle.putString("walkingHour", WalkingActiveMin);
            mBundle.putString("runHour", RunningActiveMin);
            mBundle.putString("slider", String.valueOf(gauge) );
            mBundle.putString("inlabData", String.valueOf(Walking) + "," +
                    String.valueOf(Calories) + "," +
                    String.valueOf(formatter.format(Kilometers).replace(',', '.')) + "," + TwentyMin + "," +
                    RestAbleMin + "," +
                    WalkingActiveMin + "," +
                    RunningActiveMin + "," +
                    String.valueOf(gauge) + "," +
                    CommonFc.endDate() + "," +
                    String.valueOf(WalkingActive) + "," +
                    String.valueOf(RunningActive) + "," +
                    String.valueOf( WalkingActiveCalorie ) + "," +
                    String.valueOf( RunningActiveCalorie ) + "," +
                    String.valueOf( formatter.format((double)WalkingActiveDistance / 1000.0) .replace(',', '.') ) + "," +
                    String.valueOf( formatter.format((double)RunningActiveDistance / 1000.0) .replace(',', '.') ) );

            mBundle.putString("target", String.valueOf( _weigt ) );
            DataCenter.getInstance().setMyInLabInfo(getBaseContext(), mBundle);
            OfflineSportsPrefer.setWalkAndRunCount(mContext, "" + WalkingActive, "" + RunningActive);
            callWalkUpdate(mBundle);

            JSONObject objRowData = new JSONObject();

            try{
                objRowData.put("Year", String.valueOf(startYear));
                objRowData.put("Month",String.format("%02d",startMonth));
                objRowData.put("Day", String.format("%02d",startDay));
                objRowData.put("Time", String.format("%02d",startHour));
                // A minute of -1 marks this as the summary row. "%02d" prints it as "-1".
                objRowData.put("Minute",String.format("%02d",-1));
                objRowData.put("Walk", String.valueOf(WalkingActive));
                objRowData.put("Run", String.valueOf(RunningActive));
                objRowData.put("WalkTime", String.valueOf(WalkingActiveTime));
                objRowData.put("RunTime", String.valueOf(RunningActiveTime));
                objRowData.put("WalkKcal", String.valueOf(WalkingActiveCalorie));
                objRowData.put("RunKcal", String.valueOf(RunningActiveCalorie));
                objRowData.put("WalkDistance", String.valueOf(WalkingActiveDistance));
                objRowData.put("RunDistance", String.valueOf(RunningActiveDistance));
                objRowData.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString() );

                String Snum = DataCenter.getInstance().getSportsSN();
                objRowData.putOpt("SerialNumber",Snum == null || Snum.isEmpty() ? "Empty Serial" : Snum);
            }catch(JSONException e){
                e.printStackTrace();
            }

            if( startYear < 2013 ||
                    startMonth < 1 ||
                    startMonth > 12 ||
                    startDay < 1 ||
                    startDay > 31 ){
                objRowData = null;
            }

            CommonFc.log("objRowData : " + objRowData);

            if( objRowData != null ) {
                if( startYear > 2013 ){
                    // The summary row is added even with zero steps, unlike AC rows.
                    if( objJsonArray == null ) objJsonArray = new JSONArray();
                    objJsonArray.put(objRowData);
                }
            }

            acDataCount++;

            // The array is handed over and then cleared, so the next transfer starts empty.
            showDeviceData(myFrame, objJsonArray);
            objJsonArray = null;
            acDataCount = 0;

            Vibrator vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibe.vibrate(100);
            //=================인바디 밴드================
            if(newInLab && (SubName.equals("InBodyBand") || SubName.equals("InLab3")) ){
                String _inlabusebandsetting = getInBodyBandSettingUse();
                String _inlabbandsetting = getInBodyBandSettingValue();

                // The use setting is expected as "walk;goal;alarm" with true/false values. The
                // value setting is expected as "HH:MM;HH:MM;interval;goal;HH:MM". A shorter string
                // throws here.
                String[] _InBodyBand = _inlabusebandsetting.split(";");

                m_bInBodyBandWalk = ("true".equals(_InBodyBand[0]))?true:false;
                m_bInBodyBandGoal = ("true".equals(_InBodyBand[1]))?true:false;
                m_bInBodyBandAlarm = ("true".equals(_InBodyBand[2]))?true:false;

                String[] _InBodyBandSetting = _inlabbandsetting.split(";");

                String[] _time = _InBodyBandSetting[0].split(":");
                m_nInBodyBnadStartHour = Integer.parseInt(_time[0]);
                m_nInBodyBnadStartMin = Integer.parseInt(_time[1]);
                _time = _InBodyBandSetting[1].split(":");
                m_nInBodyBnadEndHour = Integer.parseInt(_time[0]);
                m_nInBodyBnadEndMin = Integer.parseInt(_time[1]);
                m_nInBodyBandInterval = Integer.parseInt(_InBodyBandSetting[2]);
                m_nInBodyBandGoal = Integer.parseInt(_InBodyBandSetting[3]);
                _time = _InBodyBandSetting[4].split(":");
                m_nInBodyBnadAlarmHour = Integer.parseInt(_time[0]);
                m_nInBodyBnadAlarmMin = Integer.parseInt(_time[1]);

                // Band settings are sent as 'S','S'. The device's 'S','S' reply ends the
                // connection.
                SendSetupNCall((byte)83,(byte)83);
            }
            else{
                // Without band settings, the connection ends after the summary.
                BTDisConnect();
            }
        }else if(myFrame[4] == 'S' && myFrame[5] == 'S'){
            BTDisConnect();
        } else if (myFrame[4] == 'A' && myFrame[5] == 'S'){
            // An 8-byte reply carries no sleep records, so the transfer moves on to activity
            // records.
            if(myFrame.length ==8){
                SDK_fncSendCommand((byte)65,(byte)67,null);
                return;
            }
            // values above 99 carry an offset of 100
            if( (myFrame[6] & 0xFF) > 99 ){
                // The offset is removed from every byte from 6 up to Length. This includes the
                // record count and all time fields.
                for(int j = 6; j < Length; j++){
                    myFrame[j]= (byte)((myFrame[j] & 0xFF)-100);
                }
            }

            Calendar StartSleep = Calendar.getInstance();
            // Bytes 11-15 hold the sleep start as year minus 2000, month, day, hour and minute.
            StartSleep.set(myFrame[11]+2000, myFrame[12],myFrame[13],myFrame[14],myFrame[15]);

            if(!"".equals(Sleep)){
                // A sleep that starts between 0 and 3600 seconds after the previous wake is joined
                // to the previous entry and keeps that entry's date.
                if(PrevAwake!=null &&((StartSleep.getTimeInMillis()-PrevAwake.getTimeInMillis())/1000)<3600 &&
                        ((StartSleep.getTimeInMillis()-PrevAwake.getTimeInMillis())/1000)>0){
                    // Entries are separated by ';' and fields by ','. A new entry starts with
                    // "YYYYMMDD,HHMM".
                    Sleep =  String.format("%s;%s,%02d%02d", Sleep, PrevSleep,myFrame[14],myFrame[15]);
                }else{
                    Sleep =  String.format("%s;%04d%02d%02d,%02d%02d", Sleep, myFrame[11]+2000, myFrame[12],myFrame[13],myFrame[14],myFrame[15]);
                    PrevSleep = String.format("%04d%02d%02d",  myFrame[11]+2000, myFrame[12],myFrame[13]);
                }
            }else{
                Sleep =  String.format("%04d%02d%02d,%02d%02d",myFrame[11]+2000, myFrame[12],myFrame[13],myFrame[14],myFrame[15]);
                PrevSleep = String.format("%04d%02d%02d",myFrame[11]+2000, myFrame[12],myFrame[13]);
            }
            // Byte 6 gives the number of segments. Each segment is 4 bytes starting at byte 16, so
            // segment 1 reads bytes 20-23. Each adds ",HHMM,HHMM".
            for (int i = 0; i < myFrame[6]; i++) {
                Sleep = String.format("%s,%02d%02d,%02d%02d", Sleep,myFrame[16+(i*4)],myFrame[17+(i*4)],myFrame[18+(i*4)],myFrame[19+(i*4)]);
            }
            // Bytes 7-8 hold the wake hour and minute, set on the start date.
            StartSleep.set(Calendar.HOUR_OF_DAY,myFrame[7] );
            StartSleep.set(Calendar.MINUTE,myFrame[8] );
            // waking time earlier than sleeping time means the next day
            if(((myFrame[7] << 8) | myFrame[8]) < (myFrame[15] | (myFrame[14] << 8))){
                StartSleep.add(Calendar.HOUR_OF_DAY, 24);
                Log.i("SleepData",Sleep);
            }
            // The wake time is kept so the next record can check the one-hour gap. Then the next
            // sleep record is requested.
            PrevAwake = StartSleep;
            Sleep =  String.format("%s,%02d%02d", Sleep,StartSleep.get(Calendar.HOUR_OF_DAY),StartSleep.get(Calendar.MINUTE));
            SDK_fncSendCommand((byte)65,(byte)83,null);
        }
    }

    private final Handler handler = new Handler( Looper.getMainLooper() );

    private int acDataCount = 0;
    private Calendar date;
    private int account;


}
