/*
 * One badge entry: a title and a drawable id with a default.
 */
package jalveno.challenge.ui.joincreate;

import jalveno.challenge.R;

public class CreateTeamItemVO {

    public String teamTitle;
    public int teamIcon = R.drawable.challengejoin_teamsymbol1;
}
