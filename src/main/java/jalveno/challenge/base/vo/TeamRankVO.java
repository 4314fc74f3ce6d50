/*
 * Describes a team's ranking row: creator, ID, name, symbol, rank and rank change, totals for
 * body-fat lost, muscle gain, steps, InBody count and crowns, and the ranked members as
 * TeamRankMemberVO entries. The team totals are stored as given, not computed from the member
 * list, so the two can disagree. The class is Serializable, and so is its member type.
 */
package jalveno.challenge.base.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamRankVO implements Serializable
 {
	/**
	 * Java serialization checks this value against the stream; a different value makes old data
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -801745222L;
    private String TeamCreator;
    private String TeamID;
    private String TeamName;
    private String TeamSymbol;
    private String TeamRanking;
    private String TeamRankingChange;
    private String TeamBodyFatLost;
    private String TeamMuscleGain;
    private String TeamSteps;
    private String TeamInBodyCount;
    private String TeamTotalCrown;
    
    /**
     * The setter keeps the caller's list instance and the getter hands back that same instance, so
     * edits are shared. It stays null until set. Member rows read from it return "" rather than
     * null from getCountry.
     */
    private ArrayList<TeamRankMemberVO> MemberList;

    public String     getTeamCreator(){return this.TeamCreator;}
    public void       setTeamCreator(String value){this.TeamCreator = value;}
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
    public String     getTeamMuscleGain(){return this.TeamMuscleGain;}
    public void       setTeamMuscleGain(String value){this.TeamMuscleGain = value;}
    public String     getTeamSteps(){return this.TeamSteps;}
    public void       setTeamSteps(String value){this.TeamSteps = value;}
    public ArrayList<TeamRankMemberVO>     getMemberList(){return this.MemberList;}
    public void       setMemberList(ArrayList<TeamRankMemberVO> value){this.MemberList = value;}
    public void       setTeamInBodyCount(String value){this.TeamInBodyCount = value;}
    public String     getTeamInBodyCount(){return this.TeamInBodyCount;}
    public String     getTeamTotalCrown() {return this.TeamTotalCrown;}
    public void       setTeamTotalCrown(String value) {this.TeamTotalCrown = value;}
}
