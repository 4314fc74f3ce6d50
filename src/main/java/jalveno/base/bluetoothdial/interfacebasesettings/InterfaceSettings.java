/*
 * Keeps the app's settings in one Android SharedPreferences file and mirrors each stored entry in
 * a public field of a shared instance. getInstance builds that instance on first use; the
 * constructor opens the file, and loadSettings copies every stored value, or its default, into the
 * fields. The preference handle and editor are static, so every instance reads and writes the same
 * file, and each put method commits its change at once. The fields are only a cache: code that
 * changes one must also call the put method with the same key and type, as initSettings does when
 * it clears login-related state.
 */
package jalveno.base.bluetoothdial.interfacebasesettings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Many flags and counts are held as text, for example "true", "false" or "0", so readers compare
 * or parse the strings. Fields typed boolean, Boolean or float that are loaded use the matching
 * preference type, and a key must keep one type for every read and write.
 */
public class InterfaceSettings {

    /**
     * initSettings acts on LOGOUT; for LEAVE and ALL it returns without changing any field or
     * stored key in this class.
     */
    public enum InitLevel
    {
        LOGOUT, //로그아웃
        LEAVE, //회원탈퇴
        ALL //전체 설정 초기화
    }
	
	/**
	 * Cached by getInstance. It is public and non-final, so assigning it directly skips the
	 * rebuild check that getInstance performs.
	 */
	public static InterfaceSettings instance = null;
	/**
	 * Static, so constructing any instance with a non-null context repoints every instance at the
	 * newly opened file. While it is null, the getters return their default values and the put
	 * methods do nothing.
	 */
	private static SharedPreferences preferences = null;
	/**
	 * One editor shared by all put methods; each put commits immediately, so changes are never
	 * batched.
	 */
	private static SharedPreferences.Editor editor = null;

	/**
	 * CurrentActivity and NewAddMeal are not read from or written to preferences in this class, so
	 * they live only in memory and start empty on each new instance. CurrentPage has no
	 * initializer but is loaded under CURRENT_PAGE.
	 */
	public String CurrentPage,
	CurrentActivity = "",
	CustomerKey = "",
	FileProviderPath = "",
	PushAppName = "",
	PushSenderID = "",

    NewAddMeal = "";

	public boolean PopupPermissionInfo;
	public String DeviceID,
	DeviceToken,
	UID,
	LoginHP,
	LoginPWD,
	FirstLogin,
	CountryCode,
	CountryLocale,
	ApiUrl,
	ApiChatUrl,
	ApiImageUrl,
	PushType;
	/**
	 * On a fresh install UseAutoLogin reads true and UseForceLogin reads false, taken from the
	 * defaults passed in loadSettings.
	 */
	public boolean UseAutoLogin,
	UseForceLogin;
	public String MemberMainUID,MemberSelectUID,
	LatestBMR,
	IsFirstInBodyRank,
	EquipList,
	CoachTargetSMM,
	CoachDiffSMM,
	CoachTargetBFM,
	CoachDiffBFM;

	public boolean NewInBodyData,
	NeedUploadAllInBodyData;

    /* Exercise */
	public String IsFirstStepRank,
	PrePercentExe,
	PrePercentSteps,
	TransferExerciseUserRawData,
	InsertDatetimeStart,
	InsertDatetimeEnd,
	IsNewCounsel,
	IsNewPrescriptionExercise,
	IsNewPrescriptionNutrition,
	UseInBodyBAND2KakaoTalk,
	UseInBodyBAND2Facebook,
	UseInBodyBAND2Whatsapp,
	UseInBodyBAND2Wechat,
	UseInBodyBAND2Line,
	UseInBodyBAND2NaverBand,
	UseInBodyBAND2Tweeter,
	UseInBodyBAND2Calendar,
	UseInBodyBAND2Instagram,
	UseInBodyBAND2Mail,
	UseInBodyBAND2InBodyApp,
	UseInBodyBAND2AmwayApp,
	PushState,
	NoticeDatetime,
	UserNoticeDatetime,
	IsNewFoodPicture,
	NewFoodPhotoUri,
	FoodRecordCount,
	TransferFoodUserRawData;

