/*
 * Describes one member row in a team ranking: identity, rank and rank change, body-fat and step
 * figures, invitation ID, level, win count, InBody count, country, and crown total. TeamRankVO
 * holds a list of these. All fields are Strings stored as set and are null until then, except that
 * getCountry replaces a missing value with an empty string. The class is Serializable.
 */
package jalveno.challenge.base.vo;

import android.text.TextUtils;

import java.io.Serializable;

public class TeamRankMemberVO implements Serializable
 {
	/**
	 * Deserialization compares this value; changing it causes InvalidClassException for instances
	 * serialized earlier.
	 */
	private static final long serialVersionUID = -7688099955319003633L;
	private String UID;
    private String NickName;
    private String ProfileImage;
    private String Ranking;
    private String RankingChange;
    private String BodyFatLost;
    private String Steps;
    private String InvitationID;
    private String Key;
    private String Level;
    private String WinCount;
    private String InBodyCount;
    private String Country;
    private String TotalCrown;

    public String     getUID(){return this.UID;}
    public void       setUID(String value){this.UID = value;}
    public String     getNickName(){return this.NickName;}
    public void       setNickName(String value){this.NickName = value;}
    public String     getProfileImage(){return this.ProfileImage;}
    public void       setProfileImage(String value){this.ProfileImage = value;}
    public String     getWinCount(){return this.WinCount;}
    public void       setWinCount(String value){this.WinCount = value;}
    public String     getKey(){return this.Key;}
    public void       setKey(String value){this.Key = value;}
    public String     getLevel(){return this.Level;}
    public void       setLevel(String value){this.Level = value;}
    public String     getRanking(){return this.Ranking;}
    public void       setRanking(String value){this.Ranking = value;}
    public String     getRankingChange(){return this.RankingChange;}
    public void       setRankingChange(String value){this.RankingChange = value;}
    public String     getBodyFatLost(){return this.BodyFatLost;}
    public void       setBodyFatLost(String value){this.BodyFatLost = value;}
    public String     getSteps(){return this.Steps;}
    public void       setSteps(String value){this.Steps = value;}
    public void       setInvitationID(String value){this.InvitationID = value;}
    public String     getInvitationID(){return this.InvitationID;}
    public void       setInBodyCount(String value){this.InBodyCount = value;}
    public String     getInBodyCount(){return this.InBodyCount;}
    /**
     * This is the only getter in the class that alters its result. TextUtils.isEmpty is true for
     * both null and "", so a null or empty Country returns "" and any other text comes back
     * unchanged. Callers can therefore use the result without a null check, even though the setter
     * still stores null as given.
     */
    public String     getCountry() {return TextUtils.isEmpty(this.Country)?"":this.Country;}
    public void       setCountry(String value) {this.Country = value;}
    public String     getTotalCrown() {return this.TotalCrown;}
    public void       setTotalCrown(String value) {this.TotalCrown = value;}


}
