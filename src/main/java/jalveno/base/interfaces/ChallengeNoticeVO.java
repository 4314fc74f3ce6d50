/*
 * Holds one notice as strings: ID, type, message, date, the nickname and profile image shown with
 * it, and a link. Each field starts null and changes only through its setter, and nothing checks
 * the type value or the link's format.
 */
package jalveno.base.interfaces;

import java.io.Serializable;

public class ChallengeNoticeVO implements Serializable {
	private static final long serialVersionUID = -1681937153868600911L;
	
	private String NoticeID;
	private String NoticeType;
	private String Message;
	private String NoticeDate;
	private String NickName;
	private String ProfileImage;
	/**
	 * Java serialization matches fields by name, so declaration order changes nothing there. A
	 * renamed field, however, reads back as null from older data.
	 */
	private String Link;
	
	public String getLink() {
		return Link;
	}
	public void setLink(String link) {
		Link = link;
	}
	public String getNoticeID() {
		return NoticeID;
	}
	public void setNoticeID(String noticeID) {
		NoticeID = noticeID;
	}
	public String getNoticeType() {
		return NoticeType;
	}
	public void setNoticeType(String noticeType) {
		NoticeType = noticeType;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getNoticeDate() {
		return NoticeDate;
	}
	public void setNoticeDate(String noticeDate) {
		NoticeDate = noticeDate;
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
	
	
}
