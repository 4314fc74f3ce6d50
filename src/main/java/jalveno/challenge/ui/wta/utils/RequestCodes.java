/*
 * Request codes that tell apart the results of editing a member and adding a member.
 */
package jalveno.challenge.ui.wta.utils;

public class RequestCodes {
    public static final int REQUEST_EDIT_MEMBER = 101;
    public static final int REQUEST_ADD_MEMBER = 102;
}
