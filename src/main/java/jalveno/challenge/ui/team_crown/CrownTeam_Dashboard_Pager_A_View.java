/*
 * Shows one day of a team's crown results in a challenge, with previous and next buttons that step
 * through the days. calDay is the shared day cursor: initialize clamps it and the two bounds,
 * setMonthDayWeek renders it and updates the buttons, and requestGetCrownChallengeDailyInfo posts
 * UID, TeamID and that day and binds the reply through bindingData. mChallengeInfo must be set by
 * the host before the view is created, because initialize and the request both read it. Member
 * rows are found by view IDs built from the member's list index.
 */
package jalveno.challenge.ui.team_crown;

import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.DateFomat;
import jalveno.base.common.NemoPreferManager;
import jalveno.challenge.R;
import jalveno.challenge.base.activity.BaseActivity;
import jalveno.challenge.base.fragment.BaseFragment;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.ChallengeInfoVO;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class CrownTeam_Dashboard_Pager_A_View extends BaseFragment {

	public CrownTeam_Dashboard_Pager_A_View() {};
	/**
	 * The number is ignored; this behaves like the no-argument constructor.
	 */
	public CrownTeam_Dashboard_Pager_A_View(int num) {};
	public ChallengeInfoVO mChallengeInfo;
	public BaseActivity mBaseActivity;
	
	private View _view;
	/**
	 * calDay is the displayed day; calStartDate and calEndDate bound how far the buttons can move
	 * it.
	 */
	private Calendar calDay = Calendar.getInstance();
	private Calendar calStartDate = Calendar.getInstance();
	private Calendar calEndDate = Calendar.getInstance();
	/**
	 * Today's date in the sdf pattern, compared against the formatted cursor to label the current
	 * day.
	 */
	private String mToday = "";

	private TextView txt_year;
	private TextView txt_date;
	
	/**
	 * Snapshot of the cursor with a 1-based month, refreshed by setMonthDayWeek each time the day
	 * changes.
	 */
	private int Year = calDay.get(Calendar.YEAR);
	private int Month = calDay.get(Calendar.MONTH) + 1;
	private int Day = calDay.get(Calendar.DAY_OF_MONTH);
	private ImageButton btn_prev;
	private ImageButton btn_next;
	/**
	 * Shared yyyy-MM-dd pattern used to parse challenge dates, detect today and send the Date
	 * field.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private TextView tvTotalCrown;

	@Override
	public void reload() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initLayout must come first because the render step writes into its views; initialize
		// must run before rendering and requesting because it can move calDay.
		_view = inflater.inflate(jalveno.challenge.R.layout.crown_challenge_team_dashboard_pager_a, container, false);
		initLayout();
		initialize();
		setMonthDayWeek();
		requestGetCrownChallengeDailyInfo();
		return _view;
	}

	private void initialize() {

		// The cursor sits at 00:00:01 so comparisons against the bounds act per day: the start
		// bound is 23:59:59, so prev only enables on a later day, and the end bound is 00:00:00,
		// so next disables on the end day itself.
		calDay.set(Calendar.HOUR_OF_DAY, 0);
		calDay.set(Calendar.MINUTE, 0);
		calDay.set(Calendar.SECOND, 1);
		mToday = sdf.format(calDay.getTime());

		try {
			// If parsing fails, calStartDate keeps the current time and the error is only printed.
			calStartDate.setTime(sdf.parse(mChallengeInfo.getStartDate()));
			calStartDate.set(Calendar.HOUR_OF_DAY, 23);
			calStartDate.set(Calendar.MINUTE, 59);
			calStartDate.set(Calendar.SECOND, 59);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			calEndDate.setTime(sdf.parse(mChallengeInfo.getEndDate()));
			calEndDate.set(Calendar.HOUR_OF_DAY, 0);
			calEndDate.set(Calendar.MINUTE, 0);
			calEndDate.set(Calendar.SECOND, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Past the end, the cursor jumps to the end date at 00:00:00, which also keeps the today
		// label off. Otherwise the end bound becomes today at 00:00:00, so 00:00:01 today is not
		// before it and next stays disabled on today.
		if (calDay.after(calEndDate)) {
			calDay.setTime(calEndDate.getTime());
		}else{
			calEndDate.setTime(calDay.getTime());
			calEndDate.set(Calendar.SECOND, 0);
		}
	}

	private void initLayout() {
		txt_year = _view.findViewById(jalveno.challenge.R.id.txt_year);
		txt_date = _view.findViewById(jalveno.challenge.R.id.txt_date);
		btn_prev = _view.findViewById(jalveno.challenge.R.id.btn_prev);
		btn_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons move the cursor one day, then re-render and fetch that day's data
				// again.
				calDay.add(Calendar.DAY_OF_MONTH, -1);
				setMonthDayWeek();
				requestGetCrownChallengeDailyInfo();
			}
		});

		btn_next = _view.findViewById(jalveno.challenge.R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calDay.add(Calendar.DAY_OF_MONTH, 1);
				setMonthDayWeek();
				requestGetCrownChallengeDailyInfo();
			}
		});

		tvTotalCrown = _view.findViewById(jalveno.challenge.R.id.tvTotalCrown);
	}

	private void setMonthDayWeek() {
		// Year is padded with spaces to width 4.
		txt_year.setText(String.format("%4d", calDay.get(Calendar.YEAR)));
		// The display pattern comes from DateFomat and is formatted with US locale, independent of
		// the device language.
		String strDate = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(mActivity), Locale.US).format(calDay.getTime());

		Year = calDay.get(Calendar.YEAR);
		Month = calDay.get(Calendar.MONTH) + 1;
		Day = calDay.get(Calendar.DAY_OF_MONTH);

		txt_date.setText(strDate + getWeekDate());

		checkButtonEnable();
	}

	private String getWeekDate() {

		String weekDate = "";

		// Rebuilds the cursor from the snapshot fields; set keeps the time of day, so the per-day
		// comparisons still hold.
		calDay.set(Year, Month - 1, Day); // 월은 -1 해주어야함
		String date = sdf.format(calDay.getTime());

		// Only the current day gets a suffix; every other day returns an empty string whatever its
		// weekday.
		if (mToday.equals(date)) {
			weekDate = " (" +  getString(jalveno.challenge.R.string.today)  + ")";
		} else {
			switch (calDay.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.MONDAY:
				break;
			case Calendar.TUESDAY:
				break;
			case Calendar.WEDNESDAY:
				break;
			case Calendar.THURSDAY:
				break;
			case Calendar.FRIDAY:
				break;
			case Calendar.SATURDAY:
				break;
			case Calendar.SUNDAY:
				break;
			default:
				CommonFc.log("calDay.get(Calendar.DAY_OF_WEEK) is no data...");
				break;
			}
		}
		return weekDate;
	}

	private void checkButtonEnable() {
		// Example with a start bound at 23:59:59 on day S: a cursor at 00:00:01 on S is not after
		// it, so prev is disabled, but on S+1 it is after it.
		btn_prev.setEnabled(calDay.after(calStartDate));
		btn_next.setEnabled(calDay.before(calEndDate));
	}

	/**
	 * 오른쪽 버튼 활성 비활성 로직
	 */
	private void nextButtonEnable() {
		try {
			// When the day difference reported against CommonFc.endDate() is exactly 1, the button
			// is dimmed to half alpha and made unclickable; any other value restores it.
			long diff = CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day));
			if (diff == 1) {
				btn_next.setSelected(true);
				btn_next.setClickable(false);
				btn_next.setAlpha(0.5f);
			} else {
				btn_next.setSelected(false);
				btn_next.setClickable(true);
				btn_next.setAlpha(1.0f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 일자별 크라운 조회
	private void requestGetCrownChallengeDailyInfo(){
		// The loading dialog opened here is closed at the start of the handler, whatever the
		// result.
		CommonFc.loadingDialogOpen(mActivity);

		JSONObject obj = new JSONObject();
		try {
			// putOpt skips null values, so a missing UID or TeamID leaves its key out rather than
			// failing.
			obj.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			obj.putOpt("TeamID", mChallengeInfo.getTeamID());
			obj.putOpt("Date", sdf.format(calDay.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The handler runs on the main looper, so the toast and view updates happen on the UI
		// thread.
		ClsMainUrl.getCrownChallengeDailyInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				ClsResponseCode rCode = (ClsResponseCode) msg.obj;
				if (rCode.isSuccess()) {
					requestSuccess(rCode);
				} else {
					Toast.makeText(mActivity, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
				}
			}

			private void requestSuccess(ClsResponseCode rCode) {
				// The payload is the raw response text. A missing IsSuccess, Data or ErrorMsg key
				// throws, and the catch below then skips binding.
				StringBuilder build = (StringBuilder) rCode.getData();

				try {
					JSONObject result = new JSONObject(build.toString());
					String status = result.getString("IsSuccess");
					String data = result.getString("Data");
					String errorMsg = result.getString("ErrorMsg");

					// getString coerces a JSON boolean to text, so both true and "true" pass this
					// check.
					if ("true".equals(status)) {
						Log.d("######", data);
						// Data is parsed again by Gson into the day's team and member view object.
						CrownChallengeDailyInfoVO crownChallengeDailyInfoVO = new Gson().fromJson(data, CrownChallengeDailyInfoVO.class);
						bindingData(crownChallengeDailyInfoVO);
					} else {
						CommonErrorCode.errorPopup(mActivity, errorMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, obj);
	}

	// 데이터 바인딩
	private void bindingData(CrownChallengeDailyInfoVO crownChallengeDailyInfoVO){
		int id;

		try {
			// Errors setting the total are caught separately so the member rows are still bound.
			tvTotalCrown.setText(crownChallengeDailyInfoVO.TeamTotalCrown);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String packageName = mActivity.getPackageName();

		// A null MemberList throws here, and the exception reaches requestSuccess's catch, leaving
		// the rows as they were.
		for(int i = 0; i < crownChallengeDailyInfoVO.MemberList.size(); i++) {

			CrownChallengeDailyInfoVO.MemberListVO memberListVO = crownChallengeDailyInfoVO.MemberList.get(i);

			try {
				// Views are found by name plus index, so the member at index 2 fills imgUser2,
				// tvTotal2, imgCrownStep2 and the matching IDs. A missing slot gives ID 0, a null
				// view, and a caught exception for that view only.
				id =  getResources().getIdentifier("imgUser" + i, "id", packageName);
				ImageView img = (ImageView) _view.findViewById(id);
				// Outline clipping exists only from API 21.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					img.setClipToOutline(true);
				}
				Glide.with(mActivity)
						.load(memberListVO.ProfileImage)
						.placeholder(R.drawable.image_t_default_no_image)
						.error(R.drawable.image_t_default_no_image)
						.into(img);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The creator badge is only ever made visible here, so it stays shown through
				// later days' bindings.
				if(crownChallengeDailyInfoVO.TeamCreator.equals(memberListVO.UID)) {
					id =  getResources().getIdentifier("imgCreator" + i, "id", packageName);
					_view.findViewById(id).setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				id =  getResources().getIdentifier("tvTotal" + i, "id", packageName);
				TextView tv = (TextView) _view.findViewById(id);
				tv.setText(memberListVO.TotalCrown);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				id =  getResources().getIdentifier("imgCrownStep" + i, "id", packageName);
				ImageView img = (ImageView) _view.findViewById(id);
				// Selected state carries each activity flag, so the image's look depends on its
				// selected state in the layout.
				img.setSelected(memberListVO.IsSteps);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				id =  getResources().getIdentifier("imgCrownVideo" + i, "id", packageName);
				ImageView img = (ImageView) _view.findViewById(id);
				img.setSelected(memberListVO.IsVideo);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				id =  getResources().getIdentifier("imgCrownFood" + i, "id", packageName);
				ImageView img = (ImageView) _view.findViewById(id);
				img.setSelected(memberListVO.IsFood);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
