/*
 * Gson target for the goal reply. Field names match the JSON keys, and every value arrives as a
 * string.
 */
package jalveno.inbody2014.inbody.ui.goal_log;

import java.io.Serializable;
import java.util.ArrayList;

public class GoalLogModel implements Serializable {
    private static final long serialVersionUID = -5665929494333023147L;

    public String GoalWeight;
    public String StartWeight;
    public String EndWeight;
    public String Period;
    public String PeriodKind;
    public String StartDate;
    public String EndDate;
    public String StartDatetime;
    /**
     * Weight and time samples drawn, in list order, as the goal graph.
     */
    public ArrayList<GraphDataVO> GraphData;

    public class GraphDataVO implements Serializable {
        public String WT;
        public String Datetimes;
    }
}
