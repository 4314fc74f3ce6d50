/*
 * Defines string constants that other code uses as lookup keys for stored settings, grouped by
 * prefix and separated by blank lines. The class has no methods and no mutable state, so nothing
 * here requires any particular call order. Most constants hold a string spelled exactly like the
 * constant's name, and the few that differ are noted where they appear. No two constants share a
 * string, and any new key must keep it that way, or two settings would overwrite each other. Each
 * constant is a compile-time constant, so Java copies the literal into every class that reads it.
 * Changing a value therefore reaches a caller only after that caller is recompiled.
 */
package jalveno.base.bluetoothdial.interfacebasesettings;

/**
 * Use to shared preference key value
 */
public class SettingsKey {
    /**
     * A value is filed under the quoted text, not under the Java identifier. Renaming a constant
     * is harmless, but editing its string means values saved under the old text can no longer be
     * found through this key.
     */
    public static final String CUSTOMER_KEY = "CUSTOMER_KEY";
    public static final String VERSION = "VERSION";
    /**
     * VERSION, EXE_DB_VERSION and FOOD_DB_VERSION are three separate entries, so writing one
     * leaves the other two as they were.
     */
    public static final String EXE_DB_VERSION = "EXE_DB_VERSION";
    public static final String FOOD_DB_VERSION = "FOOD_DB_VERSION";
    /**
     * COUNTRY_CODE, COUNTRY_LOCALE, LOCALE, APP_LANGUAGE and LANGUAGE are five distinct strings. A
     * value written under one is not returned when reading another, so code must read back with
     * the same constant it wrote with.
     */
    public static final String COUNTRY_CODE = "COUNTRY_CODE";
    public static final String COUNTRY_LOCALE = "COUNTRY_LOCALE";
    public static final String LOCALE = "LOCALE";
    public static final String APP_LANGUAGE = "APP_LANGUAGE";
    public static final String LANGUAGE = "LANGUAGE";
    /**
     * The three UNIT_ keys are independent entries, so height, weight and energy can each hold
     * their own stored value.
     */
    public static final String UNIT_HEIGHT = "UNIT_HEIGHT";
    public static final String UNIT_WEIGHT = "UNIT_WEIGHT";
    public static final String UNIT_ENERGY = "UNIT_ENERGY";
    public static final String INLAB_LAST_CONNECTION_TIME = "INLAB_LAST_CONNECTION_TIME";

    /**
     * The food and exercise TRANSFER_ keys are separate strings, so each can be set or cleared
     * without affecting the other.
     */
    public static final String TRANSFER_FOOD_USER_RAW_DATA = "TRANSFER_FOOD_USER_RAW_DATA";
    public static final String TRANSFER_EXERCISE_USER_RAW_DATA = "TRANSFER_EXERCISE_USER_RAW_DATA";

    // is display (refeal)
    public static final String USE_INBODY_TEST_MENT = "USE_INBODY_TEST_MENT";
    public static final String USE_SYNC_HEALTH = "USE_SYNC_HEALTH";
    /**
     * This USE_FUNCTION_ group, the USE_ menu keys under the settings heading and the
     * SHOW_MENU_FUNCTION_ keys further down are three unrelated sets of strings. Reading one set
     * never returns what was saved in another.
     */
    public static final String USE_FUNCTION_INBODY = "USE_FUNCTION_INBODY";
    public static final String USE_FUNCTION_EXERCISE = "USE_FUNCTION_EXERCISE";
    public static final String USE_FUNCTION_FOOD = "USE_FUNCTION_FOOD";
    public static final String USE_FUNCTION_SLEEP = "USE_FUNCTION_SLEEP";

    /**
     * The USE_GOAL_ keys are distinct from the GOAL_ keys further down, so they are stored as
     * separate entries.
     */
    public static final String USE_GOAL_EXE = "USE_GOAL_EXE";
    public static final String USE_GOAL_WALK = "USE_GOAL_WALK";
    public static final String USE_GOAL_FOOD = "USE_GOAL_FOOD";

    // settings
    public static final String USE_EXERCISE = "USE_EXERCISE"; // exercise menu on / off
    public static final String USE_NUTRITION = "USE_NUTRITION"; // nutrition menu on / off
    public static final String USE_SLEEP = "USE_SLEEP"; // sleep menu on / off

