/*
 * Shows the app's settings screen for the food database country, display language, height, weight
 * and energy units and the BMI standard. On creation it fills the two spinners and the unit
 * toggles from stored preferences, then asks the server for the saved BMI standard and selects the
 * matching toggle when the reply arrives. The click handlers only update the selected state of the
 * views and the fields holding each choice. Saving sends all choices to the server first, and only
 * after the server confirms does saveData write them to preferences. If the food country or
 * language changed, saveData then shows a dialog that closes the app's activities.
 */
package jalveno.inbody2014.inbody.ui.setting;

import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.Country;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.database.DBContactHelper;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.base.ui.CustomPopupDialog;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.setting.customspinner.CustomSpinnerAdapter;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppSetting extends BaseActivity {

    /**
     * Opened only inside clearDB, and closed again before clearDB returns.
     */
    protected DBContactHelper db;
    protected SQLiteDatabase dbc;

    private Spinner spFood;
    private Spinner spLanguage;

    private TextView tvHeightCm;
    private TextView tvHeightInch;

    private TextView tvWeightKg;
    private TextView tvWeightLb;

    private TextView tvCalorieKcal;
    private TextView tvCalorieKj;

    private TextView tvBmiWho;
    private TextView tvBmiAsian;

    /**
     * Language code stored when the screen opened, which saveLanguage compares with the spinner
     * choice to detect a change.
     */
    private String strLanguage = "";
    /**
     * Index-aligned with the language spinner, so the selected position maps back to the code that
     * is saved and sent.
     */
    private String[] languageCodeArrays;

    /**
     * These four fields hold the current choices. The onClick handlers set them, and
     * requestSetAppSettings and saveUnit read them.
     */
    private String strUnitHeight;
    private String strUnitWeight;
    private String strUnitEnergy;
    /**
     * Set raw from the server reply, then normalized by onClickBmi to "WHO" or "ASIAN".
     */
    private String strBmi;

    // 저장 후 종료 팝업창 띄우기 위한 옵션 //

    private boolean needIntro = false;

    /**
     * The views must be bound before init, because init calls the unit click handlers, which
     * change the selected state of the text views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_setting_app_setting);

        setTitle();

        tvHeightCm = (TextView) findViewById(R.id.tvHeightCm);
        tvHeightInch = (TextView) findViewById(R.id.tvHeightInch);
        tvWeightKg = (TextView) findViewById(R.id.tvWeightKg);
        tvWeightLb = (TextView) findViewById(R.id.tvWeightLb);
        tvCalorieKcal = (TextView) findViewById(R.id.tvCalorieKcal);
        tvCalorieKj = (TextView) findViewById(R.id.tvCalorieKj);
        tvBmiWho = (TextView) findViewById(R.id.tvBmiWho);
        tvBmiAsian = (TextView) findViewById(R.id.tvBmiAsian);

        spFood = (Spinner) findViewById(R.id.spFood);
        spLanguage = (Spinner) findViewById(R.id.spLanguage);

        init();
        // Runs asynchronously, so the BMI toggles stay unselected until the server reply is
        // handled.
        requestGetAppSettings();

        // A failure to send the tracking event is only logged and does not stop the screen from
        // opening.
        try
        {
            String sClassName = this.getClass().getSimpleName().trim();
            sendActivityTrackEvent(sClassName);
        }
        catch(Exception e)
        {
            Log.d("", "Exception");
        }
    }

    /**
     * Builds both spinners and preselects the stored values, then applies the stored units through
     * the same click handlers the layout uses.
     */
    private void init() {
        // Spinner ----------------------------------------------------
        String foodDBCountryCode = BodykeySeaPreferManager.getFoodDBCountryCode(this);
        // Turns the stored code into a display name so it can be compared with the labels in
        // food_array.
        String foodDBCountry = Country.getName(this, foodDBCountryCode);
        String [] foodDbArray = getResources().getStringArray(R.array.food_array);
        CommonFc.log("country code: " + foodDBCountryCode);
        CommonFc.log("country name: " + foodDBCountry);

        List<String> commodityDropList = new ArrayList<String>();
        for(int i = 0; i < foodDbArray.length; i++) {
            OnScreenLog.log((Activity) mContext,"con = "+foodDbArray[i]+"  / "+foodDBCountry);
            commodityDropList.add(i, foodDbArray[i]);
        }

        CustomSpinnerAdapter commoditySpinnerAdapter = new CustomSpinnerAdapter(AppSetting.this, commodityDropList);
        spFood.setAdapter(commoditySpinnerAdapter);

        // Selects the entry whose label equals the stored country name, and a later match
        // overrides an earlier one. For Malaysia the check does not depend on i, so the same
        // position is chosen on every pass, based on the app language: "ms" gives 0, "cn" gives 2
        // and any other language gives 1. If nothing matches, the spinner keeps its default
        // selection.
        for(int i = 0; i < foodDbArray.length; i++) {
            if (foodDBCountry.equals(foodDbArray[i]) || foodDBCountry.equals(getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryMalaysia)) ){
                if (foodDBCountry.equals(getString(R.string.bodykeychallengeapp_challenge_ui_setting_food_countryMalaysia))) {
                    String language = NemoPreferManager.getLanguage(this);
                    if ("ms".equals(language))
                        spFood.setSelection(0);
                    else if ("cn".equals(language))
                        spFood.setSelection(2);
                    else
                        spFood.setSelection(1);
                } else {
                    spFood.setSelection(i);
                }
            }
        }
        // Spinner ----------------------------------------------------

        languageCodeArrays = getResources().getStringArray(R.array.language_code_array);

        strLanguage = NemoPreferManager.getLanguage(this);
        // Same resource as languageCodeArrays, so the indexes line up.
        String [] languageArray = getResources().getStringArray(R.array.language_code_array);

        List<String> languageCodeList = new ArrayList<String>();

        // Each label is inserted at its code's own index, so spinner position i stands for
        // languageCodeArrays[i].
        for (int i = 0; i < languageArray.length; i++) {
            if (languageCodeArrays[i].equals("kr"))
                languageCodeList.add(i, getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_language_korean));
            if (languageCodeArrays[i].equals("en"))
                languageCodeList.add(i, getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_language_english));
            if (languageCodeArrays[i].equals("cn"))
                languageCodeList.add(i, getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_language_chinese));
            if (languageCodeArrays[i].equals("vi"))
                languageCodeList.add(i, getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_language_vietnam));
            if (languageCodeArrays[i].equals("in"))
                languageCodeList.add(i, getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_language_indonesia));
            if (languageCodeArrays[i].equals("th"))
                languageCodeList.add(i, getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_language_thailand));
            if (languageCodeArrays[i].equals("ms"))
                languageCodeList.add(i, getResources().getString(R.string.bodykeychallengeapp_challenge_ui_setting_language_malaysia));
        }

        CustomSpinnerAdapter languageSpinnerAdapter = new CustomSpinnerAdapter(AppSetting.this, languageCodeList);
        spLanguage.setAdapter(languageSpinnerAdapter);

        // Selects the position whose code equals the stored language. With no match, the spinner
        // keeps its default.
        for (int i=0; i<languageArray.length; i++) {
            if (strLanguage.equals(languageArray[i])) {
                spLanguage.setSelection(i);
            }
        }

        // Only the exact value "inch" selects inches; null or any other value falls back to cm.
        // Weight works the same way with "lb" versus kg.
        strUnitHeight = NemoPreferManager.getUnitHeight(this);
        if (strUnitHeight != null && "inch".equals(strUnitHeight))
            onClickHeight(tvHeightInch);
        else
            onClickHeight(tvHeightCm);

        strUnitWeight = NemoPreferManager.getUnitWeight(this);
        if (strUnitWeight != null && "lb".equals(strUnitWeight))
            onClickWeight(tvWeightLb);
        else
            onClickWeight(tvWeightKg);

        strUnitEnergy = NemoPreferManager.getUnitEnergy(this);
        // The stored energy unit is compared with the localized resource string, which is the same
        // string onClickCalorie stores.
        if (strUnitEnergy != null && getString(R.string.settingsUnitKj).equals(strUnitEnergy))
            onClickCalorie(tvCalorieKj);
        else
            onClickCalorie(tvCalorieKcal);
    }

    /**
     * Any view other than tvHeightCm selects inches. Exactly one of the pair is marked selected
     * after each call.
     */
    public void onClickHeight(View view) {
        if (view.getId() == R.id.tvHeightCm) {
            tvHeightCm.setSelected(true);
            tvHeightInch.setSelected(false);
            strUnitHeight = "cm";
        } else {
            tvHeightCm.setSelected(false);
            tvHeightInch.setSelected(true);
            strUnitHeight = "inch";
        }
    }

    public void onClickWeight(View view) {
        if (view.getId() == R.id.tvWeightKg) {
            tvWeightKg.setSelected(true);
            tvWeightLb.setSelected(false);
            strUnitWeight = "kg";
        } else {
            tvWeightKg.setSelected(false);
            tvWeightLb.setSelected(true);
            strUnitWeight = "lb";
        }
    }

    public void onClickCalorie(View view) {
        if (view.getId() == R.id.tvCalorieKcal) {
            tvCalorieKcal.setSelected(true);
            tvCalorieKj.setSelected(false);
            // Stored as a localized resource string. It is uppercased only when sent to the
            // server.
            strUnitEnergy = getString(R.string.settingsUnitKcal);
        } else {
            tvCalorieKcal.setSelected(false);
            tvCalorieKj.setSelected(true);
            strUnitEnergy = getString(R.string.settingsUnitKj);
        }
    }

    /**
     * The value stored here is sent unchanged as BMI_ST.
     */
    public void onClickBmi(View view) {
        if (view.getId() == R.id.tvBmiWho) {
            tvBmiWho.setSelected(true);
            tvBmiAsian.setSelected(false);
            strBmi="WHO";
        } else {
            tvBmiWho.setSelected(false);
            tvBmiAsian.setSelected(true);
            strBmi="ASIAN";
        }
    }

    /**
     * Nothing is written locally at this point. The change flag is set before the request,
     * whatever the server later answers.
     */
    public void onClickSave(View view) {

        BodykeyChallengeApp.MainData.setNeedChange(true);


        requestSetAppSettings();
    }

    /**
     * saveFoodDB and saveLanguage may set needIntro, so they must run before the check. If neither
     * choice changed, no dialog appears and the screen stays open.
     */
    public void saveData() {
        saveFoodDB();
        saveLanguage();
        saveUnit();

        if(needIntro) {
            CustomPopupDialog oDialog = new CustomPopupDialog(this);
            oDialog.setMessage(getString(R.string.langsetting_savedone));
            oDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes this activity and the ones below it in the same task.
                    finishAffinity();
                }
            });
            oDialog.show();
        }
    }

    private void saveFoodDB() {
        // The spinner label is mapped back to a country code. A null or empty code, or one equal
        // to the stored code, returns early without touching the databases.
        String countryName = spFood.getSelectedItem().toString();
        Log.d("saveFoodDB", "foodDB country  : " + countryName);

        String countryCode = Country.getCode(this, countryName);
        OnScreenLog.log((Activity) mContext,"coun"+countryName+"    /coud= "+countryCode);
        Log.d("saveFoodDB", "foodDBCountry code : " + countryCode + ", name:" + Country.getName(this, countryCode));

        if(countryCode == null || "".equals(countryCode))
            return;

        if(countryCode.equals(BodykeySeaPreferManager.getFoodDBCountryCode(this)))
            return;

        // Setting this makes saveData show the restart dialog.
        needIntro = true;

        BodykeySeaPreferManager.setFoodDBCountryCode(this, countryCode);

        // Local data is wiped once the country code has changed.
        clearDB();
    }

    private void saveLanguage() {
        String currentLanguage = "";
        int position = spLanguage.getSelectedItemPosition();

        // The spinner position indexes the aligned code array.
        currentLanguage = languageCodeArrays[position];

        if(strLanguage.equals(currentLanguage))
            return;

        NemoPreferManager.setLanguage(this, currentLanguage);

        // Called only after the new language is stored.
        CommonFc.SetResources(this);
        needIntro = true;
    }

    /**
     * Stores the three units, then clamps the user's height to the range 90 to 200 and weight to
     * 20 to 250. For example, a height of "210" is saved as "200.0" and a weight of "15" as
     * "20.0". A value that is not a number makes parseFloat throw. The throw reaches the catch in
     * SetAppSettingsSuccess after the food and language settings are already saved, so no dialog
     * is shown.
     */
    private void saveUnit() {
        NemoPreferManager.setUnitHeight(this, strUnitHeight);
        NemoPreferManager.setUnitWeight(this, strUnitWeight);
        NemoPreferManager.setUnitEnergy(this, strUnitEnergy);

        ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();

        float userHeight = Float.parseFloat(userInfo.getHeight());
        float userWeight = Float.parseFloat(userInfo.getWeight());

        if(userHeight<90)
            userHeight = 90;
        if(userHeight > 200)
            userHeight = 200;

        userInfo.setHeight(String.valueOf(userHeight));

        if(userWeight<20)
            userWeight = 20;
        if(userWeight > 250)
            userWeight = 250;

        userInfo.setWeight(String.valueOf(userWeight));

        // Writes the clamped values back into the shared user info.
        BodykeyChallengeApp.MainData.setUserInfo(userInfo);
    }

    /**
     * 개인설정값 가져오기
     */
    private void requestGetAppSettings() {
        // Opened here and closed in the handler for both outcomes.
        CommonFc.loadingDialogOpen(mContext);
        JSONObject param = new JSONObject();
        try {
            // Any error while building the parameters is only printed, and the request is still
            // sent.
            param.putOpt("UID", NemoPreferManager.getMyUID(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Handler runs on the main looper, so the toast and toggle updates happen on the UI
        // thread.
        ClsMainUrl.GetAppSetting(new Handler(Looper.getMainLooper()){
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode res = (ClsResponseCode)msg.obj;
                if (res.isSuccess()) {
                    GetAppSettingsSuccess(res);
                } else {
                    Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, param);
    }

    /**
     * 개인설정값 가져오기 > 성공시 자료처리
     *
     * @param responseCode
     */
    private void GetAppSettingsSuccess(ClsResponseCode responseCode) {
        // The response body is JSON with IsSuccess, Data and ErrorMsg. Data is itself a JSON
        // string that gets parsed a second time.
        StringBuilder jsonString = (StringBuilder) responseCode.getData();

        try {
            JSONObject json = new JSONObject(jsonString.toString());
            String IsSuccess = json.getString("IsSuccess");
            String Data = json.getString("Data");
            String ErrorMsg = json.getString("ErrorMsg");

            if ("true".equals(IsSuccess)) {

                JSONObject dataJson = new JSONObject(Data);
                // An empty value or "WHO" selects WHO, and any other value selects ASIAN.
                strBmi = dataJson.getString("BMI_ST");

                if ("".equals(strBmi))
                    onClickBmi(tvBmiWho);
                else if ("WHO".equals(strBmi))
                    onClickBmi(tvBmiWho);
                else
                    onClickBmi(tvBmiAsian);
            } else {
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        } catch (Exception e) {
            // A parse error is only printed, which leaves the BMI toggles unselected.
            e.printStackTrace();
        }
    }

    /**
     * 개인설정값 설정
     */
    private void requestSetAppSettings() {
        CommonFc.loadingDialogOpen(mContext);
        JSONObject param = new JSONObject();
        try {

            param.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            // Sends the code at the language spinner's position. The units are uppercased, so "cm"
            // is sent as "CM".
            param.putOpt("BMI_ST",strBmi);

            String foodDB = spFood.getSelectedItem().toString();
            int position = spLanguage.getSelectedItemPosition();
            param.putOpt("Language", languageCodeArrays[position]);
            param.putOpt("HeightUnit", strUnitHeight.toUpperCase());
            param.putOpt("WeightUnit", strUnitWeight.toUpperCase());
            param.putOpt("CalorieUnit", strUnitEnergy.toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler runs on the main thread. It closes the loading dialog, then passes the reply
        // on or shows a network error.
        ClsMainUrl.SetAppSetting(new Handler(Looper.getMainLooper()){
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode res = (ClsResponseCode)msg.obj;
                if (res.isSuccess()) {
                    SetAppSettingsSuccess(res);
                } else {
                    Toast.makeText(mContext, (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, param);
    }

    /**
     * 개인설정값 설정 > 성공시 자료처리
     *
     * @param responseCode
     */
    private void SetAppSettingsSuccess(ClsResponseCode responseCode) {
        StringBuilder jsonString = (StringBuilder) responseCode.getData();
        try {
            JSONObject json = new JSONObject(jsonString.toString());
            String IsSuccess = json.getString("IsSuccess");
            String Data = json.getString("Data");
            String ErrorMsg = json.getString("ErrorMsg");

            // Preferences change only when the server reports success. On a rejection, stored
            // settings stay as they were.
            if ("true".equals(IsSuccess)) {
                saveData();
            } else {
                CommonErrorCode.errorPopup(mContext, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the two database preference strings. It then opens a helper twice, clearing one set
     * of tables each time and closing both handles before moving on.
     */
    private void clearDB() {
        NemoPreferManager.setExeDb(this, "");
        NemoPreferManager.setFoodDb(this, "");

        db = new DBContactHelper(AppSetting.this);
        dbc = db.getWritableDatabase();

        db.clearDatabase(dbc);

        dbc.close();
        db.close();

        db = new DBContactHelper(AppSetting.this);
        dbc = db.getWritableDatabase();

        db.clearDatabaseExe(dbc);

        dbc.close();
        db.close();
        db=null;
    }
}
