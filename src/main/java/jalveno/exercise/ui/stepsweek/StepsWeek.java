/*
 * Shows one Sunday-to-Saturday week of step counts. A date cursor picks the week, a server request
 * fetches that week's daily walk and run figures, and the reply draws a bar graph plus the
 * average, best and active-day totals. m_calDay is the shared cursor: the prev and next buttons
 * move it by seven days, then setGraph relabels the header, computes the week's start and end
 * dates, and starts the request. The reply handler runs on the main thread and rebuilds the graph.
 * The same rebuild with no data draws an empty graph at start-up and after a failed request. The
 * next button stays disabled while the cursor is in the current week, and the cursor is clamped so
 * it never passes today.
 */
package jalveno.exercise.ui.stepsweek;

import jalveno.base.BodykeyBaseActivity;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.bodykey.R;
import jalveno.exercise.ui.graph.BaseButtonDate;
import jalveno.exercise.ui.graph.ClsWeekGraph;
import jalveno.exercise.ui.stepsmonth.StepsMonth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepsWeek extends BodykeyBaseActivity {
	private final String WEEK_STATE = "week";
	private String UID;
	/**
	 * Both are yyyyMMdd strings written by getTerm. clsWeekGraphInit parses DATE_START, so getTerm
	 * must run before any graph is built.
	 */
	private String DATE_END;
	private String DATE_START;
	private int deviceWidth;
	/**
	 * numerical, day and check are seven-slot arrays that are rebuilt on every render. Slot i
	 * holds the total steps, the day of month, and the today marker for the i-th entry of the
	 * reply.
	 */
	private int[] numerical;
	private int[] day;
	private int[] check;
	private LinearLayout ll_steps_week;
	private TextView tv_averageStep, tv_bestStep, tv_goalStep;
	private DisplayMetrics displayMetrics;

	BaseButtonDate baseButtonDate;
	
	TextView txt_lastUpdateDay;
	TextView txt_year;
	TextView tvPageContent;
	Button btnStepsWeekTop;
	ImageButton btnPagePrev, btnPageNext;
	/**
	 * m_calNow is captured once, when the activity is created, and stands for "today" for as long
	 * as the screen lives. m_calDay is the browsing cursor.
	 */
	private Calendar m_calNow = Calendar.getInstance(), m_calDay = Calendar.getInstance();
	private int m_nYearNow = m_calNow.get(Calendar.YEAR),
				m_nMonthNow = m_calNow.get(Calendar.MONTH) +1,
				m_nDayNow = m_calNow.get(Calendar.DAY_OF_MONTH);
	/**
	 * These fields mirror m_calDay with a 1-based month. Every code path that moves the cursor
	 * rewrites all three.
	 */
	private int Year = m_calDay.get(Calendar.YEAR),
				Month = m_calDay.get(Calendar.MONTH) +1,
				Day = m_calDay.get(Calendar.DAY_OF_MONTH);
	private int attainRefDay=7;
	private int attainDay=0, walkGoal = 10000;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature to be called before setContentView adds any
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sports_main_step_week);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		deviceWidth = displayMetrics.widthPixels;

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);

        UID = NemoPreferManager.getMyUID(mContext);

        initializeControls();

  		// Missing extras fall back to today's date. The views must already be bound by
  		// initializeControls, because the last-update text is written into one of them.
  		Intent intent = getIntent();
		Year = intent.getIntExtra("year", m_nYearNow);
		Month = intent.getIntExtra("month", m_nMonthNow);
		Day = intent.getIntExtra("day", m_nDayNow);
		String lastDate = intent.getStringExtra("txt_lastUpdateDay");

		txt_lastUpdateDay.setText(lastDate);

        m_calDay.set(Year, Month - 1, Day);
  
        // setGraph runs first so that getTerm fills DATE_START. The call after it draws an empty
        // graph while the request is still pending.
        setGraph();
        clsWeekGraphInit(this, deviceWidth, R.id.ll_ExerciseDayGraph, null);
		try{
			sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		}catch (Exception e){
			Log.d("", "Exception");
		}
	}

    private void initializeControls() {
    	tv_averageStep = (TextView) findViewById(R.id.tv_averageStep);
    	tv_bestStep = (TextView) findViewById(R.id.tv_bestStep);
    	tv_goalStep = (TextView) findViewById(R.id.tv_goalStep);
    	
		txt_lastUpdateDay = (TextView) findViewById(R.id.txt_lastUpdateDay);
		tvPageContent = (TextView) findViewById(R.id.txt_date);
		txt_year = (TextView) findViewById(R.id.txt_year);
		
		btnPagePrev = (ImageButton) findViewById(R.id.btn_prev);
		btnPagePrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stepping back always leaves a later week to return to, so the next button is
				// re-enabled without any check.
				btnPageNext.setEnabled(true);

				// 날짜 감소 
				m_calDay.add(Calendar.DAY_OF_MONTH, - 7);

				Year = m_calDay.get(Calendar.YEAR);
				Month = m_calDay.get(Calendar.MONTH) +1;
				Day = m_calDay.get(Calendar.DAY_OF_MONTH);
				setGraph();
			}
		});
		btnPageNext = (ImageButton) findViewById(R.id.btn_next);
		btnPageNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!btnPageNext.isEnabled())
					return;

				// 날짜 증가
				m_calDay.add(Calendar.DAY_OF_MONTH, + 7);
				Year = m_calDay.get(Calendar.YEAR);
				Month = m_calDay.get(Calendar.MONTH) +1;
				Day = m_calDay.get(Calendar.DAY_OF_MONTH);
				// This clamps the cursor to today. For example, if today is a Wednesday and the
				// cursor was on last Friday, adding 7 days lands on Friday of this week, which is
				// after now, so the cursor is reset to today.
				if(m_calDay.after(m_calNow)){
					Year = m_calNow.get(Calendar.YEAR);
					Month = m_calNow.get(Calendar.MONTH) +1;
					Day = m_calNow.get(Calendar.DAY_OF_MONTH);
					m_calDay.set(Year, Month-1, Day);
				}
				setBtnPageNextEnable();
				setGraph();
			}
		});
		
		baseButtonDate = (BaseButtonDate) findViewById(R.id.baseButtonDate);
		baseButtonDate.SetOnClickBBDBtnLeft(new BaseButtonDate.OnClickBBDBtnLeft() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		baseButtonDate.SetOnClickBBDBtnRight(new BaseButtonDate.OnClickBBDBtnRight() {
			@Override
			public void onClick(View view) {
				// The current cursor date and the last-update text are handed to the month screen.
				// This screen then finishes, so the month screen takes its place instead of
				// stacking on top of it.
				intent =  new Intent(view.getContext(), StepsMonth.class);
				intent.putExtra("year", Year);
				intent.putExtra("month", Month);
				intent.putExtra("day", Day);
				
				intent.putExtra("txt_lastUpdateDay", txt_lastUpdateDay.getText().toString());
		        mContext.startActivity(intent);
				
				finish();
				
			}
		});
		baseButtonDate.text_left.setText(getString(R.string.exerciseDay));
		baseButtonDate.text_center.setText(getString(R.string.exerciseWeek));
		baseButtonDate.text_right.setText(getString(R.string.exerciseMonth));
		
		btnStepsWeekTop = (Button) findViewById(R.id.btnStepsWeekTop);
		btnStepsWeekTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The next-button state is recomputed on every resume, not only when the buttons are
		// pressed.
		baseButtonDate.setBtnSatate(WEEK_STATE);
		setBtnPageNextEnable();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0); // 액티비티 종료되었을 때 액티비티 효과 제거
	}
	
	/**
	 * 그래프를 화면에 렌더
	 * 
	 */
	private void setGraph() {
		SetTextWeek();
		getTerm();
		getReportWeek();
	}

	/**
	 * 걸음수 통계 화면 렌더 
	 * 
	 */
	private void getReportWeek() {
		// Month and day are sent zero-padded. For example, 3 March gives "03" and "03".
		String year 	= String.valueOf(Year);
		String month 	= String.format("%02d", 	Month);
		String day  	= String.format("%02d", 	Day);
		
		JSONObject json = new JSONObject();
		try {
			json.putOpt("uid", 		UID);
			json.putOpt("year", 	year);
			json.putOpt("month", 	month);
			json.putOpt("day", 		day);
			json.putOpt("SN", 		DataCenter.getInstance().getSportsSN());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		CommonFc.loadingDialogOpen(mContext);
		// The handler is bound to the main looper, so the views can be updated from handleMessage.
		// The loading dialog is closed before the result is checked, so it closes on both success
		// and failure.
		InbodyMainUrl.Act_GetReportWeek(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode responseCode = (InbodyResponseCode)msg.obj;
				if (responseCode.isSuccess()){
					StringBuilder jsonArray = (StringBuilder)responseCode.getData();
					try {
						JSONArray json = new JSONArray(jsonArray.toString());
						
						// Existing views are removed first so that each rebuild leaves exactly one
						// graph in the container.
						if (ll_steps_week != null)
							ll_steps_week.removeAllViews();
						clsWeekGraphInit(mContext, deviceWidth, R.id.ll_ExerciseDayGraph, json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
                    // On failure the graph is rebuilt with null data, which clears the bars. The
                    // summary texts keep the values from the last successful reply.
                    Toast.makeText(mContext, getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					if (ll_steps_week != null)
						ll_steps_week.removeAllViews();
					clsWeekGraphInit(StepsWeek.this, deviceWidth, R.id.ll_ExerciseDayGraph, null);
				}
			}
		}, json);

	}
	
	/**
	 * 달력 다음 버튼 활성화 여부 설정
	 * 
	 */
	private void setBtnPageNextEnable()
	{
		// Only Year and Month, which follow the cursor, are compared together with WEEK_OF_MONTH.
		// The next button is disabled only when the cursor's week of the month is the current one.
		if(m_nYearNow == Year && m_nMonthNow == Month && m_calNow.get(Calendar.WEEK_OF_MONTH) == m_calDay.get(Calendar.WEEK_OF_MONTH)) {
			btnPageNext.setEnabled(false);
		} else {
			btnPageNext.setEnabled(true); 
		}
	}

    /**
     * 걸음수 그래프 렌더
     *
     * @param mContext
     * @param deviceWidth
     * @param ll_view
     * @param dd
     */
	private void clsWeekGraphInit(Context mContext, int deviceWidth, int ll_view, JSONArray dd) {
		Calendar timeCalendar = Calendar.getInstance();

		// The graph is as wide as the screen and 70% as tall. For example, a width of 1080 px
		// gives a height of 756 px.
		float width = (float) deviceWidth;
		float density = (float) (width * 0.7);

		// 데이터 초기화
        numerical = new int[7];
        check = new int[7];
        day = new int[7];
		attainDay = 0;

		// 오늘
		int dateToday = timeCalendar.get(Calendar.DATE);

		// 데이터
        if (dd != null) {
			int sum = 0, max = 0, countAdventure = 0;
            for (int i = 0; i < dd.length(); i++) {
   				int Walk = 0, Run = 0, d = 0;
				try {
					// getString throws JSONException when a key is missing. Any values read before
					// the failure are kept, and the rest stay 0 for that entry.
					Walk = Util.strToInt(dd.getJSONObject(i).getString("Walk"));
					Run = Util.strToInt(dd.getJSONObject(i).getString("Run"));
					d = Util.strToInt(dd.getJSONObject(i).getString("Day"));

					// The next button is disabled only in the current week, so today's bar is
					// marked only there, by matching the entry's Day to today's date.
					if (!btnPageNext.isEnabled()) {
						if (d == dateToday) {
							check[i] = 1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Each entry fills the slot at its position in the reply, not the slot given by
				// its Day value.
				numerical[i] = Walk+Run;
				day[i] = d;
			
				if (max < Walk+Run)
					max = Walk+Run;
				sum += Walk+Run;
				if (Walk+Run > 0)
					countAdventure++;
            }
            
            // The average divides by all entries, including days with zero steps. For example, the
            // entries 3000, 0 and 6000 give an average of 3000, a best of 6000 and an active-day
            // count of 2/3.
            int avg = dd.length() > 0 ? sum / dd.length() : 0;
            tv_averageStep.setText(avg + getString(R.string.bodykey_sea_challenge_step));
            tv_bestStep.setText(max + getString(R.string.bodykey_sea_challenge_step));
            tv_goalStep.setText(countAdventure + getString(R.string.sports_day) + "/" + dd.length() + getString(R.string.sports_day));
        }

		// 시작날짜의 요일의 전날 나오도록
		int sYear = Integer.parseInt(DATE_START.substring(0, 4));
		int sMonth = Integer.parseInt(DATE_START.substring(4, 6));
		int sDay = Integer.parseInt(DATE_START.substring(6, 8));

		Calendar cal = Calendar.getInstance();
		cal.set(sYear, sMonth - 1, sDay);
		cal.add(Calendar.DATE, -1);

		// The context must be an Activity that hosts the container with id ll_view.
		ll_steps_week = (LinearLayout) ((Activity) mContext).findViewById(ll_view);

		ClsWeekGraph clsWeekGraph = new ClsWeekGraph(mContext, width, density, numerical, check, day);
		ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams((int) width, (int) density);

		ll_steps_week.addView(clsWeekGraph, linearParams);

		// 목표달성일 계산위해 현재요일로 변경한다.
		if(m_nYearNow == Year && m_nMonthNow == Month && m_calNow.get(Calendar.WEEK_OF_MONTH) == m_calDay.get(Calendar.WEEK_OF_MONTH)) {
			attainRefDay = m_calNow.get(Calendar.DAY_OF_WEEK);
		} else {
			attainRefDay = 7;
		}

		@SuppressWarnings("unused")
		String avgStr = String.valueOf(getStepsAvg(numerical));
	}

	/**
	 * 해당요일 추출
	 * 
	 * @param sYear
	 * @param sMonth
	 * @param sDay
	 * @return
	 */
	private int getDayOfWeek(int sYear, int sMonth, int sDay) {
		Calendar cal = Calendar.getInstance();

		cal.set(sYear, sMonth - 1, sDay);

		return cal.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 날짜 검색 기간을 세팅
	 * 
	 */
	private void getTerm() {

		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. For Wednesday (4), moving by 1-4=-3 lands
		// on Sunday.
		int thisDayOfWeek = m_calDay.get(Calendar.DAY_OF_WEEK);
		m_calDay.add(Calendar.DAY_OF_MONTH, 1 - thisDayOfWeek);
		
		Year = m_calDay.get(Calendar.YEAR);
		Month = m_calDay.get(Calendar.MONTH) +1;
		Day = m_calDay.get(Calendar.DAY_OF_MONTH);
		DATE_START = String.format("%4d%02d%02d", Year, Month, Day);
		
		// Adding 6 days reaches Saturday, the last day of the range.
		m_calDay.add(Calendar.DAY_OF_MONTH, 6);
		Year = m_calDay.get(Calendar.YEAR);
		Month = m_calDay.get(Calendar.MONTH) +1;
		Day = m_calDay.get(Calendar.DAY_OF_MONTH);
		DATE_END = String.format("%4d%02d%02d", Year, Month, Day);
		
		// This moves back by 7-thisDayOfWeek days, which is -3 for Wednesday, so the cursor
		// returns to the date it started on. Year, Month and Day then describe that original date
		// again.
		m_calDay.add(Calendar.DAY_OF_MONTH, thisDayOfWeek - 7);
		Year = m_calDay.get(Calendar.YEAR);
		Month = m_calDay.get(Calendar.MONTH) +1;
		Day = m_calDay.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 걸음수 저장 된것중 max
	 * 
	 * @param avgArray
	 * @return
	 */
	@SuppressWarnings("unused")
	private int getStepsMAX(int[] avgArray) {
		int max = avgArray[0];
		for (int i = 1; i < avgArray.length; i++) {
			if (avgArray[i] > max)
				max = avgArray[i];
		}
		return max;
	}

	/**
	 * 걸음수 저장 된것중 avg
	 * 
	 * @param avgArray
	 * @return
	 */
	private int getStepsAvg(int[] avgArray) {
		// The sum is divided only by the days that have steps. For example, 3000, 0 and 6000 give
		// 9000/2=4500. A sum of zero returns 0, so an all-zero week never divides by zero.
		int sum = 0;
		int countAdventure = 0;
		for (int i = 0; i < avgArray.length; i++) {
			sum += avgArray[i];
			if (avgArray[i] > 0)
				countAdventure++;
			
		}
		if (sum == 0)
			return 0;
		else
			return sum / countAdventure;
	}

	/**
	 * 해당 날짜 포맷으로 변환
	 * 
	 */
	private void SetTextWeek() {
		// The cursor is copied so that moving to Saturday does not disturb m_calDay.
		SimpleDateFormat sdf;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(m_calDay.getTime());

		// 해당 주의 마지막 날(토요일)로 이동
		calendar.add(Calendar.DAY_OF_MONTH, 7 - calendar.get(Calendar.DAY_OF_WEEK));

		// The week number and the year are taken from Saturday. A week running from Sunday 29
		// December to Saturday 4 January is therefore labelled as a January week of the new year.
		int week = calendar.get(Calendar.WEEK_OF_MONTH);

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// The date pattern comes from a string resource and is formatted with Locale.US. #WEEK# in
		// the label is then replaced with the week number.
		sdf = new SimpleDateFormat(getString(R.string.sports_month_week), Locale.US);
		String txt_date = sdf.format(calendar.getTime());

		tvPageContent.setText(txt_date
				+ " "
				+ getString(R.string.exercisePopupWeek).replace("#WEEK#", String.valueOf(week)));
		txt_year.setText(String.valueOf(calendar.get(Calendar.YEAR)));
	}
}
