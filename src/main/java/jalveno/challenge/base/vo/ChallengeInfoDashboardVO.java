/*
 * Serializable snapshot of one challenge for a dashboard: challenge details, team standing and
 * progress, member and group lists, and counts of ongoing and completed challenges. Every field is
 * public, so code may read it directly or through the getters and setters, which only copy values
 * in and out with no checks. Numbers such as counts, steps and rankings are held as strings, so
 * callers parse them and must allow for null, the default of every field here.
 */
package jalveno.challenge.base.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeInfoDashboardVO implements Serializable{
	/**
	 * A fixed serialVersionUID keeps instances written by one build readable by another; changing
	 * it makes deserializing older data throw InvalidClassException.
	 */
	private static final long serialVersionUID = 5836914776826832885L;
	
	public String ChallengeID;
	public String ChallengeTitle;
	public String ChallengeSubtitle;
	public String ChallengeType;
	public String ChallengeState;
	public String Season;
	public String StartDate;
	public String EndDate;
	public String StartDuration;
	public String EndDuration;
	/**
	 * Both counts are strings, so comparing joined members with the total means parsing them
	 * first; Integer.parseInt on null or "" throws NumberFormatException.
	 */
	public String MemberJoinedCount;
	public String MemberCount;
	
	/**
	 * JoinState has no getter or setter; like TeamBodyFatLostRanking and StarPoint below, it is
	 * reached only as a public field.
	 */
	public String JoinState;
	public String TeamID;
	public String TeamName;
	public String TeamSymbol;
	/**
	 * Body fat lost and steps each come as a value/goal pair of strings; any progress ratio has to
	 * be computed by the caller after parsing both halves.
	 */
	public String TeamBodyFatLost;
	public String TeamBodyFatLostGoal;
	public String TeamSteps;
	public String TeamStepsGoal;
	public String TeamCreator;
	
	public String TeamJoinedCount;

	public String TeamInBodyCount;

	public String TeamBodyFatLostRanking;
	public String TeamBodyFatRanking;
	public String TeamStepsRanking;
	public String StarPoint;

	/**
	 * Serializing a dashboard also serializes every element of these lists, so
	 * ChallengeInfoMemberVO and TeamInfoVO instances must be Serializable too; a null list is
	 * written as null.
	 */
	public ArrayList<ChallengeInfoMemberVO>MemberList;
	public ArrayList<TeamInfoVO>GroupList;
	
	/**
	 * Challenge counts are kept as strings like the other numbers and stay null until set.
	 */
	public String   OngoingChallengeCount;
	public String   CompleteChallengeCount;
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
	public String getChallengeSubtitle() {
		return ChallengeSubtitle;
	}
	public void setChallengeSubtitle(String challengeSubtitle) {
		ChallengeSubtitle = challengeSubtitle;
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
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getStartDuration() {
		return StartDuration;
	}
	public void setStartDuration(String startDuration) {
		StartDuration = startDuration;
	}
	public String getEndDuration() {
		return EndDuration;
	}
	public void setEndDuration(String endDuration) {
		EndDuration = endDuration;
	}
	public String getMemberJoinedCount() {
		return MemberJoinedCount;
	}
	public void setMemberJoinedCount(String memberJoinedCount) {
		MemberJoinedCount = memberJoinedCount;
	}
	public String getMemberCount() {
		return MemberCount;
	}
	public void setMemberCount(String memberCount) {
		MemberCount = memberCount;
	}
	public String getTeamID() {
		return TeamID;
	}
	public void setTeamID(String teamID) {
		TeamID = teamID;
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
	public String getTeamBodyFatLost() {
		return TeamBodyFatLost;
	}
	public void setTeamBodyFatLost(String teamBodyFatLost) {
		TeamBodyFatLost = teamBodyFatLost;
	}
	public String getTeamBodyFatLostGoal() {
		return TeamBodyFatLostGoal;
	}
	public void setTeamBodyFatLostGoal(String teamBodyFatLostGoal) {
		TeamBodyFatLostGoal = teamBodyFatLostGoal;
	}
	public String getTeamSteps() {
		return TeamSteps;
	}
	public void setTeamSteps(String teamSteps) {
		TeamSteps = teamSteps;
	}
	public String getTeamStepsGoal() {
		return TeamStepsGoal;
	}
	public void setTeamStepsGoal(String teamStepsGoal) {
		TeamStepsGoal = teamStepsGoal;
	}
	public String getTeamCreator() {
		return TeamCreator;
	}
	public void setTeamCreator(String teamCreator) {
		TeamCreator = teamCreator;
	}
	public String getTeamJoinedCount() {
		return TeamJoinedCount;
	}
	public void setTeamJoinedCount(String teamJoinedCount) {
		TeamJoinedCount = teamJoinedCount;
	}
	public String getTeamBodyFatRanking() {
		return TeamBodyFatRanking;
	}
	public void setTeamBodyFatRanking(String teamBodyFatRanking) {
		TeamBodyFatRanking = teamBodyFatRanking;
	}
	public String getTeamStepsRanking() {
		return TeamStepsRanking;
	}
	public void setTeamStepsRanking(String teamStepsRanking) {
		TeamStepsRanking = teamStepsRanking;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding or removing through the result changes
	 * this dashboard.
	 */
	public ArrayList<ChallengeInfoMemberVO> getMemberList() {
		return MemberList;
	}
	/**
	 * Keeps the caller's list by reference; later changes the caller makes to that list show up
	 * here, and passing null clears the field.
	 */
	public void setMemberList(ArrayList<ChallengeInfoMemberVO> memberList) {
		MemberList = memberList;
	}
	public ArrayList<TeamInfoVO> getGroupList() {
		return GroupList;
	}
	public void setGroupList(ArrayList<TeamInfoVO> groupList) {
		GroupList = groupList;
	}
	public String getOngoingChallengeCount() {
		return OngoingChallengeCount;
	}
	public void setOngoingChallengeCount(String ongoingChallengeCount) {
		OngoingChallengeCount = ongoingChallengeCount;
	}
	public String getCompleteChallengeCount() {
		return CompleteChallengeCount;
	}
	public void setCompleteChallengeCount(String completeChallengeCount) {
		CompleteChallengeCount = completeChallengeCount;
	}
	public String getTeamInBodyCount() {
		return TeamInBodyCount;
	}
	public void setTeamInBodyCount(String teamInBodyCount) {
		TeamInBodyCount = teamInBodyCount;
	}


}
