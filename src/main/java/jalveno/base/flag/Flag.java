/*
 * Fixes the shared APP_2 constant to the BODYKEY_SEA app value.
 */
package jalveno.base.flag;

public class Flag {
    public static final APP APP_2 = APP.BODYKEY_SEA;
}
