/*
 * Shows the easy-training exercise list for one selected day and starts a training session with
 * the exercises the user picks. The selected day lives in calDay and mirrors into the
 * Year/Month/Day fields. The prev and next buttons move it one day at a time, and next is disabled
 * once the day reaches today. Each move, and onResume when IsResume is set, calls requestData,
 * which clears mData and sends a Retrofit request; the response is passed to RequestHandler, which
 * rebuilds mData into header and exercise rows and hides the action buttons for past days. The
 * adapter reports taps through SelectListItemListener, which keeps selection order and set counts
 * in the shared EasyTrainingVO objects. The start button checks for a selection, then Bluetooth,
 * then paired devices, and finally fills BaseDataShareUtils.MOTION_LIST before opening the
 * progress screen.
 */
package jalveno.inbody2014.inbody.ui.easytraining;

import jalveno.base.common.CommonFc;
import jalveno.base.common.DateFomat;
import jalveno.base.common.InterfaceSettings;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.dialog.AlertPopup;
import jalveno.base.listener.SelectListItemListener;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.base.BaseConst;
import jalveno.inbody2014.inbody.base.BaseDataShareUtils;
import jalveno.inbody2014.inbody.core.adapter.EasyTraining_Exercise_ListAdapter;
import jalveno.inbody2014.inbody.core.model.TrainningDataModel;
import jalveno.inbody2014.inbody.http.Http;
import jalveno.inbody2014.inbody.http.HttpBaseService;
import jalveno.inbody2014.inbody.ui.easytraining.dao.EasyTrainingVO;
import jalveno.inbody2014.inbody.ui.inbodyband.settings.SettingsEquipmentMainActivity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvero.blesdk.newland.Sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the selected-date state, the list backing data and the selection bookkeeping that the
 * click handlers, lifecycle callbacks and response handler all read and write on the main thread.
 */
public class EasyTrainingMainActivity extends BaseActivity {

    /**
     * Extra keys for the date hand-off. onCreate and goEasyTrainingProgressMain write and read the
     * same literal strings ("year", "month", "day", "start_date") directly, so any change here
     * must be matched there.
     */
    public static final String  INTENT_PARAM_YEAR         = "year";
    public static final String  INTENT_PARAM_MONTH        = "month";
    public static final String  INTENT_PARAM_DAY          = "day";
    public static final String  INTENT_PARAM_START_DATE   = "start_date";

    private ImageButton btn_header_back;

    private Button      btn_start;
    private Button      btn_next;
    private Button      btn_prev;
    private TextView    tv_header_title;
    private TextView    tv_header_notification;
    private ImageButton btn_header_menu;
    private ImageButton btn_header_notification;
    private ImageButton btn_header_rank;
    private ImageButton btn_header_setting;

    private ImageButton btn_header_info;

    private RelativeLayout settingGroup;
    private RelativeLayout noticeGroup;

    private LinearLayout ll_button_group;

    private TextView tv_year;

    private TextView tv_date;

    private ListView listView;

    /**
     * User id forwarded to the settings and progress screens. It comes from the "uid" extra when
     * the intent carries a "year" extra, otherwise from preferences.
     */
    private String UID;

    private EasyTraining_Exercise_ListAdapter mAdapter;

    /**
     * List shared with the adapter and rebuilt on every load. It holds header rows (isHeader) as
     * well as exercise rows, so code that walks it for selections or exercises must skip headers.
     * Every change must be followed by notifyDataSetChanged before the list is drawn again.
     */
    private ArrayList<EasyTrainingVO> mData;
    /**
     * Request code for the system Bluetooth-enable prompt; onActivityResult matches on it to
     * resume the pairing check.
     */
    private final          int                    REQUEST_ENABLE_BT    = 1010;

    private InterfaceSettings m_settings;

    /**
     * Static reference to the current instance, assigned in onCreate.
     */
    public static Activity activity;

    /**
     * Today's date is captured once, when the activity object is built. nowYear, nowMonth and
     * nowDay are compared with the selected date to disable the next button and to label the day
     * as today. They are not refreshed later, so a screen left open past midnight still treats the
     * earlier day as today.
     */
    private Calendar nowCal   = Calendar.getInstance();
    private int      nowYear  = nowCal.get(Calendar.YEAR);//년
    private int      nowMonth = nowCal.get(Calendar.MONTH) + 1;//월
    private int      nowDay   = nowCal.get(Calendar.DATE);//일
    private int      nowWeek  = nowCal.get(Calendar.WEEK_OF_MONTH);//주
    /**
     * Selected date. It starts as today and is moved by the prev and next buttons. Year, Month
     * (1-based) and Day mirror it and are what most code reads; onResume copies those three fields
     * back into calDay.
     */
    private Calendar calDay   = Calendar.getInstance();

    private int Year        = calDay.get(Calendar.YEAR);  // 년
    private int Month       = calDay.get(Calendar.MONTH) + 1; // 월
    private int Day         = calDay.get(Calendar.DATE);  // 일
    private int WeekOfMonth = calDay.get(Calendar.WEEK_OF_MONTH);  // 주

    private int DayOfWeek = nowCal.get(Calendar.DAY_OF_WEEK); // 요일

