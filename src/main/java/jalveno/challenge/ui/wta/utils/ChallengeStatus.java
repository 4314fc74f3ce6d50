/*
 * String codes for a challenge's state. A blank line sets OPEN and COMPLETE apart from the other
 * four.
 */
package jalveno.challenge.ui.wta.utils;

public class ChallengeStatus {
    public final static String OFF = "OFF";
    public final static String REGIST = "REGIST";
    public final static String JOIN = "JOIN";
    public final static String IN = "IN";

    public final static String OPEN = "OPEN";
    public final static String COMPLETE = "COMPLETE";
}
