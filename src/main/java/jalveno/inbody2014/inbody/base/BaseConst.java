/*
 * Holds the app's shared settings as static fields: fixed locale and platform codes, server
 * endpoint templates, permission request codes, login event names, navigation action strings,
 * resource folder names, and a few values left writable. Most endpoint strings begin with the
 * literal token {host}, so callers must substitute a host before use. The non-final fields, such
 * as URL_HOST, APP_VERSION and the AES fields, are process-wide state that any class can reassign,
 * and every reader sees the change.
 */
package jalveno.inbody2014.inbody.base;

public class BaseConst {
    /**
     * Final fields set from string or int literals are compile-time constants, so javac copies
     * their values into every class that reads them. After changing one, rebuild every class that
     * uses it, not only this one.
     */
    public static final String APP_COUNTRY    = "KR";
    public static final String APP_LANGUAGE   = "KO";
    public static final String APP_OSCODE     = "android";
    /**
     * This field is not final, so it is ordinary static state that any class can reassign at
     * runtime. Readers get the value current when they read it, not a value fixed at compile time.
     */
    public static       String APP_VERSION    = "";
    /**
     * The base host is mutable and can be switched at runtime, unlike the endpoint templates
     * below, which keep their {host} token until a caller replaces it.
     */
    public static       String URL_HOST                                           = "https://api-host.example";
    /**
     * This is a second mutable base address, kept apart from URL_HOST. Nothing in this class
     * combines it with the templates below.
     */
    public static       String URL_ABN_KOREA                                      = "http://partner-site.example";
    /**
     * From here on, each endpoint template starts with the literal text {host} followed by a path.
     * That token is not a URL scheme, so the host must be substituted first; for example,
     * {host}/Challenge/UserService/Login_KR becomes a base host followed by
     * /Challenge/UserService/Login_KR.
     */
    public static final String URL_APP_CHECK                                      = "{host}/act/Activity_Interface_Service/Act_AppCheckWithDBInBody";
    /**
     * User and profile endpoints share the /Challenge/UserService/ path, and most end in _KR. Each
     * string is a literal route, so suffixes and spellings must be kept exactly when one is
     * edited.
     */
    public static final String URL_USER_GET_ADDRESS                               = "{host}/Challenge/UserService/GetAddress_KR";
    public static final String URL_USER_NICKNAME_CHECK                            = "{host}/Challenge/UserService/NickNameCheck_KR";
    public static final String URL_USER_IS_EXIST_ABO_NO                           = "{host}/Challenge/UserService/IsExistABONo_KR";
    public static final String URL_USER_PHONE_AUTH_NUMBER                         = "{host}/Challenge/UserService/PhoneAuthNumber_KR";
    public static final String URL_USER_SIGNIN                                    = "{host}/Challenge/UserService/Login_KR";
    public static final String URL_USER_SIGNUP                                    = "{host}/Challenge/UserService/Signup_KR";
    public static final String URL_USER_SIGNUP_CHECK                              = "{host}/Challenge/UserService/SignupCheck_KR";
    public static final String URL_USER_PROMOTION_SIGNUP                          = "{host}/Challenge/UserService/PromotionSignup_KR";
    public static final String URL_USER_VALIDATION_ABO_NO                         = "{host}/Challenge/UserService/ValidationABANo_KR";
    public static final String URL_USER_VALIDATION_INSTAID                        = "{host}/Challenge/UserService/InstagramIDCheck_KR";
    public static final String URL_USER_GET_LOGIN_INFO                            = "{host}/Challenge/UserService/GetLoginInfo_KR";
    public static final String URL_USER_GET_MY_GOAL                               = "{host}/Challenge/UserService/GetMyGoal_KR";
    public static final String URL_USER_GET_PROFILE_INFO                          = "{host}/Challenge/UserService/GetProfileInfo_KR";
    public static final String URL_USER_CHANGE_PASSWORD                           = "{host}/Challenge/UserService/ChangePassword_KR";
    public static final String URL_USER_MODIFY_PROFILE_INFO                       = "{host}/Challenge/UserService/ModifyProfile_KR";
    public static final String URL_USER_GET_TEMP_PASSWORD                         = "{host}/Challenge/UserService/GetTempPassword_KR";
    public static final String URL_USER_COMPLETE_SURVEY                           = "{host}/Challenge/UserService/CompleteSurvey_KR";
    public static final String URL_USER_VERSION_CHECK                             = "{host}/Challenge/UserService/CheckAppVersion_KR";
    public static final String URL_USER_DELETE_USER                               = "{host}/Challenge/UserService/DeleteUser_KR";
    public static final String URL_USER_UPLOAD_WEEK_IMAGE                         = "{host}/Challenge/UserService/UploadWeekImage_KR";
    public static final String URL_GET_GOAL_SETTING                               = "{host}/Challenge/UserService/GetGoalSetting_KR";
    public static final String URL_GET_INBODY_INTERPRETATION                      = "{host}/Challenge/UserService/GetInBodyInterpretation_KR";
    public static final String URL_GET_EXERCISE_VIDEO                             = "{host}/Challenge/UserService/GetExerciseVideo_KR";
    public static final String URL_USER_GET_MISSION_LIST                          = "{host}/Challenge/UserService/GetMissionList_KR";
    public static final String URL_USER_GET_MISSION_KEY                           = "{host}/Challenge/UserService/GetMissionKey_KR";
    public static final String URL_MY_KEY_GET_MYKEY                               = "{host}/Challenge/UserService/GetMyKey_KR";
    public static final String URL_MY_KEY_GET_MYKEY_DETAIL                        = "{host}/Challenge/UserService/GetMyKeyDetail_KR";
    /**
     * These three user-service paths have no _KR suffix, unlike their neighbours. Nothing here
     * normalises suffixes, so each route is used exactly as written.
     */
    public static final String URL_GET_NOTICE_LIST                                = "{host}/Challenge/UserService/GetNoticeList";
    public static final String URL_USER_GET_PRIVACY_SETTING                       = "{host}/Challenge/UserService/GetPrivacySetting";
    public static final String URL_USER_SET_PRIVACY_SETTING                       = "{host}/Challenge/UserService/SetPrivacySetting";
    public static final String URL_USER_VALIDATION_COUPON_BASIC                   = "{host}/Challenge/UserService/ValidationCoupon_Basic_KR";
    public static final String URL_USER_VALIDATION_COUPON_ABO                     = "{host}/Challenge/UserService/ValidationCoupon_ABO_KR";
    public static final String URL_SET_GOAL_SETTING                               = "{host}/Challenge/UserService/SetGoalSetting_KR";
    public static final String URL_RANK_GET_RANKING                               = "{host}/Challenge/UserService/GetRanking_Key_KR";
    public static final String URL_RANK_SET_USER_LIKE                             = "{host}/Challenge/UserService/SetUserLike_KR";
    public static final String URL_INBODYWATCH_FIRMWARE_CHECK                     = "{host}/Challenge/UserService/CheckUpdateInBodyWatch";
    /**
     * These endpoints sit under /Medical/ rather than /Challenge/, and the login endpoint below
     * uses a /sea/ path. All of them still start with {host}.
     */
    public static final String URL_CADIO_GET_CARDIAC_DATA                         = "{host}/Medical/CardioFit/GetCardiacData";
    public static final String URL_CADIO_GET_STRESS_DATA                          = "{host}/Medical/CardioFit/GetStressData";
    public static final String URL_CADIO_SET_STRESS_MEASURE_DATA                  = "{host}/Medical/CardioFit/SetStressMeasureData";
    public static final String URL_CHALLENGE_GET_AMWAY_LOGIN                      = "{host}/sea/JalveNo_Interface_Service/JalveNo_GetJsonToLogin";
    /**
     * Team and invitation endpoints all sit under /Challenge/ChallengeKRService/ and carry no _KR
     * suffix.
     */
    public static final String URL_CHALLENGE_GET_CHALLENGE_INFO                   = "{host}/Challenge/ChallengeKRService/GetChallengeInfo";
    public static final String URL_CHALLENGE_GET_WAITING_INVITATION_LIST          = "{host}/Challenge/ChallengeKRService/GetWaitingInvitationList";
    public static final String URL_CHALLENGE_ACCEPT_INVITATION                    = "{host}/Challenge/ChallengeKRService/AcceptInvitation";
    public static final String URL_CHALLENGE_REJECT_INVITATION                    = "{host}/Challenge/ChallengeKRService/RejectInvitation";
    /**
     * Unlike its neighbours, this string has no {host} token and ends with an open query
     * parameter. A caller must prepend a base address and append the challenge ID by
     * concatenation, so base + this + 42 ends in ChallengeDescription?ChallengeID=42. Replacing
     * {host} alone would leave a bare relative path.
     */
    public static final String URL_CHALLENGE_GET_GHALLENGE_DESCRIPTION            = "/Challenge/WebView/ChallengeDescription?ChallengeID=";
    public static final String URL_CHALLENGE_JOIN_CHALLENGE                       = "{host}/Challenge/ChallengeKRService/JoinChallenge";
    public static final String URL_CHALLENGE_CREATE_TEAM                          = "{host}/Challenge/ChallengeKRService/CreateTeam";
    public static final String URL_CHALLENGE_GET_INVITATION_LIST                  = "{host}/Challenge/ChallengeKRService/GetInvitationList";
    public static final String URL_CHALLENGE_FIND_MEMBER                          = "{host}/Challenge/ChallengeKRService/FindMember";
    public static final String URL_CHALLENGE_INVITE_MEMBER                        = "{host}/Challenge/ChallengeKRService/InviteMember";
    public static final String URL_CHALLENGE_START_CHALLENGE                      = "{host}/Challenge/ChallengeKRService/StartChallenge";
    public static final String URL_CHALLENGE_EXIT_TEAM                            = "{host}/Challenge/ChallengeKRService/ExitTeam";
    public static final String URL_CHALLENGE_GET_ALL_CHALLENGE_STATE              = "{host}/Challenge/ChallengeKRService/GetAllChallengeState";
    public static final String URL_CHALLENGE_RESTART_CHALLENGE                    = "{host}/Challenge/ChallengeKRService/RestartChallenge";
    public static final String URL_CHALLENGE_DELETE_TEAM                          = "{host}/Challenge/ChallengeKRService/DeleteTeam";
    public static final String URL_CHALLENGE_GET_CHALLENGE_DASHBOARD              = "{host}/Challenge/ChallengeKRService/GetChallengeDashboard";
    public static final String URL_CHALLENGE_GET_CHALLENGE_DAILY_INFO             = "{host}/Challenge/ChallengeKRService/GetChallengeDailyInfo";
    public static final String URL_CHALLENGE_SET_CHALLENGE_LIKE                   = "{host}/Challenge/ChallengeKRService/SetChallengeLike";
    /**
     * Training endpoints sit under /Exe/EasyTrainning/. Route spellings are literal and are not
     * checked against the constant names, so copy them exactly when adding a neighbour.
     */
    public static final String URL_EASY_GET_TRAINING_VIDEO                        = "{host}/Exe/EasyTrainning/GetEasyTrainningVideo";
    public static final String URL_EASY_GET_TRAINNING_DATA                        = "{host}/Exe/EasyTrainning/GetEasyTrainningData";
    public static final String URL_EASY_GET_RAW_DATA                              = "{host}/Exe/EasyTrainning/GetEasyTrainningRawData";
    public static final String URL_EASY_SET_TRAINNING_DATA                        = "{host}/Exe/EasyTrainning/SetEasyTrainningData";
    public static final String URL_EASY_GET_TARGETS_DATA                          = "{host}/Exe/EasyTrainning/GetEasyTrainningTargets";
    public static final String URL_EASY_SET_TARGETS_DATA                          = "{host}/Exe/EasyTrainning/SetEasyTrainningTargets";
    /**
     * These ints hold distinct values. When they serve as request codes, results are told apart
     * only by value, so each must stay distinct from the others and from any other code the same
     * screen uses. Android's requestPermissions rejects negative codes.
     */
    public static final int PERMISSION_PHOTO_REQUEST_CODE                         = 16;
    public static final int PERMISSION_LOCATION_REQUEST_CODE                      = 17;
    public static final int PERMISSION_BLUETOOTH_REQUEST_CODE                     = 18;
    public static final int PERMISSION_NOTIFICATION_REQUEST_CODE                  = 19;
    /**
     * Each login event is identified only by its string, so the three values must stay unique for
     * refresh, logout and expire to be told apart.
     */
    public static final String EVENT_LOGIN_REFRESH                                = "refresh";
    public static final String EVENT_LOGIN_LOGOUT                                 = "logout";
    public static final String EVENT_LOGIN_EXPIRE                                 = "expire";
    /**
     * Model strings are kept in a non-final array. The field can be reassigned and, as with any
     * Java array, its elements can be overwritten, so its contents are shared mutable state.
     */
    public static       String[] SKIP_CAMERA                                      = {"SHV-E330K"};
    /**
     * Each action string equals its own constant name. A new action needs a unique value, because
     * a duplicated value makes two actions indistinguishable wherever they are compared with
     * equals.
     */
    public static final String ACTION_OPEN_MAIN                                   = "ACTION_OPEN_MAIN";
    public static final String ACTION_OPEN_RANKING                                = "ACTION_OPEN_RANKING";
    public static final String ACTION_OPEN_CHALLENGE                              = "ACTION_OPEN_CHALLENGE";
    public static final String ACTION_OPEN_MENU                                   = "ACTION_OPEN_MENU";
    public static final String ACTION_OPEN_CADIO                                  = "ACTION_OPEN_CADIO";
    public static final String ACTION_OPEN_GOAL                                   = "ACTION_OPEN_GOAL";
    public static final String ACTION_OPEN_INBODY                                 = "ACTION_OPEN_INBODY";
    public static final String ACTION_OPEN_STEPS                                  = "ACTION_OPEN_STEPS";
    public static final String ACTION_OPEN_TRAINING                               = "ACTION_OPEN_TRAINING";
    public static final String ACTION_OPEN_SLEEP                                  = "ACTION_OPEN_SLEEP";
    public static final String ACTION_OPEN_WEIGHT                                 = "ACTION_OPEN_WEIGHT";
    public static final String ACTION_OPEN_PROFILE                                = "ACTION_OPEN_PROFILE";
    public static final String ACTION_OPEN_NOTICE                                 = "ACTION_OPEN_NOTICE";
    public static final String ACTION_OPEN_SETTING                                = "ACTION_OPEN_SETTING";
    public static final String ACTION_OPEN_LEVEL                                  = "ACTION_OPEN_LEVEL";
    public static final String ACTION_OPEN_MUSCLE                                 = "ACTION_OPEN_MUSCLE";
    public static final String ACTION_OPEN_MEAL                                   = "ACTION_OPEN_MEAL";
    public static final String ACTION_OPEN_MYKEY                                  = "ACTION_OPEN_MYKEY";
    public static final String ACTION_OPEN_REPORT                                 = "ACTION_OPEN_REPORT";
    public static final String ACTION_OPEN_BMI                                    = "ACTION_OPEN_BMI";
    /**
     * Lock and unlock follow the same rule that the value equals the name as the open actions
     * above.
     */
    public static final String ACTION_LOCK_MENU                                   = "ACTION_LOCK_MENU";
    public static final String ACTION_UNLOCK_MENU                                 = "ACTION_UNLOCK_MENU";
    /**
     * The common folder name is final, while the video folder name below is non-final and can be
     * reassigned at runtime.
     */
    public static final String LOCAL_COMMON_RESOURCE                              = "youngbodykey";
    public static       String LOCAL_COMMON_RESOURCE_VIDEO                        = "Bodykey_VOD";
    /**
     * Like the other non-final fields, these can be assigned by any class. Each read returns the
     * last assignment, so their content depends on the order of calls elsewhere.
     */
    public static       String AES_IV                                             = "";
    public static       String AES_SECRET_KEY                                     = "";
}