    /**
     * True while the selected day is before today. The next handler checks it in addition to the
     * button's enabled state, so a click delivered while disabled still does nothing.
     */
    private boolean isEnabledRight;

    /**
     * Selected day as a four-digit year followed by two-digit month and day, so Month 3 and Day 5
     * end in "0305". It is sent as the date parameter of the training-data request.
     */
    private String DATE;

    /**
     * Wires the header buttons, date navigation, adapter callbacks and start button. The first
     * data load is left to onResume, which runs it because IsResume is set to true below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_youngbodykey_easytraining_main);
        activity = this;

        btn_header_back = (ImageButton) findViewById(R.id.btn_header_back);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);

        tv_header_title.setText(getString(R.string.text_youngbodykey_easy_training_title));

        btn_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        settingGroup = (RelativeLayout) findViewById(R.id.settingGroup);
        settingGroup.setVisibility(View.VISIBLE);
        btn_header_setting = (ImageButton) findViewById(R.id.btn_header_setting);

        btn_header_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Makes onResume reload the current day's list when the user comes back from the
                // settings screen.
                IsResume = true;
                try {
                    Intent intent = new Intent();
                    intent.putExtra("uid", UID);
                    intent.putExtra("year", Year);
                    intent.putExtra("month", Month);
                    intent.putExtra("day", Day);
                    // Hands the current day's rows, headers included, to the settings screen as an
                    // extra, together with the date and uid.
                    intent.putExtra("mData", mData);

                    intent.setClass(getApplicationContext(), EasyTrainingSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //사용방법(tip)
        btn_header_info = (ImageButton) findViewById(R.id.btn_header_info);
        btn_header_info.setImageResource(R.drawable.ez_training_video);
        btn_header_info.setVisibility(View.VISIBLE);
        btn_header_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), EasyTrainingInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        m_settings = InterfaceSettings.getInstance(this);

        // A "year" extra means the caller chose a day. Its uid, month and day extras are read
        // along with it, and the current values are kept as defaults for any that are missing.
        // Month is 1-based in the extra, hence Month - 1 when calDay is set.
        if (getIntent().hasExtra("year")) {
            this.UID = getIntent().getStringExtra("uid");
            this.Year = getIntent().getIntExtra("year", this.Year);
            this.Month = getIntent().getIntExtra("month", this.Month);
            this.Day = getIntent().getIntExtra("day", this.Day);
            calDay.set(this.Year, this.Month - 1, this.Day);
        }

        // Falls back to the stored id when no intent uid was read, or when the intent had a "year"
        // extra but no "uid" extra.
        if (this.UID == null) {
            this.UID = NemoPreferManager.getMyUID(mContext);
        }

        // Exercise code to preselect and scroll to once the list loads. RequestHandler uses it,
        // and it is cleared on any day change or after the scroll.
        if (getIntent().hasExtra("todayExeCode")) {
            todayExeCode = getIntent().getStringExtra("todayExeCode");
        }

        // Guarantees the first onResume after creation loads data.
        IsResume = true;

        // Empty-state footer. It is attached only when a past day returns rows but none of them
        // carry an ExeDate. requestData removes it before every load, so it is never attached
        // twice.
        footer = getLayoutInflater().inflate(R.layout.footer_youngbodykey_easytraning_view_list_no_data, null, false);

        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_year = (TextView) findViewById(R.id.tv_year);


        // Going back one day always lands before today's snapshot when starting from today or
        // earlier, so next is re-enabled without a check.
        btn_prev = (Button) findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_next.setAlpha(1.0f);
                btn_next.setEnabled(true);
                isEnabledRight = true;

                //선택날짜로 부터 하루전
                calDay.add(Calendar.DATE, -1);
                Year = calDay.get(Calendar.YEAR);    // 년
                Month = calDay.get(Calendar.MONTH) + 1; // 월
                Day = calDay.get(Calendar.DATE);   // 일
                WeekOfMonth = calDay.get(Calendar.WEEK_OF_MONTH);  // 주

                setDateWithFormat(Year, Month, Day);

                // Same yyyyMMdd form as in onResume. It must be updated before requestData,
                // because requestTrainingData reads DATE.
                DATE = String.format("%4d%02d%02d", Year, Month, Day);

                // The selection count is dropped from the start label, and todayExeCode is
                // cleared, because requestData discards the current rows and their selections.
                btn_start.setText(getString(R.string.text_youngbodykey_easy_training_2));
                todayExeCode = "";

                requestData();
            }
        });
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts when the selected day is still before today. This is the only path
                // forward, so the user can never browse past today.
                if (isEnabledRight) {
                    //선택날짜로 부터 하루후
                    calDay.add(Calendar.DATE, +1);
                    //변경된 날짜 설정
                    Year = calDay.get(Calendar.YEAR);    // 년
                    Month = calDay.get(Calendar.MONTH) + 1; // 월
                    Day = calDay.get(Calendar.DATE);   // 일
                    WeekOfMonth = calDay.get(Calendar.WEEK_OF_MONTH);  // 주

                    setDateWithFormat(Year, Month, Day);

                    //오늘날짜가 되면 버튼 비활성화
                    if (nowYear == Year && nowMonth == Month && nowDay == Day) {
                        isEnabledRight = false;
                        btn_next.setEnabled(false);
                        btn_next.setAlpha(0.5f);
                    } else {
                        isEnabledRight = true;
                        btn_next.setEnabled(true);
                        btn_next.setAlpha(1.0f);
                    }

                    DATE = String.format("%4d%02d%02d", Year, Month, Day);

                    btn_start.setText(getString(R.string.text_youngbodykey_easy_training_2));
                    todayExeCode = "";

                    // Reloads the list for the new day, which also resets every row's selection
                    // state.
                    requestData();
                }
            }
        });


        listView = (ListView) findViewById(R.id.listView);
        mData = new ArrayList<EasyTrainingVO>();
        mAdapter = new EasyTraining_Exercise_ListAdapter(getApplicationContext(), R.layout.item_youngbodykey_easytraining, mData, NemoPreferManager.getMyWeight(mContext));
        listView.setAdapter(mAdapter);

        // Selections are numbered in tap order. Every row's selectLastNumber holds the current
        // count of selected rows, and each selected row's selectNumber holds its position in that
        // order. The progress screen receives the rows, so these numbers travel with the objects.
        mAdapter.mSelectListItemListener = new SelectListItemListener() {
            @Override
            public void onSelectItem(int selectPosition) {
                // Deselecting lowers the shared count on every row and closes the gap in the
                // order. With rows numbered 1, 2 and 3, deselecting number 2 turns 3 into 2 and
                // the count from 3 into 2. The deselected row keeps its old selectNumber, but
                // isSelect false hides it.
                if (mData.get(selectPosition).isSelect) {
                    int nSize = mData.size();
                    int selectedNumber = mData.get(selectPosition).selectNumber;
                    for (int i = 0; i < nSize; i++) {
                        mData.get(i).selectLastNumber--;

                        if (mData.get(i).selectNumber > selectedNumber) {
                            mData.get(i).selectNumber--;
                        }
                    }

                    mData.get(selectPosition).isSelect = false;
                } else {
                    // Selecting appends at the end. The new number is count + 1, written to every
                    // row's selectLastNumber and to the tapped row's selectNumber; for example,
                    // with two rows selected the tapped row becomes 3.
                    int nSize = mData.size();
                    int selectedNumber = mData.get(selectPosition).selectLastNumber + 1;
                    for (int i = 0; i < nSize; i++) {
                        mData.get(i).selectLastNumber = selectedNumber;
                    }
                    mData.get(selectPosition).selectNumber = selectedNumber;

                    mData.get(selectPosition).isSelect = true;
                }

                // Every row carries the same count, so the tapped row's value labels the button,
                // for example "(3)". With nothing selected the plain label is restored.
                if (mData.get(selectPosition).selectLastNumber > 0) {
                    btn_start.setText(getString(R.string.text_youngbodykey_easy_training_2) + " (" + mData.get(selectPosition).selectLastNumber + ")");
                } else {
                    btn_start.setText(getString(R.string.text_youngbodykey_easy_training_2));
                }
                mAdapter.notifyDataSetChanged();
            }

            // The adapter sends a string of the form "<type>_<index>". "up" adds a set; any other
            // type removes one, but never below 1 (an ExeSet of 1 stays 1). A string without "_"
            // or with a non-numeric index throws here.
            @Override
            public void onSelectItem(String where) {
                String SELECT_TYPE = where.split("_")[0];
                int index = Integer.parseInt(where.split("_")[1]);
                if (SELECT_TYPE.equals("up")) {
                    mData.get(index).ExeSet++;
                } else {
                    if (mData.get(index).ExeSet - 1 > 0)
                        mData.get(index).ExeSet--;
                }

                mAdapter.notifyDataSetChanged();
            }
        };


        ll_button_group = (LinearLayout) findViewById(R.id.ll_button_group);
        btn_start = (Button) findViewById(R.id.btn_start);
        // Start runs the selection, Bluetooth and pairing checks in turn; see startExercise.
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startExercise();
            }
        });

        try {
            // Analytics reporting failures are swallowed so they cannot stop the screen from
            // opening.
            sendActivityTrackEvent(getClass().getSimpleName().trim());
        } catch (Exception e) {
            Log.d("", "Exception");
        }

    }

    /**
     * Copies Year/Month/Day back into calDay, since an intent may have set them. It then
     * recomputes DATE, the header text and the next-button state. The list reloads only when
     * IsResume is set, so returning from the info screen or the Bluetooth prompt keeps the current
     * rows and selections.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //선택날짜를 Calendar 셋팅
        calDay.set(Year, Month - 1, Day);

        // Rebuilt here so DATE matches the intent-supplied day before any request is sent.
        DATE = String.format("%4d%02d%02d", Year, Month, Day);
        CommonFc.log(DATE);
        setDateWithFormat(Year, Month, Day);

        //오늘날짜가 되면 버튼 비활성화
        if (nowYear == Year && nowMonth == Month && nowDay == Day) {
            isEnabledRight = false;
            btn_next.setEnabled(false);
            btn_next.setAlpha(0.5f);
        } else {
            isEnabledRight = true;
            btn_next.setEnabled(true);
            btn_next.setAlpha(1.0f);
        }

        // Cleared after one reload, so later resumes do not refetch unless something sets IsResume
        // again.
        if (IsResume) {
            requestData();
            IsResume = false;
        }
    }

    /**
     * When the user agrees to turn Bluetooth on, the pairing check runs one second later on the
     * main looper. A refusal or another result code leaves the user on this screen with nothing
     * further happening.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == RESULT_OK) {
                    Handler postHandler = new Handler(Looper.getMainLooper());
                    postHandler.postDelayed(new Runnable() {
                        @Override
                    public void run() {
                        checkInBodyWATCHPairing();
                        }
                    }, 1000);
                }
                break;
        }
    }

    /**
     * Builds the header text. The yyyyMMdd string is parsed back into a Date and formatted with
     * the app-defined pattern in the stored app language, then the suffix from writeDate is
     * appended. If parsing fails, calDay's time is shown instead. tv_year shows the bare year.
     */
    private void setDateWithFormat(int year, int month, int day) {

        String inputDate = String.format("%04d%02d%02d", year, month, day);

        SimpleDateFormat dayTime = new SimpleDateFormat("yyyyMMdd");

        Date date = calDay.getTime();
        try {
            date = dayTime.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String lang = NemoPreferManager.getLanguage(getBaseContext());
        // Only a language code is given, so there is no country variant. Month and weekday names
        // in the pattern follow that language.
        Locale locale = new Locale(lang);
        SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(getBaseContext()), locale);
        String formatDate = newFormat.format(date);

        tv_date.setText(formatDate + writeDate(year, month, day));

        tv_year.setText(String.valueOf(year));
    }

