/*
 * Carries one challenge's data together with a team's view of it, as a serializable bean of mostly
 * string fields, each with one getter and one setter. Nested state hangs off it: member and quest
 * lists, three comment-type lists, a ChallengeDetailInfoVO with per-day ChallengeDailyVO entries,
 * and a DailyInfoVO. Only two getters do any work: getDurationRate and getAchieveRate turn their
 * stored strings into int. The first lets a parse failure propagate, while the second falls back
 * to 0. Setters store references as given, so lists stay shared with whoever passed them in.
 */
package jalveno.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeChallengeInfoVO implements Serializable {

	/**
	 * Java serialization checks this value when reading an instance back. Keeping it fixed lets
	 * data written before a compatible field change still load, while changing it makes older
	 * serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 3938861210902297630L;
	
	/**
	 * Field names start with a capital letter while the accessors follow bean naming. A property
	 * read through getTeamID is therefore named teamID, but the field itself is TeamID, and
	 * anything that maps by field name sees the capitalized form.
	 */
	private String TeamID;
	private String LikeCount;
	private String IsLikeCheck;
	private String TeamName;
	private String Ranking;
	private String TeamSymbol;
	private String TeamSlogan;
	private String TeamRanking;
	private String TeamAchieveValue;
	
	private String TeamSuccessCount;
	
	private String MemberLevel;
	
	/**
	 * Kept as a string even though getDurationRate returns int. The setter accepts any text, so a
	 * non-numeric value is only caught when the getter parses it.
	 */
	private String DurationRate;
	
	private String MemberProfileImage;
	private String MemberPins;
	private String MemberRanking;

	private String LeaderID;
	private String LeaderNickName;
	private String LeaderMent;
	private String LeaderProfileImage;
	
	/**
	 * Whenever these lists hold elements, those elements are serialized along with this object.
	 * ChallengeUserInfoVO and ChallengeQuestListVO must therefore be Serializable, or writing an
	 * instance fails with NotSerializableException.
	 */
	private ArrayList<ChallengeUserInfoVO> MemberList;
	private ArrayList<ChallengeQuestListVO> QuestList;

	/**
	 * The comment, diary and team chat lists all use ChallengeCommentVO. Each entry carries its
	 * own ChallengeID and TeamID rather than belonging to a list-specific type.
	 */
	private ArrayList<ChallengeCommentVO> CommentList;
	private ArrayList<ChallengeCommentVO> DiaryList;
	private ArrayList<ChallengeCommentVO> TeamChatList;
	
	/**
	 * Holds a ranking, an achieve value and a per-day list of ChallengeDailyVO. Like every other
	 * reference field here, it is null until its setter is called.
	 */
	private ChallengeDetailInfoVO DetailInfo;

	private DailyInfoVO DailyInfo;
	
	private String ChallengeID;
	private String ChallengeType;
	private String ChallengeTitle;
	private String ChallengeSubtitle;
	private String Season;
	private String Description;
	private String RegStartDate;
	private String RegEndDate;
	private String RegEndDuration;
	private String StartDate;
	private String EndDate;
	private String Duration;
	private String StartDuration;
	private String EndDuration;
	
	/**
	 * Of the numeric-looking fields, only DurationRate and AchieveRate have int getters. The
	 * counts and rates here are returned as the strings stored, so callers parse them themselves.
	 */
	private String TeamJoinedCount;
	private String MemberTotalCount;
	private String MemberJoinedCount;
	private String MemberSuccessCount;
	private String SuccessRate;
	private String ChallengeState;
	private String BodyFatLost;
	private String Steps;
	private String GoalType;
	private String MemberCount;
	private String ChallengeImage;
	private String ChallengeAchieveValue;
	private String GoalValue;
	private String AchieveValue;
	private String AchieveRate;
	private String JoinState;
	
	
	private String GainKey;
		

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

	public String getTeamSlogan() {
		return TeamSlogan;
	}

	public void setTeamSlogan(String teamSlogan) {
		TeamSlogan = teamSlogan;
	}

	public String getTeamRanking() {
		return TeamRanking;
	}

	public void setTeamRanking(String teamRanking) {
		TeamRanking = teamRanking;
	}

	public String getTeamAchieveValue() {
		return TeamAchieveValue;
	}

	public void setTeamAchieveValue(String teamAchieveValue) {
		TeamAchieveValue = teamAchieveValue;
	}

	public String getMemberLevel() {
		return MemberLevel;
	}

	public void setMemberLevel(String memberLevel) {
		MemberLevel = memberLevel;
	}

	public String getChallengeID() {
		return ChallengeID;
	}

	public void setChallengeID(String challengeID) {
		ChallengeID = challengeID;
	}

	public String getChallengeType() {
		return ChallengeType;
	}

	public void setChallengeType(String challengeType) {
		ChallengeType = challengeType;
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

	public String getSeason() {
		return Season;
	}

	public void setSeason(String season) {
		Season = season;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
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

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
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

	/**
	 * Parses the stored text with Integer.valueOf and unboxes it, so "75" gives 75. Null, "",
	 * "75.5" or " 75" throw NumberFormatException out to the caller, so a plain decimal integer
	 * string must be set before calling.
	 */
	public int getDurationRate() {
		return Integer.valueOf(DurationRate);
	}

	public void setDurationRate(String durationRate) {
		DurationRate = durationRate;
	}

	public String getTeamJoinedCount() {
		return TeamJoinedCount;
	}

	public void setTeamJoinedCount(String teamJoinedCount) {
		TeamJoinedCount = teamJoinedCount;
	}

	public String getTeamSuccessCount() {
		return TeamSuccessCount;
	}

	public void setTeamSuccessCount(String teamSuccessCount) {
		TeamSuccessCount = teamSuccessCount;
	}

	public String getMemberTotalCount() {
		return MemberTotalCount;
	}

	public void setMemberTotalCount(String memberTotalCount) {
		MemberTotalCount = memberTotalCount;
	}

	public String getMemberJoinedCount() {
		return MemberJoinedCount;
	}

	public void setMemberJoinedCount(String memberJoinedCount) {
		MemberJoinedCount = memberJoinedCount;
	}

	public String getMemberSuccessCount() {
		return MemberSuccessCount;
	}

	public void setMemberSuccessCount(String memberSuccessCount) {
		MemberSuccessCount = memberSuccessCount;
	}

	public String getSuccessRate() {
		return SuccessRate;
	}

	public void setSuccessRate(String successRate) {
		SuccessRate = successRate;
	}

	public String getChallengeState() {
		return ChallengeState;
	}

	public void setChallengeState(String challengeState) {
		ChallengeState = challengeState;
	}

	public String getBodyFatLost() {
		return BodyFatLost;
	}

	public void setBodyFatLost(String bodyFatLost) {
		BodyFatLost = bodyFatLost;
	}

	public String getSteps() {
		return Steps;
	}

	public void setSteps(String steps) {
		Steps = steps;
	}

	public String getGoalType() {
		return GoalType;
	}

	public void setGoalType(String goalType) {
		GoalType = goalType;
	}

	public String getMemberCount() {
		return MemberCount;
	}

	public void setMemberCount(String memberCount) {
		MemberCount = memberCount;
	}

	public String getChallengeImage() {
		return ChallengeImage;
	}

	public void setChallengeImage(String challengeImage) {
		ChallengeImage = challengeImage;
	}

	public String getChallengeAchieveValue() {
		return ChallengeAchieveValue;
	}

	public void setChallengeAchieveValue(String challengeAchieveValue) {
		ChallengeAchieveValue = challengeAchieveValue;
	}

	public String getGoalValue() {
		return GoalValue;
	}

	public void setGoalValue(String goalValue) {
		GoalValue = goalValue;
	}

	public String getAchieveValue() {
		return AchieveValue;
	}

	public void setAchieveValue(String achieveValue) {
		AchieveValue = achieveValue;
	}

	/**
	 * Uses the same parse as getDurationRate, but swallows the failure. "42" returns 42, while
	 * null, "" or "3.5" print a stack trace and return 0, so a returned 0 cannot tell an
	 * unparsable value from a real zero rate.
	 */
	public int getAchieveRate() {
		int result = 0;
		try {
			result = Integer.valueOf(AchieveRate);
		} catch (NumberFormatException e) {
			// Only reports the failure on standard error; result keeps its initial 0.
			e.printStackTrace();
		}
		return result;
	}

	public void setAchieveRate(String achieveRate) {
		AchieveRate = achieveRate;
	}

	public String getMemberProfileImage() {
		return MemberProfileImage;
	}

	public void setMemberProfileImage(String memberProfileImage) {
		MemberProfileImage = memberProfileImage;
	}


	public String getMemberPins() {
		return MemberPins;
	}

	public void setMemberPins(String memberPins) {
		MemberPins = memberPins;
	}

	public String getMemberRanking() {
		return MemberRanking;
	}

	public void setMemberRanking(String memberRanking) {
		MemberRanking = memberRanking;
	}

	public String getLeaderID() {
		return LeaderID;
	}

	public void setLeaderID(String leaderID) {
		LeaderID = leaderID;
	}

	public String getLeaderNickName() {
		return LeaderNickName;
	}

	public void setLeaderNickName(String leaderNickName) {
		LeaderNickName = leaderNickName;
	}

	public String getLeaderMent() {
		return LeaderMent;
	}

	public void setLeaderMent(String leaderMent) {
		LeaderMent = leaderMent;
	}

	public String getLeaderProfileImage() {
		return LeaderProfileImage;
	}

	public void setLeaderProfileImage(String leaderProfileImage) {
		LeaderProfileImage = leaderProfileImage;
	}

	
	/**
	 * DailyInfoVO is a separate type from the ChallengeDailyVO entries under DetailInfo, and the
	 * two are set independently.
	 */
	public DailyInfoVO getDailyInfo() {
		return DailyInfo;
	}

	public void setDailyInfo(DailyInfoVO dailyInfo) {
		DailyInfo = dailyInfo;
	}

	

	public String getJoinState() {
		return JoinState;
	}

	public void setJoinState(String joinState) {
		JoinState = joinState;
	}


	/**
	 * Returns the stored list itself, not a copy, so adding or removing entries through it changes
	 * this object's state.
	 */
	public ArrayList<ChallengeUserInfoVO> getMemberList() {
		return MemberList;
	}

	/**
	 * Keeps the caller's list reference, so later edits the caller makes to that list show up here
	 * too. Passing null clears it.
	 */
	public void setMemberList(ArrayList<ChallengeUserInfoVO> memberList) {
		MemberList = memberList;
	}

	public ArrayList<ChallengeQuestListVO> getQuestList() {
		return QuestList;
	}

	public void setQuestList(ArrayList<ChallengeQuestListVO> questList) {
		QuestList = questList;
	}

	public ArrayList<ChallengeCommentVO> getCommentList() {
		return CommentList;
	}

	public void setCommentList(ArrayList<ChallengeCommentVO> commentList) {
		CommentList = commentList;
	}

	public ArrayList<ChallengeCommentVO> getDiaryList() {
		return DiaryList;
	}

	public void setDiaryList(ArrayList<ChallengeCommentVO> diaryList) {
		DiaryList = diaryList;
	}

	
	public ArrayList<ChallengeCommentVO> getTeamChatList() {
		return TeamChatList;
	}

	public void setTeamChatList(ArrayList<ChallengeCommentVO> teamChatList) {
		TeamChatList = teamChatList;
	}

	/**
	 * Per-day data is reached through getDetailInfo().getDailyList(), so check both DetailInfo and
	 * DailyList for null before walking it.
	 */
	public ChallengeDetailInfoVO getDetailInfo() {
		return DetailInfo;
	}

	public void setDetailInfo(ChallengeDetailInfoVO detailInfo) {
		DetailInfo = detailInfo;
	}

	public String getGainKey() {
		return GainKey;
	}

	public void setGainKey(String gainKey) {
		GainKey = gainKey;
	}

	public String getLikeCount() {
		return LikeCount;
	}

	public void setLikeCount(String likeCount) {
		LikeCount = likeCount;
	}

	/**
	 * Stored as a string, not a boolean, so any truth test has to compare text.
	 */
	public String getIsLikeCheck() {
		return IsLikeCheck;
	}

	public void setIsLikeCheck(String isLikeCheck) {
		IsLikeCheck = isLikeCheck;
	}

	public String getRanking() {
		return Ranking;
	}

	public void setRanking(String ranking) {
		Ranking = ranking;
	}
	
	
	
}
