/*
 * Shows one day of heart-rate and step data in two line charts and lists that day's exercise
 * sessions, all loaded from the server. onCreateView requests today's date. requestLoadData stores
 * the day payload in mDao, redraws both charts through initGraph, then chains requestLoadData2 to
 * rebuild the session list, whose rows copy their zone thresholds from mDao, so the list must load
 * after the chart data. Tapping a session fetches its samples once through requestLoadData3, and
 * deleting one through removeData replaces the whole list with the server's new list. Each
 * response arrives in a Handler on the main looper, and setCurrentTime places a current-time
 * marker and records the hour and minute that chart B uses to drop future slots when the host
 * activity shows today.
 */
package jalveno.inbody2014.inbody.ui.cardiofit;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.cardiofit.adapter.ExerciseHR_ListAdapter;
import jalveno.inbody2014.inbody.ui.cardiofit.ui.CustomMarkerView;
import jalveno.inbody2014.inbody.ui.cardiofit.vo.ExerciseHeartRateModel2;
import jalveno.inbody2014.inbody.ui.cardiofit.vo.ExerciseHeartRateModel3;
import jalveno.inbody2014.inbody.ui.cardiofit.vo.ExerciseHeartRateVO;
import jalveno.inbody2014.inbody.ui.cardiofit.vo.HeartBeatModel;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class CardioFitFragment_Page_A_View extends BaseFragment {

    private CardioFitFragment_Page_A_View fragment;
    private View rootView;
    private NestedScrollView scrollView;
    private TextView tv_avg_bpm;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rows behind the session list. The adapter is given this same list, so it is changed in place
     * and followed by notifyDataSetChanged instead of being replaced.
     */
    private ArrayList<ExerciseHeartRateVO> mData;
    private ExerciseHR_ListAdapter mAdapter;
    public RelativeLayout rl_time_outer;
    private LineChart linechart_a, linechart_b;
    private LinearLayout ll_time, ll_time2;
    private TextView tv_avg_bpm_ex;
    private LinearLayout ll_no_data_a, ll_no_data_b, ll_no_data_c, ll_history;
    /**
     * Latest day payload from requestLoadData. Both chart generators and every list row's zone
     * thresholds read it, so it must be set before initGraph runs or a list response from
     * requestLoadData2 or removeData is handled.
     */
    private HeartBeatModel.Data mDao;
    /**
     * The 49 half-hour slots from 0:00 to 24:00, rebuilt on each generateLineData_B call and
     * filled from mDao.StepRawData.
     */
    private ArrayList<HeartBeatModel.StepRawData> tempStepArray;
    private int mPosition = 0;
    /**
     * Set by generateLineData_A and generateLineData_B while the charts are built; initGraph reads
     * them afterwards to show or hide the no-data overlays.
     */
    private boolean mHasRawData = false;
    private boolean mHasStepData = false;
    /**
     * Max and min points found by generateLineData_A; initGraph_A highlights them after the new
     * data is set.
     */
    private ArrayList<Highlight> mHighlights = new ArrayList<>();
    private CustomMarkerView mv;
    /**
     * Pixel step per half-hour slot, multiplied by a slot count in setCurrentTime to place the
     * time marker.
     */
    private float MARGIN_FOR_HOUR = (float) 18.5;
    private int mCount = 0;
    /**
     * Clock time captured by setCurrentTime; generateLineData_B compares slots against it to leave
     * out times later than now on today's chart.
     */
    private int currentHour = 0, currentMin = 0;
    /**
     * Date last passed to requestLoadData; deletes from the list are sent for this date.
     */
    private String mSearchDate;

    public CardioFitFragment_Page_A_View() {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so a position passed here
     * is not restored after recreation.
     */
    @SuppressLint("ValidFragment")
    public CardioFitFragment_Page_A_View(int position) {
        mPosition = position;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_cardio_page_a, container, false);
        scrollView = rootView.findViewById(R.id.scrollView);
        tv_avg_bpm = rootView.findViewById(R.id.tv_avg_bpm);

        linechart_a = rootView.findViewById(R.id.linechart_a);
        linechart_b = rootView.findViewById(R.id.linechart_b);
        ll_time = rootView.findViewById(R.id.ll_time);
        ll_time2 = rootView.findViewById(R.id.ll_time2);
        rl_time_outer = rootView.findViewById(R.id.rl_time_outer);

        tv_avg_bpm_ex = rootView.findViewById(R.id.tv_avg_bpm_ex);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        ll_no_data_a = rootView.findViewById(R.id.ll_no_data_a);
        ll_no_data_b = rootView.findViewById(R.id.ll_no_data_b);
        ll_no_data_c = rootView.findViewById(R.id.ll_no_data_c);
        ll_history = rootView.findViewById(R.id.ll_history);
        linechart_a.setNoDataText("");
        linechart_b.setNoDataText("");

        // Placeholder shown until data arrives: the label, a dash, then the unit.
        tv_avg_bpm.setText(getString(R.string.bodykey_hr_stress_4) + " - " + getString(R.string.bodykey_hr_stress_5));
        tv_avg_bpm_ex.setText("- " + getString(R.string.bodykey_hr_stress_5));

        /*Chart 데이터 요청.*/
        int mStartYear, mStartMonth, mStartDay;
        Calendar calendar = Calendar.getInstance();
        mStartYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 before formatting.
        mStartMonth = calendar.get(Calendar.MONTH) + 1;
        mStartDay = calendar.get(Calendar.DATE);
        // Sends the date as yyyy-MM-dd with zero-padded month and day, so month index 2 with day 5
        // becomes "-03-05". mData and mAdapter are created only below, but this request's response
        // handler uses both, so they must exist before that handler runs.
        requestLoadData(mStartYear + "-" + String.format("%02d", mStartMonth) + "-" + String.format("%02d", mStartDay));
        // Records the current hour and minute now, before any response builds chart B, which reads
        // them.
        setCurrentTime();

        /*리스트 비동기 요청.*/
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mData = new ArrayList<>();
        mAdapter = new ExerciseHR_ListAdapter(getContext(), R.layout.item_exercise_heartrate, mData, this);
        recyclerView.setAdapter(mAdapter);
        // The list sits inside the NestedScrollView, so its own nested scrolling is off and the
        // page scrolls as one.
        recyclerView.setNestedScrollingEnabled(false);

        mAdapter.mSelectListItemListener = new SelectListItemListener() {
            @Override
            public void onSelectItem(int position) {
                // Keeps at most one row open: every other row is closed, then the tapped row
                // toggles.
                int size = mData.size();
                for (int i = 0; i < size; i++) {
                    if (i != position) mData.get(i).isOpen = false;
                }
                mData.get(position).isOpen = !mData.get(position).isOpen;
                // Samples are fetched only while HRValue is null; requestLoadData3 fills it and
                // refreshes the adapter itself, so later taps on the same row just redraw.
                if (mData.get(position).HRValue == null) {
                    requestLoadData3(mData.get(position).Datetimes);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSelectItem(String positionText) {
                // The adapter passes the row index as text; a non-numeric value throws
                // NumberFormatException here.
                int position = Integer.parseInt(positionText);
                // Deletes the session by its Datetimes key, under the date currently shown.
                removeData(mSearchDate, mData.get(position).Datetimes);
            }
        };

        return rootView;
    }

    /**
     * Acts only when count is the last index of mData; with 4 rows, only count 3 scrolls. The
     * scroll to the bottom is posted 200 ms later on the main looper instead of running at once,
     * so it happens after the current layout work.
     */
    public void moveScroll(int count) {
        if (mData == null) return;
        if ((mData.size() - 1) != count) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> scrollView.fullScroll(NestedScrollView.FOCUS_DOWN), 200);
    }

    /**
     * Rebuilds both charts from mDao. It resets the average text and hides both time markers, then
     * builds chart A and chart B. Only after that does it read mHasRawData and mHasStepData,
     * because those builds set them. setCurrentTime then shows one marker again. The marker row
     * stays visible only when the host activity reports today. If the cast to CardioFitActivity
     * fails, the exception is logged and the row's visibility stays unchanged.
     */
    private void initGraph() {
        tv_avg_bpm.setText(getString(R.string.bodykey_hr_stress_4) + " - " + getString(R.string.bodykey_hr_stress_5));
        ll_time.setVisibility(View.GONE);
        ll_time2.setVisibility(View.GONE);
        initGraph_A();
        initGraph_B();

        if (mHasRawData) {
            ll_no_data_a.setVisibility(View.GONE);
        } else {
            ll_no_data_a.setVisibility(View.VISIBLE);
        }
        if (mHasStepData) {
            ll_no_data_b.setVisibility(View.GONE);
        } else {
            ll_no_data_b.setVisibility(View.VISIBLE);
        }
        setCurrentTime();
        try {
            if (((CardioFitActivity) getActivity()).isToday) {
                rl_time_outer.setVisibility(View.VISIBLE);
            } else {
                rl_time_outer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGraph_A() {
        try {
            // A new marker view is made on each redraw, so it is built with the current mDao.
            mv = new CustomMarkerView(getContext(), R.layout.view_custom_marker, mDao);
            linechart_a.setMarker(mv); // Set the marker to the chart
            // Cleared before generateLineData_A runs, so an empty day leaves no old points to
            // highlight.
            if (mHighlights != null) mHighlights.clear();

            // no description
            linechart_a.setDescription(null);

            // no grid background
            linechart_a.setDrawGridBackground(false);
            linechart_a.setAutoScaleMinMaxEnabled(true);

            linechart_a.setNoDataText("");
            linechart_a.setNoDataTextColor(Color.parseColor("#ababab"));

            // HIDE AXIS
            YAxis yAxisRight = linechart_a.getAxisRight();
            yAxisRight.setEnabled(false);
            Legend l = linechart_a.getLegend();
            l.setEnabled(false);

            linechart_a.setScaleXEnabled(false);
            linechart_a.setScaleYEnabled(false);

            linechart_a.setHighlightPerTapEnabled(true);
            linechart_a.setHighlightPerDragEnabled(true);
            // Touch is off, so the only highlighted points are the max and min set in code below.
            linechart_a.setTouchEnabled(false);

            XAxis xAxis = linechart_a.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawLabels(false);
            xAxis.setLabelCount(5, true);
            xAxis.setAxisMinimum(0);
            // The x axis spans hours 0 to 24 and shows no labels; chart B below carries the hour
            // labels.
            xAxis.setAxisMaximum(24f);

            YAxis leftAxis = linechart_a.getAxisLeft();
            leftAxis.setDrawZeroLine(false);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawLabels(false);

            LineData data = generateLineData_A();
            linechart_a.setData(data);
            // Pads the y range around the data. If the minimum is 60 or below, the axis starts 30
            // lower; otherwise it starts at half the minimum. The top is 1.5 times the maximum.
            // With min 72 and max 150, the axis runs 36 to 225; with min 55, it starts at 25. With
            // no data sets, the axis keeps its previous limits.
            if (data.getDataSets().size() > 0) {
                if (data.getYMin() <= 60) {
                    leftAxis.setAxisMinimum(data.getYMin() - 30);
                } else {
                    leftAxis.setAxisMinimum(data.getYMin() - (data.getYMin() / 2));
                }
                leftAxis.setAxisMaximum(data.getYMax() + (data.getYMax() / 2));
            }
            linechart_a.invalidate();

            // Applied after setData and invalidate, so the highlights refer to the entries just
            // set.
            if (mHighlights != null) {
                int size = mHighlights.size();
                if (size != 0) {
                    Highlight[] a = new Highlight[size];
                    for (int i = 0; i < size; i++) {
                        a[i] = mHighlights.get(i);
                    }
                    linechart_a.highlightValues(a);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds chart A's data from mDao.RawData, one point per reading. It also sets mHasRawData,
     * fills mHighlights with the max and min readings, writes the average into tv_avg_bpm, and
     * colours each point by the heart-rate zone it falls in. A null or empty RawData returns an
     * empty LineData and marks the chart as having no data.
     */
    private LineData generateLineData_A() {
        LineData d = new LineData();
        ArrayList<Entry> entries_a = new ArrayList<>();
        float yMax = 0, yMin = 0, avg = 0, xYMax = 0, xYMin = 0;  //MAX MIN
        int maxIndex = 0, minIndex = 0;

        if (mDao.RawData != null) {
            int rawSize = mDao.RawData.size();
            if (rawSize == 0) {
                mHasRawData = false;
                return d;
            }
            mHasRawData = true;
            // Zone thresholds arrive as strings; a null or non-numeric one throws, and initGraph_A
            // catches it and abandons the chart.
            float bpm_50 = Float.parseFloat(mDao.HeartBeatP50Bpm);  //50%
            float bpm_60 = Float.parseFloat(mDao.HeartBeatP60Bpm);  //60%
            float bpm_70 = Float.parseFloat(mDao.HeartBeatP70Bpm);  //70%
            float bpm_80 = Float.parseFloat(mDao.HeartBeatP80Bpm);  //80%
            float bpm_90 = Float.parseFloat(mDao.HeartBeatP90Bpm);  //90%
            float bpm_100 = Float.parseFloat(mDao.HeartBeatP100Bpm);  //100%

            float hrm = 0;
            String sHrm, sHour;
            int hour;

            for (int i = 0; i < rawSize; i++) {
                sHour = mDao.RawData.get(i).Hour;
                sHrm = mDao.RawData.get(i).HRM;
                // A null or empty HRM counts as 0, and a negative value is clamped to 0 on the
                // next lines.
                if ("".equals(sHrm) || sHrm == null) sHrm = "0.0";

                hrm = Float.parseFloat(sHrm);
                if (hrm < 0) hrm = 0;
                // x is the whole hour, so several readings in the same hour share one x position.
                hour = Integer.parseInt(sHour);

                // The first reading seeds the max and min. Strict comparisons keep the earliest
                // index for a tie, so readings 80, 95, 95 give maxIndex 1.
                if (i == 0) {
                    xYMax = hour;
                    xYMin = hour;
                    yMax = hrm;
                    yMin = hrm;
                } else {
                    if (yMax < hrm) {
                        xYMax = hour;
                        yMax = hrm;
                        maxIndex = i;
                    }
                    if (yMin > hrm) {
                        xYMin = hour;
                        yMin = hrm;
                        minIndex = i;
                    }
                }

                // The average, max and min use the value before the cap; only the plotted y is
                // limited to the 100% threshold.
                avg += hrm;
                if (hrm < 0) hrm = 0;
                if (bpm_100 < hrm) {
                    hrm = bpm_100;
                }
                entries_a.add(new Entry(hour, hrm));
            }

            if (rawSize != 0) {
                // The integer cast truncates the average: readings that sum to 430 over 6 entries
                // show 71.
                tv_avg_bpm.setText(getString(R.string.bodykey_hr_stress_4) + " " + (int) (avg / rawSize) + " " + getString(R.string.bodykey_hr_stress_5));
            }
            // The max point targets data set 0 and the min point data set 1. These match set and
            // setD, in the order they are added below.
            Highlight h_max = new Highlight(xYMax, yMax, 0);  //MAX POINT
            Highlight h_min = new Highlight(xYMin, yMin, 1);  //MIN POINT

            mHighlights.clear();
            // When max and min share an index, as with a single reading or all-equal readings,
            // only the max highlight is kept.
            if (maxIndex == minIndex) {
                mHighlights.add(h_max);
            } else {
                mHighlights.add(h_max);  //MAX
                mHighlights.add(h_min);  //MIN
            }

            // Labels are written min first, so when both fall on the same entry, the MAX label
            // overwrites the MIN one.
            entries_a.get(minIndex).setData("MIN/" + yMin);
            entries_a.get(maxIndex).setData("MAX/" + yMax);

            // One circle colour per entry by zone: below the 50% threshold is gray, each 10% band
            // up to 90% gets its own shade, and 90% to 100% inclusive is red. With thresholds 95,
            // 114, 133, 152, 171 and 190, a y of 140 falls in [133, 152) and gets #ff9500.
            List<Integer> circleColor = new ArrayList<>();
            int entriesSize = entries_a.size();
            for (int i = 0; i < entriesSize; i++) {
                float y = entries_a.get(i).getY();
                if (bpm_50 <= y && y < bpm_60) {  //50% 부터 60%
                    circleColor.add(Color.parseColor("#dee226"));
                } else if (bpm_60 <= y && y < bpm_70) {  //60% 부터 70%
                    circleColor.add(Color.parseColor("#ffcc00"));
                } else if (bpm_70 <= y && y < bpm_80) {  //70% 부터 80%
                    circleColor.add(Color.parseColor("#ff9500"));
                } else if (bpm_80 <= y && y < bpm_90) {  //80% 부터 90%
                    circleColor.add(Color.parseColor("#ff5900"));
                } else if (bpm_90 <= y && y <= bpm_100) {  //90% 부터 100%
                    circleColor.add(Color.parseColor("#ee0000"));
                }

                if (y < bpm_50) circleColor.add(Color.parseColor("#C0C0C0"));
                if (bpm_100 < y) circleColor.add(Color.parseColor("#ee0000"));
            }

            // Draws circles only: the line is white with zero width and values are hidden. setD
            // below repeats it over the same entries and is the data set the min highlight's index
            // 1 refers to.
            LineDataSet set = new LineDataSet(entries_a, "Line DataSet");
            set.setDrawHighlightIndicators(false);
            set.setColor(Color.parseColor("#ffffff"));
            set.setLineWidth(0);
            set.setCircleColors(circleColor);
            set.setCircleRadius(3f);
            set.setFillColor(Color.rgb(240, 238, 70));
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setDrawCircleHole(false);
            set.setDrawValues(false);
            set.setValueTextSize(10f);
            set.setValueTextColor(Color.rgb(255, 255, 255));

            LineDataSet setD = new LineDataSet(entries_a, "Line DataSet");
            setD.setDrawHighlightIndicators(false);
            setD.setColor(Color.parseColor("#ffffff"));
            setD.setLineWidth(0);
            setD.setCircleColors(circleColor);
            setD.setCircleRadius(3f);
            setD.setFillColor(Color.rgb(240, 238, 70));
            setD.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            setD.setDrawCircleHole(false);
            setD.setDrawValues(false);
            setD.setValueTextSize(10f);
            setD.setValueTextColor(Color.rgb(255, 255, 255));
            d.addDataSet(set);
            d.addDataSet(setD);
        } else {
            mHasRawData = false;
        }
        return d;
    }

    /**
     * Configures chart B, the step chart, the same way as chart A, but it shows hour labels on the
     * x axis and starts the y axis at zero. It then sets the data from generateLineData_B and
     * chooses a y maximum from the data and mDao.MaxStep. Failures are logged and leave the chart
     * partly set up.
     */
    private void initGraph_B() {
        try {
            // no description
            linechart_b.setDescription(null);

            // no grid background
            linechart_b.setDrawGridBackground(false);
            linechart_b.setAutoScaleMinMaxEnabled(true);

            linechart_b.setNoDataText("");
            linechart_b.setNoDataTextColor(Color.parseColor("#ababab"));

            // HIDE AXIS
            YAxis yAxisRight = linechart_b.getAxisRight();
            yAxisRight.setEnabled(false);
            Legend l = linechart_b.getLegend();
            l.setEnabled(false);

            linechart_b.setScaleXEnabled(false);
            linechart_b.setScaleYEnabled(false);

            linechart_b.setHighlightPerTapEnabled(true);
            linechart_b.setHighlightPerDragEnabled(true);
            linechart_b.setTouchEnabled(false);

            XAxis xAxis = linechart_b.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawLabels(true);
            xAxis.setLabelCount(5, true);
            xAxis.setAxisMinimum(0);
            xAxis.setAxisMaximum(24f);
            // Five forced labels on 0 to 24 land at 0, 6, 12, 18 and 24. Only 24 gets the unit
            // suffix from resources, with "(hr)" as the fallback if the context is gone; the
            // others show the bare integer.
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String hr = "";
                    if (value == 24) {
                        try {
                            hr = (int) value + getContext().getResources().getString(R.string.bodykey_hr_stress_29);
                        } catch (Exception e) {
                            hr = (int) value + "(hr)";
                            e.printStackTrace();
                        }
                    } else {
                        hr = (int) value + "";
                    }
                    return hr;
                }
            });

            YAxis leftAxis = linechart_b.getAxisLeft();
            leftAxis.setDrawZeroLine(false);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawLabels(false);
            leftAxis.setAxisMinimum(0);

            LineData data = generateLineData_B();
            linechart_b.setData(data);
            // A MaxStep that parses to non-zero puts the top 10% above the highest point, so a
            // peak of 500 gives an axis maximum of 550.
            if (data.getDataSets().size() > 0) {
                int iMaxStep = 0;
                try {
                    iMaxStep = Integer.parseInt(mDao.MaxStep);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (iMaxStep != 0) {
                    float a = data.getYMax() / 10;
                    leftAxis.setAxisMaximum(data.getYMax() + a);
                } else {
                    // A missing or "0" MaxStep gets a fixed ceiling of 110. Any other value that
                    // fails to parse leaves the maximum to auto-scaling.
                    if (mDao.MaxStep == null || "0".equals(mDao.MaxStep)) {  //No data
                        leftAxis.setAxisMaximum(110);
                    }
                }
            }
            linechart_b.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds chart B's data as a filled gray area of walk plus run per half-hour slot over the
     * whole day, with slots the server did not report plotted at zero. It sets mHasStepData. A
     * null or empty StepRawData returns an empty LineData.
     */
    private LineData generateLineData_B() {
        LineData d = new LineData();
        ArrayList<Entry> entries_b = new ArrayList<>();
        float yMax = 0;
        tempStepArray = new ArrayList<>();
        HeartBeatModel.StepRawData temp = null;
        // Slot i covers hour i / 2 and minute 00 or 30 by parity, so i = 5 is 2:30 and i = 47 is
        // 23:30, each starting at zero walk and run.
        for (int i = 0; i < 48; i++) {
            temp = new HeartBeatModel.StepRawData();
            int time = i / 2;
            temp.Walk = "0";
            temp.Run = "0";
            if (i % 2 == 0) {  //00
                temp.Time = time + "";
                temp.Minute = "00";
            } else {  //30
                temp.Time = time + "";
                temp.Minute = "30";
            }
            tempStepArray.add(temp);
        }

        // A zero slot at 24:00 gives the area a point at x = 24, the axis maximum.
        HeartBeatModel.StepRawData closingSlot = new HeartBeatModel.StepRawData();
        closingSlot.Walk = "0";
        closingSlot.Run = "0";
        closingSlot.Time = "24";
        closingSlot.Minute = "00";
        tempStepArray.add(closingSlot);

        if (mDao.StepRawData != null) {
            int stepRawSize = mDao.StepRawData.size();
            if (stepRawSize == 0) {
                mHasStepData = false;
                return d;
            }
            mHasStepData = true;
            //tempStepArray 에 기준이 되는 시간 데이터가 존재하고, mDao.StepRawData 에 (General data) 시간 데이터가 존재.
            int tempSize = tempStepArray.size();
            // Each slot scans every raw record and matches on numeric hour and minute. A later
            // record for the same slot overwrites an earlier one. Records at minutes other than 0
            // or 30 never match and are dropped.
            for (int i = 0; i < tempSize; i++) {
                int rawSize = mDao.StepRawData.size();
                int tempTime = Integer.parseInt(tempStepArray.get(i).Time);
                int tempMin = Integer.parseInt(tempStepArray.get(i).Minute);
                for (int ii = 0; ii < rawSize; ii++) {
                    HeartBeatModel.StepRawData raw = mDao.StepRawData.get(ii);
                    int time = Integer.parseInt(raw.Time);
                    int min = Integer.parseInt(raw.Minute);
                    if (tempTime == time && tempMin == min) {  //시간값이 같으면
                        tempStepArray.get(i).Walk = raw.Walk;
                        tempStepArray.get(i).Run = raw.Run;
                    }
                }
            }

            float walk, run;
            for (int i = 0; i < tempSize; i++) {
                HeartBeatModel.StepRawData raw = tempStepArray.get(i);

                int rawTime = Integer.parseInt(raw.Time);
                int rawMin = Integer.parseInt(raw.Minute);
                // On today's chart, slots after the current time are skipped. At 14:20, the 14:00
                // slot is kept, but 14:30 and every later slot, including 24:00, are dropped.
                // currentHour and currentMin come from the latest setCurrentTime call; inside
                // initGraph, that call runs only after this chart is built.
                if (((CardioFitActivity) getActivity()).isToday) {  //현재 날짜가 오늘이면
                    if (currentHour < rawTime) {
                        continue;
                    } else if (currentHour == rawTime && currentMin < 30 && rawMin == 30) {
                        continue;
                    }
                }

                // Unmatched slots still hold "0" and plot at zero height; the point's height is
                // walk plus run.
                walk = Float.parseFloat(raw.Walk);
                run = Float.parseFloat(raw.Run);

                float f = walk + run;
                if (i == 0) {
                    yMax = f;
                } else {
                    if (yMax < f) {
                        yMax = f;
                    }
                }

                String sTime = raw.Time;
                // A :30 slot is shifted half an hour right, so hour 9, minute 30 plots at x = 9.5.
                if ("30".equals(raw.Minute)) {
                    sTime = (Float.parseFloat(sTime) + 0.5f) + "";
                    entries_b.add(new BarEntry(Float.parseFloat(sTime), f));
                } else {
                    entries_b.add(new BarEntry(Float.parseFloat(sTime), f));
                }
            }

            // A linear, fully opaque gray fill under a zero-width line, with no circles or values.
            LineDataSet set = new LineDataSet(entries_b, "Line DataSet");
            set.setLineWidth(0);
            set.setDrawHighlightIndicators(false);
            set.setColor(Color.parseColor("#c0c0c0"));
            set.setFillAlpha(255);
            set.setFillColor(Color.parseColor("#c0c0c0"));
            set.setDrawCircles(false);
            set.setMode(LineDataSet.Mode.LINEAR);

            set.setDrawValues(false);
            set.setValueTextSize(10f);
            set.setValueTextColor(Color.rgb(255, 255, 255));
            set.setDrawFilled(true);
            d.addDataSet(set);
        } else {
            mHasStepData = false;
            return d;
        }
        return d;
    }

    /**
     * Chart A,B 데이터 조회
     *
     * @param searchDate
     */
    public void requestLoadData(String searchDate) {
        // Returns quietly if there is no host activity. If the stored mActivity exists but the
        // fragment is detached, it backs out of that activity and then returns on the next check.
        if (mActivity == null) return;
        if (mActivity != null && getActivity() == null) {
            mActivity.onBackPressed();
        }
        if (getActivity() == null) return;
        if (getContext() == null) return;
        // Stored before the request so later deletes refer to the date being loaded.
        mSearchDate = searchDate;
        CommonFc.loadingDialogOpen(getContext());
        JSONObject object = new JSONObject();
        try {
            object.putOpt("UID", NemoPreferManager.getMyUID(getContext()));
            object.putOpt("Date", searchDate);
            object.putOpt("Age", NemoPreferManager.getMyAge(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                // The loading dialog opened above is closed first, whatever the outcome.
                CommonFc.loadingDialogClose();
                InbodyResponseCode obj = (InbodyResponseCode) inputMessage.obj;
                if (obj.isSuccess()) {
                    StringBuilder responese = (StringBuilder) obj.getData();
                    CommonFc.log("responese = " + responese.toString());
                    try {
                        Gson gson = new Gson();
                        HeartBeatModel mModel = gson.fromJson(responese.toString(), HeartBeatModel.class);
                        // mDao is replaced before IsSuccess is checked, so even a failed response
                        // overwrites it.
                        mDao = mModel.Data;
                        if (mModel.IsSuccess) {  //정상 케이스.
                            String percent = mDao.HeartBeatPercent;  //카디오 핏
                            String last = mDao.HeartBeatLast;  //마지막 심박수.
                            String max = mDao.HeartBeatMax;  //최대 심박수
                            // Charts are redrawn first. Then the list is emptied and
                            // requestLoadData2 is chained, whose rows read thresholds from the new
                            // mDao.
                            initGraph();
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                            /*운동 심박수 리스트 요청.*/
                            requestLoadData2(searchDate);
                        } else {
                            CommonErrorCode.errorPopup(getContext(), mModel.ErrorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A transport failure only shows a toast; charts and list keep their previous
                    // state.
                    Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };
        InbodyMainUrl.GetCardiacData(handler, object);
    }

    /**
     * Chart C 데이터 조회
     *
     * @param searchDate
     */
    public void requestLoadData2(String searchDate) {
        // Loads the day's exercise sessions for the list. It uses the same detach guards and
        // loading dialog as requestLoadData.
        if (mActivity == null) return;
        if (mActivity != null && getActivity() == null) {
            mActivity.onBackPressed();
        }
        if (getActivity() == null) return;
        if (getContext() == null) return;
        CommonFc.loadingDialogOpen(getContext());
        JSONObject object = new JSONObject();
        try {
            object.putOpt("UID", NemoPreferManager.getMyUID(getContext()));
            object.putOpt("Date", searchDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode obj = (InbodyResponseCode) inputMessage.obj;
                if (obj.isSuccess()) {
                    StringBuilder responese = (StringBuilder) obj.getData();
                    CommonFc.log("responese = " + responese.toString());
                    try {
                        Gson gson = new Gson();
                        ExerciseHeartRateModel2 mModel2 = gson.fromJson(responese.toString(), ExerciseHeartRateModel2.class);

                        if (mModel2.IsSuccess) { //정상.
                            // A null HRList throws here and is caught, leaving the list as it was.
                            int size = mModel2.Data.HRList.size();
                            if (size > 0) {
                                tv_avg_bpm_ex.setText(mModel2.Data.TodayAvg + " " + getString(R.string.bodykey_hr_stress_5));
                                recyclerView.setVisibility(View.VISIBLE);
                                ll_no_data_c.setVisibility(View.GONE);
                            } else {
                                tv_avg_bpm_ex.setText("- " + getString(R.string.bodykey_hr_stress_5));
                                recyclerView.setVisibility(View.GONE);
                                ll_no_data_c.setVisibility(View.VISIBLE);
                            }

                            ExerciseHeartRateModel2.DataObject item;

                            // Rows are appended, not replaced; requestLoadData empties mData
                            // before chaining this call.
                            for (int i = 0; i < size; i++) {
                                item = mModel2.Data.HRList.get(i);
                                ExerciseHeartRateVO vo = new ExerciseHeartRateVO();
                                vo.StartTime = item.StartTime;
                                vo.EndTime = item.EndTime;
                                vo.Minute = item.Minute;
                                vo.Datetimes = item.Datetimes;

                                // Each row copies the day's zone thresholds from mDao, so the
                                // row's own chart uses the same bands as chart A.
                                vo.BPM_50 = Float.parseFloat(mDao.HeartBeatP50Bpm);
                                vo.BPM_60 = Float.parseFloat(mDao.HeartBeatP60Bpm);
                                vo.BPM_70 = Float.parseFloat(mDao.HeartBeatP70Bpm);
                                vo.BPM_80 = Float.parseFloat(mDao.HeartBeatP80Bpm);
                                vo.BPM_90 = Float.parseFloat(mDao.HeartBeatP90Bpm);
                                vo.BPM_100 = Float.parseFloat(mDao.HeartBeatP100Bpm);
                                mData.add(vo);
                            }

                            mAdapter.notifyDataSetChanged();
                        } else {
                            CommonErrorCode.errorPopup(getContext(), mModel2.ErrorMsg);
                            // A server-reported failure hides the list and shows the no-data view
                            // after the error popup.
                            recyclerView.setVisibility(View.GONE);
                            ll_no_data_c.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };
        InbodyMainUrl.GetHeartRateList(handler, object);
    }

    /**
     * C Chart - Sub data(Line.chart) 요청.
     *
     * @param searchDateTimes
     */
    public void requestLoadData3(String searchDateTimes) {
        // Fetches one session's samples by its Datetimes key and stores them on the matching list
        // rows.
        if (mActivity == null) return;
        if (mActivity != null && getActivity() == null) {
            mActivity.onBackPressed();
        }
        if (getActivity() == null) return;
        if (getContext() == null) return;
        CommonFc.loadingDialogOpen(getContext());
        JSONObject object = new JSONObject();
        try {
            object.putOpt("UID", NemoPreferManager.getMyUID(getContext()));
            object.putOpt("Datetimes", searchDateTimes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode obj = (InbodyResponseCode) inputMessage.obj;
                if (obj.isSuccess()) {
                    StringBuilder responese = (StringBuilder) obj.getData();
                    CommonFc.log("responese = " + responese.toString());
                    try {
                        Gson gson = new Gson();
                        ExerciseHeartRateModel3 mModel3 = gson.fromJson(responese.toString(), ExerciseHeartRateModel3.class);

                        if (mModel3.IsSuccess) { //정상.
                            int size = mData.size();
                            for (int i = 0; i < size; i++) {
                                // Every row whose Datetimes matches receives the samples, kept in
                                // the server's order.
                                if (mData.get(i).Datetimes.equals(searchDateTimes)) {
                                    ArrayList<String> hrm = new ArrayList<>();
                                    for (ExerciseHeartRateModel3.HRValueObject v : mModel3.Data.HRValue) {
                                        hrm.add(v.HRM);
                                    }
                                    // A non-null HRValue marks the row as loaded, so the tap
                                    // handler will not request it again.
                                    mData.get(i).HRValue = hrm;
                                    mData.get(i).FatburnRate = mModel3.Data.FatburnRate;
                                    mData.get(i).BPMAVG = mModel3.Data.BPM_AVG;
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            CommonErrorCode.errorPopup(getContext(), mModel3.ErrorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };
        InbodyMainUrl.GetHeartRateData(handler, object);
    }

    /**
     * C Chart - (리스트 삭제)
     *
     * @param searchDate
     * @param searchDateTimes
     */
    public void removeData(String searchDate, String searchDateTimes) {
        // Deletes one session for the given date, then rebuilds the list from the server's reply,
        // which has the same shape as requestLoadData2's.
        if (mActivity == null) return;
        if (mActivity != null && getActivity() == null) {
            mActivity.onBackPressed();
        }
        if (getActivity() == null) return;
        if (getContext() == null) return;
        CommonFc.loadingDialogOpen(getContext());
        JSONObject object = new JSONObject();
        try {
            object.putOpt("UID", NemoPreferManager.getMyUID(getContext()));
            object.putOpt("Date", searchDate);
            object.putOpt("Datetimes", searchDateTimes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                CommonFc.loadingDialogClose();
                InbodyResponseCode obj = (InbodyResponseCode) inputMessage.obj;
                if (obj.isSuccess()) {
                    StringBuilder responese = (StringBuilder) obj.getData();
                    CommonFc.log("responese = " + responese.toString());
                    try {
                        Gson gson = new Gson();
                        ExerciseHeartRateModel2 mModel2 = gson.fromJson(responese.toString(), ExerciseHeartRateModel2.class);

                        if (mModel2.IsSuccess) {  //정상.
                            // The list is rebuilt from the remaining sessions in the reply instead
                            // of removing one row locally. Unlike requestLoadData2, a failure
                            // leaves the current rows and their visibility untouched.
                            mData.clear();
                            int size = mModel2.Data.HRList.size();
                            if (size > 0) {
                                tv_avg_bpm_ex.setText(mModel2.Data.TodayAvg + " " + getString(R.string.bodykey_hr_stress_5));
                                recyclerView.setVisibility(View.VISIBLE);
                                ll_no_data_c.setVisibility(View.GONE);
                            } else {
                                tv_avg_bpm_ex.setText("- " + getString(R.string.bodykey_hr_stress_5));
                                recyclerView.setVisibility(View.GONE);
                                ll_no_data_c.setVisibility(View.VISIBLE);
                            }
                            ExerciseHeartRateModel2.DataObject item;

                            for (int i = 0; i < size; i++) {
                                item = mModel2.Data.HRList.get(i);
                                ExerciseHeartRateVO vo = new ExerciseHeartRateVO();
                                vo.StartTime = item.StartTime;
                                vo.EndTime = item.EndTime;
                                vo.Minute = item.Minute;
                                vo.Datetimes = item.Datetimes;

                                vo.BPM_50 = Float.parseFloat(mDao.HeartBeatP50Bpm);
                                vo.BPM_60 = Float.parseFloat(mDao.HeartBeatP60Bpm);
                                vo.BPM_70 = Float.parseFloat(mDao.HeartBeatP70Bpm);
                                vo.BPM_80 = Float.parseFloat(mDao.HeartBeatP80Bpm);
                                vo.BPM_90 = Float.parseFloat(mDao.HeartBeatP90Bpm);
                                vo.BPM_100 = Float.parseFloat(mDao.HeartBeatP100Bpm);
                                mData.add(vo);
                            }

                            mAdapter.notifyDataSetChanged();
                        } else {
                            CommonErrorCode.errorPopup(getContext(), mModel2.ErrorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };
        InbodyMainUrl.DelHeartRateData(handler, object);
    }

    /**
     * 현재의 시간을 표시해주는 'Line' 위치 설정.
     */
    private void setCurrentTime() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);  //현재 시간 hour
        int min = cal.get(Calendar.MINUTE);  //현재 시간 minute
        CommonFc.log("@@ 현재시간은 -> " + hour + ":" + min);
        currentHour = hour;
        currentMin = min;

        // Two slots per hour, plus 1 before :30 and 2 from :30 on: 9:15 gives 19 and 15:40 gives
        // 32.
        int a = hour * 2;
        if (min >= 30) {  //30분 이상이면 다음 시간인 경우.
            a += 2;
        } else {
            a += 1;
        }
        int position = a;  //현재시간 추출.
        // Right-side marker: 15:40 gives 48 - 32 = 16 slots, so the right margin is 16 * 18.5 =
        // 296 px.
        if (hour > 13) {  //13 시 초과인 경우. -> 우측에 시간 텍스트 처리.
            ll_time2.setVisibility(View.VISIBLE);
            ll_time.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_time2.getLayoutParams();
            int tempPosition = 48 - position;
            params.rightMargin = (int) (MARGIN_FOR_HOUR * tempPosition);
            ll_time2.setLayoutParams(params);
        } else {  //좌측에 시간 텍스트 처리.
            ll_time2.setVisibility(View.GONE);
            ll_time.setVisibility(View.VISIBLE);
            // Left-side marker: 9:15 gives 19 - 1 = 18 slots, so the left margin is 18 * 18.5 =
            // 333 px.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_time.getLayoutParams();
            int tempPosition = position - 1;
            params.leftMargin = (int) (MARGIN_FOR_HOUR * tempPosition);
            ll_time.setLayoutParams(params);
        }
    }
}