    public static final String FIRST_LOGIN = "FIRST_LOGIN";

    /**
     * USE_AUTO_LOGIN and USE_FORCE_LOGIN are separate entries; each is read and written on its
     * own.
     */
    public static final String USE_AUTO_LOGIN = "USE_AUTO_LOGIN";
    public static final String USE_FORCE_LOGIN = "USE_FORCE_LOGIN";

    public static final String LOGIN_SYNC_DATETIME = "LOGIN_SYNC_DATETIME";

    /**
     * IS_PAIRING_COMPLETE_INBODY_BAND, IS_PAIRING_COMPLETE_INBODY_BAND2, IS_PAIRING_COMPLETE_INLAB
     * and IS_PAIRING_COMPLETE are four separate keys. Setting one leaves the other three
     * unchanged.
     */
    public static final String IS_PAIRING_COMPLETE_INBODY_BAND = "IS_PAIRING_COMPLETE_INBODY_BAND";
    public static final String INBODY_BAND_SERIAL = "INBODY_BAND_SERIAL";
    public static final String INBODY_BAND_FIRMWARE = "INBODY_BAND_FIRMWARE";
    public static final String INBODY_BAND_INFORMATION_SEND = "INBODY_BAND_INFORMATION_SEND";

    public static final String USE_INBODY_BAND_HELP_POPUP = "USE_INBODY_BAND_HELP_POPUP";

    public static final String USE_INBODY_BAND = "USE_INBODY_BAND";
    public static final String USE_INBODY_BAND_GOAL = "USE_INBODY_BAND_GOAL";
    public static final String USE_INBODY_BAND_WALK = "USE_INBODY_BAND_WALK";
    public static final String USE_INBODY_BAND_SMS = "USE_INBODY_BAND_SMS";
    public static final String USE_INBODY_BAND_CALL = "USE_INBODY_BAND_CALL";
    public static final String USE_INBODY_BAND_SCREEN = "USE_INBODY_BAND_SCREEN";
    public static final String USE_INBODY_BAND_SNS = "USE_INBODY_BAND_SNS";
    /**
     * The stored text ends in "ALRAM" rather than the constant's last word. A lookup by literal
     * string instead of through this constant must use the quoted spelling. Changing the literal
     * would stop this key from reaching values already saved under it.
     */
    public static final String USE_INBODY_BAND_ALARM = "USE_INBODY_BAND_ALRAM";
    public static final String INBODY_BAND_GOAL = "INBODY_BAND_GOAL";
    public static final String INBODY_BAND_WALK_INTERVAL = "INBODY_BAND_WALK_INTERVAL";
    public static final String INBODY_BAND_WALK_START_TIME = "INBODY_BAND_WALK_START_TIME";
    public static final String INBODY_BAND_WALK_END_TIME = "INBODY_BAND_WALK_END_TIME";
    /**
     * The stored text reads "COMPLITE", not the spelling in the constant name. Values saved so far
     * sit under that exact string, so changing it would make them unreachable through this key.
     */
    public static final String IS_PAIRING_COMPLETE_INLAB = "IS_PAIRING_COMPLITE_INLAB";
    public static final String USE_INLAB = "USE_INLAB";
    public static final String AUTO_INLAB = "AUTO_INLAB";
    public static final String INLAB_REMIND_DATETIME = "INLAB_REMIND_DATETIME";
    /**
     * SYNC_DATETIME_EXERCISE is one of four SYNC_DATETIME_ keys; the nutrition, sleep and other
     * ones appear near the end, and LOGIN_SYNC_DATETIME is a fifth, unrelated string.
     */
    public static final String SYNC_DATETIME_EXERCISE = "SYNC_DATETIME_EXERCISE";
    public static final String BLUE_TOOTH_ADDRESS = "BLUE_TOOTH_ADDRESS";
    public static final String BLUE_TOOTH_START_DATETIME = "BLUE_TOOTH_START_DATETIME";
    public static final String BLUE_TOOTH_SERVICE = "BLUE_TOOTH_SERVICE";
    public static final String CURRENT_PAGE = "CURRENT_PAGE"; // 현재 선택된 페이지 저장
    public static final String PRE_PERCENT_EXE = "PRE_PERCENT_EXE";
    public static final String PRE_PERCENT_STEPS = "PRE_PERCENT_STEPS";

