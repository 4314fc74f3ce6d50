/*
 * Shows one day of stress readings for the user. The view sends a request for today's date when it
 * is created, and the reply, parsed with Gson, is drawn as hourly dots, a progress bar with a
 * moving percent label, and a marker for the current half-hour. The main-thread handler in
 * requestLoadData stores the parsed data in mDao and calls initGraph. initGraph resets the
 * widgets, builds the chart through initLineGraph and generateLineData, then picks the graph or
 * no-data view from mHasRawData. The percent label and time marker are placed by changing their
 * layout margins.
 */
package jalveno.inbody2014.inbody.ui.cardiofit;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.cardiofit.vo.StressDataModel;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class CardioFitFragment_Page_B_View extends BaseFragment {
    private CardioFitFragment_Page_B_View _this;
    private View _view;
    /**
     * Written from the fragment arguments in onCreateView. Falls back to 0 there if the key is
     * absent.
     */
    private int mPosition = 1;

    // 그래프
    private LineChart mLineChart;// 그래프 차트
    private ProgressBar progressBar;
    private RelativeLayout rl_stress_percent;
    private TextView tv_stress_percent, tv_stress_percent2;
    private LinearLayout ll_graph_gradient;
    private LinearLayout ll_time, ll_time2, ll_no_data;
    /**
     * Holds the current-time marker. initGraph shows it only when the host activity reports
     * isToday.
     */
    public RelativeLayout rl_time_outer;
    private RelativeLayout rl_graph_bg;

    // 시간 좌표 이동 전역변수
    private float MARGIN_FOR_PERCENT = 9.84f;
    /**
     * Pixel step for each half-hour slot when setCurrentTime offsets the time marker.
     */
    private float MARGIN_FOR_HOUR = 20.6f;

    /**
     * Last day's data from the server. It is replaced on every reply, even one whose IsSuccess is
     * false, and read only by generateLineData.
     */
    private StressDataModel.Data mDao;

    /**
     * Set by generateLineData while it builds the chart, and read afterwards by initGraph to
     * choose the graph or the no-data panel.
     */
    private boolean mHasRawData = false;

    /**
     * The position goes into the arguments bundle, not a field, so onCreateView reads it back from
     * there when the view is built.
     */
    public static CardioFitFragment_Page_B_View newInstance(int position) {
        CardioFitFragment_Page_B_View fragment = new CardioFitFragment_Page_B_View();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _this = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is set by newInstance; a fragment created any other way would have null
        // arguments here.
        mPosition = getArguments().getInt("position", 0);
        _view = inflater.inflate(R.layout.frg_cardio_page_b, container, false);
        mLineChart = _view.findViewById(R.id.mLineChart);
        rl_graph_bg = _view.findViewById(R.id.rl_graph_bg);
        ll_graph_gradient = _view.findViewById(R.id.ll_graph_gradient);
        ll_time = _view.findViewById(R.id.ll_time);
        ll_time2 = _view.findViewById(R.id.ll_time2);
        tv_stress_percent = _view.findViewById(R.id.tv_stress_percent);
        tv_stress_percent2 = _view.findViewById(R.id.tv_stress_percent2);
        rl_stress_percent = _view.findViewById(R.id.rl_stress_percent);
        progressBar = _view.findViewById(R.id.progressBar);
        ll_no_data = _view.findViewById(R.id.ll_no_data);
        rl_time_outer = _view.findViewById(R.id.rl_time_outer);
        mLineChart.setNoDataText("");
        // Places the time marker now, before any data arrives; initGraph places it again once the
        // reply is drawn.
        setCurrentTime();

        Calendar calendar = Calendar.getInstance();
        // Builds year-month-day with no zero padding. Calendar months start at 0, hence the +1.
        String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + (calendar.get(Calendar.DATE));
        requestLoadData(date);

        return _view;
    }

    private void initGraph() {
        // Resets the bar to 0 first, so a day with no usable readings shows no percent.
        // generateLineData then overwrites this when readings exist.
        movingProgressPercent(0);
        ll_time.setVisibility(View.GONE);
        ll_time2.setVisibility(View.GONE);
        rl_graph_bg.setVisibility(View.GONE);
        // Must run before the check below, because generateLineData inside it is what sets
        // mHasRawData for this reply.
        initLineGraph();

        if (mHasRawData) {
            rl_graph_bg.setVisibility(View.VISIBLE);
            ll_graph_gradient.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
        } else {
            rl_graph_bg.setVisibility(View.VISIBLE);
            ll_graph_gradient.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
        }
        setCurrentTime();

        try {
            // If the host is not a CardioFitActivity the cast throws and is caught, leaving
            // rl_time_outer with its previous visibility.
            if(((CardioFitActivity)getActivity()).isToday) {
                rl_time_outer.setVisibility(View.VISIBLE);
            } else {
                rl_time_outer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 라인 그래프 설정
     */
    private void initLineGraph() {
        mLineChart.setDescription(null);                                                            //그래프 설명 없에기
        mLineChart.setDrawGridBackground(false);                                                    //그래프 뒤 회색 배경 안보이게
        mLineChart.setAutoScaleMinMaxEnabled(true);
        mLineChart.setNoDataText("");
        mLineChart.setNoDataTextColor(Color.parseColor("#ababab"));

        mLineChart.getAxisRight().setEnabled(false);
        mLineChart.getLegend().setEnabled(false);

        //터치 허용 범위
        mLineChart.setScaleXEnabled(false);                                                          //X축 확대 축소
        mLineChart.setScaleYEnabled(false);                                                          //Y축 확대 축소

        mLineChart.setHighlightPerTapEnabled(false);
        mLineChart.setHighlightPerDragEnabled(false);


        //============================
        //x축
        //============================
        XAxis xAxis = mLineChart.getXAxis();
        //값이 top 에서 부터 시작하는지 bottom 에서 부터 시작하는지 정해준다.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        // With the axis fixed to 0..24 and the count forced, the five labels land on 0, 6, 12, 18
        // and 24.
        xAxis.setLabelCount(5, true);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(24);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String unit = "";
                try {
                    // Only the last label, 24, gets the unit text from resources. If getContext()
                    // is null the call throws, and the catch below uses the literal "(hr)"
                    // instead.
                    unit = value == 24 ? (int)(value) + getContext().getResources().getString(R.string.bodykey_hr_stress_29) : ((int) value) + "";
                } catch (Exception e) {
                    unit = value == 24 ? (int)(value) + "(hr)" : ((int) value) + "";
                    e.printStackTrace();
                }

                return unit;
            }
        });


        //============================
        //y축
        //============================
        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.setDrawZeroLine(false);
        yAxis.setDrawGridLines(false);   //그리드가 필요하면 true
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawLabels(false);

        // The visible range 1.5 to 3.5 matches the clamp in generateLineData, so every point stays
        // inside the chart.
        yAxis.setAxisMinimum(1.5f);
        yAxis.setAxisMaximum(3.5f);

        //구간표시------------------
        yAxis.removeAllLimitLines();

        // Building the data here also sets mHasRawData as a side effect.
        LineData data = generateLineData();
        mLineChart.setData(data);
        mLineChart.invalidate();
    }

    /**
     * raw값과 raw에 대한 시간을 이용해서 LineData형식으로 리턴한다.
     *
     * @return LineData
     */
    private LineData generateLineData() {
        LineData data = new LineData();

        // 데이타가 없을 경우 처리
        ArrayList<Entry> values = new ArrayList<Entry>();
        try {
            // If mDao itself is null, this access throws. The catch returns the empty LineData and
            // leaves mHasRawData at its previous value.
            if (mDao.RawData != null) {

                int size = mDao.RawData.size();
                if (size == 0) {
                    mHasRawData = false;
                    return data;
                } else {
                    mHasRawData = true;
                }

                // Bounds of the normal band. A non-numeric string throws, and the catch returns
                // data with no data set.
                float RMSSD_Max = Float.parseFloat(mDao.RMSSD_Max);
                float RMSSD_Min = Float.parseFloat(mDao.RMSSD_Min);

                int goodCount = 0;
                for (int i = 0; i < size; i++) {
                    String rawTime = mDao.RawData.get(i).Hour;
                    String rawValue = mDao.RawData.get(i).RMSSD;

                    // A missing reading is treated as 0.0, which the clamp below lifts to 1.5.
                    if ("".equals(rawValue) || rawValue == null) rawValue = "0.0";


                    float ptValue = Float.parseFloat(rawValue);

                    // y축 그래프 범위를 넘는 값은 범위 안으로 맞춤
                    if (ptValue > 3.5f) ptValue = 3.5f;
                    else if (ptValue < 1.5f) ptValue = 1.5f;


                    // Compared after clamping, so a raw value beyond 3.5 counts as in band when
                    // RMSSD_Max is 3.5 or more.
                    if (ptValue <= RMSSD_Max && RMSSD_Min <= ptValue) goodCount++;
                    // Called once per reading, but the last call wins, giving readings in band
                    // over all readings. Example: 6 of 8 in band gives (6/8)*100 = 75%.
                    movingProgressPercent((int) (((float) goodCount / (float) size) * 100));
                    // Hour becomes the x value on the 0..24 axis. A non-integer hour throws, and
                    // the catch returns data with no data set, though mHasRawData is already true.
                    values.add(new Entry(Integer.parseInt(rawTime), ptValue));
                }


                ArrayList<Integer> circleColor = new ArrayList<>();
                int valuesSize = values.size();
                for (int i = 0; i < valuesSize; i++) {

                    float yValue = values.get(i).getY();

                    // Uses the same band as goodCount, tested on the clamped values: grey marks a
                    // dot outside the band, green a dot inside it.
                    if (yValue < Float.parseFloat(mDao.RMSSD_Min) || yValue > Float.parseFloat(mDao.RMSSD_Max)) {
                        String colorHex = "#9b9b9b";
                        int tempColor = Color.parseColor(colorHex);
                        circleColor.add(tempColor);
                    } else {
                        String colorHex = "#507814";
                        int tempColor = Color.parseColor(colorHex);
                        circleColor.add(tempColor);
                    }
                }


                LineDataSet set1 = new LineDataSet(values, "Line DataSet");

                // The line is transparent with width 0, so only the coloured dots are drawn.
                set1.setColor(getResources().getColor(R.color.transparent_color));

                set1.setLineWidth(0f);
                set1.setCircleColors(circleColor);
                set1.setCircleRadius(3f);
                set1.setFillColor(Color.rgb(240, 238, 70));
                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);//곡선 그래프
                set1.setDrawCircleHole(false);

                set1.setDrawValues(false);
                set1.setValueTextSize(10f);
                set1.setValueTextColor(Color.rgb(255, 255, 255));
                set1.setAxisDependency(YAxis.AxisDependency.LEFT);

                data.addDataSet(set1);
            } else {
                mHasRawData = false;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return data;
    }

    /**
     * percent는 프로그래스 바의 몇 퍼센트 인지를 말해준다.
     *
     * @param percent
     */
    private void movingProgressPercent(int percent) {

        // The bar and both labels always show the same percent; the code below only decides where
        // the labels appear.
        progressBar.setProgress(percent);

        tv_stress_percent.setText(percent + "%");
        tv_stress_percent2.setText(percent + "%");

        //tv_stress_percent 의 params
        RelativeLayout.LayoutParams paramsTvPercent = (RelativeLayout.LayoutParams) tv_stress_percent.getLayoutParams();
        //텍스트뷰가 움직일 수 있도록 기본 레프트마진 주는거임
        paramsTvPercent.leftMargin = 0;
        tv_stress_percent.setLayoutParams(paramsTvPercent);

        tv_stress_percent.setVisibility(View.VISIBLE);
        tv_stress_percent2.setVisibility(View.INVISIBLE);

        // Above 96 the moving label is swapped for the second label, tv_stress_percent2. Above 96
        // the moving label is hidden and the second label, tv_stress_percent2, is shown.
        if (percent > 96) {//100에 근접하다면
            tv_stress_percent.setVisibility(View.INVISIBLE);
            tv_stress_percent2.setVisibility(View.VISIBLE);
            return;
        } else if (percent < 4) {//0에 가까워지는중이면
            if (percent == 0) {
                tv_stress_percent.setVisibility(View.INVISIBLE);
                tv_stress_percent2.setVisibility(View.INVISIBLE);
            }
            return;//퍼센트가 0이면 해당아이콘 표시안된채 return
        }

        // Maps the percent onto the container's laid-out width. Example: width 500 and 50% gives
        // 250; with a measured text width of 60, the margin becomes 250 - 30 = 220, centring the
        // text on the bar position.
        float position = rl_stress_percent.getWidth() / 100f * percent;

        // Spec 0 means UNSPECIFIED, so the measured width is the text's natural width even if the
        // label has not been laid out yet.
        tv_stress_percent.measure(0, 0);       //must call measure!
        position -= tv_stress_percent.getMeasuredWidth() / 2f;//텍스트 중심이 진행 위치에 오도록 마진 처리
        paramsTvPercent.leftMargin = (int) position;
        tv_stress_percent.setLayoutParams(paramsTvPercent);
    }

    private void setCurrentTime() {
        Calendar mCal = Calendar.getInstance();
        int hour = mCal.get(Calendar.HOUR_OF_DAY);
        int minute = mCal.get(Calendar.MINUTE);

        CommonFc.log("@@ 현재시간은 -> " + hour + ":" + minute);

        // n is the half-hour slot from 1 to 48. Example: 09:10 gives 18 + 1 = 19, and 15:40 gives
        // 30 + 2 = 32.
        int n = (hour * 2);
        if (minute >= 30) {
            n += 2;
        } else {
            n += 1;
        }
        // From 14:00 on, the marker is anchored by a right margin so it does not run past the
        // right edge. Earlier hours use a left margin.
        if (hour > 13) {
            ll_time2.setVisibility(View.VISIBLE);
            ll_time.setVisibility(View.GONE);
            //raltiveLayout로 현재 시간이 동적으로 그려져야함
            RelativeLayout.LayoutParams paramsTvbattle = (RelativeLayout.LayoutParams) ll_time2.getLayoutParams();
            // Counts slots left until the end of the day. Example: n = 32 gives 20.6 * 16 = 329.6,
            // truncated to 329 px.
            int roundingCal = (int) (MARGIN_FOR_HOUR * (48 - n));
            paramsTvbattle.rightMargin = roundingCal;
            ll_time2.setLayoutParams(paramsTvbattle);
        } else {

            ll_time2.setVisibility(View.GONE);
            ll_time.setVisibility(View.VISIBLE);

            //raltiveLayout로 현재 시간이 동적으로 그려져야함
            RelativeLayout.LayoutParams paramsTvbattle = (RelativeLayout.LayoutParams) ll_time.getLayoutParams();
            // Counts slots since midnight. Example: n = 19 gives 20.6 * 18 = 370.8, truncated to
            // 370 px.
            int roundingCal = (int) (MARGIN_FOR_HOUR * (n - 1));
            paramsTvbattle.leftMargin = roundingCal;
            ll_time.setLayoutParams(paramsTvbattle);
        }
    }

    public void requestLoadData(String date) {
        // mActivity is inherited from BaseFragment. Returning here skips the request and the
        // loading dialog when the fragment is detached.
        if (mActivity == null) return;
        if (getActivity() == null) return;
        if (getContext() == null) return;

        CommonFc.loadingDialogOpen(getContext());

        JSONObject param = new JSONObject();

        try {
            // If any putOpt throws, the request still goes out with whatever fields were added
            // before the failure.
            param.putOpt("UID", NemoPreferManager.getMyUID(getContext()));
            param.putOpt("Date", date);
            param.putOpt("Age", NemoPreferManager.getMyAge(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bound to the main looper, so the reply is handled on the UI thread where views can be
        // changed.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Closes the dialog first, so it closes on success, failure and parse errors
                // alike.
                CommonFc.loadingDialogClose();
                InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                if (response.isSuccess()) {
                    StringBuilder strResponse = (StringBuilder) response.getData();
                    CommonFc.log("responese = " + strResponse.toString());


                    try {
                        StressDataModel stressDataModel = new Gson().fromJson(strResponse.toString(), StressDataModel.class);
                        mDao = stressDataModel.Data;
                        if (stressDataModel.IsSuccess) {
                            initGraph();
                        } else {
                            CommonErrorCode.errorPopup(getContext(), stressDataModel.ErrorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (getContext() != null) {
                    // The toast is shown only while the fragment still has a context.
                    Toast.makeText(getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        };

        // The handler is given to the request, and the reply is delivered to it as msg.obj.
        InbodyMainUrl.GetStressData(handler, param);
    }
}
