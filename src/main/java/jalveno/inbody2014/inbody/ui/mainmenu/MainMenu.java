/*
 * Shows a slide-in side menu dialog with the user's summary (profile image, nickname, weight,
 * muscle, body fat, key, level, rank, steps, food energy, sleep) and sends taps to other screens.
 * The constructor sizes and anchors the window, then define() binds views and listeners, and
 * init() fills them from the shared user info in BodykeyChallengeApp.MainData using the unit
 * preferences in NemoPreferManager. Nearly every tap closes the dialog first and then starts the
 * matching activity. The assessment entry also calls a login service and picks its target screen
 * from the JSON reply.
 */
package jalveno.inbody2014.inbody.ui.mainmenu;

import jalveno.assesment.main.AssessmentMainActivity;
import jalveno.assesment.main.AssessmentMasterCodeActivity;
import jalveno.base.common.BodykeySeaPreferManager;
import jalveno.base.common.CommonFc;
import jalveno.base.common.CommonImageTarget;
import jalveno.base.common.ImageViewWithTarget;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.common.Util;
import jalveno.base.displaylog.OnScreenLog;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.base.network.InbodyMainUrl;
import jalveno.base.network.InbodyResponseCode;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.history.History;
import jalveno.challenge.ui.key_calender.KeyCalendarActivity;
import jalveno.challenge.ui.rank.KeyLevelRanking;
import jalveno.challenge.ui.rank.MykeyListActivity;
import jalveno.exercise.ui.main.SportsMainActivity;
import jalveno.inbody.main.InBodyActivity;
import jalveno.inbody.main.result.InBodyTestLogActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.cardiofit.CardioFitActivity;
import jalveno.inbody2014.inbody.ui.easytraining.EasyTrainingMainActivity;
import jalveno.inbody2014.inbody.ui.easytraining.tutorial.EasyTutorialStepActivity;
import jalveno.inbody2014.inbody.ui.goal_log.GoalLogActivity;
import jalveno.inbody2014.inbody.ui.highlights.Highlights;
import jalveno.inbody2014.inbody.ui.level.LevelGuide;
import jalveno.inbody2014.inbody.ui.maindash.MainDashActivity;
import jalveno.inbody2014.inbody.ui.notification.Notification;
import jalveno.inbody2014.inbody.ui.setting.Setting;
import jalveno.inbody2014.inbody.ui.setting.profile.Profile;
import jalveno.nutrition.main.FoodMainActivity;
import jalveno.report.main.ReportActivity;
import jalveno.sleep.main.SleepActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, so each registered view id must have a case there. The
 * mykey and profile views use separate anonymous listeners instead.
 */
public class MainMenu extends Dialog implements View.OnClickListener {

	/**
	 * Context the dialog was built with, used to start every activity. onClickChallenges casts it
	 * to MainDashActivity, so that button only works when the menu is opened from that activity.
	 */
	private Context mContext;
	private ImageViewWithTarget ivProfile;
	private TextView tvName, tvPromise;
	private TextView tvWeight, tvWeightPercent, tvMuscle;
	private ProgressBar pgMykey;
	private TextView tvMyPin, tvMyRank, tvMySteps, tvMyKcal, tvMySleep;
	private TextView tvHighlights;
	private ImageView ivLevel;
	/**
	 * Snapshot of MainData's user info taken in init. checkNewHighlights and onClickHighlights
	 * read MainData again rather than this field.
	 */
	private ChallengeUserInfoVO userInfo;
	private TextView tvAllRank;

	// Easy Training
	private LinearLayout ll_ez;
	private LinearLayout ll_hr;
	private LinearLayout ll_stress;

	// 자동측정기 모드
	private LinearLayout ll_band_area;
	private LinearLayout ll_watch_area;

	// GUI
	private LinearLayout ll_main_ui_mainmenu_mykey;

	// 날짜
	private Calendar c = Calendar.getInstance();
	/**
	 * Year, Month and Day are fixed when the dialog is constructed, not when a button is tapped.
	 * Month adds 1 because Calendar.MONTH counts from 0, so March is stored as 3.
	 */
	private int Year = c.get(Calendar.YEAR);
	private int Month = c.get(Calendar.MONTH) + 1;
	private int Day = c.get(Calendar.DAY_OF_MONTH);