    public static final String NOTICE_DATETIME = "NOTICE_DATETIME";
    public static final String USER_NOTICE_DATETIME = "USER_NOTICE_DATETIME";
    public static final String UID = "UID"; // +고객 리스트 추가
    /**
     * The value is "LAEST_DATETIMES", which differs from the constant name both in the missing
     * letter and the trailing S. Any code that builds this key as text must match the quoted form
     * exactly.
     */
    public static final String LATEST_DATETIME = "LAEST_DATETIMES"; // +고객 리스트 추가
    /**
     * The value is "LAEST_BMR", not the constant name. The same exact-match rule as for
     * LATEST_DATETIME applies.
     */
    public static final String LATEST_BMR = "LAEST_BMR"; // +고객 리스트 추가
    public static final String MEMBER_SELECT_UID = "MEMBER_SELECT_UID";
    public static final String MEMBER_MAIN_UID = "MEMBER_MAIN_UID";
    public static final String IS_ADD = "IS_ADD";
    public static final String NEW_FOOD_PICTURE_URI = "NEW_FOOD_PICTURE_URI";
    public static final String IS_NEW_FOOD_PICTURE = "IS_NEW_FOOD_PICTURE"; // + 식단 상세 업데이트
    public static final String IS_NEW_COUNSEL = "IS_NEW_COUNSEL"; // + 식단 상세 업데이트
    public static final String IS_NEW_PRISCRIPTION_EXERCISE = "IS_NEW_PRISCRIPTION_EXERCISE";
    public static final String IS_NEW_PRISCRIPTION_NUTRITION = "IS_NEW_PRISCRIPTION_NUTRITION";
    public static final String HOME_TODAY = "HOME_TODAY"; // +고객 전환 확인
    public static final String HOME_PROGRESS = "HOME_PROGRESS"; // +고객 전환 확인
    public static final String NEW_EQUIP = "NEW_EQUIP"; // +고객 전환 확인

    /**
     * The PUSH_ keys are flat, independent entries. PUSH_STATE_DANO and PUSH_STATE_DANO_COUNT, for
     * example, are stored separately, so code that updates a state and its count must write both
     * keys.
     */
    public static final String PUSH_STATE = "PUSH_STATE";
    public static final String PUSH_TYPE = "PUSH_TYPE";
    public static final String PUSH_SENDER_ID = "PUSH_SENDER_ID";
    public static final String PUSH_APP_NAME = "PUSH_APP_NAME";
    public static final String PUSH_STATE_DANO = "PUSH_STATE_DANO";
    public static final String PUSH_STATE_DANO_COUNT = "PUSH_STATE_DANO_COUNT";
    /**
     * The stored text is "PUSH_STATE_IBODY", which is shorter than the constant name. Only the
     * quoted string locates saved values.
     */
    public static final String PUSH_STATE_INBODY = "PUSH_STATE_IBODY";
    public static final String PUSH_STATE_COUNSEL_COUNT = "PUSH_STATE_COUNSEL_COUNT";

    /**
     * Only key names are defined here; the API and file-provider values themselves are not set
     * anywhere in this class.
     */
    public static final String API_URL = "API_URL";
    public static final String API_IMAGE_URL = "API_IMAGE_URL";
    public static final String API_CHAT_URL = "API_CHAT_URL";
    public static final String FILE_PROVIDER_PATH = "FILE_PROVIDER_PATH";

    public static final String USE_ONLY_INBODY = "USE_ONLY_INBODY";

