package jalveno.nutrition.ui.foodadd;

import jalveno.base.common.CommonFc;
import jalveno.base.common.ImageUtils;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.common.Util;
import jalveno.base.database.DBContactHelper;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.Food;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.offline.OfflineHomePrefer;
import jalveno.base.ui.ItemPicker;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.nutrition.main.FoodMainActivity;
import jalveno.nutrition.ui.help.FoodHelpActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three pickers report to onChanged, and every button wired with "this" lands in the onClick
 * switch. The scroll and item-click callbacks from the interfaces have empty bodies here, while
 * the result list uses its own anonymous item listener.
 */
public class FoodAddStep1Fragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ItemPicker.OnChangedListener {
    final String TAG = "FoodAddStep1Fragment";
    /**
     * Food code placed on the pseudo rows built by addEventData. The result list's item listener
     * compares it to decide whether to post a skipped meal instead of opening amount entry.
     */
    final String SKIP_MEAL = "Skip";
    /**
     * Same role for the simple-meal pseudo row, which opens FoodAddSimpleFragment for the same
     * date and meal type.
     */
    final String SIMPLE_MEAL = "Simple";
    Context mContext;
    View view = null;
    LinearLayout lay_nosearch;
    LinearLayout footer;
    LinearLayout loading;
    TextView txt_kcal;
    TextView txt_title;
    LinearLayout toolbar;
    LinearLayout toolbar1;
    LinearLayout toolbar2;
    LinearLayout toolbar3;
    LinearLayout toolbar4;
    TextView tvHistoryDate;
    TextView tvHistory;
    RelativeLayout relLayLine;
    ImageView showImageBtn;
    ImageView btnShowHistory;
    Button btnLoadHistory;
    Button btnPrevHistory;
    Button btnNextHistory;
    Button btnCloseHistory;
    ImageButton button_next;
    Button closeImageBtn;
    ArrayList<Food> foodList;
    private FoodAdapter mAdapter;
    ImageView btn_back;
    public EditText ini_foodname;
    /**
     * Length of the latest search text. Zero hides the no-result footer action and selects every
     * food; two or more allows the server search when the local table has no match.
     */
    int textlength = 0;
    /**
     * Amount in quarter units as used by the detail pickers: 4 means one unit, 6 means one and a
     * half.
     */
    int lastEat;
    /**
     * Grams for lastEat, recomputed whenever the eat or kcal picker moves.
     */
    int lastGram;
    /**
     * Kcal for lastEat after eatCalcul or gramCalcul. After a kcal-picker change it holds the
     * picker's own value, which is kJ in kJ mode, and kcalCalcul converts it.
     */
    int lastKcal;
    ItemPicker eat_picker;
    ItemPicker gram_picker;
    ItemPicker kcal_picker;
    /**
     * Date of the history meal currently shown, as the server's Year, Month and Day strings. Set
     * by showHistorySuccess and sent back by the prev and next buttons and by loadHistory.
     */
    String strHistoryYear, strHistoryMonth, strHistoryDay;
    RelativeLayout frm_step1;
    LinearLayout frm_step2;
    LinearLayout frm_step3;
    /**
     * Search text saved when the search field is hidden or handed to another screen, so
     * backPressControl can put it back when returning to the search frame.
     */
    String before_ini_foodname = "";
    int choiceFoodSN = 0;
    String choiceFoodCode = "";
    String choiceFoodName = "";
    /**
     * Whole part of the selected food's unit factor, so "1.5" is kept as 1 here and as 1.5 in
     * choiceFoodUnitFacFloat, which is what the help screen receives.
     */
    int choiceFoodUnitFac = 0;
    float choiceFoodUnitFacFloat = 0f;
    String choiceFoodUnit = "";
    String choiceFoodUnitDetail = "";
    float choiceFoodWeight = 0f;
    float choiceFoodKcal = 0;
    double choiceFoodCar = 0;
    double choiceFoodPro = 0;
    double choiceFoodFat = 0;
    String choiceExcInTake = "";
    /**
     * Set to "0" after any list pick. backPressControl treats "1" like a visible amount frame and
     * resets to the search frame.
     */
    String backType = "0";
    /**
     * Filled in onCreateView: index i holds (i + 1) quarter units, so index 3 is one unit and
     * index 99 is 25 units. The labels array holds the same amounts as fraction text.
     */
    String[] excArrayIntake = new String[100];
    Double[] excArrayIntakeNum = new Double[100];
    String foodType;
    String m_strMealTime;
    String Year;
    String Month;
    String Day;
    private ImageView imageView;
    ImageButton button_pre;
    private TextView dateTextView;
    private RelativeLayout lay_dateTextView;
    private View toolbarLayout;
    /**
     * Index into nameList of the photo on show, or -1 when the folder is empty. maxImageSize is
     * the number of names and yourDir the photo folder; onResume rebuilds all of them.
     */
    private int currentIdx;
    private int maxImageSize;
    private File yourDir;
    String newFlag;
    String newFoodType;
    String[] excArrayIntakeWeight = new String[]{"0", "0", "0", "0"};
    String strSkipMeal = "";
    String strSimpleMeal = "";
    /**
     * Set from the arguments; true keeps addEventData from adding the skip-meal or simple-meal
     * row.
     */
    private boolean bSkipMeal = false;
    private boolean bSimpleMeal = false;
    /**
     * When true, back from the search frame returns to the home screen instead of popping the back
     * stack.
     */
    boolean m_bQuickMenu = false;
    /**
     * The entry date as a Calendar, built from Year, Month and Day and compared with today to word
     * the simple-meal row.
     */
    private Calendar cInputDate = Calendar.getInstance();
    protected SQLiteDatabase dbc;
    DBContactHelper db;
    private ListView searchResultLv;
    private LinearLayout searchGroup;
    private RelativeLayout searchViewGroup;
    private TextView tv_name, tvSelectFoodNum, tvSelectFoodNum2, tvSelectFoodGram, tvSelectFoodKcal, tvSelectFoodCar, tvSelectFoodPro, tvSelectFoodFat;
    private Button btnFoodSearch, btnImport, btnSelectFoodAdd, btnShareFoodPic;
    private ImageView ivSelectFoodMinus, ivSelectFoodPlus;
    /**
     * Rows read for the latest search, later viewed as the Food list by setSearchResultAdapter.
     */
    private ArrayList<Object> objArr;
    /**
     * Index into excArrayIntake and excArrayIntakeNum for the amount selector. callIntakeList
     * resets it to 3 (one unit), and the minus and plus buttons keep it between 0 and 39.
     */
    private int selectFoodCount = 0;
    private float selectFoodKcal;
    private float selectFoodWeight;
    private String selectFoodUnit;
    private int selectFoodUnitFac;

    public FoodAddStep1Fragment() {
    }