	private int nWalkGoal = 0;

	private String m_strInBodyType = "";

	private TextView tvWeightUnit;
	private TextView tvMuscleUnit;
	private TextView tvMyKcalUnit;

	/**
	 * Maps level minus one to an icon and holds 40 entries. Levels 1 to 29 each have their own
	 * icon, while levels 30 through 40 all reuse icon_level_30.
	 */
	private int[] levelArray = {
			R.drawable.icon_level_1, R.drawable.icon_level_2,
			R.drawable.icon_level_3, R.drawable.icon_level_4,
			R.drawable.icon_level_5, R.drawable.icon_level_6,
			R.drawable.icon_level_7, R.drawable.icon_level_8,
			R.drawable.icon_level_9, R.drawable.icon_level_10,
			R.drawable.icon_level_11, R.drawable.icon_level_12,
			R.drawable.icon_level_13, R.drawable.icon_level_14,
			R.drawable.icon_level_15, R.drawable.icon_level_16,
			R.drawable.icon_level_17, R.drawable.icon_level_18,
			R.drawable.icon_level_19, R.drawable.icon_level_20,
			R.drawable.icon_level_21, R.drawable.icon_level_22,
			R.drawable.icon_level_23, R.drawable.icon_level_24,
			R.drawable.icon_level_25, R.drawable.icon_level_26,
			R.drawable.icon_level_27, R.drawable.icon_level_28,
			R.drawable.icon_level_29, R.drawable.icon_level_30,
			R.drawable.icon_level_30, R.drawable.icon_level_30,
			R.drawable.icon_level_30, R.drawable.icon_level_30,
			R.drawable.icon_level_30, R.drawable.icon_level_30,
			R.drawable.icon_level_30, R.drawable.icon_level_30,
			R.drawable.icon_level_30,
			R.drawable.icon_level_30
	};

	/**
	 * Builds a left-anchored panel 300dp wide and full height with a transparent background.
	 */
	public MainMenu(Context context) {
		super(context);
		mContext = context;
		final WindowManager.LayoutParams lp;
		// Android requires requestWindowFeature to run before setContentView. Removing the title
		// bar only works in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_mainmenu_mainmenu);
        lp = getWindow().getAttributes();
        lp.windowAnimations = R.style.MenuAnimation;
        // Converts 300dp to pixels using the screen density, so on a density-2.0 screen the panel
        // is 600px wide.
        lp.width = getPixelFromDp(300);	// 해상도 상관없이 300dp 로 적용한다
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.START;
        getWindow().setAttributes(lp);
        // define must run before init because init writes into the views that define looks up.
        define();
        init();
	}

