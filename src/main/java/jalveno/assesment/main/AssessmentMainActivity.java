/*
 * Shows the user's lifestyle assessment result in six categories: diet type, physical activity,
 * mindset, stress, sleep and meal habits. Each category has a pair of panels per result type, a
 * simple one and a detail one. onCreate binds every panel and resets each category to all-simple.
 * It then opens one detail panel per category, using six integer codes taken either from intent
 * extras after a finished questionnaire or from the stored comma-separated life key string. The
 * header shows the user name, the profile image and the stored assessment date. Public View
 * handlers open a category page for a tapped detail panel, show share options, or start a new
 * questionnaire.
 */
package jalveno.assesment.main;

import jalveno.assesment.R;
import jalveno.assesment.main.qna.AssessmentAccessStep4NewQuestionActivity;
import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.DateFomat;
import jalveno.base.common.ImageUtils;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.ui.CustomPopupDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls sendActivityTrackEvent, which is not defined in this class and so comes from
 * AssessmentAccessAbstractActivity.
 */
public class AssessmentMainActivity extends AssessmentAccessAbstractActivity {
    private TextView assessmentUserName;
    private TextView assessmentUserName2;

    private ImageButton btn_prev, btn_next;
    private TextView txt_date;
    private TextView txt_day, txt_week, txt_year;
    /**
     * Shared calendar for the header date. init() moves it to the stored assessment date and
     * formats it for txt_date.
     */
    private Calendar c = Calendar.getInstance();
    /**
     * Year, Month and Day are filled when the field is created, from the calendar's current time,
     * with Month converted to 1 to 12. init() then overwrites all three before they are used.
     */
    private int Year = c.get(Calendar.YEAR);
    private int Month = c.get(Calendar.MONTH) + 1;
    private int Day = c.get(Calendar.DAY_OF_MONTH);

