/*
 * Serializable ranking entry for one user, holding UID, nickname, profile image, country, rank,
 * key and level in private fields behind plain accessors.
 */
package jalveno.challenge.base.vo;

import java.io.Serializable;

public class KeyRankVO implements Serializable{
	private static final long serialVersionUID = -76880549553193633L;
	private String UID;
	private String NickName; 
	private String ProfileImage;
	private String Country;
	private String Ranking;
	private String Key;
	private String Level;
	/**
	 * IsLikeUser is a string rather than a boolean, so callers compare its text and must handle
	 * null when it is unset.
	 */
	private String IsLikeUser;
	/**
	 * The two public boolean fields have no accessors and start true, so a new entry has both set
	 * unless a caller clears them.
	 */
	public boolean isLoal = true;
	public boolean isKey = true;

	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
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
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public String getRanking() {
		return Ranking;
	}
	public void setRanking(String ranking) {
		Ranking = ranking;
	}
	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		Key = key;
	}
	public String getLevel() {
		return Level;
	}
	public void setLevel(String level) {
		Level = level;
	}
	public String getIsLikeUser() {
		return IsLikeUser;
	}
	public void setIsLikeUser(String isLikeUser) {
		IsLikeUser = isLikeUser;
	}
}
