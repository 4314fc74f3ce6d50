/*
 * Builds and refreshes the challenge app's home dashboard: step, food-energy, sleep and body-fat
 * graphs, a quest list, mission grids and shortcuts to feature screens. onCreateView binds every
 * view, fills the screen once from the cached user info in BodykeyChallengeApp.MainData via
 * setInit, then asks the server for fresh login info. On success that info is clamped, stored back
 * into MainData, and setInit runs again. setInit itself ends by reloading the mission list, so
 * each refresh also refetches missions. onResume can push Google Fit steps first, and a
 * "REFRESH_MAIN" event on the local bus starts the login-info request again.
 */
package jalveno.inbody2014.inbody.ui.maindash;

import jalveno.assesment.food.BodykeySeaAdviceActivity;
import jalveno.base.common.CommonErrorCode;
import jalveno.base.common.CommonFc;
import jalveno.base.common.NemoPreferManager;
import jalveno.base.common.UnitEnergy;
import jalveno.base.common.Util;
import jalveno.base.google_fit.GoogleFitPresenter;
import jalveno.base.interfaces.ChallengeChallengeInfoVO;
import jalveno.base.interfaces.ChallengeQuestListVO;
import jalveno.base.interfaces.ChallengeUserInfoVO;
import jalveno.base.interfaces.ChallengeVO;
import jalveno.base.network.InbodyResponseCode;
import jalveno.challenge.base.activity.BaseSetTitle;
import jalveno.challenge.base.network.ClsMainUrl;
import jalveno.challenge.base.network.ClsResponseCode;
import jalveno.challenge.base.vo.AutokeyVO;
import jalveno.challenge.base.vo.ChallengeInfoVO;
import jalveno.challenge.challenge.BodykeyChallengeApp;
import jalveno.challenge.ui.graph.GraphMainDash;
import jalveno.challenge.ui.graph.GraphMainDashSmall;
import jalveno.challenge.ui.team.ChallengeTeamDescription;
import jalveno.challenge.ui.team.ChallengeTeamStart;
import jalveno.challenge.ui.team.ChallengeTeamStartCreateName;
import jalveno.challenge.ui.team_crown.CrownChallengeDashboard;
import jalveno.exercise.ui.main.SportsMainActivity;
import jalveno.inbody.main.InBodyActivity;
import jalveno.inbody2014.inbody.R;
import jalveno.inbody2014.inbody.ui.graph.CircleBarGraph;
import jalveno.inbody2014.inbody.ui.graph.FoodBarGraph;
import jalveno.inbody2014.inbody.ui.maindash_my_mission.MyMissionAdapter;
import jalveno.inbody2014.inbody.ui.setting.SyncStepsActivity;
import jalveno.nutrition.main.FoodMainActivity;
import jalveno.sleep.main.SleepActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.fitness.FitnessOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import events.CommonEvent;
import events.LocalEventBus;
import events.LocalReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 챌린지앱 메인 화면
 */
public class MainDashFragment extends Fragment {
	/**
	 * Log tag: "###" followed by the runtime class's simple name, used by the debug log in the
	 * login-info success path.
	 */
	private final String TAG = "###" + getClass().getSimpleName();
	/**
	 * Used for every intent, toast, dialog and preference read in this class, so it must be set
	 * before any view code runs.
	 */
	private Context mContext;

	/**
	 * Created in onCreateView, subscribed to CommonEvent on every onResume and unsubscribed in
	 * onDestroy.
	 */
	private UpdateEventReceiver mUpdateEventReceiver;

	/**
	 * Height is switched between 230dp and 170dp by updateGoogleFitButton, depending on whether
	 * the sync button row is shown.
	 */
	private ConstraintLayout layoutToday;
	private TextView tvSyncGoogleFitBtn;
	private LinearLayout layoutSyncGoogleFitBtn;
	private TextView tvMySteps, tvMyKcal, tvMyKcalUnit, tvMySleepTimeH, tvMySleepH, tvMySleepTimeM, tvGoalSteps, tvGoalKcal, tvTodayText, tvAdvice, tvDailyText, tvOtherText;
	// My Mission
	private RecyclerView recyclerViewDaily, recyclerViewOthers;
	/**
	 * Both grids use four columns; see initView.
	 */
	private GridLayoutManager layoutManagerDaily, layoutManagerOthers;
	/**
	 * Receives the daily missions; the other adapter receives the rest. bindMissionInfo splits
	 * them by IsDailyMission.
	 */
	private MyMissionAdapter mAdapterMyMissionDaily;
	private MyMissionAdapter mAdapterMyMissionOthers;

	// 미션용 데이터
	private ArrayList<AutokeyVO> mListDaily, mListOthers;

