/*
 * String codes for a participant's join state in a challenge, from not joined through weigh-in,
 * team entry and completion.
 */
package jalveno.challenge.ui.wta.utils;

public class ChallengeJoinStatus {

    public final static String START = "START";
    public final static String START_TM = "START_TM";
    public final static String NOT = "NOT";
    public final static String WEIGHT_IN = "WEIGHT_IN";
    public final static String TEAM_IN = "TEAM_IN";
    public final static String COMPLETE = "COMPLETE";
}
