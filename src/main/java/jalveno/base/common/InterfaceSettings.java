package jalveno.base.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings backed by the SharedPreferences file "YOUNGBODYKEY_SHARED". The public fields are
 * snapshots taken in initializeSettings. The put methods do not update them, so the fields stay
 * stale until initializeSettings runs again.
 */
public class InterfaceSettings {

	/**
	 * This field is public and non-final. getInstance creates an instance only while it is null.
	 * The public constructor also makes separate instances, each with its own snapshot.
	 */
	public static InterfaceSettings instance;

	private SharedPreferences	preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Most flags are stored as strings such as "true", "false" or "", not as booleans, so compare
	 * them by content. ShowMenuFunctionSleep is the only boolean read here.
	 */
	public String IsNewCounsel;
	public String IsNewFoodPicture;
	public String IsNewPrescriptionNutrition;
	public String IsNewPrescriptionExercise;
	public String PushState;  //푸쉬 수신 기능 여부를 저장한다.
	public String NoticeDatetime;  //마지막 공지사항을 확인한 일시를 저장한다.
	public String UseInBodyBAND2KakaoTalk;  //메뉴에 보여줄 KakaoTalk 사용 여부
	public String UseInBodyBAND2Facebook;  //메뉴에 보여줄 Facebook 사용 여부
	public String UseInBodyBAND2Whatsapp;  //메뉴에 보여줄 Whatsapp 사용 여부
	public String UseInBodyBAND2Wechat;  //메뉴에 보여줄 Wechat 사용 여부
	public String UseInBodyBAND2Line;  //메뉴에 보여줄 Line 사용 여부
	public String UseInBodyBAND2NaverBand;  //메뉴에 보여줄 NAVER Band 사용 여부
	public String UseInBodyBAND2Tweeter;  //메뉴에 보여줄 Tweeter 사용 여부
	public String UseInBodyBAND2Calendar;  //메뉴에 보여줄 캘린더 사용 여부
	public String UseInBodyBAND2Instagram;  //메뉴에 보여줄 Instagram 사용 여부
	public String UseInBodyBAND2Mail;  //메뉴에 보여줄 MAIL 사용 여부
	public String UseInBodyBAND2InBodyApp;  //메뉴에 보여줄 InBodyApp 사용 여부
	public String UseInBodyBAND2AmwayApp;  //메뉴에 보여줄 AmwayApp 사용 여부
	public boolean ShowMenuFunctionSleep; // 수면관리 기능 보여주기 여부를 저장
	public String UseInBodyBANDHelpPopup;  //Help Popup 제공 여부
	public String UseInBodyBand;  //IJ바디밴드를 사용하는지 여부
	public String BluetoothStartDatetime;  //블루투스 최초 연결한 날짜/시간
	public String BluetoothAddress;  //블루투스 연결 주소
	public String BluetoothService;
	public String CreateListener;
	public String NewEquip;
	public String IsInBodyTesting;
	public String IsPairingComplete;
	public String IsPairingCompleteInBodyBand;
	public String IsPairingCompleteInBodyBand2;
	public String IsPairingCompleteInLab;
	public String UseInLab;
	public String InLabType;
	public String FromSetup;
	public String InBodyBANDSerial;
	public String InBodyBANDFirmware;
	public String InBodyBANDInformationSend;

	public String UseInBodyBand2;

	public String UseInBodyBAND2Wear;
	public String InbodyBAND2WearStartTime;
	public String InbodyBAND2WearEndTime;
	public String InbodyBAND2WearInterval;
	public String UseInBodyBAND2LowEnergy;


	public String InbodyBAND2VibrationStrengthHighCount;
	public String InbodyBAND2VibrationStrengthMediumCount;
	public String InbodyBAND2VibrationStrengthLowCount;
	public String InbodyBAND2SleepLevel;
	public String UseInBodyBAND2ClickTap;
	public String UseInBodyBAND2Move;
	public String InbodyBAND2MoveStartTime;
	public String InbodyBAND2MoveEndTime;
	public String InbodyBAND2MoveInterval;
	public String InbodyBAND2TimeAlarm;
	public String InbodyBAND2WearArmPosition;
	public String UseInBodyBAND224Hour;
	public String UseInBodyBAND2VerticalView;
	public String UseInBodyBAND2DisplayBrightness;
	public String InbodyBAND2DisplayBrightnessValue;
	public String InbodyBAND2DisplayBrightnessStartTime;
	public String InbodyBAND2DisplayBrightnessEndTime;
	public String InbodyBAND2DisplayDirection;
	public String InbodyBAND2DisplayOrder;
	public String InbodyBAND2ShowSMMData;


