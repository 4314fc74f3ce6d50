/*
 * Serializable per-member record held in the member lists of ChallengeInfoVO,
 * ChallengeInfoDashboardVO and InvitationVO, storing profile, progress, goal and ranking values
 * mostly as strings. Fields are public, and getters and setters exist for only some of them, each
 * a plain read or write.
 */
package jalveno.challenge.base.vo;

import java.io.Serializable;

public class ChallengeInfoMemberVO implements Serializable{
	private static final long serialVersionUID = -7688099955319003633L;
	
	/**
	 * Fields with no initializer start null; callers that parse numeric strings such as
	 * BodyFatLost or WinCount must handle null.
	 */
	public String UID;
	public String NickName;
	public String ProfileImage;
	public String BodyFatLost;
	public String BodyFatLostGoal;
	public String BodyFatLostRanking;
	/**
	 * Steps starts as "" instead of null, so a fresh member shows an empty value; Integer.parseInt
	 * on "" still throws NumberFormatException.
	 */
	public String Steps = "";
	public String StepsGoal;
	public String StepsRanking;
	public String CaloriesBurnt;
	public String WinCount;
	public String Key;
	public String Level;
	public String Ranking;
	public String InBodyCount;
	public String InBodyValue;
	public String TeamBodyFatLostRanking;
	/**
	 * AchievementRate is the only float field and starts at 0, so an unset rate reads as 0.0f
	 * rather than null.
	 */
	public float AchievementRate = 0;
	/**
	 * These four start as "", so reading them directly never yields null unless a caller assigns
	 * null.
	 */
	public String Country = "";
	public String MuscleGain = "";
	public String MuscleGainGoal = "";
	public String MuscleGainRanking = "";
	public String StarPoint = "";
	/**
	 * TeamMuscleGainRanking starts null and, like several fields here, has no accessor.
	 */
	public String TeamMuscleGainRanking;
	/**
	 * IsSelected has no initializer, so it starts false; it has no accessor and is set directly.
	 */
	public boolean   IsSelected ;
	public String getInBodyCount() {
		return InBodyCount;
	}
	public void setInBodyCount(String inBodyCount) {
		InBodyCount = inBodyCount;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getProfileImage() {
		return ProfileImage;
	}
	public void setProfileImage(String profileImage) {
		ProfileImage = profileImage;
	}
	public String getBodyFatLost() {
		return BodyFatLost;
	}
	public void setBodyFatLost(String bodyFatLost) {
		BodyFatLost = bodyFatLost;
	}
	public String getBodyFatLostGoal() {
		return BodyFatLostGoal;
	}
	public void setBodyFatLostGoal(String bodyFatLostGoal) {
		BodyFatLostGoal = bodyFatLostGoal;
	}
	public String getBodyFatLostRanking() {
		return BodyFatLostRanking;
	}
	public void setBodyFatLostRanking(String bodyFatLostRanking) {
		BodyFatLostRanking = bodyFatLostRanking;
	}
	public String getSteps() {
		return Steps;
	}
	public void setSteps(String steps) {
		Steps = steps;
	}
	public String getStepsGoal() {
		return StepsGoal;
	}
	public void setStepsGoal(String stepsGoal) {
		StepsGoal = stepsGoal;
	}
	public String getStepsRanking() {
		return StepsRanking;
	}
	public void setStepsRanking(String stepsRanking) {
		StepsRanking = stepsRanking;
	}
	public String getCaloriesBurnt() {
		return CaloriesBurnt;
	}
	public void setCaloriesBurnt(String caloriesBurnt) {
		CaloriesBurnt = caloriesBurnt;
	}
	public String getWinCount() {
		return WinCount;
	}
	public void setWinCount(String winCount) {
		WinCount = winCount;
	}
	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		Key = key;
	}
	public String getLevel() {
		return Level;
	}
	public void setLevel(String level) {
		Level = level;
	}
	public String getRanking() {
		return Ranking;
	}
	public void setRanking(String ranking) {
		Ranking = ranking;
	}
	public float getAchievementRate() {
		return AchievementRate;
	}
	public void setAchievementRate(float achievementRate) {
		AchievementRate = achievementRate;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public String getCountry() {
		return Country;
	}
	public String getInBodyValue() {
		return InBodyValue;
	}
	public void setInBodyValue(String inBodyValue) {
		InBodyValue = inBodyValue;
	}


	
}
