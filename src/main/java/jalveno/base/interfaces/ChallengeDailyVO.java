/*
 * Groups one day of a challenge: a date string, that day's achieve value as text, and lists of
 * ChallengeUserInfoVO members and ChallengeActivityVO activities. ChallengeDetailInfoVO holds a
 * list of these.
 */
package jalveno.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeDailyVO implements Serializable {
	private static final long serialVersionUID = -4985331391300409789L;
	private String Date;
	private String DailyAchiveValue;
	private ArrayList<ChallengeUserInfoVO> MemberList;
	private ArrayList<ChallengeActivityVO> ActivityList;
	
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getDailyAchiveValue() {
		return DailyAchiveValue;
	}
	public void setDailyAchiveValue(String dailyAchiveValue) {
		DailyAchiveValue = dailyAchiveValue;
	}
	public ArrayList<ChallengeUserInfoVO> getMemberList() {
		return MemberList;
	}
	/**
	 * Stores the given list reference without copying, as does setActivityList.
	 */
	public void setMemberList(ArrayList<ChallengeUserInfoVO> memberList) {
		MemberList = memberList;
	}
	public ArrayList<ChallengeActivityVO> getActivityList() {
		return ActivityList;
	}
	public void setActivityList(ArrayList<ChallengeActivityVO> activityList) {
		ActivityList = activityList;
	}
}
