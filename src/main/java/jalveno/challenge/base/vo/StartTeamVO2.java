/*
 * Describes one team's standing in a challenge season: its rank and previous rank, name, image and
 * achieved value, a flag marking the viewer's own entry, and its members as ChallengeUserInfoVO
 * objects. The String fields stay null until set. The class is Serializable, but the member list
 * only serializes if its elements are serializable.
 */
package jalveno.challenge.base.vo;

import jalveno.base.interfaces.ChallengeUserInfoVO;

import java.io.Serializable;
import java.util.ArrayList;

public class StartTeamVO2 implements Serializable 
{
	/**
	 * The deserialization check compares this value; changing it makes older serialized data fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -8018573354333545278L;
	private String Ranking;
    private String ChallengeID;
    private String ChallengeName;
    private String Season;
    private String UID;
    private String Name;
    private String Image;
    private String AchieveValue;
    private String PrevRanking;
    /**
     * Defaults to false. Because the getter is named getIsMyRanking, bean introspection reports
     * the property as isMyRanking.
     */
    private boolean IsMyRanking;
    /**
     * The getter and setter pass this list by reference with no copy. Changes made to the returned
     * list alter this object, and the list is null until set.
     */
    private ArrayList<ChallengeUserInfoVO> MemberList;

    public String     getRanking(){return this.Ranking;}
    public void       setRanking(String value){this.Ranking = value;}
    public String     getChallengeID(){return this.ChallengeID;}
    public void       setChallengeID(String value){this.ChallengeID = value;}
    public String     getChallengeName(){return this.ChallengeName;}
    public void       setChallengeName(String value){this.ChallengeName = value;}
    public String     getSeason(){return this.Season;}
    public void       setSeason(String value){this.Season = value;}
    public String     getUID(){return this.UID;}
    public void       setUID(String value){this.UID = value;}
    public String     getName(){return this.Name;}
    public void       setName(String value){this.Name = value;}
    public String     getImage(){return this.Image;}
    public void       setImage(String value){this.Image = value;}
    public String     getAchieveValue(){return this.AchieveValue;}
    public void       setAchieveValue(String value){this.AchieveValue = value;}
    public String     getPrevRanking(){return this.PrevRanking;}
    public void       setPrevRanking(String value){this.PrevRanking = value;}
    public boolean     getIsMyRanking(){return this.IsMyRanking;}
    public void       setIsMyRanking(boolean value){this.IsMyRanking = value;}
    public ArrayList<ChallengeUserInfoVO>     getMemberList(){return this.MemberList;}
    public void       setMemberList(ArrayList<ChallengeUserInfoVO> value){this.MemberList = value;}
}
