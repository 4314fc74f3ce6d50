/*
 * Shows one month of step counts as a graph with average, best and active-day summaries, and lets
 * the user page between months or switch to the daily or weekly screen. Year, Month and Day,
 * mirrored by m_calDay, hold the shown period. The paging buttons move m_calDay and call setGraph,
 * which relabels the header and requests that month's report. The report handler runs on the main
 * looper, clears the graph container and rebuilds it through clsMonthGraphInit, which also fills
 * the summary texts. The next button is disabled while the current month is shown, and that flag
 * decides whether today's slot is marked in the graph.
 */
package jalveno.exercise.ui.stepsmonth;

import jalveno.base.BodykeyBaseActivity;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DataCenter;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.bodykey.R;
import jalveno.exercise.ui.graph.BaseButtonDate;
import jalveno.exercise.ui.graph.ClsMonthGraph;
import jalveno.exercise.ui.stepsweek.StepsWeek;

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

public class StepsMonth extends BodykeyBaseActivity {
	private final String MONTH_STATE = "month";

	LinearLayout ll_steps_month;
	private DisplayMetrics displayMetrics;
	private int deviceWidth;

	private String UID;
	private Intent intent;
	ImageButton btnPageNext,btnPagePrev;
	private TextView tv_averageStep,tv_bestStep,tv_goalStep;
	TextView tvPageContent,txt_lastUpdateDay,txt_year;
	Button btnStepsTop;
	BaseButtonDate baseButtonDate;

	/**
	 * m_calNow is read once when the activity is built; the *Now fields below come from it, and it
	 * is the upper bound for forward paging.
	 */
	private Calendar m_calNow = Calendar.getInstance();
	private Calendar m_calDay = Calendar.getInstance();
	private int m_nYearNow = m_calNow.get(Calendar.YEAR);
	/**
	 * Calendar.MONTH is zero-based, so one is added wherever a month is read and subtracted
	 * wherever it is set back.
	 */
	private int m_nMonthNow = m_calNow.get(Calendar.MONTH) + 1;

	private int m_nDayNow = m_calNow.get(Calendar.DAY_OF_MONTH);
	private int Year = m_calDay.get(Calendar.YEAR);
	private int Month = m_calDay.get(Calendar.MONTH)+1;
	private int Day = m_calDay.get(Calendar.DAY_OF_MONTH);


	private String DATE;
	
