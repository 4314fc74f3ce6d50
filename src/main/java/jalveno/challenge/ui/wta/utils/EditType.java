/*
 * Int codes for who is being edited: member is 0, mentor is 1 and user is 2.
 */
package jalveno.challenge.ui.wta.utils;

public class EditType {
    public final static int MEMBER = 0;
    public final static int MENTOR = 1;
    public final static int USER = 2;
}
