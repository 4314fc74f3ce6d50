/*
 * Holds one record of step data as plain strings: date parts, hour and minute, walk and run
 * counts, times, kcal, distances and a modification date, each with a getter and setter.
 */
package jalveno.exercise.ui.graph;

/**
 * <pre>
 * jalveno.exercise.ui.graph ClsStepsDayVO.java
 * 
 * 1. 개요 : 시간단위 걸음 쓰는 노드
 * </pre>
 */
public class ClsStepsDayVO {
	/**
	 * Every field except TIME and MINUTE starts as the empty string, so their getters return ""
	 * rather than null before any set call.
	 */
	private String YEAR = "";
	private String MONTH = "";
	private String DAY = "";
	/**
	 * TIME and MINUTE have no initializer, so their getters return null until set.
	 */
	private String TIME;
	private String MINUTE;
	/**
	 * Counts, durations, kcal and distances are stored as text, so any arithmetic on them needs a
	 * conversion first.
	 */
	private String WALK = "";
	private String RUN = "";
	private String WALK_TIME = "";
	private String RUN_TIME = "";
	private String WALK_KCAL = "";
	private String RUN_KCAL = "";
	private String WALK_DISTANCE = "";
	private String RUN_DISTANCE = "";
	private String MODIFY_DATE = "";

	public String getMODIFY_DATE() {
		return MODIFY_DATE;
	}

	/**
	 * Setters store the given value as it is, with no checks, so null or malformed text passes
	 * through.
	 */
	public void setMODIFY_DATE(String mODIFY_DATE) {
		MODIFY_DATE = mODIFY_DATE;
	}

	public String getTIME() {
		return TIME;
	}

	public void setTIME(String tIME) {
		TIME = tIME;
	}

	public String getMINUTE() {
		return MINUTE;
	}

	public void setMINUTE(String mINUTE) {
		MINUTE = mINUTE;
	}

	public String getYEAR() {
		return YEAR;
	}

	public void setYEAR(String yEAR) {
		YEAR = yEAR;
	}

	public String getMONTH() {
		return MONTH;
	}

	public void setMONTH(String mONTH) {
		MONTH = mONTH;
	}

	public String getDAY() {
		return DAY;
	}

	public void setDAY(String dAY) {
		DAY = dAY;
	}

	public String getWALK() {
		return WALK;
	}

	public void setWALK(String wALK) {
		WALK = wALK;
	}

	public String getRUN() {
		return RUN;
	}

	public void setRUN(String rUN) {
		RUN = rUN;
	}

	public String getWALK_TIME() {
		return WALK_TIME;
	}

	public void setWALK_TIME(String wALK_TIME) {
		WALK_TIME = wALK_TIME;
	}

	public String getRUN_TIME() {
		return RUN_TIME;
	}

	public void setRUN_TIME(String rUN_TIME) {
		RUN_TIME = rUN_TIME;
	}

	public String getWALK_KCAL() {
		return WALK_KCAL;
	}

	public void setWALK_KCAL(String wALK_KCAL) {
		WALK_KCAL = wALK_KCAL;
	}

	public String getRUN_KCAL() {
		return RUN_KCAL;
	}

	public void setRUN_KCAL(String rUN_KCAL) {
		RUN_KCAL = rUN_KCAL;
	}

	public String getWALK_DISTANCE() {
		return WALK_DISTANCE;
	}

	public void setWALK_DISTANCE(String wALK_DISTANCE) {
		WALK_DISTANCE = wALK_DISTANCE;
	}

	public String getRUN_DISTANCE() {
		return RUN_DISTANCE;
	}

	public void setRUN_DISTANCE(String rUN_DISTANCE) {
		RUN_DISTANCE = rUN_DISTANCE;
	}
}