	public boolean ShowMenuFunctionInBody,
	ShowMenuFunctionExercise,
	ShowMenuFunctionFood,
	ShowMenuFunctionSleep,
	UseFunctionInBody,	//인바디 기능을 사용하는 앱인가?
	UseOnlyInBody,	//인바디 기능만 사용하는 앱인가?
	UseFunctionExercise,
	UseFunctionFood,
	UseFunctionSleep;
	public String LoginSyncDatetime,
	SyncDatetimeInBody,
	SyncDatetimeExercise,
	SyncDatetimeNutrition,
	SyncDatetimeSleep,
	UseInBodyBANDHelpPopup,
	UseInBodyBand,
	BluetoothStartDatetime,
	BluetoothAddress,
	BluetoothService,
	CreateListener,
	NewEquip,
	IsInBodyTesting,
	IsPairingComplete,
	IsPairingCompleteInBodyBand,
	IsPairingCompleteInLab,
	UseInBodyBlue,
	InBodyType,
	InBodyDialType,
	InBodyDialBluetoothAddress,
	UseInLab,
	InLabType,
	IsAdd,
	FromSetup,
	InBodyBANDSerial,
    InBodyBANDFirmware,
    InBodyBANDInformationSend,
	InBodyBANDContinueFailCount,
    UseInBodyBand2;
	public String IsPairingCompleteInBodyBand2,
	UseInBodyBAND2Wear,
	InbodyBAND2WearStartTime,
	InbodyBAND2WearEndTime,
	InbodyBAND2WearInterval,
	UseInBodyBAND2LowEnergy,
	InbodyBAND2VibrationStrengthHighCount,
	InbodyBAND2VibrationStrengthMediumCount,
	InbodyBAND2VibrationStrengthLowCount,
	InbodyBAND2SleepLevel,
	InbodyBAND2DistanceUnit,
	UseInBodyBAND2ClickTap,
	UseInBodyBAND2Move,
	InbodyBAND2MoveStartTime,
	InbodyBAND2MoveEndTime,
	InbodyBAND2MoveInterval,
	InbodyBAND2TimeAlarm,
	UseInBodyBAND2VerticalView,
	InbodyBAND2WearArmPosition,
	UseInBodyBAND224Hour,
	UseInBodyBAND2DisplayBrightness,
	InbodyBAND2DisplayBrightnessValue,
	InbodyBAND2DisplayBrightnessStartTime,
	InbodyBAND2DisplayBrightnessEndTime,
	InbodyBAND2DisplayDirection,
	InbodyBAND2DisplayOrder,
	InbodyBAND2ShowSMMData;
	/**
	 * Boxed Boolean. loadSettings autoboxes the stored boolean into it, so it is non-null after a
	 * load but stays null if the constructor returned early on a null context.
	 */
	public Boolean InbodyBAND2IsFirmwareUpgrade;

	public String UseInBodyON,
	UseInBodyONBeaconOnce,
	AppLaunchFromInBodyON,
	NowViewOnMain,
	NowViewOnInBodyON,
	GoViewInBodyON,
	NowViewOnSensorCalibration,
	InBodyONErrorCode,
	InBodyONErrorCodeCount,
	InBodyONSerialNumber;
	/**
	 * Boxed like InbodyBAND2IsFirmwareUpgrade: non-null after a load, null if no load ran.
	 */
	public Boolean InBodyONTestDone;

	public String FirstCounsel,
	UseInBodyBandWalk,
	UseInBodyBandGoal,
	UseInBodyBandAlarm,
	UseInBodyBandCall,
	UseInBodyBandSMS,
	UseInBodyBandSNS,
	UseInBodyBandScreen,
	InBodyBandWalkStartTime,
	InBodyBandWalkEndTime,
	InBodyBandWalkInterval,
	InBodyBandGoal,
	InBodyBandAlarmTime,
	AlarmUseInLab,
	AlarmTimeInLab,
	InLabLastConnectionTime,
	InLabRemindDatetime,
	AutoInLab,
	HomeToday,
	HomeProgress;
	
	public String PushStateInBody, PushStateDano, PushStateDanoCount, PushStateCounselCount;
	
	public String UseInBodyTestMent,
	FoodDbVersion,
	NewPhoto,
	KeepPhoto,
	GoalFood,
	UseGoalFood,
	AlarmUseBreakfast,
	AlarmUseLunch,
	AlarmUseDinner,
	AlarmUseSnack1,
	AlarmUseSnack2,
	AlarmUseSnack3,
	AlarmTimeBreakfast,
	AlarmTimeLunch,
	AlarmTimeDinner,
	AlarmTimeSnack1,
	AlarmTimeSnack2,
	AlarmTimeSnack3,
	ExeDbVersion,
	GoalWalk,
	GoalExe,
	UseGoalWalk,
	UseGoalExe,
	LatestDatetime,
	UseInBody,
	UseExercise,
	UseNutrition,
	UseSleep,
	AppLLanguage,
	Locale,
	Language,
	UnitWeight,
	UnitHeight,
	UnitEnergy,
	Version;

	/**
	 * Not loaded or stored in this class; its value exists only in memory.
	 */
	public String SelectedManager;

	public boolean ShowInBodyON,
	ShowInBodyBand2,
	ExistChallengeNotice;
	public String ChallengeSN,
	ChallengeTitle,
	ChallengeMessage,
	GoalEasyTraining;
	public boolean InBodyBAND2CalibrationPopup;
	public String InBodyBAND2CalibrationDatetime;
	public boolean InBodyBAND2CheckEasyTrainingRawData,
	InBodyBAND2CalibrationIsAgree;
	public String InBodyBAND2ExpertDatetimes,
	InBodyBAND2ExpertWeight,
	InBodyBAND2ExpertPBF;
	public boolean InBodyBAND2CalibrationIsNowAgree,
	IsInfoApplyAgree,
	IsMarketingAgree;
    /**
     * Separate from the String field named Locale. Java keeps type names and field names apart, so
     * that field does not hide the java.util.Locale type used here. Not loaded from preferences,
     * so it stays null until other code sets it.
     */
    public Locale LanguageLocale;
	
