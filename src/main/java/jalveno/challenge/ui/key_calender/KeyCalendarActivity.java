/*
 * Shows a month calendar of key progress and the list of key-earning entries for a chosen day.
 * onCreate binds the views and listeners, then initialize shares the two Calendar objects with
 * MyKeyCalendar and requests the month summary. The month buttons shift the month and reload. A
 * day click, including the one the calendar fires itself for the selected date, requests that
 * day's details, which fill the list and a summed key count. Both requests deliver their results
 * to a main-looper Handler, so parsing and binding run on the UI thread. The loading dialog opens
 * before each request and closes in its handler.
 */
package jalveno.challenge.ui.key_calender;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class KeyCalendarActivity extends BaseActivity {

    private MyKeyCalendar myKeyCalendar;

    private ImageView btn_prev, btn_next;

    private TextView txt_year, txt_date, tvSelectedDate, tvKeyCount;

    /**
     * MyKeyCalendar.setDate keeps this same object, so moving it a month here is also what the
     * calendar reads.
     */
    private Calendar mCalCurrentMonth = Calendar.getInstance();

    /**
     * Also shared by reference. The calendar's click handler overwrites its time with the tapped
     * date, so the selection survives month changes and is clicked again whenever its month is
     * shown.
     */
    private Calendar mCalSelectedDate = Calendar.getInstance();
    private SimpleDateFormat sdf;

    /**
     * Month summary from the last successful response, replaced on each reload.
     */
    private ArrayList<MyKeyCalendarVO> mListMyKeyCalendar;
    private MyKeyCalendarDetailAdapter mAdapter;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_key_calendar);
        setTitle();
        // initLayout must run first, because initialize uses recyclerView and myKeyCalendar found
        // there.
        initLayout();
        initialize();
    }

    private void initialize() {

        // Starts empty; each detail response replaces the list through updateData.
        mAdapter = new MyKeyCalendarDetailAdapter(mContext, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);

        sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Time-of-day fields are zeroed. Day matching in the calendar compares only yyyy-MM-dd
        // strings.
        mCalCurrentMonth.set(Calendar.HOUR_OF_DAY, 0);
        mCalCurrentMonth.set(Calendar.MINUTE, 0);
        mCalCurrentMonth.set(Calendar.SECOND, 0);

        mCalSelectedDate.set(Calendar.HOUR_OF_DAY, 0);
        mCalSelectedDate.set(Calendar.MINUTE, 0);
        mCalSelectedDate.set(Calendar.SECOND, 0);


        // Laying out the grid performs a click on the selected date if it falls in this month.
        // Because the day listener is already set, that day's details also load at startup.
        myKeyCalendar.setDate(mCalCurrentMonth, mCalSelectedDate);

        setDateText();

        requestGetMyKeyCalender();
    }

    private void initLayout() {
        TextView tvApplyTitle = findViewById(R.id.tv_common_ui_header_title);
        tvApplyTitle.setText(R.string.key_calendar_1);

        myKeyCalendar = findViewById(R.id.myKeyCalendar);
        myKeyCalendar.setOnDayClickListener(new MyKeyCalendar.OnDayClickListener() {
            @Override
            public void onClick(String dateChoice) {
                // dateChoice is the cell tag in yyyy-MM-dd form; the label shows it with dots
                // instead of dashes.
                tvSelectedDate.setText(dateChoice.replace("-", "."));
                requestGetMyKeyCalenderDetail(dateChoice);
            }
        });

        btn_prev = findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener((view)-> {
            setDate(true);
        });

        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener((view)-> {
            setDate(false);
        });

        txt_year = findViewById(R.id.txt_year);
        txt_date = findViewById(R.id.txt_date);

        tvSelectedDate = findViewById(R.id.tvSelectedDate);
        tvKeyCount = findViewById(R.id.tvKeyCount);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setDate(boolean before){
        if(before) {
            // Calendar.add rolls the year, so one month back from January gives December of the
            // previous year.
            mCalCurrentMonth.add(Calendar.MONTH, -1);
        }else {
            mCalCurrentMonth.add(Calendar.MONTH, 1);
        }

        // Clearing the progress first removes the old month's rings before the grid is relabelled;
        // the new summary comes from the request below.
        myKeyCalendar.setMyKeyDate(null);
        myKeyCalendar.setDate(mCalCurrentMonth, mCalSelectedDate);

        setDateText();

        requestGetMyKeyCalender();
    }

    private void setDateText() {

        txt_year.setText(String.valueOf(mCalCurrentMonth.get(Calendar.YEAR)));

        // Locale.US keeps the abbreviated month name in English whatever the device locale.
        String str_month = new SimpleDateFormat("MMM", Locale.US).format(mCalCurrentMonth.getTime());
        txt_date.setText(str_month);
    }

    private void requestGetMyKeyCalender() {
        final String userUid = NemoPreferManager.getMyUID(mContext);
        final String year = String.valueOf(mCalCurrentMonth.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so March's 2 becomes "3", sent without a leading zero.
        final String month = String.valueOf(mCalCurrentMonth.get(Calendar.MONTH) + 1);

        CommonFc.loadingDialogOpen(mContext);
        // msg.obj is cast to ClsResponseCode. isSuccess covers the transport, and the JSON
        // IsSuccess field below covers the server result.
        ClsMainUrl.getMyKeyCalender(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        CommonFc.loadingDialogClose();
                        ClsResponseCode response = (ClsResponseCode) msg.obj;
                        if (response.isSuccess()) {
                            responseSuccess(response);
                        } else {
                            Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                        }
                    }

                    private void responseSuccess(ClsResponseCode response) {
                        // The body is JSON with IsSuccess, Data and ErrorMsg. org.json getString
                        // throws if a key is absent; the catch below then only logs, leaving the
                        // calendar unchanged.
                        StringBuilder stringBuilder = (StringBuilder) response.getData();
                        try {
                            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                            String IsSuccess = jsonObject.getString("IsSuccess");
                            String Data = jsonObject.getString("Data");
                            String ErrorMsg = jsonObject.getString("ErrorMsg");

                            // IsSuccess is compared as text, so it must read exactly "true".
                            if ("true".equals(IsSuccess)) {
                                Gson gson = new Gson();
                                // Data holds a JSON array that Gson maps by field name. The
                                // anonymous TypeToken keeps the element type of the generic list.
                                mListMyKeyCalendar = gson.fromJson(Data, new TypeToken<ArrayList<MyKeyCalendarVO>>() {
                                }.getType());
                                // The calendar draws rings on the cells whose dates match entries
                                // in this list.
                                myKeyCalendar.setMyKeyDate(mListMyKeyCalendar);
                            } else {
                                // A server-side failure shows its ErrorMsg instead of touching the
                                // calendar.
                                CommonErrorCode.errorPopup(mContext, ErrorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, userUid, year, month);
    }

    private void requestGetMyKeyCalenderDetail(String day) {
        final String userUid = NemoPreferManager.getMyUID(mContext);
        CommonFc.loadingDialogOpen(mContext);
        ClsMainUrl.getMyKeyCalenderDetail(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        CommonFc.loadingDialogClose();
                        ClsResponseCode response = (ClsResponseCode) msg.obj;
                        if (response.isSuccess()) {
                            responseSuccess(response);
                        } else {
                            Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                        }
                    }

                    private void responseSuccess(ClsResponseCode response) {
                        StringBuilder stringBuilder = (StringBuilder) response.getData();
                        try {
                            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                            String IsSuccess = jsonObject.getString("IsSuccess");
                            String Data = jsonObject.getString("Data");
                            String ErrorMsg = jsonObject.getString("ErrorMsg");

                            if ("true".equals(IsSuccess)) {
                                Gson gson = new Gson();
                                // Same response shape as the month request, but Data holds the
                                // day's individual entries.
                                ArrayList<MyKeyCalendarDetailVO> arrData = gson.fromJson(Data, new TypeToken<ArrayList<MyKeyCalendarDetailVO>>() {
                                }.getType());
                                setDetailKeyBinding(arrData);
                            } else {
                                CommonErrorCode.errorPopup(mContext, ErrorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, userUid, day);

    }

    /**
     * Adds up the GainKey text of every entry. Entries whose value does not parse as an integer
     * are logged and skipped, so "3", "x", "2" total 5. The total is followed by the key suffix
     * string.
     */
    private void setDetailKeyBinding(ArrayList<MyKeyCalendarDetailVO> arrData) {
        int gainKey = 0;
        for (int i = 0; i < arrData.size(); i++) {
            try {
                gainKey += Integer.parseInt(arrData.get(i).GainKey);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        tvKeyCount.setText(gainKey + mContext.getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_group_to_group_key));
        // The list reference replaces the adapter's data and all rows rebind.
        mAdapter.updateData(arrData);
    }
}