    /**
     * Public View handler that closes the screen. The exit animation is set right after finish so
     * that it replaces the default transition for this close.
     */
    public void goHome(View v) {

        super.finish();

        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    private Context mContext;

    protected Intent intent;

    private LinearLayout dietType1SimpleOuter;
    private LinearLayout dietType2SimpleOuter;
    private LinearLayout physicalActivity1SimpleOuter;
    private LinearLayout physicalActivity2SimpleOuter;
    private LinearLayout physicalActivity3SimpleOuter;
    private LinearLayout physicalActivity4SimpleOuter;
    private LinearLayout mindset1SimpleOuter;
    private LinearLayout mindset2SimpleOuter;
    private LinearLayout mindset3SimpleOuter;
    private LinearLayout mindset4SimpleOuter;
    private LinearLayout stress1SimpleOuter;
    private LinearLayout stress2SimpleOuter;
    private LinearLayout stress3SimpleOuter;
    private LinearLayout sleep1SimpleOuter;
    private LinearLayout sleep2SimpleOuter;
    private LinearLayout sleep3SimpleOuter;
    private LinearLayout sleep4SimpleOuter;
    private LinearLayout mealHabits1SimpleOuter;
    private LinearLayout mealHabits2SimpleOuter;

    private LinearLayout dietType1DetailOuter;
    private LinearLayout dietType2DetailOuter;
    private LinearLayout physicalActivity1DetailOuter;
    private LinearLayout physicalActivity2DetailOuter;
    private LinearLayout physicalActivity3DetailOuter;
    private LinearLayout physicalActivity4DetailOuter;
    private LinearLayout mindset1DetailOuter;
    private LinearLayout mindset2DetailOuter;
    private LinearLayout mindset3DetailOuter;
    private LinearLayout mindset4DetailOuter;
    private LinearLayout stress1DetailOuter;
    private LinearLayout stress2DetailOuter;
    private LinearLayout stress3DetailOuter;
    private LinearLayout sleep1DetailOuter;
    private LinearLayout sleep2DetailOuter;
    private LinearLayout sleep3DetailOuter;
    private LinearLayout sleep4DetailOuter;
    private LinearLayout mealHabits1DetailOuter;
    private LinearLayout mealHabits2DetailOuter;

    /**
     * Profile image view whose CommonImageTarget receives the downloaded picture in setLayout.
     */
    private ImageViewWithTarget ivProfile;

    public static boolean isGoNewStep4Question;

    /**
     * Order matters. mContext must be set before setLayout, which passes it to CommonImageTarget
     * and the image download. defineDefaultView must bind every panel before initAllCategories or
     * initAllAssessments touch them. setLayout must run before init, which writes to txt_date,
     * txt_year and txt_day.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_main_activity);

        ((TextView)findViewById(R.id.tv_common_ui_header_title)).setText(R.string.bodykey_sea_assessment);
        ImageView btnBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button calls plain finish, without the custom animation that
                // goHome applies.
                finish();
            }
        });

        this.mContext = this;

        setLayout();

        defineDefaultView();
        initAllCategories();

        initAllAssessments();
        initAssessmentUserName();

        init();

        // Any failure in the tracking call is logged and ignored, so the screen still opens.
        try {
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }
    }

    /**
     * Sets the default no-image drawable first, so something is shown until the profile image
     * download reaches the target. The same drawable is also passed to the download call.
     */
    private void setLayout() {
        ivProfile = (ImageViewWithTarget)findViewById(R.id.ivProfile);
        ivProfile.setTarget(new CommonImageTarget(mContext, ivProfile));
        ivProfile.setImageResource(R.drawable.image_default_no_image);
        Util.setDownloadImgWithTarget(mContext, NemoPreferManager.getProfileImage(mContext), ivProfile.getTarget(), R.drawable.image_default_no_image);

        txt_year = (TextView) findViewById(R.id.txt_year);
        txt_week = (TextView) findViewById(R.id.txt_week);
        txt_date = (TextView) findViewById(R.id.txt_date);
        btn_prev = (ImageButton) findViewById(R.id.btn_prev);
        btn_next = (ImageButton) findViewById(R.id.btn_next);

        txt_day = (TextView) findViewById(R.id.txt_day);

        // Week text and the previous/next arrows are hidden, so the date header only shows the
        // single stored assessment date and cannot be paged.
        txt_week.setVisibility(View.GONE);
        btn_prev.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
    }

    /**
     * Binds both name views and the simple/detail pair of every category. All 38 panel fields are
     * dereferenced by the init and hide/show helpers, so this must run before any of them.
     */
    private void defineDefaultView() {
        assessmentUserName = (TextView) findViewById(R.id.bodykey_sea_assessment_main_user_name);
        assessmentUserName2 = (TextView) findViewById(R.id.bodykey_sea_assessment_main_user_name2);

        dietType1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_diet_type_1_simple_outer);
        dietType1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_diet_type_1_detail_outer);
        dietType2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_diet_type_2_simple_outer);
        dietType2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_diet_type_2_detail_outer);

        physicalActivity1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_1_simple_outer);
        physicalActivity1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_1_detail_outer);
        physicalActivity2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_2_simple_outer);
        physicalActivity2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_2_detail_outer);
        physicalActivity3SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_3_simple_outer);
        physicalActivity3DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_3_detail_outer);
        physicalActivity4SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_4_simple_outer);
        physicalActivity4DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_physical_activity_4_detail_outer);

        mindset1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_1_simple_outer);
        mindset1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_1_detail_outer);
        mindset2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_2_simple_outer);
        mindset2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_2_detail_outer);
        mindset3SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_3_simple_outer);
        mindset3DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_3_detail_outer);
        mindset4SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_4_simple_outer);
        mindset4DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_mindset_4_detail_outer);

        stress1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_1_simple_outer);
        stress1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_1_detail_outer);
        stress2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_2_simple_outer);
        stress2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_2_detail_outer);
        stress3SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_3_simple_outer);
        stress3DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_stress_3_detail_outer);

        sleep1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_1_simple_outer);
        sleep1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_1_detail_outer);
        sleep2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_2_simple_outer);
        sleep2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_2_detail_outer);
        sleep3SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_3_simple_outer);
        sleep3DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_3_detail_outer);
        sleep4SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_4_simple_outer);
        sleep4DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_sleep_4_detail_outer);

        mealHabits1SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_meal_habits_1_simple_outer);
        mealHabits1DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_meal_habits_1_detail_outer);
        mealHabits2SimpleOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_meal_habits_2_simple_outer);
        mealHabits2DetailOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_main_meal_habits_2_detail_outer);
    }

    /**
     * Puts every category into its neutral state: all detail panels gone and all simple panels
     * visible. It is applied again per category by each indexed init call.
     */
    private void initAllCategories() {
        initDietType();
        initPhysicalActivity();
        initMindset();
        initStress();
        initSleep();
        initMealHabits();
    }

    /**
     * Resets diet type, then swaps the simple panel at the given index for its detail. Index 1 is
     * carb and index 2 is fat, as mapped by lifeKeySpliter. Index 0 or any other value leaves both
     * simple panels showing. For example, index 2 hides diet type 2 simple and shows diet type 2
     * detail, while diet type 1 stays simple.
     */
    private void initDietType(int index) {
        initDietType();

        if (index == 1) {
            dietType1SimpleOuter.setVisibility(View.GONE);
            dietType1DetailOuter.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            dietType2SimpleOuter.setVisibility(View.GONE);
            dietType2DetailOuter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reset used by both the startup pass and the indexed variant, so a second call with a new
     * index never leaves an earlier detail open.
     */
    private void initDietType() {
        hideAllDietTypeDetails();
        showAllDietTypeSimples();
    }

    private void hideAllDietTypeDetails() {
        dietType1DetailOuter.setVisibility(View.GONE);
        dietType2DetailOuter.setVisibility(View.GONE);
    }

    private void showAllDietTypeSimples() {
        dietType1SimpleOuter.setVisibility(View.VISIBLE);
        dietType2SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Same reset-then-reveal pattern for four activity types, indices 1 to 4. Index 0 shows no
     * detail.
     */
    private void initPhysicalActivity(int index) {
        initPhysicalActivity();

        if (index == 1) {
            physicalActivity1DetailOuter.setVisibility(View.VISIBLE);
            physicalActivity1SimpleOuter.setVisibility(View.GONE);
        } else if (index == 2) {
            physicalActivity2DetailOuter.setVisibility(View.VISIBLE);
            physicalActivity2SimpleOuter.setVisibility(View.GONE);
        } else if (index == 3) {
            physicalActivity3DetailOuter.setVisibility(View.VISIBLE);
            physicalActivity3SimpleOuter.setVisibility(View.GONE);
        } else if (index == 4) {
            physicalActivity4DetailOuter.setVisibility(View.VISIBLE);
            physicalActivity4SimpleOuter.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all four activity details and shows all four simples.
     */
    private void initPhysicalActivity() {
        hideAllphysicalActivityDetails();
        showAllphysicalActivitySimples();
    }

    private void hideAllphysicalActivityDetails() {
        physicalActivity1DetailOuter.setVisibility(View.GONE);
        physicalActivity2DetailOuter.setVisibility(View.GONE);
        physicalActivity3DetailOuter.setVisibility(View.GONE);
        physicalActivity4DetailOuter.setVisibility(View.GONE);
    }

    private void showAllphysicalActivitySimples() {
        physicalActivity1SimpleOuter.setVisibility(View.VISIBLE);
        physicalActivity2SimpleOuter.setVisibility(View.VISIBLE);
        physicalActivity3SimpleOuter.setVisibility(View.VISIBLE);
        physicalActivity4SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals one of the four mindset details after a reset. Indices follow lifeKeySpliter:
     * certain, confident, optimistic, uncertain.
     */
    private void initMindset(int index) {
        initMindset();

        if (index == 1) {
            mindset1DetailOuter.setVisibility(View.VISIBLE);
            mindset1SimpleOuter.setVisibility(View.GONE);
        } else if (index == 2) {
            mindset2DetailOuter.setVisibility(View.VISIBLE);
            mindset2SimpleOuter.setVisibility(View.GONE);
        } else if (index == 3) {
            mindset3DetailOuter.setVisibility(View.VISIBLE);
            mindset3SimpleOuter.setVisibility(View.GONE);
        } else if (index == 4) {
            mindset4DetailOuter.setVisibility(View.VISIBLE);
            mindset4SimpleOuter.setVisibility(View.GONE);
        }
    }

    /**
     * Mindset reset: all details gone and all simples visible.
     */
    private void initMindset() {
        hideAllMindsetDetails();
        showAllMindsetSimples();
    }

    private void hideAllMindsetDetails() {
        mindset1DetailOuter.setVisibility(View.GONE);
        mindset2DetailOuter.setVisibility(View.GONE);
        mindset3DetailOuter.setVisibility(View.GONE);
        mindset4DetailOuter.setVisibility(View.GONE);
    }

    private void showAllMindsetSimples() {
        mindset1SimpleOuter.setVisibility(View.VISIBLE);
        mindset2SimpleOuter.setVisibility(View.VISIBLE);
        mindset3SimpleOuter.setVisibility(View.VISIBLE);
        mindset4SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Stress has only three types, so any index other than 1, 2 or 3, including 4, leaves all
     * three simple panels visible.
     */
    private void initStress(int index) {

        initStress();

        if (index == 1) {
            stress1DetailOuter.setVisibility(View.VISIBLE);
            stress1SimpleOuter.setVisibility(View.GONE);
        } else if (index == 2) {
            stress2DetailOuter.setVisibility(View.VISIBLE);
            stress2SimpleOuter.setVisibility(View.GONE);
        } else if (index == 3) {
            stress3DetailOuter.setVisibility(View.VISIBLE);
            stress3SimpleOuter.setVisibility(View.GONE);
        }
    }

    /**
     * Stress reset, shared by startup and the indexed variant.
     */
    private void initStress() {
        hideAllStressDetails();
        showAllStressSimples();
    }

    private void hideAllStressDetails() {
        stress1DetailOuter.setVisibility(View.GONE);
        stress2DetailOuter.setVisibility(View.GONE);
        stress3DetailOuter.setVisibility(View.GONE);
    }

    private void showAllStressSimples() {
        stress1SimpleOuter.setVisibility(View.VISIBLE);
        stress2SimpleOuter.setVisibility(View.VISIBLE);
        stress3SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals one of four sleep details after a reset, in lifeKeySpliter order: deep and ample,
     * light and ample, deep and brief, light and brief.
     */
    private void initSleep(int index) {
        initSleep();

        if (index == 1) {
            sleep1DetailOuter.setVisibility(View.VISIBLE);
            sleep1SimpleOuter.setVisibility(View.GONE);
        } else if (index == 2) {
            sleep2DetailOuter.setVisibility(View.VISIBLE);
            sleep2SimpleOuter.setVisibility(View.GONE);
        } else if (index == 3) {
            sleep3DetailOuter.setVisibility(View.VISIBLE);
            sleep3SimpleOuter.setVisibility(View.GONE);
        } else if (index == 4) {
            sleep4DetailOuter.setVisibility(View.VISIBLE);
            sleep4SimpleOuter.setVisibility(View.GONE);
        }
    }

    /**
     * Sleep reset: all four details gone and all four simples visible.
     */
    private void initSleep() {
        hideAllSleepDetails();
        showAllSleepSimples();
    }

    private void hideAllSleepDetails() {
        sleep1DetailOuter.setVisibility(View.GONE);
        sleep2DetailOuter.setVisibility(View.GONE);
        sleep3DetailOuter.setVisibility(View.GONE);
        sleep4DetailOuter.setVisibility(View.GONE);
    }

    private void showAllSleepSimples() {
        sleep1SimpleOuter.setVisibility(View.VISIBLE);
        sleep2SimpleOuter.setVisibility(View.VISIBLE);
        sleep3SimpleOuter.setVisibility(View.VISIBLE);
        sleep4SimpleOuter.setVisibility(View.VISIBLE);
    }

    // Index 1 opens the second meal habits detail, index 2 the first
    private void initMealHabits(int index) {
        // The reset runs first so only the chosen detail is open. Meal habits index 1, the
        // needs-improvement code, opens panel 2, which goMealHabits links to meal-needimprovement.
        initMealHabits();

        if (index == 1) {
            mealHabits2DetailOuter.setVisibility(View.VISIBLE);
            mealHabits2SimpleOuter.setVisibility(View.GONE);
        } else if (index == 2) {
            mealHabits1DetailOuter.setVisibility(View.VISIBLE);
            mealHabits1SimpleOuter.setVisibility(View.GONE);
        }
    }

    /**
     * Meal habits reset used before any index is applied.
     */
    private void initMealHabits() {
        hideAllMealHabitsDetails();
        showAllMealHabitsSimples();
    }

    private void hideAllMealHabitsDetails() {
        mealHabits1DetailOuter.setVisibility(View.GONE);
        mealHabits2DetailOuter.setVisibility(View.GONE);
    }

    private void showAllMealHabitsSimples() {
        mealHabits1SimpleOuter.setVisibility(View.VISIBLE);
        mealHabits2SimpleOuter.setVisibility(View.VISIBLE);
    }

    /**
     * Expects a zero-based month in Calendar style, because it writes month + 1 into the yyyyMMdd
     * string. Month 0 becomes 01 and day 5 becomes 05. The string is parsed back into a Date, and
     * the calendar-built Date is only kept if that parse fails. The result is then formatted with
     * the advice date pattern from DateFomat in Locale.US, so digits and month names do not follow
     * the device locale.
     */
    public static String getFormatYMDbyYYYYMMDD(Context context, int year, int month, int day) {
        String yyyyMMdd = String.format("%04d%02d%02d", year, month + 1, day);
        String yMd = "";
        SimpleDateFormat inputCalendar = new SimpleDateFormat("yyyyMMdd");
        Calendar MuscleCalendar = Calendar.getInstance();
        MuscleCalendar.set(year, month, day);
        Date inputDate = MuscleCalendar.getTime();
        try {
            inputDate = inputCalendar.parse(yyyyMMdd);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat simpledateformat = new SimpleDateFormat(DateFomat.getAdviceDateFormat(context), Locale.US);
        yMd = simpledateformat.format(inputDate);

        return yMd;
    }

    /**
     * Fills the date header from the stored assessment date. If the value is empty, today's
     * components from Util are used. If it splits into exactly three dash-separated parts, they
     * are read as year, month and day. Otherwise it is read as a compact value: characters 0 to 3
     * for the year, 4 and 5 for the month, and the rest for the day. A non-numeric part makes
     * Integer.parseInt throw, and nothing here catches it.
     */
    private void init() {
        String assessmentDate = BodykeySeaPreferManager.getAssessmentDate(this);
        CommonFc.log("->assessmentDate " + assessmentDate);
        Util.getTodayYYYYMMDD();

        // The text shown in txt_date uses the food-main date pattern in Locale.US.
        String dateFormat = DateFomat.getFoodMainDateFormat(this);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        sdf.format(c.getTime());

        if(TextUtils.isEmpty(assessmentDate)) {
            Year = Integer.parseInt(Util.getTodayYYYY());
            Month = Integer.parseInt(Util.getTodayMM());
            Day = Integer.parseInt(Util.getTodayDD());
            c.set(Calendar.YEAR, Year);
            // Calendar months are zero-based, so the one-based Month from Util is lowered by one
            // before it is stored in the calendar.
            c.set(Calendar.MONTH, Month - 1);
            c.set(Calendar.DAY_OF_MONTH, Day);
        } else {
            if(assessmentDate.split("-").length == 3) {
                c.set(Calendar.YEAR, Integer.parseInt(assessmentDate.split("-")[0]));
                // A three-part value has a one-based month in its middle part. A middle part of 7
                // becomes Calendar.MONTH 6.
                c.set(Calendar.MONTH, Integer.parseInt(assessmentDate.split("-")[1]) - 1);
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(assessmentDate.split("-")[2]));
            } else {
                // The compact form assumes at least six characters. substring(6) takes everything
                // after the month as the day.
                c.set(Calendar.YEAR, Integer.parseInt(assessmentDate.substring(0, 4)));
                c.set(Calendar.MONTH, Integer.parseInt(assessmentDate.substring(4, 6)) - 1);
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(assessmentDate.substring(6)));
            }
            Year = c.get(Calendar.YEAR);
            Month = c.get(Calendar.MONTH);
            Day = c.get(Calendar.DAY_OF_MONTH);
        }

        // Formats the calendar after it has been moved to the assessment date, so txt_date shows
        // that date and not the time when the activity was created.
        String strCurDate2 = sdf.format(c.getTime());
        CommonFc.log("->assessmentDate2 " + strCurDate2);

        txt_date.setText(strCurDate2);

        // %4d pads the year on the left with spaces to width 4. It does not add zeros.
        txt_year.setText(String.format("%4d", Year));
        // The "(today)" label is shown only when Util.getDayToday reports that Year, Month and Day
        // match the current day. Otherwise the label is removed from the layout.
        if (Util.getDayToday(Year, Month, Day)) {
            txt_day.setVisibility(View.VISIBLE);
            txt_day.setText("(" + getString(R.string.today) + ")");
        } else {
            txt_day.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty tempName intent extra takes precedence over the stored profile name. If reading
     * the extra throws, the stored name is used. Both name views always get the same text.
     */
    private void initAssessmentUserName() {
        String userName;

        Intent intent = getIntent();
        try {
            if (intent.getStringExtra("tempName") != null && !"".equals(intent.getStringExtra("tempName"))) {
                userName = intent.getStringExtra("tempName");
            } else {
                userName = BodykeySeaPreferManager.getName(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            userName = BodykeySeaPreferManager.getName(this);
        }

        assessmentUserName.setText("" + userName);
        assessmentUserName2.setText("" + userName);
    }

    private void initFirstPopup() {
        String isPopup = BodykeySeaPreferManager.getAssessmentMainPopup(this);
        if (isPopup != null && !"".equals(isPopup)) {
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.bodykey_sea_press_and_save_for_save))
                .setPositiveButton(getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BodykeySeaPreferManager.setAssessmentMainPopup(AssessmentMainActivity.this, "1");
                        dialogInterface.cancel();
                    }
                })
                .show();
        dialog.show();

        CommonFc.SetAlert(dialog);
    }

    /**
     * When the launching intent says the questionnaire just finished, the six codes come from the
     * string extras assessment1 to assessment6. Otherwise they come from the stored life key.
     */
    private void initAllAssessments() {
        Intent intent = getIntent();
        boolean isFinishQuestion = false;
        try {
            isFinishQuestion = intent.getBooleanExtra("isFinishQuestion", false);
        } catch (Exception e) {}
        if(isFinishQuestion) {
            // Slots start at 0, which every indexed init call treats as "no detail". parseInt
            // throws on the first missing or non-numeric extra, so parsing stops at that slot. For
            // example, if assessment3 is absent, values become {a1, a2, 0, 0, 0, 0}, and only diet
            // and activity show a detail.
            int[] values = {0, 0, 0, 0, 0, 0};
            try {
                values[0] = Integer.parseInt(intent.getStringExtra("assessment1"));
                values[1] = Integer.parseInt(intent.getStringExtra("assessment2"));
                values[2] = Integer.parseInt(intent.getStringExtra("assessment3"));
                values[3] = Integer.parseInt(intent.getStringExtra("assessment4"));
                values[4] = Integer.parseInt(intent.getStringExtra("assessment5"));
                values[5] = Integer.parseInt(intent.getStringExtra("assessment6"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            initAssessmentValue(values);
        } else {
            reqAssessmentInitValue();
        }
    }

    /**
     * Nothing is refreshed on resume. The panels and header keep the state set in onCreate until
     * the activity is recreated.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    // Stores each comma-separated life key entry and maps it to its category index (0 when unknown)
    private int[] lifeKeySpliter(String lifeKey) {
        // Entries are positional: 0 is diet, 1 activity, 2 mindset, 3 stress, 4 sleep and 5 meal.
        // Each one is trimmed of surrounding spaces. With "Diet-Fat, Stress-High", diet gets code
        // 2 and "Stress-High" lands in the activity slot, where it matches no activity name, so
        // activity gets 0. Entries beyond the sixth are ignored.
        String diet = "";
        String activity = "";
        String mindset = "";
        String stress = "";
        String sleep = "";
        String meal = "";
        String[] lifeKeySplit = lifeKey.split(",");
        try {
            // The length checks let a shorter list fill only its leading categories. The later
            // variables keep their initial value and map to 0.
            if (lifeKeySplit.length >= 1) {
                diet = lifeKeySplit[0].trim();
            }
            if (lifeKeySplit.length >= 2) {
                activity = lifeKeySplit[1].trim();
            }
            if (lifeKeySplit.length >= 3) {
                mindset = lifeKeySplit[2].trim();
            }
            if (lifeKeySplit.length >= 4) {
                stress = lifeKeySplit[3].trim();
            }
            if (lifeKeySplit.length >= 5) {
                sleep = lifeKeySplit[4].trim();
            }
            if (lifeKeySplit.length >= 6) {
                meal = lifeKeySplit[5].trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int diet1_fat2_normal0 = 0;
        // The raw trimmed entry is saved before matching, so an unrecognised value is still
        // stored, even though its code is 0.
        BodykeySeaPreferManager.setLifekeyDiet(this, diet);
        // Names are matched with equals, so case and spelling must be exact. "diet-carb" in lower
        // case gives 0.
        if ("Diet-Carb".equals(diet)) {
            diet1_fat2_normal0 = 1;
        } else if ("Diet-Fat".equals(diet)) {
            diet1_fat2_normal0 = 2;
        }

        int activityType = 0;
        BodykeySeaPreferManager.setLifekeyActivity(this, activity);
        if ("Activity-Highneat-HighPA".equals(activity)) {
            activityType = 1;
        } else if ("Activity-Highneat-LowPA".equals(activity)) {
            activityType = 2;
        } else if ("Activity-Lowneat-HighPA".equals(activity)) {
            activityType = 3;
        } else if ("Activity-Lowneat-LowPA".equals(activity)) {
            activityType = 4;
        }

        int mindsetType = 0;
        BodykeySeaPreferManager.setLifekeyMindset(this, mindset);
        if ("Mindset-Certain".equals(mindset)) {
            mindsetType = 1;
        } else if ("Mindset-Confident".equals(mindset)) {
            mindsetType = 2;
        } else if ("Mindset-Optimistic".equals(mindset)) {
            mindsetType = 3;
        } else if ("Mindset-Uncertain".equals(mindset)) {
            mindsetType = 4;
        }

        int stressType = 0;
        BodykeySeaPreferManager.setLifekeyStress(this, stress);
        // Three stress names give codes 1 to 3, in the order in which initStress reveals stress
        // panels 1 to 3.
        if ("Stress-Low".equals(stress)) {
            stressType = 1;
        } else if ("Stress-Average".equals(stress)) {
            stressType = 2;
        } else if ("Stress-High".equals(stress)) {
            stressType = 3;
        }

        int sleepType = 0;
        BodykeySeaPreferManager.setLifekeySleep(this, sleep);
        if ("Sleep-DeepAndAmple".equals(sleep)) {
            sleepType = 1;
        } else if ("Sleep-LightAndAmple".equals(sleep)) {
            sleepType = 2;
        } else if ("Sleep-DeepAndBrief".equals(sleep)) {
            sleepType = 3;
        } else if ("Sleep-LightAndBrief".equals(sleep)) {
            sleepType = 4;
        }

        int mealHabitsType = 0;
        BodykeySeaPreferManager.setLifekeyMeal(this, meal);
        // Unlike the other categories, this uses contains on the fixed name, so any substring of
        // "Meal-NeedImprovements", such as "Meal-Need", maps to code 1. The stored meal value is
        // then rewritten to the full name, replacing the raw entry saved just above.
        if ("Meal-NeedImprovements".contains(meal)) {
            BodykeySeaPreferManager.setLifekeyMeal(this, "Meal-NeedImprovements");
            mealHabitsType = 1;
        } else if ("Meal-Good".equals(meal)) {
            mealHabitsType = 2;
        }

        // Integer.parseInt(String.valueOf(x)) returns x unchanged. The array order must match the
        // slot order read by initAssessmentValue.
        return new int[]{Integer.parseInt(String.valueOf(diet1_fat2_normal0)),
                Integer.parseInt(String.valueOf(activityType)),
                Integer.parseInt(String.valueOf(mindsetType)),
                Integer.parseInt(String.valueOf(stressType)),
                Integer.parseInt(String.valueOf(sleepType)),
                Integer.parseInt(String.valueOf(mealHabitsType))};
    }

    /**
     * Startup path when no questionnaire result is passed in: parses the stored life key and
     * applies it. This also rewrites the six stored life key parts as a side effect of
     * lifeKeySpliter.
     */
    private void reqAssessmentInitValue() {
        int[] values = lifeKeySpliter(BodykeySeaPreferManager.getLifeKey(this));
        initAssessmentValue(values);
    }

    /**
     * Any array not exactly six long is ignored, leaving every category in its current state.
     * After onCreate's reset, that means all simple panels.
     */
    private void initAssessmentValue(int[] values) {
        if (values.length != 6) {
            return;
        }

        initDietType(values[0]);
        initPhysicalActivity(values[1]);
        initMindset(values[2]);
        initStress(values[3]);
        initSleep(values[4]);
        initMealHabits(values[5]);
    }

    /**
     * Builds a fresh title-less dialog with a transparent window background each time. Touching
     * outside does not close it, and only Cancel dismisses it. The report and share buttons call
     * their handlers while the dialog stays open.
     */
    public void onClickShowShareOptions(View v) {
        final Dialog m_dlg = new Dialog(mContext);
        m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dlg.setContentView(R.layout.dialog_share_popup);
        m_dlg.setCanceledOnTouchOutside(false);

        Button btnGoPdf = (Button)m_dlg.findViewById(R.id.btnGoPdf);
        btnGoPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGetFullReport(v);
            }
        });

        Button btnShare = (Button) m_dlg.findViewById(R.id.btnShareImg);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShowShare(v);
            }
        });

        Button btnM_dlgCancel = (Button) m_dlg.findViewById(R.id.btnCancel);
        btnM_dlgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dlg.dismiss();
            }
        });

        m_dlg.show();
    }

    /**
     * Chooses the share image by country alone, through the one-argument getScreenSNSBitmap, and
     * passes the decoded bitmap to ImageUtils for saving as a file.
     */
    public void onClickShowShare(View v) {
        String country = BodykeySeaPreferManager.getCountry(this);
        BodykeySeaPreferManager.getLanguage(this);

        Bitmap bitmap = getScreenSNSBitmap(country);

        ImageUtils.saveImageFileFromBitmap(mContext, bitmap);

    }

    private Bitmap getScreenSNSBitmap(String country, String language) {
        if (country == null || "".equals(country) || language == null || "".equals(language)) {
            return null;
        }

        country = country.toUpperCase();
        language = language.toLowerCase();

        int imgResourceId;

        if ("MY".equals(country)) {
            if ("ms".equals(language) || "bm".equals(language)) {
                imgResourceId = R.drawable.bk_sea_screen_sns_my_bm;
            } else if ("cn".equals(language) || "zh".equals(language)) {
                imgResourceId = R.drawable.bk_sea_screen_sns_my_zh;
            } else {
                imgResourceId = R.drawable.bk_sea_screen_sns_my_en;
            }
        } else if ("SG".equals(country)) {
            if ("ms".equals(language) || "bm".equals(language)) {
                imgResourceId = R.drawable.bk_sea_screen_sns_sg_bm;
            } else if ("cn".equals(language) || "zh".equals(language)) {
                imgResourceId = R.drawable.bk_sea_screen_sns_sg_zh;
            } else {
                imgResourceId = R.drawable.bk_sea_screen_sns_sg_en;
            }
        } else if ("TH".equals(country)) {
            imgResourceId = R.drawable.bk_sea_screen_sns_th;
        } else if ("AU".equals(country)) {
            imgResourceId = R.drawable.bk_sea_screen_sns_au;
        } else if ("NZ".equals(country)) {
            imgResourceId = R.drawable.bk_sea_screen_sns_nz;
        } else if ("PH".equals(country)) {
            imgResourceId = R.drawable.bk_sea_screen_sns_ph;
        } else if ("VN".equals(country)) {
            imgResourceId = R.drawable.bk_sea_screen_sns_vn;
        } else if ("ID".equals(country) || "IN".equals(country)) {
            imgResourceId = R.drawable.bk_sea_screen_sns_id;
        } else {
            return null;
        }

        return BitmapFactory.decodeResource(getResources(), imgResourceId);
    }

    /**
     * Matches exact upper-case country codes. BN reuses the TH image, and MY and SG use their
     * English variants. Any other value, including null or a lower-case code such as "sg", falls
     * through to the MY English image, so a bitmap is always requested.
     */
    private Bitmap getScreenSNSBitmap(String country) {
        if ("AU".equals(country)) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_au);
        } else if ("BN".equals(country)) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_th);
        } else if ("ID".equals(country)) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_id);
        } else if ("MY".equals(country)) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_my_en);
        } else if ("NZ".equals(country)) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_nz);
        } else if ("PH".equals(country)) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_ph);
        } else if ("SG".equals(country)) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_sg_en);
        } else if ("TH".equals(country)) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_th);
        } else if ("VN".equals(country)) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_vn);
        }

        return BitmapFactory.decodeResource(getResources(), R.drawable.bk_sea_screen_sns_my_en);
    }

    public String getAssessment1DietValue() {
        int[] values = lifeKeySpliter(BodykeySeaPreferManager.getLifeKey(this));
        initAssessmentValue(values);

        return "";
    }

    /**
     * Passes the name as currently displayed, so a tempName override from the intent carries into
     * the report. The AssessmentFullReportGetter instance is created and not kept here.
     */
    public void onClickGetFullReport(View v) {
        String userName = assessmentUserName.getText().toString();
        new AssessmentFullReportGetter(this, userName);

    }

    private void requestJalveNo_GetJsonToLogin() {
        CommonFc.loadingDialogOpen(mContext);
        String myid = getEmailFromPrefer();
        String language = NemoPreferManager.getLanguage(this);
        if ("cn".equals(language)) {
            language = "zh";
        }
        if ("ms".equals(language)) {
            language = "my";
        }
        JSONObject data = new JSONObject();
        try {
            data.putOpt("Email", myid);
            data.putOpt("Pwd", NemoPreferManager.getMyPass(this));
            data.putOpt("Country", language);

        } catch (Exception e) {
            e.printStackTrace();
        }

        InbodyMainUrl.JalveNo_SendAssessment(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode stateResult = (InbodyResponseCode) msg.obj;
                if (stateResult.isSuccess()) {
                    StringBuilder stringBuilder = (StringBuilder) stateResult.getData();
                    OnScreenLog.log(null, "responese = " + stringBuilder.toString());

                    try {
                        JSONObject json = new JSONObject(stringBuilder.toString());
                        try {
                            String state = json.getString("State");
                            String adaNo = json.getString("AdaNo");
                            json.getString("MasterCode");

                            if (!"Active".equals(state)) {
                                String masterCodeMsg = mContext.getString(R.string.bodykey_sea_confirm_master);
                                CustomPopupDialog dialog = new CustomPopupDialog(AssessmentMainActivity.this);
                                dialog.setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AssessmentMainActivity.this.finish();
                                    }
                                });
                                dialog.setMessage(masterCodeMsg);
                                dialog.show();
                                return;
                            }

                            BodykeySeaPreferManager.setADANo(AssessmentMainActivity.this, adaNo);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    showPositiveDialog(getString(R.string.bodykey_sea_assessment_start_update_fail));

                }

            }
        }, data);
    }

    /**
     * Opens the category page with the display title under "title", the category key under
     * "category1" and the third argument under "category2".
     */
    private void goCategory2(String title, String categoryName, String country) {
        Intent intent = new Intent(this, AssessmentCategory2Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("category1", categoryName);
        intent.putExtra("category2", country);
        startActivity(intent);
    }

    /**
     * Responds only to the two diet detail panels. Any other view id returns without navigating,
     * so a handler attached to a simple panel does nothing.
     */
    public void goDietType(View v) {
        String title = "";
        String target = "";
        String country = "";

        int id = v.getId();
        // These keys are lower-case literals per panel and are not taken from the stored life key.
        // A change on either side has to be mirrored by hand.
        if (id == R.id.bodykey_sea_assessment_main_diet_type_1_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_diet_type2);
            target = "diet";
            country = "diet-carb";
        } else if (id == R.id.bodykey_sea_assessment_main_diet_type_2_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_diet_type2);
            target = "diet";
            country = "diet-fat";
        } else {
            return;
        }

        goCategory2(title, target, country);
    }

    /**
     * Maps each of the four activity detail panels to its key, in the same panel order as
     * initPhysicalActivity. Other ids return early.
     */
    public void goPhisicalActivity(View v) {
        String title = "";
        String target = "";
        String country = "";

        int id = v.getId();
        if (id == R.id.bodykey_sea_assessment_main_physical_activity_1_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_physical_activity2);
            target = "activity";
            country = "activity-highneat-highpa";
        } else if (id == R.id.bodykey_sea_assessment_main_physical_activity_2_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_physical_activity2);
            target = "activity";
            country = "activity-highneat-lowpa";
        } else if (id == R.id.bodykey_sea_assessment_main_physical_activity_3_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_physical_activity2);
            target = "activity";
            country = "activity-lowneat-highpa";
        } else if (id == R.id.bodykey_sea_assessment_main_physical_activity_4_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_physical_activity2);
            target = "activity";
            country = "activity-lowneat-lowpa";
        } else {
            return;
        }
        goCategory2(title, target, country);
    }

    /**
     * Mindset detail panels 1 to 4 map to certain, confident, optimistic and uncertain, in the
     * same order used by lifeKeySpliter codes 1 to 4.
     */
    public void goMindset(View v) {
        String title = "";
        String target = "";
        String country = "";

        int id = v.getId();
        if (id == R.id.bodykey_sea_assessment_main_mindset_1_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_mindset2);
            target = "mindset";
            country = "mindset-certain";
        } else if (id == R.id.bodykey_sea_assessment_main_mindset_2_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_mindset2);
            target = "mindset";
            country = "mindset-confident";
        } else if (id == R.id.bodykey_sea_assessment_main_mindset_3_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_mindset2);
            target = "mindset";
            country = "mindset-optimistic";
        } else if (id == R.id.bodykey_sea_assessment_main_mindset_4_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_mindset2);
            target = "mindset";
            country = "mindset-uncertain";
        } else {
            return;
        }
        goCategory2(title, target, country);
    }

    /**
     * Stress detail panels 1 to 3 map to fixed keys. Panel 2, shown for the "Stress-Average" life
     * key entry, sends "stress-moderate".
     */
    public void goStress(View v) {
        String title = "";
        String target = "";
        String country = "";

        int id = v.getId();
        if (id == R.id.bodykey_sea_assessment_main_stress_1_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_stress2);
            target = "stress";
            country = "stress-low";
        } else if (id == R.id.bodykey_sea_assessment_main_stress_2_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_stress2);
            target = "stress";
            country = "stress-moderate";
        } else if (id == R.id.bodykey_sea_assessment_main_stress_3_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_stress2);
            target = "stress";
            country = "stress-high";
        } else {
            return;
        }
        goCategory2(title, target, country);
    }

    /**
     * Sleep detail panels 1 to 4 map to fixed keys in panel order. The keys are spelled
     * independently of the life key names.
     */
    public void goSleep(View v) {
        String title = "";
        String target = "";
        String country = "";

        int id = v.getId();
        if (id == R.id.bodykey_sea_assessment_main_sleep_1_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_sleep2);
            target = "sleep";
            country = "sleep-deepandample";
        } else if (id == R.id.bodykey_sea_assessment_main_sleep_2_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_sleep2);
            target = "sleep";
            country = "sleep-lightbutample";
        } else if (id == R.id.bodykey_sea_assessment_main_sleep_3_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_sleep2);
            target = "sleep";
            country = "sleep-deepbutbrief";
        } else if (id == R.id.bodykey_sea_assessment_main_sleep_4_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_sleep2);
            target = "sleep";
            country = "sleep-lightandbrief";
        } else {
            return;
        }
        goCategory2(title, target, country);
    }

    /**
     * Panel 1 sends meal-good and panel 2 sends meal-needimprovement. This matches initMealHabits,
     * where code 2 (Meal-Good) opens panel 1 and code 1 opens panel 2.
     */
    public void goMealHabits(View v) {
        String title = "";
        String target = "";
        String country = "";

        int id = v.getId();
        if (id == R.id.bodykey_sea_assessment_main_meal_habits_1_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_meal_habits2);
            target = "mealhabit";
            country = "meal-good";
        } else if (id == R.id.bodykey_sea_assessment_main_meal_habits_2_detail_outer) {
            title = getString(R.string.bodykey_sea_assessment_meal_habits2);
            target = "mealhabit";
            country = "meal-needimprovement";
        } else {
            return;
        }
        goCategory2(title, target, country);
    }

    /**
     * Saves the current life key under the ignore preference before opening the new questionnaire.
     * This screen is not finished, so it stays below the questionnaire on the back stack.
     */
    public void onClickStartNew(View v) {
        BodykeySeaPreferManager.setLifeKeyForIgnore(this, BodykeySeaPreferManager.getLifeKey(this));
        startActivity(new Intent(this, AssessmentAccessStep4NewQuestionActivity.class));
    }
}