	/**
	 * Held in memory only; loadSettings does not read it.
	 */
	public boolean UseLanguageTest = false; //다국어 테스트하려면 true

    /**
     * loadSettings overwrites this initializer from GUEST_MODE_ENABLE, so false here only matters
     * when no load happens.
     */
    public boolean GuestModeEnable = false;
    public float GuestModeWeight,
            GuestModeHeight;
    public String GuestModeAge,
            GuestModeGender,
            GuestModeCustomLogo;

    /**
     * Overwritten from USE_SYNC_HEALTH by loadSettings, like GuestModeEnable.
     */
    public boolean UseSyncHealth = false;
    public String SleekData;

    /**
     * None of these three is persisted here, so each new instance starts with exactly these
     * values.
     */
    public boolean UseFamily = true,
            UseInBodyChallengeUSA = true,
            IsChina = false;
    public boolean SleekPopup;

	/**
	 * With a null context it returns before touching preferences and leaves the static handles as
	 * they were. If those were null, fields without initializers stay null, and getInstance will
	 * build again on its next call.
	 */
	public InterfaceSettings(Context context) {
		if (context == null) 
			return;
		
		// Every key lives in this one private file. Renaming it would make every field fall back
		// to its default, because stored values stay under the old name.
		preferences = context.getSharedPreferences("InBodyV1", Context.MODE_PRIVATE);
		// One editor is made per construction and shared through the static field by every later
		// put.
		editor = preferences.edit();

		// Runs after preferences is set, so each getter reads the file instead of returning its
		// default.
		loadSettings();
	}
	
	
	
