/*
 * Display names of the three challenges: two group challenges and one individual challenge.
 */
package jalveno.challenge.ui.wta.utils;

public class ChallengeName {

    public final static String GROUP1 = "Young Blood Challenge";
    public final static String GROUP2 = "60-day BodyKey Team Challenge";
    public final static String INDIVIDUAL = "Star Challenge";

}
