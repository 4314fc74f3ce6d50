/*
 * Lists meal records from the server and copies a chosen one into a target date and meal slot.
 * onCreate reads the target date and meal time from the Intent, builds the list in setLayout, and
 * then requests records using today's date. The reply arrives through a main-looper Handler, and
 * showAdviceSuccess hands the parsed list to FoodAddAdviceAdapter. The adapter calls back through
 * selectListItemListener to expand one row at a time, and through onClickSave to start the copy.
 * On a successful copy, FoodMainActivity reopens at the target date.
 */
package jalveno.nutrition.ui.foodadd;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.listener.SelectListItemListener;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.base.utils.ClsLog;
import jalveno.bodykey.R;
import jalveno.nutrition.main.FoodMainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodAddAdviceActivity extends Activity {

	// 리스트 뷰 변수
	private ListView lvFoodHistory;
	/**
	 * Created in setLayout; the response handlers later update it through setData.
	 */
	private FoodAddAdviceAdapter mFoodAddAdviceAdapter;
	private TextView tvNodata;

	/**
	 * Always this activity. FoodAddAdviceAdapter casts its context to FoodAddAdviceActivity to
	 * reach onClickSave.
	 */
	private Context mContext;

	// 날짜변수
	private Calendar c = Calendar.getInstance();
	/**
	 * Today's date, taken once when the activity object is created. Calendar.MONTH counts from 0,
	 * so 1 is added to Month.
	 */
	private int Year = c.get(Calendar.YEAR);
	private int Month = c.get(Calendar.MONTH) + 1;
	private int Day = c.get(Calendar.DAY_OF_MONTH);
	/**
	 * Target date of the copy, read from the Intent extras as strings; a missing extra leaves
	 * null.
	 */
	private String setYear;
	private String setMonth;
	private String setDay;

	// ArrayList
	private ArrayList<FoodHistoryVO> foodArray = new ArrayList<FoodHistoryVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);
		CommonFc.SetResources(this);

		mContext = FoodAddAdviceActivity.this;

		setContentView(R.layout.food_add_recent_activity);

		/* 헤더 처리 **/
		TextView tvTitle 	= (TextView)findViewById(R.id.tv_common_ui_header_title);
		tvTitle.setText(R.string.bodykeychallengeapp_challenge_ui_add_advice_title);

		ImageView imgBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		/** 끝 **/

		// 레이아웃 설정
		setLayout();

		Intent intent = getIntent();
		setYear = intent.getStringExtra("year");
		setMonth = intent.getStringExtra("month");
		setDay = intent.getStringExtra("day");
		// Replaces the default "B"; it becomes null if the extra is absent.
		m_strMealTime = intent.getStringExtra("mealtime");
		
		OnScreenLog.log(null, "year = " + setYear + " / " + setMonth + " / " + setDay + " / " + m_strMealTime);

		// Queries with today's date, not the target date, zero-padded so month 3 is sent as "03".
		// The empty prevNext is sent as is.
		showHistory(Year + "", String.format("%02d", Month), String.format("%02d", Day), "");

		// A failure in activity tracking is caught so that it cannot abort onCreate.
		try {
			ClsLog.sendActivityTrackEvent(this.getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	/**
	 * Meal time code; both requests send it after mapping "L" to "N".
	 */
	private String m_strMealTime = "B";
	
	/**
	 * 레이아웃 설정
	 */
	private void setLayout() {
		lvFoodHistory = (ListView) findViewById(R.id.lvFoodHistory);
		tvNodata = (TextView) findViewById(R.id.tvNodata);

		// 어댑터
		mFoodAddAdviceAdapter = new FoodAddAdviceAdapter(mContext, foodArray);
		mFoodAddAdviceAdapter.selectListItemListener = new SelectListItemListener() {
			@Override
			public void onSelectItem(int position) {
				// Accordion behaviour: every row is closed and then only the chosen row is opened.
				// foodArray here is the activity field, which holds the same list object the
				// adapter draws from, so the flags take effect on refresh.
				int sz = foodArray.size();
				int i = 0;
				for (i = 0; i < sz; i++) {
					foodArray.get(i).setOpen(false);
				}
				FoodHistoryVO vo = foodArray.get(position);
				vo.setOpen(true);
				mFoodAddAdviceAdapter.notifyDataSetChanged();
			}

			@Override
			public void onSelectItem(String position) {
				// Reached when the tapped row was already open; every row is closed, so the list
				// ends fully collapsed.
				int sz = foodArray.size();
				int i = 0;
				for (i = 0; i < sz; i++) {
					foodArray.get(i).setOpen(false);
				}
				mFoodAddAdviceAdapter.notifyDataSetChanged();
			}
		};
		lvFoodHistory.setAdapter(mFoodAddAdviceAdapter);
		lvFoodHistory.setEmptyView(tvNodata);
	}

	/**
	 * 히스토리 검색
	 */
	private void showHistory(String year, String month, String day, String prevNext) {

		// The server receives "N" for lunch. Example: m_strMealTime "L" is sent as "N", while "B"
		// is sent unchanged.
		String m_strFixedMealTime = m_strMealTime;
		if ("L".equals(m_strFixedMealTime)) {
			m_strFixedMealTime = "N";
		}
		// Opened before the request and closed as the first step of the handler, whether the call
		// succeeded or failed.
		CommonFc.loadingDialogOpen(mContext);
		// 파라미터
		JSONObject sendJObj = new JSONObject();
		try {
			sendJObj.putOpt("uid", NemoPreferManager.getMyUID(mContext)); // 계정값
			sendJObj.putOpt("year", year); // 년도값
			sendJObj.putOpt("month", month); // 월
			sendJObj.putOpt("day", day); // 날짜
			sendJObj.putOpt("mealTime", m_strFixedMealTime); // 식사
			sendJObj.putOpt("prevNext", prevNext); // 보통 빈값으로 보냄
			sendJObj.putOpt("IsSupplement", false); // 식사
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Bound to the main looper so the callback can touch views and the adapter.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				CommonFc.loadingDialogClose();
				InbodyResponseCode inbodyResponseCodes = (InbodyResponseCode) msg.obj;
				if (inbodyResponseCodes.isSuccess()) {
					// The payload is a StringBuilder holding the JSON text.
					StringBuilder responese = (StringBuilder) inbodyResponseCodes.getData();
					OnScreenLog.log((Activity) mContext, "responese = " + responese.toString());
					try {
						JSONObject obj = new JSONObject(responese.toString());
						showAdviceSuccess(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A failed request is only logged; the list keeps its current content.
					OnScreenLog.log((Activity) mContext, "responese = " + inbodyResponseCodes.getErrorMsg());
				}
			}
		};
		InbodyMainUrl.Food_GetPrevNextAdviceMealList(handler, sendJObj);
	}

	/**
	 * 이전 식단 추천 리스트 표시
	 * 
	 * @param p_jsonObject
	 */
	private void showAdviceSuccess(JSONObject p_jsonObject) {
		if (p_jsonObject == null) {
			return;
		}
		try {
			// IsSuccess is compared as the text "true". When it is "true", Data is read as a JSON
			// array of FoodHistoryVO.
			String IsSuccess = p_jsonObject.getString("IsSuccess");
			String ErrorMsg = p_jsonObject.get("ErrorMsg").toString();
			String foodList = p_jsonObject.get("Data").toString();

			if ("true".equals(IsSuccess)) {
				Gson gSon = new Gson();
				ArrayList<FoodHistoryVO> recentArrayList = gSon.fromJson(foodList,
						new TypeToken<ArrayList<FoodHistoryVO>>() {
						}.getType());

				// The field and the adapter are pointed at the same new list. The expand listener
				// and onClickSave index this field, so the shared reference must be kept.
				foodArray = recentArrayList;
				mFoodAddAdviceAdapter.setData(foodArray);
			} else {
				// On a server-side failure, ErrorMsg with "F" appended goes to the error popup.
				CommonErrorCode.errorPopup(mContext, ErrorMsg+"F");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 저장클릭
	 * 
	 * @param position
	 */
	public void onClickSave(int position) {
		// The position comes from the adapter row, so it indexes the same list the adapter shows.
		FoodHistoryVO vo = foodArray.get(position);
		requestFood_SetPrevNextAdviceMeal(vo);
	}

	/**
	 * Copies the selected meal to the target date.
	 */
	private void requestFood_SetPrevNextAdviceMeal(FoodHistoryVO p_voFoodHistory) {

		String m_strFixedMealTime = m_strMealTime;
		if ("L".equals(m_strFixedMealTime)) {
			m_strFixedMealTime = "N";
		}

		CommonFc.loadingDialogOpen(mContext);

		// 파라미터
		JSONObject sendJObj = new JSONObject();
		try {
			sendJObj.putOpt("uid", NemoPreferManager.getMyUID(mContext));
			sendJObj.putOpt("year", p_voFoodHistory.getYear());
			// The source date comes from the record. Month and day are zero-padded, for example
			// "3" becomes "03". The set* fields name the target date.
			sendJObj.putOpt("month", String.format("%02d", Util.strToInt(p_voFoodHistory.getMonth())));
			sendJObj.putOpt("day", String.format("%02d", Util.strToInt(p_voFoodHistory.getDay())));
			sendJObj.putOpt("setyear", setYear);
			sendJObj.putOpt("setmonth", setMonth);
			sendJObj.putOpt("setday", setDay);
			sendJObj.putOpt("mealTime", m_strFixedMealTime); // 식사
			sendJObj.putOpt("IsSupplement", false); // 식사
		} catch (Exception e) {
			e.printStackTrace();
		}

		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				
				CommonFc.loadingDialogClose();
				InbodyResponseCode inbodyResponseCodes = (InbodyResponseCode) msg.obj;
				if (inbodyResponseCodes.isSuccess()) {
					Food_SetPrevNextAdviceMealSuccess(inbodyResponseCodes);
				} else {
					// A transport failure shows a generic network message, and the screen stays
					// open.
					Toast.makeText(mContext, getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};
		InbodyMainUrl.Food_SetPrevNextAdviceMeal(handler, sendJObj);
	}

	/**
	 * On success, returns to the food main screen for the target date.
	 */
	private void Food_SetPrevNextAdviceMealSuccess(InbodyResponseCode p_inbodyResponseCodes) {

		StringBuilder resultSb = (StringBuilder) p_inbodyResponseCodes.getData();
		
		try {
			JSONObject obj = new JSONObject(resultSb.toString());
			String result = obj.get("Result").toString();
			String msg = obj.get("Msg").toString();

			// Result "1" means the copy was saved; any other value shows the server's Msg.
			if ("1".equals(result)) {
				finish();

				Intent i = new Intent(mContext, FoodMainActivity.class);
				// With CLEAR_TOP, an existing FoodMainActivity in the task has the activities
				// above it removed instead of a second copy being stacked.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Builds the "today" extra as year.month.day, with month and day padded to two
				// digits.
				i.putExtra("today", String.format("%4d.%02d.%02d", Util.strToInt(setYear), Util.strToInt(setMonth),
						Util.strToInt(setDay)));
				mContext.startActivity(i);
			} else {
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