	public String UseInBodyBandWalk;  //산보모드를 사용하는지 여부
	public String UseInBodyBandGoal;  //목표걸음수 를 사용하는지 여부
	public String UseInBodyBandAlarm;  //졸음방지 알람을 사용하는지 여부
	public String UseInBodyBandCall;  //착신 전환을 사용하는지 여부
	public String UseInBodyBandSMS;  //문자메시지 상세 설정 를 사용하는지 여부
	public String UseInBodyBandSNS;  //SNS 상세 설정 를 사용하는지 여부
	public String UseInBodyBandScreen;  //화면 방향 설정 를 사용하는지 여부
	public String InBodyBandWalkStartTime;  //산보모드 시작 시간
	public String InBodyBandWalkEndTime;  //산보모드 종료 시간
	public String InBodyBandWalkInterval;  //산보모드 알림 간격
	public String InBodyBandGoal;  //목표걸음수(기본값 10000) : 변경가능
	public String InBodyBandAlarmTime;  //졸음방지 알람(시간설정)(기본값 07:00)
	public String AutoInLab;
	public String GoalWalk;
	/**
	 * 인터페이스 설정을 위한 각종 값을 모두 초기화 함
	 */
	public void initializeSettings() {
		// For most keys an empty default means the key was never written.
		IsNewCounsel = getStringItem("IS_NEW_COUNSEL", "");
		IsNewFoodPicture = getStringItem("IS_NEW_FOOD_PICTURE", "");
		IsNewPrescriptionExercise = getStringItem("IS_NEW_PRISCRIPTION_EXERCISE", "");
		IsNewPrescriptionNutrition = getStringItem("IS_NEW_PRISCRIPTION_NUTRITION", "");
		UseInBodyBAND2KakaoTalk = getStringItem("INBODYBAND2_USE_KAKAOTALK", "false");
		UseInBodyBAND2Facebook = getStringItem("INBODYBAND2_USE_FACEBOOK", "false");
		UseInBodyBAND2Whatsapp = getStringItem("INBODYBAND2_USE_WHATSAPP", "false");
		UseInBodyBAND2Wechat = getStringItem("INBODYBAND2_USE_WECHAT", "false");
		UseInBodyBAND2Line = getStringItem("INBODYBAND2_USE_LINE", "false");
		UseInBodyBAND2NaverBand = getStringItem("INBODYBAND2_USE_NAVERBAND", "false");
		UseInBodyBAND2Tweeter = getStringItem("INBODYBAND2_USE_TWEETER", "false");
		UseInBodyBAND2Calendar = getStringItem("INBODYBAND2_USE_CALENDAR", "false");
		UseInBodyBAND2Instagram = getStringItem("INBODYBAND2_USE_INSTAGRAM", "false");
		UseInBodyBAND2Mail = getStringItem("INBODYBAND2_USE_MAIL", "false");
		UseInBodyBAND2InBodyApp = getStringItem("INBODYBAND2_USE_INBODYAPP", "false");
		UseInBodyBAND2AmwayApp = getStringItem("INBODYBAND2_USE_AMWAYAPP", "false");

		PushState = getStringItem("PUSH_STATE", "");  //푸쉬 수신 기능 여부 설정
		NoticeDatetime = getStringItem("NOTICE_DATETIME", "");
		ShowMenuFunctionSleep = getBooleanItem("SHOW_MENU_FUNCTION_SLEEP", false);  //수면관리 기능 보여주기 여부 설정
		UseInBodyBANDHelpPopup = getStringItem("USE_INBODY_BAND_HELP_POPUP", "");  //Help Popup 제공 여부 설정
		UseInBodyBand = getStringItem("USE_INBODY_BAND", "");  //IJ바디밴드를 사용하는지 여부 설정
		BluetoothStartDatetime = getStringItem("BLUE_TOOTH_START_DATETIME", "");  //블루투스 최초 연결한 날짜/시간
		BluetoothAddress = getStringItem("BLUE_TOOTH_ADDRESS", "");  //블루투스 연결 주소
		BluetoothService = getStringItem("BLUE_TOOTH_SERVICE", "");
		CreateListener = getStringItem("CREATE_LISTENER", "");
		NewEquip = getStringItem("NEW_EQUIP", "");
		IsInBodyTesting = getStringItem("IS_INBODY_TESTING", "");
		// Key strings are stored on disk. Changing one, including spellings such as
		// "IS_PAIRING_COMPLITE" or "USE_INBODY_BAND_ALRAM", stops previously saved values from
		// being read.
		IsPairingComplete = getStringItem("IS_PAIRING_COMPLITE", "");
		IsPairingCompleteInBodyBand = getStringItem("IS_PAIRING_COMPLETE_INBODY_BAND", "");
		IsPairingCompleteInLab = getStringItem("IS_PAIRING_COMPLITE_INLAB", "");
		UseInLab = getStringItem("USE_INLAB", "");
		InLabType = getStringItem("INLAB_TYPE", "");
		FromSetup = getStringItem("FROM_SETUP", "");
		InBodyBANDSerial = getStringItem("INBODY_BAND_SERIAL", "");
		InBodyBANDFirmware = getStringItem("INBODY_BAND_FIRMWARE", "");
		InBodyBANDInformationSend = getStringItem("INBODY_BAND_INFORMATION_SEND", "");
		UseInBodyBand2 = getStringItem("USE_INBODY_BAND2", "");
		IsPairingCompleteInBodyBand2 = getStringItem("IS_PAIRING_COMPLETE_INBODY_BAND2", "");

		UseInBodyBAND2Wear = getStringItem("INBODYBAND2_USE_WEAR", "false");
		// Times are "HH:mm" strings. The brightness window below, 17:00 to 09:00, spans midnight.
		InbodyBAND2WearStartTime = getStringItem("INBODYBAND2_WEAR_START_TIME", "13:30");
		InbodyBAND2WearEndTime = getStringItem("INBODYBAND2_WEAR_END_TIME", "17:30");
		InbodyBAND2WearInterval = getStringItem("INBODYBAND2_WEAR_INTERVAL", "3"); // 기본값 3
		UseInBodyBAND2LowEnergy = getStringItem("INBODYBAND2_USE_LOW_ENERGY", "false");

		// The vibration count defaults are 5, 3 and 1 for high, medium and low.
		InbodyBAND2VibrationStrengthHighCount = getStringItem("INBODYBAND2_VIBRATION_STRENGTH_HIGH_COUNT", "5");
		InbodyBAND2VibrationStrengthMediumCount = getStringItem("INBODYBAND2_VIBRATION_STRENGTH_MEDIUM_COUNT", "3");
		InbodyBAND2VibrationStrengthLowCount = getStringItem("INBODYBAND2_VIBRATION_STRENGTH_LOW_COUNT", "1");
		InbodyBAND2SleepLevel = getStringItem("INBODYBAND2_SLEEP_LEVEL", "2"); // 기본값 2
		UseInBodyBAND2ClickTap = getStringItem("INBODYBAND2_USE_CLICK_TAP", "true");
		UseInBodyBAND2Move = getStringItem("INBODYBAND2_USE_MOVE", "true");
		InbodyBAND2MoveStartTime = getStringItem("INBODYBAND2_MOVE_START_TIME", "09:00");
		InbodyBAND2MoveEndTime = getStringItem("INBODYBAND2_MOVE_END_TIME", "17:00");
		InbodyBAND2MoveInterval = getStringItem("INBODYBAND2_MOVE_INTERVAL", "1");
		InbodyBAND2TimeAlarm = getStringItem("INBODYBAND2_TIME_ALARM", "");
		// "L" here and "V" for the display direction are single-letter codes read as stored.
		InbodyBAND2WearArmPosition = getStringItem("INBODYBAND2_WEAR_ARM_POSITION", "L");
		UseInBodyBAND224Hour = getStringItem("INBODYBAND2_USE_24_HOUR", "false");
		UseInBodyBAND2VerticalView = getStringItem("INBODYBAND2_USE_VERTICAL_VIEW", "true");
		UseInBodyBAND2DisplayBrightness = getStringItem("INBODYBAND2_USE_DISPLAY_BRIGHTNESS", "true");
		InbodyBAND2DisplayBrightnessValue = getStringItem("INBODYBAND2_DISPLAY_BRIGHTNESS_VALUE", "5");
		InbodyBAND2DisplayBrightnessStartTime = getStringItem("INBODYBAND2_DISPLAY_BRIGHTNESS_START_TIME", "17:00");
		InbodyBAND2DisplayBrightnessEndTime = getStringItem("INBODYBAND2_DISPLAY_BRIGHTNESS_END_TIME", "09:00");
		InbodyBAND2DisplayDirection = getStringItem("INBODYBAND2_DISPLAY_DIRECTION", "V");
		InbodyBAND2DisplayOrder = getStringItem("INBODYBAND2_DISPLAY_ORDER", "");
		InbodyBAND2ShowSMMData = getStringItem("INBODYBAND2_SHOW_SMM_DATA", "false");


		UseInBodyBandWalk = getStringItem("USE_INBODY_BAND_WALK", "");  //산보모드를 사용하는지 여부 설정
		UseInBodyBandGoal = getStringItem("USE_INBODY_BAND_GOAL", "");  //목표걸음수 를 사용하는지 여부 설정
		UseInBodyBandAlarm = getStringItem("USE_INBODY_BAND_ALRAM", "");  //졸음방지 알람을 사용하는지 여부 설정
		UseInBodyBandCall = getStringItem("USE_INBODY_BAND_CALL", "");  //착신 전환을 사용하는지 여부 설정
		UseInBodyBandSMS = getStringItem("USE_INBODY_BAND_SMS", "");  //문자메시지 상세 설정 를 사용하는지 여부 설정
		UseInBodyBandSNS = getStringItem("USE_INBODY_BAND_SNS", "");  //SNS 상세 설정 를 사용하는지 여부  설정
		UseInBodyBandScreen = getStringItem("USE_INBODY_BAND_SCREEN", "");  //화면 방향 설정 를 사용하는지 여부  설정
		InBodyBandWalkStartTime = getStringItem("INBODY_BAND_WALK_START_TIME", "13:30");  //산보모드 시작 시간 설정
		InBodyBandWalkEndTime = getStringItem("INBODY_BAND_WALK_END_TIME", "18:00");  //산보모드 종료 시간 설정
		InBodyBandWalkInterval = getStringItem("INBODY_BAND_WALK_INTERVAL", "2");  //산보모드 알림 간격 설정
		// INBODY_BAND_GOAL and GOAL_WALK both default to "10000" but are separate keys, and
		// writing one does not change the other.
		InBodyBandGoal = getStringItem("INBODY_BAND_GOAL", "10000");  //목표걸음수 설정
		InBodyBandAlarmTime = getStringItem("INBODY_BAND_ALARM_TIME", "07:00");  //졸음방지 알람 시간 설정

		AutoInLab = getStringItem("AUTO_INLAB", "");
		GoalWalk = getStringItem("GOAL_WALK", "10000");  //목표걸음수 설정
	}

