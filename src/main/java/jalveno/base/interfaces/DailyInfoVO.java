/*
 * Holds one day's team summary (date, team name and symbol, several figures kept as text) together
 * with the team's members as ChallengeUserInfoVO entries. Every field goes through a pass-through
 * accessor, and the class is Serializable.
 */
package jalveno.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class DailyInfoVO implements Serializable {
	private static final long serialVersionUID = 3938861210905297630L;
	
	/**
	 * Stored as text; no date parsing or format check happens here.
	 */
	private String Date ;
	private String TeamName;
	private String TeamSymbol;
	private String BodyFatLost;
	private String CalorieBurnt;
	/**
	 * Kept as a String like the other figures, so callers parse it themselves.
	 */
	private String AchiveValue;
	/**
	 * Null until setMemberList runs. The getter returns the stored list itself, so edits made
	 * through it affect this object.
	 */
	private ArrayList<ChallengeUserInfoVO> MemberList;
	
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getTeamName() {
		return TeamName;
	}
	public void setTeamName(String teamName) {
		TeamName = teamName;
	}
	public String getTeamSymbol() {
		return TeamSymbol;
	}
	public void setTeamSymbol(String teamSymbol) {
		TeamSymbol = teamSymbol;
	}
	public String getBodyFatLost() {
		return BodyFatLost;
	}
	public void setBodyFatLost(String bodyFatLost) {
		BodyFatLost = bodyFatLost;
	}
	public String getCalorieBurnt() {
		return CalorieBurnt;
	}
	public void setCalorieBurnt(String calorieBurnt) {
		CalorieBurnt = calorieBurnt;
	}
	public String getAchiveValue() {
		return AchiveValue;
	}
	public void setAchiveValue(String achiveValue) {
		AchiveValue = achiveValue;
	}
	public ArrayList<ChallengeUserInfoVO> getMemberList() {
		return MemberList;
	}
	public void setMemberList(ArrayList<ChallengeUserInfoVO> memberList) {
		MemberList = memberList;
	}
	
	
}
