/*
 * Gathers shared string keys, fixed state values and numeric input bounds as public constants with
 * no behavior. Because they are compile-time constants, other classes get the values inlined when
 * compiled. A change to a value here therefore takes effect in a using class only after that class
 * is recompiled too.
 */
package jalveno.base.interfaces;

public class ChallengeDefine {
	/**
	 * These strings serve as keys, so code reading or writing under a key must use the same value.
	 * The value, not the constant's name, is what has to match.
	 */
	public final static String UID = "UID";
	public final static String TEAM_ID = "TEAM_ID";
	public final static String CHALLENGE_ID = "CHALLENGE_ID";
	public final static String CHALLENGE_NAME = "CHALLENGE_NAME";
	public final static String CHALLENGE_TYPE = "CHALLENGE_TYPE";
	public final static String JOIN_STATUS = "JOIN_STATUS";
	
	public final static String STATUS = "STATUS";
	
	public final static String CHALLENGE = "CHALLENGE";
	
	public final static String COMMUNITY = "COMMUNITY";
	
	public final static String SINGLE = "SINGLE";
	public final static String GROUP = "GROUP";
	public final static String TEAM = "TEAM";
	
	public final static String MEMBER = "MEMBER";
	public final static String MEMBER_DATA = "MEMBER_DATA";
	
	/**
	 * JoinStateWAIT, JoinStateJOIN and JoinStateNOT hold the join-state values "WAIT", "JOIN" and
	 * "NOT", declared apart from each other in this class.
	 */
	public final static String JoinStateWAIT = "WAIT";
	
	public final static String AGE = "AGE";
	public final static String GENDER = "GENDER";
	public final static String StartDate = "StartDate";
	
	public final static String IconTypeFood = "FOOD";
	public final static String IconTypeExercise = "EXERCISE";
	public final static String IconTypeSchedule = "SCHEDULE";
	
	public final static String StarPoint = "StarPoint"; 
	public final static String Steps = "Steps"; 
	
	/**
	 * Several constants carry values that differ from their names: CHALLENGE_DATA is "DATA",
	 * DAIRY_POSITION is "DAIRY_PAGE", FROM_WHERE is "FROM_MENTOR" and QuestType is "AUTO".
	 */
	public final static String CHALLENGE_DATA = "DATA";
	public final static String CHALLENGE_INFO = "CHALLENGE_INFO";
	
	public final static String URL = "URL";

	public final static String EDIT_MEMBER = "EDIT_MEMBER";
	public final static String ADD_MEMBER = "ADD_MEMBER";
	public final static String REMAIN_MEMBER_COUNT = "REMAIN_MEMBER_COUNT";

	public final static String USER_NAME = "USER_NAME";
	public final static String STAR = "STAR";
	public final static String ONE = "ONE";
	public final static String DAIRY_POSITION = "DAIRY_PAGE";
	
	public final static String QuestType = "AUTO";
	
	public final static String SEARCH_TYPE = "SEARCH_TYPE";
	
	public final static String GAINKEY = "GAINKEY";
	public final static String LOSTKEY = "LOSTKEY";
	public static final String WIN = "WIN";
	public static final String LOSE = "LOSE";
	public static final String DRAW = "DRAW";
	public static final String LEVELUP = "LEVELUP";
	public static final String MuscleGain = "MuscleGain";
	public static final String BodyFatLost = "BodyFatLost";

	public static final String VIEWER = "VIEWER";
	public static final String YOUNG = "YOUNG";
	public static final String AUTOKEY = "AUTOKEY";
	public static final String IF_SHOW_MENTY = "IF_SHOW_MENTY";

	public static final String HAS_MENTOR = "HAS_MENTOR";
	public static final String GET_IMAGE_ACTION_TYPE = "GET_IMAGE_ACTION_TYPE";
	public final static String PHOTO = "PHOTO";
	public final static String EDIT_INDEX = "EDIT_INDEX";
	public final static String FROM_WHERE = "FROM_MENTOR";
	/**
	 * Min and max pairs for age, height and weight input, one pair per unit. A check must pick the
	 * pair that matches the unit the value was entered in.
	 */
	public final static int age_input_min = 10;
	public final static int age_input_max = 150;
	public final static int height_input_inch_min = 35;
	public final static int height_input_inch_max = 79;
	public final static int height_input_cm_min = 90;
	public final static int height_input_cm_max = 200;
	public final static int weight_input_kg_min = 20;
	public final static int weight_input_kg_max = 250;
	/**
	 * The pound bounds are doubles where the others are int. They line up with the kilogram pair,
	 * since 20 kg × 2.2046 ≈ 44 lb and 250 kg × 2.2046 ≈ 551 lb.
	 */
	public final static double weight_input_lb_min = 44;
	public final static double weight_input_lb_max = 551;

	public final static String IF_SINGLE_EDIT = "IF_SINGLE_EDIT";

	public final static String COUNT_IMAGE = "COUNT_IMAGE";
	public final static String COUNT_VIDEO = "COUNT_VIDEO";
	public final static String COUNT_DOC = "COUNT_DOC";

	public final static String IS_TEAM = "IS_TEAM";
	public final static String JoinStateJOIN = "JOIN";
	public final static String JoinStateNOT = "NOT";
	/**
	 * Per-region host strings with no scheme, so any code building a full address has to add one.
	 */
	public static final String BODYKEY_URL_PHILIPPINES = "www.wellness-ph.example";
	public static final String BODYKEY_URL_SINGAPORE = "www.wellness-sg.example";
	public static final String BODYKEY_URL_VIETNAM = "www.wellness-vn.example";
	public static final String BODYKEY_URL_THAILAND = "www.wellness-th.example";
	public static final String BODYKEY_URL_MALAYSIA = "www.wellness-my.example";
	public static final String BODYKEY_URL_INDONESIA = "www.wellness-id.example";
	public static final String BODYKEY_URL_AUSTRALIA = "www.wellness-au.example"	;
	public static final String BODYKEY_URL_NEWZEALAND = "www.wellness-nz.example";
}
