/*
 * Holds a ranking, an achieve value and a list of ChallengeDailyVO days, all as set by the caller.
 * ChallengeChallengeInfoVO carries one of these as DetailInfo.
 */
package jalveno.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeDetailInfoVO implements Serializable {

	private static final long serialVersionUID = 8976567835548685737L;
	
	private String Ranking;
	private String AchieveValue;
	private ArrayList<ChallengeDailyVO> DailyList;
	
	public String getRanking() {
		return Ranking;
	}
	public void setRanking(String ranking) {
		Ranking = ranking;
	}
	public String getAchieveValue() {
		return AchieveValue;
	}
	public void setAchieveValue(String achieveValue) {
		AchieveValue = achieveValue;
	}
	
	public ArrayList<ChallengeDailyVO> getDailyList() {
		return DailyList;
	}
	public void setDailyList(ArrayList<ChallengeDailyVO> dailyList) {
		DailyList = dailyList;
	}

	/**
	 * Static accessor that only returns the serialVersionUID constant and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