	/**
	 * Each key string must match the one used when writing, character for character, or the
	 * default is read. Several keys are spelled differently from their fields, for example
	 * LAEST_BMR for LatestBMR and IS_PAIRING_COMPLITE for IsPairingComplete, and changing such a
	 * key would cut off values already stored. For example, a fresh install reads GOAL_WALK as
	 * "10000"; after putStringItem("GOAL_WALK", "8000"), the next load reads "8000".
	 */
	private void loadSettings() {

		CurrentPage = getStringItem("CURRENT_PAGE", "");
		CustomerKey = getStringItem("CUSTOMER_KEY", "");
		FileProviderPath = getStringItem("FILE_PROVIDER_PATH", "jalveno.inbody2014.inbody.fileprovider");
		PushAppName = getStringItem("PUSH_APP_NAME", "InBody");
		PushSenderID = getStringItem("PUSH_SENDER_ID", "PUSH_SENDER_ID_PLACEHOLDER");

		// Defaults differ from key to key: this flag reads true when nothing is stored, while most
		// others here default to false or "".
		PopupPermissionInfo = getBooleanItem("POPUP_PERMISSION_INFO", true);
		DeviceID = getStringItem("DEVICE_ID", "");
		DeviceToken = getStringItem("DEVICE_TOKEN", "");
		UID = getStringItem("UID", "");
		LoginHP = getStringItem("LOGIN_HP", "");
		LoginPWD = getStringItem("LOGIN_PWD", "");
		FirstLogin = getStringItem("FIRST_LOGIN", "");
		CountryCode = getStringItem("COUNTRY_CODE", "");
		CountryLocale = getStringItem("COUNTRY_LOCALE", "");
		ApiUrl = getStringItem("API_URL", "");
        ApiChatUrl = getStringItem("API_CHAT_URL", "");
        ApiImageUrl = getStringItem("API_IMAGE_URL", "");
        PushType = getStringItem("PUSH_TYPE", "");

        UseAutoLogin = getBooleanItem("USE_AUTO_LOGIN", true);
        UseForceLogin = getBooleanItem("USE_FORCE_LOGIN", false);
        MemberMainUID = getStringItem("MEMBER_MAIN_UID", "");
        MemberSelectUID = getStringItem("MEMBER_SELECT_UID", "");
        LatestBMR = getStringItem("LAEST_BMR", "");
        IsFirstInBodyRank = getStringItem("IS_FIRST_INBODY_RANK", "");
        EquipList = getStringItem("EQUIP_LIST", "");
        CoachTargetSMM = getStringItem("COACH_TARGET_SMM", "");
        CoachDiffSMM = getStringItem("COACH_DIFF_SMM", "");
        CoachTargetBFM = getStringItem("COACH_TARGET_BFM", "");
        CoachDiffBFM = getStringItem("COACH_DIFF_BFM", "");

        NewInBodyData = getBooleanItem("NEW_INBODY_DATA", false);
        NeedUploadAllInBodyData = getBooleanItem("NEED_UPLOAD_ALL_INBODY_DATA", false);

        // Percent values are text defaulting to "0", so readers must parse them before doing
        // arithmetic.
        PrePercentExe = getStringItem("PRE_PERCENT_EXE", "0");
        PrePercentSteps = getStringItem("PRE_PERCENT_STEPS", "0");
        IsFirstStepRank = getStringItem("IS_FIRST_STEP_RANK", "");
        InsertDatetimeStart = getStringItem("INSERT_DATETIME_START", "");
        InsertDatetimeEnd = getStringItem("INSERT_DATETIME_END", "");
        TransferExerciseUserRawData = getStringItem("TRANSFER_EXERCISE_USER_RAW_DATA", "");

        IsNewCounsel = getStringItem("IS_NEW_COUNSEL", "");
		IsNewPrescriptionExercise = getStringItem("IS_NEW_PRISCRIPTION_EXERCISE", "");
		IsNewPrescriptionNutrition = getStringItem("IS_NEW_PRISCRIPTION_NUTRITION", "");

		// These switches store the text "false" by default, not a boolean, so a check has to
		// compare strings, for example "true".equals(UseInBodyBAND2KakaoTalk), and writes must use
		// putStringItem.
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

        PushState = getStringItem("PUSH_STATE", "");
        NoticeDatetime = getStringItem("NOTICE_DATETIME", "2000-01-01 00:00:00");
        UserNoticeDatetime = getStringItem("USER_NOTICE_DATETIME", "");

        IsNewFoodPicture = getStringItem("IS_NEW_FOOD_PICTURE", "");
        NewFoodPhotoUri = getStringItem("NEW_FOOD_PICTURE_URI", "");
        FoodRecordCount = getStringItem("FOOD_RECORD_COUNT", "0");
        TransferFoodUserRawData = getStringItem("TRANSFER_FOOD_USER_RAW_DATA", "");

        ShowMenuFunctionInBody = getBooleanItem("SHOW_MENU_FUNCTION_INBODY", true);
        ShowMenuFunctionExercise = getBooleanItem("SHOW_MENU_FUNCTION_EXERCISE", true);
        ShowMenuFunctionFood = getBooleanItem("SHOW_MENU_FUNCTION_FOOD", true);
        ShowMenuFunctionSleep = getBooleanItem("SHOW_MENU_FUNCTION_SLEEP", false);
        UseFunctionInBody = getBooleanItem("USE_FUNCTION_INBODY", true);
        UseOnlyInBody = getBooleanItem("USE_ONLY_INBODY", false);
        UseFunctionExercise = getBooleanItem("USE_FUNCTION_EXERCISE", false);
        UseFunctionFood = getBooleanItem("USE_FUNCTION_FOOD", false);
        UseFunctionSleep = getBooleanItem("USE_FUNCTION_SLEEP", false);

        LoginSyncDatetime = getStringItem("LOGIN_SYNC_DATETIME", "");
        SyncDatetimeInBody = getStringItem("SYNC_DATETIME_INBODY", "");
        SyncDatetimeExercise = getStringItem("SYNC_DATETIME_EXERCISE", "");
        SyncDatetimeNutrition = getStringItem("SYNC_DATETIME_NUTRITION", "");
        SyncDatetimeSleep = getStringItem("SYNC_DATETIME_SLEEP", "");
        
		UseInBodyBANDHelpPopup = getStringItem("USE_INBODY_BAND_HELP_POPUP", "");
		UseInBodyBand = getStringItem("USE_INBODY_BAND", "");
        BluetoothStartDatetime = getStringItem("BLUE_TOOTH_START_DATETIME", "");
        BluetoothAddress = getStringItem("BLUE_TOOTH_ADDRESS", "");
        BluetoothService = getStringItem("BLUE_TOOTH_SERVICE", "");
        CreateListener = getStringItem("CREATE_LISTENER", "");
        NewEquip = getStringItem("NEW_EQUIP", "");
        IsInBodyTesting = getStringItem("IS_INBODY_TESTING", "");
        IsPairingComplete = getStringItem("IS_PAIRING_COMPLITE", "");
        IsPairingCompleteInBodyBand = getStringItem("IS_PAIRING_COMPLETE_INBODY_BAND", "");
        IsPairingCompleteInLab = getStringItem("IS_PAIRING_COMPLITE_INLAB", "");
        UseInBodyBlue = getStringItem("USE_INBODY_BLUE", "");
        InBodyType = getStringItem("INBODY_TYPE", "");
        InBodyDialType = getStringItem("INBODY_DIAL_TYPE", "");
        InBodyDialBluetoothAddress = getStringItem("INBODY_DIAL_BLUETOOTH_ADDRESS", "");
		UseInLab = getStringItem("USE_INLAB", "");
		InLabType = getStringItem("INLAB_TYPE", "");
		IsAdd = getStringItem("IS_ADD", "");
		FromSetup = getStringItem("FROM_SETUP", "");
        InBodyBANDSerial = getStringItem("INBODY_BAND_SERIAL", "");
        InBodyBANDFirmware = getStringItem("INBODY_BAND_FIRMWARE", "");
        InBodyBANDInformationSend = getStringItem("INBODY_BAND_INFORMATION_SEND", "");
		// The fail count is a numeric string starting at "0"; incrementing it means parsing,
		// adding and writing the text back under the same key.
		InBodyBANDContinueFailCount = getStringItem("INBODY_BAND_CONTINUE_FAIL_COUNT", "0");
        UseInBodyBand2 = getStringItem("USE_INBODY_BAND2", "");
		IsPairingCompleteInBodyBand2 = getStringItem("IS_PAIRING_COMPLETE_INBODY_BAND2", "");
        UseInBodyBAND2Wear = getStringItem("INBODYBAND2_USE_WEAR", "false");
		// Band times are "HH:mm" text with fixed defaults: a fresh install reads start "13:30",
		// end "17:30" and interval "3".
		InbodyBAND2WearStartTime = getStringItem("INBODYBAND2_WEAR_START_TIME", "13:30");
		InbodyBAND2WearEndTime = getStringItem("INBODYBAND2_WEAR_END_TIME", "17:30");
		InbodyBAND2WearInterval = getStringItem("INBODYBAND2_WEAR_INTERVAL", "3");
		UseInBodyBAND2LowEnergy = getStringItem("INBODYBAND2_USE_LOW_ENERGY", "false");
		// Vibration counts default to "5", "3" and "1" for high, medium and low, all as text.
		InbodyBAND2VibrationStrengthHighCount = getStringItem("INBODYBAND2_VIBRATION_STRENGTH_HIGH_COUNT", "5");
		InbodyBAND2VibrationStrengthMediumCount = getStringItem("INBODYBAND2_VIBRATION_STRENGTH_MEDIUM_COUNT", "3");
		InbodyBAND2VibrationStrengthLowCount = getStringItem("INBODYBAND2_VIBRATION_STRENGTH_LOW_COUNT", "1");
		InbodyBAND2SleepLevel = getStringItem("INBODYBAND2_SLEEP_LEVEL", "2");
		InbodyBAND2DistanceUnit = getStringItem("INBODYBAND2_DISTANCE_UNIT", "km");
		UseInBodyBAND2ClickTap = getStringItem("INBODYBAND2_USE_CLICK_TAP", "true");
		UseInBodyBAND2Move = getStringItem("INBODYBAND2_USE_MOVE", "true");
		InbodyBAND2MoveStartTime = getStringItem("INBODYBAND2_MOVE_START_TIME", "09:00");
		InbodyBAND2MoveEndTime = getStringItem("INBODYBAND2_MOVE_END_TIME", "17:00");
		InbodyBAND2MoveInterval = getStringItem("INBODYBAND2_MOVE_INTERVAL", "1");
		InbodyBAND2TimeAlarm = getStringItem("INBODYBAND2_TIME_ALARM", "");
		UseInBodyBAND2VerticalView = getStringItem("INBODYBAND2_USE_VERTICAL_VIEW", "true");
		InbodyBAND2WearArmPosition = getStringItem("INBODYBAND2_WEAR_ARM_POSITION", "L");
        UseInBodyBAND224Hour = getStringItem("INBODYBAND2_USE_24_HOUR", "false");
        UseInBodyBAND2DisplayBrightness = getStringItem("INBODYBAND2_USE_DISPLAY_BRIGHTNESS", "true");
		InbodyBAND2DisplayBrightnessValue = getStringItem("INBODYBAND2_DISPLAY_BRIGHTNESS_VALUE", "5");
		InbodyBAND2DisplayBrightnessStartTime = getStringItem("INBODYBAND2_DISPLAY_BRIGHTNESS_START_TIME", "20:00");
		// The default end "08:00" is earlier than the start "20:00", so code that reads these as
		// one daily window has to handle a span that crosses midnight.
		InbodyBAND2DisplayBrightnessEndTime = getStringItem("INBODYBAND2_DISPLAY_BRIGHTNESS_END_TIME", "08:00");
		InbodyBAND2DisplayDirection = getStringItem("INBODYBAND2_DISPLAY_DIRECTION", "V");
		InbodyBAND2DisplayOrder = getStringItem("INBODYBAND2_DISPLAY_ORDER", "");
		InbodyBAND2ShowSMMData = getStringItem("INBODYBAND2_SHOW_SMM_DATA", "false");
		// Read with getBooleanItem and autoboxed into the Boolean field, unlike the many band
		// options above that are stored as text.
		InbodyBAND2IsFirmwareUpgrade = getBooleanItem("INBODYBAND2_IS_FIRMWARE_UPGRADE", false);

        UseInBodyON = getStringItem("USE_INBODY_ON", "");
        UseInBodyONBeaconOnce = getStringItem("USE_INBODY_ON_BEACON_ONCE", "");
        AppLaunchFromInBodyON = getStringItem("APP_LAUNCH_FROM_INBODY_ON", "");
        NowViewOnMain = getStringItem("NOW_VIEW_ON_MAIN", "");
        NowViewOnInBodyON = getStringItem("NOW_VIEW_ON_INBODY_ON", "");
		GoViewInBodyON = getStringItem("GO_VIEW_INBODY_ON", "");
        NowViewOnSensorCalibration = getStringItem("NOW_VIEW_ON_SENSOR_CALIBRATION", "");
		InBodyONErrorCode = getStringItem("INBODY_ON_ERROR_CODE", "");
		InBodyONErrorCodeCount = getStringItem("INBODY_ON_ERROR_CODE_COUNT", "");
		InBodyONSerialNumber = getStringItem("INBODY_ON_SERIAL_NUMBER", "");
        // Also a boolean preference autoboxed into a Boolean field.
        InBodyONTestDone = getBooleanItem("INBODY_ON_TEST_DONE", false);

        FirstCounsel = getStringItem("FIRST_COUNSEL", "");
        UseInBodyBandWalk = getStringItem("USE_INBODY_BAND_WALK", "");
        UseInBodyBandGoal = getStringItem("USE_INBODY_BAND_GOAL", "");
        UseInBodyBandAlarm = getStringItem("USE_INBODY_BAND_ALRAM", "");
        UseInBodyBandCall = getStringItem("USE_INBODY_BAND_CALL", "");
        UseInBodyBandSMS = getStringItem("USE_INBODY_BAND_SMS", "");
        UseInBodyBandSNS = getStringItem("USE_INBODY_BAND_SNS", "");
        UseInBodyBandScreen = getStringItem("USE_INBODY_BAND_SCREEN", "");
        // Defaults again follow "HH:mm", and the step goal "10000" is text, matching the GOAL_WALK
        // default further down.
        InBodyBandWalkStartTime = getStringItem("INBODY_BAND_WALK_START_TIME", "13:30");
        InBodyBandWalkEndTime = getStringItem("INBODY_BAND_WALK_END_TIME", "18:00");
        InBodyBandWalkInterval = getStringItem("INBODY_BAND_WALK_INTERVAL", "2");
        InBodyBandGoal = getStringItem("INBODY_BAND_GOAL", "10000");
        InBodyBandAlarmTime = getStringItem("INBODY_BAND_ALARM_TIME", "07:00");
        AlarmUseInLab = getStringItem("ALARM_USE_INLAB", "");
        AlarmTimeInLab = getStringItem("ALARM_TIME_INLAB", "");
        InLabLastConnectionTime = getStringItem("INLAB_LAST_CONNECTION_TIME", "");
        InLabRemindDatetime = getStringItem("INLAB_REMIND_DATETIME", "");
        AutoInLab = getStringItem("AUTO_INLAB", "");
        HomeToday = getStringItem("HOME_TODAY", "");
        HomeProgress = getStringItem("HOME_PROGRESS", "");

		// The key is spelled PUSH_STATE_IBODY; initSettings writes the same spelling, so both stay
		// in step.
		PushStateInBody = getStringItem("PUSH_STATE_IBODY", "");
		PushStateDano = getStringItem("PUSH_STATE_DANO", "");
		PushStateDanoCount = getStringItem("PUSH_STATE_DANO_COUNT", "");
		PushStateCounselCount = getStringItem("PUSH_STATE_COUNSEL_COUNT", "");

		UseInBodyTestMent = getStringItem("USE_INBODY_TEST_MENT", "");

        FoodDbVersion = getStringItem("FOOD_DB_VERSION", "");
        NewPhoto = getStringItem("NEW_PHOTO", "");
        KeepPhoto = getStringItem("KEEP_PHOTO", "");
        GoalFood = getStringItem("GOAL_FOOD", "");
        UseGoalFood = getStringItem("USE_GOAL_FOOD", "");
        AlarmUseBreakfast = getStringItem("ALARM_USE_BREAKFAST", "");
        AlarmUseLunch = getStringItem("ALARM_USE_LUNCH", "");
        AlarmUseDinner = getStringItem("ALARM_USE_DINNER", "");
        AlarmUseSnack1 = getStringItem("ALARM_USE_SNACK1", "");
        AlarmUseSnack2 = getStringItem("ALARM_USE_SNACK2", "");
        AlarmUseSnack3 = getStringItem("ALARM_USE_SNACK3", "");
        AlarmTimeBreakfast = getStringItem("ALARM_TIME_BREAKFAST", "");
        AlarmTimeLunch = getStringItem("ALARM_TIME_LUNCH", "");
        AlarmTimeDinner = getStringItem("ALARM_TIME_DINNER", "");
        AlarmTimeSnack1 = getStringItem("ALARM_TIME_SNACK1", "");
        AlarmTimeSnack2 = getStringItem("ALARM_TIME_SNACK2", "");
        AlarmTimeSnack3 = getStringItem("ALARM_TIME_SNACK3", "");

        ExeDbVersion = getStringItem("EXE_DB_VERSION", "");
        // Goals are numeric strings: walking defaults to "10000" and exercise to "950", both to be
        // parsed before use.
        GoalWalk = getStringItem("GOAL_WALK", "10000");
        GoalExe = getStringItem("GOAL_EXE", "950");
        UseGoalWalk = getStringItem("USE_GOAL_WALK", "true");
        UseGoalExe = getStringItem("USE_GOAL_EXE", "");
        LatestDatetime = getStringItem("LAEST_DATETIMES", "");
        UseInBody = getStringItem("USE_INBODY", "");
        UseExercise = getStringItem("USE_EXERCISE", "");
        UseNutrition = getStringItem("USE_NUTRITION", "");
        UseSleep = getStringItem("USE_SLEEP", "");
        AppLLanguage = getStringItem("APP_LANGUAGE", "");
        Locale = getStringItem("LOCALE", "");
        Language = getStringItem("LANGUAGE", "");
        UnitWeight = getStringItem("UNIT_WEIGHT", "");
        UnitHeight = getStringItem("UNIT_HEIGHT", "");
        UnitEnergy = getStringItem("UNIT_ENERGY", "");
        Version = getStringItem("VERSION", "");

        ShowInBodyON = getBooleanItem("SHOW_INBODY_ON", true);
		ShowInBodyBand2 = getBooleanItem("SHOW_INBODY_BAND2", true);

		ExistChallengeNotice = getBooleanItem("EXIST_CHALLENGE_NOTICE", false);
		// The serial defaults to "0" rather than "", so an unset challenge reads as a zero number
		// when parsed.
		ChallengeSN = getStringItem("CHALLENGE_SN", "0");
		ChallengeTitle = getStringItem("CHALLENGE_TITLE", "");
		ChallengeMessage = getStringItem("CHALLENGE_MESSAGE", "");

		GoalEasyTraining = getStringItem("GOAL_EASYTRAINING", "30");

		InBodyBAND2CalibrationPopup = getBooleanItem("INBODYBAND2_CALIBRATION_POPUP", false);
		InBodyBAND2CalibrationDatetime = getStringItem("INBODYBAND2_CALIBRATION_DATETIME", "");
		InBodyBAND2CheckEasyTrainingRawData = getBooleanItem("INBODYBAND2_CHECK_EASY_TRAINING_RAW_DATA", false);
		InBodyBAND2CalibrationIsAgree = getBooleanItem("INBODYBAND2_CALIBRATION_IS_AGREE", false);
		InBodyBAND2ExpertDatetimes = getStringItem("INBODYBAND2_EXPERT_DATETIMES", "");
		InBodyBAND2ExpertWeight = getStringItem("INBODYBAND2_EXPERT_WEIGHT", "");
		InBodyBAND2ExpertPBF = getStringItem("INBODYBAND2_EXPERT_PBF", "");
		InBodyBAND2CalibrationIsNowAgree = getBooleanItem("INBODYBAND2_CALIBRATION_IS_NOW_AGREE", false);
        IsInfoApplyAgree = getBooleanItem("IS_INFO_APPLY_AGREE", false);
        IsMarketingAgree = getBooleanItem("IS_MARKETING_AGREE", false);

        GuestModeEnable = getBooleanItem("GUEST_MODE_ENABLE", false);
        // Floats use their own getter; reading a key that was stored with another type would
        // throw, so weight and height must always be written with putFloatItem.
        GuestModeWeight = getFloatItem("GUEST_MODE_WEIGHT", 0.0f);
        GuestModeHeight = getFloatItem("GUEST_MODE_HEIGHT", 0.0f);
        // Age defaults to "0" and gender to "1", both as text, while weight and height above are
        // floats.
        GuestModeAge = getStringItem("GUEST_MODE_AGE", "0");
        GuestModeGender = getStringItem("GUEST_MODE_GENDER", "1");
        GuestModeCustomLogo = getStringItem("GUEST_MODE_CUSTOM_LOGO", "");

        UseSyncHealth = getBooleanItem("USE_SYNC_HEALTH", false);
        SleekData = getStringItem("SLEEK_DATA", "");

        // Reads true when nothing is stored, unlike most flags in this method.
        SleekPopup = getBooleanItem("SLEEK_POPUP", true);
    }
	
