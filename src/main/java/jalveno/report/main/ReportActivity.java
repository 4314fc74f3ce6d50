/*
 * Shows a monthly body-composition and calorie report for the signed-in user. onCreate reads unit,
 * language and goal preferences, builds the header views and requests the report for the current
 * month. The month on display lives in the calendar field c. The previous and next buttons shift
 * it by one month, refresh the header labels and request again. The reply arrives on a main-thread
 * Handler and is parsed by Gson into a ReportVO; resReportSuccess fills the summary texts and the
 * burn/intake ratio graph, then rebuilds llMain with one graph per measurement, each followed by a
 * 1dp grey separator, adding the edema, leg lean mass and visceral fat graphs only when their
 * series hold a value other than "-1".
 */
package jalveno.report.main;

import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.DateFomat;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.utils.ClsLog;
import jalveno.bodykey.R;
import jalveno.challenge.challenge.BodykeyChallengeApp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends Activity{
	private ImageButton btn_prev, btn_next; 
	private TextView txt_year, txt_week, txt_date;
	private ImageButton btnAfter;
	/**
	 * Both start at the moment onCreate runs; calendar seeds getDateInfo, while the month the user
	 * actually browses is kept in c.
	 */
	private Calendar calendarNow, calendar;
	
	private ImageViewWithTarget ivProfile;
	private TextView tvName;
	private TextView tvName_vi;
	private GraphMain gpMain;
	private TextView tvKcalCountSum;
	private TextView tvName2;
	private TextView tvBurned;
	private TextView tvIntake;

	/**
	 * Container that resReportSuccess empties and refills with graphs and separators for each
	 * loaded month.
	 */
	private LinearLayout llMain;

	private JSONObject jObject;
	private JSONArray jArray;
	private String getvfa; // VFA 값이 -1이 아닌 값이 있는지 확인
	private String reportData;
	private Context mContext;
	
	private String strUid;
	 
	private String strYear;
	private String strMonth;
	private String strPosName;
	private String strDay;
	private String strDatetimes;
	
	private TextView tvDatetimes;
	
	/**
	 * The month on display; the prev and next buttons add or subtract one month here, and
	 * setMonthDayWeek copies its year, month and day into Year, Month, Day, strYear and strMonth,
	 * which reqReport then sends.
	 */
	private Calendar c = Calendar.getInstance();
	private int Year = c.get(Calendar.YEAR);
	private int Month= c.get(Calendar.MONTH)+1;
	private int Day = c.get(Calendar.DAY_OF_MONTH);
	
	/**
	 * Read from preferences in onCreate; each stays 0 when its preference is null or not a plain
	 * integer.
	 */
	private int nFoodGoal = 0;
	private int nExeGoal = 0;
	private int nBMR = 0;
	
	/**
	 * Normalized in onCreate to one of eight codes; setLayout checks it to choose which name view
	 * is filled.
	 */
	private String m_strLang = "kr";
	private String m_strWeightUnit = "kg";
	private String m_strKcalUnit = "kcal";	
	
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	
    @Override
    public void finish() {

           super.finish();
           overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }


    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	CommonFc.log(getClass());
        super.onCreate(savedInstanceState);  
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        CommonFc.SetResources(this);
        setContentView(R.layout.report_activity);
        
        ((TextView)findViewById(R.id.tv_common_ui_header_title)).setText(R.string.report_text);  

		
		((ImageView)findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        
        // mContext must be assigned before setLayout, which passes it to CommonImageTarget and to
        // the profile image download.
        mContext = this;
        
        m_strWeightUnit = NemoPreferManager.getUnitWeight(this);
        m_strKcalUnit = NemoPreferManager.getUnitEnergy(mContext);
		
       	m_strLang = NemoPreferManager.getLanguage(this);	
       	
       
    	// Any stored language other than the seven listed codes, including null, falls back to
    	// "kr".
    	if(m_strLang != null && m_strLang.equals("en"))
    	{
    		m_strLang = "en";			
    	}else if(m_strLang != null && m_strLang.equals("cn"))
    	{
    		m_strLang = "cn";			
    	}else if(m_strLang != null && m_strLang.equals("vi"))
    	{
    		m_strLang = "vi";			
    	}else if(m_strLang != null && m_strLang.equals("in"))
    	{
    		m_strLang = "in";			
    	}else if(m_strLang != null && m_strLang.equals("th"))
    	{
    		m_strLang = "th";			
    	}else if(m_strLang != null && m_strLang.equals("ms"))
    	{
    		m_strLang = "ms";			
    	}else if(m_strLang != null && m_strLang.equals("tw"))
    	{
    		m_strLang = "tw";			
    	} 
    	else
    	{
    		m_strLang = "kr";
    	}   	           
        
        // Runs after m_strLang is normalized, because setLayout picks the name view from it.
        setLayout();
        
        m_strWeightUnit = NemoPreferManager.getUnitWeight(this);
        
        strPosName = getIntent().getStringExtra("posName");        
        calendar = Calendar.getInstance();
        calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(calendar.getTimeInMillis());        
        strUid = NemoPreferManager.getMyUID(getBaseContext());
                
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        
        try
        {
        	// Integer.parseInt throws NumberFormatException for null or non-numeric text; the
        	// empty catch leaves the value at 0, so the request then sends "0" for it.
        	nExeGoal = Integer.parseInt(NemoPreferManager.getExeGoal(this));
        }
        catch(Exception e)
        {
        	
        }
        
        try
        {
        	nFoodGoal = Integer.parseInt(NemoPreferManager.getFoodGoal(this));
        }
        catch(Exception e)
        {
        	
        }
        
        try
        {
        	nBMR = Integer.parseInt(NemoPreferManager.getMyBMR(this));
        }
        catch(Exception e)
        {
        	
        }
     
		// getDateInfo sets strYear and strMonth from calendar, then setMonthDayWeek overwrites
		// them from c; both hold the current date here, so the first request covers the current
		// month.
		getDateInfo(calendar);//날짜 세팅
		setMonthDayWeek();
		reqReport();

		try {
			// 현재 액티비티 이름 수집
			String StrActivity = getClass().getSimpleName().trim();
			// Failures of the tracking call are caught and only logged, so they never stop the
			// screen from opening.
			ClsLog.sendActivityTrackEvent(StrActivity);
		}catch (Exception e){Log.d("","Exception");}


    }
    
	private void setLayout(){
		txt_year = (TextView) findViewById(R.id.txt_year);
		txt_week = (TextView) findViewById(R.id.txt_week);
		txt_date = (TextView) findViewById(R.id.txt_date);
		btn_prev = (ImageButton)findViewById(R.id.btn_prev);
		btn_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.add rolls the year as needed, e.g. January minus one month gives
				// December of the previous year; the labels are refreshed before the request so
				// strYear and strMonth match the new month.
				c.add(Calendar.MONTH, -1);
				setMonthDayWeek();
				reqReport();
			}
		});
		
		btn_next = (ImageButton)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c.add(Calendar.MONTH, 1);
				setMonthDayWeek();
				reqReport();
			}
		});
		
		tvName = (TextView)findViewById(R.id.tvName);
		tvName_vi = (TextView)findViewById(R.id.tvName_vi);
		ivProfile = (ImageViewWithTarget)findViewById(R.id.ivProfile);
		ivProfile.setTarget(new CommonImageTarget(mContext, ivProfile));
		gpMain = (GraphMain)findViewById(R.id.gpMain);
		tvKcalCountSum = (TextView)findViewById(R.id.tvKcalCountSum);
		tvName2 = (TextView)findViewById(R.id.tvName2);
		tvBurned = (TextView)findViewById(R.id.tvBurned);
		tvIntake = (TextView)findViewById(R.id.tvIntake);
		
        String name =  BodykeyChallengeApp.MainData.getUserInfo().getName();
        // Vietnamese and Indonesian use a separate name view filled with a leading space; every
        // other language uses tvName, and tvName2 always gets the name.
        if(m_strLang.equals("vi")||m_strLang.equals("in"))
        {
			tvName_vi.setText(" "+ name);
		}
		else
        {
        	tvName.setText(name);
        }
		
        tvName2.setText(name);
		
		String strImgUrl = BodykeyChallengeApp.MainData.getUserInfo().getProfileImage();
		// The placeholder is shown first so the view is not blank while the download runs, and the
		// same resource is passed as the download's fallback image.
		ivProfile.setImageResource(R.drawable.image_default_no_image);
		Util.setDownloadImgWithTarget(mContext, strImgUrl, ivProfile.getTarget(), R.drawable.image_default_no_image);
   
		llMain = (LinearLayout) findViewById(R.id.llMain);
	}
	 
	
	private void setMonthDayWeek() {// 선택된 달의 년/월/주 표시
		String lang = NemoPreferManager.getLanguage(mContext);
		// The locale is built from the raw language preference, not the normalized m_strLang.
		Locale loc = new Locale(lang);
		SimpleDateFormat sdf = new SimpleDateFormat(DateFomat.getExerciseWeekDateFormat(mContext),loc);
		
		String month = sdf.format(c.getTime());
		
		Year = c.get(Calendar.YEAR);
		strYear = ""+Year;
		Month = c.get(Calendar.MONTH) + 1;
		// Zero-padded to two digits, e.g. month 3 becomes "03", the form reqReport sends.
		strMonth = String.format("%02d", Month);
		
		Day = c.get(Calendar.DAY_OF_MONTH);
		
		txt_date.setText(month);
		
		// Year and two-digit month joined by a dash; CommonFc.todayChk compares it with
		// CommonFc.endDate() to produce the week text that SetWeekLocal localizes.
		String month_weak = String.format("%4d-%02d", Year, Month);
		String endDate = CommonFc.endDate();
		txt_week.setText(SetWeekLocal(CommonFc.todayChk(endDate, month_weak)));
		txt_year.setText(String.format("%4d", Year));
		// Must run after Year, Month and Day are refreshed above, because nextButtonEnable builds
		// its date from those fields.
		nextButtonEnable(); 
	}
	private String SetWeekLocal(String week) {
		return CommonFc.SetWeekLocal(mContext, week);
	}	
	
	/**
	 * Builds a year-month-day string from Year, Month and Day and compares it with
	 * CommonFc.endDate(); when CommonFc.diffOfDate returns exactly 1 the next button is selected,
	 * made unclickable and dimmed to half opacity, otherwise all three are restored. An exception
	 * only prints a stack trace and leaves the button as it was.
	 */
	private void nextButtonEnable() {
		try {
			String endDate = CommonFc.endDate();
			
			
			String day =String.format("%4d-%02d-%02d",
					Year, Month, Day);
			long diffday = CommonFc.diffOfDate(endDate,day);
			if (diffday==1) {
				btn_next.setSelected(true);
				btn_next.setClickable(false);
				btn_next.setAlpha(0.5F);
			} else {
				btn_next.setSelected(false);
				btn_next.setClickable(true);
				btn_next.setAlpha(1.0F);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getReportData(String uid, String year, String month, String date) {
		System.out.println("ReportData= "); 
       try{
    	   jObject = new JSONObject(reportData);
       		jArray = jObject.getJSONArray("DateTxt");
       		JSONArray jtemp = jObject.getJSONArray("VFALevel");
       		if(jtemp.length()>1){
       			for(int i =0; i < jtemp.length();i++) {
       				if(!"-1".equals(jtemp.get(i))) {
       					getvfa = "1";
       					break;
       				}  else if("-1".equals(jtemp.get(i))&&i==jtemp.length()-1){
       					getvfa = "0";
       				}
       			}
       		}  
       		else {
       			getvfa = "0";
       		} 
       		System.out.println(jArray);
       		System.out.println(reportData);
       		
        } catch (Exception e) {
            e.printStackTrace();
        } 
		
	}
	

	private void loadURL(){
		if (!m_strLang.equals("kr")) {	

		}
				
		try {
		Integer.parseInt(strMonth);
		}catch(Exception e){
		    e.printStackTrace();
		}
		  
		UnitEnergy.isKj(this);
	}
	
	/**
	 * Copies only year, month and day through Calendar.set; dst keeps its own time of day and
	 * other fields.
	 */
	public void copyCalendar(Calendar src, Calendar dst) {
		dst.set(src.get(Calendar.YEAR), src.get(Calendar.MONTH),
				src.get(Calendar.DAY_OF_MONTH));
	}
 
	
	/**
	 * Its lasting effect is setting strYear and strMonth from the given calendar, with the month
	 * zero-padded to two digits.
	 */
	public void getDateInfo(Calendar calendar) {

		Calendar clonendar = Calendar.getInstance();

		Calendar thisMonth = Calendar.getInstance(); // 이번달
		Calendar nextMonth = Calendar.getInstance();
		
		copyCalendar(calendar, clonendar);

		strYear = clonendar.get(Calendar.YEAR) + "";// 현재 년도
		strMonth = String.format("%02d", (clonendar.get(Calendar.MONTH) + 1));// 현재 월

		// Subtracting DAY_OF_WEEK minus one moves the copy back to the Sunday of its week, e.g. a
		// Wednesday (DAY_OF_WEEK 4) goes back three days.
		clonendar.add(Calendar.DAY_OF_MONTH, -(clonendar.get(Calendar.DAY_OF_WEEK) - 1));
		copyCalendar(clonendar, thisMonth);

		int firstWeek = thisMonth.get(Calendar.WEEK_OF_MONTH);

		int FirstMonth = thisMonth.get(Calendar.MONTH);// 첫쨋주의 시작월
		thisMonth.set(Calendar.DAY_OF_MONTH, 1);
		int FirstDay = thisMonth.get(Calendar.DAY_OF_WEEK);// 월 첫날의 요일

		clonendar.add(Calendar.DAY_OF_MONTH, -62);
		copyCalendar(clonendar, nextMonth);

		int nectWeek = nextMonth.get(Calendar.WEEK_OF_MONTH);
		int nextMon = nextMonth.get(Calendar.MONTH);

		nextMonth.set(Calendar.DAY_OF_MONTH, 1);
		int nextMonDay = nextMonth.get(Calendar.DAY_OF_WEEK);// 넥스트의 시작요일
			
		SimpleDateFormat sdf = new SimpleDateFormat(DateFomat.getReportDateFormat(mContext), Locale.US);
		String formattedDate = sdf.format(this.calendar.getTime());
		
	}  
	
	/**
	 * Sends uid, year, month, BMR and both goals as strings; the loading dialog opened here is
	 * closed at the top of handleMessage whether the response succeeds or fails.
	 */
	private void reqReport()
	{
		CommonFc.loadingDialogOpen(this);
		
        JSONObject params = new JSONObject();
        try {
        	params.putOpt("uid", strUid);
        	params.putOpt("year",strYear);
        	params.putOpt("month",strMonth);
        	params.putOpt("bmr",String.valueOf(nBMR));
        	params.putOpt("foodGoal", String.valueOf(nFoodGoal));
        	// The exercise goal sent is BMR plus the stored exercise goal, e.g. BMR 1500 and goal
        	// 300 send "1800".
        	params.putOpt("exeGoal", String.valueOf(nBMR + nExeGoal));

        } catch (JSONException e) {
			e.printStackTrace();
		}
        
        // The handler is bound to the main looper, so handleMessage and all view updates in
        // resReportSuccess run on the UI thread.
        InbodyMainUrl.Report_GetJsonReportNew(new Handler(Looper.getMainLooper()) {
        	@Override
			public void handleMessage(Message msg) {
        		CommonFc.loadingDialogClose();
				InbodyResponseCode code = (InbodyResponseCode)msg.obj;
				
				if(code.isSuccess()) {
					// On success the payload is a StringBuilder holding the JSON text; on failure
					// only the error message is logged and the views keep what they showed before.
					StringBuilder sb = (StringBuilder) code.getData() ;
					OnScreenLog.log(ReportActivity.this, "responese = "+sb.toString());
					resReportSuccess(sb.toString());
				}
				else {
					OnScreenLog.log(ReportActivity.this, code.getErrorMsg());
				}
			}}, params);
	}
	
	/**
	 * Holds the latest parsed report; every show* and *_set method reads it, so they may only run
	 * after resReportSuccess assigns it.
	 */
	private ReportVO mReportVO;
	private void resReportSuccess(String result) {
            	// Gson maps the JSON keys onto ReportVO fields; the three summary texts then pass
            	// through CommonFc.replaceComma before display.
            	mReportVO = new Gson().fromJson(result, ReportVO.class);
            	
            	
            	
	    		tvKcalCountSum.setText(CommonFc.replaceComma(mReportVO.getKcalCountSum()));
	    		tvBurned.setText(CommonFc.replaceComma(mReportVO.getExeSum()));
	    		tvIntake.setText(CommonFc.replaceComma(mReportVO.getFoodSum()));
	    		
	    		int intBurn = Util.strToInt(mReportVO.getExeSum());
	    		int intIntake = Util.strToInt(mReportVO.getFoodSum());
	    		
	    		// The ratio graph shows burned calories as a percentage of burned plus intake,
	    		// using integer division, e.g. burned 300 and intake 700 give 30000 / 1000 = 30.
	    		// Equal values, including both zero, take 50 and skip the division.
	    		int per = 50;
	    		if(intBurn == intIntake)
	    		{
	    			per = 50;
	    		}else
	    		{
	    			per = intBurn * 100/(intBurn + intIntake);
	    		}	
	    		gpMain.setData(per, Color.parseColor("#8DC63F"));
            	

        		// Views from a previous month are removed first, since each *_set call appends its
        		// graph and separator to llMain; the call order here is the top-to-bottom order on
        		// screen.
        		llMain.removeAllViews();
        		weight_set();
        		fat_mass_set();
        		food_set();
        		activities_set();
        		muscle_mass_set();
        		bmi_set();
        		percent_body_fat_set();
        		
        		if(showEdema())
        		{
        			edema_set();
        		}
        		
        		if(showLegLeanMass())
        		{
        			legLeanMass_set();
        		}
        		
        		if(showVFL())
        		{
        			vfl_set();
        		}
    
	}    
	
	/**
	 * Returns true as soon as any visceral fat level differs from "-1"; an empty list gives false,
	 * and any exception, such as a null list, is swallowed and also gives false.
	 */
	private boolean showVFL()
	{
		try {
		for(int i=0;i<mReportVO.getVFALevel().size();i++)
		{
			if(!mReportVO.getVFALevel().get(i).equals("-1"))
			{
				return true;
			}
		}
		}catch(Exception e)
		{
			
		}
		
		return false;
	}

	private void vfl_set()
	{
		ReportGraphVO vo = new ReportGraphVO();		
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_vfl));
		vo.setTopLeftDescription("(Level)");
		vo.setTopRight("");
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
		String PrevLevel = mReportVO.getPrevLevel();
		// The latest level is shown as a whole number by truncating the parsed double, e.g. "12.8"
		// becomes "12"; null or empty shows "-".
		if(PrevLevel==null||PrevLevel.isEmpty()){
			PrevLevel = "-";
		}
		else{
			try {
				double dVFL = Util.strToDouble(mReportVO.getPrevLevel());
				PrevLevel = String.valueOf((int)dVFL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		vo.setBottomLeftBodyMain(PrevLevel);
		vo.setNumerical(arrayToDouble(mReportVO.getVFALevel()));
		vo.setMinValue(Util.strToDouble(mReportVO.getMinLevel()));
		vo.setMaxValue(Util.strToDouble(mReportVO.getMaxLevel()));
		vo.setUnit("");
		vo.setDouble(false);
		// The goal line is fixed at level 10 rather than taken from the report.
		vo.setGoalExeKcal("10");
		vo.setMainValue(10);
		
		setDayAndDrawNoUnit(vo);
	}
	
	/**
	 * Same steps as setDayAndDraw2: day numbers from DateTxt, the last day, the target layout id
	 * and the screen width go into vo, the body history graph is built from it, then a 1dp grey
	 * separator is appended to llMain.
	 */
	private void setDayAndDrawNoUnit(ReportGraphVO vo)
	{
		vo.setDay(arrayToInt(mReportVO.getDateTxt()));
		vo.setLastDay(Util.strToInt(mReportVO.getLastDay()));
		vo.setMainLayout(R.id.llMain);
		vo.setDeviceWidth(this.getScreenWidth());
		new MainReportBodyHistoryAll(mContext, vo);
		
		int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		LinearLayout line = new LinearLayout(this);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px);  
		line.setLayoutParams(lParams);
		line.setBackgroundColor(Color.rgb(234, 234, 234));
		llMain.addView(line);
	}
	
	/**
	 * Same rule as showVFL, applied to the edema series.
	 */
	private boolean showEdema()
	{
		try {
		for(int i=0;i<mReportVO.getWED().size();i++)
		{
			if(!mReportVO.getWED().get(i).equals("-1"))
			{
				return true;
			}
		}
		}catch(Exception e)
		{
			
		}
		
		return false;
	}
	
	private void edema_set()
	{
		ReportGraphVO vo = new ReportGraphVO();		
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_edma));
		vo.setTopLeftDescription("");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
		String prevWED = mReportVO.getPrevWED();
		if(prevWED==null||prevWED.isEmpty()){
			prevWED = "-";
		}
		vo.setBottomLeftBodyMain(prevWED);
		// Edema values keep three decimals, unlike the one-decimal rounding used for the other
		// body series.
		vo.setNumerical(arrayToDoublePoint3(mReportVO.getWED()));
		vo.setMinValue(Util.strToDouble(mReportVO.getMinWED()));
		vo.setMaxValue(Util.strToDouble(mReportVO.getMaxWED()));
		vo.setUnit("");
		vo.setDouble(true);
		String temp = "0.380";
		
		String strGoal = "";
		if(!Util.isNotNull(temp))
		{
			strGoal = "0";
		}else
		{
			// The goal is the fixed text "0.380" reformatted to three decimals; replace(',', '.')
			// keeps a dot separator in locales where String.format writes a decimal comma.
			strGoal = String.format("%.3f", Util.strToDouble(temp)).replace(',', '.');
		}
		vo.setGoalExeKcal(strGoal);						
		vo.setMainValue(Util.strToDouble(strGoal));
		
		setDayAndDraw2(vo);
	}
	
	/**
	 * Same rule as showVFL, applied to the leg lean mass series.
	 */
	private boolean showLegLeanMass()
	{
		try {
		for(int i=0;i<mReportVO.getINLL().size();i++)
		{
			if(!mReportVO.getINLL().get(i).equals("-1"))
			{
				return true;
			}
		}
		}catch(Exception e)
		{
			
		}
		
		return false;
	}
	
	private void legLeanMass_set()
	{
		ReportGraphVO vo = new ReportGraphVO();		
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_inll));
		vo.setTopLeftDescription("(" + m_strWeightUnit + ")");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
		String prevINLL = mReportVO.getPrevINLL();
		if(prevINLL==null||prevINLL.isEmpty()){
			prevINLL = "-";
		}
		vo.setBottomLeftBodyMain(prevINLL);
		vo.setNumerical(arrayToDouble(mReportVO.getINLL()));
		vo.setMinValue(Util.strToDouble(mReportVO.getMinINLL()));
		vo.setMaxValue(Util.strToDouble(mReportVO.getMaxINLL()));
		vo.setUnit(m_strWeightUnit);
		vo.setDouble(true);
		
		String strGoal = "";			
		String stemp = "";
		
		stemp = mReportVO.getiINLL();
		// A missing personal value gives a goal of "0"; otherwise it is rounded to one decimal,
		// e.g. "18.46" becomes "18.5".
		if(!Util.isNotNull(stemp))
		{
			strGoal = "0";
		}else
		{
			strGoal = String.format("%.1f", Util.strToDouble(stemp)).replace(',', '.');
		}
		vo.setGoalExeKcal(strGoal);						
		vo.setMainValue(Util.strToDouble(strGoal));
		
		setDayAndDraw2(vo);
	}
	
	/**
	 * Weight, fat mass and leg lean mass graphs set min, max and main value; the muscle, BMI and
	 * body fat graphs leave those at ReportGraphVO's defaults.
	 */
	private void weight_set()
	{
		ReportGraphVO vo = new ReportGraphVO();		
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_weight));
		vo.setTopLeftDescription("(" + m_strWeightUnit + ")");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
		// The previous weight text is passed through unchanged, without the "-" substitute that
		// the edema and leg lean mass graphs use for empty values.
		vo.setBottomLeftBodyMain(mReportVO.getPrevWT());
		vo.setNumerical(arrayToDouble(mReportVO.getWT()));
		vo.setMinValue(Util.strToDouble(mReportVO.getMinWT()));
		vo.setMaxValue(Util.strToDouble(mReportVO.getMaxWT()));
		vo.setUnit(m_strWeightUnit);
		vo.setDouble(true);
		
		String strGoal = "";
		String stemp = "";
		stemp = mReportVO.getiWT();
		if(!Util.isNotNull(stemp))
		{
			strGoal = "0";
		}else
		{
			strGoal = String.format("%.1f", Util.strToDouble(stemp)).replace(',', '.');
		}
		vo.setGoalExeKcal(strGoal);						
		vo.setMainValue(Util.strToDouble(strGoal));
		
		setDayAndDraw2(vo);
		
	}
	
	private void fat_mass_set()
	{
		ReportGraphVO vo = new ReportGraphVO();		
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_fat_mass));
		vo.setTopLeftDescription("(" + m_strWeightUnit + ")");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
		vo.setBottomLeftBodyMain(mReportVO.getPrevBFM());
		vo.setNumerical(arrayToDouble(mReportVO.getBFM()));
		vo.setMinValue(Util.strToDouble(mReportVO.getMinBFM()));
		vo.setMaxValue(Util.strToDouble(mReportVO.getMaxBFM()));
		vo.setUnit(m_strWeightUnit);
		vo.setDouble(true);
		
		String strGoal = "";
		String stemp = "";
		stemp = mReportVO.getiBFM();
		if(!Util.isNotNull(stemp))
		{
			strGoal = "0";
		}else
		{
			strGoal = String.format("%.1f", Util.strToDouble(stemp)).replace(',', '.');
		}
		vo.setGoalExeKcal(strGoal);						
		vo.setMainValue(Util.strToDouble(strGoal));
		
		setDayAndDraw2(vo);
	}
	
	private void food_set()
	{
		ReportGraphVO vo = new ReportGraphVO();		
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_food));
		vo.setTopLeftDescription("(" + m_strKcalUnit + "/" + getString(R.string.bodykeychallengeapp_challenge_ui_report_day) + ")");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_goal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_average));
		vo.setBottomMiddleTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_bad_days));
		vo.setBottomRightTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_logged));
		vo.setBottomLeftBodyMain(mReportVO.getFoodAvg());
		vo.setNumerical(arrayToDouble(mReportVO.getFoodData()));
		String stemp = "";
		String strGoal = "";
		// The food goal prefers the value in the report, rounded to one decimal; when that is
		// absent it falls back to the stored preference text, unformatted.
		stemp = mReportVO.getFoodDataGoal();
		if(!Util.isNotNull(stemp))
		{
			strGoal = NemoPreferManager.getFoodGoal(mContext);
		}else
		{
			strGoal = String.format("%.1f", Util.strToDouble(stemp)).replace(',', '.');
		}
		vo.setGoalExeKcal(strGoal);						
		vo.setUnit(m_strKcalUnit);
		// Food and activities go through setDayAndDraw, which builds the calorie graph class
		// instead of the body history graph.
		vo.setIntGraph(true);
		setDayAndDraw(vo);
	}
	
	private void activities_set()
	{
		ReportGraphVO vo = new ReportGraphVO();		
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_activities));
		vo.setTopLeftDescription("(" + m_strKcalUnit + "/" + getString(R.string.bodykeychallengeapp_challenge_ui_report_day) + ")");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_goal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_average));
		vo.setBottomMiddleTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_good_days));
		vo.setNumerical(arrayToDouble(mReportVO.getExeData()));
		vo.setUnit(m_strKcalUnit);
		// Unlike the exeGoal parameter in reqReport, this goal excludes BMR; Integer.parseInt
		// normalizes the stored text, e.g. "0300" becomes "300".
		String exeGoal = NemoPreferManager.getExeGoal(mContext);
		if(!Util.isNotNull(exeGoal))
		{
			vo.setGoalExeKcal("0");						
		}else
		{
			vo.setGoalExeKcal(String.valueOf(Integer.parseInt(exeGoal)));
		}
		vo.setIntGraph(true);
		setDayAndDraw(vo);
	}
	
	private void muscle_mass_set()
	{
		ReportGraphVO vo = new ReportGraphVO();		
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_muscle_mass));
		vo.setTopLeftDescription("(" + m_strWeightUnit + ")");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
		vo.setBottomLeftBodyMain(mReportVO.getPrevSMM());
		vo.setNumerical(arrayToDouble(mReportVO.getSMM()));
		vo.setUnit(m_strWeightUnit);
		vo.setDouble(true);
		
		String strGoal = "";
		String stemp = "";
		stemp = mReportVO.getiSMM();
		if(!Util.isNotNull(stemp))
		{
			strGoal = "0";
		}else
		{
			strGoal = String.format("%.1f", Util.strToDouble(stemp)).replace(',', '.');
		}
		vo.setGoalExeKcal(strGoal);						
		
		setDayAndDraw2(vo);
	}

	private void bmi_set()
	{
		ReportGraphVO vo = new ReportGraphVO();		
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_bmi));
		vo.setTopLeftDescription("(kg/m2)");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
		vo.setBottomLeftBodyMain(mReportVO.getPrevBMI());
		vo.setNumerical(arrayToDouble(mReportVO.getBMI()));
		vo.setUnit("kg/m\u00B2");
		vo.setDouble(true);
		
		String strGoal = "";
		String stemp = "";
		stemp = mReportVO.getiBMI();
		if(!Util.isNotNull(stemp))
		{
			strGoal = "0";
		}else
		{
			strGoal = String.format("%.1f", Util.strToDouble(stemp)).replace(',', '.');
		}
		vo.setGoalExeKcal(strGoal);						
		
		setDayAndDraw2(vo);
	}

	private void percent_body_fat_set()
	{
		ReportGraphVO vo = new ReportGraphVO();		
		vo.setTopLeft(getString(R.string.bodykeychallengeapp_challenge_ui_report_pbf));
		vo.setTopLeftDescription("(%)");
		vo.setTopRight(getString(R.string.bodykeychallengeapp_challenge_ui_report_normal));
		
		vo.setBottomLeftTop(getString(R.string.bodykeychallengeapp_challenge_ui_report_most_recent_change));
		vo.setBottomLeftBodyMain(mReportVO.getPrevPBF());
		vo.setNumerical(arrayToDouble(mReportVO.getPBF()));
		vo.setUnit("%");
		vo.setDouble(true);
		
		String strGoal = "";
		String stemp = "";
		stemp = mReportVO.getiPBF();
		if(!Util.isNotNull(stemp))
		{
			strGoal = "0";
		}else
		{
			strGoal = String.format("%.1f", Util.strToDouble(stemp)).replace(',', '.');
		}
		vo.setGoalExeKcal(strGoal);						
		
		setDayAndDraw2(vo);
	}
	
	/**
	 * Calorie counterpart of setDayAndDraw2: fills vo the same way but builds
	 * MainReportCaloriesHistoryActivities, then appends the same separator.
	 */
	private void setDayAndDraw(ReportGraphVO vo)
	{
		vo.setDay(arrayToInt(mReportVO.getDateTxt()));
		vo.setLastDay(Util.strToInt(mReportVO.getLastDay()));
		vo.setMainLayout(R.id.llMain);
		vo.setDeviceWidth(this.getScreenWidth());
		new MainReportCaloriesHistoryActivities(mContext, vo);
		
		// 1dp converted to pixels and truncated by the cast, e.g. density 3.0 gives 3 px and
		// density 1.5 gives 1 px.
		int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		LinearLayout line = new LinearLayout(this);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px);  
		line.setLayoutParams(lParams);
		line.setBackgroundColor(Color.rgb(234, 234, 234));
		llMain.addView(line);
	}
	
	/**
	 * Used by every body graph that has a unit; each call adds one graph and one separator, so
	 * llMain grows by both per call.
	 */
	private void setDayAndDraw2(ReportGraphVO vo)
	{
		vo.setDay(arrayToInt(mReportVO.getDateTxt()));
		vo.setLastDay(Util.strToInt(mReportVO.getLastDay()));
		vo.setMainLayout(R.id.llMain);
		vo.setDeviceWidth(this.getScreenWidth());
		new MainReportBodyHistoryAll(mContext, vo);
		
		int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		LinearLayout line = new LinearLayout(this);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px);  
		line.setLayoutParams(lParams);
		line.setBackgroundColor(Color.rgb(234, 234, 234));
		llMain.addView(line);
	}
	
	private void testSet()
	{		
		double[] adWT = arrayToDoubleLast7(mReportVO.getWT());
		int[] aiWeight = getInt();
		int[] aiPun = getInt();
		int[] aiDay = arrayToInt(mReportVO.getDateTxt());
		
		int[] nCntPerDay = getInt();
		int[] GoalCntPerDay = getInt();
		int[] adLevel = {0,1};
		new ClsLineGraphLatestItem(mContext, this.getScreenWidth(), R.id.llMain, "체중", "kg", adWT, aiWeight, aiPun, aiDay
				, nCntPerDay, GoalCntPerDay, adLevel, true, "");
	}
	
	private int[] getInt()
	{
		int[] weight = new int[32];
		for(int i=0;i<weight.length;i++)
			weight[i] = 0;
		
		return weight;
	}

	/**
	 * The result always has the list's length, with each entry converted by Util.strToInt; an
	 * empty list gives an empty array.
	 */
	private int[] arrayToInt(ArrayList<String> aStr)
	{
		int[] adValues = new int[aStr.size()];
		for(int i=0;i<aStr.size();i++)
		{
			adValues[i] = Util.strToInt(aStr.get(i));			
		}
		
		return adValues;		
	}
	
	/**
	 * Each value is rounded to one decimal by formatting and parsing again, e.g. "72.46" becomes
	 * 72.5; the replace keeps a dot separator under comma-decimal locales.
	 */
	private double[] arrayToDouble(ArrayList<String> aStr)
	{
		double[] adValues = new double[aStr.size()];
		for(int i=0;i<aStr.size();i++)
		{
			String value = String.format("%.1f", Util.strToDouble(aStr.get(i))).replace(',', '.');
			adValues[i] = Util.strToDouble(value);			
		}
		
		return adValues;		
	}
	
	/**
	 * Same round trip with three decimals, e.g. "0.3846" becomes 0.385.
	 */
	private double[] arrayToDoublePoint3(ArrayList<String> aStr)
	{
		double[] adValues = new double[aStr.size()];
		for(int i=0;i<aStr.size();i++)
		{
			String value = String.format("%.3f", Util.strToDouble(aStr.get(i))).replace(',', '.');
			adValues[i] = Util.strToDouble(value);			
		}
		
		return adValues;		
	}
	
	/**
	 * Copies the final seven entries into slots 0 to 6, e.g. with ten entries indices 3 to 9; the
	 * list needs at least seven entries, and values go through strToInt, so fractions are dropped.
	 */
	private double[] arrayToDoubleLast7(ArrayList<String> aStr)
	{
		double[] adValues = new double[7];
		for(int i=aStr.size() - 7;i<aStr.size();i++)
		{
			adValues[i - (aStr.size() - 7)] = Util.strToInt(aStr.get(i));			
		}
		
		return adValues;		
	}
		
    /**
     * -1000 marks that the width has not been measured; once a positive pixel width is read from
     * the default display it is cached and reused by every later graph.
     */
    private int screenWidth = -1000;
    public int getScreenWidth() {
		if(screenWidth > 0)
			return screenWidth;
		
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    screenWidth = metrics.widthPixels;
	    
	    return screenWidth; 
	}
}
