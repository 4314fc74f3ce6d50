/*
 * Shows one day's meal advice, grouped into breakfast, lunch, dinner and snack with per-meal and
 * total kcal, and gates the list on a login check against the assessment service. reqAdviceDetail
 * first asks FoodAdvicer.isEnable; when it returns null, reqFoodAdviceDetail posts the selected
 * date and advice id, and the main-thread handler passes the parsed array to resFoodAdviceExist,
 * which builds row objects and hands them to setFoodAdvicesInScreen. The master-code login reply
 * sets m_masterCd, and the plain login reply from onClickAssessment later reads it to choose the
 * next screen. The prev/next buttons move the selected date and roll it back when isValidDate
 * rejects the new value.
 */
package jalveno.assesment.food;

import jalveno.assesment.R;
import jalveno.assesment.main.AssessmentMainActivity;
import jalveno.assesment.main.AssessmentMasterCodeActivity;
import jalveno.assesment.main.BodykeySeaExerciseVideoActivity;
import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DateFomat;
import jalveno.base.common.FoodAdvicer;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in the hooks of FoodAdviceActivity: onCreateAbs sets the layout, init binds views,
 * reqAdviceDetail loads data, and weekPrev/weekNext move the selected date.
 */
public class BodykeySeaFoodAdviceActivity extends FoodAdviceActivity {

    /**
     * Becomes true only when the master-code login reply has State "Active" and a non-empty
     * MasterCode, and false otherwise. It stays false until that reply arrives, so an earlier tap
     * on the assessment entry leads to the master-code screen.
     */
    private boolean m_masterCd = false;

