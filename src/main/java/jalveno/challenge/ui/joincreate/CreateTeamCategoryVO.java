/*
 * Pairs a category title with the badge items CreateTeam lays out.
 */
package jalveno.challenge.ui.joincreate;

import java.util.ArrayList;

public class CreateTeamCategoryVO {

    public String title;
    public ArrayList<CreateTeamItemVO> badgeList;
}
