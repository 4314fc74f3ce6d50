/*
 * Holds one exercise advice record as plain string fields, each with a getter and setter. Only the
 * JSON constructor fills anything by itself, copying ExeName, ExeKcal and Result from a
 * JSONObject. Every other field stays null until its setter is called. Counts, calories and date
 * parts are all kept as strings, so callers parse them when they need numbers.
 */
package jalveno.assesment;

import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaExerciseAdviceVO {
	/**
	 * SN, UID and SQL are stored exactly as given, with no checks, and start as null like every
	 * other field here.
	 */
	private String SN;
	private String UID;
	private String SQL;

	private String Day;

	private String ExeCount;

	private String ExeModifyType;

	private String Execate;

	private String Month;

	private String Year;

	/**
	 * Next and Prev are plain strings with no link to other instances, and nothing in this class
	 * reads them.
	 */
	private String Next;
	private String Prev;

	private String Result;

	private String ExeSet;

	private String ExeName;

	private String ExeKcal;

	private String Execode;

	private String ExeIntensity;

	private String ExeTime;

	private String ExeDBVer;

	private String ExeDate;

	private String ExeDistance;

	private String ExeIntensityFactor;

	private String ExeWeight;

	private String Msg;

	private String isUpdate;

	/**
	 * Leaves every field null, for callers that fill a record one setter at a time.
	 */
	public BodykeySeaExerciseAdviceVO() {
		;
	}

	/**
	 * Reads exactly three keys. getString throws JSONException when a key is absent, so a response
	 * lacking any of them fails the whole construction rather than leaving a null field. On
	 * Android's org.json a numeric value is coerced to its string form, so ExeKcal given as 120 is
	 * stored as "120".
	 */
	public BodykeySeaExerciseAdviceVO(JSONObject jsonObject) throws JSONException {
		setExeName(jsonObject.getString("ExeName"));
		setExeKcal(jsonObject.getString("ExeKcal"));
		setResult(jsonObject.getString("Result"));
	}

	public String getDay() {
		return Day;
	}

	public void setDay(String day) {
		Day = day;
	}

	public String getExeCount() {
		return ExeCount;
	}

	public void setExeCount(String exeCount) {
		ExeCount = exeCount;
	}

	public String getExeDBVer() {
		return ExeDBVer;
	}

	public void setExeDBVer(String exeDBVer) {
		ExeDBVer = exeDBVer;
	}

	public String getExeDate() {
		return ExeDate;
	}

	public void setExeDate(String exeDate) {
		ExeDate = exeDate;
	}

	public String getExeDistance() {
		return ExeDistance;
	}

	public void setExeDistance(String exeDistance) {
		ExeDistance = exeDistance;
	}

	public String getExeIntensity() {
		return ExeIntensity;
	}

	public void setExeIntensity(String exeIntensity) {
		ExeIntensity = exeIntensity;
	}

	public String getExeIntensityFactor() {
		return ExeIntensityFactor;
	}

	public void setExeIntensityFactor(String exeIntensityFactor) {
		ExeIntensityFactor = exeIntensityFactor;
	}

	public String getExeKcal() {
		return ExeKcal;
	}

	public void setExeKcal(String exeKcal) {
		ExeKcal = exeKcal;
	}

	public String getExeModifyType() {
		return ExeModifyType;
	}

	public void setExeModifyType(String exeModifyType) {
		ExeModifyType = exeModifyType;
	}

	public String getExeName() {
		return ExeName;
	}

	public void setExeName(String exeName) {
		ExeName = exeName;
	}

	public String getExeSet() {
		return ExeSet;
	}

	public void setExeSet(String exeSet) {
		ExeSet = exeSet;
	}

	public String getExeTime() {
		return ExeTime;
	}

	public void setExeTime(String exeTime) {
		ExeTime = exeTime;
	}

	public String getExeWeight() {
		return ExeWeight;
	}

	public void setExeWeight(String exeWeight) {
		ExeWeight = exeWeight;
	}

	public String getExecate() {
		return Execate;
	}

	public void setExecate(String execate) {
		Execate = execate;
	}

	public String getExecode() {
		return Execode;
	}

	public void setExecode(String execode) {
		Execode = execode;
	}

	public String getMonth() {
		return Month;
	}

	public void setMonth(String month) {
		Month = month;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public String getNext() {
		return Next;
	}

	public void setNext(String next) {
		Next = next;
	}

	public String getPrev() {
		return Prev;
	}

	public void setPrev(String prev) {
		Prev = prev;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	public String getSN() {
		return SN;
	}

	public void setSN(String sN) {
		SN = sN;
	}

	public String getSQL() {
		return SQL;
	}

	public void setSQL(String sQL) {
		SQL = sQL;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getYear() {
		return Year;
	}

	public void setYear(String year) {
		Year = year;
	}

	/**
	 * Unlike the other fields this one starts with a lowercase letter and has the same name as the
	 * parameter, so the setter needs "this." to reach it.
	 */
	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}
}
