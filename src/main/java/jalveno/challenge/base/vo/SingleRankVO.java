/*
 * Carries one entry of a single-user ranking list: identity, rank and rank change, body-fat,
 * muscle and step figures, challenge ID, star points, and a boolean red-point flag. All values
 * except the flag are Strings that stay null until set; the flag starts false. The class is
 * Serializable, so instances can be written and restored with Java object serialization.
 */
package jalveno.challenge.base.vo;

import java.io.Serializable;

public class SingleRankVO implements Serializable
 {
	/**
	 * Java serialization compares this value with the one in the stream. Changing it makes
	 * previously serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -76880999553193633L;
	private String UID;
    private String NickName;
    private String ProfileImage;
    private String Ranking;
    private String RankingChange;
    private String BodyFatLost;
    private String Steps;
    private String InBodyCount;
    private String Country;
    private String MuscleGain;
    private String ChallengeID;
    private String StarPoint;
    /**
     * A primitive boolean, so it reads false until setRedPoint(true) is called. It can never be
     * null.
     */
    private boolean IsRedPoint;

   
    public String     getStarPoint() {return this.StarPoint;}
    public void       setStarPoint(String value) {this.StarPoint = value;}
    public String     getChallengeID() {return this.ChallengeID;}
    public void       setChallengeID(String value) {this.ChallengeID = value;}
    public String     getMuscleGain() {return this.MuscleGain;}
    public void       setMuscleGain(String value) {this.MuscleGain = value;}
    /**
     * Follows the boolean bean pattern, so bean introspection reports a property named redPoint.
     * Tools that map by field name see IsRedPoint instead.
     */
    public boolean     isRedPoint() {
    	return IsRedPoint;
	}
	public void setRedPoint(boolean redPoint) {
		this.IsRedPoint = redPoint;
	}
	public String     getUID(){return this.UID;}
    public void       setUID(String value){this.UID = value;}
    public String     getNickName(){return this.NickName;}
    public void       setNickName(String value){this.NickName = value;}
    public String     getProfileImage(){return this.ProfileImage;}
    public void       setProfileImage(String value){this.ProfileImage = value;}
    public String     getRanking(){return this.Ranking;}
    public void       setRanking(String value){this.Ranking = value;}
    public String     getRankingChange(){return this.RankingChange;}
    public void       setRankingChange(String value){this.RankingChange = value;}
    public String     getBodyFatLost(){return this.BodyFatLost;}
    public void       setBodyFatLost(String value){this.BodyFatLost = value;}
    public String     getSteps(){return this.Steps;}
    public void       setSteps(String value){this.Steps = value;}
    public void       setInBodyCount(String value){this.InBodyCount = value;}
    public String     getInBodyCount(){return this.InBodyCount;}
    public String     getCountry() {return this.Country;}
    public void       setCountry(String value) {this.Country = value;}
}