	/**
	 * Finds every view in the layout and attaches this dialog as the click listener for the
	 * buttons and tiles that onClick dispatches on.
	 */
	private void define(){
		// Profile
		ivProfile = (ImageViewWithTarget) findViewById(R.id.ivProfile);
		// Gives the profile image a download target; init later passes ivProfile.getTarget() to
		// Util.setDownloadImgWithTarget.
		ivProfile.setTarget(new CommonImageTarget(mContext, ivProfile));

		// Name
		tvName = (TextView) findViewById(R.id.tv_main_ui_mainmenu_name);
		tvPromise = (TextView) findViewById(R.id.tv_main_ui_mainmenu_promise);

		// Notification
		findViewById(R.id.btn_common_ui_mainmenu_notification).setOnClickListener(this);

		// Weight, %Fat, Muscle
		tvWeight = (TextView) findViewById(R.id.tv_main_ui_mainmenu_weight_data);
		tvMuscle = (TextView) findViewById(R.id.tv_main_ui_mainmenu_muscle_data);
		tvWeightPercent = (TextView) findViewById(R.id.tv_main_ui_mainmenu_weight_percent_data);

		// Mykey, Rank
		pgMykey = (ProgressBar) findViewById(R.id.pg_main_ui_mainmenu_mykey);
		ll_main_ui_mainmenu_mykey = (LinearLayout) findViewById(R.id.ll_main_ui_mainmenu_mykey);
		tvHighlights = (TextView) findViewById(R.id.tvHighlights);
		tvMyPin = (TextView) findViewById(R.id.tv_main_ui_mainmenu_my_pin_data);

		ivLevel = (ImageView) findViewById(R.id.ivLevel);
		ivLevel.setOnClickListener(this);
		tvMyRank = (TextView) findViewById(R.id.tv_main_ui_mainmenu_my_rank_data);
		tvMySteps = (TextView) findViewById(R.id.tvMySteps);
		tvMyKcal = (TextView) findViewById(R.id.tvMyKcal);
		tvMySleep = (TextView) findViewById(R.id.tvMySleep);

		tvWeightUnit = (TextView) findViewById(R.id.tv_main_ui_mainmenu_weight);
		tvMuscleUnit = (TextView) findViewById(R.id.tv_main_ui_mainmenu_muscle);
		tvMyKcalUnit = (TextView) findViewById(R.id.tv_main_ui_mainmenu_kcal);

		// 자동측정기 타입의 따른
		ll_band_area = (LinearLayout) findViewById(R.id.ll_band_area);
		ll_watch_area = (LinearLayout) findViewById(R.id.ll_watch_area);

		// Easy Training, Cardio Fit
		ll_ez = (LinearLayout) findViewById(R.id.ll_ez);
		ll_hr = (LinearLayout) findViewById(R.id.ll_hr);
		ll_stress = (LinearLayout) findViewById(R.id.ll_stress);

		ll_ez.setOnClickListener(this);
		ll_hr.setOnClickListener(this);
		ll_stress.setOnClickListener(this);

		findViewById(R.id.btn_main_ui_mainmenu_challenges).setOnClickListener(this);
		findViewById(R.id.btn_main_ui_mainmenu_history).setOnClickListener(this);
		findViewById(R.id.btn_main_ui_mainmenu_setting).setOnClickListener(this);

		// Keycalendar
		findViewById(R.id.btnKeyCalendar).setOnClickListener(this);

		findViewById(R.id.btn_main_ui_mainmenu_bodykeyapp).setOnClickListener(this);

		// Progress Report
		findViewById(R.id.btn_main_ui_mainmenu_progress_report).setOnClickListener(this);


		findViewById(R.id.btn_main_ui_mainmenu_bodykey_assessment).setOnClickListener(this);
		findViewById(R.id.btn_main_ui_mainmenu_inbody_test_log).setOnClickListener(this);

		// Highlights
		findViewById(R.id.layoutHighlights).setOnClickListener(this);

		// Goal Log
		findViewById(R.id.btnGoalLog).setOnClickListener(this);

		// Rank, Steps, Kcal, Sleep, InBody
		findViewById(R.id.ly_main_ui_mainmenu_rank).setOnClickListener(this);
		findViewById(R.id.ly_main_ui_mainmenu_steps).setOnClickListener(this);
		findViewById(R.id.ly_main_ui_mainmenu_kcal).setOnClickListener(this);
		findViewById(R.id.ly_main_ui_mainmenu_hour).setOnClickListener(this);
		findViewById(R.id.ly_main_ui_mainmenu_inbody).setOnClickListener(this);

		// The mykey row closes the menu and opens the key list through its own listener instead of
		// the shared onClick switch.
		ll_main_ui_mainmenu_mykey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(mContext, MykeyListActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Fills every summary view from the user info and unit preferences, then sets the band or
	 * watch area and the highlights badge.
	 */
	private void init(){

		userInfo = BodykeyChallengeApp.MainData.getUserInfo();

		// Profile
		ivProfile.setImageResource(R.drawable.image_t_default_no_image);
		// Sets the default image first, so it stays visible until the downloaded profile image is
		// delivered to the target.
		Util.setDownloadImgWithTarget(mContext, userInfo.getProfileImage(), ivProfile.getTarget(), R.drawable.image_t_default_no_image);
		ivProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Intent profile = new Intent();
					// SINGLE_TOP reuses an existing Profile instance at the top of the stack
					// instead of stacking a second one. Unlike the shared handler, this listener
					// dismisses after starting the activity.
					profile.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					profile.setClass(mContext, Profile.class);
					mContext.startActivity(profile);
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		tvName.setText(userInfo.getNickName());
		// An empty promise string is shown as "-".
		tvPromise.setText(userInfo.getPromise().equals("")?"-":userInfo.getPromise());

		// The "###.#" pattern keeps at most one decimal and drops a trailing zero, so 70.0 shows
		// as "70" and 70.25 as about "70.2". replace(',', '.') turns a locale decimal comma into a
		// dot.
		DecimalFormat df = new DecimalFormat("###.#");

		//최종 체중데이터 표시
		tvWeight.setText(df.format(Float.parseFloat(userInfo.getWeight())).replace(',', '.'));

		// Kilograms are used only when the stored weight unit exactly equals the settingsUnitKg
		// string. A null or any other value falls through to pounds.
		if (NemoPreferManager.getUnitWeight(getContext()) != null && BodykeyChallengeApp.mContext.getResources()
				.getString(R.string.settingsUnitKg).equals(NemoPreferManager.getUnitWeight(getContext()))) {
			tvWeightUnit.setText(getContext().getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_weight));
			tvWeight.setText(df.format(Float.parseFloat(userInfo.getWeight())).replace(',', '.'));
		}else{
			tvWeightUnit.setText(getContext().getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_weight_lb));
			// Converts to pounds and rounds to one decimal before formatting. For a converted
			// value of 154.3234, Math.round(1543.234) is 1543, and 1543/10.0 gives 154.3.
			String tempWeight = String.valueOf(Math.round(Double.parseDouble(CommonFc.ConvertKgToLb(getContext(), userInfo.getWeight()) ) * 10)/10.0);
			tvWeight.setText(df.format(Float.parseFloat(tempWeight)).replace(',', '.'));
		}

		//최종 골격근량 표시
		if (NemoPreferManager.getUnitWeight(getContext()) != null && BodykeyChallengeApp.mContext.getResources()
				.getString(R.string.settingsUnitKg).equals(NemoPreferManager.getUnitWeight(getContext()))){
			tvMuscleUnit.setText(getContext().getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_muscle));
			tvMuscle.setText(df.format(Float.parseFloat(userInfo.getSMM())).replace(',', '.'));
		}else{
			tvMuscleUnit.setText(getContext().getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_muscle_lb));
			String tempMuscle = String.valueOf(Math.round(Double.parseDouble(CommonFc.ConvertKgToLb(getContext(), userInfo.getSMM()) ) * 10)/10.0);
			tvMuscle.setText(df.format(Float.parseFloat(tempMuscle)).replace(',', '.'));
		}

		// Shows "-" when SMM reads as zero; otherwise the formatted value above is kept.
		if(Util.strToDouble(userInfo.getSMM())==0)tvMuscle.setText(getIsZero(userInfo.getSMM()));

		// Body fat percent is shown raw, or as "-" when it reads as zero.
		tvWeightPercent.setText(getIsZero(userInfo.getPBF()));

		// EXP is parsed with Integer.parseInt, so it must be an integer string. The level on the
		// next lines goes through Util.strToInt instead.
		pgMykey.setProgress(Integer.parseInt(userInfo.getEXP()));
		tvMyPin.setText(userInfo.getKey());
		// Converts the 1-based level to an array index. Level 0 or a negative level is clamped to
		// index 0, showing the level 1 icon.
		int levelid = (Util.strToInt(userInfo.getLevel()) - 1);
		if(levelid < 0)levelid = 0;
		ivLevel.setImageResource(levelArray[levelid]);
		tvMyRank.setText(userInfo.getRanking());
		tvMySteps.setText(userInfo.getSteps());
		tvMyKcal.setText(userInfo.getFoodKcal());

		// Energy is shown in kcal only when the stored energy unit equals the settingsUnitKcal
		// string. Otherwise the food value is converted to kJ, with an empty string treated as 0.
		if (NemoPreferManager.getUnitEnergy(getContext()) != null && BodykeyChallengeApp.mContext.getResources()
				.getString(R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(getContext()))){
			tvMyKcalUnit.setText(getContext().getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal));
			tvMyKcal.setText(userInfo.getFoodKcal());
		}else{
			tvMyKcalUnit.setText(getContext().getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj));
			double meal_kcal = UnitEnergy.calcKcalToKjSimple(userInfo.getFoodKcal().isEmpty() ? 0f : Float.parseFloat(userInfo.getFoodKcal()));
			tvMyKcal.setText(df.format(meal_kcal));
		}

		// Sleep values above 100 are shown as 100%.
		int sleepRatio = Util.strToInt(userInfo.getSleepRatio());
		if(sleepRatio > 100 )sleepRatio = 100;
		tvMySleep.setText(sleepRatio+"%");

		// Bodykey MODE Setting
		m_strInBodyType = NemoPreferManager.getInBodyType(getContext());

		// A band type, an empty string or a missing value shows the band area. "InBodyWatch" shows
		// the watch area, and any other type leaves both areas as the layout defines them.
		if("InBodyBand".equals(m_strInBodyType) || "".equals(m_strInBodyType) || m_strInBodyType == null) {
			ll_band_area.setVisibility(View.VISIBLE);
			ll_watch_area.setVisibility(View.GONE);
		}

		if("InBodyWatch".equals(m_strInBodyType)) {
			ll_band_area.setVisibility(View.GONE);
			ll_watch_area.setVisibility(View.VISIBLE);
		}

		checkNewHighlights();
	}

	/**
	 * Shows the new_service badge beside Highlights when the server's highlight date is non-empty
	 * and differs from the date saved when Highlights was last opened. In every other case the
	 * badge is removed.
	 */
	private void checkNewHighlights(){

		if(!TextUtils.isEmpty(BodykeyChallengeApp.MainData.getUserInfo().getHighlightDate())){
			if (!BodykeyChallengeApp.MainData.getUserInfo().getHighlightDate().equals(NemoPreferManager.getHighlightsDate(mContext))) {
				tvHighlights.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_service, 0);
			} else {
				tvHighlights.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}else{
			tvHighlights.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * Maps a numeric key count to a progress step: 1 to 3 gives 10, 4 to 6 gives 20, 7 to 9 gives
	 * 30, 10 to 12 gives 40, 13 to 25 gives 50, and 26 or more gives 100. Null, empty or "0" gives
	 * 0, so "5" yields 20.
	 */
	private int progressWithKey(String key){
		if(key == null)return 0;
		if(key.equals("") || key.equals("0"))return 0;
		int logLength = Integer.parseInt(key);
		if(logLength <= 3)return 10;
		else if(logLength >= 4 && logLength <= 6)return 20;
		else if(logLength >= 7 && logLength <= 9)return 30;
		else if(logLength >= 10 && logLength <= 12)return 40;
		else if(logLength >= 13 && logLength <= 25)return 50;
		else if(logLength >= 26)return 100;
		else return 0;
	}

	/**
	 * Uses the display metrics of mContext, so the result depends on the device density.
	 */
	private int getPixelFromDp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
	}

	private void onClickNotification() {
		Intent intent = new Intent(mContext, Notification.class);
		mContext.startActivity(intent);
	}

	/**
	 * Hands control to the hosting MainDashActivity instead of starting an activity here.
	 */
	private void onClickChallenges() {
		((MainDashActivity)mContext).goChallenge();
	}

	private void onClickHistory() {
		Intent intent = new Intent(mContext, History.class);
		mContext.startActivity(intent);
	}

	private void onClickSetting() {

		Intent intent = new Intent(mContext, Setting.class);
		mContext.startActivity(intent);
	}

	/**
	 * Dismisses the menu before dispatching on the view id, so every tap closes it. The bodykeyapp
	 * button only closes the menu.
	 */
	@Override
	public void onClick(View view) {
		dismiss();
		switch (view.getId()) {

		case R.id.btn_common_ui_mainmenu_notification:
			onClickNotification();
			break;
		case R.id.btn_main_ui_mainmenu_challenges:
			onClickChallenges();
			break;

		case R.id.btn_main_ui_mainmenu_history:
			onClickHistory();
			break;

		case R.id.btn_main_ui_mainmenu_setting:
			onClickSetting();
			break;
		case R.id.btnKeyCalendar:
			onClickKeyCalendar();
			break;
		case R.id.btn_main_ui_mainmenu_bodykeyapp:
			break;
		case R.id.btn_main_ui_mainmenu_progress_report:
			onClickProgressReport();
			break;
		case R.id.btn_main_ui_mainmenu_bodykey_assessment:
			onClickBodykeyAssessment();
			break;
		case R.id.btn_main_ui_mainmenu_inbody_test_log:
			onClickInbodyTestLog();
			break;
		case R.id.btnGoalLog:
			onClickGoalLog();
			break;
		case R.id.layoutHighlights:
			onClickHighlights();
			break;
			case R.id.ly_main_ui_mainmenu_steps:
				onclickSteps();
				break;
			case R.id.ly_main_ui_mainmenu_kcal:
				onClickKcal();
				break;

			case R.id.ly_main_ui_mainmenu_hour:
				onClickHour();
				break;

			case R.id.ly_main_ui_mainmenu_inbody:
				onClickInboy();
				break;
			case R.id.ivLevel:
				onClickLevel();
				break;

			case R.id.ly_main_ui_mainmenu_rank:
				onClickRank();
				break;

		case R.id.ll_ez:
			onClickEZ();
			break;

		case R.id.ll_hr:
			onClickHR();
			break;

		case R.id.ll_stress:
			onClickStress();
			break;

		default:
			break;
		}
	}

	/**
	 * REORDER_TO_FRONT brings an existing KeyCalendarActivity forward instead of creating a new
	 * one. The goal log and highlights screens are opened the same way.
	 */
	private void onClickKeyCalendar(){
		Intent intent = new Intent(mContext, KeyCalendarActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}

	private void onClickGoalLog(){
		Intent intent = new Intent(mContext, GoalLogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}

	/**
	 * Saves the current highlight date before opening the screen, so checkNewHighlights hides the
	 * badge until the server reports a different date.
	 */
	private void onClickHighlights(){
		tvHighlights.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		NemoPreferManager.setHighlightsDate(mContext, BodykeyChallengeApp.MainData.getUserInfo().getHighlightDate());

		Intent intent = new Intent(mContext, Highlights.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}

	/**
	 * The "StartFrom" extra set to "Home" tells the sports screen where it was launched from. The
	 * InBody entry passes the same extra.
	 */
	private void onclickSteps() {
		Intent intent = new Intent(mContext, SportsMainActivity.class);
		intent.putExtra("StartFrom", "Home");
		mContext.startActivity(intent);
	}

	/**
	 * Food data opens only when a food DB code is stored. A null or empty code shows the
	 * no-meal-data alert instead.
	 */
	private void onClickKcal() {
		String devCode = NemoPreferManager.getFoodDb(mContext);
		if(devCode == null || devCode.isEmpty()){
			CommonFc.noticeAlert(mContext, mContext.getString(R.string.homeMsgNoMealData));
		} else {
			Intent intent = new Intent(mContext, FoodMainActivity.class);
			// Formats the construction date as a four-digit year with two-digit month and day
			// separated by dots, so month 3 becomes "03".
			intent.putExtra("today", String.format("%4d.%02d.%02d", Year, Month, Day));
			mContext.startActivity(intent);
		}
	}

	private void onClickHour() {

		Intent intent = new Intent(mContext, SleepActivity.class);
		mContext.startActivity(intent);
	}

	private void onClickInboy() {

		Intent intent = new Intent(mContext, InBodyActivity.class);
		intent.putExtra("StartFrom", "Home");
		mContext.startActivity(intent);

	}

	private void onClickProgressReport(){
		Intent intent = new Intent(mContext, ReportActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * A stored email triggers the login request. Without one, the user goes straight to the master
	 * code screen.
	 */
	private void onClickBodykeyAssessment(){

		if(Util.isNotNull(NemoPreferManager.getMyEmail(mContext))) {
			requestJalveNo_GetJsonToLogin();
		} else {	// 로그인 정보가 없는 경우 MasterCode 페이지로 넘긴다
			Intent intent = new Intent(mContext, AssessmentMasterCodeActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Opens a loading dialog, builds the email, password and country JSON, and posts a login
	 * request whose reply arrives on the main looper. The reply handler closes the dialog.
	 */
	private void requestJalveNo_GetJsonToLogin(){

		CommonFc.loadingDialogOpen(mContext);

		String email = NemoPreferManager.getMyEmail(mContext);
		String country = NemoPreferManager.getLanguage(mContext);
		// Remaps two stored language codes to the codes the login service receives: "cn" becomes
		// "zh" and "ms" becomes "my".
		if("cn".equals(country)) country = "zh";
		if("ms".equals(country)) country = "my";
		JSONObject jsonParam = new JSONObject();
		try{
			jsonParam.putOpt("Email", email);
			jsonParam.putOpt("Pwd", NemoPreferManager.getMyPass(mContext));
			jsonParam.putOpt("Country", country);
		} catch (Exception e){
			e.printStackTrace();
		}

		// The Handler is bound to the main looper, so handleMessage and the activity start run on
		// the UI thread. The loading dialog is closed for every reply, but a failed reply or
		// unparsable JSON opens no screen.
		InbodyMainUrl.JalveNo_GetJsonToLogin(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				InbodyResponseCode bodyresult = (InbodyResponseCode) msg.obj;
				if (bodyresult.isSuccess()) {

					StringBuilder jsonResult = (StringBuilder) bodyresult.getData();
					OnScreenLog.log(null, "responese = " + jsonResult.toString());

					JSONObject jsonResponse;
					try {
						jsonResponse = new JSONObject(jsonResult.toString());

						requestJalveNo_GetJsonToLoginSuccess(jsonResponse);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, jsonParam);
	}

	/**
	 * Reads State, Motivation and MasterCode in that order. getString throws on a missing key, so
	 * any field after a missing one keeps its default, and a missing State leaves "Expired".
	 */
	private void requestJalveNo_GetJsonToLoginSuccess(JSONObject result){
		String State = "Expired";
		String Motivation = "";
		String MasterCode = "";
		try{
			State = result.getString("State");
			Motivation = result.getString("Motivation");
			MasterCode = result.getString("MasterCode");
		} catch (Exception e){
			e.printStackTrace();
		}

		// Motivation 을 저장해 둔다
		BodykeySeaPreferManager.setAssessmentMotivation(mContext, Motivation);

		// Only an "Active" state with a non-empty master code opens the assessment main screen.
		// Every other combination, including the defaults, opens the master code screen.
		if("Active".equals(State) && !"".equals(MasterCode)) {
			Intent intent = new Intent(mContext, AssessmentMainActivity.class);
			mContext.startActivity(intent);
		} else {	// 인증이 되지 않았거나, 실패인 경우 MasterCode 페이지로 넘긴다
			Intent intent = new Intent(mContext, AssessmentMasterCodeActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Sets the NeedChange flag on the shared MainData before opening the test log.
	 */
	private void onClickInbodyTestLog(){
		BodykeyChallengeApp.MainData.setNeedChange(true);
		Intent intent = new Intent(mContext, InBodyTestLogActivity.class);
		mContext.startActivity(intent);
	}

	private void onClickLevel() {
		Intent intent = new Intent(mContext, LevelGuide.class);
		mContext.startActivity(intent);
	}

	private void onClickRank() {
		Intent intent = new Intent(mContext, KeyLevelRanking.class);
		mContext.startActivity(intent);
	}

	/**
	 * Opens the tutorial unless the stored easy tutorial flag is exactly "Y", so a null or any
	 * other value counts as not yet seen. Otherwise it opens easy training with the user id and
	 * the construction-time date.
	 */
	private void onClickEZ() {
		String showEasyTutorialState = NemoPreferManager.getEasyTutorial(getContext());
		if (!"Y".equals(showEasyTutorialState)){

			try{
				Intent tutorial = new Intent();
				tutorial.setClass(mContext, EasyTutorialStepActivity.class);
				tutorial.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(tutorial);

			}catch(Exception e){
				e.printStackTrace();
			}
		} else {

			try{
				Intent easyTraining = new Intent();
				easyTraining.setClass(getContext(), EasyTrainingMainActivity.class);
				easyTraining.putExtra("uid", NemoPreferManager.getMyUID(mContext));
				easyTraining.putExtra("year", Year);
				easyTraining.putExtra("month", Month);
				easyTraining.putExtra("day", Day);
				easyTraining.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(easyTraining);

			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * The heart rate and stress entries open the same CardioFitActivity and differ only in the
	 * "target" extra, "hr" or "stress".
	 */
	private void onClickHR() {
		try{
			Intent cardiofit = new Intent(mContext, CardioFitActivity.class);
			cardiofit.putExtra("target", "hr");
			cardiofit.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(cardiofit);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	private void onClickStress() {
		try{
			Intent cardiofit = new Intent(mContext, CardioFitActivity.class);
			cardiofit.putExtra("target", "stress");
			cardiofit.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(cardiofit);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns "-" when the string reads as zero through Util.strToDouble, and otherwise returns
	 * the input unchanged.
	 */
	private String getIsZero(String data){
		if(Util.strToDouble(data)==0)return "-";
		return data;
	}
}