    // InBody on
    public static final String CREATE_LISTENER = "CREATE_LISTENER";
    /**
     * The NOW_VIEW_ON_ keys are separate entries for main, the on screen and sensor calibration,
     * so each can be set independently.
     */
    public static final String NOW_VIEW_ON_MAIN = "NOW_VIEW_ON_MAIN";
    public static final String SHOW_INBODY_ON = "SHOW_INBODY_ON";
    public static final String GO_VIEW_INBODY_ON = "GO_VIEW_INBODY_ON";
    public static final String NOW_VIEW_ON_INBODY_ON = "NOW_VIEW_ON_INBODY_ON";
    public static final String NOW_VIEW_ON_SENSOR_CALIBRATION = "NOW_VIEW_ON_SENSOR_CALIBRATION";
    public static final String NEED_UPLOAD_ALL_INBODY_DATA = "NEED_UPLOAD_ALL_INBODY_DATA";
    public static final String USE_INBODY_ON = "USE_INBODY_ON";
    public static final String USE_INBODY_ON_BEACON_ONCE = "USE_INBODY_ON_BEACON_ONCE";
    public static final String INBODY_ON_TEST_DONE = "INBODY_ON_TEST_DONE";
    public static final String INBODY_ON_SERIAL_NUMBER = "INBODY_ON_SERIAL_NUMBER";

    public static final String FROM_SETUP = "FROM_SETUP";
    public static final String USE_INBODY_BLUE = "USE_INBODY_BLUE";
    public static final String APP_LAUNCH_FROM_INBODY_ON = "APP_LAUNCH_FROM_INBODY_ON";

    // InBody band2
    public static final String CHALLENGE_SN = "CHALLENGE_SN";
    /**
     * CHALLENGE_SN, CHALLENGE_TITLE and CHALLENGE_MESSAGE are stored as three entries rather than
     * one combined value, so a reader must fetch each key it needs.
     */
    public static final String CHALLENGE_TITLE = "CHALLENGE_TITLE";
    public static final String CHALLENGE_MESSAGE = "CHALLENGE_MESSAGE";
    public static final String USE_INBODY = "USE_INBODY";
    public static final String NEW_INBODY_DATA = "NEW_INBODY_DATA";
    public static final String INBODYBAND2_TIME_ALARM = "INBODYBAND2_TIME_ALARM";

    public static final String NEW_PHOTO = "NEW_PHOTO";

    public static final String INBODY_TYPE = "INBODY_TYPE";
    public static final String INLAB_TYPE = "INLAB_TYPE";

    /**
     * The GUEST_MODE_ keys split into two enable/logo entries and four profile entries (gender,
     * age, weight, height), each under its own string.
     */
    public static final String GUEST_MODE_ENABLE = "GUEST_MODE_ENABLE";
    public static final String GUEST_MODE_CUSTOM_LOGO = "GUEST_MODE_CUSTOM_LOGO";

    public static final String GUEST_MODE_GENDER = "GUEST_MODE_GENDER";
    public static final String GUEST_MODE_AGE = "GUEST_MODE_AGE";
    public static final String GUEST_MODE_WEIGHT = "GUEST_MODE_WEIGHT";
    public static final String GUEST_MODE_HEIGHT = "GUEST_MODE_HEIGHT";

    public static final String DEVICE_TOKEN = "DEVICE_TOKEN"; // + 토큰 추가


    public static final String POPUP_PERMISSION_INFO = "POPUP_PERMISSION_INFO";
    public static final String DEVICE_ID = "DEVICE_ID";
    /**
     * The stored text is "IS_PAIRING_COMPLITE", which differs from the constant name. It is also
     * distinct from the INLAB variant's string, so the two keys do not overlap.
     */
    public static final String IS_PAIRING_COMPLETE = "IS_PAIRING_COMPLITE";
    public static final String LOGIN_PWD = "LOGIN_PWD";
    public static final String LOGIN_HP = "LOGIN_HP";

    public static final String EQUIP_LIST = "EQUIP_LIST";

    public static final String INBODY_ON_ERROR_CODE = "INBODY_ON_ERROR_CODE";
    public static final String INBODY_ON_ERROR_CODE_COUNT = "INBODY_ON_ERROR_CODE_COUNT";

    public static final String SHOW_INBODY_BAND2 = "SHOW_INBODY_BAND2";

    public static final String INBODY_BAND_CONTINUE_FAIL_COUNT = "INBODY_BAND_CONTINUE_FAIL_COUNT"; //인바디밴드 연속 접속 실패 횟수 저장