	/**
	 * Large body-fat graph; setInit gives it three band widths that sum to 100, plus the value
	 * text, grade, image and colour level.
	 */
	private GraphMainDash graphMainDash;
	/**
	 * Small progress graphs fed a 0–100 percent; they switch to the dark colour only at exactly
	 * 100.
	 */
	private GraphMainDashSmall graphSteps, graphKcal, graphSleep;
	/**
	 * Only the first element's quest list is read, to fill the quest ListView in onCreateView.
	 */
	private ArrayList<ChallengeChallengeInfoVO> myChallenge;

	/**
	 * Opens the team challenge flow; shown only when the stored crown-challenge flag is set when
	 * the view is created.
	 */
	private ImageView imgGoCrownChallenge;

	private CircleBarGraph circleBarStep;
	private CircleBarGraph circleBarPBF;
	private CircleBarGraph circleBarSleep;
	private TextView tvValuePBF;
	private TextView tvValueSleep;
	private TextView tvStepCount;

	private ImageView imgAddFood;
	private FoodBarGraph foodBarGraph;
	private TextView tvFoodIntakeGoal;
	private TextView tvFoodIntakeKcal;
	private TextView tvFoodIntakeUnit;
	/**
	 * Obtained in onCreateView and used only in onResume for the Google Fit upload.
	 */
	private GoogleFitPresenter googleFitPresenter;

	/**
	 * With this constructor myChallenge stays null, so the quest list starts empty.
	 */
	public MainDashFragment() {
	}

	/**
	 * myChallenge is set only by this constructor; mContext here, or in onCreateView when the system
	 * recreates the fragment.
	 */
	public MainDashFragment(Context context, ArrayList<ChallengeChallengeInfoVO> myChallenge) {
		mContext = context;
		this.myChallenge = myChallenge;
	}

	/**
	 * All views are looked up before setInit runs, because setInit writes to nearly every one of
	 * them. That includes tvMyKcalUnit, which is found after the click listeners.
	 * updateGoogleFitButton likewise needs layoutToday and the button row already bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonFc.log(getClass());
		CommonFc.SetResources(getActivity());
		if (mContext == null) {
			mContext = getActivity();
		}
		// Inflated with a null parent, so the root's layout_* attributes from the XML are not
		// applied against the container.
		View view = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_maindash_maindash_adapter_first, null);
		BaseSetTitle.inFragment(this);

		googleFitPresenter = GoogleFitPresenter.getInstance(mContext);

		initView(view);
		layoutToday = (ConstraintLayout) view.findViewById(R.id.layoutToday);
		layoutSyncGoogleFitBtn = (LinearLayout) view.findViewById(R.id.layoutSyncGoogleFitBtn);
		tvTodayText = (TextView) view.findViewById(R.id.tvTodayText);
		tvSyncGoogleFitBtn = (TextView) view.findViewById(R.id.tvSyncGoogleFitBtn);

		tvMySteps = (TextView) view.findViewById(R.id.tvMySteps);
		tvMyKcal = (TextView) view.findViewById(R.id.tvMyKcal);
		tvMySleepTimeH = (TextView) view.findViewById(R.id.tvMySleepTimeH);
		tvMySleepH = (TextView) view.findViewById(R.id.tvMySleepH);
		tvMySleepTimeM = (TextView) view.findViewById(R.id.tvMySleepTimeM);
		tvGoalSteps = (TextView) view.findViewById(R.id.tvGoalSteps);
		tvGoalKcal = (TextView) view.findViewById(R.id.tvGoalKcal);

		graphMainDash = (GraphMainDash) view.findViewById(R.id.graph);
		graphSteps = (GraphMainDashSmall) view.findViewById(R.id.graphSteps);
		graphKcal = (GraphMainDashSmall) view.findViewById(R.id.graphKcal);
		graphSleep = (GraphMainDashSmall) view.findViewById(R.id.graphSleep);

		tvAdvice = (TextView) view.findViewById(R.id.tv_advice);

		imgGoCrownChallenge = (ImageView) view.findViewById(R.id.imgGoCrownChallenge);
		// Tapping the crown image asks the server for team challenge info and opens the screen
		// matching the user's join state.
		imgGoCrownChallenge.setOnClickListener(v -> requestGetChallengeInfo());

		if (NemoPreferManager.getIsCrownChallenge(mContext)) {
			imgGoCrownChallenge.setVisibility(View.VISIBLE);
		} else {
			imgGoCrownChallenge.setVisibility(View.GONE);
		}

		// Must run after layoutToday and layoutSyncGoogleFitBtn are bound, since it resizes and
		// toggles them.
		updateGoogleFitButton(isShowSyncBtn());

		// set font size
		if ("ms".equals(NemoPreferManager.getLanguage(mContext))) {
			// Smaller advice text only when the stored language code is "ms".
			tvAdvice.setTextSize(12.0f);
		}

		tvMyKcalUnit = view.findViewById(R.id.tv_bodykeychallengeapp_challenge_maindash_kcal);

		// The big graph and the PBF circle bar both open the InBody screen.
		view.findViewById(R.id.graph).setOnClickListener(v -> {
			onClickInBody();
		});

		view.findViewById(R.id.ly_main_ui_steps).setOnClickListener(v -> {
			onClickSteps();
		});
		view.findViewById(R.id.ly_main_ui_kcal).setOnClickListener(v -> {
			onClickKcal();
		});
		view.findViewById(R.id.ly_main_ui_hour).setOnClickListener(v -> {
			onClickSleep();
		});
		ListView lvQuest = view.findViewById(R.id.lv_main_ui_maindash_adapter_quest_list);
		// Items come only from the first challenge's quest list. A null or empty myChallenge, or a
		// first entry without quests, leaves the list empty.
		MainDashQuestListAdapter questAdapter = new MainDashQuestListAdapter(mContext);
		lvQuest.setAdapter(questAdapter);

		if (myChallenge != null && myChallenge.size() > 0) {
			ChallengeChallengeInfoVO data = myChallenge.get(0);
			if (data != null && data.getQuestList() != null) {
				for (ChallengeQuestListVO vo : data.getQuestList()) {
					questAdapter.addItem(vo);
				}
			}
		}
		lvQuest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Passes the tapped row position to the adapter, which toggles that quest's state.
				questAdapter.changeState(i);
			}
		});

		view.findViewById(R.id.layoutAdvice).setOnClickListener(v -> {
			goAdvice();
		});

		view.findViewById(R.id.btnViewAdvice).setOnClickListener(v -> {
			goAdvice();
		});

		// Created here but not subscribed until onResume.
		mUpdateEventReceiver = new UpdateEventReceiver();
		// setInit shows whatever MainData already holds. The login-info request replaces that
		// data, and setInit runs again when the reply succeeds.
		setInit();
		requestGetLoginInfo();

		return view;
	}

	/**
	 * Converts dp to pixels as density × dp + 0.5, truncated, which rounds to nearest. For
	 * example, density 2.0 gives 230 × 2 + 0.5 = 460.5, so 460 px. The visible row opens
	 * SyncStepsActivity.
	 */
	private void updateGoogleFitButton(boolean isShowSyncGoogleFit) {
		if (isShowSyncGoogleFit) {
			ViewGroup.LayoutParams params = layoutToday.getLayoutParams();

			int dp230 = (int)(getContext().getResources().getDisplayMetrics().density * 230.0f + 0.5f);
			params.height = dp230;
			layoutToday.setLayoutParams(params);

			layoutSyncGoogleFitBtn.setVisibility(View.VISIBLE);
			layoutSyncGoogleFitBtn.setOnClickListener(view -> {
				Intent i = new Intent();
				i.setClass(mContext, SyncStepsActivity.class);
				startActivity(i);
			});
		} else {
			ViewGroup.LayoutParams params = layoutToday.getLayoutParams();

			int dp170 = (int)(getContext().getResources().getDisplayMetrics().density * 170.0f + 0.5f);
			params.height = dp170;
			layoutToday.setLayoutParams(params);

			layoutSyncGoogleFitBtn.setVisibility(View.GONE);
		}
	}