	private int attainRefDay = 7;// 달성여부를 표시하는 주기(디폴트 = 7 일주일)
	/**
	 * Both arrays get 31 slots, enough for the longest month; numerical holds step totals and
	 * check carries the mark handed to the graph.
	 */
	private int[] numerical, check;
	private int attainDay = 0;// 목표를 달성한 일수
	private int walkGoal = 10000;
	private int int_updateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sports_main_step_month);
		
		displayMetrics = new DisplayMetrics();
		
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		deviceWidth = displayMetrics.widthPixels;

		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setGravity(Gravity.TOP);
        
        UID = NemoPreferManager.getMyUID(mContext);
        
		initializeControls();

		// Each intent value falls back to today when absent, so opening without extras shows the
		// current month.
		Year  = getIntent().getIntExtra("year",m_nYearNow);
		Month = getIntent().getIntExtra("month",m_nMonthNow);
		Day	  = getIntent().getIntExtra("day",m_nDayNow);
		String lastUpdateDay = getIntent().getStringExtra("txt_lastUpdateDay");
		txt_lastUpdateDay.setText(lastUpdateDay);

		// Pins m_calDay to day 1 of the shown month so the paging handlers step whole months from
		// the first.
		m_calDay.set(Year,Month-1,1);
		
		// setGraph starts the network request, while the next call draws an empty graph at once;
		// the response handler later clears the container and redraws it.
		setGraph();
		clsMonthGraphInit(StepsMonth.this, deviceWidth, R.id.ll_ExerciseDayGraph, null);

		try {
	    	String className = this.getClass().getSimpleName().trim();
	    	sendActivityTrackEvent(className);
		} catch(Exception e) {
			Log.d("", "Exception");
		}

	}

	private void initializeControls() {
		tv_averageStep = (TextView) findViewById(R.id.tv_averageStep);
		tv_bestStep = (TextView) findViewById(R.id.tv_bestStep);
		tv_goalStep = (TextView) findViewById(R.id.tv_goalStep);
		txt_lastUpdateDay=(TextView) findViewById(R.id.txt_lastUpdateDay);

		tvPageContent = (TextView) findViewById(R.id.txt_date);
		txt_year = (TextView) findViewById(R.id.txt_year);
		txt_year.setVisibility(View.GONE);

		btnPagePrev = (ImageButton) findViewById(R.id.btn_prev);
		btnPagePrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnPageNext.setEnabled(true);
				// Stepping back is always allowed, so the next button is re-enabled first.
				m_calDay.add(Calendar.MONTH, -1);
				Year = m_calDay.get(Calendar.YEAR);
				Month = m_calDay.get(Calendar.MONTH)+1;
				Day = m_calDay.get(Calendar.DAY_OF_MONTH);
				setGraph();
			}
		});

		btnPageNext = (ImageButton) findViewById(R.id.btn_next);
		btnPageNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnPageNext.isEnabled()){
					m_calDay.add(Calendar.MONTH, 1);
					Year = m_calDay.get(Calendar.YEAR);
					Month = m_calDay.get(Calendar.MONTH)+1;
					Day = m_calDay.get(Calendar.DAY_OF_MONTH);
					// From the 1st of the month before the current one, adding a month lands on
					// the current month's 1st and is kept; any date past today is pulled back to
					// today's date.
					if (m_calDay.after(m_calNow)){
						Year = m_calNow.get(Calendar.YEAR);
						Month = m_calNow.get(Calendar.MONTH)+1;
						Day = m_calNow.get(Calendar.DAY_OF_MONTH);
						m_calDay.set(Year,Month-1,Day);
					}
					setBtnPageNextEnable();
					setGraph();
				}
			}
		});
		baseButtonDate=(BaseButtonDate) findViewById(R.id.baseButtonDate);
		baseButtonDate.SetOnClickBBDBtnLeft(new BaseButtonDate.OnClickBBDBtnLeft() {
			@Override
			public void onClick(View v) {
				// 하루 버튼을 클릭한 경우
				finish();
			}
		});
		baseButtonDate.SetOnClickBBDBtnCenter( new BaseButtonDate.OnClickBBDBtnCenter(){
			@Override
			public void onClick(View v) {
				// 주간 버튼을 클릭한 경우
				intent = new Intent(v.getContext(),StepsWeek.class);
				intent.putExtra("year",Year);
				intent.putExtra("month",Month);
				intent.putExtra("day",Day);
				intent.putExtra("txt_lastUpdateDay",txt_lastUpdateDay.getText().toString());
				mContext.startActivity(intent);
				finish();
			} });

		baseButtonDate.text_left.setText(getString(R.string.exerciseDay));
		baseButtonDate.text_center.setText(getString(R.string.exerciseWeek));
		baseButtonDate.text_right.setText(getString(R.string.exerciseMonth));

		btnStepsTop = (Button) findViewById(R.id.btnStepsTop);
		btnStepsTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-highlights the month tab and re-evaluates the next button for the shown month each
		// time the screen returns.
		baseButtonDate.setBtnSatate(MONTH_STATE);

		setBtnPageNextEnable();

	}

	@Override
	public void finish() {
		super.finish();
		// Zero resources turn off the exit animation.
		overridePendingTransition(0, 0);
	}

	private void setGraph(){
		SetTextMonth();
		getReportMonth();
	}


	private void getReportMonth(){
		// Request fields are strings; month and day are zero-padded, so month 3 and day 5 become
		// "03" and "05".
		String str_year = String.valueOf(Year);
		String str_month = String.format("%02d", Month);
		String str_day = String.format("%02d",Day);

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.putOpt("uid",UID);
			jsonObj.putOpt("year",str_year);
			jsonObj.putOpt("month",str_month);
			jsonObj.putOpt("day",str_day);
			jsonObj.putOpt("SN", DataCenter.getInstance().getSportsSN());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The loading dialog opened here is closed first thing in the handler, on success or
		// failure.
		CommonFc.loadingDialogOpen(mContext);
		InbodyMainUrl.Act_GetReportMonth(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {

				CommonFc.loadingDialogClose();
				InbodyResponseCode inbodyCode = (InbodyResponseCode)msg.obj;
				// On success the data is read as a StringBuilder holding a JSON array of daily
				// entries; on failure a toast is shown and an empty graph is drawn with a null
				// array, so the previous month does not stay on screen.
				if(inbodyCode.isSuccess()){
					StringBuilder res = (StringBuilder) inbodyCode.getData();

					try {
						JSONArray jsonArr=new JSONArray(res.toString());

						if (ll_steps_month!=null){
							ll_steps_month.removeAllViews();
						}

						clsMonthGraphInit(mContext,deviceWidth,R.id.ll_ExerciseDayGraph,jsonArr);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else{

					Toast.makeText(mContext,getString(R.string.common_network_wrong),Toast.LENGTH_LONG).show();
					if (ll_steps_month!=null){
						ll_steps_month.removeAllViews();
					}
					clsMonthGraphInit(mContext,deviceWidth,R.id.ll_ExerciseDayGraph,null);

				}
			}
		},jsonObj);
	}

	private void setBtnPageNextEnable(){
		// Next is disabled only when the shown year and month equal the current ones.
		if(m_nYearNow == Year && m_nMonthNow == Month) btnPageNext.setEnabled(false);
		else btnPageNext.setEnabled(true);
	}

	/**
	 * Resets both arrays, fills them from array when given, updates the summaries, and appends a
	 * new ClsMonthGraph sized deviceWidth by 0.7 times deviceWidth to the container with id resId.
	 * Because the graph is appended, callers clear the container first.
	 */
	public void clsMonthGraphInit(Context context,int deviceWidth,int resId,JSONArray array) {
		double deviceRatio = 0.7;

		int maxSteps=0;
		int steps;
		int avg_steps=0;
		int accSteps=0;
		int goalDay=0;

		float graphWidth = deviceWidth;
		float graphHeight = (float) (deviceWidth * deviceRatio);

		numerical = new int[31];
		check = new int[31];

		// A disabled next button means the current month is shown, so today's slot is flagged in
		// check.
		if (!btnPageNext.isEnabled()){

			check[m_nDayNow-1] = 1;

		}


		if (array!=null){
			for (int i = 0; i < array.length(); i++) {
				int walk = 0;
				int run = 0;
				try {
					walk=Util.strToInt(array.getJSONObject(i).getString("Walk"));
					run= Util.strToInt(array.getJSONObject(i).getString("Run"));
					Util.strToInt(array.getJSONObject(i).getString("Day"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Walk and Run are summed into the slot matching the entry's position in the
				// array; a field not read before a JSONException stays 0.
				steps=walk+run;

				numerical[i] = steps;

				if (maxSteps < steps) {
					maxSteps = steps;
				}

				accSteps+=steps;

				// goalDay counts entries with any steps at all, not entries reaching walkGoal.
				if (steps>0){
					goalDay++;
				}
			}

			if (array.length() > 0) {
				// Integer average over all entries, zero days included: 1000, 2000 and 0 give 3000
				// / 3 = 1000.
				avg_steps=accSteps/(array.length());
			}

			tv_averageStep.setText(avg_steps+getString(R.string.bodykey_sea_challenge_step));

			tv_bestStep.setText(maxSteps+getString(R.string.bodykey_sea_challenge_step));

			// Shown as days with steps over days reported, for example 2 over 3 entries.
			tv_goalStep.setText(goalDay+getString(R.string.sports_day) + "/" + array.length() +getString(R.string.sports_day));
		}

		// context must be an Activity for this cast; the container is kept in ll_steps_month so
		// the next response can clear it.
		ll_steps_month = (LinearLayout) ((Activity) context).findViewById(resId);

		/** GraphView Make
		 *
		 */
		ClsMonthGraph MG = new ClsMonthGraph(context, graphWidth, graphHeight, numerical, check);
		ViewGroup.LayoutParams Layoutparam = new ViewGroup.LayoutParams((int) graphWidth, (int) graphHeight);

		ll_steps_month.addView(MG, Layoutparam);

		/**
		 *
		 * 운동 달성 표기 부분 CODE START
		 *
		 */

		if(m_nYearNow==Year&&m_nMonthNow==Month){
			attainRefDay = m_nDayNow;
		}else{
			attainRefDay = m_calDay.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		String setDayText = String.valueOf(getStepsAvg(numerical));
	}



	/**
	 * Starts from slot 0 and keeps any larger later value; the array must not be empty.
	 */
	private int getStepsMAX(int[] _numerical) {
		int numericalSize = _numerical.length;
		int _dum = 0;
		_dum = _numerical[0];
		for (int i = 1; i < numericalSize; i++) {
			if ((_numerical[i]) > _dum) {
				_dum = _numerical[i];
				continue;
			}
		}
		return _dum;
	}

	/**
	 * Averages only over slots above zero: {3000, 0, 1000} gives 4000 / 2 = 2000, and an all-zero
	 * array returns 0 before dividing.
	 */
	private int getStepsAvg(int[] _numerical) {
		int numericalSize = _numerical.length;
		int _dum = 0;

		int day=0;
		for (int i = 0; i < numericalSize; i++) {
			_dum += _numerical[i];
			if (_numerical[i]>0){
				day++;
			}
		}
		if (_dum==0){
			return 0;
		}


		_dum =	_dum / day;

		return _dum;
	}

	private void SetTextMonth(){
		String DateFormat = getString(R.string.exercisePopupMonth);
		// The pattern comes from a string resource; Locale.US fixes month names and digits
		// regardless of the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat(DateFormat, Locale.US);
		String desDate = sdf.format(m_calDay.getTime());
		tvPageContent.setText(desDate);
	}

}