    public static final String USE_INBODY_BAND2 = "USE_INBODY_BAND2";
    public static final String IS_PAIRING_COMPLETE_INBODY_BAND2 = "IS_PAIRING_COMPLETE_INBODY_BAND2";
    public static final String INBODYBAND2_USE_AMWAYAPP = "INBODYBAND2_USE_AMWAYAPP";
    public static final String INBODYBAND2_IS_FIRMWARE_UPGRADE = "INBODYBAND2_IS_FIRMWARE_UPGRADE";

    /**
     * The three INBODYBAND2_MOVE_ keys are stored separately, so code that changes the start time,
     * end time or interval writes only that one entry.
     */
    public static final String INBODYBAND2_MOVE_END_TIME = "INBODYBAND2_MOVE_END_TIME";
    public static final String INBODYBAND2_MOVE_START_TIME = "INBODYBAND2_MOVE_START_TIME";
    public static final String INBODYBAND2_MOVE_INTERVAL = "INBODYBAND2_MOVE_INTERVAL";

    public static final String INBODYBAND2_CALIBRATION_IS_AGREE = "INBODYBAND2_CALIBRATION_IS_AGREE";
    public static final String INBODYBAND2_CALIBRATION_IS_NOW_AGREE = "INBODYBAND2_CALIBRATION_IS_NOW_AGREE";
    public static final String INBODYBAND2_CALIBRATION_DATETIME = "INBODYBAND2_CALIBRATION_DATETIME";
    public static final String INBODYBAND2_CALIBRATION_POPUP = "INBODYBAND2_CALIBRATION_POPUP";

    public static final String INBODYBAND2_USE_MOVE = "INBODYBAND2_USE_MOVE";
    public static final String INBODYBAND2_USE_24_HOUR = "INBODYBAND2_USE_24_HOUR";
    public static final String INBODYBAND2_DISTANCE_UNIT = "INBODYBAND2_DISTANCE_UNIT";
    /**
     * High, medium and low vibration strengths each have their own count key rather than one
     * shared entry.
     */
    public static final String INBODYBAND2_VIBRATION_STRENGTH_HIGH_COUNT = "INBODYBAND2_VIBRATION_STRENGTH_HIGH_COUNT";
    public static final String INBODYBAND2_VIBRATION_STRENGTH_MEDIUM_COUNT = "INBODYBAND2_VIBRATION_STRENGTH_MEDIUM_COUNT";
    public static final String INBODYBAND2_VIBRATION_STRENGTH_LOW_COUNT = "INBODYBAND2_VIBRATION_STRENGTH_LOW_COUNT";
    public static final String INBODYBAND2_DISPLAY_ORDER = "INBODYBAND2_DISPLAY_ORDER";
    /**
     * Brightness start time, end time and value are three entries, and
     * INBODYBAND2_USE_DISPLAY_BRIGHTNESS further down is a fourth, separate toggle.
     */
    public static final String INBODYBAND2_DISPLAY_BRIGHTNESS_END_TIME = "INBODYBAND2_DISPLAY_BRIGHTNESS_END_TIME";
    public static final String INBODYBAND2_DISPLAY_BRIGHTNESS_START_TIME = "INBODYBAND2_DISPLAY_BRIGHTNESS_START_TIME";
    public static final String INBODYBAND2_DISPLAY_BRIGHTNESS_VALUE = "INBODYBAND2_DISPLAY_BRIGHTNESS_VALUE";
    public static final String INBODYBAND2_USE_CALENDAR = "INBODYBAND2_USE_CALENDAR";
    public static final String INBODYBAND2_USE_CLICK_TAP = "INBODYBAND2_USE_CLICK_TAP";
    public static final String INBODYBAND2_USE_DISPLAY_BRIGHTNESS = "INBODYBAND2_USE_DISPLAY_BRIGHTNESS";
    public static final String INBODYBAND2_USE_LOW_ENERGY = "INBODYBAND2_USE_LOW_ENERGY";
    public static final String INBODYBAND2_USE_VERTICAL_VIEW = "INBODYBAND2_USE_VERTICAL_VIEW";
    /**
     * The INBODYBAND2_WEAR_ keys, together with INBODYBAND2_USE_WEAR, make five independent
     * entries: arm position, end time, interval, start time and the toggle.
     */
    public static final String INBODYBAND2_WEAR_ARM_POSITION = "INBODYBAND2_WEAR_ARM_POSITION";
    public static final String INBODYBAND2_WEAR_END_TIME = "INBODYBAND2_WEAR_END_TIME";
    public static final String INBODYBAND2_WEAR_INTERVAL = "INBODYBAND2_WEAR_INTERVAL";
    public static final String INBODYBAND2_WEAR_START_TIME = "INBODYBAND2_WEAR_START_TIME";
    public static final String INBODYBAND2_USE_WEAR = "INBODYBAND2_USE_WEAR";
    public static final String INBODYBAND2_SHOW_SMM_DATA = "INBODYBAND2_SHOW_SMM_DATA";
    public static final String INBODYBAND2_CHECK_EASY_TRAINING_RAW_DATA = "INBODYBAND2_CHECK_EASY_TRAINING_RAW_DATA";

