/*
 * Serializable value holder for one ranking entry of a challenge, pairing text fields for rank,
 * previous rank, season and achieved value with a flag for the viewer's own row and an optional
 * list of member records. Getters and setters hand references straight through without copying or
 * checking.
 */
package jalveno.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingVO implements Serializable {
	
	/**
	 * The fixed serialVersionUID keeps earlier serialized instances readable; changing it makes
	 * them fail to deserialize.
	 */
	private static final long	serialVersionUID	= -8018573354333545278L;
	
	/**
	 * Ranking and PrevRanking are Strings, so ordering them as strings puts "10" before "9" unless
	 * callers parse them first.
	 */
	private String		Ranking;
	private String		ChallengeID;
	private String		ChallengeName;
	private String		Season;
	private String		UID;
	private String		Name;
	private String		Image;
	private String		AchieveValue;
	private String		PrevRanking;
	/**
	 * Defaults to false, so a row counts as someone else's until the setter marks it.
	 */
	private boolean		IsMyRanking;
	/**
	 * For a RankingVO to serialize, every ChallengeUserInfoVO in this list must be Serializable
	 * too; the list is null until set.
	 */
	private ArrayList<ChallengeUserInfoVO>		MemberList;
	
	public String getRanking() {
		return Ranking;
	}
	
	public void setRanking(String ranking) {
		Ranking = ranking;
	}
	
	public String getChallengeID() {
		return ChallengeID;
	}
	
	public void setChallengeID(String challengeID) {
		ChallengeID = challengeID;
	}
	
	public String getChallengeName() {
		return ChallengeName;
	}
	
	public void setChallengeName(String challengeName) {
		ChallengeName = challengeName;
	}
	
	public String getSeason() {
		return Season;
	}
	
	public void setSeason(String season) {
		Season = season;
	}
	
	public String getUID() {
		return UID;
	}
	
	public void setUID(String uID) {
		UID = uID;
	}
	
	public String getName() {
		return Name;
	}
	
	public void setName(String name) {
		Name = name;
	}
	
	public String getImage() {
		return Image;
	}
	
	public void setImage(String image) {
		Image = image;
	}
	
	public String getAchieveValue() {
		return AchieveValue;
	}
	
	public void setAchieveValue(String achieveValue) {
		AchieveValue = achieveValue;
	}
	
	public String getPrevRanking() {
		return PrevRanking;
	}
	
	public void setPrevRanking(String prevRanking) {
		PrevRanking = prevRanking;
	}
	
	public boolean getIsMyRanking() {
		return IsMyRanking;
	}
	
	public void setIsMyRanking(boolean isMyRanking) {
		IsMyRanking = isMyRanking;
	}

	public ArrayList<ChallengeUserInfoVO> getMemberList() {
		return MemberList;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through this object.
	 */
	public void setMemberList(ArrayList<ChallengeUserInfoVO> memberList) {
		MemberList = memberList;
	}

}
