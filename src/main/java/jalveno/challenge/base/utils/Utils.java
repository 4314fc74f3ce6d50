/*
 * A single compile-time debug switch, fixed to true.
 */
package jalveno.challenge.base.utils;

public class Utils {
	public static final boolean isDebug = true;
}
