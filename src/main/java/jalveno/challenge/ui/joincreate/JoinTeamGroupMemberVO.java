/*
 * One team member: display name, profile URL and a leader flag that defaults to false.
 */
package jalveno.challenge.ui.joincreate;

public class JoinTeamGroupMemberVO {

    public String memberName;
    public String profilelUrl;
    public boolean isleader = false;
}
