/*
 * Challenge IDs kept as strings, one each for single, team and young.
 */
package jalveno.challenge.ui.wta.utils;

public class ChallengeId {

    public final static String SINGLE = "108";
    public final static String TEAM = "109";
    public final static String YOUNG = "107";

}
