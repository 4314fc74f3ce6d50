/*
 * One joinable team with its display texts and members; teamMember starts as an empty list rather
 * than null.
 */
package jalveno.challenge.ui.joincreate;

import java.util.ArrayList;

public class JoinTeamGroupVO {

    public String  symbolUrl;
    public String  teamName;
    public String teamSlogan;
    public String teamNumberOfPeople;

    public ArrayList<JoinTeamGroupMemberVO> teamMember = new ArrayList<JoinTeamGroupMemberVO>();
}