    /**
     * Sets the layout that init later searches with findViewById, so the ids looked up there
     * resolve only after this has run.
     */
    @Override
    protected void onCreateAbs() {
        CommonFc.log(getClass());

        setContentView(R.layout.bodykey_sea_food_advice_activity);
        ((TextView)findViewById(R.id.tv_common_ui_header_title)).setText(R.string.bodykey_sea_food_advice);
        ((ImageView)findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });
    }

    /**
     * Text targets for each meal's joined food names and kcal; tvTotalKcal and tvTotalKcalTop both
     * receive the same day total.
     */
    private TextView tvBreakfastNames, tvLunchNames, tvDinnerNames, tvSnackNames;
    private TextView tvBreakfastKcal, tvLunchKcal, tvDinnerKcal, tvSnackKcal, tvTotalKcal, tvTotalKcalTop;

    /**
     * Collapsible detail sections and their arrow icons, paired per meal and toggled by
     * setDeatilView.
     */
    private LinearLayout llBreakfastDetail, llLunchDetail, llDinnerDetail, llSnackDetail;
    private ImageView ivBreakfastArrow, ivLunchArrow, ivDinnerArrow, ivSnackArrow;

    /**
     * Binds this layout's views into the fields inherited from FoodAdviceActivity (date bar, year,
     * week buttons, tab, advice views) and into this class's per-meal fields.
     */
    @Override
    protected void init() {
        tvMainBarWeek = (TextView)findViewById(R.id.txt_date);
        txt_year = (TextView)findViewById(R.id.txt_year);

        prevWeekBtn = (ImageButton)findViewById(R.id.btn_prev);
        prevWeekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekPrev(v);
            }
        });

        nextWeekBtn = (ImageButton)findViewById(R.id.btn_next);
        nextWeekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekNext(v);
            }
        });

        tabExercise = (TextView)findViewById(R.id.tabExercise);
        tabExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching to the exercise tab starts the video screen and finishes this one;
                // overridePendingTransition(0, 0) drops the animation so the swap looks like a tab
                // change.
                Intent intent = new Intent(mContext, BodykeySeaExerciseVideoActivity.class);
                mContext.startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Shows the raw yyyyMMdd string until setDateWithFormat reformats the bar during the first
        // request.
        tvMainBarWeek.setText(getSelectYYYYMMDD());
        // Uses the same week key that reqFoodAdviceDetail passes to isSunday and isSaturday after
        // each date change.
        isSunday(getSelectedWeek());
        isSaturday(getSelectedWeek());

        // advicesView is hidden when FoodAdvicer reports the feature as unavailable; advicesMsg
        // and llSetAdvice are the inherited targets used by showAdviceMsg and showAdviceList.
        advicesView = findViewById(R.id.bodykey_sea_food_advice_list_view);
        advicesMsg = findViewById(R.id.bodykey_sea_food_advice_list_msg);
        llSetAdvice = findViewById(R.id.llSetAdvice);

        tvBreakfastNames = (TextView)findViewById(R.id.bodykey_sea_food_a_meal_breakfast_names);
        tvLunchNames = (TextView)findViewById(R.id.bodykey_sea_food_a_meal_lunch_names);
        tvDinnerNames = (TextView)findViewById(R.id.bodykey_sea_food_a_meal_dinner_names);
        tvSnackNames = (TextView)findViewById(R.id.bodykey_sea_food_a_meal_snack_names);

        tvBreakfastKcal = (TextView)findViewById(R.id.bodykey_sea_food_a_meal_breakfast_kcal);
        tvLunchKcal = (TextView)findViewById(R.id.bodykey_sea_food_a_meal_lunch_kcal);
        tvDinnerKcal = (TextView)findViewById(R.id.bodykey_sea_food_a_meal_dinner_kcal);
        tvSnackKcal = (TextView)findViewById(R.id.bodykey_sea_food_a_meal_snack_kcal);

        tvTotalKcal = (TextView)findViewById(R.id.bodykey_sea_food_a_meal_total_kcal);
        tvTotalKcalTop = (TextView)findViewById(R.id.tvTotalKcalTop);

        llBreakfastDetail = (LinearLayout)findViewById(R.id.llBreakfastDetail);
        llLunchDetail = (LinearLayout)findViewById(R.id.llLunchDetail);
        llDinnerDetail = (LinearLayout)findViewById(R.id.llDinnerDetail);
        llSnackDetail = (LinearLayout)findViewById(R.id.llSnackDetail);

        ivBreakfastArrow = (ImageView)findViewById(R.id.ivBreakfastArrow);
        ivLunchArrow = (ImageView)findViewById(R.id.ivLunchArrow);
        ivDinnerArrow = (ImageView)findViewById(R.id.ivDinnerArrow);
        ivSnackArrow = (ImageView)findViewById(R.id.ivSnackArrow);

    }

    /**
     * A non-null message from FoodAdvicer.isEnable blocks loading. The date bar is still
     * formatted, the list is hidden, and a non-cancelable dialog closes the activity on confirm.
     * The return skips the network request. A null message goes straight to reqFoodAdviceDetail.
     */
    @Override
    protected void reqAdviceDetail() {
        String alertMsg = FoodAdvicer.isEnable(this);
        if(alertMsg != null) {
            setDateWithFormat();
            advicesView.setVisibility(View.GONE);
            AlertDialog dialog;
            dialog = new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage(alertMsg)
                    .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                        }
                    })
                    .show();

            dialog.show();
            CommonFc.SetAlert(dialog);

            return;
        }

        reqFoodAdviceDetail();
    }


    /**
     * Sends uid, the selected yyyyMMdd date, an empty mealTime and the advice id. The rows that
     * come back carry their own MealTime codes, which setFoodAdvicesInScreen sorts into buckets.
     */
    private void reqFoodAdviceDetail() {
        String yyyymmdd = getSelectYYYYMMDD();
        String yyyywmm = getSelectWeek(yyyymmdd);

        // Reformats the bar and refreshes the week-edge checks before the request, so the header
        // follows the new date even when the request later fails.
        setDateWithFormat();

        isSunday(yyyywmm);
        isSaturday(yyyywmm);

        // progressStop runs first in handleMessage on every reply, success or not, so the spinner
        // is always closed once a reply arrives.
        progressStart();
        JSONObject param = new JSONObject();
        try {
            param.putOpt("uid", getUid());
            param.putOpt("date", yyyymmdd);
            param.putOpt("mealTime", "");
            param.putOpt("adviceID", this.getAdviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The Handler is bound to the main looper, so the reply is handled on the UI thread where
        // views may be changed.
        InbodyMainUrl.Food_GetFoodAdviceDetail(new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                progressStop();
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                // A failed call only shows a toast. A reply that does not parse as a JSON array
                // only logs. In both cases the screen keeps the previous date's contents.
                if (res.isSuccess()) {
                    StringBuilder responseText = (StringBuilder) res.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + responseText.toString());
                    try {
                        JSONArray json = new JSONArray(responseText.toString());
                        resFoodAdviceExist(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    toastLong(R.string.common_network_wrong);
                }
            }
        }, param);
    }

    /**
     * Parses the selected date as yyyyMMdd and formats it with the pattern from DateFomat in
     * Locale.US for the bar. txt_year takes the first four characters of the raw string. If
     * parsing fails, d keeps the current time, so the bar shows today while the year still comes
     * from the string.
     */
    private void setDateWithFormat() {
        String yyyymmdd = getSelectYYYYMMDD();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date d = new Date();

        try {
            d = simpleDateFormat.parse(yyyymmdd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String changedDate = new SimpleDateFormat(DateFomat.getExerciseMainDateFormat(this), Locale.US).format(d);
        tvMainBarWeek.setText(changedDate);
        txt_year.setText(yyyymmdd.substring(0,4));
    }


    /**
     * Only the first row's Result decides what is shown. "0" calls showAdviceMsg; any other value
     * starts the master-code login, whose reply then calls showAdviceList or showAdviceMsg. Rows
     * are parsed in both cases. An empty array shows the message and leaves the list empty.
     */
    private void resFoodAdviceExist(JSONArray json) {
        Log.d("FoodAdvice", json.toString());

        ArrayList<BodykeySeaFoodAdviceVO> lFoodAdvices = new ArrayList<BodykeySeaFoodAdviceVO>();
        try {
            if(json.length() > 0) {
                // The constructor throws when any of its seven keys is missing. The catch below
                // then empties the whole list, so one bad row blanks every meal, although the
                // message or login call may already have started.
                if("0".equals((new BodykeySeaFoodAdviceVO(json.getJSONObject(0))).getResult())) {
                    showAdviceMsg();
                }else{
                    requestJalveNo_GetJsonToLogin("");
                }

                for(int i = 0; i < json.length(); i++) {
                    lFoodAdvices.add(new BodykeySeaFoodAdviceVO(json.getJSONObject(i)));
                }
            }else{
                showAdviceMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();
            lFoodAdvices = new ArrayList<BodykeySeaFoodAdviceVO>();
        }

        // Runs even with an empty list, so every label is overwritten with "" and 0 kcal rather
        // than keeping the previous date's values.
        setFoodAdvicesInScreen(lFoodAdvices);
    }

    /**
     * Non-cancelable notice whose confirm dismisses it and goes back. show() is guarded because
     * Android throws BadTokenException when the activity's window is already gone.
     */
    private void resFoodAdviceNotExist(JSONArray json) {
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.noMealAdvicePopupMent).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goBack(null);
            }
        }).create();
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Buckets rows by MealTime code: B goes to breakfast, N to lunch, D to dinner and S to snack,
     * matching the text views they fill. Rows with a null or empty MealTime or FoodName are
     * skipped, and other codes are ignored. Each name is added as ", name quantity". Each kcal is
     * parsed as a float and cut to an int before summing, so "120.7" and "80.6" add up to 200, not
     * 201.
     */
    private void setFoodAdvicesInScreen(ArrayList<BodykeySeaFoodAdviceVO> lFoodAdvices) {
        String bfName = "";
        String lName = "";
        String dName = "";
        String sName = "";
        int bfAllKcal = 0;
        int lAllKcal = 0;
        int dAllKcal = 0;
        int sAllKcal = 0;

        for(BodykeySeaFoodAdviceVO vo : lFoodAdvices) {
            String mealTime = vo.getMealTime();
            String foodName = vo.getFoodName();

            if(mealTime == null || mealTime.equals("") || foodName == null || foodName.equals("")) {
                continue;
            }

            if("B".equals(mealTime)) {
                bfName += ", " + vo.getFoodName() + " " + vo.getFoodQuan();
                try {
                    // If the kcal text does not parse, only that row's energy is lost; its name
                    // was already appended on the line above.
                    bfAllKcal += ((int)Float.parseFloat(vo.getFoodKcal()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if("N".equals(mealTime)) {
                lName += ", " + vo.getFoodName() + " " + vo.getFoodQuan();
                try {
                    lAllKcal += ((int)Float.parseFloat(vo.getFoodKcal()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if("D".equals(mealTime)) {
                dName += ", " + vo.getFoodName() + " " + vo.getFoodQuan();
                try {
                    dAllKcal += ((int)Float.parseFloat(vo.getFoodKcal()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if("S".equals(mealTime)) {
                sName += ", " + vo.getFoodName() + " " + vo.getFoodQuan();
                try {
                    sAllKcal += ((int)Float.parseFloat(vo.getFoodKcal()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Strips only the leading separator: ", Rice 1 bowl, Soup 1 cup" becomes "Rice 1 bowl,
        // Soup 1 cup". replaceFirst takes a regex, but ", " has no special characters. An empty
        // bucket stays "".
        bfName = bfName.replaceFirst(", ", "");
        lName = lName.replaceFirst(", ", "");
        dName = dName.replaceFirst(", ", "");
        sName = sName.replaceFirst(", ", "");

        tvBreakfastNames.setText(bfName + "");
        tvLunchNames.setText(lName+"");
        tvDinnerNames.setText(dName + "");
        tvSnackNames.setText(sName + "");

        // Each kcal view is given its "<int>kcal" text first and only then handed to
        // UnitEnergy.convertEnergy.
        tvBreakfastKcal.setText(bfAllKcal + "kcal");
        tvLunchKcal.setText(lAllKcal + "kcal");
        tvDinnerKcal.setText(dAllKcal + "kcal");
        tvSnackKcal.setText(sAllKcal + "kcal");

        //에너지 단위 변환
        UnitEnergy.convertEnergy(this,tvBreakfastKcal);
        UnitEnergy.convertEnergy(this, tvLunchKcal);
        UnitEnergy.convertEnergy(this,tvDinnerKcal);
        UnitEnergy.convertEnergy(this,tvSnackKcal);

        // The total is summed from the four int accumulators rather than read back from the views,
        // so it equals the meal values as computed here, before any unit conversion.
        tvTotalKcal.setText((bfAllKcal + lAllKcal + dAllKcal + sAllKcal) + "kcal");
        tvTotalKcalTop.setText((bfAllKcal + lAllKcal + dAllKcal + sAllKcal) + "kcal");
        UnitEnergy.convertEnergy(this,tvTotalKcal);
        UnitEnergy.convertEnergy(this,tvTotalKcalTop);
    }

    /**
     * With a stored email, runs the login check that does not use a master code; otherwise opens
     * master-code entry and finishes this screen.
     */
    public void onClickAssessment(View v) {
        // 기질검사 보기를 클릭하면
        if(Util.isNotNull(NemoPreferManager.getMyEmail(mContext))) {
            requestJalveNo_GetJsonToLogin();
        } else {
            Intent o2oRequest = new Intent(mContext, AssessmentMasterCodeActivity.class);
            mContext.startActivity(o2oRequest);
            finish();
        }
    }


    /**
     * Maps the stored language "cn" to "zh" and "ms" to "my" before sending it as Country, along
     * with the stored Email and Pwd. A failed reply only closes the loading dialog, so the user
     * stays on this screen.
     */
    private void requestJalveNo_GetJsonToLogin() {
        CommonFc.loadingDialogOpen(mContext);
        String email = NemoPreferManager.getMyEmail(mContext);
        String lang = NemoPreferManager.getLanguage(this);
        if ("cn".equals(lang)) {
            lang = "zh";
        }
        if ("ms".equals(lang)) {
            lang = "my";
        }

        JSONObject param = new JSONObject();
        try {
            param.putOpt("Email", email);
            param.putOpt("Pwd",NemoPreferManager.getMyPass(this));
            param.putOpt("Country", lang);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InbodyMainUrl.JalveNo_GetJsonToLogin(new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                if (res.isSuccess()) {
                    StringBuilder responseText = (StringBuilder) res.getData();
                    OnScreenLog.log(null, "responese = " + responseText.toString());
                    try {
                        JSONObject json = new JSONObject(responseText.toString());
                        requestJalveNo_GetJsonToLoginSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, param);
    }

    /**
     * JalveNo_GetJsonToLogin
     *
     * @param json
     */
    private void requestJalveNo_GetJsonToLoginSuccess(JSONObject json) {
        // State defaults to "Expired". If reading State throws, the else branch is taken; if only
        // Motivation is missing, the State already read is kept and the motivation saved is "".
        // The motivation is stored either way. The assessment opens only when State is "Active"
        // and m_masterCd was set by the earlier master-code reply; otherwise master-code entry
        // opens. Both paths finish this activity.
        String _state = "Expired";
        String _motivation = "";
        try {
            _state = json.getString("State");
            _motivation = json.getString("Motivation");
        } catch (Exception e) {
            e.printStackTrace();
        }

        BodykeySeaPreferManager.setAssessmentMotivation(this, _motivation);

        if ("Active".equals(_state) && m_masterCd) {
            //기질검사를 받을 수 있을 경우
            Intent o2oRequest = new Intent(mContext, AssessmentMainActivity.class);
            mContext.startActivity(o2oRequest);
            finish();

        } else {
            //기질검사 결과가 유효하지 않을경우 재입력을 위해
            Intent o2oRequest = new Intent(mContext, AssessmentMasterCodeActivity.class);
            mContext.startActivity(o2oRequest);
            finish();

        }

    }

    /**
     * Each meal header toggles only its own detail section and arrow.
     */
    public void onClickllBreakfast(View v) {
        setDeatilView(llBreakfastDetail, ivBreakfastArrow);
    }

    public void onClickllLunch(View v) {
        setDeatilView(llLunchDetail, ivLunchArrow);
    }

    public void onClickllDinner(View v) {
        setDeatilView(llDinnerDetail, ivDinnerArrow);
    }

    public void onClickllSnack(View v) {
        setDeatilView(llSnackDetail, ivSnackArrow);
    }

    /**
     * 각 끼니의 세부 설정 보기 및 설정을 변경한다.
     * @param ll
     * @param arrow
     */
    private void setDeatilView(LinearLayout ll, ImageView arrow) {
        // Anything not VISIBLE, including INVISIBLE, is treated as collapsed and expanded. The
        // arrow drawable is switched in step so the icon matches the section state.
        if(ll.getVisibility() == View.VISIBLE) {
            ll.setVisibility(View.GONE);
            arrow.setImageResource(R.drawable.btn_dropbox_arrow_right);

        } else {
            ll.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.btn_dropbox_arrow);
        }
    }

    /**
     * Sends the same Email, Pwd and mapped Country request as the no-argument overload. masterCode
     * is only carried through to the success handler; the call from resFoodAdviceExist passes "".
     */
    private void requestJalveNo_GetJsonToLogin(final String masterCode) {
        CommonFc.loadingDialogOpen(mContext);
        String email = NemoPreferManager.getMyEmail(mContext);
        String lang = NemoPreferManager.getLanguage(this);
        if ("cn".equals(lang)) {
            lang = "zh";
        }
        if ("ms".equals(lang)) {
            lang = "my";
        }

        JSONObject param = new JSONObject();
        try {
            param.putOpt("Email", email);
            param.putOpt("Pwd",NemoPreferManager.getMyPass(this));
            param.putOpt("Country", lang);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InbodyMainUrl.JalveNo_GetJsonToLogin(new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode res = (InbodyResponseCode) msg.obj;
                if (res.isSuccess()) {
                    StringBuilder responseText = (StringBuilder) res.getData();
                    OnScreenLog.log(null, "responese = " + responseText.toString());
                    try {
                        JSONObject json = new JSONObject(responseText.toString());
                        requestJalveNo_GetJsonToLoginSuccess(json, masterCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, param);
    }

    /**
     * JalveNo_GetJsonToLogin
     *
     * @param json
     * @param masterCode
     */
    private void requestJalveNo_GetJsonToLoginSuccess(JSONObject json, String masterCode) {
        // Shows the advice list and sets m_masterCd only when State is "Active" and MasterCode is
        // non-empty. A missing key leaves the defaults "Expired" or "", which leads to the message
        // view with m_masterCd false.
        String _state = "Expired";
        String _masterCode = "";
        try {
            _state = json.getString("State");
            _masterCode = json.getString("MasterCode");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("Active".equals(_state) && !"".equals(_masterCode)) {
            //기질검사를 받을 수 있을 경우
            showAdviceList();
            m_masterCd = true;
        } else {
            //기질검사 결과가 유효하지 않을경우 재입력을 위해
            showAdviceMsg();
            m_masterCd = false;
        }

    }

    /**
     * setSelectYYYYMMDD shifts the stored date by -1 and returns it. If isValidDate rejects the
     * result, the +1 shift restores the old selection and no request is made. isSunday is
     * rechecked after either outcome.
     */
    @Override
    public void weekPrev(View v) {
        String yyyymmdd = setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
        if(isValidDate(yyyymmdd, false)) {
            reqAdviceDetail();
        } else { //기간이 되지 않으면 다시 세팅
            setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
        }
        isSunday(getSelectedWeek());
    }

    /**
     * Mirror of weekPrev: shifts by +1, undoes it with -1 when rejected, and rechecks isSaturday.
     */
    @Override
    public void weekNext(View v) {
        String yyyymmdd = setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
        if(isValidDate(yyyymmdd, true)) {
            reqAdviceDetail();
        } else { //기간이 되지 않으면 다시 세팅
            setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
        }
        isSaturday(getSelectedWeek());
    }

    /**
     * Row of the advice reply. It is an inner class, so it needs an enclosing activity instance.
     * Only the seven fields read in the constructor are filled; the rest stay null unless a setter
     * is called.
     */
    public class BodykeySeaFoodAdviceVO {
        private String CA;
        private String CHOLE;
        private String Car;
        private String Day;
        private String Fat;
        private String FoodCate;
        private String FoodDBVer;
        private String FoodDate;
        private String FoodKcal;
        private String FoodName;
        private String FoodNameCate;
        private String FoodQuan;
        private String FoodQuanFactor;
        private String FoodRef;
        private String FoodUnit;
        private String Foodcode;
        private String Image;
        private String ImgName;
        private String InputType;
        private String IsCrl;
        private String IsFruit;
        private String IsFts;
        private String IsMet;
        private String IsMlk;
        private String IsTFA;
        private String IsTsg;
        private String IsVeg;
        private String K;
        private String MakeFoodCode;
        private String MealTime;
        private String Month;
        private String Msg;
        private String NA;
        private String Next;
        private String Prev;
        private String Pro;
        private String Result;
        private String SFA;
        private String SN;
        private String SQL;
        private String Tdf;
        private String UFA;
        private String UID;
        private String Weight;
        private String Year;
        private String isUpdate;
        private String kcal;


        /**
         * getString throws JSONException for an absent key, so every row must carry all seven
         * keys. Android's org.json coerces a numeric value to text, so a number such as 120.5
         * arrives as "120.5".
         */
        public BodykeySeaFoodAdviceVO(JSONObject json) throws JSONException {
            setFoodName(json.getString("FoodName"));
            setFoodKcal(json.getString("FoodKcal"));
            setMealTime(json.getString("MealTime"));
            setFoodQuan(json.getString("FoodQuan"));
            setResult(json.getString("Result"));
            setSN(json.getString("SN"));
            setFoodcode(json.getString("Foodcode"));
        }

        public String getCA() {
            return CA;
        }

        public void setCA(String CA) {
            this.CA = CA;
        }

        public String getCHOLE() {
            return CHOLE;
        }

        public void setCHOLE(String CHOLE) {
            this.CHOLE = CHOLE;
        }

        public String getCar() {
            return Car;
        }

        public void setCar(String car) {
            Car = car;
        }

        public String getDay() {
            return Day;
        }

        public void setDay(String day) {
            Day = day;
        }

        public String getFat() {
            return Fat;
        }

        public void setFat(String fat) {
            Fat = fat;
        }

        public String getFoodCate() {
            return FoodCate;
        }

        public void setFoodCate(String foodCate) {
            FoodCate = foodCate;
        }

        public String getFoodDBVer() {
            return FoodDBVer;
        }

        public void setFoodDBVer(String foodDBVer) {
            FoodDBVer = foodDBVer;
        }

        public String getFoodDate() {
            return FoodDate;
        }

        public void setFoodDate(String foodDate) {
            FoodDate = foodDate;
        }

        public String getFoodKcal() {
            return FoodKcal;
        }

        /**
         * An empty kcal becomes "0", so Float.parseFloat in setFoodAdvicesInScreen adds zero
         * instead of throwing.
         */
        public void setFoodKcal(String foodKcal) {
            if ("".equals(foodKcal)) {
                FoodKcal = "0";
            } else {
                FoodKcal = foodKcal;
            }
        }

        public String getFoodName() {
            return FoodName;
        }

        public void setFoodName(String foodName) {
            FoodName = foodName;
        }

        public String getFoodNameCate() {
            return FoodNameCate;
        }

        public void setFoodNameCate(String foodNameCate) {
            FoodNameCate = foodNameCate;
        }

        /**
         * Appended after the food name as-is; no unit or formatting is applied.
         */
        public String getFoodQuan() {
            return FoodQuan;
        }

        public void setFoodQuan(String foodQuan) {
            FoodQuan = foodQuan;
        }

        public String getFoodQuanFactor() {
            return FoodQuanFactor;
        }

        public void setFoodQuanFactor(String foodQuanFactor) {
            FoodQuanFactor = foodQuanFactor;
        }

        public String getFoodRef() {
            return FoodRef;
        }

        public void setFoodRef(String foodRef) {
            FoodRef = foodRef;
        }

        public String getFoodUnit() {
            return FoodUnit;
        }

        public void setFoodUnit(String foodUnit) {
            FoodUnit = foodUnit;
        }

        public String getFoodcode() {
            return Foodcode;
        }

        public void setFoodcode(String foodcode) {
            Foodcode = foodcode;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String image) {
            Image = image;
        }

        public String getImgName() {
            return ImgName;
        }

        public void setImgName(String imgName) {
            ImgName = imgName;
        }

        public String getInputType() {
            return InputType;
        }

        public void setInputType(String inputType) {
            InputType = inputType;
        }

        public String getIsCrl() {
            return IsCrl;
        }

        public void setIsCrl(String isCrl) {
            IsCrl = isCrl;
        }

        public String getIsFruit() {
            return IsFruit;
        }

        public void setIsFruit(String isFruit) {
            IsFruit = isFruit;
        }

        public String getIsFts() {
            return IsFts;
        }

        public void setIsFts(String isFts) {
            IsFts = isFts;
        }

        public String getIsMet() {
            return IsMet;
        }

        public void setIsMet(String isMet) {
            IsMet = isMet;
        }

        public String getIsMlk() {
            return IsMlk;
        }

        public void setIsMlk(String isMlk) {
            IsMlk = isMlk;
        }

        public String getIsTFA() {
            return IsTFA;
        }

        public void setIsTFA(String isTFA) {
            IsTFA = isTFA;
        }

        public String getIsTsg() {
            return IsTsg;
        }

        public void setIsTsg(String isTsg) {
            IsTsg = isTsg;
        }

        public String getIsVeg() {
            return IsVeg;
        }

        public void setIsVeg(String isVeg) {
            IsVeg = isVeg;
        }

        public String getK() {
            return K;
        }

        public void setK(String k) {
            K = k;
        }

        public String getMakeFoodCode() {
            return MakeFoodCode;
        }

        public void setMakeFoodCode(String makeFoodCode) {
            MakeFoodCode = makeFoodCode;
        }

        /**
         * Holds the meal code that setFoodAdvicesInScreen matches against B, N, D and S.
         */
        public String getMealTime() {
            return MealTime;
        }

        public void setMealTime(String mealTime) {
            MealTime = mealTime;
        }

        public String getMonth() {
            return Month;
        }

        public void setMonth(String month) {
            Month = month;
        }

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String msg) {
            Msg = msg;
        }

        public String getNA() {
            return NA;
        }

        public void setNA(String NA) {
            this.NA = NA;
        }

        public String getNext() {
            return Next;
        }

        public void setNext(String next) {
            Next = next;
        }

        public String getPrev() {
            return Prev;
        }

        public void setPrev(String prev) {
            Prev = prev;
        }

        public String getPro() {
            return Pro;
        }

        public void setPro(String pro) {
            Pro = pro;
        }

        /**
         * Read only from the first row, by resFoodAdviceExist, to choose between the message view
         * and the login check.
         */
        public String getResult() {
            return Result;
        }

        public void setResult(String result) {
            Result = result;
        }

        public String getSFA() {
            return SFA;
        }

        public void setSFA(String SFA) {
            this.SFA = SFA;
        }

        public String getSN() {
            return SN;
        }

        public void setSN(String SN) {
            this.SN = SN;
        }

        public String getSQL() {
            return SQL;
        }

        public void setSQL(String SQL) {
            this.SQL = SQL;
        }

        public String getTdf() {
            return Tdf;
        }

        public void setTdf(String tdf) {
            Tdf = tdf;
        }

        public String getUFA() {
            return UFA;
        }

        public void setUFA(String UFA) {
            this.UFA = UFA;
        }

        public String getUID() {
            return UID;
        }

        public void setUID(String UID) {
            this.UID = UID;
        }

        public String getWeight() {
            return Weight;
        }

        public void setWeight(String weight) {
            Weight = weight;
        }

        public String getYear() {
            return Year;
        }

        public void setYear(String year) {
            Year = year;
        }

        public String getIsUpdate() { return isUpdate; }

        public void setIsUpdate(String isUpdate) { this.isUpdate = isUpdate; }

        /**
         * Separate from FoodKcal and never set by the constructor, so it stays null unless setKcal
         * is called.
         */
        public String getKcal() {
            return kcal;
        }

        public void setKcal(String kcal) {
            this.kcal = kcal;
        }
    }
}