    /**
     * Only makes the result list visible; the list content stays as the last search set it.
     */
    public void showList() {
        if (searchResultLv != null) {
            searchResultLv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets both calendars in place to midnight, with calendar2 one second later, then counts whole
     * days for calendar2 to pass calendar1. Returns 0 when calendar1 is on the same day as
     * calendar2 or earlier. Example: calendar1 today and calendar2 three days ago gives 3. Both
     * arguments are changed, so callers pass copies of calendars they keep.
     */
    public int HowDaysDifferent(Calendar calendar1, Calendar calendar2) {
        calendar1.set(calendar1.get(calendar1.YEAR), calendar1.get(calendar1.MONTH), calendar1.get(calendar1.DAY_OF_MONTH), 0, 0, 0);
        // Calendar.set with these fields leaves MILLISECOND as it was, so the one-second gap also
        // keeps leftover milliseconds (at most 999) from making two equal days compare as
        // different.
        calendar2.set(calendar2.get(calendar2.YEAR), calendar2.get(calendar2.MONTH), calendar2.get(calendar2.DAY_OF_MONTH), 0, 0, 1); // make sure end is after start
        int _iDayCount = 0;
        // Steps calendar2 forward one day per pass, so the cost grows with the gap: a gap of a
        // year runs about 365 times.
        while (calendar1.after(calendar2)) {
            calendar2.add(Calendar.DATE, 1);
            _iDayCount++;
        }
        return _iDayCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonFc.log(this.getClass());
        // Intake amounts in steps of a quarter unit
        double dAmount = 0.0;
        // Step i stores (i + 1) × 0.25: i = 0 gives 0.25, i = 3 gives 1.0, i = 99 gives 25.0, and
        // the labels are CommonFc.toFraction of the same value. Adding 0.25 repeatedly is exact in
        // binary floating point, so no drift builds up over the 100 steps.
        for (int i = 0; i < 100; i++) {
            dAmount += 0.25;
            excArrayIntakeNum[i] = dAmount;
            excArrayIntake[i] = CommonFc.toFraction(dAmount, 10);
        }
        super.onCreate(savedInstanceState);
        // mContext is the hosting activity, and it is cast to Activity for on-screen logging
        // throughout.
        mContext = this.getActivity();
        // Templates carrying the #DAYS#, #MEAL# and #MEAL_TIME# placeholders that addEventData and
        // SetJsonAddSkipMeal replace.
        strSkipMeal = getString(R.string.food_skip);
        strSimpleMeal = getString(R.string.foodSimepleInput);
        String year, month, day;
        // The three numbers are parsed only to test the arguments. A missing bundle, a missing key
        // or non-numeric text throws, and then all three fields fall back to today, so a
        // half-valid date is never mixed with today's.
        try {
            year = this.getArguments().getString("Year");
            month = this.getArguments().getString("Month");
            day = this.getArguments().getString("Day");
            int iYear = Integer.parseInt(year);
            int iMonth = Integer.parseInt(month);
            int iDay = Integer.parseInt(day);
        } catch (Exception ex) {
            ex.printStackTrace();
            year = Util.getTodayYYYY();
            month = Util.getTodayMM();
            day = Util.getTodayDD();
        }
        this.Year = year;
        this.Month = month;
        this.Day = day;
        int iYear = Integer.parseInt(this.Year);
        int iMonth = Integer.parseInt(this.Month);
        int iDay = Integer.parseInt(this.Day);
        // Calendar months are zero-based, so Month "03" becomes 2.
        this.cInputDate.set(iYear, iMonth - 1, iDay);
        // These reads are outside the try, so from here on an arguments bundle is required.
        foodType = getArguments().getString("foodType");
        bSkipMeal = getArguments().getBoolean("bSkipMeal", false);
        bSimpleMeal = getArguments().getBoolean("bSimpleMeal", false);
        m_strMealTime = getArguments().getString("strMealTime");
        m_bQuickMenu = getArguments().getBoolean("bQuickMenu", false);
        // The layout must be inflated, and the footer below, before setInit, which looks up views
        // in both.
        view = inflater.inflate(R.layout.food_add_step1_fragment, container, false);
        ((TextView) view.findViewById(R.id.tv_common_ui_header_title)).setText(R.string.food_search);
        // For Actionbar : Back Button Control
        ((ImageView) view.findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressControl();
            }
        });
        // Inflated without a parent because setInit attaches it to the result list as a footer
        // row.
        footer = (LinearLayout) inflater.inflate(R.layout.listview_foodsearch_footer, null);
        TextView txv = (TextView) footer.findViewById(R.id.tvFoodTooterNoresult);
        txv.setText(Html.fromHtml("" + getText(R.string.food_footer_noresult)));
        // setInit assigns btn_back, lay_nosearch, the pickers and searchResultLv, so every
        // listener set on them below depends on it running first.
        setInit();
        btn_back.setOnClickListener(this);
        lay_nosearch.setOnClickListener(this);
        showImageBtn = (ImageView) view.findViewById(R.id.showImageBtn);
        btnShowHistory = (ImageView) view.findViewById(R.id.btnShowHistory);
        btnLoadHistory = (Button) view.findViewById(R.id.btnLoadHistory);
        btnPrevHistory = (Button) view.findViewById(R.id.btnPrevHistory);
        btnNextHistory = (Button) view.findViewById(R.id.btnNextHistory);
        toolbarLayout = view.findViewById(R.id.toolbar);
        showImageBtn.setOnClickListener(this);
        btnShowHistory.setOnClickListener(this);
        btnPrevHistory.setOnClickListener(this);
        btnNextHistory.setOnClickListener(this);
        btnLoadHistory.setOnClickListener(this);
        view.findViewById(R.id.closeImageBtn).setOnClickListener(this);
        view.findViewById(R.id.btnCloseHistory).setOnClickListener(this);
        view.findViewById(R.id.btnShareFoodPic).setOnClickListener(this);
        tvHistoryDate = (TextView) view.findViewById(R.id.tvHistoryDate);
        tvHistory = (TextView) view.findViewById(R.id.tvHistory);
        // Lets a long history text scroll inside its TextView.
        tvHistory.setMovementMethod(new ScrollingMovementMethod());
        view.findViewById(R.id.btn_add).setOnClickListener(this);
        view.findViewById(R.id.button_pre).setOnClickListener(this);
        view.findViewById(R.id.button_next).setOnClickListener(this);
        view.findViewById(R.id.btnDeletePhoto).setOnClickListener(this);
        view.findViewById(R.id.detailInputBtn).setOnClickListener(this);
        eat_picker.setOnChangeListener(this);
        gram_picker.setOnChangeListener(this);
        kcal_picker.setOnChangeListener(this);
        // Listener for search
        searchGroup = (LinearLayout) view.findViewById(R.id.searchGroup);
        searchViewGroup = (RelativeLayout) view.findViewById(R.id.searchViewGroup);
        // Hidden until a row is picked; the item listener swaps it with searchGroup and
        // backPressControl swaps them back.
        searchViewGroup.setVisibility(View.GONE);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        btnFoodSearch = (Button) view.findViewById(R.id.btn_bodykey_food_add_search_button);
        // Searches at once without waiting for the typing timer, then hides the keyboard and moves
        // focus to the title so the field stops taking input.
        btnFoodSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFoodBaseList(ini_foodname.getText().toString());
                InputMethodManager mImm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                mImm.hideSoftInputFromWindow(ini_foodname.getWindowToken(), 0);
                ini_foodname.clearFocus();
                txt_title.requestFocus();
            }
        });
        // Debounce for typing: each message bumps nTimeCount and queues the next one 100 ms later.
        // Starting from the message sent by onTextChanged, the count reaches 8 after seven more
        // ticks, about 700 ms, and then the search runs and the queued tick is removed. The next
        // tick is queued before the check, so the removeMessages call is what stops the loop.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                nTimeCount++;
                mHandler.sendEmptyMessageDelayed(0, 100);
                if (nTimeCount > 7) {
                    // 자동갱신을 수행 함.
                    callFoodBaseList(ini_foodname.getText().toString());
                    mHandler.removeMessages(0);
                }
                super.handleMessage(msg);
            }
        };
        // Every change zeroes the count and restarts the ticks, so only a pause of about 700 ms
        // after the last change starts a search.
        ini_foodname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nTimeCount = 0;
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        imageView = view.findViewById(R.id.imageview);
        dateTextView = view.findViewById(R.id.dateTextView);
        lay_dateTextView = view.findViewById(R.id.lay_dateTextView);
        view.findViewById(R.id.toolbar).setOnClickListener(this);

        view.findViewById(R.id.helpBtn).setOnClickListener(this);

        searchResultLv.setOnScrollListener(this);
        // Routes a tapped row. Pseudo rows for a skipped or simple meal leave early, a food
        // without a code opens the add screen, and any other food goes on to the last-food
        // request.
        searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                backType = "0";
                InputMethodManager mImm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                mImm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);
                // The footer row added by addFooterView(View) has no data, so tapping it gives
                // null here, and the choice fields keep their earlier values for the checks below.
                Object item = parent.getItemAtPosition(position);
                if (item != null) {
                    Food food = (Food) item;
                    searchGroup.setVisibility(View.GONE);
                    searchViewGroup.setVisibility(View.VISIBLE);
                    tv_name.setText(food.getFoodName());
                    // The skip row posts at once, and this screen stays up until the server
                    // answers.
                    if (SKIP_MEAL.equals(food.getFoodCode())) {
                        SetJsonAddSkipMeal();
                        return;
                    } else if (SIMPLE_MEAL.equals(food.getFoodCode())) {
                        Fragment fragment = new FoodAddSimpleFragment();
                        Bundle argss = new Bundle();
                        argss.putString("Year", Year);
                        argss.putString("Month", Month);
                        argss.putString("Day", Day);
                        argss.putString("foodType", foodType);
                        ((FoodMainActivity) getActivity()).settingAddFragment5(fragment);
                        fragment.setArguments(argss);
                        // Added on top with a back-stack entry, so back returns to this screen
                        // with its state.
                        getFragmentManager().beginTransaction().setBreadCrumbTitle(20).add(R.id.main_fragment, fragment).addToBackStack(null).commit();
                        return;
                    } else {
                        choiceFoodSN = food.getSN();
                        choiceFoodCode = food.getFoodCode();
                        choiceFoodName = food.getFoodName();
                        choiceFoodUnit = food.getUnit();

                        try {
                            // Unit factor text such as "1.5" gives 1 here and 1.5 below. On a
                            // parse failure only the whole-number field is reset to 0, and the
                            // float keeps its earlier value.
                            choiceFoodUnitFac = (int) Float.parseFloat(food.getUnitFac());
                            choiceFoodUnitFacFloat = Float.parseFloat(food.getUnitFac());
                        } catch (Exception ex) {
                            choiceFoodUnitFac = 0;
                        }
                        choiceFoodUnitDetail = food.getUnitDetail();
                        choiceFoodWeight = food.getWeight();
                        choiceFoodKcal = food.getKcal();
                        choiceFoodCar = food.getCar();
                        choiceFoodPro = food.getPro();
                        choiceFoodFat = food.getFat();
                    }
                }
                // A food without a code cannot be looked up for last-food data, so it goes
                // straight to the add screen with kcal and nutrients cut to whole numbers: 123.7
                // kcal is sent as "123".
                if ("".equals(choiceFoodCode)) {
                    Fragment fragment = new FoodAddStep2Fragment();
                    Bundle argss = new Bundle();
                    argss.putString("nType", "add");
                    argss.putString("Year", Year);
                    argss.putString("Month", Month);
                    argss.putString("Day", Day);
                    argss.putString("search", choiceFoodName);
                    argss.putString("foodType", foodType);
                    argss.putString("foodUnit", choiceFoodUnit);
                    argss.putString("foodQuan", choiceFoodUnitFac + "");
                    argss.putInt("foodSN", choiceFoodSN);
                    argss.putString("foodCode", choiceFoodCode);
                    argss.putString("FoodQuanFactor", "1");
                    argss.putString("FoodKcal", "" + (int) choiceFoodKcal);
                    argss.putString("Car", "" + (int) choiceFoodCar);
                    argss.putString("Pro", "" + (int) choiceFoodPro);
                    argss.putString("Fat", "" + (int) choiceFoodFat);
                    ((FoodMainActivity) getActivity()).settingAddFragment2(fragment);
                    fragment.setArguments(argss);
                    getFragmentManager().beginTransaction().setBreadCrumbTitle(13).add(R.id.main_fragment, fragment).addToBackStack(null).commit();
                } else {
                    // A coded food locks and hides the search field; the amount frame appears only
                    // once api_Food_GetJsonLastFood gets an answer.
                    ini_foodname.setEnabled(false);
                    ini_foodname.setClickable(false);

                    relLayLine.setVisibility(View.VISIBLE);
                    ini_foodname.setVisibility(View.GONE);
                    eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);
                    api_Food_GetJsonLastFood(choiceFoodCode);
                }
                // Reached on every path that did not return above, including the add-screen path.
                searchResultLv.setVisibility(View.INVISIBLE);
            }
        });

        btnImport = view.findViewById(R.id.btnImport);
        btnImport.setOnClickListener(this);

        ivSelectFoodMinus = (ImageView) view.findViewById(R.id.ivSelectFoodMinus);
        ivSelectFoodMinus.setOnClickListener(this);
        ivSelectFoodPlus = (ImageView) view.findViewById(R.id.ivSelectFoodPlus);
        ivSelectFoodPlus.setOnClickListener(this);
        tvSelectFoodNum = (TextView) view.findViewById(R.id.tvSelectFoodNum);
        tvSelectFoodNum2 = (TextView) view.findViewById(R.id.tvSelectFoodNum2);
        tvSelectFoodGram = (TextView) view.findViewById(R.id.tvSelectFoodGram);
        tvSelectFoodKcal = (TextView) view.findViewById(R.id.tvSelectFoodKcal);
        tvSelectFoodCar = (TextView) view.findViewById(R.id.tvSelectFoodCar);
        tvSelectFoodPro = (TextView) view.findViewById(R.id.tvSelectFoodPro);
        tvSelectFoodFat = (TextView) view.findViewById(R.id.tvSelectFoodFat);
        btnSelectFoodAdd = (Button) view.findViewById(R.id.btnSelectFoodAdd);
        btnSelectFoodAdd.setOnClickListener(this);

        // Fills the list on first show. With an empty field this selects every food, most-saved
        // first.
        callFoodBaseList(ini_foodname.getText().toString());
        return view;
    }

    /**
     * Opens the loading dialog, asks the server for the user's last record of this food code, and
     * hands a parseable answer to api_Food_GetJsonLastFoodSuccess. A failed request is only
     * logged, and the frames stay as they were with the search field hidden.
     */
    protected void api_Food_GetJsonLastFood(String FoodCode){
        CommonFc.loadingDialogOpen(getActivity());
        // API 호출 시작할 텡
        Handler _handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode _curResponse = (InbodyResponseCode) msg.obj;
                if (_curResponse.isSuccess()) {
                    StringBuilder data = (StringBuilder) _curResponse.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + data.toString());
                    try {
                        JSONObject _curObj = new JSONObject(data.toString());
                        api_Food_GetJsonLastFoodSuccess(_curObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    OnScreenLog.log((Activity) mContext, "responese = " + _curResponse.getErrorMsg());
                }
            }
        };

        InbodyMainUrl.Food_GetJsonLastFood(_handler, NemoPreferManager.getMyUID(getActivity()), FoodCode);
    }

    /**
     * Nothing in the answer beyond the presence of Result is read; the amount frame is built from
     * the choiceFood fields taken from the local row.
     */
    private void api_Food_GetJsonLastFoodSuccess(JSONObject s) {
        if (s != null) {
            try {
                OnScreenLog.log((Activity) mContext, "s1 json = " + s.toString());
                // s.get throws JSONException when Result is absent, which is caught below and
                // leaves the frames as they were. Any present value, not only "1", moves on.
                String result = s.get("Result").toString();
                if (result != null) {
                    // Must come before callIntakeList, which does nothing while the search frame
                    // is visible.
                    frm_viewControl(2);
                    callIntakeList(choiceFoodUnit, choiceFoodKcal, choiceFoodWeight, choiceFoodUnitFac);
                    txt_title.setText(getText(R.string.food_intake));
                    before_ini_foodname = ini_foodname.getText().toString();
                    relLayLine.setVisibility(View.VISIBLE);
                    ini_foodname.setVisibility(View.GONE);
                } else {
                    CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_lastinfo_fail));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Looks up the views the rest of the class reads: the loading and no-result parts come from
     * the footer layout, everything else from the fragment view.
     */
    private void setInit() {
        loading = (LinearLayout) footer.findViewById(R.id.loading);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        lay_nosearch = (LinearLayout) footer.findViewById(R.id.lay_nosearch);
        frm_step1 = (RelativeLayout) view.findViewById(R.id.frm_step1);
        frm_step2 = (LinearLayout) view.findViewById(R.id.frm_step2);
        frm_step3 = (LinearLayout) view.findViewById(R.id.frm_step3);
        toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        toolbar1 = (LinearLayout) view.findViewById(R.id.toolbar1);
        toolbar2 = (LinearLayout) view.findViewById(R.id.toolbar2);
        toolbar3 = (LinearLayout) view.findViewById(R.id.toolbar3);
        toolbar4 = (LinearLayout) view.findViewById(R.id.toolbar4);
        view.findViewById(R.id.frameView).setOnClickListener(this);
        eat_picker = (ItemPicker) view.findViewById(R.id.eat_picker);
        gram_picker = (ItemPicker) view.findViewById(R.id.gram_picker);
        kcal_picker = (ItemPicker) view.findViewById(R.id.kcal_picker);
        ini_foodname = (EditText) view.findViewById(R.id.ini_foodname);
        relLayLine = (RelativeLayout) view.findViewById(R.id.relLayLine);
        searchResultLv = (ListView) view.findViewById(R.id.listView);
        // For footer obj
        searchResultLv.addFooterView(footer);    // Foot View
        button_pre = (ImageButton) view.findViewById(R.id.button_pre);
        button_next = (ImageButton) view.findViewById(R.id.button_next);
        closeImageBtn = (Button) view.findViewById(R.id.closeImageBtn);
    }

    /**
     * Runs one search for arg0: local rows first, then, when there are none and the text has two
     * or more characters, a server search whose codes are read back locally. The local result is
     * set on the list at once, and a server answer, if any, replaces it later.
     */
    private void callFoodBaseList(String arg0) {

        // Searches only while the search frame shows, or before the frames are looked up. With the
        // amount or detail frame visible, changes to the field, such as the green food name set by
        // the detail button, start no search.
        if (frm_step1 == null || frm_step1.getVisibility() != View.VISIBLE) {
            if (frm_step1 != null && frm_step2.getVisibility() == View.VISIBLE) {

                return;
            } else if (frm_step1 != null && frm_step3.getVisibility() == View.VISIBLE) {

                return;
            }
        }

        textlength = arg0.length();

        if (textlength == 0) {
            // The "no result" footer action is offered only when there is search text.
            lay_nosearch.setVisibility(View.INVISIBLE);
        } else {
            lay_nosearch.setVisibility(View.VISIBLE);
        }

        String selArg = "";
        if (textlength > 0) {
            // Single quotes are stripped before the text goes into the LIKE pattern, so "Joe's"
            // searches for "%Joes%".
            selArg = "FoodName like '%" + arg0.replaceAll("'", "") + "%'";
        } else {
            // A condition true for every row, so an empty search lists the whole table.
            selArg = "1=1";
        }

        // foodList is the same list object as the previous objArr, and it is emptied before the
        // new rows are read.
        if (foodList != null) {
            foodList.clear();
        }
        objArr = null;
        // The helper is kept in the db field, which callFoodBaseListSuccess reads again when the
        // server answers.
        db = new DBContactHelper(this.getActivity());

        try {
            if (textlength > 0) {
                // With text, shorter names come before longer ones once save count and date tie,
                // so "rice" is listed above "fried rice". Empty text skips the length key.
                objArr = db.readColums("Food", selArg, "SaveCnt DESC, regDate DESC, length(FoodName) ASC, FoodName ASC");
            } else {
                objArr = db.readColums("Food", selArg, "SaveCnt DESC, regDate DESC, FoodName ASC");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        db.close();

        // The server is asked only when the local table has nothing; a one-character text with no
        // local match shows an empty list.
        if (objArr != null && objArr.size() > 0) {
            searchResultLv.setVisibility(View.VISIBLE);
        } else {
            if (textlength >= 2) {

                try {
                    CommonFc.loadingDialogOpen(getActivity());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The handler keeps arg0, so the server's rows reach the adapter with the text
                // they were searched for, even if the field has changed since.
                Handler _handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        CommonFc.loadingDialogClose();
                        InbodyResponseCode _curResponse = (InbodyResponseCode) msg.obj;
                        if (_curResponse.isSuccess()) {
                            StringBuilder data = (StringBuilder) _curResponse.getData();
                            OnScreenLog.log((Activity) mContext, "responese = " + data.toString());
                            try {
                                JSONObject _curObj = new JSONObject(data.toString());
                                callFoodBaseListSuccess(_curObj, arg0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            OnScreenLog.log((Activity) mContext, "responese = " + _curResponse.getErrorMsg());
                        }
                    }
                };
                InbodyMainUrl.Food_GetJsonFoodSearch(_handler, arg0);
            }
        }

        // Runs whether or not a server request went out, so the list shows the local rows, or
        // none, while a server answer is pending.
        setSearchResultAdapter(arg0);
    }

    /**
     * On Result "1", Msg is a comma-separated list of food codes. They are read from the local
     * Food table in the same order as a text search and shown with the original search text. Any
     * other result leaves the list as it is.
     */
    private void callFoodBaseListSuccess(JSONObject s, String searchText) {
        if (s != null) {
            try {
                OnScreenLog.log((Activity) mContext, "s1 json = " + s.toString());
                String result = s.get("Result").toString();
                if (result != null) {
                    if ("1".equals(result)) {
                        String msg = s.get("Msg").toString();
                        // For example, Msg "'A1', B2" becomes foodcode in ('A1','B2').
                        objArr = db.readColums("Food", "foodcode in (" + toQuotedInList(msg) + ")", "SaveCnt DESC, regDate DESC, length(FoodName) ASC, FoodName ASC");
                        if (objArr.size() > 0) {
                            searchResultLv.setVisibility(View.VISIBLE);
                        }
                        setSearchResultAdapter(searchText);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Turns a comma-separated code list into quoted SQL literals: items are trimmed, one pair of
     * surrounding single quotes is removed, blanks are skipped and inner quotes are doubled.
     * Example: "'A1', B2,,O'K" gives 'A1','B2','O''K'. An empty or all-blank list gives an empty
     * string.
     */
    private static String toQuotedInList(String csv) {
        StringBuilder sb = new StringBuilder();
        for (String item : csv.split(",")) {
            String code = item.trim();
            // The length check keeps a lone quote from reaching substring(1, 0), which would
            // throw; such an item is kept and its quote doubled instead.
            if (code.length() >= 2 && code.startsWith("'") && code.endsWith("'")) {
                code = code.substring(1, code.length() - 1);
            }
            if (code.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('\'').append(code.replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    /**
     * Views the raw rows as Food objects and, when there are any, adds the pseudo rows and builds
     * a new adapter. With no rows no adapter is built, and the one from an earlier search, or
     * null, is set again.
     */
    private void setSearchResultAdapter(String searchText) {
        foodList = (ArrayList<Food>) (ArrayList<?>) objArr;
        if (foodList != null && foodList.size() != 0) {
            addEventData();
            mAdapter = new FoodAdapter(getActivity(), foodList, searchText);
        }
        searchResultLv.setAdapter(mAdapter);
    }
    /**
     * Puts up to two pseudo rows at the head of the list when the search field is blank: a
     * simple-meal row for a past date, then a skip-meal row. The snack meal type "S" gets neither.
     */
    private void addEventData() {
        // 만약 현재 Tap이 스낵일 경우 아래 로직은 처리하면 안됨
        if ("S".equals(this.foodType)) {
            return;
        }
        int nIndex = 0;
        // Days from the entry date up to today; 0 for today or a later date, so the simple-meal
        // row is offered only for past days.
        int nDays = HowDaysDifferent(Calendar.getInstance(), (Calendar) cInputDate.clone());
        if (nDays != 0)
            if (ini_foodname.getText().toString().trim().length() == 0 && !bSimpleMeal) {
                String sDay = getString(R.string.foodYesterday);
                // One day gives the foodYesterday text; three days give foodDayAgo with #DAYS# set
                // to "3".
                if (nDays > 1) {
                    sDay = getString(R.string.foodDayAgo).replace("#DAYS#", String.valueOf(nDays));
                }
                String sMealType = CommonFc.getFoodType(getActivity(), foodType);
                foodList.add(0, new Food());
                foodList.get(0).setFoodName(strSimpleMeal.replace("#DAYS#", sDay).replace("#MEAL_TIME#", sMealType.toLowerCase()));
                foodList.get(0).setFoodCode(SIMPLE_MEAL);
                // Moves the skip row to position 1 so it follows the simple-meal row.
                nIndex = 1;
            }
        // The skip row depends only on the blank field and bSkipMeal, not on the date.
        if (ini_foodname.getText().toString().trim().length() == 0 && !bSkipMeal) {
            String sMeal = CommonFc.getFoodType(getActivity(), foodType);
            foodList.add(nIndex, new Food());
            foodList.get(nIndex).setFoodName(strSkipMeal.replace("#MEAL#", "").replace("#MEAL_TIME#", sMeal.toLowerCase()));
            foodList.get(nIndex).setFoodCode(SKIP_MEAL);
        }
    }

    /**
     * File names in the photo folder, sorted case-insensitively by onResume and indexed by
     * currentIdx.
     */
    private ArrayList<String> nameList;
    Handler mHandler;
    /**
     * Tick counter for mHandler's typing delay. Because it is static, every instance of this
     * fragment shares it.
     */
    private static int nTimeCount = 0;
    /**
     * Prepares the amount selector for the chosen food: one unit (index 3), factor 1, and the
     * food's unit, kcal and weight, then refreshes the labels. It does nothing while the search
     * frame shows, or while only the detail frame shows.
     */
    private void callIntakeList(String choiceFoodUnit, float choiceFoodKcal, float choiceFoodWeight, int choiceFoodUnitFac) {

        if (frm_step1 != null && frm_step1.getVisibility() == View.VISIBLE) {
            return;
        } else if ((frm_step2 == null || frm_step2.getVisibility() != View.VISIBLE)
                && frm_step3 != null && frm_step3.getVisibility() == View.VISIBLE) {
            return;
        }

        selectFoodCount = 3;
        this.selectFoodUnit = choiceFoodUnit;
        selectFoodKcal = choiceFoodKcal;
        this.selectFoodWeight = choiceFoodWeight;
        selectFoodUnitFac = 1;
        setFoodText();

    }

    /**
     * Posts the amount-selector choice. The quantity is excArrayIntakeNum[selectFoodCount] times a
     * factor of 1: index 5 gives 1.5 units, and a 200 g food gives Weight 300.0. Kcal and
     * nutrients are read back from the labels that setFoodText wrote, so the posted values match
     * what is on screen.
     */
    private void onClickBtnSelectFoodAdd(View view) {
        CommonFc.loadingDialogOpen(mContext);
        // Overwrites the chosen food's whole unit factor with 1, which later readers of
        // choiceFoodUnitFac, such as the detail button, then see.
        choiceFoodUnitFac = 1;
        double _dQuantity = excArrayIntakeNum[selectFoodCount] * choiceFoodUnitFac;
        String foodQuan = "" + CommonFc.toFraction(_dQuantity, 10);
        String foodKcal = UnitEnergy.getNumber(tvSelectFoodKcal);
        // In kJ mode the label holds kJ, so it is turned back into kcal before posting.
        if(UnitEnergy.isKj(getActivity())){
            foodKcal = UnitEnergy.calcKjToKcalDetail(Float.parseFloat(foodKcal)) + "";
        }
        double weight = CommonFc.NumberRound(selectFoodWeight * excArrayIntakeNum[selectFoodCount] * (selectFoodUnitFac), 1);
        String car = UnitEnergy.getNumber(tvSelectFoodCar);
        String pro = UnitEnergy.getNumber(tvSelectFoodPro);
        String fat = UnitEnergy.getNumber(tvSelectFoodFat);

        // API 서버 호출용 JSON Data
        JSONObject postData = new JSONObject();
        try {
            postData.putOpt("UID", NemoPreferManager.getMyUID(getActivity()));
            postData.putOpt("Year", Year);
            postData.putOpt("Month", Month);
            postData.putOpt("Day", Day);
            postData.putOpt("MealTime", foodType); // B L D S
            postData.putOpt("Foodcode", choiceFoodCode);
            postData.putOpt("FoodName", choiceFoodName);
            postData.putOpt("FoodKcal", foodKcal);
            postData.putOpt("FoodQuan", foodQuan + " " + choiceFoodUnit);
            // The plain number of units, such as "1.5", next to the fraction text sent in
            // FoodQuan.
            postData.putOpt("FoodQuanFactor", "" + _dQuantity);
            postData.putOpt("Weight", "" + weight);
            postData.putOpt("InputType", "0");
            postData.putOpt("Car", car);
            postData.putOpt("Pro", pro);
            postData.putOpt("Fat", fat);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // On a failed request the dialog closes, the error is logged and a network toast shows;
        // nothing else changes.
        Handler _handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode _curResponse = (InbodyResponseCode) msg.obj;
                if (_curResponse.isSuccess()) {
                    StringBuilder data = (StringBuilder) _curResponse.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + data.toString());
                    try {
                        JSONObject _curObj = new JSONObject(data.toString());
                        onClickBtnSelectFoodAddSuccess(_curObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    OnScreenLog.log((Activity) mContext, "responese = " + _curResponse.getErrorMsg());
                    Toast.makeText(mContext, mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };

        InbodyMainUrl.Food_SetJsonAddFood(_handler, postData);
    }

    /**
     * On Result "1", the food's row SN is passed to DBContactHelper.updateContact for the Food
     * table. Then this screen is replaced by FoodAddListFragment with the date, the meal, the new
     * entry's SN and kcal, and newFlag "y". The replace adds no back-stack entry, so back does not
     * return here. Other results show the failure text followed by the server's Msg.
     */
    private void onClickBtnSelectFoodAddSuccess(JSONObject s) {
        if (s != null) {
            try {
                OnScreenLog.log((Activity) mContext, "json = " + s.toString());
                String result = s.get("Result").toString();
                // s.get throws when Msg is absent, so an answer without Msg ends in the catch
                // below and navigates nowhere.
                String msg = s.get("Msg").toString();

                if ("1".equals(result)) {
                    DBContactHelper db = new DBContactHelper(getActivity());
                    db.updateContact("Food", String.valueOf(choiceFoodSN));
                    db.close();
                    Bundle argss = new Bundle();
                    argss.putString("Year", Year);
                    argss.putString("Month", Month);
                    argss.putString("Day", Day);
                    argss.putString("foodType", foodType);
                    // SN and FoodKcal must be present. A missing one also ends in the catch, after
                    // the Food row was already updated.
                    argss.putString("returnSN", s.get("SN").toString());
                    argss.putString("returnKcal", s.get("FoodKcal").toString());
                    argss.putString("newFlag", "y");
                    argss.putString("strMealTime", m_strMealTime);
                    frm_step2.setVisibility(View.INVISIBLE);
                    Fragment fragment = new FoodAddListFragment();
                    fragment.setArguments(argss);
                    getFragmentManager().beginTransaction().setBreadCrumbTitle(10).replace(R.id.main_fragment, fragment).commit();
                } else {
                    String errMsg = getText(R.string.food_new_reg_fail) + "\n\n" + s.get("Msg").toString();
                    CommonFc.noticeAlert(getActivity(), errMsg);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Moves the selector one quarter unit. The range is held to indexes 0 to 39, that is 0.25 to
     * 10 units, though the arrays hold 100 steps.
     */
    private void onClickSelectFoodBtn(View view) {
        switch (view.getId()) {
            case R.id.ivSelectFoodMinus:
                selectFoodCount--;
                break;
            case R.id.ivSelectFoodPlus:
                selectFoodCount++;
                break;
        }
        if (selectFoodCount < 0) {
            selectFoodCount = 0;
        } else if (selectFoodCount > 39) {
            selectFoodCount = 39;
        }
        setFoodText();
    }

    /**
     * Redraws the selector labels for selectFoodCount. For a food of 100 g and 250 kcal at index 4
     * (1.25 units) with factor 1, the labels read 125 g and 312 kcal, because kcal is cut to an
     * int (312.5 becomes 312). The nutrient labels scale only by the unit count, not by
     * selectFoodUnitFac.
     */
    private void setFoodText(){
        String foodUnit = excArrayIntake[selectFoodCount] + " " + selectFoodUnit;
        tvSelectFoodNum.setText(foodUnit);
        tvSelectFoodNum2.setText(foodUnit);
        tvSelectFoodGram.setText(CommonFc.NumberRound(selectFoodWeight * excArrayIntakeNum[selectFoodCount] * (selectFoodUnitFac), 1) + "g");
        tvSelectFoodKcal.setText((int)(selectFoodKcal * excArrayIntakeNum[selectFoodCount] * (selectFoodUnitFac)) + "kcal");
        // In kJ mode UnitEnergy converts the kcal label in place.
        if (UnitEnergy.isKj(mContext)) {
            UnitEnergy.convertEnergy(mContext, tvSelectFoodKcal);
        }
        tvSelectFoodCar.setText(CommonFc.NumberRound(choiceFoodCar * excArrayIntakeNum[selectFoodCount], 1) + "g");
        tvSelectFoodPro.setText(CommonFc.NumberRound(choiceFoodPro * excArrayIntakeNum[selectFoodCount], 1) + "g");
        tvSelectFoodFat.setText(CommonFc.NumberRound(choiceFoodFat * excArrayIntakeNum[selectFoodCount], 1) + "g");
    }
    /**
     * Words how long ago a date was. The gap is counted in whole 24-hour periods, so anything
     * under a day is "today", 45 days gives 1 month (45 / 30) and 20 days gives 20 days. A date up
     * to a day ahead also gives 0 and the today text.
     */
    private String getAgoFromCurrentDay(Date formatDate) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(formatDate);
        long days = (cal1.getTimeInMillis() - cal2.getTimeInMillis()) / 1000 / 86400;
        String ago;
        if (days == 0) {
            ago = "(" + getString(R.string.today) + ")";
        } else {
            int nMonth = (int) (days / 30);
            if (nMonth != 0) {

                ago = "(" + nMonth + getString(R.string.sports_lastupdate_beforemonth) + ")";
            } else {
                ago = "(" + days + getString(R.string.sports_lastupdate_beforeday) + ")";
            }
        }
        return ago;
    }

    /**
     * Shows nameList[currentIdx] from the photo folder with its modified date, the "##" in the
     * date format replaced by the ago text. It returns quietly when the folder is gone, alerts
     * when there is no photo, and toasts when the listed file has vanished since onResume.
     * decodeFile scales the bitmap down.
     */
    private void showImage() {
        if (!yourDir.exists()) {
            return;
        }
        if (currentIdx < 0) {
            CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_no_picture));
        } else {
            String path = yourDir.getPath() + "/" + nameList.get(currentIdx);
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Date formatDate = new Date(imgFile.lastModified());
                String ago = getAgoFromCurrentDay(formatDate);

                SimpleDateFormat df = new SimpleDateFormat(getString(R.string.settingsPhotoDateFormat));
                String dateStr = df.format(formatDate).replace("##", ago);
                if (imgFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    options.inPurgeable = true;
                    options.inDither = true;
                    Bitmap bm = decodeFile(imgFile);
                    imageView.setImageBitmap(bm);
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    ViewGroup.LayoutParams lp1 = lay_dateTextView.getLayoutParams();
                    // The image and the date layer get the same 225 by 135 dp size so the date
                    // sits over the picture.
                    int nWidth_140p = CommonFc.dpiToPixel(mContext, 225);
                    int nHeight_135p = CommonFc.dpiToPixel(mContext, 135);
                    lp.width = nWidth_140p;
                    lp.height = nHeight_135p;
                    lp1.width = nWidth_140p;
                    lp1.height = nHeight_135p;
                    imageView.setLayoutParams(lp);
                    dateTextView.setText(dateStr);
                    lay_dateTextView.setLayoutParams(lp1);
                }
            } else {
                Toast.makeText(getActivity(), "no image", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Sets the toolbar area for a mode: 1 shows the photo viewer (toolbar2, 135 dp), 2 the
     * collapsed bar (toolbar1, 50 dp), 3 toolbar3 at 50 dp, and 4 the meal history (toolbar4, 150
     * dp), starting with today's date. Any other value, such as the 0 that frm_viewControl(3)
     * passes, hides the whole toolbar.
     */
    private void showToolbar(int index) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) toolbarLayout.getLayoutParams();
        if (index == 1) {
            param.height = CommonFc.dpiToPixel(mContext, 135);
            toolbarLayout.setLayoutParams(param);
            toolbar.setVisibility(View.VISIBLE);
            toolbar1.setVisibility(View.INVISIBLE);
            toolbar2.setVisibility(View.VISIBLE);
            toolbar3.setVisibility(View.INVISIBLE);
            toolbar4.setVisibility(View.INVISIBLE);
            showImage();
        } else if (index == 2) {
            param.height = CommonFc.dpiToPixel(mContext, 50);
            toolbarLayout.setLayoutParams(param);
            toolbar.setVisibility(View.VISIBLE);
            toolbar1.setVisibility(View.VISIBLE);
            toolbar2.setVisibility(View.INVISIBLE);
            toolbar3.setVisibility(View.INVISIBLE);
            toolbar4.setVisibility(View.INVISIBLE);

        } else if (index == 3) {
            param.height = CommonFc.dpiToPixel(mContext, 50);
            toolbarLayout.setLayoutParams(param);
            toolbar.setVisibility(View.VISIBLE);
            toolbar1.setVisibility(View.INVISIBLE);
            toolbar2.setVisibility(View.INVISIBLE);
            toolbar3.setVisibility(View.VISIBLE);
            toolbar4.setVisibility(View.INVISIBLE);
        } else if (index == 4) {
            param.height = CommonFc.dpiToPixel(mContext, 150);
            toolbarLayout.setLayoutParams(param);

            toolbar.setVisibility(View.VISIBLE);
            toolbar1.setVisibility(View.INVISIBLE);
            toolbar2.setVisibility(View.INVISIBLE);
            toolbar3.setVisibility(View.INVISIBLE);
            toolbar4.setVisibility(View.VISIBLE);
            // Init Data

            Calendar mCal = Calendar.getInstance();
            // Month and day are zero-padded to two digits, so month index 2 becomes "03" after the
            // +1.
            String year = String.valueOf(mCal.get(Calendar.YEAR));
            String month = String.valueOf(mCal.get(Calendar.MONTH) + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }
            String day = String.valueOf(mCal.get(Calendar.DAY_OF_MONTH));
            if (day.length() == 1) {
                day = "0" + day;
            }
            // Sends an empty direction, while the prev and next buttons send "0" and "1" with the
            // date last shown.
            showHistory(year, month, day, "");
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for the meal history of this meal time around the given date and hands a
     * parseable answer to showHistorySuccess. The meal code "L" is sent as "N"; other codes go as
     * they are.
     */
    private void showHistory(String year, String month, String day, String prevNext) {
        String strMeal = m_strMealTime;
        if ("L".equals(strMeal)) {
            strMeal = "N";
        }
        CommonFc.loadingDialogOpen(getActivity());
        Handler _handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode _curResponse = (InbodyResponseCode) msg.obj;
                if (_curResponse.isSuccess()) {
                    StringBuilder data = (StringBuilder) _curResponse.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + data.toString());
                    try {
                        JSONObject _curObj = new JSONObject(data.toString());
                        showHistorySuccess(_curObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    OnScreenLog.log((Activity) mContext, "responese = " + _curResponse.getErrorMsg());
                }
            }
        };
        InbodyMainUrl.Food_GetPrevNextMeal(_handler, NemoPreferManager.getMyUID(mContext), year, month, day, strMeal, prevNext);
    }

    /**
     * On a Result other than "1", the toolbar falls back to its collapsed bar with a no-history
     * alert. Otherwise the returned date is stored for the prev, next and load buttons, and
     * getAgoFromCurrentDay words the date line. When Prev or Next is "0", its button becomes
     * unclickable and half transparent. Any exception, such as a missing key, is caught and leaves
     * whatever was already updated.
     */
    private void showHistorySuccess(JSONObject s) {
        if (s != null) {
            try {
                String result = s.getString("Result");
                String msg = s.get("Msg").toString();

                if ("1".equals(result) == false) {
                    showToolbar(2);
                    CommonFc.noticeAlert(getContext(), getString(R.string.noHistoryOfMeal));
                } else {
                    Calendar mCal = Calendar.getInstance();
                    strHistoryYear = s.getString("Year");
                    strHistoryMonth = s.getString("Month");
                    strHistoryDay = s.getString("Day");
                    // The server's month is one-based, and Calendar wants it zero-based.
                    mCal.set(s.getInt("Year"), s.getInt("Month") - 1, s.getInt("Day"));
                    Date formatDate = mCal.getTime();
                    String ago = getAgoFromCurrentDay(formatDate);

                    String dateStr = new SimpleDateFormat(getContext().getString(R.string.foodLoadDateFormat)).format(mCal.getTime()).replace("##", ago);
                    // Breakfast is the label for any meal code other than L, D or S.
                    String eat_type = getContext().getString(R.string.food_breakfast);
                    if ("L".equals(m_strMealTime)) {
                        eat_type = getContext().getString(R.string.food_lunch);
                    } else if ("D".equals(m_strMealTime)) {
                        eat_type = getContext().getString(R.string.food_dinner);
                    } else if ("S".equals(m_strMealTime)) {
                        eat_type = getContext().getString(R.string.food_snack);
                    }
                    if ("0".equals(s.getString("Prev")) == false) {
                        btnPrevHistory.setClickable(true);
                        btnPrevHistory.setSelected(false);
                        btnPrevHistory.setAlpha(1f);
                    } else {
                        btnPrevHistory.setClickable(false);
                        btnPrevHistory.setSelected(true);
                        btnPrevHistory.setAlpha(0.5f);
                    }
                    if ("0".equals(s.getString("Next")) == false) {
                        btnNextHistory.setClickable(true);
                        btnNextHistory.setSelected(false);
                        btnNextHistory.setAlpha(1f);
                    } else {
                        btnNextHistory.setClickable(false);
                        btnNextHistory.setSelected(true);
                        btnNextHistory.setAlpha(0.5f);
                    }

                    tvHistoryDate.setText(dateStr + " " + eat_type);
                    tvHistory.setText(s.getString("FoodName"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Single handler for every view wired with "this". The keyboard manager is fetched for each
     * click but used only by the add button.
     */
    @Override
    public void onClick(View v) {
        InputMethodManager mImm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.helpBtn:
                // Decimal values go through CommonFc.df and any comma becomes a dot, so a locale
                // that writes 1,5 still passes "1.5".
                Intent homeIntent = new Intent(getActivity(), FoodHelpActivity.class);
                homeIntent.putExtra("choiceFoodUnit", choiceFoodUnit);
                homeIntent.putExtra("choiceFoodUnitFac", choiceFoodUnitFacFloat);
                homeIntent.putExtra("choiceFoodUnitDetail", choiceFoodUnitDetail);
                homeIntent.putExtra("choiceFoodWeight", CommonFc.df.format(choiceFoodWeight).replace(',', '.'));
                homeIntent.putExtra("choiceFoodKcal", choiceFoodKcal + "");
                homeIntent.putExtra("choiceFoodCar", CommonFc.df.format(choiceFoodCar).replace(',', '.'));
                homeIntent.putExtra("choiceFoodPro", CommonFc.df.format(choiceFoodPro).replace(',', '.'));
                homeIntent.putExtra("choiceFoodFat", CommonFc.df.format(choiceFoodFat).replace(',', '.'));
                startActivity(homeIntent);
                break;
            case R.id.btn_back:
                backPressControl();
                break;
            case R.id.btnCloseHistory:
                showToolbar(2);
                break;
            case R.id.btnShareFoodPic:
                shareFoodPic();
                break;
            case R.id.btnShowHistory:
                // Each time the history opens, the prev and next buttons get fresh listeners in
                // place of this fragment; they call the same showHistory as the matching cases
                // further down.
                view.findViewById(R.id.btnPrevHistory).setOnClickListener(null);
                view.findViewById(R.id.btnNextHistory).setOnClickListener(null);
                view.findViewById(R.id.btnPrevHistory).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "0");
                    }
                });
                view.findViewById(R.id.btnNextHistory).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "1");
                    }
                });
                showToolbar(4);
                break;
            // Both buttons clear the new-photo mark and store whether the viewer should stay open,
            // which onResume reads to reopen it.
            case R.id.showImageBtn:
            case R.id.closeImageBtn:
                NemoPreferManager.setNewPhoto(mContext, "");
                if (v.getId() == R.id.showImageBtn) {
                    NemoPreferManager.setKeepPhoto(mContext, "visible");
                } else {
                    NemoPreferManager.setKeepPhoto(mContext, "gone");
                }
                // The viewer opens only while the folder exists and holds at least one photo.
                if (yourDir.exists() && currentIdx > -1) {
                    if (v.getId() == R.id.showImageBtn) {
                        showToolbar(1);
                    } else if (v.getId() == R.id.closeImageBtn) {
                        showToolbar(2);
                    } else {
                        showToolbar(3);
                    }
                } else {
                    CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_no_picture));
                }
                break;
            // Stepping back to index 0 turns the prev image off first. At index 0 already,
            // currentIdx - 1 is -1, and only the first-photo toast shows.
            case R.id.button_pre:
                if ((currentIdx - 1) == 0) {
                    button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_off);
                }
                if ((currentIdx - 1) > -1) {
                    currentIdx = currentIdx - 1;
                    showImage();
                } else {
                    Toast.makeText(getActivity(), getText(R.string.food_picture_first), Toast.LENGTH_SHORT).show();
                }
                break;
            // With 3 photos at index 2, currentIdx + 1 equals maxImageSize, so the next image
            // turns off and the last-photo toast shows; from index 1 it moves to 2.
            case R.id.button_next:
                if ((currentIdx + 1) == maxImageSize) {
                    button_next.setBackgroundResource(R.drawable.food_photo_btn_next_off);
                }
                if ((currentIdx + 1) <= maxImageSize - 1) {
                    currentIdx = currentIdx + 1;
                    showImage();
                } else {
                    Toast.makeText(getActivity(), getText(R.string.food_picture_last), Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens the detail frame at 4 quarter units, which is one unit, and derives grams and
            // kcal from that. The hidden search field gets the food name in green, and the search
            // guard keeps this text change from starting a search.
            case R.id.detailInputBtn:
                eat_picker.setUnit(choiceFoodUnit, choiceFoodUnitFac);
                frm_viewControl(3);
                lastEat = 4;
                eat_picker.setCurrent(lastEat);
                eatCalcul();
                txt_title.setText(getText(R.string.food_intake));
                ini_foodname.setText(Html.fromHtml("<font color='#74B71B'>" + choiceFoodName + "</font>"));
                break;
            // The no-result action forgets any chosen food and opens the add screen in "new" mode
            // with the typed text, on top of this screen with a back-stack entry.
            case R.id.lay_nosearch:
                choiceFoodSN = 0;
                choiceFoodName = "";
                choiceFoodCode = "";
                this.choiceFoodUnit = "";
                choiceFoodUnitDetail = "";
                this.choiceFoodWeight = 0f;
                this.choiceFoodKcal = 0f;
                this.choiceFoodCar = 0;
                this.choiceFoodPro = 0;
                this.choiceFoodFat = 0;

                before_ini_foodname = ini_foodname.getText().toString();
                Fragment fragment = new FoodAddStep2Fragment();
                Bundle argss = new Bundle();
                argss.putString("nType", "new");
                argss.putString("Year", Year);
                argss.putString("Month", Month);
                argss.putString("Day", Day);
                argss.putString("search", before_ini_foodname);
                argss.putString("foodType", foodType);
                ((FoodMainActivity) getActivity()).settingAddFragment2(fragment);
                fragment.setArguments(argss);
                getFragmentManager().beginTransaction().setBreadCrumbTitle(13).add(R.id.main_fragment, fragment).addToBackStack(null).commit();
                break;
            // Posts the detail-frame values. The quantity text is the eat picker's label at
            // lastEat - 1 plus the unit, and the factor is lastEat × 0.25 (6 gives "1.5"). In kJ
            // mode the kcal picker value is turned into kcal. The handler only closes the dialog,
            // so the screen does not change after the post.
            case R.id.btn_add:
                CommonFc.loadingDialogOpen(getActivity());
                mImm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);
                String _choiceFoodKcal = lastKcal + "";
                if(UnitEnergy.isKj(getActivity())){
                    _choiceFoodKcal = UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent()) + "";
                }
                OnScreenLog.log((Activity) mContext, "btn_add");
                Handler _handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        CommonFc.loadingDialogClose();
                    }
                };
                InbodyMainUrl.Food_SetJsonAddFood(
                        _handler,
                        NemoPreferManager.getMyUID(getActivity()),
                        Year,
                        Month,
                        Day,
                        foodType,
                        choiceFoodCode,
                        choiceFoodName,
                        _choiceFoodKcal,
                        eat_picker.getmDisplayedValues()[lastEat - 1] + " " + choiceFoodUnit,
                        String.valueOf(lastEat * 0.25),
                        lastGram + "",
                        "1"
                );
                break;
            // Asks before deleting; yes runs deletePhoto on the current photo.
            case R.id.btnDeletePhoto:
                AlertDialog m_dlg;
                AlertDialog.Builder m_builder;
                m_builder = new AlertDialog.Builder(mContext).setCancelable(false);
                m_builder.setMessage(mContext.getText(R.string.settingsDeletePhoto));
                m_builder.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
                m_builder.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        deletePhoto();
                    }
                });
                m_dlg = m_builder.create();
                m_dlg.show();
                CommonFc.SetAlert(m_dlg);
                break;
            case R.id.btnLoadHistory:
                loadHistory();
                break;
            case R.id.btnPrevHistory:
                showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "0");
                break;
            case R.id.btnNextHistory:
                showHistory(strHistoryYear, strHistoryMonth, strHistoryDay, "1");
                break;
            case R.id.btnImport:
                showImport();
                break;
            case R.id.ivSelectFoodMinus:
            case R.id.ivSelectFoodPlus:
                onClickSelectFoodBtn(v);
                break;
            case R.id.btnSelectFoodAdd:
                onClickBtnSelectFoodAdd(v);
                break;
        }
    }


    /**
     * Offers two import sources in a borderless dialog. Each starts its activity with the entry
     * date and meal time and closes the dialog; touching outside does not close it.
     */
    private void showImport() {
        final Dialog m_dlg = new Dialog(mContext);
        m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dlg.setContentView(R.layout.dialog_import_popup);
        m_dlg.setCanceledOnTouchOutside(false);
        Button btnFoodAdvice = (Button) m_dlg.findViewById(R.id.btnFoodAdvice);
        btnFoodAdvice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent adtDiet = new Intent(mContext, FoodAddAdviceActivity.class);
                adtDiet.putExtra("year", Year);
                adtDiet.putExtra("month", Month);
                adtDiet.putExtra("day", Day);
                adtDiet.putExtra("mealtime", m_strMealTime);
                mContext.startActivity(adtDiet);
                m_dlg.dismiss();
            }
        });
        Button btnFoodRecent = (Button) m_dlg.findViewById(R.id.btnFoodRecent);
        btnFoodRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent recentReg = new Intent(mContext, FoodAddRecentActivity.class);
                recentReg.putExtra("year", Year);
                recentReg.putExtra("month", Month);
                recentReg.putExtra("day", Day);
                recentReg.putExtra("mealtime", m_strMealTime);
                mContext.startActivity(recentReg);
                m_dlg.dismiss();
            }
        });
        Button btnCancel = (Button) m_dlg.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dlg.dismiss();
            }
        });
        m_dlg.show();

    }
    private void shareFoodPic() {
        ImageUtils.saveImageFileFromView(mContext, imageView);
    }

    /**
     * The view must already be laid out: Bitmap.createBitmap throws IllegalArgumentException for a
     * width or height of 0.
     */
    public Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to one fixed file in the app's private files folder,
     * replacing its earlier content, and returns its path. A failed create or write throws
     * IOException to the caller.
     */
    public String saveBitmap(Bitmap bm) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String destinationPath = mContext.getFilesDir() + File.separator + "temporary_file.jpg";
        File file = new File(destinationPath);
        file.createNewFile();
        FileOutputStream fo = new FileOutputStream(file);
        fo.write(bytes.toByteArray());
        fo.close();

        return destinationPath;
    }
    /**
     * Back handling follows the visible frame. On the search frame it leaves this screen by
     * popping the back stack, or goes home for the quick menu, but only when the back stack has
     * entries. On the amount frame, or with backType "1", it resets the chosen food and returns to
     * the search frame with the saved text. On the detail frame it returns to the amount frame.
     * Otherwise it goes to the main screen for the entry date, joined as Year.Month.Day.
     */
    public void backPressControl() {
        // Failures here and in hiding the keyboard are caught and printed, so back handling still
        // goes on.
        try {
            ((FoodMainActivity) getActivity()).foodMainFragment.showContents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchResultLv.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (frm_step1.getVisibility() == View.VISIBLE) {
            CommonFc.log("----->1");
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                if (m_bQuickMenu) {
                    ((FoodMainActivity) getActivity()).goHome();
                } else {
                    int nSize = getFragmentManager().getBackStackEntryCount();
                    if (nSize > 0) {
                        getFragmentManager().popBackStack();
                    }
                }
            }
        } else if (frm_step2.getVisibility() == View.VISIBLE || "1".equals(backType)) {
            CommonFc.log("----->2");
            searchGroup.setVisibility(View.VISIBLE);
            searchViewGroup.setVisibility(View.GONE);
            choiceFoodSN = 0;
            choiceFoodName = "";
            choiceFoodCode = "";
            this.choiceFoodUnit = "";
            choiceFoodUnitDetail = "";
            this.choiceFoodWeight = 0f;
            this.choiceFoodKcal = 0f;
            this.choiceFoodCar = 0;
            this.choiceFoodPro = 0;
            this.choiceFoodFat = 0;
            ini_foodname.setEnabled(true);
            ini_foodname.setClickable(true);

            relLayLine.setVisibility(View.INVISIBLE);
            ini_foodname.setVisibility(View.VISIBLE);
            ini_foodname.setText(before_ini_foodname);
            txt_title.setText(getText(R.string.food_search));
            frm_viewControl(1);
            // Puts the cursor after the restored text.
            Selection.setSelection(ini_foodname.getText(), ini_foodname.length());
            searchResultLv.setVisibility(View.VISIBLE);
        } else if (frm_step3.getVisibility() == View.VISIBLE) {
            CommonFc.log("----->3");
            txt_title.setText(getText(R.string.food_intake));
            frm_viewControl(2);
        } else {
            CommonFc.log("----->4");
            ((FoodMainActivity) getActivity()).goMain("", Year + "." + Month + "." + Day, "", "");
        }
    }
    /**
     * Shows exactly one of the three frames. The search and amount frames resize the window for
     * the keyboard, and the detail frame pans it. The toolbar is collapsed for search, set to
     * toolbar3 for amounts and hidden for details.
     */
    private void frm_viewControl(int num) {
        switch (num) {
            case 1:
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                frm_step1.setVisibility(View.VISIBLE);
                frm_step2.setVisibility(View.INVISIBLE);
                frm_step3.setVisibility(View.INVISIBLE);
                onFocusField();
                showToolbar(2);
                break;
            case 2:
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                frm_step1.setVisibility(View.INVISIBLE);
                frm_step2.setVisibility(View.VISIBLE);
                frm_step3.setVisibility(View.INVISIBLE);
                showToolbar(3);
                break;
            case 3:
                showToolbar(0);
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                frm_step1.setVisibility(View.INVISIBLE);
                frm_step2.setVisibility(View.INVISIBLE);
                frm_step3.setVisibility(View.VISIBLE);
                break;
        }
    }
    private void onFocusField() {
    }
    /**
     * Rebuilds the entry date and the photo list each time the screen returns. Names are sorted
     * case-insensitively and currentIdx starts at the last one; an empty folder gives 0 photos and
     * index -1. When the stored keep-photo setting is "visible", clicking its button reopens the
     * viewer.
     */
    @Override
    public void onResume() {
        // Sets the entry date again from the string fields.
        int iYear = Integer.parseInt(this.Year);
        int iMonth = Integer.parseInt(this.Month);
        int iDay = Integer.parseInt(this.Day);
        this.cInputDate.set(iYear, iMonth - 1, iDay);

        nameList = new ArrayList<String>();
        yourDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InBody");
        if (yourDir.exists()) {
            for (File f : yourDir.listFiles()) {
                if (f.isFile())
                    nameList.add(f.getName());
            }
            Collections.sort(nameList, String.CASE_INSENSITIVE_ORDER);
            maxImageSize = nameList.size();
            currentIdx = nameList.size() - 1;
            // With one photo or none there is nothing earlier, so prev is shown off.
            if (maxImageSize <= 1) {
                button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_off);
            } else {
                button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_on);
            }

            if (NemoPreferManager.getKeepPhoto(getActivity()) != null) {
                if ("visible".equals(NemoPreferManager.getKeepPhoto(getActivity()))) {
                    showImageBtn.performClick();
                }
            }

        }


        super.onResume();
    }

    /**
     * Works from lastEat in quarter units: a 200 g, 300 kcal food at 6 quarters gives 300 g and
     * 450 kcal. The kcal picker receives the value converted for display, so it shows kJ in kJ
     * mode while lastKcal stays in kcal.
     */
    private void eatCalcul() {
        lastGram = (int) Math.round(Double.valueOf(choiceFoodWeight).doubleValue() * (Double.valueOf(lastEat).doubleValue() / 4.0));
        gram_picker.setCurrent(lastGram);

        lastKcal = (int) Math.round(Double.valueOf(choiceFoodKcal).doubleValue() * (Double.valueOf(lastEat).doubleValue() / 4.0));
        kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
    }

    /**
     * Works from lastGram: 150 g of a 200 g food gives 0.75 units, so 3 quarters, and 225 kcal for
     * a 300 kcal food. lastGram / choiceFoodWeight divides an int by a float, so the ratio keeps
     * its fraction.
     */
    private void gramCalcul() {
        lastEat = (int) Math.round((Double.valueOf(lastGram).doubleValue() / Double.valueOf(choiceFoodWeight).doubleValue()) * 4.0);
        eat_picker.setCurrent(lastEat);

        lastKcal = (int) Math.round(Double.valueOf(choiceFoodKcal).doubleValue() * Double.valueOf(lastGram / choiceFoodWeight).doubleValue());
        kcal_picker.setCurrent(UnitEnergy.convertOnlyValueSimple(getActivity(), lastKcal));
    }

    /**
     * Works from lastKcal. In kJ mode the picker value is kJ and is turned into kcal first. 450
     * kcal of a 300 kcal, 200 g food gives 6 quarters and 300 g. In kcal mode, lastKcal /
     * choiceFoodKcal divides an int by a float, so the fraction is kept.
     */
    private void kcalCalcul() {
        if(UnitEnergy.isKj(getActivity())){
            lastEat = (int) Math.round((Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal)).doubleValue() / Double.valueOf(choiceFoodKcal).doubleValue()) * 4.0);
        }else{
            lastEat = (int) Math.round((Double.valueOf(lastKcal).doubleValue() / Double.valueOf(choiceFoodKcal).doubleValue()) * 4.0);
        }
        eat_picker.setCurrent(lastEat);
        if(UnitEnergy.isKj(getActivity())){
            lastGram = (int) Math.round(Double.valueOf(choiceFoodWeight).doubleValue() * Double.valueOf(UnitEnergy.calcKjToKcalDetail(lastKcal) / (double)choiceFoodKcal).doubleValue());

        }else{
            lastGram = (int) Math.round(Double.valueOf(choiceFoodWeight).doubleValue() * Double.valueOf(lastKcal / choiceFoodKcal).doubleValue());
        }
        gram_picker.setCurrent(lastGram);
    }

    /**
     * Set while onChanged recovers from an exception, so the recursive call it makes cannot
     * recover again and loop. Any change that completes clears it.
     */
    private boolean isCheckOnChanged = false;

    /**
     * Keeps the three pickers in step. The upper limit is the food's weight and kcal times the eat
     * picker's last label as a number; a label of 25 on a 200 g food allows 5000 g. A gram or kcal
     * value above the limit is not applied: the picker text shows oldVal - 1, and lastGram or
     * lastKcal takes that value. An exception while lowering a gram or kcal value sets the eat
     * picker to its last label and re-runs onChanged for it once.
     */
    @Override
    public void onChanged(ItemPicker picker, int oldVal, int newVal) {
        // Reads the label at index 99, the last of the 100 amounts. When it does not parse as an
        // int, its first two characters are parsed instead.
        String exc = eat_picker.getmDisplayedValues()[excArrayIntake.length - 1].trim();
        int lastNum = 1;
        try {
            lastNum = Integer.parseInt(exc);
        }catch(Exception e){
            lastNum = Integer.parseInt(exc.substring(0, 2));
        }
        // The factor 4 / 4.0 is 1, so these are the food's weight and kcal for one unit, rounded.
        int l_LastGram = (int) Math.round(Double.valueOf(choiceFoodWeight).doubleValue() * (Double.valueOf(4).doubleValue() / 4.0));
        int l_LastKcal = (int) Math.round(Double.valueOf(choiceFoodKcal).doubleValue() * (Double.valueOf(4).doubleValue() / 4.0));
        int l_TopGram = l_LastGram * lastNum;
        int l_TopKcal = l_LastKcal * lastNum;

        try {
            if (picker.getId() == R.id.eat_picker) {
                this.lastEat = newVal;
                eatCalcul();
            } else if (picker.getId() == R.id.gram_picker) {
                if(l_TopGram < newVal) {
                    // A limit of 5000 with oldVal 5000 and newVal 5001 leaves 4999 in the text.
                    // Only the text is set, not the picker's value.
                    this.lastGram = oldVal - 1;
                    gram_picker.mText.setText(this.lastGram + gram_picker.getmUnitStr());
                }else {
                    this.lastGram = newVal;
                    gramCalcul();
                }
            } else if (picker.getId() == R.id.kcal_picker) {
                if(l_TopKcal < newVal) {
                    this.lastKcal = oldVal - 1;
                    kcal_picker.mText.setText(this.lastKcal + kcal_picker.getmUnitStr());
                    if(UnitEnergy.isKj(getActivity())) {
                        // In kJ mode the kept kcal value is shown converted to kJ.
                        kcal_picker.mText.setText(UnitEnergy.calcKcalToKjSimple(this.lastKcal) + getActivity().getResources().getString(R.string.settingsUnitKj));
                    }
                }else {
                    this.lastKcal = newVal;
                    kcalCalcul();
                }
            }
            isCheckOnChanged = false;
        } catch (Exception ex) {
            if (isCheckOnChanged) return;
            isCheckOnChanged = true;
            if (oldVal >= newVal) {
                if (picker.getId() == R.id.eat_picker) {

                } else if (picker.getId() == R.id.gram_picker) {
                    this.eat_picker.mText.setText(this.eat_picker.getmDisplayedValues()[excArrayIntake.length - 1] + this.choiceFoodUnit);
                    onChanged(this.eat_picker, 1, excArrayIntake.length);
                } else if (picker.getId() == R.id.kcal_picker) {
                    this.eat_picker.mText.setText(this.eat_picker.getmDisplayedValues()[excArrayIntake.length - 1] + this.choiceFoodUnit);
                    onChanged(this.eat_picker, 1, excArrayIntake.length);
                }
            }
        }
    }


    /**
     * Reads an image by content Uri at a sample size of 5, which BitmapFactory rounds down to 4, a
     * quarter of each side. Returns null when the Uri cannot be opened. The return sits in
     * finally, so it runs after any caught exception.
     */
    public Bitmap readBitmap(Uri selectedImage) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 5;
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = getActivity().getContentResolver().openAssetFileDescriptor(selectedImage, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileDescriptor != null) {
                try {
                    bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bm;
        }

    }
    /**
     * Decodes a file in two passes. The first reads only the size, and the second decodes with a
     * power-of-two sample size so the estimated ARGB bitmap, 4 bytes per pixel, fits a quarter of
     * the maximum heap. A 4000 by 3000 photo with a 256 MB heap has about a 64 MB budget; at scale
     * 2 it needs 12,000,000 bytes, so 2 is used. Scale starts at 2, so every image is at least
     * halved, and any IOException gives null.
     */
    public static Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(fis, null, o);
            } finally {
                fis.close();
            }
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 100 * 25);
            int scale = 2;
            while ((o.outWidth / scale) * (o.outHeight / scale) * 4 > maxMemory) {
                scale *= 2;
            }
            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            try {
                b = BitmapFactory.decodeStream(fis, null, o2);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
        }
        return b;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Posts a skipped meal with code "Skip", zero kcal, factor and grams and an empty quantity
     * text, then hands a parseable answer to SetJsonAddSkipMealSuccess. The name comes from
     * strSkipMeal: " #MEAL_TIME#" with its leading space goes first, then a bare "#MEAL_TIME#",
     * then #MEAL# becomes the food_meal text, so "X #MEAL# #MEAL_TIME#" becomes "X " followed by
     * that text.
     */
    private void SetJsonAddSkipMeal(){
        CommonFc.loadingDialogOpen(getActivity());
        OnScreenLog.log((Activity) mContext, "SetJsonAddSkipMeal()");
        Handler _handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode _curResponse = (InbodyResponseCode) msg.obj;
                if (_curResponse.isSuccess()) {
                    StringBuilder data = (StringBuilder) _curResponse.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + data.toString());
                    try {
                        JSONObject _curObj = new JSONObject(data.toString());
                        SetJsonAddSkipMealSuccess(_curObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    OnScreenLog.log((Activity) mContext, "responese = " + _curResponse.getErrorMsg());
                }
            }
        };

        InbodyMainUrl.Food_SetJsonAddFood(_handler,
                NemoPreferManager.getMyUID(getActivity()),
                Year, Month, Day, foodType, "Skip",
                strSkipMeal.replace(" #MEAL_TIME#", "").replace("#MEAL_TIME#", "").replace("#MEAL#", getString(R.string.food_meal)),
                "0", ""
                , "0", "0"
                , "0");
    }

    /**
     * Result "1" goes to the main screen for the entry date; anything else shows the server's Msg.
     */
    private void SetJsonAddSkipMealSuccess(JSONObject s){
        if (s != null) {
            try {
                String result = s.get("Result").toString();
                if ("1".equals(result)) {
                    ((FoodMainActivity) getActivity()).goMain("", Year + "." + Month + "." + Day, "", "");
                } else {
                    CommonFc.noticeAlert(getActivity(), s.get("Msg").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes the current photo file and its name, and the index steps back one unless it is 0.
     * With [a, b, c] at 2, deleting c shows b; at 0, deleting a shows b, which moved into index 0.
     * After the last photo goes, the close button is clicked while currentIdx is still 0, so its
     * handler collapses the toolbar instead of alerting, and only then is the index set to -1. A
     * file that is already gone or fails to delete changes nothing.
     */
    private void deletePhoto() {
        if (currentIdx < 0) {
            CommonFc.noticeAlert(getActivity(), (String) getText(R.string.food_no_picture));
        } else {
            File existFile = new File(yourDir.getPath() + "/" + nameList.get(currentIdx));
            if (existFile.exists()) {
                if (existFile.delete()) {
                    nameList.remove(currentIdx);
                    maxImageSize = maxImageSize - 1;
                    if (currentIdx > 0) {
                        currentIdx = currentIdx - 1;
                    }
                    if (currentIdx == 0) {
                        button_pre.setBackgroundResource(R.drawable.food_photo_btn_prev_off);
                    }
                    // Next is shown off when no photo follows or none is left.
                    if (currentIdx == maxImageSize || maxImageSize == 0) {
                        button_next.setBackgroundResource(R.drawable.food_photo_btn_next_off);
                    }
                    if (maxImageSize > 0) {
                        showImage();
                    } else {
                        closeImageBtn.performClick();
                        currentIdx = -1;
                    }
                }
            }
        }
    }

    /**
     * Sends the stored history date together with this entry's date and meal time to the server,
     * with lunch "L" sent as "N". The home dashboard and the challenge data are marked for refresh
     * before the request goes out, whatever its answer.
     */
    private void loadHistory(){
        OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
        BodykeyChallengeApp.MainData.setNeedChange(true);
        final String strMealTime = "L".equals(m_strMealTime) ? "N" : m_strMealTime;
        CommonFc.loadingDialogOpen(mContext);
        Handler _handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode _curResponse = (InbodyResponseCode) msg.obj;
                if (_curResponse.isSuccess()) {
                    StringBuilder data = (StringBuilder) _curResponse.getData();
                    OnScreenLog.log((Activity) mContext, "responese = " + data.toString());
                    try {
                        JSONObject _curObj = new JSONObject(data.toString());
                        loadHistorySuccess(_curObj, strMealTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    OnScreenLog.log((Activity) mContext, "responese = " + _curResponse.getErrorMsg());
                }

            }
        };
        InbodyMainUrl.Food_SetPrevNextMeal(_handler , NemoPreferManager.getMyUID(mContext), strHistoryYear, strHistoryMonth, strHistoryDay, Year, Month, Day, strMealTime);
    }
    /**
     * A Result other than "1" shows Msg. Result "1" goes to the main screen for the entry date
     * with Msg and the meal code that was sent.
     */
    private void loadHistorySuccess(JSONObject s, String strMealTime){
        if (s != null) {
            try {
                String result = s.getString("Result");
                String msg = s.get("Msg").toString();
                if ("1".equals(result) == false) {
                    CommonFc.noticeAlert(getContext(), msg);
                } else {
                    msg = s.getString("Msg");
                    ((FoodMainActivity) getActivity()).goMain("", Year + "." + Month + "." + Day, msg, strMealTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        }
    }
}
