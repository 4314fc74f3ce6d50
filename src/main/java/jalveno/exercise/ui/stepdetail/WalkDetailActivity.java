/*
 * Shows one day's walk and run figures (counts, calories, distance and time for each, plus their
 * sums) fetched from the server for a date passed in the launching intent. onCreate reads the
 * date, finds the views and shows zeros, fills the string bundle with "0", then requests the day
 * summary. The reply arrives on a main-thread handler, is parsed into b_inbody, and setFillData
 * formats the bundle into the views. The bundle is the state shared between parsing and display,
 * so the values it holds must be numeric strings. On finish, the date goes back to the caller in
 * the result intent.
 */
package jalveno.exercise.ui.stepdetail;

import jalveno.base.BodykeyBaseActivity;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.bodykey.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkDetailActivity extends BodykeyBaseActivity {
	private TextView tvWalkCount;
	private TextView tvRunCount;
	private TextView tvTotalCount;

	private TextView tvWalkKcal;
	private TextView tvRunKcal;
	private TextView tvTotalKcal;

	
	private TextView tvWalkKm;
	private TextView tvRunKm;
	private TextView tvTotalKm;

	private TextView tvWalkMin;
	private TextView tvRunMin;
	private TextView tvTotalMin;

	
	final private int REQUEST_CODE = 15456;
	final private int REQUEST_CODE_DETAIL_WALK = 15457;

	final String WALK_COUNT = "WALK_COUNT";
	final String WALK_KCAL ="WALK_KCAL";
	final String WALK_KM ="WALK_KM";
	final String WALK_MIN ="WALK_MIN";

	final String RUN_COUNT = "RUN_COUNT";
	final String RUN_KCAL ="RUN_KCAL";
	final String RUN_KM ="RUN_KM";
	final String RUN_MIN ="RUN_MIN";

	final String TOTAL_COUNT = "TOTAL_COUNT";
	final String TOTAL_KCAL ="TOTAL_KCAL";
	final String TOTAL_KM ="TOTAL_KM";
	final String TOTAL_MIN ="TOTAL_MIN";
	
	
	
	/**
	 * Holds every figure as a string under the key constants above; written by setDataInit and
	 * callReportDaySumSuccess, read by setFillData.
	 */
	Bundle b_inbody;

	private Calendar c = Calendar.getInstance();

	/**
	 * Start as today's date, with the month made 1-based by the +1; onCreate replaces all three
	 * with the intent extras.
	 */
	int Year = c.get(Calendar.YEAR);
	int Month = c.get(Calendar.MONTH) + 1;
	int Day = c.get(Calendar.DAY_OF_MONTH);

	
	// 데이터를 전달할 intent
	Intent result = new Intent();

	// 넘겨줄 데이터 setResult(int , intent)에서 사용할 intent객체
	@Override
	public void finish() {
		// The result code is REQUEST_CODE_DETAIL_WALK, not RESULT_OK, so the caller must compare
		// against this value; result carries year, month and day under lowercase keys set in
		// onCreate.
		setResult(REQUEST_CODE_DETAIL_WALK, result);
		super.finish();

		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass()); // save log
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.walk_detail_activity);

		((TextView) findViewById(R.id.tv_common_ui_header_title)).setText(R.string.detailWalkTitle);
		((ImageView) findViewById(R.id.btn_common_ui_header_back)).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						finish();
					}
				}
		);
		

		// The bundle must exist before setDataInit and callReportDaySum write to it.
		b_inbody = new Bundle();

		Intent intent = getIntent();
		// Missing extras fall back to 2014-01-01; Month stays 1-based, matching the "%02d" request
		// format.
		Year = intent.getIntExtra("Year", 2014);
		Month = intent.getIntExtra("Month", 1);
		Day = intent.getIntExtra("Day", 1);

		result.putExtra("year", Year);
		result.putExtra("month", Month);
		result.putExtra("day", Day);

		// Calendar months are 0-based, so Month 3 sets March as index 2.
		c.set(Year, Month - 1, Day);

		
	

		// 데이터화면 설정
		setLayout();
		
		//초기데이터 설정
		setDataInit();
	

		//API 호출(데이터를 가져온다)
		callReportDaySum();

		
		try {
			// A tracking failure is only logged, so it cannot stop the screen from opening.
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}

	}


	// 화면 설정
	private void setLayout() {

		tvWalkCount = (TextView) findViewById(R.id.tvWalkCount);
		tvRunCount = (TextView) findViewById(R.id.tvRunCount);
		tvTotalCount = (TextView) findViewById(R.id.tvTotalCount);

		tvWalkKcal = (TextView) findViewById(R.id.tvWalkKcal);
		tvRunKcal = (TextView) findViewById(R.id.tvRunKcal);
		tvTotalKcal = (TextView) findViewById(R.id.tvTotalKcal);

		tvWalkKm = (TextView) findViewById(R.id.tvWalkKm);
		tvRunKm = (TextView) findViewById(R.id.tvRunKm);
		tvTotalKm = (TextView) findViewById(R.id.tvTotalKm);

		tvWalkMin = (TextView) findViewById(R.id.tvWalkMin);
		tvRunMin = (TextView) findViewById(R.id.tvRunMin);
		tvTotalMin = (TextView) findViewById(R.id.tvTotalMin);

		// Zeros are shown until a server reply is applied; count templates use #COUNT#, the others
		// use #DATA#.
		tvWalkCount.setText(getString(R.string.detailWalkWalk).replace(
				"#COUNT#", "0"));
		tvRunCount.setText(getString(R.string.detailWalkRun).replace("#COUNT#",
				"0"));
		tvTotalCount.setText(getString(R.string.detailWalkTotal).replace(
				"#COUNT#", "0"));

		tvWalkKcal.setText(getString(R.string.detailWalkKcal).replace("#DATA#",
				"0"));
		tvRunKcal.setText(getString(R.string.detailWalkKcal).replace("#DATA#",
				"0"));
		tvTotalKcal.setText(getString(R.string.detailWalkKcal).replace("#DATA#",
				"0"));

		tvWalkKm.setText(getString(R.string.detailWalkKm).replace("#DATA#", "0"));
		tvRunKm.setText(getString(R.string.detailWalkKm).replace("#DATA#", "0"));
		tvTotalKm.setText(getString(R.string.detailWalkKm).replace("#DATA#", "0"));

		tvWalkMin
				.setText(getString(R.string.detailWalkMin).replace("#DATA#", "0"));
		tvRunMin.setText(getString(R.string.detailWalkMin).replace("#DATA#",
				"0"));
		tvTotalMin.setText(getString(R.string.detailWalkMin).replace("#DATA#",
				"0"));
		
		

	}

	// 초기 데이터 설정
	private void setDataInit(){
		// Every key gets "0" so setFillData can parse the distance and time entries even when the
		// server reply is a failure.
		b_inbody.putString(WALK_COUNT, "0");
		b_inbody.putString(WALK_KCAL, "0");
		b_inbody.putString(WALK_KM, "0");
		b_inbody.putString(WALK_MIN, "0");

		b_inbody.putString(RUN_COUNT, "0");
		b_inbody.putString(RUN_KCAL, "0");
		b_inbody.putString(RUN_KM, "0");
		b_inbody.putString(RUN_MIN, "0");

		b_inbody.putString(TOTAL_COUNT, "0");
		b_inbody.putString(TOTAL_KCAL, "0");
		b_inbody.putString(TOTAL_KM, "0");
		b_inbody.putString(TOTAL_MIN, "0");

	}
	
	
	// 데이터값 채우기
	private void setFillData() {
		// A missing key would give null, which String.valueOf turns into the text "null".
		tvWalkCount.setText(getString(R.string.detailWalkWalk).replace(
				"#COUNT#", String.valueOf(b_inbody.getString(WALK_COUNT))));
		tvRunCount.setText(getString(R.string.detailWalkRun).replace("#COUNT#",
				String.valueOf(b_inbody.getString(RUN_COUNT))));
		tvTotalCount.setText(getString(R.string.detailWalkTotal).replace(
				"#COUNT#", String.valueOf(b_inbody.getString(TOTAL_COUNT))));

		tvWalkKcal.setText(getString(R.string.detailWalkKcal).replace("#DATA#",
				String.valueOf(b_inbody.getString(WALK_KCAL))));
		tvRunKcal.setText(getString(R.string.detailWalkKcal).replace("#DATA#",
				String.valueOf(b_inbody.getString(RUN_KCAL))));
		tvTotalKcal.setText(getString(R.string.detailWalkKcal).replace("#DATA#",
				String.valueOf(b_inbody.getString(TOTAL_KCAL))));

		DecimalFormat df = new DecimalFormat("#.#");

		// Distance is divided by 100, rounded to a whole number, then divided by 10, so the shown
		// value is the raw figure over 1000 to one decimal; e.g. "1250.0" gives 12.5, rounds half
		// up to 13, shows 1.3.
		double walk_km = Double
				.valueOf((String.valueOf(b_inbody.getString(WALK_KM)))) / 100;
		double run_km = Double
				.valueOf((String.valueOf(b_inbody.getString(RUN_KM)))) / 100;

	
		
		walk_km = Math.round( (Double)walk_km);
		walk_km = walk_km/10;
		
		
		run_km = Math.round( (Double)run_km);
		run_km = run_km/10;
		
		
		
		// DecimalFormat follows the default locale, which may use ',' as the decimal separator;
		// the replace turns every comma in the finished text into '.'. "#.#" drops a trailing
		// zero, so 2.0 shows as "2".
		tvWalkKm.setText(getString(R.string.detailWalkKm).replace("#DATA#",
				df.format(walk_km)).replace(',', '.'));
		tvRunKm.setText(getString(R.string.detailWalkKm).replace("#DATA#",
				df.format(run_km)).replace(',', '.'));

		
		// The total adds the already rounded values, so it can differ from rounding the raw sum:
		// 1250 and 1250 show 1.3 each and 2.6 in total, while 2500 alone would give 2.5.
		tvTotalKm.setText(getString(R.string.detailWalkKm)
				.replace(
						"#DATA#",
						df.format((Double) walk_km + (Double) run_km)).replace(
						',', '.'));

	
		
		// Integer.valueOf throws on a non-integer string; only int values from
		// callReportDaySumSuccess or the "0" from setDataInit reach here.
		int walk_time = Integer.valueOf(String.valueOf(b_inbody
				.getString(WALK_MIN)));
		int run_time = Integer.valueOf(String.valueOf(b_inbody
				.getString(RUN_MIN)));
		String walk_time_ui = ConvertTime(walk_time);
		
		
		
		tvWalkMin.setText(walk_time_ui);

		String run_time_ui = ConvertTime(run_time);		tvRunMin.setText(run_time_ui);

		
		// Minutes are summed before formatting, so 50 and 20 give 70, shown as 1 hour and 10
		// minutes.
		String total_time_ui  = ConvertTime(walk_time + run_time);
		
		tvTotalMin.setText(total_time_ui);

		// The kcal views go to UnitEnergy.convertEnergy only after their text holds the final
		// figures.
		UnitEnergy.convertEnergy(this, tvWalkKcal);
		UnitEnergy.convertEnergy(this, tvRunKcal);
		UnitEnergy.convertEnergy(this, tvTotalKcal);
		
		
		
	}

	/**
	 * Splits minutes into hours and remainder and picks templates: minutes alone under an hour,
	 * the hour template alone on a whole hour, otherwise both joined by a space; e.g. 135 gives
	 * h=2, m=15, so the hour text for 2 then the minute text for 15.
	 */
	public String ConvertTime(int time){
		int _h  = time / 60;
		int _m= time % 60;
		
		String time_s  = "";
		
		// Always replaced below, since the four branches cover every combination; a negative input
		// like -5 gives h=0, m=-5 and the minute text "-5".
		time_s =getString(R.string.detailWalkMin).replace("#DATA#","0");
		
		
		if(_h == 0 && _m == 0) {
			time_s =getString(R.string.detailWalkMin).replace("#DATA#","0");
		}else if(_h == 0 && _m != 0) {
			time_s =getString(R.string.detailWalkMin).replace("#DATA#",String.valueOf(_m));
		}else if(_h != 0 && _m == 0) {
			time_s =getString(R.string.detailWalkHour).replace("#DATA#",String.valueOf(_h));
		}else if(_h != 0 && _m != 0) {
			time_s =getString(R.string.detailWalkHour).replace("#DATA#",String.valueOf(_h))+" "+getString(R.string.detailWalkMin).replace("#DATA#",String.valueOf(_m));

		}
		
		
	return	time_s;
	}
	
	
	
	// 뷰 버튼 이벤트 발생을 처리한다
	public void onClick(View v) {
	}

	
	// http 통신 요청 및 응답 처리
	
	private void callReportDaySum() {

		// The dialog is closed at the start of the handler on every reply, success or not;
		// setDataInit clears figures left from any earlier reply.
		CommonFc.loadingDialogOpen(this);
		setDataInit();
		
		JSONObject paramObj = new JSONObject();
		try {

			paramObj.putOpt("uid",NemoPreferManager.getMyUID(WalkDetailActivity.this));
		 
			paramObj.putOpt("year", String.valueOf(Year));
			// Month and day are zero-padded, e.g. 3 becomes "03"; the year is sent unpadded.
			paramObj.putOpt("month", String.format("%02d", Month));
			paramObj.putOpt("day", String.format("%02d", Day));


	

		} catch (JSONException e1) {
			// A failure here is only logged and the request is still sent with the fields already
			// set.
			e1.printStackTrace();
		}

		// Binding the handler to the main looper makes handleMessage, and with it the view updates
		// in setFillData, run on the UI thread.
		InbodyMainUrl.Act_GetReportDaySum(new Handler(Looper.getMainLooper()) {
	    		@Override
	    		public void handleMessage(Message msg) {
	    	        CommonFc.loadingDialogClose();
	    	    	// On success the data is a StringBuilder holding the JSON reply text.
	    	    	InbodyResponseCode _icode = (InbodyResponseCode) msg.obj;

	    	    	if(_icode.isSuccess()) {
	    	    		
	    	    	StringBuilder sb = (StringBuilder) _icode.getData();
		    	    	try {
		    	    		JSONObject jobj = new JSONObject(sb.toString());
		    	    		callReportDaySumSuccess(jobj);
						} catch (JSONException e) {
							// A body that does not parse leaves the zeros on screen with no
							// message.
							e.printStackTrace();
						}
	    	    	}else {
	    	    		Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
					}
	    	        
	    		}
	    	}, paramObj);
	    }

	

	/**
	 * A Result of "1" fills the bundle; any other value resets and shows zeros. get throws
	 * JSONException when "Result" or "Msg" is absent, and the catch below leaves the screen
	 * unchanged.
	 */
	private void callReportDaySumSuccess(JSONObject result_data) {
		
		if(result_data != null) {
    		  try {
	    		  String Result = result_data.get("Result").toString();
	    		  String Msg = result_data.get("Msg").toString();

	    		  if (Result == null) {
	    			  		CommonFc.noticeAlert(mContext,
	    							getString(R.string.sports_walk_call_fail));
	    		  }else if(Result.equals("1")) {
	    		
						int walk_cnt =0;
						// Each field is parsed in its own try, so a missing or malformed field
						// becomes 0 without losing the others; the totals are summed here, not
						// read from the reply.
						try{walk_cnt  = Integer.valueOf(result_data.getString("Walk"));}catch(Exception e){e.printStackTrace();}
						
						int run_cnt= 0;
						try{run_cnt  = Integer.valueOf(result_data.getString("Run"));}catch(Exception e){e.printStackTrace();}
						int total_cnt  = walk_cnt + run_cnt;

						int walk_kcal= 0;
						try{walk_kcal  = Integer.valueOf(result_data.getString("WalkKcal"));}catch(Exception e){e.printStackTrace();}
						int run_kcal= 0;
						try{run_kcal  = Integer.valueOf(result_data.getString("RunKcal"));}catch(Exception e){e.printStackTrace();}
						int total_kcal  = walk_kcal + run_kcal;
						
						
						double walk_km =0;
						// Distances are doubles, and String.valueOf stores them like "1250.0",
						// which setFillData reads back with Double.valueOf.
						try{walk_km  = Double.valueOf(result_data.getString("WalkDistance"));}catch(Exception e){e.printStackTrace();}
						double run_km =0;
						try{run_km  = Double.valueOf(result_data.getString("RunDistance"));}catch(Exception e){e.printStackTrace();}
						
						
						int walk_min =0;
						// Times must be whole numbers; a value like "12.5" fails and becomes 0.
						try{walk_min  = Integer.valueOf(result_data.getString("WalkTime"));}catch(Exception e){e.printStackTrace();}
						int run_min =0;
						try{run_min  = Integer.valueOf(result_data.getString("RunTime"));}catch(Exception e){e.printStackTrace();}
						
						b_inbody.putString(WALK_COUNT, String.valueOf((walk_cnt)));
						b_inbody.putString(WALK_KCAL, String.valueOf(walk_kcal));
						b_inbody.putString(WALK_KM, String.valueOf((walk_km)));
						b_inbody.putString(WALK_MIN, String.valueOf(walk_min));

						b_inbody.putString(RUN_COUNT, String.valueOf((run_cnt)));
						b_inbody.putString(RUN_KCAL, String.valueOf(run_kcal));
						b_inbody.putString(RUN_KM, String.valueOf((run_km)));
						b_inbody.putString(RUN_MIN, String.valueOf(run_min));

						b_inbody.putString(TOTAL_COUNT, String.valueOf((total_cnt)));
						b_inbody.putString(TOTAL_KCAL, String.valueOf(total_kcal));

						// Runs only after every bundle entry for this reply has been written.
						setFillData();
	
	    		  }else { // API 호출 결과가 실패인 경우 정보 초기화
	    			  setDataInit();
						setFillData();
	    		  }
    		  }catch(JSONException e) {
    			  e.printStackTrace();
    		  }
    		  
    	  }else {
    		  Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
    	  }
		
	}
	
	
	

	/**
	 * 날짜 문자열을 국가 설정에 맞는 요일로 변환한다.
	 * 
	 * @param datetime
	 *            : 날짜 string
	 * @return : 국가에 맞는 weekday
	 */
	private String SetWeekLocal(String datetime) {
		// Delegates to CommonFc with this activity's context.
		return CommonFc.SetWeekLocal(mContext, datetime);
	}

}