    public static final String INBODY_DIAL_TYPE = "INBODY_DIAL_TYPE";
    public static final String INBODY_DIAL_BLUETOOTH_ADDRESS = "INBODY_DIAL_BLUETOOTH_ADDRESS";

    public static final String INBODY_BAND_ALARM_TIME = "INBODY_BAND_ALARM_TIME";

    public static final String INBODYBAND2_SLEEP_LEVEL = "INBODYBAND2_SLEEP_LEVEL";


    // + 식단 사진 삭제 표시
    public static final String KEEP_PHOTO = "KEEP_PHOTO";

    public static final String INSERT_DATETIME_START = "INSERT_DATETIME_START";
    public static final String INSERT_DATETIME_END = "INSERT_DATETIME_END";

    /**
     * Weight, PBF and datetimes under the INBODYBAND2_EXPERT_ prefix are kept as three separate
     * stored values.
     */
    public static final String INBODYBAND2_EXPERT_WEIGHT = "INBODYBAND2_EXPERT_WEIGHT";
    public static final String INBODYBAND2_EXPERT_PBF = "INBODYBAND2_EXPERT_PBF";
    public static final String INBODYBAND2_EXPERT_DATETIMES = "INBODYBAND2_EXPERT_DATETIMES";
    public static final String EXIST_CHALLENGE_NOTICE = "EXIST_CHALLENGE_NOTICE";

    /**
     * This run of ten INBODYBAND2_USE_ keys ends at INBODYBAND2_USE_INBODYAPP. Each is its own
     * entry, so a new entry in the set needs a new constant with a string unused elsewhere in the
     * class.
     */
    public static final String INBODYBAND2_USE_WECHAT = "INBODYBAND2_USE_WECHAT";
    public static final String INBODYBAND2_USE_NAVERBAND = "INBODYBAND2_USE_NAVERBAND";
    public static final String INBODYBAND2_USE_WHATSAPP = "INBODYBAND2_USE_WHATSAPP";
    public static final String INBODYBAND2_USE_LINE = "INBODYBAND2_USE_LINE";
    public static final String INBODYBAND2_USE_FACEBOOK = "INBODYBAND2_USE_FACEBOOK";
    public static final String INBODYBAND2_USE_TWEETER = "INBODYBAND2_USE_TWEETER";
    public static final String INBODYBAND2_USE_INSTAGRAM = "INBODYBAND2_USE_INSTAGRAM";
    public static final String INBODYBAND2_USE_KAKAOTALK = "INBODYBAND2_USE_KAKAOTALK";
    public static final String INBODYBAND2_USE_MAIL = "INBODYBAND2_USE_MAIL";
    public static final String INBODYBAND2_USE_INBODYAPP = "INBODYBAND2_USE_INBODYAPP";

    public static final String INBODYBAND2_DISPLAY_DIRECTION = "INBODYBAND2_DISPLAY_DIRECTION";

    /**
     * Alarm keys come in ALARM_USE_ and ALARM_TIME_ pairs for seven slots: inlab, breakfast,
     * lunch, dinner and three snacks. A new slot should add both keys under the same naming
     * pattern.
     */
    public static final String ALARM_USE_INLAB = "ALARM_USE_INLAB";
    public static final String ALARM_TIME_INLAB = "ALARM_TIME_INLAB";

