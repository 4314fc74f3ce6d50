/*
 * Shows past meal records for one meal slot and copies a chosen record onto a target date.
 * onCreate reads the target date and meal slot from the launching Intent, then showHistory asks
 * the server for records around the current date; the reply is parsed in showHistorySuccess, which
 * replaces foodArray and pushes it into the adapter. A tap on a row's save control calls
 * onClickSave with that row's position, which sends a copy request for the matching record. On a
 * "1" result the activity finishes and reopens FoodMainActivity on the target date.
 */
package jalveno.nutrition.ui.foodadd;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodAddRecentActivity extends Activity {

	/**
	 * The current date is captured when the instance is built and is used only for the history
	 * query, not for the copy target. Month adds 1 because Calendar.MONTH is 0-based, so March (2)
	 * is stored as 3.
	 */
	private Calendar c = Calendar.getInstance();
	private int Year = c.get(Calendar.YEAR);
	private int Month = c.get(Calendar.MONTH) + 1;
	private int Day = c.get(Calendar.DAY_OF_MONTH);

	private Context mContext;

	/**
	 * Starts empty and is replaced by the Gson result. setData hands the adapter this same list,
	 * so a position coming back from a row indexes the record that row shows.
	 */
	private ArrayList<FoodHistoryVO> foodArray = new ArrayList<FoodHistoryVO>();
	private FoodAddRecentAdapter mFoodAddRecentAdapter;
	/**
	 * The target date, as received in the Intent extras. It is sent as setyear/setmonth/setday and
	 * later formatted into the "today" extra for FoodMainActivity.
	 */
	private String setYear;
	private String setMonth;
	private String setDay;
	/**
	 * The default "B" is overwritten in onCreate by the "mealtime" extra, so this is null when
	 * that extra is absent.
	 */
	private String m_strMealTime = "B";

	private ListView lvFoodHistory;
	private TextView tvNodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);

		CommonFc.SetResources(FoodAddRecentActivity.this);

		mContext = this;

		setContentView(R.layout.food_add_recent_activity);

		TextView tvTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
		tvTitle.setText(R.string.bodykeychallengeapp_challenge_ui_add_recent_title);

		ImageView btn_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FoodAddRecentActivity.this.finish();
			}
		});

		// This must run before showHistory, because the response handler calls
		// mFoodAddRecentAdapter.setData.
		setLayout();

		setYear = getIntent().getStringExtra("year");
		setMonth = getIntent().getStringExtra("month");
		setDay = getIntent().getStringExtra("day");
		m_strMealTime = getIntent().getStringExtra("mealtime");

		OnScreenLog.log(null, "year = " + setYear + " / " + setMonth + " / " + setDay + " / " + m_strMealTime);

		// The query uses the current date, with month and day zero-padded (5 becomes "05"), and an
		// empty prevNext, rather than the target date from the Intent.
		showHistory(Year + "", String.format("%02d", Month), String.format("%02d", Day), "");

		try {
			ClsLog.sendActivityTrackEvent(getClass().getSimpleName().trim());
		} catch (Exception e) {
			Log.d("", "Exception");
		}
	}

	private void setLayout() {
		lvFoodHistory = (ListView) findViewById(R.id.lvFoodHistory);
		tvNodata = (TextView) findViewById(R.id.tvNodata);

		mFoodAddRecentAdapter = new FoodAddRecentAdapter(mContext, foodArray);
		lvFoodHistory.setAdapter(mFoodAddRecentAdapter);
		lvFoodHistory.setEmptyView(tvNodata);
	}

	private void showHistory(String year, String month, String day, String goTo) {

		// 먹은음식기록조회
		String InMealTime = m_strMealTime;
		// Slot "L" is sent to the server as "N" and every other code passes unchanged.
		// requestFood_SetPrevNextMeal applies the same mapping.
		if("L".equals(m_strMealTime)) {
			InMealTime = "N";
		}

		CommonFc.loadingDialogOpen(mContext);
		JSONObject json = new JSONObject();
		try {
			json.putOpt("uid", NemoPreferManager.getMyUID(mContext));
			json.putOpt("year", year);
			json.putOpt("month", month);
			json.putOpt("day", day);
			json.putOpt("mealTime", InMealTime);
			json.putOpt("prevNext", goTo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The handler runs on the main looper so it can touch views. It closes the loading dialog
		// first, on both the success path and the failure path.
		Handler resHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) { // 성공.
					StringBuilder builder = (StringBuilder) response.getData();
					OnScreenLog.log(FoodAddRecentActivity.this, "responese = " + builder.toString());

					JSONObject json;
					try {
						json = new JSONObject(builder.toString());
						showHistorySuccess(json);
						Log.d("CKCK", "response_------>>>>>" + response.getErrorMsg());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// On failure the reply is only logged and the list keeps its previous
					// contents.
					OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
				}
			}
		};
		InbodyMainUrl.Food_GetPrevNextMealList(resHandler, json);
	}

	private void showHistorySuccess(JSONObject json) {
		if (json != null) {
			try {

				// A missing key throws JSONException, which is caught below, so a malformed reply
				// leaves the list unchanged.
				String success = json.getString("IsSuccess").toString();
				String errorMsg = json.get("ErrorMsg").toString();
				String data = json.get("Data").toString();

				Log.d("CKCK", "errorMsg =>>" + errorMsg);

				// IsSuccess is compared through its string form, so both a JSON boolean true and
				// the string "true" pass.
				if ("true".equals(success)) {

					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<FoodHistoryVO>>() {
					}.getType();

					foodArray = gson.fromJson(data, type);
					mFoodAddRecentAdapter.setData(foodArray);

				} else {
					// "FR" is appended to the server's message before it is handed to the error
					// popup.
					CommonErrorCode.errorPopup(mContext, errorMsg + "FR");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onClickSave(int pos) {

		FoodHistoryVO foodHistoryVO = foodArray.get(pos);
		requestFood_SetPrevNextMeal(foodHistoryVO);

	}

	/**
	 * The source date comes from the chosen record, with month and day parsed and zero-padded ("3"
	 * becomes "03") and the year passed as is. The destination is the target date taken from the
	 * Intent.
	 */
	private void requestFood_SetPrevNextMeal(FoodHistoryVO foodHistoryVO) {

		// 먹은음식기록copy(이전,다음)
		CommonFc.loadingDialogOpen(mContext);
		JSONObject json = new JSONObject();
		try {
			json.putOpt("uid", NemoPreferManager.getMyUID(mContext));
			json.putOpt("year", foodHistoryVO.getYear());
			json.putOpt("month", String.format("%02d", Util.strToInt(foodHistoryVO.getMonth())));
			json.putOpt("day", String.format("%02d", Util.strToInt(foodHistoryVO.getDay())));

			json.putOpt("setyear", setYear);
			json.putOpt("setmonth", setMonth);
			json.putOpt("setday", setDay);

			if("L".equals(m_strMealTime)) {
				json.putOpt("mealTime", "N");
			}
			else {
				json.putOpt("mealTime", m_strMealTime);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		Handler resHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				if (response.isSuccess()) { // 성공.
					Food_SetPrevNextMealSuccess(response);
				} else {
					// A transport failure shows only a generic network toast, and the activity
					// stays open.
					Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		};
		InbodyMainUrl.Food_SetPrevNextMeal(resHandler, json);
	}

	private void Food_SetPrevNextMealSuccess(InbodyResponseCode response) {

		StringBuilder builder = (StringBuilder) response.getData();
		try {
			JSONObject json = new JSONObject(builder.toString());
			String result = json.get("Result").toString();
			String result_msg = json.get("Msg").toString();

			// Result "1" means the copy succeeded; any other value shows the server's Msg as a
			// toast.
			if ("1".equals(result)) {
				finish();

				Intent intent = new Intent(mContext, FoodMainActivity.class);
				// CLEAR_TOP removes any activities above an existing FoodMainActivity in the task.
				// The "today" extra pads the year to width 4 and the month and day to two digits,
				// joined with dots.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("today", String.format("%4d.%02d.%02d", Util.strToInt(setYear), Util.strToInt(setMonth), Util.strToInt(setDay)));
				mContext.startActivity(intent);
			} else {
				Toast.makeText(mContext, result_msg, Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