	private boolean isShowSyncBtn() {
		// getStepsSyncType must return a non-null string, since equals is called on it directly.
		return !NemoPreferManager.isUsingBandTypeDevice(mContext) && !NemoPreferManager.getStepsSyncType(mContext).equals("STEPS_SYNC_TYPE_GOOGLE_FIT");
	}

	private void goAdvice() {
		Intent intent = new Intent(mContext, BodykeySeaAdviceActivity.class);
		// REORDER_TO_FRONT brings an existing advice activity forward instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}

	/**
	 * Binds the circle bars, food intake widgets and mission grids. The PBF and sleep bars get
	 * line size 7 and an orange colour; the step bar keeps its defaults.
	 */
	private void initView(View view) {
		circleBarStep = (CircleBarGraph) view.findViewById(R.id.circleBarStep);
		circleBarStep.setOnClickListener(v -> {
			onClickSteps();
		});

		circleBarPBF = (CircleBarGraph) view.findViewById(R.id.circleBarPBF);
		circleBarPBF.setLineSize(7f);
		circleBarPBF.setColor(Color.parseColor("#ff6d00"));
		circleBarPBF.setOnClickListener(v -> {
			onClickInBody();
		});

		circleBarSleep = (CircleBarGraph) view.findViewById(R.id.circleBarSleep);
		circleBarSleep.setLineSize(7f);
		circleBarSleep.setColor(Color.parseColor("#ff6d00"));
		circleBarSleep.setOnClickListener(v -> {
			onClickSleep();
		});

		tvValuePBF = (TextView) view.findViewById(R.id.tvValuePBF);
		tvValueSleep = (TextView) view.findViewById(R.id.tvValueSleep);
		tvStepCount = (TextView) view.findViewById(R.id.tvStepCount);

		imgAddFood = (ImageView) view.findViewById(R.id.imgAddFood);
		imgAddFood.setOnClickListener(v -> {
			onClickKcal();
		});
		foodBarGraph = (FoodBarGraph) view.findViewById(R.id.foodBarGraph);
		tvFoodIntakeGoal = (TextView) view.findViewById(R.id.tvFoodIntakeGoal);
		tvFoodIntakeKcal = (TextView) view.findViewById(R.id.tvFoodIntakeKcal);
		tvFoodIntakeUnit = (TextView) view.findViewById(R.id.tvFoodIntakeUnit);

		// My Mission
		recyclerViewDaily = (RecyclerView) view.findViewById(R.id.recyclerViewDaily);
		recyclerViewOthers = (RecyclerView) view.findViewById(R.id.recyclerViewOthers);

		// The grids are built with the app-level context from BodykeyChallengeApp rather than
		// mContext.
		layoutManagerDaily = new GridLayoutManager(BodykeyChallengeApp.mContext, 4);
		layoutManagerOthers = new GridLayoutManager(BodykeyChallengeApp.mContext, 4);

		tvDailyText = (TextView) view.findViewById(R.id.tvDailyText);
		tvOtherText = (TextView) view.findViewById(R.id.tvOtherText);

		// Start empty; bindMissionInfo later builds new lists and hands them to the adapters
		// through update.
		mListDaily = new ArrayList<AutokeyVO>();
		mListOthers = new ArrayList<AutokeyVO>();

		mAdapterMyMissionDaily = new MyMissionAdapter(mContext, mListDaily);
		mAdapterMyMissionOthers = new MyMissionAdapter(mContext, mListOthers);

		recyclerViewDaily.setLayoutManager(layoutManagerDaily);
		recyclerViewDaily.setAdapter(mAdapterMyMissionDaily);

		recyclerViewOthers.setLayoutManager(layoutManagerOthers);
		recyclerViewOthers.setAdapter(mAdapterMyMissionOthers);
	}

	/**
	 * Every value in ChallengeUserInfoVO is read as a string and converted here. Steps, energy and
	 * sleep percentages are capped at 100, and a "0" value is shown as "-" in the compact widgets.
	 */
	private void setInit() {
		ChallengeUserInfoVO info = BodykeyChallengeApp.MainData.getUserInfo();

		tvMySteps.setText(info.getSteps());

		tvStepCount.setText(info.getSteps());
		// A step count of "0" is shown as "-" in the circle widget, while the main text keeps "0".
		if ("0".equals(info.getSteps())) {
			tvStepCount.setText("-");
		} else {
			tvStepCount.setText(info.getSteps());
		}
		tvGoalSteps.setText(info.getStepsGoal());
		tvMyKcal.setText(info.getFoodKcal());
		tvGoalKcal.setText(info.getFoodKcalGoal());

		tvFoodIntakeUnit.setText(R.string.foodNewUnit14);
		// Fills the #GOAL# and #UNIT# placeholders of the goal string with the kcal goal. The kJ
		// branch below rebuilds it with converted numbers.
		String goalText = mContext.getString(R.string.bodykey_main_2)
				.replace("#GOAL#", info.getFoodKcalGoal())
				.replace("#UNIT#", mContext.getString(R.string.foodNewUnit14));
		tvFoodIntakeGoal.setText(goalText);
		tvFoodIntakeKcal.setText(info.getFoodKcal());
		// Stores the food goal in its raw kcal form, whatever unit is displayed.
		NemoPreferManager.setMyKcal(getActivity(), info.getFoodKcalGoal());


		// The kcal display is used only when the stored unit equals the localized settingsUnitKcal
		// string. A null or any other value falls through to kJ.
		if (NemoPreferManager.getUnitEnergy(getContext()) != null && BodykeyChallengeApp.mContext.getResources().getString(R.string.settingsUnitKcal).equals(NemoPreferManager.getUnitEnergy(getContext()))) {
			tvMyKcalUnit.setText(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kcal);

			tvMyKcal.setText(info.getFoodKcal());
			tvGoalKcal.setText(info.getFoodKcalGoal());
		} else {
			tvMyKcalUnit.setText(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj);

			// An empty food kcal or goal is read as 0 when the energy unit is not kcal.
			double selectedEnergy = UnitEnergy.calcKcalToKjSimple(info.getFoodKcal().isEmpty() ? 0f : Float.parseFloat(info.getFoodKcal()));
			tvMyKcal.setText(CommonFc.df.format(selectedEnergy));
			double selectedKcalGoal = UnitEnergy.calcKcalToKjSimple(info.getFoodKcalGoal().isEmpty() ? 0f : Float.parseFloat(info.getFoodKcalGoal()));
			tvGoalKcal.setText(CommonFc.df.format(selectedKcalGoal));

			tvFoodIntakeUnit.setText(getContext().getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj));
			String kJTgoalText = mContext.getString(R.string.bodykey_main_2)
					.replace("#GOAL#", CommonFc.df.format(selectedKcalGoal))
					.replace("#UNIT#", mContext.getString(R.string.bodykeychallengeapp_challenge_ui_mainmenu_kj));
			tvFoodIntakeGoal.setText(kJTgoalText);
			tvFoodIntakeKcal.setText(CommonFc.df.format(selectedEnergy));
		}

		// Runs after both unit branches, so a raw intake of "0" shows "-" in either unit.
		if ("0".equals(info.getFoodKcal())) {
			tvFoodIntakeKcal.setText("-");
		}
		// The bar percent is intake over 1.5 × goal, so meeting the goal fills about two thirds.
		// For example, goal 2000 and intake 1500 give base 3000 and rate 50. If parsing throws,
		// rate stays 0.
		float fKcalGoal = 0, fKcalCnt = 0;
		float rate = 0;

		try {
			fKcalGoal = Float.parseFloat(info.getFoodKcalGoal());
			fKcalCnt = Float.parseFloat(info.getFoodKcal());

			float base = (float) (fKcalGoal * 1.5);
			rate = fKcalCnt / base * 100;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Compares raw kcal values. Going over the goal marks the intake text and unit as selected
		// and turns on the graph's goal marker.
		if (fKcalCnt > fKcalGoal) {
			tvFoodIntakeKcal.setSelected(true);
			tvFoodIntakeUnit.setSelected(true);
			foodBarGraph.setUseGoal(true);
		} else {
			foodBarGraph.setUseGoal(false);
			tvFoodIntakeKcal.setSelected(false);
			tvFoodIntakeUnit.setSelected(false);
		}
		foodBarGraph.setPercent(rate);

		// Sleep time is in minutes. For example, 425 gives hour 7 and min 5, shown as "7" and "5"
		// and as "7h5m" on the circle widget; minutes are not zero-padded here.
		int sleepTime = Util.strToInt(info.getSleepTime());
		if (sleepTime == 0) {
			tvMySleepTimeH.setText("0");
			tvMySleepTimeM.setText("00");
			tvValueSleep.setText("-h-m");
		} else {
			int hour = sleepTime / 60;
			int min = sleepTime % 60;
			tvMySleepH.setVisibility(View.VISIBLE);
			tvMySleepTimeH.setText("" + hour);
			tvMySleepTimeM.setText("" + min);
			String sleepText = hour + "h" + min + "m";
			tvValueSleep.setText(sleepText);
		}

		// 체성분 그래프 만들기
		ArrayList<ChallengeUserInfoVO> list = new ArrayList();
		//이미지 설정
		int pbf_min = Util.strToInt(info.getPBF_MIN());
		int pbf_max = Util.strToInt(info.getPBF_MAX());
		// PBF must parse as a number, since parseFloat throws on text and on null.
		float pbf = Float.parseFloat(info.getPBF());
		int level = 0;
		// Scale top is the upper normal bound plus 30, capped at 100 further down.
		int total = pbf_max + 30;
		Bitmap img = null;
		String grade = "";
		CommonFc.log(pbf_min);
		CommonFc.log(pbf_max);
		CommonFc.log(pbf);
		CommonFc.log("total: " + total);

		// A PBF of 0 leaves image null, grade empty and level 0. Otherwise the value is under
		// below pbf_min, normal below pbf_max, and over from pbf_max upward.
		if (pbf != 0) {
			if (pbf < pbf_min) {        // 저체중
				img = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_under);
				grade = getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_first_unber);
				level = 0;
			} else if (pbf < pbf_max) {        // 정상체중
				img = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_normal);
				grade = getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_first_normal);
				level = 1;
			} else {                // 비만
				img = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_over);
				grade = getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_first_over);
				level = 2;
			}
		}

		//graphList 설정하기(position, step)
		int graphValue = 0;

		if (total > 100) total = 100;

		// Band widths are percents of the scale. For example, min 10 and max 20 give total 50,
		// one_step 20, two_step 40 − 20 = 20, and three_step 60.
		int one_step = makePercent(pbf_min, total);
		int two_step = makePercent(pbf_max, total);
		two_step = two_step - one_step;
		int three_step = 100 - two_step - one_step;

		// three_step reaches 100 only when both other bands are 0, for example when both bounds
		// are 0. It is then zeroed, so all bands are empty.
		if (three_step == 100) three_step = 0;

		// Truncates PBF, so 23.7 is shown as 23%.
		graphValue = (int) pbf;

		ArrayList<Integer> graphList = new ArrayList<>();
		graphList.add(one_step);
		graphList.add(two_step);
		graphList.add(three_step);
		graphMainDash.setGraphList(graphList);

		// Value as a percent of the scale: 23 over total 50 gives 46. This feeds the PBF circle
		// bar through the achievement rate.
		int percent = (int) (graphValue * 100.0f / total);

		CommonFc.log(percent);
		info.setAchievementRate("" + percent);

		list.add(info);

		if (graphValue == 0) {
			graphMainDash.setData(list, "-", "", grade, img);
			tvValuePBF.setText("-%");
		} else {
			graphMainDash.setData(list, graphValue + "%", "", grade, img);
			tvValuePBF.setText(graphValue + "%");
		}

		circleBarPBF.setPercent(info.getAchievementRate());
		// level 0, 1 or 2 (under, normal, over) selects the name and band colour.
		graphMainDash.setStrNameColor(level);
		graphMainDash.setOneColor(level);

		graphMainDash.setStrSub(getString(R.string.bodykeychallengeapp_challenge_ui_maindash_adapter_first_body_fat_sub));

		int darkColor = Color.parseColor("#4F880D");
		int countGoalSteps = 0;
		{
			// 걸음수 퍼센트 계산
			if (!info.getSteps().equals("") && !info.getSteps().equals("0") && !info.getStepsGoal().equals("") && !info.getStepsGoal().equals("0")) {
				// Integer percent of the step goal. For example, 4500 steps with a goal of 6000
				// give 75. Empty or "0" steps or goal skip the division and leave 0.
				countGoalSteps = (Util.strToInt(info.getSteps()) * 100) / Util.strToInt(info.getStepsGoal());
				if (countGoalSteps > 100) {
					countGoalSteps = 100;
				}
			}
			int lightColor = Color.parseColor("#8DC63F");
			if (countGoalSteps == 100) {
				graphSteps.setData(countGoalSteps, darkColor);
			} else {
				graphSteps.setData(countGoalSteps, lightColor);
			}
			circleBarStep.setPercent(countGoalSteps);

			ArrayList<ChallengeUserInfoVO> userInfo_step = new ArrayList();
			ChallengeUserInfoVO item = new ChallengeUserInfoVO();

			item.setAchievementRate(String.valueOf(countGoalSteps));
			userInfo_step.add(item);
		}
		int rateCalorie = 0;
		{
			// 칼로리 계산 퍼센트 계산
			if (!info.getFoodKcal().equals("") && !info.getFoodKcal().equals("0") && !info.getFoodKcalGoal().equals("") && !info.getFoodKcalGoal().equals("0")) {
				// The cast applies to intake × 100 before the integer division. For example,
				// 1234.5 kcal with a goal of 2000 gives 123450 / 2000 = 61.
				rateCalorie = (int) (Util.strToDouble(info.getFoodKcal()) * 100) / Util.strToInt(info.getFoodKcalGoal());
				if (rateCalorie > 100)
					rateCalorie = 100;
			}

			if (rateCalorie == 100) {
				graphKcal.setData(rateCalorie, darkColor);
			} else {
				graphKcal.setData(rateCalorie, Color.parseColor("#8DC63F"));
			}
		}
		int countSleepTime = 0;
		{
			// 수면 계산
			if (!info.getSleepTime().equals("") && !info.getSleepTime().equals("0")) {
				// 420 minutes (seven hours) counts as 100%, so 315 minutes gives 75.
				countSleepTime = (Util.strToInt(info.getSleepTime()) * 100) / 420;
				if (countSleepTime > 100)
					countSleepTime = 100;
			}

			if (countSleepTime == 100) {
				graphSleep.setData(countSleepTime, darkColor);
			} else {
				graphSleep.setData(countSleepTime, Color.parseColor("#8DC63F"));
			}
			circleBarSleep.setPercent(countSleepTime);
		}

		// Every setInit call refetches missions, including those from onResume and from the
		// login-info reply.
		requestGetMissionList();
	}

	// 미션 리스트 조회
	public void requestGetMissionList() {
		// Sends the stored UID. The loading dialog closes on any reply, and the main-looper
		// handler keeps view updates on the UI thread. A failed call, or an IsSuccess other than
		// "true", shows a network toast; a JSON or parse error only prints a stack trace.
		CommonFc.loadingDialogOpen(mContext);

		JSONObject object = new JSONObject();
		try {
			object.putOpt("UID", NemoPreferManager.getMyUID(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.GetMissionList(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				InbodyResponseCode Code = (InbodyResponseCode) msg.obj;
				if (Code.isSuccess()) {
					requestSuccess(Code);
				} else {
					Toast.makeText(mContext, mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}

			private void requestSuccess(InbodyResponseCode code) {
				// The body is a JSON object whose IsSuccess, Data and ErrorMsg keys must all
				// exist, because getString throws on a missing key and skips binding. Data is a
				// JSON array of AutokeyVO.
				StringBuilder tempSb = (StringBuilder) code.getData();

				try {
					JSONObject obj = new JSONObject(tempSb.toString());

					String IsSuccess = obj.getString("IsSuccess");
					String Data = obj.getString("Data");
					String ErrorMsg = obj.getString("ErrorMsg");
					if ("true".equals(IsSuccess)) {
						ArrayList<AutokeyVO> vo = new Gson().fromJson(Data, new TypeToken<ArrayList<AutokeyVO>>() {}.getType());
						bindMissionInfo(vo);
					} else {
						Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Each call builds fresh lists, so a new reply replaces the grids rather than adding
			// to them. Each section header is shown only when its group is non-empty.
			private void bindMissionInfo(ArrayList<AutokeyVO> info) {
				mListDaily = new ArrayList<AutokeyVO>();
				mListOthers = new ArrayList<AutokeyVO>();

				for (int i = 0; i < info.size(); i++) {
					if (info.get(i).IsDailyMission) {
						mListDaily.add(info.get(i));
					} else {
						mListOthers.add(info.get(i));
					}
				}

				if (mListDaily.size() > 0) {
					tvDailyText.setVisibility(View.VISIBLE);
				} else {
					tvDailyText.setVisibility(View.GONE);
				}

				if (mListOthers.size() > 0) {
					tvOtherText.setVisibility(View.VISIBLE);
				} else {
					tvOtherText.setVisibility(View.GONE);
				}

				mAdapterMyMissionDaily.update(mListDaily);
				mAdapterMyMissionOthers.update(mListOthers);
			}
		}, object);
	}

	/**
	 * With Google Fit as the sync source, step data is uploaded and login info is re-requested
	 * once the total-steps upload succeeds; a failure is ignored. setInit runs on every resume, so
	 * the first display runs it twice, once from onCreateView and once here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (NemoPreferManager.getStepsSyncType(mContext).equals("STEPS_SYNC_TYPE_GOOGLE_FIT")) {
			FitnessOptions option = googleFitPresenter.getOption();
			googleFitPresenter.sendGoogleFitStepsData(option);
			googleFitPresenter.sendGoogleFitTotalStepsData(option, new GoogleFitPresenter.IGoogleFitCallback() {
				@Override
				public void onSuccess() {
					requestGetLoginInfo();
				}

				@Override
				public void onFail() {

				}
			});
		}

		setInit();
		LocalEventBus.getInstance(getContext()).subscribe(CommonEvent.class, mUpdateEventReceiver);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the subscription made in onResume.
		LocalEventBus.getInstance(getContext()).unsubscribe(mUpdateEventReceiver);
	}

	private void onClickSteps() {
		Intent mainIntent = new Intent(mContext, SportsMainActivity.class);
		// Both the steps and InBody screens are told they were opened from "Home".
		mainIntent.putExtra("StartFrom", "Home");
		mContext.startActivity(mainIntent);
	}

	private void onClickKcal() {
		// Calendar.MONTH is zero-based, hence the + 1. The date is sent as a four-wide year, then
		// zero-padded month and day, joined by dots. Without a stored food DB an alert is shown
		// instead of the food screen.
		Calendar today = Calendar.getInstance();

		int tYear = today.get(Calendar.YEAR);
		int tMonth = today.get(Calendar.MONTH) + 1;
		int tDay = today.get(Calendar.DATE);

		String foodDb = NemoPreferManager.getFoodDb(mContext);
		if (foodDb == null || foodDb.isEmpty()) {
			// 식단 DB가 없으면 알림
			CommonFc.noticeAlert(mContext, mContext.getString(R.string.homeMsgNoMealData));
		} else {
			Intent intent = new Intent(mContext, FoodMainActivity.class);
			String todayDate = String.format("%4d.%02d.%02d", tYear, tMonth, tDay);
			intent.putExtra("today", todayDate);
			mContext.startActivity(intent);
		}
	}

	private void onClickSleep() {
		Intent intent = new Intent(mContext, SleepActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}

	private void onClickInBody() {
		Intent mainIntent = new Intent(mContext, InBodyActivity.class);
		mainIntent.putExtra("StartFrom", "Home");
		mContext.startActivity(mainIntent);
	}

	// 로그인 정보 요청
	private void requestGetLoginInfo() {
		// Sends the phone number with dashes removed, plus the zone's raw offset in whole hours.
		// rawOffset ignores daylight saving, and the conversion truncates, so a +5:30 offset
		// (19,800,000 ms) is sent as "5".
		CommonFc.loadingDialogOpen(mContext);
		JSONObject object = new JSONObject();
		Calendar cal = new GregorianCalendar();
		TimeZone tz = cal.getTimeZone();
		int mSecond = tz.getRawOffset();
		String timeZone = String.valueOf(TimeUnit.HOURS.convert(mSecond, TimeUnit.MILLISECONDS));
		try {
			object.putOpt("TelHp", BodykeyChallengeApp.MainData.getUserInfo().getTelHp().replace("-", ""));
			object.putOpt("TimeZone", timeZone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.GetLoginInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				// This reply carries a ClsResponseCode, unlike the mission request's
				// InbodyResponseCode.
				ClsResponseCode Code = (ClsResponseCode) msg.obj;
				if (Code.isSuccess()) {
					GetLoginInfoSuccess(Code);
				} else {
					Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
				}
			}
		}, object);
	}

	/**
	 * Height is clamped to 90–200 and weight to 20–250 before being stored as float strings, so a
	 * height of 210 becomes "200.0" and 85 becomes "90.0". The stored info then drives a new
	 * setInit. An unsuccessful IsSuccess shows the server's ErrorMsg in an error popup.
	 */
	private void GetLoginInfoSuccess(ClsResponseCode code) {
		StringBuilder tempSb = (StringBuilder) code.getData();
		try {
			JSONObject obj = new JSONObject(tempSb.toString());
			String IsSuccess = obj.getString("IsSuccess");
			String Data = obj.getString("Data");
			String ErrorMsg = obj.getString("ErrorMsg");
			if ("true".equals(IsSuccess)) {
				ChallengeVO item = new Gson().fromJson(Data, ChallengeVO.class);
				ChallengeUserInfoVO userInfo = item.getUserInfo();
				float fHeight = Float.parseFloat(userInfo.getHeight());
				float fWeight = Float.parseFloat(userInfo.getWeight());
				if (fHeight < 90) {
					fHeight = 90;
				}
				userInfo.setHeight(String.valueOf(fHeight > 200 ? 200.0f : fHeight));
				if (fWeight < 20) {
					fWeight = 20;
				}
				userInfo.setWeight(String.valueOf(fWeight > 250 ? 250.0f : fWeight));
				BodykeyChallengeApp.MainData.setUserInfo(userInfo);

				getActivity().runOnUiThread(() -> {
					Log.d(TAG, "getLoginInfoSuccess, setInit invoked");
					setInit();
				});
			} else {
				CommonErrorCode.errorPopup(mContext, ErrorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 팀 챌린지 정보를 조회한 뒤 참여 상태에 맞는 화면으로 이동
	private void requestGetChallengeInfo() {
		// Sends the UID with ChallengeType "TEAM"; the parsed challenge info travels to the next
		// screen as the "DATA" extra.
		CommonFc.loadingDialogOpen(mContext);
		JSONObject object = new JSONObject();
		try {
			object.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			object.putOpt("ChallengeType", "TEAM");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.GetChallengeInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				ClsResponseCode Code = (ClsResponseCode) msg.obj;
				if (Code.isSuccess()) {
					requestSuccess(Code);
				} else {
					Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
				}
			}

			private void requestSuccess(ClsResponseCode code) {
				StringBuilder tempSb = (StringBuilder) code.getData();
				try {
					JSONObject obj = new JSONObject(tempSb.toString());
					String IsSuccess = obj.getString("IsSuccess");
					String Data = obj.getString("Data");
					String ErrorMsg = obj.getString("ErrorMsg");
					if ("true".equals(IsSuccess)) {
						ChallengeInfoVO vo = new Gson().fromJson(Data, ChallengeInfoVO.class);
						Intent intent = new Intent();
						intent.putExtra("DATA", vo);
						// JOIN opens team naming and TEAM_IN opens team start. START, START_TM and
						// COMPLETE open the crown dashboard with CLEAR_TOP, which drops activities
						// above an existing dashboard. Any other state, including none, opens the
						// description screen.
						if ("JOIN".equals(vo.getJoinState())) {
							intent.setClass(mContext, ChallengeTeamStartCreateName.class);
							mContext.startActivity(intent);
						} else if ("TEAM_IN".equals(vo.getJoinState())) {
							intent.setClass(mContext, ChallengeTeamStart.class);
							mContext.startActivity(intent);
						} else if ("START".equals(vo.getJoinState()) || "START_TM".equals(vo.getJoinState()) || "COMPLETE".equals(vo.getJoinState())) {
							intent.setClass(mContext, CrownChallengeDashboard.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent);
						} else {
							intent.setClass(mContext, ChallengeTeamDescription.class);
							mContext.startActivity(intent);
						}
					} else {
						Toast.makeText(mContext, R.string.common_network_wrong, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, object);
	}

	/**
	 * Only events whose data equals "REFRESH_MAIN" start a refresh; other events are just logged.
	 */
	public class UpdateEventReceiver extends LocalReceiver {
		@Override
		public void onEvent(CommonEvent event) {
			String classType = event.getClassType().toString();

			CommonFc.log("==================================================");
			CommonFc.log("MainDashFragment" + " : " + classType + ": " + event.getData());
			CommonFc.log("==================================================");

			if ("REFRESH_MAIN".equals(event.getData())) {
				requestGetLoginInfo();
			}
		}
	}

	/**
	 * Returns a as a truncated percent of b, capped at 100. For example, (10, 50) gives 20 and
	 * (60, 50) gives 100.
	 */
	private int makePercent(int a, int b) {
		float temp = ((float) a / b) * 100;
		if (temp > 100) return 100;
		return (int) temp;
	}
}
