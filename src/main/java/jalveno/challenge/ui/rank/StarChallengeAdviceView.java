/*
 * Shows a challenge's advice for one week and one type, LIFESTYLE or FITNESS, fetched from the
 * server. onCreate binds the views first, then initialize reads the intent extras, places calStart
 * and calEnd on the current challenge week and makes the first request. The arrows shift that week
 * by seven days through setDate and setDateText, and the tabs switch mAdviceType through
 * selectTab. Both then call requestGetChallengeAdvice, which sends calStart as the week's date and
 * fills the adapter from the JSON reply.
 */
package jalveno.challenge.ui.rank;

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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class StarChallengeAdviceView extends BaseActivity {

	private ImageView btn_common_ui_header_back, btn_next, btn_prev;
	private TextView tv_common_ui_header_title, txt_year, txt_date, tvNoData, tvTabLifestyle, tvTabFitness;
	private LinearLayout layoutLifestyle, layoutFitness;

	private ListView listView;
	private StarChallengeAdviceAdapter adpater;

	private String mChallengeID;
	private String mStartDate;
	/**
	 * Sent as AdviceType, and starts as LIFESTYLE to match the tab that initLayout marks selected.
	 */
	private String mAdviceType = "LIFESTYLE";
	private boolean mIsTeamChallenge;
	/**
	 * Starts as the same list object the adapter holds, and after a successful fetch both point at
	 * the list Gson returns.
	 */
	private ArrayList<StarChallengeAdviceVO> mListAdvice;

	/**
	 * calChallengeStart is the challenge's first day, and calStart and calEnd bound the week on
	 * screen. calToday is today at midnight, with its milliseconds left as they are.
	 */
	private Calendar calChallengeStart;
	private Calendar calStart, calEnd, calToday;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.challenge_advice_view);

		// initLayout must run first, since initialize uses the list view, buttons and text views
		// it looks up.
		initLayout();
		initialize();

		try {
			sendActivityTrackEvent(getClass().getSimpleName().trim());
		} catch (Exception ignored) {
			Log.d("", "Exception");
		}
	}

	private void initialize() {

		mListAdvice = new ArrayList<StarChallengeAdviceVO>();
		adpater = new StarChallengeAdviceAdapter(mContext, mListAdvice);
		listView.setAdapter(adpater);

		mChallengeID = getIntent().getStringExtra("CHALLENGE_ID");
		mStartDate = getIntent().getStringExtra("StartDate");
		// TEAM only switches the header title; the request is the same either way.
		mIsTeamChallenge = getIntent().getBooleanExtra("TEAM", false);

		if (mIsTeamChallenge) {
			tv_common_ui_header_title.setText(R.string.bodykeychallengeapp_challenge_ui_mainmenu_watch_video);
		}

		// calStart and calEnd start at the current moment, and setToday relies on calStart still
		// holding it.
		calChallengeStart = Calendar.getInstance();
		calStart = Calendar.getInstance();
		calEnd = Calendar.getInstance();
		calToday = Calendar.getInstance();

		calToday.set(Calendar.HOUR_OF_DAY, 0);
		calToday.set(Calendar.MINUTE, 0);
		calToday.set(Calendar.SECOND, 0);

		try {
			// Appending 000001 puts the challenge start at 00:00:01. A week start derived from it
			// keeps that time, so at week 0 calChallengeStart.before(calStart) is false and back
			// navigation stays off.
			calChallengeStart.setTime(sdf.parse(mStartDate + " 000001"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		setToday();

		requestGetChallengeAdvice();
	}

	private void initLayout() {
		btn_common_ui_header_back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		btn_common_ui_header_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_common_ui_header_title = (TextView) findViewById(R.id.tv_common_ui_header_title);

		layoutLifestyle = (LinearLayout) findViewById(R.id.layoutLifestyle);
		layoutLifestyle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(true);
			}
		});
		layoutLifestyle.setSelected(true);

		layoutFitness = (LinearLayout) findViewById(R.id.layoutFitness);
		layoutFitness.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(false);
			}
		});

		tvTabLifestyle = (TextView) findViewById(R.id.tvTabLifestyle);
		tvTabFitness = (TextView) findViewById(R.id.tvTabFitness);

		txt_year = (TextView) findViewById(R.id.txt_year);
		txt_date = (TextView) findViewById(R.id.txt_date);

		btn_prev = (ImageView) findViewById(R.id.btn_prev);
		btn_prev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDate(true);
			}
		});

		btn_next = (ImageView) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDate(false);
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
	}

	/***
	 * Number of whole days from the given start date (yyyy-MM-dd) to today
	 ***/

	public int getDifference(String startDt) {
		// Both ends are set to midnight so the difference is in whole days, and integer division
		// drops any remainder; a start 17 days ago gives 1,468,800,000 ms / 86,400,000 = 17.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		Date d1 = null;

		try {
			d1 = formatter.parse(startDt);
		} catch (ParseException e) {
		}

		Calendar beginTime = Calendar.getInstance();
		beginTime.setTime(d1);
		beginTime.set(Calendar.HOUR_OF_DAY, 0);
		beginTime.set(Calendar.MINUTE, 0);
		beginTime.set(Calendar.SECOND, 0);
		beginTime.set(Calendar.MILLISECOND, 0);

		long diffSec = beginTime.getTimeInMillis();

		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		long myTime = today.getTimeInMillis();
		return (int) ((myTime - diffSec) / (60 * 60 * 24 * 1000));
	}

	private void setToday() {
		// True when the challenge has begun, because calStart still holds the current time here.
		// For example, 17 days since the start gives weeks = 2, so the window runs from start + 14
		// days to start + 20 days at 23:59:59.
		if (calChallengeStart.before(calStart)) {
			int days = getDifference(mStartDate); // in days
			int weeks = days / 7;

			Calendar cal = Calendar.getInstance();
			cal.setTime(calChallengeStart.getTime());
			cal.add(Calendar.DATE, weeks * 7);
			calStart.setTime(cal.getTime());
			cal.add(Calendar.DATE, 6);
			calEnd.setTime(cal.getTime());
			calEnd.set(Calendar.HOUR_OF_DAY, 23);
			calEnd.set(Calendar.MINUTE, 59);
			calEnd.set(Calendar.SECOND, 59);

			// The current week is the latest one allowed, and going back is possible only after the first week.
			btn_next.setEnabled(false);
			btn_prev.setEnabled(weeks > 0);

			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", Locale.US);
			txt_year.setText(String.valueOf(calStart.get(Calendar.YEAR)));
			txt_date.setText(sdf.format(calStart.getTime()) + " - " + sdf.format(calEnd.getTime()));
		} else {
			// Before the challenge starts, only today's date is shown and both arrows are off;
			// calStart keeps the current time, so the request asks for today.
			txt_year.setText(String.valueOf(calToday.get(Calendar.YEAR)));

			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", Locale.US);
			txt_date.setText(sdf.format(calToday.getTime()));

			btn_prev.setEnabled(false);
			btn_next.setEnabled(false);
		}
	}

	private void setDateText() {
		// A week after the first keeps back enabled. Otherwise calStart is pinned to the challenge
		// start at midnight and back is disabled, while calEnd keeps its value.
		if (calChallengeStart.before(calStart)) {
			btn_prev.setEnabled(true);
		} else {
			calStart.setTime(calChallengeStart.getTime());
			calStart.set(Calendar.HOUR_OF_DAY, 0);
			calStart.set(Calendar.MINUTE, 0);
			calStart.set(Calendar.SECOND, 0);
			btn_prev.setEnabled(false);
		}

		// Forward is enabled only when the shown week ends no later than today's midnight, so the
		// week containing today is the newest one reachable.
		if (calStart.before(calToday) && calEnd.after(calToday)) {
			btn_next.setEnabled(false);
		} else if (calEnd.after(calToday)) { // 미래 주차는 만들않음
			btn_next.setEnabled(false);
		} else {
			btn_next.setEnabled(true);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", Locale.US);
		txt_year.setText(String.valueOf(calStart.get(Calendar.YEAR)));
		txt_date.setText(sdf.format(calStart.getTime()) + " - " + sdf.format(calEnd.getTime()));
	}

	/**
	 * Moves both ends by one week, then rechecks the arrows and refetches for the new calStart.
	 */
	private void setDate(boolean prev) {
		if (prev) {
			calStart.add(Calendar.DATE, -7);
			calEnd.add(Calendar.DATE, -7);
		} else {
			calStart.add(Calendar.DATE, 7);
			calEnd.add(Calendar.DATE, 7);
		}

		setDateText();

		requestGetChallengeAdvice();
	}

	/**
	 * Keeps exactly one tab selected and sets the empty-list text for the chosen type before
	 * refetching.
	 */
	private void selectTab(boolean bLifestyle) {
		layoutLifestyle.setSelected(bLifestyle);
		layoutFitness.setSelected(!bLifestyle);

		if (bLifestyle) {
			mAdviceType = "LIFESTYLE";
			tvNoData.setText(R.string.challenge_advice_4);
		} else {
			mAdviceType = "FITNESS";
			tvNoData.setText(R.string.challenge_advice_5);
		}

		requestGetChallengeAdvice();
	}

	private void requestGetChallengeAdvice() {
		// The list stays hidden and the no-data text visible until a successful reply; the shared
		// list is cleared so no stale rows remain behind it.
		listView.setVisibility(View.GONE);
		tvNoData.setVisibility(View.VISIBLE);

		mListAdvice.clear();

		CommonFc.loadingDialogOpen(mContext);

		JSONObject params = new JSONObject();
		try {
			params.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			params.putOpt("ChallengeID", mChallengeID);
			params.putOpt("AdviceType", mAdviceType);
			// Date is the first day of the shown week, formatted as yyyyMMdd.
			params.putOpt("Date", new SimpleDateFormat("yyyyMMdd").format(calStart.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The reply is handled on the main thread, where the loading dialog is closed before
		// anything else.
		ClsMainUrl.GetChallengeAdvice(new Handler(Looper.getMainLooper()) {

			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				ClsResponseCode o = (ClsResponseCode) msg.obj;
				if(o.isSuccess()) {
					requestSuccess(o);
				}else{
					Toast.makeText(mContext, mContext.getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}

			private void requestSuccess(ClsResponseCode o) {
				StringBuilder e = (StringBuilder) o.getData();

				try {
					JSONObject object = new JSONObject(e.toString());
					// getString throws when a key is missing, so a reply lacking IsSuccess, Data
					// or ErrorMsg lands in the catch and the no-data text stays.
					String IsSuccess = object.getString("IsSuccess");
					String data = object.getString("Data");
					object.getString("ErrorMsg");

					CommonFc.log("----->" + e.toString());

					if ("true".equals(IsSuccess)) {
						Type listType = new TypeToken<ArrayList<StarChallengeAdviceVO>>() {
						}.getType();
						// Data is a JSON array of advice objects, and Gson fills each
						// StarChallengeAdviceVO by field name; the new list goes to both
						// mListAdvice and the adapter.
						mListAdvice = new Gson().fromJson(data, listType);
						adpater.setData(mListAdvice);

						tvNoData.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, params);
	}

}
