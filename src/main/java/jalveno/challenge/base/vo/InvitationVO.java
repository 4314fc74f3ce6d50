/*
 * Serializable invitation to a team, carrying its ID, creator, invited UID, team name and symbol,
 * member counts, period, country and member list. Unlike most sibling value objects every field is
 * private, so values pass only through the getters and setters, which copy them in and out without
 * checks.
 */
package jalveno.challenge.base.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class InvitationVO implements Serializable{

	/**
	 * Keep this serialVersionUID fixed; changing it makes previously serialized invitations fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 4481274333720818885L;
	private String InvitationID;
	private String Creator;
	private String UID;
	private String TeamName;
	private String TeamSymbol;
	/**
	 * Counts are strings, so MemberJoinedCount and MaxMemberCount can only be compared after
	 * parsing both.
	 */
	private String MemberCount;
	private String MaxMemberCount;
	private String MemberJoinedCount;
	private ArrayList<ChallengeInfoMemberVO>MemberList;
	private String Period;
	private String Country;

	public String getInvitationID() {
		return InvitationID;
	}
	public void setInvitationID(String invitationID) {
		InvitationID = invitationID;
	}
	public String getCreator() {
		return Creator;
	}
	public void setCreator(String creator) {
		Creator = creator;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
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
	public String getMemberJoinedCount() {
		return MemberJoinedCount;
	}
	public void setMemberJoinedCount(String memberJoinedCount) {
		MemberJoinedCount = memberJoinedCount;
	}
	/**
	 * Returns the stored list itself, so callers that modify it change this invitation; the result
	 * is null until setMemberList is called.
	 */
	public ArrayList<ChallengeInfoMemberVO> getMemberList() {
		return MemberList;
	}
	public void setMemberList(ArrayList<ChallengeInfoMemberVO> memberList) {
		MemberList = memberList;
	}
	public String getPeriod() {
		return Period;
	}
	public void setPeriod(String period) {
		Period = period;
	}
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
}