	/**
	 * Each cleared value is set on the field and written under the same key, so memory and the
	 * file agree afterwards. Keys this branch does not touch, such as country code, API URLs,
	 * units, goals and guest mode, keep their values after logout.
	 */
	public void initSettings(InitLevel level) {

        if(level == InitLevel.LOGOUT)
        {
            EquipList = "";
            putStringItem("EQUIP_LIST", "");

            // Push switches return to "true" and their counters to "0" rather than being blanked,
            // so the next session starts with push on and counts at zero.
            PushState = "true";
            putStringItem("PUSH_STATE", "true");
            PushStateInBody = "true";
            putStringItem("PUSH_STATE_IBODY", "true");
            PushStateDano = "true";
            putStringItem("PUSH_STATE_DANO", "true");
            PushStateDanoCount = "0";
            putStringItem("PUSH_STATE_DANO_COUNT", "0");
            PushStateCounselCount = "0";
            putStringItem("PUSH_STATE_COUNSEL_COUNT", "0");

            // Stored credentials and member identifiers are blanked, so a later loadSettings reads
            // empty strings for them.
            LoginHP = "";
            putStringItem("LOGIN_HP", "");
            LoginPWD = "";
            putStringItem("LOGIN_PWD", "");
            UID = "";
            putStringItem("UID", "");
            MemberMainUID = "";
            putStringItem("MEMBER_MAIN_UID", "");
            MemberSelectUID = "";
            putStringItem("MEMBER_SELECT_UID", "");

            // Band serial, firmware and information-send markers are cleared, so band details are
            // read fresh for the next account.
            InBodyBANDInformationSend = "";
            putStringItem("INBODY_BAND_INFORMATION_SEND", "");
            InBodyBANDFirmware = "";
            putStringItem("INBODY_BAND_FIRMWARE", "");
            InBodyBANDSerial = "";
            putStringItem("INBODY_BAND_SERIAL", "");

            // Calibration flags go through putBooleanItem because loadSettings reads them with
            // getBooleanItem; writing text under these keys would make that read throw.
            InBodyBAND2CalibrationPopup = false;
            putBooleanItem("INBODYBAND2_CALIBRATION_POPUP", false);
            InBodyBAND2CalibrationIsAgree = false;
            putBooleanItem("INBODYBAND2_CALIBRATION_IS_AGREE", false);
            InBodyBAND2ExpertDatetimes = "";
            putStringItem("INBODYBAND2_EXPERT_DATETIMES", "");
            InBodyBAND2ExpertWeight = "";
            putStringItem("INBODYBAND2_EXPERT_WEIGHT", "");
            InBodyBAND2ExpertPBF = "";
            putStringItem("INBODYBAND2_EXPERT_PBF", "");
            InBodyBAND2CalibrationIsNowAgree = false;
            putBooleanItem("INBODYBAND2_CALIBRATION_IS_NOW_AGREE", false);
            InBodyBAND2CheckEasyTrainingRawData = false;
            putBooleanItem("INBODYBAND2_CHECK_EASY_TRAINING_RAW_DATA", false);

            // The coach targets and differences are text, reset to "" to match their load
            // defaults.
            CoachTargetSMM = "";
            putStringItem("COACH_TARGET_SMM", "");
            CoachDiffSMM = "";
            putStringItem("COACH_DIFF_SMM", "");
            CoachTargetBFM = "";
            putStringItem("COACH_TARGET_BFM", "");
            CoachDiffBFM = "";
            putStringItem("COACH_DIFF_BFM", "");

            // Health sync goes back to false, its load default, and its data is blanked with it.
            UseSyncHealth = false;
            putBooleanItem("USE_SYNC_HEALTH", false);
            SleekData = "";
            putStringItem("SLEEK_DATA", "");

            // Device ID and token are cleared last; they also default to "" when loaded.
            DeviceID = "";
            putStringItem("DEVICE_ID", "");
            DeviceToken = "";
            putStringItem("DEVICE_TOKEN", "");
	    }
    }
	
