/*
 * Serializable description of one challenge: titles and images, registration and running dates,
 * goal and unit, membership counts, a team and its progress, leader details, and nested lists of
 * members, groups, invitations and weigh-in data. GroupList holds further ChallengeInfoVO objects,
 * so one instance can carry a tree of groups that is serialized along with it. Fields are public
 * and mostly strings that default to null; the getters pass values through unchanged except
 * getChallengeSubtitle and getJoinState, which turn a missing value into an empty string. Code
 * that reads those two fields directly skips that substitution.
 */
package jalveno.challenge.base.vo;

import jalveno.challenge.ui.wta.data.WTAMemberVO;
import jalveno.challenge.ui.wta.data.WTAWeightInDataVO;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeInfoVO implements Serializable{
	/**
	 * The serialized form stays readable only while this serialVersionUID is unchanged; any change
	 * makes reading earlier data throw InvalidClassException.
	 */
	private static final long serialVersionUID = 5836914876826832880L;
	public String RecordDate;
	public String ChallengeID;
	public String ChallengeTitle;
	public String ChallengeSubtitle;
	public String ChallengeImage;
	public String BannerImage;
	public String ChallengeType;
	public String RankingType;
	public String ChallengeState;
	public String GoalType;
	public String GoalValue;
	public String Unit;
	public String Season;
	/**
	 * The registration window (RegStartDate, RegEndDate, RegEndDuration) is kept apart from the
	 * StartDate/EndDate span; all are strings with no parsing or ordering check here.
	 */
	public String RegStartDate;
	public String RegEndDate;
	public String RegEndDuration;
	public String StartDate;
	public String EndDate;
	/**
	 * StartSecond and EndSecond are strings as well; only StartSecond has accessors.
	 */
	public String StartSecond ;
	public String EndSecond ;
	public String StartDuration;
	public String EndDuration;
	public String IsCreator;
	public String JoinState;
	/**
	 * Member counts, including MinMemberCount and MaxMemberCount, are strings; comparisons need
	 * parsing, and Integer.parseInt throws NumberFormatException on null or "".
	 */
	public String MemberJoinedCount;
	public String MemberCount;
	public String MinMemberCount;
	public String MaxMemberCount;
	public String TeamID;
	public String TeamName;
	public String TeamSymbol;
	/**
	 * Team progress comes in value/goal string pairs (body fat lost, muscle gain, weight loss,
	 * steps); any percentage must be computed by the caller from both parsed values.
	 */
	public String TeamBodyFatLost;
	public String TeamBodyFatLostGoal;
	public String TeamMuscleGain;
	public String TeamMuscleGainGoal;
	public String TeamWeightLoss;
	public String TeamWeightLossGoal;
	public String TeamCalorieBurnt;
	public String TeamSteps;
	public String TeamStepsGoal;
	public String TeamStepsRanking;
	public String TeamInBodyValue;
	public String Country;
	public String TeamCreator;
	public String TeamJoinedCount;
	public String TeamRanking;
	public String TeamStarPoint;
	public String Creator;
	public String Description;
	public String TeamSlogan;
	public String Constraints;
	public String LeaderID;
	public String LeaderNickName;
	public String LeaderMent;
	public String LeaderProfileImage;
	public String MemberSuccessCount;
	public String OngoingChallengeCount;
	public String CompleteChallengeCount;
	public String MemberPins;
	public String MemberRanking;
	public String SuccessRate;
	public String LikeCount;
	public String IsLikeCheck;
	/**
	 * Serializing this object also writes each list element, so every element type, including
	 * nested ChallengeInfoVO, InvitationVO and the WTA classes, must be Serializable; a GroupList
	 * that points back to an ancestor is written as a back-reference by Java serialization rather
	 * than recursing forever.
	 */
	public ArrayList<ChallengeInfoMemberVO>MemberList;
	public ArrayList<ChallengeInfoVO>GroupList;

	public ArrayList<InvitationVO>InvitationList;
	public String TeamInBodyCount; 
	public String IsNewChatMessage;
	/**
	 * The WTA member, mentor, rejected-member and weigh-in fields use types from
	 * jalveno.challenge.ui.wta.data, tying this class to that package.
	 */
	public ArrayList<WTAMemberVO> MemberListWTA;
    public ArrayList<WTAMemberVO> MentorList;
    public WTAWeightInDataVO WeightInData;
    public ArrayList<WTAWeightInDataVO> WeightInDataList;
    /**
     * navigationTitle is the only String field given an initializer, so it reads "" rather than
     * null until set.
     */
    public String navigationTitle = "";
    public String MasterCode;
    public String AchieveValue;
    public String ChallengeAchieveValue;
    public String TeamAchieveValue;
    public String AchieveRate;
    public String Duration;
    public String DurationRate;
	public String StarPoint;
	public String MatchMaker;
	public String AdaNo;
	public String City;
	/**
	 * Boolean fields such as IsWeightInChallenge, IsAllWeighIn and IsTrainerJoin start false,
	 * unlike String flags such as IsCreator and IsLikeCheck, which start null.
	 */
	public boolean IsWeightInChallenge;
	public String MemberLevel;
	public String MemberTotalCount;
	public String TeamSuccessCount;
	public String TeamExeCount;
	public String ExeGoalCount;
	public String Period;
	public String TeamMuscleGainRanking;
	public String TeamBodyFatLostRanking;
	public String TeamWeightLossRanking;
	public boolean IsAllWeighIn;
	public String WinResult;
	public String MemberProfileImage;
	public String RestartMessage;
	public ArrayList<WTAMemberVO> RejectedMemberList;
	public boolean IsTrainerJoin;
	public String State;
	public String GainKey;
	public String TodayExeCode;
	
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
	/**
	 * Returns "" when ChallengeSubtitle is null, so callers can display or concatenate the result
	 * without a null check; a stored "" is returned as is.
	 */
	public String getChallengeSubtitle() {
		if(ChallengeSubtitle==null)
			return "";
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
	public String getRegStartDate() {
		return RegStartDate;
	}
	public void setRegStartDate(String regStartDate) {
		RegStartDate = regStartDate;
	}
	public String getRegEndDate() {
		return RegEndDate;
	}
	public void setRegEndDate(String regEndDate) {
		RegEndDate = regEndDate;
	}
	public String getRegEndDuration() {
		return RegEndDuration;
	}
	public void setRegEndDuration(String regEndDuration) {
		RegEndDuration = regEndDuration;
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


	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}

	public String getConstraints() {
		return Constraints;
	}
	public void setConstraints(String constraints) {
		Constraints = constraints;
	}
	public String getCreator() {
		return Creator;
	}
	public void setCreator(String creator) {
		Creator = creator;
	}
	/**
	 * TextUtils.isEmpty is true for null and for "", so null becomes "" and any other value, such
	 * as "X", is returned unchanged; callers can then call equals on the result without a null
	 * check.
	 */
	public String getJoinState() {
		return TextUtils.isEmpty(JoinState) ? "" : JoinState;
	}
	public void setJoinState(String joinState) {
		JoinState = joinState;
	}

	public String getLikeCount() {
		return LikeCount;
	}
	public void setLikeCount(String likeCount) {
		LikeCount = likeCount;
	}
	public String getIsLikeCheck() {
		return IsLikeCheck;
	}
	public void setIsLikeCheck(String isLikeCheck) {
		IsLikeCheck = isLikeCheck;
	}

	public String getMemberJoinedCount() {
		return MemberJoinedCount;
	}
	public void setMemberJoinedCount(String memberJoinedCount) {
		MemberJoinedCount = memberJoinedCount;
	}
	public String getRecordDate() {
		return RecordDate;
	}
	public void setRecordDate(String recordDate) {
		RecordDate = recordDate;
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
	public String getTeamCalorieBurnt() {
		return TeamCalorieBurnt;
	}
	public void setTeamCalorieBurnt(String teamCalorieBurnt) {
		TeamCalorieBurnt = teamCalorieBurnt;
	}
	public String getTeamSteps() {
		return TeamSteps;
	}
	public void setTeamSteps(String teamSteps) {
		TeamSteps = teamSteps;
	}
	public String getTeamRanking() {
		return TeamRanking;
	}
	public void setTeamRanking(String teamRanking) {
		TeamRanking = teamRanking;
	}
	public String getTeamCreator() {
		return TeamCreator;
	}
	public void setTeamCreator(String teamCreator) {
		TeamCreator = teamCreator;
	}
	public String getMemberCount() {
		return MemberCount;
	}
	public void setMemberCount(String memberCount) {
		MemberCount = memberCount;
	}
	public String getMaxMemberCount() {
		return MaxMemberCount;
	}
	public void setMaxMemberCount(String maxMemberCount) {
		MaxMemberCount = maxMemberCount;
	}
	public String getRankingType() {
		return RankingType;
	}
	public void setRankingType(String rankingType) {
		RankingType = rankingType;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	/**
	 * Returns the stored list itself rather than a copy, so changes through the result affect this
	 * object; the result is null if no list was set.
	 */
	public ArrayList<ChallengeInfoMemberVO> getMemberList() {
		return MemberList;
	}
	/**
	 * Keeps the passed list by reference, so the caller and this object then share one list.
	 */
	public void setMemberList(ArrayList<ChallengeInfoMemberVO> memberList) {
		MemberList = memberList;
	}
	public ArrayList<InvitationVO> getInvitationList() {
		return InvitationList;
	}
	public void setInvitationList(ArrayList<InvitationVO> invitationList) {
		InvitationList = invitationList;
	}
	/**
	 * Nested groups are ChallengeInfoVO instances too, so each can carry its own MemberList and
	 * GroupList.
	 */
	public ArrayList<ChallengeInfoVO> getGroupList() {
		return GroupList;
	}
	public void setGroupList(ArrayList<ChallengeInfoVO> groupList) {
		GroupList = groupList;
	}



	public String getCountry() {
		return Country;
	}



	public void setCountry(String country) {
		Country = country;
	}



	public String getTeamInBodyValue() {
		return TeamInBodyValue;
	}



	public void setTeamInBodyValue(String teamInBodyValue) {
		TeamInBodyValue = teamInBodyValue;
	}



	public String getMatchMaker() {
		return MatchMaker;
	}



	public void setMatchMaker(String matchMaker) {
		MatchMaker = matchMaker;
	}
	/**
	 * StartSecond is returned exactly as stored; no conversion from StartDate happens here.
	 */
	public String getStartSecond() {
		return StartSecond;
	}
	public void setStartSecond(String startSecond) {
		StartSecond = startSecond;
	}


}
