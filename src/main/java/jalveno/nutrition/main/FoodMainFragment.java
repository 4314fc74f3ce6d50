/*
 * Shows one day's food log and lets the user open the screens that add food to it. The displayed
 * date lives in the Calendar `c`. setMonthDayWeek copies it into Year, Month and Day, which every
 * later request and child fragment uses. callFoodData posts that date to the server, and
 * callFoodDataSuccess folds the returned rows into per-meal calorie labels, icon states and macro
 * totals, then calls foodSetting and setPercent, which read those results back. Tapping a meal
 * stacks FoodAddStep1Fragment or FoodAddListFragment over this view. The prev and next arrows
 * shift `c` by one day, zero the per-meal counters and fetch again.
 */
package jalveno.nutrition.main;

import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.DateFomat;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.common.Util;
import jalveno.base.flag.APP;
import jalveno.base.flag.Flag;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.nutrition.ui.foodadd.FoodAddListFragment;
import jalveno.nutrition.ui.foodadd.FoodAddStep1Fragment;
import jalveno.nutrition.ui.supplement.Supplement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the daily meal summary, and the click listener for its meal icons, camera button
 * and date arrows. FoodMainActivity must host it, because several paths cast getActivity() to that
 * class.
 */
public class FoodMainFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the last step-one fragment created by goNextStep, also registered with the activity
     * through settingAddFragment.
     */
    public FoodAddStep1Fragment foodAddStep1Fragment;
    /**
     * Holds the last list fragment created by addList, also registered with the activity through
     * settingAddFragment4.
     */
    public FoodAddListFragment foodAddListFragment;
    /**
     * Static, so it is shared by every instance and keeps whichever activity the most recent
     * onCreateView saw; goSupplement and setMonthDayWeek read it.
     */
    public static Activity mActivity;
    View view;
    TextView txt_year, txt_date, txt_week, txt_recomkcal, txt_totalkcal, txt_day;
    TextView tvGoalCaloriesValue, tvTotalCaloriesValue;
    ImageView btn_prev, btn_next;
    String newFlag;
    /**
     * today arrives as "yyyy.MM.dd" and is parsed by formatter; foodType uses "N" for lunch, while
     * the meal-time code uses "L".
     */
    String today, foodType, newFoodType;

    final String TAG = "FoodMainFragment";
    /**
     * Foodcode values that change how a meal tap is routed in onClick: "Skip" forces the skip-meal
     * path and "Simple" the simple-meal path.
     */
    final String SKIP_MEAL = "Skip";
    final String SIMPLE_MEAL = "Simple";
    String strSkipMeal = "";
    /**
     * Sum of the four meal labels as parsed back by foodSetting, so it is in whatever unit those
     * labels show.
     */
    private double mTotalEnergy = 0F;
    /**
     * Meal counters that callFoodDataSuccess only increments, so the date arrows zero them before
     * each new fetch; a non-zero count routes a meal tap to the list screen.
     */
    int breakfastCnt = 0, launchCnt = 0, dinnerCnt = 0, snackCnt = 0, totalKcal = 0, totalKj = 0;
    /**
     * Gram totals of carbohydrate, protein and fat for the displayed day, rebuilt by
     * callFoodDataSuccess and read by setPercent.
     */
    private double totalCar = 0.0f, totalPro = 0.0f, totalFat = 0.0f;
    private TextView tvTotalCar, tvTotalPro, tvTotalFat;
    private TextView tvNutrientGram1, tvNutrientGram2, tvNutrientGram3;
    private TextView tvNutrientPercent1, tvNutrientPercent2, tvNutrientPercent3;
    private TextView tvKcalBreakfast, tvKcalLunch, tvKcalDinner, tvKcalSnack;
    private ImageView imgMealBreakfast, imgMealLunch, imgMealDinner, imgMealSnack;
    private ImageView imgSupplementBreakfast, imgSupplementLunch, imgSupplementDinner, imgSupplementSnack;
    /**
     * The displayed date; setInit moves it to the argument date, and the arrows move it by one
     * day.
     */
    private Calendar c = Calendar.getInstance();
    /**
     * Start from the current date until setMonthDayWeek recomputes them from `c`.
     */
    int Year = c.get(Calendar.YEAR);
    int Month = c.get(Calendar.MONTH) + 1; // Calendar.MONTH starts at 0
    int Day = c.get(Calendar.DAY_OF_MONTH);

    /**
     * One of "B", "L", "D" or "S"; passed to child fragments as strMealTime.
     */
    private String m_strMealTime = null;
    private boolean m_bQuickMenu = false;

    /**
     * "-" means no regular, non-supplement entry was seen for that meal; otherwise it holds the
     * Foodcode of the last such entry.
     */
    private String m_strCodeBreakfast = "-";
    private String m_strCodeLunch = "-";
    private String m_strCodeDinner = "-";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the layout and reads the date and meal arguments. It fetches that day's log, and
        // when a meal time was passed in it jumps straight to the matching add screen.
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        // Stored before setInit, because setMonthDayWeek inside it needs mActivity for the date
        // format.
        mActivity = getActivity();
        CommonFc.SetResources(getActivity());
        view = inflater.inflate(R.layout.food_main_fragment, container, false);
        TextView tv_header_title = (TextView) view.findViewById(R.id.tv_common_ui_header_title);
        tv_header_title.setText(R.string.food_search);

        ImageView btn_header_back_btn = (ImageView) view.findViewById(R.id.btn_common_ui_header_back);
        btn_header_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the displayed date back through DataCenter before goHome, so other screens
                // can pick it up.
                DataCenter.getInstance().setmYear(Year);
                DataCenter.getInstance().setmMonth(Month);
                DataCenter.getInstance().setmDay(Day);

                ((FoodMainActivity) getActivity()).goHome();
            }
        });

        // The arguments Bundle is read without a null check, so callers must always supply it.
        Bundle extra = getArguments();
        today = extra.getString("today");
        foodType = extra.getString("foodType");
        newFoodType = extra.getString("newFoodType");
        m_strMealTime = extra.getString("strMealTime");
        m_bQuickMenu = extra.getBoolean("bQuickMenu");

        boolean bConnectCamera = extra.getBoolean("ConnectCamera");
        // nFoodKcal selects the direct-entry path below: 0 means skip meal, -1 means no entries,
        // and any other value means entries exist.
        int nFoodKcal = extra.getInt("nFoodKcal");

        // Drops the meal-time placeholder (with its leading space if present) and fills in the
        // meal word.
        strSkipMeal = getString(R.string.food_skip).replace(" #MEAL_TIME#", "").replace("#MEAL_TIME#", "").replace("#MEAL#", getString(R.string.food_meal));
        // Must run before the listeners on the meal icons and before callFoodData, since it binds
        // those views and sets `c` and Year/Month/Day from today.
        setInit();

        view.findViewById(R.id.btn_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        view.findViewById(R.id.btnCamera).setOnClickListener(this);

        imgMealBreakfast.setOnClickListener(this);
        imgMealLunch.setOnClickListener(this);
        imgMealDinner.setOnClickListener(this);
        imgMealSnack.setOnClickListener(this);

        // The fetch is asynchronous; labels fill in only when its handler runs.
        callFoodData();
        todayChk();

        if (newFlag != null && "1".equals(newFlag)) {
            txt_totalkcal.setTextColor(getResources().getColor(R.color.inbody_red));
            if (Flag.APP_2 == APP.BODYKEY_SEA) {
                txt_totalkcal.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            }
        }

        // nextButtonEnable and todayChk apply the same date test to btn_next.
        nextButtonEnable();

        if (true == bConnectCamera) {
            ((FoodMainActivity) getActivity()).goCamera();
        }

        // Direct entry from another screen. For example, strMealTime "D" with nFoodKcal 350 gives
        // nNextData 1 and opens the dinner list, while nFoodKcal 0 opens step one as a skip meal.
        if (m_strMealTime != null && !m_strMealTime.isEmpty()) {
            boolean bSkipMeal = false;
            int nNextData = 1;
            if (0 == nFoodKcal) { // Skip Meal
                bSkipMeal = true;
                nNextData = 0;
            } else if (-1 == nFoodKcal) {
                nNextData = 0;
            }

            if ("B".equals(m_strMealTime)) {
                foodType = "B";
                goNextStep(nNextData, bSkipMeal, false);
            } else if ("L".equals(m_strMealTime)) {
                // The meal-time code "L" becomes foodType "N", the lunch code used in the server
                // rows.
                foodType = "N";
                goNextStep(nNextData, bSkipMeal, false);
            } else if ("D".equals(m_strMealTime)) {
                foodType = "D";
                goNextStep(nNextData, bSkipMeal, false);
            } else if ("S".equals(m_strMealTime)) {
                foodType = "S";
                // Snack never goes down the skip-meal path, whatever nFoodKcal says.
                goNextStep(nNextData, false, false);
            }
        }
        return view;
    }

    /**
     * Finds every view this fragment updates and wires the supplement icons. It then moves `c` to
     * the argument date and shows the recommended calories.
     */
    private void setInit() {

        imgMealBreakfast = view.findViewById(R.id.imgMealBreakfast);
        imgMealLunch = view.findViewById(R.id.imgMealLunch);
        imgMealDinner = view.findViewById(R.id.imgMealDinner);
        imgMealSnack = view.findViewById(R.id.imgMealSnack);

        txt_year = (TextView) view.findViewById(R.id.txt_year);
        txt_date = (TextView) view.findViewById(R.id.txt_date);
        txt_week = (TextView) view.findViewById(R.id.txt_week);
        txt_day = (TextView) view.findViewById(R.id.txt_day);
        txt_recomkcal = (TextView) view.findViewById(R.id.txt_recomkcal);
        tvGoalCaloriesValue = view.findViewById(R.id.tvGoalCaloriesValue);
        txt_totalkcal = (TextView) view.findViewById(R.id.txt_totalkcal);
        tvTotalCaloriesValue = view.findViewById(R.id.tvTotalCaloriesValue);
        btn_prev = (ImageView) view.findViewById(R.id.btn_prev);
        btn_next = (ImageView) view.findViewById(R.id.btn_next);

        tvTotalCar = view.findViewById(R.id.tvTotalCar);
        tvTotalPro = view.findViewById(R.id.tvTotalPro);
        tvTotalFat = view.findViewById(R.id.tvTotalFat);

        tvNutrientGram1 = view.findViewById(R.id.tvNutrientGram1);
        tvNutrientGram2 = view.findViewById(R.id.tvNutrientGram2);
        tvNutrientGram3 = view.findViewById(R.id.tvNutrientGram3);

        tvNutrientPercent1 = view.findViewById(R.id.tvNutrientPercent1);
        tvNutrientPercent2 = view.findViewById(R.id.tvNutrientPercent2);
        tvNutrientPercent3 = view.findViewById(R.id.tvNutrientPercent3);

        tvKcalBreakfast = view.findViewById(R.id.tvKcalBreakfast);
        tvKcalLunch = view.findViewById(R.id.tvKcalLunch);
        tvKcalDinner = view.findViewById(R.id.tvKcalDinner);
        tvKcalSnack = view.findViewById(R.id.tvKcalSnack);

        // A supplement icon is selected once callFoodDataSuccess has seen a supplement row for
        // that meal. Then the tap opens the list filtered to supplements; otherwise it opens the
        // Supplement activity to add one.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.imgSupplementBreakfast) {
                    goSupplement("B", imgSupplementBreakfast.isSelected());
                } else if (v.getId() == R.id.imgSupplementLunch) {
                    goSupplement("N", imgSupplementLunch.isSelected());
                } else if (v.getId() == R.id.imgSupplementDinner) {
                    goSupplement("D", imgSupplementDinner.isSelected());
                } else if (v.getId() == R.id.imgSupplementSnack) {
                    goSupplement("S", imgSupplementSnack.isSelected());
                }
            }
        };

        imgSupplementBreakfast = view.findViewById(R.id.imgSupplementBreakfast);
        imgSupplementBreakfast.setOnClickListener(listener);
        imgSupplementLunch = view.findViewById(R.id.imgSupplementLunch);
        imgSupplementLunch.setOnClickListener(listener);
        imgSupplementDinner = view.findViewById(R.id.imgSupplementDinner);
        imgSupplementDinner.setOnClickListener(listener);
        imgSupplementSnack = view.findViewById(R.id.imgSupplementSnack);
        imgSupplementSnack.setOnClickListener(listener);

        // today must match formatter's "yyyy.MM.dd" pattern; a ParseException is only printed,
        // leaving dt null before c.setTime.
        Date dt = null;
        try {
            dt = formatter.parse(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Year, Month and Day follow `c` only after setMonthDayWeek runs.
        c.setTime(dt);
        setMonthDayWeek();

        // 권장 칼로리
        txt_recomkcal.setText(CommonFc.dfd.format(Util.strToInt(NemoPreferManager.getMyKcal(getActivity()))) + "kcal");
        tvGoalCaloriesValue.setText(CommonFc.dfd.format(Util.strToInt(NemoPreferManager.getMyKcal(getActivity()))) + "kcal");

        UnitEnergy.convertEnergy(getActivity(), txt_recomkcal);
        UnitEnergy.convertEnergy(getActivity(), tvGoalCaloriesValue);
    }

    /**
     * bCheck is the supplement icon's selected state. True opens the supplement list for that meal
     * after mapping "L" to foodType "N". False launches Supplement with the meal code and the date
     * as "yyyy-MM-dd".
     */
    private void goSupplement(String strMealTime, boolean bCheck) {
        if (bCheck) {
            m_strMealTime = strMealTime;
            if (m_strMealTime.equals("L")) {
                foodType = "N";
            } else {
                foodType = m_strMealTime;
            }
            addList(true);
        } else {
            Intent intent = new Intent(mActivity, Supplement.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            intent.putExtra("TIME_TYPE", strMealTime);
            intent.putExtra("DATE", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));

            // Started from the activity with Supplement.REQUEST_CODE; onActivityResult below
            // handles RESULT_OK for that code.
            mActivity.startActivityForResult(intent, Supplement.REQUEST_CODE);
        }
    }

    /**
     * Recomputes Year, Month and Day from `c` and redraws the date, week and weekday labels; every
     * date change must call it before anything reads those fields.
     */
    private void setMonthDayWeek() {

        Year = c.get(Calendar.YEAR);
        Month = c.get(Calendar.MONTH) + 1; // Calendar.MONTH starts at 0
        Day = c.get(Calendar.DAY_OF_MONTH);

        // Dates are formatted in the language saved in preferences, not the system language.
        String language = NemoPreferManager.getLanguage(getContext());
        Locale systemLocale = new Locale(language);

        SimpleDateFormat fommater = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), systemLocale);

        String strCurDate = fommater.format(c.getTime());

        txt_date.setText(strCurDate);
        // The date is zero-padded for the week lookup, so month 3 and day 7 become "03" and "07".
        txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))));
        txt_year.setText(String.format("%4d", Year));

        txt_day.setVisibility(View.VISIBLE);
        txt_day.setText(Util.getDayofWeek(mActivity, Year, Month, Day));
    }

    @Override
    public void onResume() {
        super.onResume();

        // re-apply the locale resources
        CommonFc.SetResources(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Reapplies the locale resources before any string lookup in the handlers below.
        CommonFc.SetResources(getActivity());
        // Flags the shared challenge data as needing a refresh whenever any control on this screen
        // is tapped.
        BodykeyChallengeApp.MainData.setNeedChange(true);
        int id = v.getId();
        if (id == R.id.imgMealBreakfast) {
            foodType = "B";
            m_strMealTime = "B";
            // bSkipMeal is true only when the meal code is empty or "Skip"; the default "-" gives
            // false. bSimpleMeal is true only for "Simple". For example, a breakfast whose last
            // regular entry has Foodcode "Skip" goes to step one even though breakfastCnt is above
            // 0.
            goNextStep(breakfastCnt, !m_strCodeBreakfast.isEmpty() && !SKIP_MEAL.equals(m_strCodeBreakfast) ? false : true, SIMPLE_MEAL.equals(m_strCodeBreakfast));
        } else if (id == R.id.imgMealLunch) {
            foodType = "N";
            m_strMealTime = "L";
            goNextStep(launchCnt, !m_strCodeLunch.isEmpty() && !SKIP_MEAL.equals(m_strCodeLunch) ? false : true, SIMPLE_MEAL.equals(m_strCodeLunch));
        } else if (id == R.id.imgMealDinner) {
            foodType = "D";
            m_strMealTime = "D";
            goNextStep(dinnerCnt, !m_strCodeDinner.isEmpty() && !SKIP_MEAL.equals(m_strCodeDinner) ? false : true, SIMPLE_MEAL.equals(m_strCodeDinner));
        } else if (id == R.id.imgMealSnack) {
            foodType = "S";
            m_strMealTime = "S";
            // Snacks ignore meal codes; only their count picks between step one and the list.
            goNextStep(snackCnt, false, false);
        } else if (id == R.id.btnCamera) {
            ((FoodMainActivity) getActivity()).goCamera();
        } else if (id == R.id.btn_prev) {
            try {
                // Moves `c` first, so setMonthDayWeek and the activity's date label both see the
                // new day. changeDate gets unpadded parts, so month 3 shows as "3".
                c.add(Calendar.DATE, -1);

                setMonthDayWeek();
                ((FoodMainActivity) getActivity()).changeDate(Year + "." + Month + "." + Day);

                // The counters and kcal/kJ totals are zeroed here because callFoodDataSuccess adds
                // to them without resetting.
                newFoodType = "";
                breakfastCnt = 0;
                launchCnt = 0;
                dinnerCnt = 0;
                snackCnt = 0;
                totalKcal = 0;
                totalKj = 0;
                callFoodData();
                nextButtonEnable();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the block above throws, so the next arrow's state is always
            // re-checked.
            todayChk();
        } else if (id == R.id.btn_next) {
            try {
                // Same sequence as the previous-day branch, one day forward.
                c.add(Calendar.DATE, 1);

                setMonthDayWeek();
                ((FoodMainActivity) getActivity()).changeDate(Year + "." + Month + "." + Day);

                newFoodType = "";
                breakfastCnt = 0;
                launchCnt = 0;
                dinnerCnt = 0;
                snackCnt = 0;
                totalKcal = 0;
                totalKj = 0;
                callFoodData();
                nextButtonEnable();
            } catch (Exception e) {
                e.printStackTrace();
            }
            todayChk();
        }
    }

    //식단등록 1단계 이동 (직접 음식추가)
    private void goNextStep(int arrData, boolean bSkipMeal, boolean bSimpleMeal) {
        // Picks the child screen. With entries present (arrData above 0) it opens the list, unless
        // the meal is flagged skip or simple, which always opens step one. For example, arrData 3
        // with both flags false opens the list; arrData 0 opens step one.
        String nextMode = "AddStep1";

        // The summary panel is made invisible while a child fragment sits on top; showContents
        // restores it.
        hideContents();
        NemoPreferManager.setKeepPhoto(getActivity(), "gone");
        if (arrData > 0) {
            nextMode = "AddList";
        }
        if (nextMode.equals("AddStep1") || bSkipMeal || bSimpleMeal) {
            Fragment fragment = new FoodAddStep1Fragment();
            Bundle arguments = new Bundle();
            arguments.putString("Year", String.valueOf(Year));
            // Month and day are passed zero-padded to two digits, the year as plain text.
            arguments.putString("Month", String.format("%02d", Month));
            arguments.putString("Day", String.format("%02d", Day));
            arguments.putString("foodType", foodType);
            arguments.putString("newFlag", "");
            arguments.putBoolean("bSkipMeal", bSkipMeal);
            arguments.putBoolean("bSimpleMeal", bSimpleMeal);
            arguments.putString("strMealTime", m_strMealTime);
            arguments.putBoolean("bQuickMenu", m_bQuickMenu);
            fragment.setArguments(arguments);
            foodAddStep1Fragment = (FoodAddStep1Fragment) fragment;

            ((FoodMainActivity) getActivity()).settingAddFragment(fragment);

            // Added over main_fragment rather than replacing it and pushed on the back stack, so
            // this fragment stays underneath and back returns to it.
            getFragmentManager().beginTransaction().setBreadCrumbTitle(11).add(R.id.main_fragment, fragment).addToBackStack(null).commit();
        } else if (nextMode.equals("AddList")) {
            addList(false);
        }
    }

    /**
     * Opens the food list for the current foodType and date; bSupplement arrives in the list as
     * isSupplement.
     */
    private void addList(boolean bSupplement) {
        Fragment fragment = new FoodAddListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("Year", String.valueOf(Year));
        arguments.putString("Month", String.format("%02d", Month));
        arguments.putString("Day", String.format("%02d", Day));
        arguments.putString("foodType", foodType);
        arguments.putString("strMealTime", m_strMealTime);
        arguments.putBoolean("bQuickMenu", m_bQuickMenu);
        arguments.putBoolean("isSupplement", bSupplement);

        fragment.setArguments(arguments);
        foodAddListFragment = (FoodAddListFragment) fragment;

        ((FoodMainActivity) getActivity()).settingAddFragment4(fragment);

        // Stacked the same way as the step-one screen, so goHome can pop it.
        getFragmentManager().beginTransaction().setBreadCrumbTitle(10).add(R.id.main_fragment, fragment).addToBackStack(null).commit();
    }

    // 캘린더에서 주차정보 가져오기
    private String SetWeekLocal(String date) {
        // Delegates to CommonFc.SetWeekLocal with this fragment's activity for resources.
        return CommonFc.SetWeekLocal(getActivity(), date);
    }

    /**
     * Rebuilds the day total by parsing the four meal labels back to integers. It must therefore
     * run after callFoodDataSuccess has written them. Any label that fails to parse, such as one
     * left at its "- unit" placeholder, counts as 0.
     */
    private void foodSetting() {
        int breakfastKcal = 0;
        int lunchKcal = 0;
        int dinnerKcal = 0;
        int snackKcal = 0;
        String strValue = "0";

        try {
            breakfastKcal = Integer.parseInt(UnitEnergy.getNumber(tvKcalBreakfast));
        } catch (Exception e) {
            breakfastKcal = 0;
        }
        try {
            lunchKcal = Integer.parseInt(UnitEnergy.getNumber(tvKcalLunch));
        } catch (Exception e) {
            lunchKcal = 0;
        }
        try {
            dinnerKcal = Integer.parseInt(UnitEnergy.getNumber(tvKcalDinner));
        } catch (Exception e) {
            dinnerKcal = 0;
        }
        try {
            snackKcal = Integer.parseInt(UnitEnergy.getNumber(tvKcalSnack));
        } catch (Exception e) {
            snackKcal = 0;
        }

        // Each label holds kJ or kcal depending on the unit setting, so the sum is in that same
        // unit.
        mTotalEnergy = breakfastKcal + lunchKcal + dinnerKcal + snackKcal;

        // This label gets the double form, for example "650.0kcal", while tvTotalCaloriesValue
        // gets "650kcal" from the int cast below.
        txt_totalkcal.setText(mTotalEnergy + "kcal");
        strValue = String.valueOf(mTotalEnergy);
        try {
            strValue = String.valueOf((int) mTotalEnergy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvTotalCaloriesValue.setText(strValue + "kcal");

        // The unit conversion runs after both labels are filled, on text that already ends in
        // "kcal".
        UnitEnergy.convertOnlyUnit(getActivity(), txt_totalkcal);
        UnitEnergy.convertOnlyUnit(getActivity(), tvTotalCaloriesValue);
    }

    /**
     * Shows gram totals and each macronutrient's share of energy. It first works out gram-based
     * shares (pCar, pPro, pFat), which are shown only when formatting the energy shares throws.
     */
    private void setPercent() {
        double car = totalCar / 10;
        double pro = totalPro / 10;
        double fat = totalFat / 10;
        // With no grams logged, sum is 0 and each share is 0/0, which is NaN; the checks below
        // turn those into 0.
        double sum = car + pro + fat;
        // Example: 50 g carbohydrate, 20 g protein and 10 g fat become 5, 2 and 1 after the
        // division by 10. Over a sum of 8 that gives 62.5, 25 and 12.5.
        float fCarValue = (float) ((car / sum) * 100);
        float fProValue = (float) ((pro / sum) * 100);
        float fFatValue = (float) ((fat / sum) * 100);

        float fTotal = fCarValue + fProValue + fFatValue;
        if (Float.isNaN(fCarValue)) {
            fCarValue = 0.0f;
        }
        if (Float.isNaN(fProValue)) {
            fProValue = 0.0f;
        }
        if (Float.isNaN(fFatValue)) {
            fFatValue = 0.0f;
        }
        if (Float.isNaN(fTotal)) {
            fTotal = 0.0f;
        }
        // A total under 100 adds 1 to the first non-zero share in the order fat, protein,
        // carbohydrate; float rounding alone can push a total just under 100.
        if (fTotal < 100) {
            if (fFatValue != 0.0) {
                fFatValue += 1;
            } else if (fProValue != 0.0) {
                fProValue += 1;
            } else if (fCarValue != 0.0) {
                fCarValue += 1;
            }
        }

        // 영양성분 %
        String pCar = (car > 0.0) ? String.format("%.1f", fCarValue).replace(',', '.') : "0";
        String pPro = (pro > 0.0) ? String.format("%.1f", fProValue).replace(',', '.') : "0";
        String pFat = (fat > 0.0) ? String.format("%.1f", fFatValue).replace(',', '.') : "0";

        // 영양성분 g
        DecimalFormat df = new DecimalFormat("0.0");
        try {
            /** 총영양성분 **/
            tvTotalCar.setText((df.format(totalCar)).replace(',', '.') + "g"); //탄수화물
            tvTotalPro.setText((df.format(totalPro)).replace(',', '.') + "g"); //단백질
            tvTotalFat.setText((df.format(totalFat)).replace(',', '.') + "g"); //지방

            /** 영양소별 섭취량 **/
            String carValue = (df.format(totalCar)).replace(',', '.');
            String proValue = (df.format(totalPro)).replace(',', '.');
            String fatValue = (df.format(totalFat)).replace(',', '.');

            tvNutrientGram1.setText(carValue + "g");
            tvNutrientGram2.setText(proValue + "g");
            tvNutrientGram3.setText(fatValue + "g");

            /** 영양소별 백분율계산(%) **/
            // 탄수화물 정수: 4kcal   단백질 정수: 4kcal     지방 정수: 9kcal

            double carKcal = totalCar * 4 * 100;
            double proKcal = totalPro * 4 * 100;
            double fatKcal = totalFat * 9 * 100;
            double capacity = carKcal + proKcal + fatKcal;

            // With no grams logged, capacity is 0, and every share is then shown as 0.
            car = capacity == 0 ? 0 : (carKcal / capacity) * 100;
            pro = capacity == 0 ? 0 : (proKcal / capacity) * 100;
            fat = capacity == 0 ? 0 : (fatKcal / capacity) * 100;
        } catch (Exception e) {
            e.printStackTrace();
            // If the gram labels fail, the percentage labels are left as they were.
            return;
        }
        try {
            String carValue = (df.format(car)).replace(',', '.');
            String proValue = (df.format(pro)).replace(',', '.');
            String fatValue = (df.format(fat)).replace(',', '.');
            tvNutrientPercent1.setText("(" + carValue + "%)");
            tvNutrientPercent2.setText("(" + proValue + "%)");
            tvNutrientPercent3.setText("(" + fatValue + "%)");
        } catch (Exception e) {
            // Falls back to the gram-weight shares worked out at the top of this method.
            try {
                e.printStackTrace();
                tvNutrientPercent1.setText("(" + pCar + "%)");
                tvNutrientPercent2.setText("(" + pPro + "%)");
                tvNutrientPercent3.setText("(" + pFat + "%)");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Public entry point that clears every child screen stacked over this fragment.
     */
    public void goMain() {
        goHome();
    }

    /**
     * Clears all eight icon selections first, so only rows from the new day can reselect them. It
     * then posts uid, year and zero-padded month and day to the food-data request.
     */
    private void callFoodData() {
        imgMealBreakfast.setSelected(false);
        imgMealLunch.setSelected(false);
        imgMealDinner.setSelected(false);
        imgMealSnack.setSelected(false);

        imgSupplementBreakfast.setSelected(false);
        imgSupplementLunch.setSelected(false);
        imgSupplementDinner.setSelected(false);
        imgSupplementSnack.setSelected(false);

        // Closed at the start of the response handler, whatever the outcome.
        CommonFc.loadingDialogOpen(getActivity());

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("uid", NemoPreferManager.getMyUID(getActivity()));
            jsonBody.put("year", String.valueOf(Year));
            jsonBody.put("month", String.format("%02d", Month));
            jsonBody.put("day", String.format("%02d", Day));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The handler runs on the main looper, so callFoodDataSuccess can touch views directly.
        InbodyMainUrl.FoodGetJsonInputFoodData(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                CommonFc.loadingDialogClose();

                JSONArray jsonArrReponse = null;
                InbodyResponseCode response = (InbodyResponseCode) message.obj;
                // An unsuccessful response or JSON that fails to parse only closes the dialog;
                // labels keep their previous values.
                if (response.isSuccess()) {
                    StringBuilder sbReponse = (StringBuilder) response.getData();
                    try {
                        jsonArrReponse = new JSONArray(sbReponse.toString());
                        CommonFc.log("FoodGetJsonInputFoodData: response " + sbReponse.toString());
                        callFoodDataSuccess(jsonArrReponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, jsonBody);
    }

    /**
     * Resets meal codes and gram totals, then walks every row. Each row adds its kcal, kJ and
     * grams to its meal, and non-supplement rows add to that meal's name list and code. It ends by
     * writing per-meal energy labels and calling foodSetting and setPercent, in that order.
     */
    private void callFoodDataSuccess(JSONArray result) {
        m_strCodeBreakfast = "-";
        m_strCodeLunch = "-";
        m_strCodeDinner = "-";

        String foodNamesBfast = "";
        String foodNamesLunch = "";
        String foodNamesDinner = "";
        String foodNamesSnack = "";

        double car = 0.0d;
        double pro = 0.0d;
        double fat = 0.0d;
        int kcalbf = 0, kcallunch = 0, kcaldiner = 0, kcalsnack = 0;
        int kjbf = 0, kjunch = 0, kjdiner = 0, kjsnack = 0;
        totalCar = 0.0d;
        totalPro = 0.0d;
        totalFat = 0.0d;

        if (result != null) {
            try {
                int length = result.length();
                for (int i = 0; i < length; i++) {
                    // Rows with an empty FoodName are skipped entirely, so they add to no count or
                    // total.
                    if (result.getJSONObject(i).getString("FoodName") == null || "".equals(result.getJSONObject(i).getString("FoodName"))) {
                        continue;
                    }
                    // Supplement rows still count toward the meal and its energy and grams; they
                    // only select the supplement icon instead of the meal icon and leave the meal
                    // code alone.
                    boolean bSupplement = result.getJSONObject(i).getBoolean("IsSupplement");
                    if ("B".equals(result.getJSONObject(i).getString("MealTime"))) {
                        breakfastCnt++;
                        if (!bSupplement) {
                            if (!"".equals(foodNamesBfast)) {
                                foodNamesBfast += ", ";
                            }
                            foodNamesBfast += result.getJSONObject(i).getString("FoodName");
                            foodNamesBfast += (" " + result.getJSONObject(i).getString("FoodQuan"));
                            foodNamesBfast += result.getJSONObject(i).getString("FoodUnit");
                            // Overwritten on each regular breakfast row, so the last one's
                            // Foodcode decides the skip or simple routing in onClick.
                            m_strCodeBreakfast = result.getJSONObject(i).getString("Foodcode");

                            imgMealBreakfast.setSelected(true);
                        } else {
                            imgSupplementBreakfast.setSelected(true);
                        }

                        // car, pro and fat hold this row's grams and are added to the day totals
                        // at the end of the iteration.
                        car = Util.strToDouble(result.getJSONObject(i).getString("Car"));
                        pro = Util.strToDouble(result.getJSONObject(i).getString("Pro"));
                        fat = Util.strToDouble(result.getJSONObject(i).getString("Fat"));
                        // FoodKcal is parsed as a float and truncated per row before summing;
                        // "120.7" adds 120. kJ is derived from that truncated value with
                        // calcKcalToKjSimple, then summed separately.
                        kcalbf = kcalbf + ((int) Float.parseFloat(result.getJSONObject(i).getString("FoodKcal")));
                        kjbf = kjbf + UnitEnergy.calcKcalToKjSimple((int) Float.parseFloat(result.getJSONObject(i).getString("FoodKcal")));
                    }

                    // Lunch rows carry MealTime "N", not "L".
                    if ("N".equals(result.getJSONObject(i).getString("MealTime"))) {
                        launchCnt++;
                        if (!bSupplement) {
                            if (!"".equals(foodNamesLunch)) {
                                foodNamesLunch += ", ";
                            }
                            foodNamesLunch += result.getJSONObject(i).getString("FoodName");
                            foodNamesLunch += (" " + result.getJSONObject(i).getString("FoodQuan"));
                            foodNamesLunch += result.getJSONObject(i).getString("FoodUnit");
                            m_strCodeLunch = result.getJSONObject(i).getString("Foodcode");

                            imgMealLunch.setSelected(true);
                        } else {
                            imgSupplementLunch.setSelected(true);
                        }

                        car = Util.strToDouble(result.getJSONObject(i).getString("Car"));
                        pro = Util.strToDouble(result.getJSONObject(i).getString("Pro"));
                        fat = Util.strToDouble(result.getJSONObject(i).getString("Fat"));
                        kcallunch = kcallunch + ((int) Float.parseFloat(result.getJSONObject(i).getString("FoodKcal")));
                        kjunch = kjunch + UnitEnergy.calcKcalToKjSimple((int) Float.parseFloat(result.getJSONObject(i).getString("FoodKcal")));
                    }
                    if ("D".equals(result.getJSONObject(i).getString("MealTime"))) {
                        dinnerCnt++;
                        if (!bSupplement) {
                            if (!"".equals(foodNamesDinner)) {
                                foodNamesDinner = foodNamesDinner + ", ";
                            }
                            foodNamesDinner += result.getJSONObject(i).getString("FoodName");
                            foodNamesDinner += (" " + result.getJSONObject(i).getString("FoodQuan"));
                            foodNamesDinner += result.getJSONObject(i).getString("FoodUnit");
                            m_strCodeDinner = result.getJSONObject(i).getString("Foodcode");

                            imgMealDinner.setSelected(true);
                        } else {
                            imgSupplementDinner.setSelected(true);
                        }

                        car = Util.strToDouble(result.getJSONObject(i).getString("Car"));
                        pro = Util.strToDouble(result.getJSONObject(i).getString("Pro"));
                        fat = Util.strToDouble(result.getJSONObject(i).getString("Fat"));
                        kcaldiner = kcaldiner + ((int) Float.parseFloat(result.getJSONObject(i).getString("FoodKcal")));
                        kjdiner = kjdiner + UnitEnergy.calcKcalToKjSimple((int) Float.parseFloat(result.getJSONObject(i).getString("FoodKcal")));
                    }
                    if ("S".equals(result.getJSONObject(i).getString("MealTime"))) {
                        snackCnt++;
                        if (!bSupplement) {
                            if (!"".equals(foodNamesSnack)) {
                                foodNamesSnack = foodNamesSnack + ", ";
                            }
                            foodNamesSnack += result.getJSONObject(i).getString("FoodName");
                            foodNamesSnack += (" " + result.getJSONObject(i).getString("FoodQuan"));
                            foodNamesSnack += result.getJSONObject(i).getString("FoodUnit");

                            imgMealSnack.setSelected(true);
                        } else {
                            imgSupplementSnack.setSelected(true);
                        }

                        car = Util.strToDouble(result.getJSONObject(i).getString("Car"));
                        pro = Util.strToDouble(result.getJSONObject(i).getString("Pro"));
                        fat = Util.strToDouble(result.getJSONObject(i).getString("Fat"));
                        kcalsnack = kcalsnack + ((int) Float.parseFloat(result.getJSONObject(i).getString("FoodKcal")));
                        kjsnack = kjsnack + UnitEnergy.calcKcalToKjSimple((int) Float.parseFloat(result.getJSONObject(i).getString("FoodKcal")));
                    }

                    // Recomputed on every pass from the running meal sums, so after the loop these
                    // hold the whole day.
                    totalKcal = kcalbf + kcallunch + kcaldiner + kcalsnack;
                    totalKj = kjbf + kjunch + kjdiner + kjsnack;
                    totalCar += car;
                    totalPro += pro;
                    totalFat += fat;
                }

                // Every meal label first gets a "- unit" placeholder; the blocks below overwrite
                // only meals whose counter is above 0.
                if (UnitEnergy.isKj(getActivity())) {
                    tvKcalBreakfast.setText("- " + getString(R.string.settingsUnitKj));
                    tvKcalLunch.setText("- " + getString(R.string.settingsUnitKj));
                    tvKcalDinner.setText("- " + getString(R.string.settingsUnitKj));
                    tvKcalSnack.setText("- " + getString(R.string.settingsUnitKj));
                } else {
                    tvKcalBreakfast.setText("- " + getString(R.string.settingsUnitKcal));
                    tvKcalLunch.setText("- " + getString(R.string.settingsUnitKcal));
                    tvKcalDinner.setText("- " + getString(R.string.settingsUnitKcal));
                    tvKcalSnack.setText("- " + getString(R.string.settingsUnitKcal));
                }

                // breakfastCnt includes supplement rows, so a meal with only a supplement still
                // shows its energy.
                if (breakfastCnt > 0) {
                    String strKcal = kcalbf + getString(R.string.settingsUnitKcal);
                    String strKj = kjbf + getString(R.string.settingsUnitKj);
                    if (UnitEnergy.isKj(getActivity())) {
                        tvKcalBreakfast.setText(strKj);
                    } else {
                        tvKcalBreakfast.setText(strKcal);
                    }
                }

                if (launchCnt > 0) {
                    String strKcal = kcallunch + getString(R.string.settingsUnitKcal);
                    String strKj = kjunch + getString(R.string.settingsUnitKj);
                    if (UnitEnergy.isKj(getActivity())) {
                        tvKcalLunch.setText(strKj);
                    } else {
                        tvKcalLunch.setText(strKcal);
                    }
                }

                if (dinnerCnt > 0) {
                    String strKcal = kcaldiner + getString(R.string.settingsUnitKcal);
                    String strKj = kjdiner + getString(R.string.settingsUnitKj);
                    if (UnitEnergy.isKj(getActivity())) {
                        tvKcalDinner.setText(strKj);
                    } else {
                        tvKcalDinner.setText(strKcal);
                    }
                }

                if (snackCnt > 0) {
                    String strKcal = kcalsnack + getString(R.string.settingsUnitKcal);
                    String strKj = kjsnack + getString(R.string.settingsUnitKj);
                    if (UnitEnergy.isKj(getActivity())) {
                        tvKcalSnack.setText(strKj);
                    } else {
                        tvKcalSnack.setText(strKcal);
                    }
                }

                /** 총 칼로리 **/
                foodSetting();

                /** 영양성분 **/
                setPercent();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Reached only when the caller passes a null array.
            Toast.makeText(getActivity(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pops every back-stack entry by id, inclusive. popBackStack is asynchronous, so the count and
     * entries read in this loop do not shrink while it runs.
     */
    private void goHome() {
        int count = getFragmentManager().getBackStackEntryCount();
        int backID;

        for (int i = 0; i < count; ++i) {
            backID = getFragmentManager().getBackStackEntryAt(i).getId();
            getFragmentManager().popBackStack(backID, getFragmentManager().POP_BACK_STACK_INCLUSIVE);
        }
    }

    // 날짜계산해서 다음버튼 활성화 안내
    private void nextButtonEnable() {
        // A result of exactly 1 from diffOfDate between CommonFc.endDate() and the displayed date
        // disables next: selected, not clickable and at half opacity. Any other result, or an
        // exception, leaves it as set before or re-enables it.
        try {
            if (CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1) {
                btn_next.setSelected(true);
                btn_next.setClickable(false);
                btn_next.setAlpha(0.5f);
            } else {
                btn_next.setSelected(false);
                btn_next.setClickable(true);
                btn_next.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same test as nextButtonEnable; each is called after the date changes.
     */
    private void todayChk() {
        try {
            if (CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1) {
                btn_next.setSelected(true);
                btn_next.setClickable(false);
                btn_next.setAlpha(0.5f);
            } else {
                btn_next.setSelected(false);
                btn_next.setClickable(true);
                btn_next.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // re-apply the locale resources
        CommonFc.SetResources(getActivity());
    }

    public void showContents() {
        try {
            // The lookup sits in a try block because view is null until onCreateView has run.
            view.findViewById(R.id.llMealContents).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideContents() {
        try {
            // INVISIBLE keeps the panel's space in the layout while a child fragment covers it.
            view.findViewById(R.id.llMealContents).setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A field initializer, so it exists before onCreateView and setInit use it to parse today.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only Supplement.REQUEST_CODE is handled; any other code falls through the switch and
        // does nothing.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Supplement.REQUEST_CODE:
                if (Activity.RESULT_OK == resultCode) {
                    // TIME_TYPE returns the meal code; "L" is turned into foodType "N" as
                    // elsewhere.
                    m_strMealTime = data.getStringExtra("TIME_TYPE");
                    if (m_strMealTime.equals("L")) {
                        foodType = "N";
                    } else {
                        foodType = m_strMealTime;
                    }

                    // Opens the supplement list after 500 ms on the main looper instead of inside
                    // this callback.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> addList(true), 500);
                }
                break;
        }
    }
}
