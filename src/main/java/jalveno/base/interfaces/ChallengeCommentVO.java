/*
 * Holds one comment entry as strings: its ID and text, the poster's UID, nickname and profile
 * image, a registration date, and the challenge and team it belongs to. ChallengeChallengeInfoVO
 * uses this one type for its comment, diary and team chat lists. The ChallengeID and TeamID fields
 * tell entries apart by owner rather than by list.
 */
package jalveno.base.interfaces;

import java.io.Serializable;

public class ChallengeCommentVO implements Serializable {
	private static final long serialVersionUID = -7444000535728402327L;
	
	private String CommentID;
	private String Comment;
	private String UID;
	private String ProfileImage;
	private String NickName;
	private String RegDate;
	private String ChallengeID;
	private String TeamID;
	
	public String getChallengeID() {
		return ChallengeID;
	}

	public void setChallengeID(String challengeID) {
		ChallengeID = challengeID;
	}

	public String getTeamID() {
		return TeamID;
	}

	public void setTeamID(String teamID) {
		TeamID = teamID;
	}

	public String getCommentID() {
		return CommentID;
	}

	public void setCommentID(String commentID) {
		CommentID = commentID;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uid) {
		UID = uid;
	}

	public String getProfileImage() {
		return ProfileImage;
	}

	public void setProfileImage(String profileImage) {
		ProfileImage = profileImage;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getRegDate() {
		return RegDate;
	}

	public void setRegDate(String regDate) {
		RegDate = regDate;
	}
	
}
