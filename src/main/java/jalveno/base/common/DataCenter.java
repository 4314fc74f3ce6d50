/*
 * Keeps the logged-in user's profile, app settings and a few values passed between screens in
 * memory, in a single lazily created instance reached through getInstance. Setters that take a
 * Context or Bundle also write each value through NemoPreferManager. The plain setters change only
 * the in-memory copy, so the two kinds must not be swapped when a value has to be stored.
 * Bundle-based setters treat a null bundle as a reset that clears both copies. Static helpers
 * report the network state and app version, and two input filters restrict typed text.
 */
package jalveno.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.HashMap;
import java.util.regex.Pattern;

public class DataCenter {
    /**
     * Set together with mContext by mainActivity, so both refer to the same Activity object.
     */
    Activity mActivity;
    Context mContext;
    /**
     * Created on the first getInstance call and never reset by this class.
     */
    private static DataCenter instance = null;

    /**
     * Stores the Activity as both the Activity and the Context reference. The singleton holds it
     * until the next call replaces it.
     */
    public void mainActivity(Activity activity) {
        mActivity = activity;
        mContext = activity;
    }

    private String data;
    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }
    /**
     * Being synchronized means the first-call creation happens once even when several threads call
     * at the same time. The fields themselves have no such guard.
     */
    public static synchronized DataCenter getInstance() {
        if (instance == null) instance = new DataCenter();
        return instance;
    }

    private String lastVersion;             // 앱버전
    private String marketUrl;               // 마켓 URL
    private String appLanguage;             // 앱 언어
    private String appUnit;                  // 단위 설정
    private String inlabData;           // 인랩 데이터
    private String fairngState;
    private String userToken;         //userToken key
    private String userId;                         // id
    private String userPwd;              // pwd
    private String userName;            // name
    private String userUID;         // 멤버ID
    private String userHeight;      // Height
    private String userWalk;                 // Walk
    private String userIsShare;
    private String userWeight;     // 멤버 몸무게
    private String userBMR;         // BMR
    private String userKcal;        // Kcal
    private String userAge;        // Age
    private String userGender;      //gender
    private String userEmail;       //email
    /**
     * Starts as "noaction" rather than null, so it can be compared before any screen sets it.
     */
    private String isFragmentNm = "noaction"; // 현재 프래그먼트 위치
    private String Exekcal;      // 내 운동 KCAL
    private String sportsSN;         // 운동 SN
    private Integer mYear;
    private Integer mMonth;
    private Integer mDay;
    private String inputDatetimes;  // 입력 데이트 타임
    private String inputWT;         // 입력 몸무게
    private String inputPBF;        // 입력 PBF
    private String inputSMM;        // 입력 SMM
    private String inputVFL;        // 입력 VFL
    private String userTelhp;       // 전화번호

    /**
     * Returns the profile under the same keys that setLoginInfo reads from its bundle, except the
     * goal values, which are stored only through NemoPreferManager. While userId is null the map
     * is empty, so isEmpty() shows a logged-out state. Other entries may still map to null.
     */
    public HashMap<String, String> getLoginInfo() {

        HashMap<String, String> loginInfo = new HashMap<String, String>();

        if (userId != null) {
            loginInfo.put("userId", this.userId);
            loginInfo.put("userPwd", this.userPwd);
            loginInfo.put("userNickName", this.userName);
            loginInfo.put("userUID", this.userUID);
            loginInfo.put("userTelhp", this.userTelhp);
            loginInfo.put("userHeight", this.userHeight);
            loginInfo.put("userWalk", this.userWalk);
            loginInfo.put("userIsShare", this.userIsShare);

            loginInfo.put("userWeight", this.userWeight);
            loginInfo.put("userBMR", this.userBMR);
            loginInfo.put("userKcal", this.userKcal);

            loginInfo.put("userAge", this.userAge);
            loginInfo.put("userGender", this.userGender);
            loginInfo.put("userEmail", this.userEmail);
        }

        return loginInfo;
    }
    /**
     * Updates the id in memory and in NemoPreferManager and leaves the rest of the profile
     * unchanged.
     */
    public void setUserId(Context context, String id) {
        userId = id;
        NemoPreferManager.setMyId(context,userId);
    }

    /**
     * Returns a one-entry map when a language is set and an empty map otherwise; the result is
     * never null.
     */
    public HashMap<String, String> getAppLanguageInfo() {

        HashMap<String, String> appLanguageInfo = new HashMap<String, String>();

        if (appLanguage != null) {
            appLanguageInfo.put("appLanguage", this.appLanguage);
        }

        return appLanguageInfo;
    }

    /**
     * Follows the same pattern as getAppLanguageInfo: the map has the key "appUnit" only when a
     * unit is set.
     */
    public HashMap<String, String> getAppUnit() {

        HashMap<String, String> appUnit = new HashMap<String, String>();

        if (this.appUnit != null) {
            appUnit.put("appUnit",this.appUnit);
        }

        return appUnit;
    }

    /**
     * A non-null bundle supplies the value under "inlabData", which is null if that key is absent.
     * A null bundle clears both the field and the stored copy.
     */
    public void setMyInLabInfo(Context context, Bundle inlabInfo) {
        if (inlabInfo != null) {
            inlabData = inlabInfo.getString("inlabData");
            NemoPreferManager.setMyInLabInfo(context, inlabData);
        } else {
            inlabData = null;
            NemoPreferManager.setMyInLabInfo(context, null);
        }
    }

    /**
     * Both branches store the given value, so a null state clears the field and passes null to
     * NemoPreferManager.
     */
    public void setFairingState(Context context,String state){
        if(state!=null) {
            fairngState = state;
            NemoPreferManager.setFairingState(context, fairngState);
        }
        else{
            fairngState = null;
            NemoPreferManager.setFairingState(context, fairngState);
        }
    }



    public static final int CONNECT_WIFI = 0;
    public static final int CONNECT_3G = 1;
    public static final int CONNECT_4G = 2;
    public static final int CONNECT_NONE = 3;

    /**
     * Looks only at whether the active network is available and connected. Any such connection
     * returns CONNECT_WIFI; no active network, or one that is not connected, returns CONNECT_NONE.
     */
    public static int getNetworkConnectInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            if (info.isAvailable() && info.isConnected()) {
                return CONNECT_WIFI;
            }
        }
        return CONNECT_NONE;
    }

    /**
     * Reads the versionName of this app's own package. Returns null when the package lookup fails
     * or the manifest sets no versionName.
     */
    public static String getAppVersion(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo pi = null;
        String appVersion = null;
        try {
            pi = pm.getPackageInfo(activity.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersion;
    }

    /**
     * Updates four profile fields and writes each one through NemoPreferManager. The parameter
     * order puts gender before age, which differs from the assignment order.
     */
    public void setUserInfo(Context context, String height, String gender, String age, String email) {
        userHeight = height;
        userAge = age;
        userGender = gender;
        userEmail = email;
        NemoPreferManager.setMyHeight(context,userHeight);
        NemoPreferManager.setMyAge(context,userAge);
        NemoPreferManager.setMyGender(context,userGender);
        NemoPreferManager.setMyEmail(context,userEmail);
    }

    public void setUserPassword(Context context, String password) {
        userPwd = password;
        NemoPreferManager.setMyPass(context,userPwd);
    }

    /**
     * A bundle logs in and null logs out. A login bundle must carry a non-null "userTelhp",
     * because toString() is called on it; other missing keys simply store null. The three goal
     * values are written only to NemoPreferManager, and the logout branch does not touch them.
     */
    public void setLoginInfo(Context context, Bundle loginBundle) {

        if (loginBundle != null) {
            userId = loginBundle.getString("userId");
            userPwd = loginBundle.getString("userPwd");
            userName = loginBundle.getString("userNickName");
            userUID = loginBundle.getString("userUID");
            userTelhp = loginBundle.getString("userTelhp").toString();
            userHeight = loginBundle.getString("userHeight");
            userWalk = loginBundle.getString("userWalk");
            userIsShare = loginBundle.getString("userIsShare");

            userWeight = loginBundle.getString("userWeight");
            userBMR = loginBundle.getString("userBMR");
            userKcal = loginBundle.getString("userKcal");

            userAge = loginBundle.getString("userAge");
            userGender = loginBundle.getString("userGender");
            userEmail = loginBundle.getString("userEmail");

            NemoPreferManager.setMyId(context,userId);
            NemoPreferManager.setMyPass(context,userPwd);
            NemoPreferManager.setMyName(context,userName);
            NemoPreferManager.setMyUID(context,userUID);
            NemoPreferManager.setMyTelhp(context,userTelhp);
            NemoPreferManager.setMyHeight(context,userHeight);
            NemoPreferManager.setMyWalk(context,userWalk);
            NemoPreferManager.setMyIsShare(context,userIsShare);
            NemoPreferManager.setMyWeight(context,userWeight);
            NemoPreferManager.setMyBMR(context,userBMR);
            NemoPreferManager.setMyKcal(context,userKcal);
            NemoPreferManager.setMyAge(context,userAge);
            NemoPreferManager.setMyGender(context,userGender);
            NemoPreferManager.setMyEmail(context,userEmail);

            NemoPreferManager.setExeGoal(context, loginBundle.getString("ExeGoalKcal"));
            NemoPreferManager.setFoodGoal(context, loginBundle.getString("FoodKcalGoal"));
            NemoPreferManager.setWalkGoal(context, loginBundle.getString("StepsGoal"));

        } else {
            //Logout
            userId = null;
            userPwd = null;
            userName = null;
            userUID = null;
            userTelhp = null;
            userHeight = null;
            userWalk = null;
            userIsShare = null;
            userWeight = null;
            userBMR = null;
            userKcal = null;
            userAge = null;
            userGender = null;
            userEmail = null;

            // Clears the stored copies too, so they match the emptied fields. userToken, language
            // and unit are left as they were.
            NemoPreferManager.setMyId(context,null);
            NemoPreferManager.setMyPass(context,null);
            NemoPreferManager.setMyName(context,null);
            NemoPreferManager.setMyUID(context,null);
            NemoPreferManager.setMyTelhp(context,null);
            NemoPreferManager.setMyHeight(context,null);
            NemoPreferManager.setMyWalk(context,null);
            NemoPreferManager.setMyIsShare(context,null);
            NemoPreferManager.setMyWeight(context,null);
            NemoPreferManager.setMyBMR(context,null);
            NemoPreferManager.setMyKcal(context,null);
            NemoPreferManager.setMyAge(context,null);
            NemoPreferManager.setMyGender(context,null);
            NemoPreferManager.setMyEmail(context,null);
        }
    }

    /**
     * Writes through NemoPreferManager as well as the field, unlike setAppLanguage(String) below.
     * A null bundle clears both.
     */
    public void setAppLanguageInfo(Context context, Bundle appLanguageBundle) {

        if (appLanguageBundle != null) {
            appLanguage = appLanguageBundle.getString("appLanguage");
            NemoPreferManager.setMyAppLanguage(context,appLanguage);
        } else {
            appLanguage = null;
            NemoPreferManager.setMyAppLanguage(context,null);
        }
    }

    /**
     * Works like setAppLanguageInfo, for the unit under the key "appUnit".
     */
    public void setAppUnit(Context context, Bundle appUnitBundle) {

        if (appUnitBundle != null) {
            appUnit = appUnitBundle.getString("appUnit");
            NemoPreferManager.setMyUnit(context,appUnit);
        } else {
            appUnit = null;
            NemoPreferManager.setMyUnit(context,null);
        }
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getMarketURL() {
        return marketUrl;
    }

    public void setMarketURL(String marketURL) {
        marketUrl = marketURL;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    /**
     * Changes only the in-memory language; setAppLanguageInfo also stores it.
     */
    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getIsFragmentNm() {
        return isFragmentNm;
    }

    public void setIsFragmentNm(String isFragmentNm) {
        this.isFragmentNm = isFragmentNm;
    }

    public String getUserBMR() {
        return userBMR;
    }

    /**
     * Unlike setUserKcal below, this changes only the field and does not write through
     * NemoPreferManager.
     */
    public void setUserBMR(String userBMR) {
        this.userBMR = userBMR;
    }

    public String getUserKcal() {
        return userKcal;
    }

    public void setUserKcal(Context context, String userKcal) {
        this.userKcal = userKcal;
        NemoPreferManager.setMyKcal(context,userKcal);
    }

    public String getExekcal() {
        return Exekcal;
    }

    public void setExekcal(String exekcal) {
        Exekcal = exekcal;
    }

    public String getSportsSN() {
        return sportsSN;
    }

    public void setSportsSN(String sportsSN) {
        this.sportsSN = sportsSN;
    }

    /**
     * These are boxed Integers, so they are null until set, and unboxing one before then throws
     * NullPointerException.
     */
    public Integer getmYear() {
        return mYear;
    }

    public void setmYear(Integer mYear) {
        this.mYear = mYear;
    }

    public Integer getmMonth() {
        return mMonth;
    }

    public void setmMonth(Integer mMonth) {
        this.mMonth = mMonth;
    }

    public Integer getmDay() {
        return mDay;
    }

    public void setmDay(Integer mDay) {
        this.mDay = mDay;
    }

    public String getInputDatetimes() {
        return inputDatetimes;
    }

    public void setInputDatetimes(String inputDatetimes) {
        this.inputDatetimes = inputDatetimes;
    }

    public String getInputWeight() {
        return inputWT;
    }

    public void setInputWeight(String inputWT) {
        this.inputWT = inputWT;
    }

    public String getInputPBF() {
        return inputPBF;
    }

    public void setInputPBF(String inputPBF) {
        this.inputPBF = inputPBF;
    }

    public String getInputSMM() {
        return inputSMM;
    }

    public void setInputSMM(String inputSMM) {
        this.inputSMM = inputSMM;
    }

    public String getInputVFL() {
        return inputVFL;
    }

    public void setInputVFL(String inputVFL) {
        this.inputVFL = inputVFL;
    }

    public String getUserHeight() {
        return userHeight;
    }

    /**
     * The plain setters for height, gender and email change only memory, while setUserInfo also
     * stores them.
     */
    public void setUserHeight(String userHeight) {
        this.userHeight = userHeight;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * Accepts an insertion only when the whole inserted text is ASCII letters and digits.
     * Returning null keeps the change and returning "" drops it, so a paste such as "ab-1" is
     * dropped entirely rather than filtered. The pattern tests all of source, not just start to
     * end. A deletion arrives with an empty source, fails the + pattern and returns "", which
     * still leaves the deletion in place.
     */
    public InputFilter filterAlphaNum = new InputFilter() {
        //한글입력막기
        public CharSequence filter(CharSequence        source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean ps = Pattern.matches("^[a-zA-Z0-9]+$", source);
        if (!ps) {
            return "";
        }
        return null;
        }
    };
    /**
     * Uses the same mechanism as filterAlphaNum but accepts only text made entirely of characters
     * in the two escaped ranges. Digits, spaces or Latin letters anywhere in the insertion cause
     * the whole of it to be dropped.
     */
    public InputFilter filterKor = new InputFilter() {
        //한글만 입력 허용
        public CharSequence filter(CharSequence        source, int start, int end, Spanned dest, int dstart, int dend) {
            boolean ps = Pattern.matches("^[\u3131-\u314e\uac00-\ud750]+$", source);
            if (!ps) {
                return "";
            }
            return null;
        }
    };
}