    public static final String ALARM_USE_BREAKFAST = "ALARM_USE_BREAKFAST";
    public static final String ALARM_TIME_BREAKFAST = "ALARM_TIME_BREAKFAST";
    public static final String ALARM_USE_LUNCH = "ALARM_USE_LUNCH";
    public static final String ALARM_TIME_LUNCH = "ALARM_TIME_LUNCH";
    public static final String ALARM_USE_DINNER = "ALARM_USE_DINNER";
    public static final String ALARM_TIME_DINNER = "ALARM_TIME_DINNER";

    public static final String ALARM_USE_SNACK1 = "ALARM_USE_SNACK1";
    public static final String ALARM_TIME_SNACK1 = "ALARM_TIME_SNACK1";
    public static final String ALARM_USE_SNACK2 = "ALARM_USE_SNACK2";
    public static final String ALARM_TIME_SNACK2 = "ALARM_TIME_SNACK2";
    public static final String ALARM_USE_SNACK3 = "ALARM_USE_SNACK3";
    public static final String ALARM_TIME_SNACK3 = "ALARM_TIME_SNACK3";

    /**
     * GOAL_EXE, GOAL_FOOD, GOAL_EASYTRAINING and GOAL_WALK are four separate entries, apart from
     * the USE_GOAL_ keys near the top.
     */
    public static final String GOAL_EXE = "GOAL_EXE";
    public static final String GOAL_FOOD = "GOAL_FOOD";

    public static final String GOAL_EASYTRAINING = "GOAL_EASYTRAINING";
    public static final String GOAL_WALK = "GOAL_WALK";

    public static final String FOOD_RECORD_COUNT = "FOOD_RECORD_COUNT";
    public static final String IS_FIRST_INBODY_RANK = "IS_FIRST_INBODY_RANK";
    public static final String IS_FIRST_STEP_RANK = "IS_FIRST_STEP_RANK";
    public static final String IS_INBODY_TESTING = "IS_INBODY_TESTING";
    public static final String FIRST_COUNSEL = "FIRST_COUNSEL";
    public static final String SELECTED_MANAGER = "SELECTED_MANAGER";

    /**
     * SLEEK_DATA and SLEEK_POPUP are two distinct strings and do not share a stored value.
     */
    public static final String SLEEK_DATA = "SLEEK_DATA";
    public static final String SLEEK_POPUP = "SLEEK_POPUP";

    /**
     * This line has no space before the equals sign, but the value still matches the constant name
     * like its neighbours.
     */
    public static final String SHOW_MENU_FUNCTION_EXERCISE= "SHOW_MENU_FUNCTION_EXERCISE";
    public static final String SHOW_MENU_FUNCTION_FOOD = "SHOW_MENU_FUNCTION_FOOD";
    public static final String SHOW_MENU_FUNCTION_INBODY = "SHOW_MENU_FUNCTION_INBODY";
    public static final String SHOW_MENU_FUNCTION_SLEEP = "SHOW_MENU_FUNCTION_SLEEP";
    public static final String SYNC_DATETIME_NUTRITION = "SYNC_DATETIME_NUTRITION";
    public static final String SYNC_DATETIME_SLEEP = "SYNC_DATETIME_SLEEP";
    public static final String SYNC_DATETIME_INBODY = "SYNC_DATETIME_INBODY";

    /**
     * The two agreement keys are stored separately, so one can be set without changing the other.
     */
    public static final String IS_INFO_APPLY_AGREE = "IS_INFO_APPLY_AGREE";
    public static final String IS_MARKETING_AGREE = "IS_MARKETING_AGREE";

    /**
     * The COACH_ keys cover TARGET and DIFF for SMM and BFM, four entries in all; each is read and
     * written under its own string.
     */
    public static final String COACH_TARGET_SMM = "COACH_TARGET_SMM";
    public static final String COACH_TARGET_BFM = "COACH_TARGET_BFM";
    public static final String COACH_DIFF_SMM = "COACH_DIFF_SMM";
    public static final String COACH_DIFF_BFM = "COACH_DIFF_BFM";

}
