/*
 * Holds one day's crown record for a team as strings (date, creator, team total) plus member
 * entries, each with four boolean activity flags and its own crown total.
 */
package jalveno.challenge.ui.team_crown;

import java.io.Serializable;
import java.util.ArrayList;

public class CrownChallengeDailyInfoVO implements Serializable {

    public String RecordDate;
    public String TeamCreator;
    public String TeamTotalCrown;
    public ArrayList<MemberListVO> MemberList;

    public class MemberListVO implements Serializable {

        public String UID;
        public String ProfileImage;
        public boolean IsSteps;
        public boolean IsEzTraining;
        public boolean IsVideo;
        public boolean IsFood;
        public String TotalCrown;
    }
}
