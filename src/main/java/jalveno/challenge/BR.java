/*
 * Declares one integer constant, _all, with value zero.
 */
package jalveno.challenge;

public class BR {
    public static final int _all = 0;
}
