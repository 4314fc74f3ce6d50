/*
 * Holds one past challenge record as nine string fields with plain accessors: ID, title, type,
 * state, season, end date, achieve value, ranking and result. It repeats a subset of the field
 * names in ChallengeChallengeInfoVO but shares no code with it. Values move between the two only
 * field by field.
 */
package jalveno.base.interfaces;

import java.io.Serializable;

public class ChallengeHistoryVO implements Serializable {
	private static final long serialVersionUID = -3663908468497789396L;
	
	private String ChallengeID;
	private String ChallengeTitle;
	private String ChallengeType;
	private String ChallengeState;
	private String Season;
	private String EndDate;
	/**
	 * AchieveValue and Ranking are kept as text with no int getter, unlike AchieveRate in
	 * ChallengeChallengeInfoVO, so callers parse them.
	 */
	private String AchieveValue;
	private String Ranking;
	/**
	 * Result is free text; nothing here restricts which values it can hold.
	 */
	private String Result;
	
	public String getChallengeID() {
		return ChallengeID;
	}
	public void setChallengeID(String challengeID) {
		ChallengeID = challengeID;
	}
	public String getChallengeTitle() {
		return ChallengeTitle;
	}
	public void setChallengeTitle(String challengeTitle) {
		ChallengeTitle = challengeTitle;
	}
	public String getChallengeType() {
		return ChallengeType;
	}
	public void setChallengeType(String challengeType) {
		ChallengeType = challengeType;
	}
	public String getChallengeState() {
		return ChallengeState;
	}
	public void setChallengeState(String challengeState) {
		ChallengeState = challengeState;
	}
	public String getSeason() {
		return Season;
	}
	public void setSeason(String season) {
		Season = season;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getAchieveValue() {
		return AchieveValue;
	}
	public void setAchieveValue(String achieveValue) {
		AchieveValue = achieveValue;
	}
	public String getRanking() {
		return Ranking;
	}
	public void setRanking(String ranking) {
		Ranking = ranking;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	
	
}