    // 선택날짜 표현
    private String writeDate(int year, int month, int day) {
        //선택날짜를 Calendar 셋팅
        Calendar today = calDay;
        today.set(Year, Month - 1, Day);

        //요일
        String dayOfweek = "";
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), matching the string resources
        // in order.
        if (today.get(Calendar.DAY_OF_WEEK) == 1) dayOfweek = getString(R.string.sun);
        else if (today.get(Calendar.DAY_OF_WEEK) == 2) dayOfweek = getString(R.string.mon);
        else if (today.get(Calendar.DAY_OF_WEEK) == 3) dayOfweek = getString(R.string.tue);
        else if (today.get(Calendar.DAY_OF_WEEK) == 4) dayOfweek = getString(R.string.wed);
        else if (today.get(Calendar.DAY_OF_WEEK) == 5) dayOfweek = getString(R.string.thu);
        else if (today.get(Calendar.DAY_OF_WEEK) == 6) dayOfweek = getString(R.string.fri);
        else if (today.get(Calendar.DAY_OF_WEEK) == 7) dayOfweek = getString(R.string.sat);
        else CommonFc.log("calDay.get(Calendar.DAY_OF_WEEK) is no data...");

        // The today label takes precedence over the weekday name for the snapshot date.
        if (nowYear == Year && nowMonth == Month && nowDay == Day) {
            return " (" + getString(R.string.today) + ")";
        } else {
            return " (" + dayOfweek + ")";
        }
    }

    /**
     * Clears the old day's rows and the start label at once, before the request goes out, so stale
     * rows never sit under the new date. RequestHandler refills mData when the response arrives.
     */
    private void requestData() {
        // Removed first because the handler may add it again for a past day with no dated rows.
        listView.removeFooterView(footer);

        if (mData != null) {
            mData.clear();
            listView.smoothScrollToPosition(0);
            mAdapter.notifyDataSetChanged();

            btn_start.setText(getString(R.string.text_youngbodykey_easy_training_2));
        }


        requestTrainingData();
    }

    /**
     * Set before opening screens after which the list must reload (settings and progress) and
     * during onCreate. onResume clears it once it has reloaded.
     */
    private boolean IsResume;

    /**
     * Needs at least one selected non-header row. Otherwise it shows an alert and stops; with a
     * selection it moves on to the Bluetooth check.
     */
    private void startExercise() {
        if (mData == null) {
            return;
        }

        boolean isSelected = false;

        int nSize = mData.size();
        for (int i = 0; i < nSize; i++) {
            EasyTrainingVO vo = mData.get(i);
            if (!vo.isHeader && vo.isSelect) {
                isSelected = true;
                break;
            }
        }

        if (!isSelected) {
            new AlertPopup(this, null, getString(R.string.text_youngbodykey_easy_training_7)).show();
            return;
        }

        checkBluetoothEnable();

    }

    /**
     * Goes straight to the pairing check when an adapter exists and is on. Otherwise it tries to
     * prompt, but on a device with no adapter BluetoothSetup returns without doing anything, so
     * the tap has no visible effect.
     */
    public void checkBluetoothEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            checkInBodyWATCHPairing();
        } else {
            BluetoothSetup();
        }
    }

    public void BluetoothSetup() {
        BluetoothAdapter mBluetoothAdpater = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdpater == null) return;
        if (!mBluetoothAdpater.isEnabled()) {
            // The system prompt's outcome comes back through onActivityResult with
            // REQUEST_ENABLE_BT.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * Collects paired devices from Sdk.checkPairedDevice that have both a name and an address. If
     * none qualify, it opens the equipment settings screen instead of starting the session. The
     * collected text is only tested for emptiness.
     */
    private void checkInBodyWATCHPairing() {
        String resultDisplay = "";
        // 페어링 정보 가져오기
        JSONArray array = Sdk.checkPairedDevice();
        for (int i = 0; i < array.length(); i++) {
            try {
                // A malformed entry is logged and skipped, so the loop still checks the remaining
                // devices.
                JSONObject obj = array.getJSONObject(i);
                // 해당 항목에서 이름, 주소 정보 추출
                String name = obj.get("DeviceName").toString();
                String address = obj.get("DeviceAddress").toString();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
                    continue;
                } else {
                    resultDisplay += "name: " + obj.get("DeviceName");
                    resultDisplay += ", address: " + obj.get("DeviceAddress") + "\n";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty result covers both an empty array and an array whose entries all lack a name or
        // address.
        if (TextUtils.isEmpty(resultDisplay)) {
            Intent intent = new Intent(this, SettingsEquipmentMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            goEasyTrainingProgressMain();
        }
    }

    private String todayExeCode = "";

    /**
     * Prepares the session. Every row's counters are reset, ExeTempSet is set to 1 and UID is
     * stamped. MOTION_LIST, a static list read by the progress screen, then gets the selected
     * exercise rows in list order rather than tap order. The objects added are the same ones held
     * by mData.
     */
    private void goEasyTrainingProgressMain() {
        //보낼 데이터
        BaseDataShareUtils.MOTION_LIST = new ArrayList<EasyTrainingVO>();

        int nSize = mData.size();

        for (int i = 0; i < nSize; i++) {
            EasyTrainingVO vo = mData.get(i);

            // Rows whose target is 0 take ExeDefaultValue as their session target; non-zero
            // targets are kept.
            if (vo.ExeTargetsValue == 0)
                vo.ExeTargetsValue = vo.ExeDefaultValue;

            vo.ExeCount = 0;
            vo.ExeTime = 0;
            vo.ExeTempSet = 1;
            vo.UID = UID;

            if (!vo.isHeader) {

                if (vo.isSelect) {
                    BaseDataShareUtils.MOTION_LIST.add(vo);
                }
            }
        }

        // The start date is the device's current date in yyyy-MM-dd form, not the selected day and
        // not the yyyyMMdd form used in DATE.
        Calendar today = Calendar.getInstance();

        int year = today.get(Calendar.YEAR);    //년
        int month = today.get(Calendar.MONTH) + 1; //월
        int day = today.get(Calendar.DATE);   //일
        String startDate = String.format("%04d-%02d-%02d", year, month, day);

        try {
            // Makes onResume reload this day's list when the user comes back from the progress
            // screen.
            IsResume = true;
            Intent intent = new Intent();
            intent.putExtra("uid", UID);
            intent.putExtra("year", Year);
            intent.putExtra("month", Month);
            intent.putExtra("day", Day);
            intent.putExtra("start_date", startDate);

            intent.setClass(getApplicationContext(), EasyTrainingProgressActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private   View        footer;

    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * handleMessage can update views directly.
     */
    private RequestHandler requestHandler = new RequestHandler();

    private class RequestHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // isPast decides whether the day's page is read-only. It is recomputed from the
            // selected date before any rows are built.
            boolean isPast = true;

            // rec first holds the response row count, then is reused as the list index to scroll
            // to. -1 means no scroll.
            int rec = -1;
            // 100 is the only message requestTrainingData sends, and its obj is always the
            // Retrofit response.
            if (msg.what == 100) {
                try {

                    Response<TrainningDataModel> response = (Response<TrainningDataModel>) msg.obj;
                    // A null body throws here, and the catch then closes the loading dialog
                    // without showing any alert.
                    Boolean Is_Success = response.body().IsSuccess;
                    String Error_Msg = response.body().ErrorMsg;

                    // An unsuccessful response shows the server message and returns. The finally
                    // block still closes the dialog and refreshes the now-empty list.
                    if (!Is_Success) {
                        CommonFc.loadingDialogClose();
                        openAlertPopup(Error_Msg);
                        return;
                    }

                    // Compares year, then month, then day of month, so any earlier day counts as
                    // past and today or later does not. For example, the day before today gives
                    // isPast true and hides the start, settings and info buttons.
                    Calendar selectDate = Calendar.getInstance();
                    selectDate.set(Calendar.YEAR, Year);
                    selectDate.set(Calendar.MONTH, Month - 1);
                    selectDate.set(Calendar.DAY_OF_MONTH, Day);

                    Calendar nowDate = Calendar.getInstance();

                    if (selectDate.get(Calendar.YEAR) < nowDate.get(Calendar.YEAR) || (selectDate.get(Calendar.YEAR) == nowDate.get(Calendar.YEAR) && selectDate.get(Calendar.MONTH) < nowDate.get(Calendar.MONTH)) || (selectDate.get(Calendar.YEAR) == nowDate.get(Calendar.YEAR) && selectDate.get(Calendar.MONTH) == nowDate.get(Calendar.MONTH) && selectDate.get(Calendar.DAY_OF_MONTH) < nowDate.get(Calendar.DAY_OF_MONTH))) {
                        isPast = true;
                        ll_button_group.setVisibility(View.GONE);
                        btn_header_setting.setVisibility(View.GONE);
                        btn_header_info.setVisibility(View.GONE);
                    } else {
                        isPast = false;
                        ll_button_group.setVisibility(View.VISIBLE);
                        btn_header_setting.setVisibility(View.VISIBLE);
                        btn_header_info.setVisibility(View.VISIBLE);
                    }

                    // First pass over the response. Null or empty numeric strings become "0"
                    // (weights "0.0") so the parse calls below do not throw, but a non-numeric
                    // value still throws into the catch. Only rows carrying an ExeDate are added
                    // here.
                    ArrayList<TrainningDataModel.Data> data = response.body().Data;
                    if (data.size() > 0) {

                        int dataSize = data.size();
                        for (int i = 0; i < dataSize; i++) {
                            TrainningDataModel.Data item = data.get(i);
                            EasyTrainingVO vo = new EasyTrainingVO();

                            if (item.UID == null) item.UID = "";
                            if (item.ExeDate == null) item.ExeDate = "";
                            if (item.ExeCode == null) item.ExeCode = "";
                            if (item.ExeTime == null || "".equals(item.ExeTime)) item.ExeTime = "0";
                            if (item.ExeKcal == null) item.ExeKcal = "";
                            if (item.ExeSet == null || "".equals(item.ExeSet)) item.ExeSet = "0";
                            if (item.ExeCategory == null)
                                item.ExeCategory = "";
                            if (item.ExeName == null) item.ExeName = "";
                            if (item.ExeRecordType == null) item.ExeRecordType = "";
                            if (item.ExeDefaultValue == null || "".equals(item.ExeDefaultValue))
                                item.ExeDefaultValue = "0";
                            if (item.ExeFactorUnit == null) item.ExeFactorUnit = "";
                            if (item.ExeKcalFactor == null) item.ExeKcalFactor = "";
                            if (item.ExeOrder == null) item.ExeOrder = "0";
                            if (item.ExeTargetsValue == null || "".equals(item.ExeTargetsValue))
                                item.ExeTargetsValue = "0";
                            if (item.ExeCount == null || "".equals(item.ExeCount)) item.ExeCount = "0";
                            if (item.ExeTime == null || "".equals(item.ExeTime)) item.ExeTime = "0";
                            if (item.UnitFactor == null || "".equals(item.UnitFactor))
                                item.UnitFactor = "0";
                            if (item.ExeWeight50 == null || "".equals(item.ExeWeight50))
                                item.ExeWeight50 = "0.0";
                            if (item.ExeWeight100 == null || "".equals(item.ExeWeight100))
                                item.ExeWeight100 = "0.0";
                            if (item.ExeWeight150 == null || "".equals(item.ExeWeight150))
                                item.ExeWeight150 = "0.0";

                            String translationName = getTrainingName(item.ExeCode);

                            vo.UID = item.UID;
                            vo.ExeDate = item.ExeDate;
                            vo.ExeCode = item.ExeCode;
                            vo.ExeTime = Integer.parseInt(item.ExeTime);
                            vo.ExeCalorie = item.ExeKcal;
                            // The editable set count starts at 1, while the server's set value
                            // goes to NowExeSet below.
                            vo.ExeSet = 1;
                            vo.ExeCategory = item.ExeCategory;
                            vo.ExeName = translationName;
                            vo.ExeRecordType = item.ExeRecordType;
                            vo.ExeDefaultValue = Integer.parseInt(item.ExeDefaultValue);
                            vo.ExeFactorUnit = item.ExeFactorUnit;
                            vo.ExeKcalFactor = item.ExeKcalFactor;
                            vo.ExeOrder = Integer.parseInt(item.ExeOrder);
                            vo.ExeTargetsValue = Integer.parseInt(item.ExeTargetsValue);
                            vo.ExeCount = Integer.parseInt(item.ExeCount);
                            vo.ExeTime = Integer.parseInt(item.ExeTime);
                            vo.UnitFactor = item.UnitFactor;
                            vo.ExeWeight50 = Float.parseFloat(item.ExeWeight50);
                            vo.ExeWeight100 = Float.parseFloat(item.ExeWeight100);
                            vo.ExeWeight150 = Float.parseFloat(item.ExeWeight150);

                            // The Now* fields keep the server's recorded values for display,
                            // separate from the editable ones.
                            vo.NowExeCalorie = item.ExeKcal; // 운동달성률
                            vo.NowExeCount = Integer.parseInt(item.ExeCount); // 운동달성률
                            vo.NowExeTime = Integer.parseInt(item.ExeTime); // 운동달성률
                            vo.NowExeSet = Integer.parseInt(item.ExeSet); // 운동달성률

                            // 과거날짜에 진행이 안된운동 흐리게 표시
                            if (isPast) {
                                vo.isComplete = false;
                                vo.isPast = true;
                            } else {
                                vo.isComplete = true;
                            }

                            // Dashes are stripped first, so an ExeDate made only of dashes also
                            // counts as empty and the row is skipped.
                            if (!vo.ExeDate.replaceAll("-", "").equals("")) {
                                mData.add(vo);
                            }

                        }

                        // On a non-past day with at least one dated row, a header is inserted at
                        // index 0 and the last row loses its divider.
                        if (mData.size() > 0 && !isPast) {
                            EasyTrainingVO vo = new EasyTrainingVO();
                            vo.headerTitle = getString(R.string.text_youngbodykey_easy_training_4);
                            vo.isHeader = true;
                            mData.add(0, vo);
                            mData.get(mData.size() - 1).isDivide = false;
                        }

                        // rec is the total number of response rows. mData now holds a header plus
                        // the dated rows, so mData.size() - 1 == rec means every row was dated;
                        // for example, four dated rows give five list entries and no second
                        // section. With no dated rows mData is empty, so this test fails and the
                        // second section is built.
                        if (!isPast) {
                            rec = data.size();

                            if (mData.size() - 1 == rec) {
                                // 모든 운동이 완료된 경우
                                if (mData.size() > 0) {
                                    mData.get(mData.size() - 1).isEnd = true;
                                }
                                mAdapter.notifyDataSetChanged();
                                CommonFc.loadingDialogClose();
                            } else {

                                // Second pass over the same response. Rows without an ExeDate
                                // become selectable exercises under a second header, which isTitle
                                // makes sure is added only once, just before the first such row.
                                // These rows get ExeSet 1 and isComplete false and leave ExeCount
                                // and the Now* fields unset.
                                boolean isTitle = true;

                                for (int i = 0; i < rec; i++) {
                                    TrainningDataModel.Data item = data.get(i);
                                    EasyTrainingVO vo = new EasyTrainingVO();

                                    if (item.UID == null) item.UID = "";
                                    if (item.ExeDate == null) item.ExeDate = "";
                                    if (item.ExeCode == null) item.ExeCode = "";
                                    if (item.ExeTime == null || "".equals(item.ExeTime))
                                        item.ExeTime = "0";
                                    if (item.ExeKcal == null) item.ExeKcal = "";
                                    if (item.ExeSet == null || "".equals(item.ExeSet))
                                        item.ExeSet = "0";
                                    if (item.ExeCategory == null)
                                        item.ExeCategory = "";
                                    if (item.ExeName == null) item.ExeName = "";
                                    if (item.ExeRecordType == null) item.ExeRecordType = "";
                                    if (item.ExeDefaultValue == null || "".equals(item.ExeDefaultValue))
                                        item.ExeDefaultValue = "0";
                                    if (item.ExeFactorUnit == null) item.ExeFactorUnit = "";
                                    if (item.ExeKcalFactor == null) item.ExeKcalFactor = "";
                                    if (item.ExeOrder == null) item.ExeOrder = "0";
                                    if (item.ExeTargetsValue == null || "".equals(item.ExeTargetsValue))
                                        item.ExeTargetsValue = "0";
                                    if (item.UnitFactor == null || "".equals(item.UnitFactor))
                                        item.UnitFactor = "0";
                                    if (item.ExeWeight50 == null || "".equals(item.ExeWeight50))
                                        item.ExeWeight50 = "0.0";
                                    if (item.ExeWeight100 == null || "".equals(item.ExeWeight100))
                                        item.ExeWeight100 = "0.0";
                                    if (item.ExeWeight150 == null || "".equals(item.ExeWeight150))
                                        item.ExeWeight150 = "0.0";

                                    String translationName = getTrainingName(item.ExeCode);

                                    vo.UID = item.UID;
                                    vo.ExeDate = item.ExeDate;
                                    vo.ExeCode = item.ExeCode;
                                    vo.ExeTime = Integer.parseInt(item.ExeTime);
                                    vo.ExeCalorie = item.ExeKcal;
                                    vo.ExeSet = Integer.parseInt(item.ExeSet);
                                    vo.ExeCategory = item.ExeCategory;
                                    vo.ExeName = translationName;
                                    vo.ExeRecordType = item.ExeRecordType;
                                    vo.ExeDefaultValue = Integer.parseInt(item.ExeDefaultValue);
                                    vo.ExeFactorUnit = item.ExeFactorUnit;
                                    vo.ExeKcalFactor = item.ExeKcalFactor;
                                    vo.ExeOrder = Integer.parseInt(item.ExeOrder);
                                    vo.ExeTargetsValue = Integer.parseInt(item.ExeTargetsValue);
                                    vo.UnitFactor = item.UnitFactor;
                                    vo.ExeWeight50 = Float.parseFloat(item.ExeWeight50);
                                    vo.ExeWeight100 = Float.parseFloat(item.ExeWeight100);
                                    vo.ExeWeight150 = Float.parseFloat(item.ExeWeight150);

                                    // Overrides the parsed set count, so every selectable row
                                    // starts at one set whatever the server sent.
                                    vo.ExeSet = 1;
                                    vo.isComplete = false;

                                    if ("".equals(vo.ExeDate)) {
                                        if (isTitle) {
                                            EasyTrainingVO voHeader = new EasyTrainingVO();
                                            voHeader.headerTitle = getString(R.string.text_youngbodykey_easy_training_1);
                                            voHeader.isHeader = true;
                                            mData.add(voHeader);
                                        }
                                        isTitle = false;
                                        mData.add(vo);
                                    }

                                }

                                // This branch only runs when some row lacked an ExeDate, so at
                                // least one row was added and mData is non-empty here.
                                mData.get(mData.size() - 1).isDivide = false;
                            }
                        } else if (mData.size() <= 0) {
                            listView.addFooterView(footer);
                        }

                        // Marks the final list row as the end row for the adapter, whichever
                        // section it belongs to.
                        if (mData.size() > 0) {
                            mData.get(mData.size() - 1).isEnd = true;
                        }
                    }

                    // 오늘 운동 코드와 일치하는 항목이 있을 때만 스크롤 위치 지정
                    rec = -1;
                    if (!isPast && !"".equals(todayExeCode) && todayExeCode != null) {

                        int nSize = mData.size();
                        for (int i = 0; i < nSize; i++) {
                            String exeCode = mData.get(i).ExeCode;

                            if (todayExeCode.equals(exeCode)) {
                                rec = i;
                                int lastNumber = mData.get(rec).selectLastNumber + 1;
                                for (int j = 0; j < nSize; j++) {
                                    mData.get(j).selectLastNumber = lastNumber;
                                }
                                mData.get(rec).selectNumber = lastNumber;

                                mData.get(rec).isSelect = true;
                                if (mData.get(rec).selectLastNumber > 0) {
                                    btn_start.setText(getString(R.string.text_youngbodykey_easy_training_2) + " (" + mData.get(rec).selectLastNumber + ")");
                                } else {
                                    btn_start.setText(getString(R.string.text_youngbodykey_easy_training_2));
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    rec = -1;
                    CommonFc.loadingDialogClose();
                    e.printStackTrace();
                } finally {

                    CommonFc.loadingDialogClose();

                    mAdapter.notifyDataSetChanged();

                    final int finalRecPosition = rec;
                    // The scroll is applied 100 ms later on the main looper, and todayExeCode is
                    // cleared only when the scroll runs.
                    if (rec != -1 && mData.size() >= rec) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(finalRecPosition);
                                todayExeCode = "";
                            }
                        }, 100);
                    }
                }
            }
        }
    }

    /**
     * With no connection it shows an alert and returns, leaving the already-cleared list empty.
     * Otherwise it opens the loading dialog, which the handler or onFailure closes. It then posts
     * the uid, DATE and a fixed "ko-KR" language code and passes the response unchanged to
     * requestHandler as message 100.
     */
    private void requestTrainingData() {
        if (!mConnection.isConnectingToInternet()) {
            openAlertPopup(getString(R.string.common_network_wrong));
            return;
        }

        CommonFc.loadingDialogOpen(mContext);

        // The uid sent comes from preferences, not from the UID field, so a "uid" extra does not
        // change which user's data is loaded.
        Http.easyTraining(HttpBaseService.TYPE.POST).getTrainingData(BaseConst.URL_HOST, NemoPreferManager.getMyUID(mContext), this.DATE, "ko-KR").enqueue(new Callback<TrainningDataModel>() {
            @Override
            public void onResponse(Call<TrainningDataModel> call, Response<TrainningDataModel> response) {
                Message message = new Message();
                message.obj = response;
                message.what = 100;

                requestHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Call<TrainningDataModel> call, Throwable t) {
                CommonFc.log(t.getMessage());
                CommonFc.loadingDialogClose();
            }
        });
    }

    /**
     * Maps the twelve codes easy0001 to easy0012 to localized names. Any other code, including the
     * empty string the handler uses in place of null, gives an empty name.
     */
    private String getTrainingName(String code) {

        if ("easy0001".equals(code)) {
            return getString(R.string.text_easytrainingmain_training_name_easy0001);
        } else if ("easy0002".equals(code)) {
            return getString(R.string.text_easytrainingmain_training_name_easy0002);
        } else if ("easy0003".equals(code)) {
            return getString(R.string.text_easytrainingmain_training_name_easy0003);
        } else if ("easy0004".equals(code)) {
            return getString(R.string.text_easytrainingmain_training_name_easy0004);
        } else if ("easy0005".equals(code)) {
            return getString(R.string.text_easytrainingmain_training_name_easy0005);
        } else if ("easy0006".equals(code)) {
            return getString(R.string.text_easytrainingmain_training_name_easy0006);
        } else if ("easy0007".equals(code)) {
            return getString(R.string.text_easytrainingmain_training_name_easy0007);
        } else if ("easy0008".equals(code)) {
            return getString(R.string.text_easytrainingmain_training_name_easy0008);
        } else if ("easy0009".equals(code)) {
            return getString(R.string.text_easytrainingmain_training_name_easy0009);
        } else if ("easy0010".equals(code)) {
            return getString(R.string.text_easytrainingmain_training_name_easy0010);
        } else if ("easy0011".equals(code)) {
            return getString(R.string.text_easytrainingmain_training_name_easy0011);
        } else if ("easy0012".equals(code)) {
            return getString(R.string.text_easytrainingmain_training_name_easy0012);
        }
        return "";
    }

}
