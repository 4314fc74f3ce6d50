/*
 * Persists app settings, account and profile values, device options and cached server responses as
 * entries in one private SharedPreferences file, keyed by the string constants declared below.
 * Each static get/set pair builds a short-lived manager from the given Context and delegates to
 * the instance methods getItem and putItem. Those read with an empty-string default and write with
 * an immediate commit. Most values, flags and counters included, are stored as text; a few keys
 * are written as boolean or int and must be read back with the matching typed method. The energy
 * unit is also cached in a static field, and the step-sync type defaults to off the first time it
 * is read empty.
 */
package jalveno.base.common;

import jalveno.base.R;

import android.content.Context;
import android.content.SharedPreferences;

public class NemoPreferManager {
	/**
	 * Handle on the preferences file opened in the constructor; it stays null when the constructor
	 * receives a null context, and any later read through getItem would then throw a
	 * NullPointerException.
	 */
	private SharedPreferences settings;
	/**
	 * Editor obtained once per manager and reused by every put method; each write commits at once,
	 * so nothing is left pending on it between calls.
	 */
	private SharedPreferences.Editor editor;

	// 배너 팝업 날짜
	private static final String TAG_POPUP_BANNER_DATE = "TAG_POPUP_BANNER_DATE";
	// 푸시 사용여부
	public static final String TAG_PUSH_STATE = "0x000000N";
	// 비회원 여부
	public static final String TAG_NO_MEMBER = "0x0000013";
	// 운동 DB 날짜
	public static final String TAG_EXE_DB = "0x000000C";
	// 서버에 있는 운동 DB 버전
	public static final String TAG_EXE_SERVER_DB_VERSION = "EXE_SERVER_DB_VERSION";
	// 음식 DB 버전
	public static final String TAG_FOOD_DB = "0x000000D";
	// 서버에 있는 음식 DB 버전
	public static final String TAG_FOOD_SERVER_DB_VERSION = "FOOD_SERVER_DB_VERSION";
	// APP 최종 실행 날짜
	public static final String TAG_APP_LAUNCH_LAST_DATE = "APP_LAUNCH_LAST_DATE";
	// 앱에 설정된 언어
	public static final String TAG_LANGUAGE = "0x00000021";
	// 앱에 설정된 단위 - 무게
	public static final String TAG_UNIT_WEIGHT = "0x00000022";
	// 앱에 설정된 단위 - 키
	public static final String TAG_UNIT_HEIGHT = "0x00000023";
	// 에너지 단위(kJ/kcal)
	public static final String TAG_UNIT_ENERGY = "UNIT_ENERGY";
	// 나의 InLab 정보
	public static final String TAG_USER_INLAB = "0x000000G";
	// 결제상태
	public static final String TAG_FAIRING_STATE = "0x000000J";
	// 사진이 새로 생겼음
	public static final String TAG_NEW_PHOTO = "0x00000015";
	// 오늘의 인바디 1번용도
	public static final String TAG_HOME_TODAY = "0x00000018";
	// 나의 달려봅시다 1번용도
	public static final String TAG_HOME_PROGRESS = "0x00000019";
	// 첫 상담 1번용도
	public static final String TAG_FIRST_COUNSEL = "0x00000020";
	// 지속적 사진물어보기 재사용 된적이 있어요
	public static final String TAG_KEEP_PHOTH = "0x00000017";
	// 자동연결 사용했어요
	public static final String TAG_AUTO_INLAB = "0x00000016";
	// 아침 알람 시간
	public static final String TAG_ALARM_TIME_BREAKFAST = "0x00000024";
	// 점심 알람 시간
	public static final String TAG_ALARM_TIME_LUNCH = "0x00000025";
	// 저녁 알람 시간
	public static final String TAG_ALARM_TIME_DINNER = "0x00000026";
	// 간식1 알람 시간
	public static final String TAG_ALARM_TIME_SNACK1 = "0x00000027";
	// 간식2 알람 시간
	public static final String TAG_ALARM_TIME_SNACK2 = "0x00000028";
	// 간식3 알람 시간
	public static final String TAG_ALARM_TIME_SNACK3 = "0x00000029";
	// 아침 알람 사용여부
	public static final String TAG_ALARM_USE_BREAKFAST = "0x00000030";
	// 점심 알람 사용여부
	public static final String TAG_ALARM_USE_LUNCH = "0x00000031";
	// 저녁 알람 사용여부
	public static final String TAG_ALARM_USE_DINNER = "0x00000032";
	// 간식1 알람 사용여부
	public static final String TAG_ALARM_USE_SNACK1 = "0x00000033";
	// 간식2 알람 사용여부
	public static final String TAG_ALARM_USE_SNACK2 = "0x00000034";
	// 간식3 알람 사용여부
	public static final String TAG_ALARM_USE_SNACK3 = "0x00000035";
	// 식단 기록 회수
	public static final String TAG_FOOD_RECORD_COUNT = "0x00000036";
	// 자동연결타임
	public static final String TAG_ALARM_TIME_INLAB = "0x00000037";
	// 자동 연결 사용 여부
	public static final String TAG_ALARM_USE_INLAB = "0x00000038";
	// 자동 연결 최근 측정일
	public static final String TAG_INLAB_LAST_CONNECTION_TIME = "0x00000039";
	// 자동 연결 리마인드 날짜
	public static final String TAG_INLAB_REMIND_DATETIME = "0x00000040";
	// 자동연결 완전연결만 카운트하자
	public static final String TAG_INLAB_CONNECT_COMPLETE_COUNT = "0x0000041";
	// 자동연결 완전연결 최근 Time
	public static final String TAG_INLAB_CONNECT_COMPLETE = "0x0000042";
	// 인바디 측정회수
	public static final String TAG_INBODY_CONNECT_COUNT = "0x000000X";
	// 자동 측정회수
	public static final String TAG_INLAB_CONNECT_COUNT = "0x0000012";
	// 인바디 연결 실패회수
	public static final String TAG_INBODY_CONNECT_FAILED_COUNT = "0x0000043";
	// 자동 연결 실패횟수
	public static final String TAG_INLAB_CONNECT_FAILED_COUNT = "0x0000044";
	// 나의 메일주소
	public static final String TAG_USER_EMAIL = "0x0000045";
	// 사용중인 inbody 정보
	public static final String TAG_INBODY_TYPE = "0x0000046";
	// inbody color 정보
	public static final String TAG_INLAB_TYPE = "0x0000059";
	// inbodyBand 만보기 사용여부
	public static final String TAG_USE_INBODY_BAND_WALK = "0x0000047";
	// inbodyBand 목표치 사용여부
	public static final String TAG_USE_INBODY_BAND_GOAL = "0x0000048";
	// inbodyBand 알람 사용여부
	public static final String TAG_USE_INBODY_BAND_ALARM = "0x0000049";
	// inbodyBand 전화 수신시
	public static final String TAG_USE_INBODY_BAND_CALL = "0x0000050";
	// inbodyBand 문자 수신 확인
	public static final String TAG_USE_INBODY_BAND_SMS = "0x0000060";
	// inbodyBand 알람 시간
	public static final String TAG_INBODY_BAND_ALARM_TIME = "0x0000051";
	// inbodyBand 목표치
	public static final String TAG_INBODY_BAND_GOAL = "0x0000052";
	// inbodyBand 측정 시작 시간
	public static final String TAG_INBODY_BAND_WALK_START_TIME = "0x0000053";
	// inbodyBand 측정 완료 시간
	public static final String TAG_INBODY_BAND_WALK_END_TIME = "0x0000054";
	// inbodyBand 측정 인터벌
	public static final String TAG_INBODY_BAND_WALK_INTERVAL = "0x0000055";
	// 식단
	public static final String TAG_USE_FOOD = "0x0000056";
	// 수면
	public static final String TAG_USE_SLEEP = "0x0000057";
	// inbodyBand
	public static final String TAG_USE_INBODY_BAND = "0x0000058";
	// inbodyBand Auto Screen Off
	public static final String TAG_USE_INBODY_BAND_SCREEN = "0x0000061";
	// AMWAY 라이프스타일 기능 사용여부
	public static final String TAG_USE_AMWAY = "0x0000062";
	// 튜토리얼
	public static final String TAG_TUTORIAL = "0x0000063";
	// 화면정리
	public static final String TAG_UPDATE_DISPLAY = "0x0000064";
	// 관리자 서비스 마스터코드
	public static final String TAG_MASTER_CODE = "0x0000065";
	// 등록된 프로파일 이미지
	public static final String TAG_USER_PROFILE_IMAGE = "0x0000066";
	//시계 Firmware Version
	public static final String TAG_WATCHFIRMWAREVERSION = "0x0000067";
	//시계 알람 사용 Count
	public static final String TAG_WATCHTIMEALARMCOUNT = "0x0000068";
	//시계 알람 ID Array
	public static final String TAG_WATCHTIMEALARMID = "0x0000069";
	//수면 전원 값
	public static final String TAG_SLEEP_POWER = "0x0000071";
	//심박 감지 사용여부
	public static final String TAG_HRMDETECT_ON = "0x0000072";
	//24시간 모드
	public static final String TAG_IS24HOUR_ON = "0x0000073";
	//시계 시리얼
	public static final String TAG_WATCHSERIAL = "0x0000074";
	//EasyConnect-Connect Property Page
	public static final String TAG_EASY_TUTORIAL = "0x0000075";
	//Crown Challenge 여부
	public static final String TAG_IS_CROWN_CHALLENGE = "0x0000076";
	//WATCH SNS ALARM USE
	public static final String TAG_USE_WATCH_SNS_ALARM = "0x0000077";
	// 정회원 나의 인바디 정보
	public static final String TAG_USER_UID = "0x0000005";
	/**
	 * The key strings are what actually sit in storage, so changing the value of any constant
	 * leaves earlier data under the old key, and reads under the new key return an empty string
	 * until rewritten. Height, weight, age, BMR and the other profile figures in this group are
	 * kept as text, so callers parse them.
	 */
	public static final String TAG_USER_HEIGHT = "0x0000006";
	public static final String TAG_USER_WEIGHT = "0x000000B";
	public static final String TAG_USER_GENDER = "0x000000H";
	public static final String TAG_USER_AGE = "0x000000I";
	public static final String TAG_USER_COUNTRY = "0x000001I";
	public static final String TAG_USER_BMR = "0x000000E";
	public static final String TAG_USER_KCAL = "0x000000F";
	public static final String TAG_USER_WALK = "0x0000007";
	public static final String TAG_USER_ISSHARE = "0x0000008";
	public static final String TAG_USER_ID = "0x0000001";
	// 계정
	public static final String TAG_USER_TELHP = "0x0000000";
	public static final String TAG_USER_PASS = "0x0000002";
	public static final String TAG_USER_NAME = "0x0000003";
	/**
	 * TAG_LOCALE, TAG_APP_LANGUAGE and TAG_LANGUAGE are separate entries; setMyLocale,
	 * setMyAppLanguage and setLanguage each touch only their own key, and nothing here keeps them
	 * in step.
	 */
	public static final String TAG_LOCALE = "0x0000004";
	public static final String TAG_APP_LANGUAGE = "0x0000009";
	/**
	 * Independent of TAG_UNIT_WEIGHT, TAG_UNIT_HEIGHT and TAG_UNIT_ENERGY; writing one unit entry
	 * never updates the others.
	 */
	public static final String TAG_APP_UNIT = "0x000000A";
	// 목표
	public static final String TAG_GOAL_WALK = "0x00000014";
	public static final String TAG_GOAL_FOOD = "0x0000010";
	public static final String TAG_GOAL_EXE = "0x00000011";
	// 첫 진입 여부
	public static final String TAG_FIRST_INBODY = "0x000000S";
	/**
	 * Holds the same key string as TAG_FIRST, so getFirst and setFirst read and write this very
	 * entry; a value written under either name is seen under the other.
	 */
	public static final String TAG_FIRST_MAIN = "0x000000R";
	public static final String TAG_FIRST_EXERCISE = "0x000000T";
	public static final String TAG_FIRST_FOOD = "0x000000U";
	public static final String TAG_FIRST_RANKING_INBODY = "0x000000V";
	public static final String TAG_FIRST_RANKING_WALK = "0x000000W";
	// 블루투스 지원해요
	public static final String TAG_USE_INBODY_BLUE = "0x000000O";
	// 인바디 사용중
	public static final String TAG_USE_INBODY = "0x000000P";
	// 인랩 사용중
	public static final String TAG_USE_INLAB = "0x000000Q";
	// 첫 진입시
	public static final String TAG_FIRST = "0x000000R";
	// 기타연락처
	public static final String TAG_CONTACT_ADDRESS_FIRST = "0x000000K";
	/**
	 * Private key for a cached response text, reached only through getAPI_GetMyMemberList and
	 * setAPI_GetMyMemberList.
	 */
	private static final String API_GET_MY_MEMBER_LIST = "API_GET_MY_MEMBER_LIST";
	public static final String TAG_CONTACT_ADDRESS_NAME = "0x000000L";
	public static final String TAG_CONTACT_ADDRESS_PHONE = "0x000000M";
	// 자동 로그인
	public static final String TAG_KEEP_LOGON = "0x0001002";
	// 인바디 전송 측장값
	public static final String TAG_LATEST_INBODY_DATA = "0x0001001";
	// 인바디 밴드 설정화면 유도 도움말팝업 표시여부
	public static final String TAG_INBODYBAND_HELP_POPUP_IN_SETTINGS_EQUIPMENT = "0x0002001";
	// 인바디 밴드 인바디 측정 화면 유도 도움말팝업 표시여부
	public static final String TAG_INBODYBAND_HELP_POPUP_IN_INBODY = "0x0002002";
	/**
	 * Plain-text private key for the highlights date, reached only through getHighlightsDate and
	 * setHighlightsDate.
	 */
	private static final String HIGH_LIGHTS_DATE = "HIGH_LIGHTS_DATE";
	/**
	 * Always refers to the object holding it, so getInstance hands back the same manager it is
	 * called on; no instance is shared between the static accessors.
	 */
	private NemoPreferManager Instance = this;
	/**
	 * Private key behind setError and getError; each call overwrites the stored text, so only the
	 * latest value is kept.
	 */
	private static final String TAG_ERROR = "TAG_ERROR";
	private static final String TAG_STEPS_SYNC_TYPE = "TAG_STEPS_SYNC_TYPE";
	/**
	 * Kept apart from TAG_USER_UID: setSelectedUID never changes the stored own UID, and setMyUID
	 * never changes the selection.
	 */
	private static final String TAG_SELECTED_UID = "TAG_SELECTED_UID";
	/**
	 * The three step-sync values are stored as text under TAG_STEPS_SYNC_TYPE. getStepsSyncType
	 * falls back to STEPS_SYNC_TYPE_OFF, while setStepsSyncType stores whatever string it is
	 * given, including values outside these three.
	 */
	public static final String STEPS_SYNC_TYPE_DEVICE = "STEPS_SYNC_TYPE_DEVICE";
	public static final String STEPS_SYNC_TYPE_GOOGLE_FIT = "STEPS_SYNC_TYPE_GOOGLE_FIT";
	public static final String STEPS_SYNC_TYPE_OFF = "STEPS_SYNC_TYPE_OFF";
	/**
	 * Private key for another cached response text, reached only through the matching static
	 * getter and setter near the end of the class.
	 */
	private static final String API_GET_JSON_TO_INBODY_DATA_MANAGE = "API_GET_JSON_TO_INBODY_DATA_MANAGE";
	/**
	 * Process-wide cache of the energy unit string, shared by every manager and context.
	 * getUnitEnergy fills it on first use and setUnitEnergy refreshes it. A write through setItem
	 * to TAG_UNIT_ENERGY updates storage only and leaves this copy unchanged, so change the unit
	 * through setUnitEnergy to keep both in step.
	 */
	private static String energy;