	/**
	 * Builds a new instance whenever the cached one or either static handle is null, so a first
	 * call with a null context does not stick and the next call tries again. Once built, later
	 * calls return the same object and ignore the context they pass. It is synchronized on the
	 * class, so two threads cannot build instances at the same moment.
	 */
	public static synchronized InterfaceSettings getInstance(Context context) {
		
		if ( (instance == null) || (preferences == null) || (editor == null) )
			instance = new InterfaceSettings(context);
		
		return instance;
	}
	
	/**
	 * Does nothing when no editor exists. commit writes to storage synchronously before returning,
	 * so each call costs a disk write; loops that set many keys pay that cost per key.
	 */
	public void putStringItem(String key, String value) {
		if (editor == null) 
			return;

        editor.putString(key, value);
        editor.commit();
	}

	/**
	 * Returns defValue when the key is absent or no file is open. If the key holds a non-String
	 * value, SharedPreferences throws ClassCastException.
	 */
	public String getStringItem(String key, String defValue) {
		if (preferences == null)
			return defValue;

        return preferences.getString(key, defValue); 
	}

	/**
	 * Same pattern as putStringItem: silent when there is no editor, otherwise an immediate
	 * synchronous commit.
	 */
	public void putBooleanItem(String key, boolean value) {

		if (editor == null) 
			return;
		
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * defValue is a boxed Boolean that is unboxed on both paths, so passing null throws
	 * NullPointerException instead of returning a default.
	 */
	public boolean getBooleanItem(String key, Boolean defValue) {

		if (preferences == null) 
			return defValue;

		return preferences.getBoolean(key, defValue); 
	}

	/**
	 * Pairs with getFloatItem. It is the only writer here that matches the float keys
	 * GUEST_MODE_WEIGHT and GUEST_MODE_HEIGHT.
	 */
	public void putFloatItem(String key, float value) {

		if (editor == null)
			return;

		editor.putFloat(key, value);
		editor.commit();
	}

	/**
	 * Returns defValue, 0.0f for the guest-mode keys, when nothing is stored or no file is open; a
	 * key stored with another type makes SharedPreferences throw ClassCastException.
	 */
	public float getFloatItem(String key, float defValue) {

		if (preferences == null)
			return defValue;

		return preferences.getFloat(key, defValue);
	}
}