	/**
	 * synchronized ensures concurrent first calls create only one instance. Only the first
	 * caller's context is used; later contexts are ignored.
	 */
	public static synchronized InterfaceSettings getInstance(Context context) {
		if (instance == null) {
			instance = new InterfaceSettings(context);
		}
		return instance;
	}

	public InterfaceSettings(Context context) {
		// A null context leaves preferences and editor null, so any later get or put on this
		// instance throws NullPointerException.
		if (context == null)
			return;

		preferences = context.getSharedPreferences("YOUNGBODYKEY_SHARED", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// This must run after preferences is assigned, because every read goes through it.
		initializeSettings();
	}
	
	
	/**
	 * 문자형 값을 지정한다.
	 * 
	 * @param key
	 * @param value
	 */
	public void putStringItem(String key, String value) {
		// commit writes to disk synchronously and blocks the calling thread. All put calls share
		// one editor.
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 문자형 값을 얻어온다.
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String getStringItem(String key, String defaultValue) {
		// Throws ClassCastException if the key holds a non-string value.
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * 불린형 값을 지정한다.
	 * 
	 * @param key
	 * @param value
	 */
	public void putBooleanItem(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * 불린형 값을 얻어온다.
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public boolean getBooleanItem(String key, Boolean defaultValue) {
		// Throws ClassCastException if the key holds a non-boolean value. A null defaultValue
		// throws NullPointerException when unboxed.
		return preferences.getBoolean(key, defaultValue);
	}
}
