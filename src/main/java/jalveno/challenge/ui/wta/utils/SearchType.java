/*
 * Search type codes that choose whether a WTA search looks for members or for mentors.
 */
package jalveno.challenge.ui.wta.utils;

public class SearchType {
    public final static String WTA_MEMBER = "WTA_MEMBER";
    public final static String WTA_MENTOR = "WTA_MENTOR";
}
