/*
 * Describes a team inside a challenge: creator, challenge and team IDs, name, symbol, rank and
 * rank change, body-fat and step totals, country, and a list of member entries. Every String field
 * is stored unvalidated and is null until set. The class is Serializable; the member list
 * serializes only if its ChallengeInfoMemberVO elements are serializable.
 */
package jalveno.challenge.base.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamInfoVO implements Serializable
 {

	/**
	 * Java serialization matches this number against the stream, and a mismatch raises
	 * InvalidClassException when reading older data.
	 */
	private static final long serialVersionUID = -801745278L;
    private String TeamCreator;
    private String ChallengeID;
    private String TeamID;
    private String TeamName;
    private String TeamSymbol;
    private String TeamRanking;
    private String TeamRankingChange;
    private String TeamBodyFatLost;
    private String TeamSteps;
    private String Country;
    
    /**
     * The getter returns the same list instance the setter stored. Edits through either reference
     * are shared, and there is no copy or null default.
     */
    private ArrayList<ChallengeInfoMemberVO> MemberList;

    public String     getTeamCreator(){return this.TeamCreator;}
    public void       setTeamCreator(String value){this.TeamCreator = value;}
    public String     getChallengeID(){return this.ChallengeID;}
    public void       setChallengeID(String value){this.ChallengeID = value;}
    public String     getTeamID(){return this.TeamID;}
    public void       setTeamID(String value){this.TeamID = value;}
    public String     getTeamName(){return this.TeamName;}
    public void       setTeamName(String value){this.TeamName = value;}
    public String     getTeamSymbol(){return this.TeamSymbol;}
    public void       setTeamSymbol(String value){this.TeamSymbol = value;}
    public String     getTeamRanking(){return this.TeamRanking;}
    public void       setTeamRanking(String value){this.TeamRanking = value;}
    public String     getTeamRankingChange(){return this.TeamRankingChange;}
    public void       setTeamRankingChange(String value){this.TeamRankingChange = value;}
    public String     getTeamBodyFatLost(){return this.TeamBodyFatLost;}
    public void       setTeamBodyFatLost(String value){this.TeamBodyFatLost = value;}
    public String     getTeamSteps(){return this.TeamSteps;}
    public void       setTeamSteps(String value){this.TeamSteps = value;}
    public ArrayList<ChallengeInfoMemberVO>     getMemberList(){return this.MemberList;}
    public void       setMemberList(ArrayList<ChallengeInfoMemberVO> value){this.MemberList = value;}
    public String getCountry(){return Country;}
    public void setCountry(String country){this.Country = country;}
}