	/**
	 * Opens the private preferences file under a fixed name and takes its editor. Returns early on
	 * a null context, leaving both fields null. getSharedPreferences hands back the same
	 * process-wide object for a given name, so the many short-lived managers all see each other's
	 * committed writes.
	 */
	public NemoPreferManager(Context context) {
		if (context == null) return;
		settings = context.getSharedPreferences("InBody", Context.MODE_PRIVATE);
		editor = settings.edit();
	}

	/**
	 * Every static accessor follows this pattern: wrap the context in a fresh manager, then read
	 * with getItem, which yields an empty string when the banner date was never stored.
	 */
	public static String getPopupBannerDate(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_POPUP_BANNER_DATE);
	}

	/**
	 * Stores the date text exactly as given; no format is checked, so readers must parse whatever
	 * format the writer used.
	 */
	public static void setPopupBannerDate(Context context, String date) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_POPUP_BANNER_DATE, date);
	}
	/**
	 * Push state is text rather than a boolean, so any on/off test against it is string equality
	 * in the caller.
	 */
	public static String getPushState(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_PUSH_STATE);
	}

	public static void setPushState(Context context, String pushState) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_PUSH_STATE, pushState);
	}

	public static String getNoMember(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_NO_MEMBER);
	}

	public static void setNoMember(Context context, String noMember) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_NO_MEMBER, noMember);
	}

	/**
	 * The local exercise DB entry and TAG_EXE_SERVER_DB_VERSION are separate keys; this pair
	 * touches only the local one, and any comparison between the two happens in callers.
	 */
	public static String getExeDb(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_EXE_DB);
	}

	public static void setExeDb(Context context, String date) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_EXE_DB, date);
	}

	public static String getExeServerDbVersion(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_EXE_SERVER_DB_VERSION);
	}

	public static void setExeServerDbVersion(Context context, String date) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_EXE_SERVER_DB_VERSION, date);
	}

	/**
	 * Same split as the exercise pair: the local food DB entry here, the server version under
	 * TAG_FOOD_SERVER_DB_VERSION.
	 */
	public static String getFoodDb(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_FOOD_DB);
	}

	public static void setFoodDb(Context context, String date) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_FOOD_DB, date);
	}

	public static String getFoodServerDbVersion(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_FOOD_SERVER_DB_VERSION);
	}

	public static void setFoodServerDbVersion(Context context, String date) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_FOOD_SERVER_DB_VERSION, date);
	}

	/**
	 * Overwritten on each write, so it holds only the most recent launch date a caller recorded.
	 */
	public static String getAppLaunchLastDate(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_APP_LAUNCH_LAST_DATE);
	}

	public static void setAppLaunchLastDate(Context context, String date) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_APP_LAUNCH_LAST_DATE, date);
	}

	public static String getLanguage(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_LANGUAGE);
	}

	public static void setLanguage(Context context, String locale) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_LANGUAGE, locale);
	}

	/**
	 * Weight and height units are stored as separate texts; unlike the energy unit they are
	 * neither normalised nor cached.
	 */
	public static String getUnitWeight(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_UNIT_WEIGHT);
	}

	public static void setUnitWeight(Context context, String unit) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_UNIT_WEIGHT, unit);
	}

	public static String getUnitHeight(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_UNIT_HEIGHT);
	}

	public static void setUnitHeight(Context context, String unit) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_UNIT_HEIGHT, unit);
	}

	/**
	 * Worked example: on a fresh install the cache and the stored entry are both empty. The stored
	 * value does not equal the kJ resource string, so the kcal string is written back and
	 * returned. Later calls return the cached string without touching storage. Only an exact match
	 * with the kJ string keeps kJ.
	 */
	public static String getUnitEnergy(Context context) {
		// 캐시된 값이 없으면 저장값을 읽어 kJ 또는 kcal 로 정규화해 다시 저장
		if (energy == null || "".equals(energy)) {
			NemoPreferManager spHandler = new NemoPreferManager(context);
			energy = spHandler.getItem(TAG_UNIT_ENERGY);
			// Compares against the kJ text from the context's resources; getItem maps absence to
			// an empty string, which does not match and falls to the kcal branch.
			if (context.getResources().getString(R.string.settingsUnitKj).equals(energy)) {
				// The assignment inside the argument updates the cache before setUnitEnergy runs;
				// setUnitEnergy then writes the normalised string to storage and sets the cache
				// again to the same value.
				setUnitEnergy(context, energy = context.getResources().getString(R.string.settingsUnitKj));
			} else {
				setUnitEnergy(context, energy = context.getResources().getString(R.string.settingsUnitKcal));
			}
			return energy;
		}
		return energy;
	}

	/**
	 * Only the exact kJ resource string counts as kJ. Anything else, including null, an empty
	 * string or a differently cased or spelled unit text, is saved as the kcal string. So passing
	 * the kJ text stores kJ, and passing any other text stores kcal.
	 */
	public static void setUnitEnergy(Context context, String unit) {
		String unitToSave;
		if (context.getResources().getString(R.string.settingsUnitKj).equals(unit)) {
			unitToSave = context.getResources().getString(R.string.settingsUnitKj);
		} else {
			unitToSave = context.getResources().getString(R.string.settingsUnitKcal);
		}
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_UNIT_ENERGY, unitToSave);
		// Updating the static cache last means the next getUnitEnergy returns this value without a
		// read, even when called with another context.
		energy = unitToSave;
	}

	public static String getMyInLabInfo(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_INLAB);
	}

	public static void setMyInLabInfo(Context context, String myinlabInfo) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_INLAB, myinlabInfo);
	}

	public static String getFairingState(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_FAIRING_STATE);
	}

	public static void setFairingState(Context context, String fairingKey) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_FAIRING_STATE, fairingKey);
	}

	/**
	 * The home and photo markers below are text flags, each under its own key. An unset one reads
	 * as an empty string, which differs from any non-empty value a writer stores.
	 */
	public static String getNewPhoto(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_NEW_PHOTO);
	}

	public static void setNewPhoto(Context context, String newNoti) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_NEW_PHOTO, newNoti);
	}

	public static String getHomeToday(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_HOME_TODAY);
	}

	public static void setHomeToday(Context context, String newNoti) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_HOME_TODAY, newNoti);
	}

	public static String getFirstCounsel(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_FIRST_COUNSEL);
	}

	public static void setFirstCounsel(Context context, String newNoti) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_FIRST_COUNSEL, newNoti);
	}

	public static String getHomeProgress(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_HOME_PROGRESS);
	}

	public static void setHomeProgress(Context context, String newNoti) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_HOME_PROGRESS, newNoti);
	}

	public static String getKeepPhoto(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_KEEP_PHOTH);
	}

	public static void setKeepPhoto(Context context, String newNoti) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_KEEP_PHOTH, newNoti);
	}

	public static String getAutoInLab(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_AUTO_INLAB);
	}

	public static void setAutoInLab(Context context, String newNoti) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_AUTO_INLAB, newNoti);
	}

	public static String getMyId(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_ID);
	}

	public static void setMyId(Context context, String id) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_ID, id);
	}

	public static String getMyPass(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_PASS);
	}

	public static void setMyPass(Context context, String pass) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_PASS, pass);
	}

	public static String getMyName(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_NAME);
	}

	public static void setMyName(Context context, String name) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_NAME, name);
	}

	public static String getMyLocale(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_LOCALE);
	}

	public static void setMyLocale(Context context, String locle) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_LOCALE, locle);
	}

	public static String getMyHeight(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_HEIGHT);
	}

	/**
	 * Writes the same text under two keys, TAG_USER_HEIGHT and the literal "HT", each with its own
	 * commit. getMyHeight reads only the first, so code reading "HT" through getItem(context, key)
	 * depends on this double write.
	 */
	public static void setMyHeight(Context context, String height) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_HEIGHT, height);
		spHandler.putItem("HT", height);
	}

	public static String getMyUID(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_UID);
	}

	public static void setMyUID(Context context, String uid) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_UID, uid);
	}

	/**
	 * The three contact entries are written independently, each with its own commit, so updating
	 * only some of them leaves a mix of old and new values.
	 */
	public static String getMyContactAddressFirst(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_CONTACT_ADDRESS_FIRST);
	}

	public static void setMyContactAddressFirst(Context context, String first) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_CONTACT_ADDRESS_FIRST, first);
	}

	public static String getMyContactAddressName(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_CONTACT_ADDRESS_NAME);
	}

	public static void setMyContactAddressName(Context context, String name) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_CONTACT_ADDRESS_NAME, name);
	}

	public static String getMyContactAddressPhone(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_CONTACT_ADDRESS_PHONE);
	}

	public static void setMyContactAddressPhone(Context context, String phone) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_CONTACT_ADDRESS_PHONE, phone);
	}

	public static String getMyTelhp(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);

		return spHandler.getItem(TAG_USER_TELHP);
	}

	public static void setMyTelhp(Context context, String phone) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_TELHP, phone);
	}

	public static String getMyWalk(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_WALK);
	}

	public static void setMyWalk(Context context, String walk) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_WALK, walk);
	}

	public static String getMyIsShare(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_ISSHARE);
	}

	public static void setMyIsShare(Context context, String isshare) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_ISSHARE, isshare);
	}

	public static String getMyBMR(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_BMR);
	}

	public static void setMyBMR(Context context, String bmr) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_BMR, bmr);
	}

	public static String getMyCountry(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_COUNTRY);
	}

	public static void setMyCountry(Context context, String country) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_COUNTRY, country);
	}

	/**
	 * Walk, food and exercise goals live under three separate keys, and each reads as an empty
	 * string until its setter is first called.
	 */
	public static String getWalkGoal(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_GOAL_WALK);
	}

	public static void setWalkGoal(Context context, String goal) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_GOAL_WALK, goal);
	}

	public static String getFoodGoal(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_GOAL_FOOD);
	}

	public static void setFoodGoal(Context context, String goal) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_GOAL_FOOD, goal);
	}

	public static String getExeGoal(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_GOAL_EXE);
	}

	public static void setExeGoal(Context context, String goal) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_GOAL_EXE, goal);
	}

	public static String getMyKcal(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_KCAL);
	}

	public static void setMyKcal(Context context, String kcal) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_KCAL, kcal);
	}

	public static String getMyGender(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_GENDER);
	}

	public static void setMyGender(Context context, String gender) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_GENDER, gender);
	}

	public static String getMyEmail(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_EMAIL);
	}

	/**
	 * Trims leading and trailing whitespace before storing, so " x " is saved as "x". A null
	 * address passes through untouched; putString with null removes the entry, after which
	 * getMyEmail returns an empty string.
	 */
	public static void setMyEmail(Context context, String email) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_EMAIL, email != null ? email.trim() : email);
	}

	public static String getMyAge(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_AGE);
	}

	public static void setMyAge(Context context, String age) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_AGE, age);
	}

	public static String getMyAppLanguage(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_APP_LANGUAGE);
	}

	public static void setMyAppLanguage(Context context, String language) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_APP_LANGUAGE, language);
	}

	public static String getMyUnit(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_APP_UNIT);
	}

	public static void setMyUnit(Context context, String unit) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_APP_UNIT, unit);
	}

	public static String getMyWeight(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_WEIGHT);
	}

	public static void setMyWeight(Context context, String weight) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_WEIGHT, weight);
	}

	/**
	 * The device-use flags in this stretch are text. Only two device flags have boolean helpers at
	 * the end of the class, and those count any text other than empty or "false" as on.
	 */
	public static String getUseInBodyBlue(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USE_INBODY_BLUE);
	}

	public static void setUseInBodyBlue(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USE_INBODY_BLUE, bool);
	}

	public static String getUseInLab(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USE_INLAB);
	}

	public static void setUseInLab(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USE_INLAB, bool);
	}

	public static String getFirst(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_FIRST);
	}

	public static void setFirst(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_FIRST, bool);
	}

	/**
	 * The first-visit flags for the separate screens each use their own key, so setting one leaves
	 * the others empty.
	 */
	public static String getFirstInBody(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_FIRST_INBODY);
	}

	public static void setFirstInBody(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_FIRST_INBODY, bool);
	}

	public static String getFirstExercise(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_FIRST_EXERCISE);
	}

	public static void setFirstExercise(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_FIRST_EXERCISE, bool);
	}

	public static String getFirstFood(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_FIRST_FOOD);
	}

	public static void setFirstFood(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_FIRST_FOOD, bool);
	}

	public static String getFirstRankingInBody(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_FIRST_RANKING_INBODY);
	}

	public static void setFirstRankingInBody(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_FIRST_RANKING_INBODY, bool);
	}

	public static String getFirstRankingWalk(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_FIRST_RANKING_WALK);
	}

	public static void setFirstRankingWalk(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_FIRST_RANKING_WALK, bool);
	}

	/**
	 * The count is text. On first use it reads as an empty string, and Integer.parseInt("") throws
	 * NumberFormatException, so a caller incrementing it must handle the empty case before
	 * parsing.
	 */
	public static String getInBodyConnectCount(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INBODY_CONNECT_COUNT);
	}

	public static void setInBodyConnectCount(Context context, String count) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INBODY_CONNECT_COUNT, count);
	}

	public static String getInLabConnectCount(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INLAB_CONNECT_COUNT);
	}

	public static void setInLabConnectCount(Context context, String count) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INLAB_CONNECT_COUNT, count);
	}

	/**
	 * Generic read for keys without a dedicated accessor, such as the literal "HT". The entry must
	 * hold a string, because SharedPreferences.getString throws ClassCastException when the key
	 * holds a boolean or int written by the typed methods.
	 */
	public static String getItem(Context context, String key) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(key);
	}

	/**
	 * Generic string write for any key. Used on TAG_UNIT_ENERGY, it changes storage without
	 * touching the static energy cache. Used on a key kept as boolean or int, it replaces that
	 * entry with text, and the typed getter would then throw ClassCastException.
	 */
	public static void setItem(Context context, String key, String value) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(key, value);
	}

	/**
	 * Returns the cached response text as stored; an empty string means nothing was cached, and
	 * parsing is left to the caller.
	 */
	public static String getAPI_GetMyMemberList(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);

		return spHandler.getItem(API_GET_MY_MEMBER_LIST);
	}

	public static void setAPI_GetMyMemberList(Context context, String data) {
		NemoPreferManager spHandler = new NemoPreferManager(context);

		spHandler.putItem(API_GET_MY_MEMBER_LIST, data);
	}

	public static String getHighlightsDate(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(HIGH_LIGHTS_DATE);
	}

	public static void setHighlightsDate(Context context, String date) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(HIGH_LIGHTS_DATE, date);
	}
	
	public NemoPreferManager getInstance() {
		return Instance;
	}

	/**
	 * Stages the string and commits at once. commit writes synchronously, so the value is
	 * persisted when this method returns. Under the SharedPreferences editor contract, a null val
	 * removes the key rather than storing null.
	 */
	public void putItem(String key, String val) {
		editor.putString(key, val);
		editor.commit();
	}

	/**
	 * Behaves exactly like putIntegerItem: it stores an int, which must be read back with
	 * getIntegerItem, not getItem.
	 */
	public void putItem(String key, int val) {
		editor.putInt(key, val);
		editor.commit();
	}

	/**
	 * A missing entry reads as an empty string, not null, so an absent key and an explicitly
	 * stored empty string look the same to callers.
	 */
	public String getItem(String key) {
		String returnVal = "";
		returnVal = settings.getString(key, "");
		return returnVal;
	}

	public void putIntegerItem(String key, int val) {
		editor.putInt(key, val);
		editor.commit();
	}

	/**
	 * The 0 default means an absent key and a stored 0 cannot be told apart.
	 */
	public int getIntegerItem(String key) {
		int returnVal = 0;
		returnVal = settings.getInt(key, 0);
		return returnVal;
	}

	/**
	 * Defaults to false, so an unset boolean flag reads as off.
	 */
	public boolean getBooleanItem(String key) {
		boolean returnVal = false;
		returnVal = settings.getBoolean(key, false);
		return returnVal;
	}

	public void putBooleanItem(String key, boolean val) {
		editor.putBoolean(key, val);
		editor.commit();
	}

	/**
	 * The six meal and snack alarm times are separate text entries with no format check. Each
	 * pairs with a use flag further down, and nothing here ties a time to its flag.
	 */
	public static String getAlarmBreakfast(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_TIME_BREAKFAST);
	}

	public static void setAlarmBreakfast(Context context, String alarm) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_TIME_BREAKFAST, alarm);
	}

	public static String getAlarmLunch(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_TIME_LUNCH);
	}

	public static void setAlarmLunch(Context context, String alarm) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_TIME_LUNCH, alarm);
	}

	public static String getAlarmDinner(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_TIME_DINNER);
	}

	public static void setAlarmDinner(Context context, String alarm) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_TIME_DINNER, alarm);
	}

	public static String getAlarmSnack1(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_TIME_SNACK1);
	}

	public static void setAlarmSnack1(Context context, String alarm) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_TIME_SNACK1, alarm);
	}

	public static String getAlarmSnack2(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_TIME_SNACK2);
	}

	public static void setAlarmSnack2(Context context, String alarm) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_TIME_SNACK2, alarm);
	}

	public static String getAlarmSnack3(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_TIME_SNACK3);
	}

	public static void setAlarmSnack3(Context context, String alarm) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_TIME_SNACK3, alarm);
	}

	/**
	 * Use flags for the meal alarms are text, not booleans, so their on and off values are
	 * whatever strings the writer chose.
	 */
	public static String getUseAlarmBreakfast(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_USE_BREAKFAST);
	}

	public static void setUseAlarmBreakfast(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_USE_BREAKFAST, bool);
	}

	public static String getUseAlarmLunch(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_USE_LUNCH);
	}

	public static void setUseAlarmLunch(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_USE_LUNCH, bool);
	}

	public static String getUseAlarmDinner(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_USE_DINNER);
	}

	public static void setUseAlarmDinner(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_USE_DINNER, bool);
	}

	public static String getUseAlarmSnack1(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_USE_SNACK1);
	}

	public static void setUseAlarmSnack1(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_USE_SNACK1, bool);
	}

	public static String getUseAlarmSnack2(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_USE_SNACK2);
	}

	public static void setUseAlarmSnack2(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_USE_SNACK2, bool);
	}

	public static String getUseAlarmSnack3(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_USE_SNACK3);
	}

	public static void setUseAlarmSnack3(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_USE_SNACK3, bool);
	}

	/**
	 * Record count kept as text, with the same empty-string first read as the connect counts
	 * above.
	 */
	public static String getFoodRecordCount(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_FOOD_RECORD_COUNT);
	}

	public static void setFoodRecordCount(Context context, String count) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_FOOD_RECORD_COUNT, count);
	}

	public static String getAlarmInLab(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_TIME_INLAB);
	}

	public static void setAlarmInLab(Context context, String time) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_TIME_INLAB, time);
	}

	public static String getUseAlarmInLab(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_ALARM_USE_INLAB);
	}

	public static void setUseAlarmInLab(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_ALARM_USE_INLAB, bool);
	}

	/**
	 * Stores the last connection time as given; this class never compares it with the remind time
	 * below.
	 */
	public static String getInLabLastConnectionDateTime(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INLAB_LAST_CONNECTION_TIME);
	}

	public static void setInLabLastConnectionDateTime(Context context, String date) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INLAB_LAST_CONNECTION_TIME, date);
	}

	public static String getInLabRemindDateTime(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INLAB_REMIND_DATETIME);
	}

	/**
	 * The parameter is named count, but the value is saved under the remind date-time key and read
	 * back unchanged by the matching getter.
	 */
	public static void setInLabRemindDateTime(Context context, String count) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INLAB_REMIND_DATETIME, count);
	}

	/**
	 * Separate from the plain connect count under TAG_INLAB_CONNECT_COUNT; updating one leaves the
	 * other as it was.
	 */
	public static String getInLabCompleteConnectionCount(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INLAB_CONNECT_COMPLETE_COUNT);
	}

	public static void setInLabCompleteConnectionCount(Context context, String count) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INLAB_CONNECT_COMPLETE_COUNT, count);
	}

	public static String getInLabCompleteConnection(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INLAB_CONNECT_COMPLETE);
	}

	public static void setInLabCompleteConnection(Context context, String date) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INLAB_CONNECT_COMPLETE, date);
	}

	/**
	 * Failure counts are text like the success counts, so the empty first read must be handled
	 * before parsing here too.
	 */
	public static String getInBodyConnectFailedCount(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INBODY_CONNECT_FAILED_COUNT);
	}

	public static void setInBodyConnectFailedCount(Context context, String count) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INBODY_CONNECT_FAILED_COUNT, count);
	}

	public static String getInLabConnectFailedCount(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INLAB_CONNECT_FAILED_COUNT);
	}

	public static void setInLabConnectFailedCount(Context context, String count) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INLAB_CONNECT_FAILED_COUNT, count);
	}

	public static String getInBodyType(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INBODY_TYPE);
	}

	public static void setInBodyType(Context context, String type) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INBODY_TYPE, type);
	}

	public static String getInLabType(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INLAB_TYPE);
	}

	public static void setInLabType(Context context, String type) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INLAB_TYPE, type);
	}

	/**
	 * Uses the literal key "BLE" rather than a named constant; any other code reaching this entry
	 * through getItem must spell it the same way.
	 */
	public static String getBLE(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem("BLE");
	}

	public static void setBLE(Context context, String type) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem("BLE", type);
	}

	/**
	 * Each band option below has its own text flag. Turning the main band flag off leaves these
	 * option flags as they were.
	 */
	public static String getUseInBodyBandWalk(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USE_INBODY_BAND_WALK);
	}

	public static void setUseInBodyBandWalk(Context context, String isUse) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USE_INBODY_BAND_WALK, isUse);
	}

	public static String getUseInBodyBandGoal(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USE_INBODY_BAND_GOAL);
	}

	public static void setUseInBodyBandGoal(Context context, String isUse) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USE_INBODY_BAND_GOAL, isUse);
	}

	public static String getUseInBodyBandAlarm(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USE_INBODY_BAND_ALARM);
	}

	public static void setUseInBodyBandAlarm(Context context, String isUse) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USE_INBODY_BAND_ALARM, isUse);
	}

	public static String getUseInBodyBandCall(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USE_INBODY_BAND_CALL);
	}

	public static void setUseInBodyBandCall(Context context, String isUse) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USE_INBODY_BAND_CALL, isUse);
	}

	public static String getUseInBodyBandSMS(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USE_INBODY_BAND_SMS);
	}

	public static void setUseInBodyBandSMS(Context context, String isUse) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USE_INBODY_BAND_SMS, isUse);

	}

	public static String getUseInBodyBandScreen(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USE_INBODY_BAND_SCREEN);
	}

	public static void setUseInBodyBandScreen(Context context, String isUse) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USE_INBODY_BAND_SCREEN, isUse);

	}

	/**
	 * Alarm time, goal, and walk start, end and interval for the band are opaque text; this class
	 * neither parses them nor checks that the start precedes the end.
	 */
	public static String getInBodyBandAlarmTime(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INBODY_BAND_ALARM_TIME);
	}

	public static void setInBodyBandAlarmTime(Context context, String time) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INBODY_BAND_ALARM_TIME, time);
	}

	public static String getInBodyBandGoal(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INBODY_BAND_GOAL);
	}

	public static void setInBodyBandGoal(Context context, String goal) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INBODY_BAND_GOAL, goal);
	}

	public static String getInBodyBandWalkStartTime(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INBODY_BAND_WALK_START_TIME);
	}

	public static void setInBodyBandWalkStartTime(Context context, String time) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INBODY_BAND_WALK_START_TIME, time);
	}

	public static String getInBodyBandWalkEndTime(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INBODY_BAND_WALK_END_TIME);
	}

	public static void setInBodyBandWalkEndTime(Context context, String time) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INBODY_BAND_WALK_END_TIME, time);
	}

	public static String getInBodyBandWalkInterval(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INBODY_BAND_WALK_INTERVAL);
	}

	public static void setInBodyBandWalkInterval(Context context, String time) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INBODY_BAND_WALK_INTERVAL, time);
	}

	public static String getUseFood(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USE_FOOD);
	}

	public static void setUseFood(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USE_FOOD, bool);
	}

	public static String getUseSleep(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USE_SLEEP);
	}

	public static void setUseSleep(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USE_SLEEP, bool);
	}

	/**
	 * This string is the value isUsingBand tests.
	 */
	public static String getUseInBodyBand(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USE_INBODY_BAND);
	}

	public static void setUseInBodyBand(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USE_INBODY_BAND, bool);
	}

	public static String getUseAMWAY(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USE_AMWAY);
	}

	public static void setUseAMWAY(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USE_AMWAY, bool);
	}

	public static String getLatestInbodyData(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_LATEST_INBODY_DATA);
	}

	/**
	 * Stores the latest measurement payload as one string, replacing the previous one; reading
	 * returns it unparsed.
	 */
	public static void setLatestInbodyData(Context context, String json) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_LATEST_INBODY_DATA, json);
	}

	public static String getInBodyBandHelpPopupInSettingsEquipment(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INBODYBAND_HELP_POPUP_IN_SETTINGS_EQUIPMENT);
	}

	/**
	 * Maps a null value to an empty string before storing, so the entry is kept as "" instead of
	 * being removed; either way the getter reads back an empty string.
	 */
	public static void setInBodyBandHelpPopupInSettingsEquipment(Context context, String value) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INBODYBAND_HELP_POPUP_IN_SETTINGS_EQUIPMENT,
				value == null ? "" : value);
	}

	public static String getInBodyBandHelpPopupInInBody(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_INBODYBAND_HELP_POPUP_IN_INBODY);
	}

	public static void setInBodyBandHelpPopupInInBody(Context context, String value) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_INBODYBAND_HELP_POPUP_IN_INBODY,
				value == null ? "" : value);
	}

	public static String getKeepLogOn(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_KEEP_LOGON);
	}

	public static void setKeepLogOn(Context context, String on) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_KEEP_LOGON, on);
	}

	/**
	 * Tutorial and display flags are text; TAG_EASY_TUTORIAL further down is a separate key with
	 * its own pair.
	 */
	public static String getTutorial(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_TUTORIAL);
	}

	public static void setTutorial(Context context, String on) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_TUTORIAL, on);
	}

	public static String getUpdateDisplay(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_UPDATE_DISPLAY);
	}

	public static void setUpdateDisplay(Context context, String on) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_UPDATE_DISPLAY, on);
	}

	public static String getMasterCode(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_MASTER_CODE);
	}

	public static void setMasterCode(Context context, String on) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_MASTER_CODE, on);
	}

	/**
	 * Holds the profile image reference as text; what the string points to is decided by callers.
	 */
	public static String getProfileImage(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USER_PROFILE_IMAGE);
	}

	public static void setProfileImage(Context context, String on) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USER_PROFILE_IMAGE, on);
	}

	/**
	 * Stored with putBooleanItem rather than as text, so this key must not be read through
	 * getItem; an unset flag reads as false.
	 */
	public static boolean getHRMDetectON(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getBooleanItem(TAG_HRMDETECT_ON);
	}

	public static void setHRMDetectON(Context context, boolean on) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putBooleanItem(TAG_HRMDETECT_ON, on);
	}

	/**
	 * Boolean entry like the heart-rate flag, with the same false default.
	 */
	public static boolean getIs24HourON(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getBooleanItem(TAG_IS24HOUR_ON);
	}

	public static void setIs24HourON(Context context, boolean on) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putBooleanItem(TAG_IS24HOUR_ON, on);
	}

	/**
	 * Watch serial and firmware version are kept as text and replaced on each write.
	 */
	public static String getWatchserial(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_WATCHSERIAL);
	}

	public static void setWatchserial(Context context, String serial) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_WATCHSERIAL, serial);
	}

	public static String getWatchFirmwareVersion(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_WATCHFIRMWAREVERSION);
	}

	public static void setWatchFirmwareVersion(Context context, String version) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_WATCHFIRMWAREVERSION, version);
	}

	public static String getWatchTimeAlarmCount(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_WATCHTIMEALARMCOUNT);
	}

	public static void setWatchTimeAlarmCount(Context context, String count) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_WATCHTIMEALARMCOUNT, count);
	}

	/**
	 * A single text entry; any list of alarm IDs must be encoded into and decoded from this string
	 * by the caller.
	 */
	public static String getWatchTimeAlarmID(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_WATCHTIMEALARMID);
	}

	public static void setWatchTimeAlarmID(Context context, String id) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_WATCHTIMEALARMID, id);
	}

	/**
	 * Read as a primitive int and boxed, so the result is never null; an unset entry gives 0.
	 */
	public static Integer getSleepPower(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getIntegerItem(TAG_SLEEP_POWER);
	}

	/**
	 * power is unboxed to int when passed on, so a null argument throws NullPointerException
	 * before anything is written.
	 */
	public static void setSleepPower(Context context, Integer power) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putIntegerItem(TAG_SLEEP_POWER, power);
	}

	public static String getEasyTutorial(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_EASY_TUTORIAL);
	}

	public static void setEasyTutorial(Context context, String on) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_EASY_TUTORIAL, on);
	}

	/**
	 * Boolean entry, read with a false default like the other typed flags.
	 */
	public static boolean getIsCrownChallenge(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getBooleanItem(TAG_IS_CROWN_CHALLENGE);
	}

	public static void setIsCrownChallenge(Context context, boolean on) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putBooleanItem(TAG_IS_CROWN_CHALLENGE, on);
	}

	/**
	 * Text entry, unlike the neighbouring watch flags kept as booleans.
	 */
	public static String getUseWATCHSNSAlarm(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		return spHandler.getItem(TAG_USE_WATCH_SNS_ALARM);
	}

	public static void setUseWATCHSNSAlarm(Context context, String bool) {
		NemoPreferManager spHandler = new NemoPreferManager(context);
		spHandler.putItem(TAG_USE_WATCH_SNS_ALARM, bool);
	}

	public static String getSelectedUID(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);

		return spHandler.getItem(TAG_SELECTED_UID);
	}

	public static void setSelectedUID(Context context, String value) {
		NemoPreferManager spHandler = new NemoPreferManager(context);

		spHandler.putItem(TAG_SELECTED_UID, value);
	}

	/**
	 * Returns the cached response text, empty when none was saved. No expiry is kept, so an old
	 * copy stays until it is overwritten.
	 */
	public static String getAPI_GetJsonToInBodyDataManage(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);

		return spHandler.getItem(API_GET_JSON_TO_INBODY_DATA_MANAGE);
	}

	public static void setAPI_GetJsonToInBodyDataManage(Context context, String value) {
		NemoPreferManager spHandler = new NemoPreferManager(context);

		spHandler.putItem(API_GET_JSON_TO_INBODY_DATA_MANAGE, value);
	}

	public static void setError(Context context, String value) {
		NemoPreferManager spHandler = new NemoPreferManager(context);

		spHandler.putItem(TAG_ERROR, value);
	}

	public static String getError(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);

		return spHandler.getItem(TAG_ERROR);
	}

	/**
	 * Stores the type text without checking it against the three STEPS_SYNC_TYPE constants. An
	 * empty string stored here becomes the off value at the next getStepsSyncType call.
	 */
	public static void setStepsSyncType(Context context, String type) {
		NemoPreferManager spHandler = new NemoPreferManager(context);

		spHandler.putItem(TAG_STEPS_SYNC_TYPE, type);
	}

	/**
	 * Worked example: with nothing stored, getItem returns "", the check below writes
	 * STEPS_SYNC_TYPE_OFF and reads it back. The first call returns that constant and leaves it
	 * persisted for later calls.
	 */
	public static String getStepsSyncType(Context context) {
		NemoPreferManager spHandler = new NemoPreferManager(context);

		String type = spHandler.getItem(TAG_STEPS_SYNC_TYPE);
		//type 값이 없거나 널인걸 체크
		if(type == null || type.length() == 0){
			// Persisting the default means later readers of the raw key also see it, not only
			// callers of this method.
			spHandler.putItem(TAG_STEPS_SYNC_TYPE, STEPS_SYNC_TYPE_OFF);
			// Re-reading after the commit returns the stored text, which equals
			// STEPS_SYNC_TYPE_OFF.
			type = spHandler.getItem(TAG_STEPS_SYNC_TYPE);
		}
		return type;
	}

	/**
	 * Counts the band as in use for any stored text except an empty string or exactly "false". The
	 * match is case-sensitive, so "False", "0" or "off" all return true.
	 */
	public static boolean isUsingBand(Context context) {
		String useInBodyBand = getUseInBodyBand(context);

		if (useInBodyBand == null || useInBodyBand.isEmpty() || useInBodyBand.equals("false")) {
			return false;
		}

		return true;
	}

	/**
	 * Same rule as isUsingBand, applied to the other device's use flag: an unset flag or exactly
	 * "false" means not in use.
	 */
	public static boolean isUsingInLab(Context context) {
		String useInLab = getUseInLab(context);

		if (useInLab == null || useInLab.isEmpty() || useInLab.equals("false")) {
			return false;
		}

		return true;
	}

	/**
	 * True when either device flag passes its check; the second flag is read only when the first
	 * check returns false.
	 */
	public static boolean isUsingBandTypeDevice(Context context) {
		return isUsingBand(context) || isUsingInLab(context);
	}
}
