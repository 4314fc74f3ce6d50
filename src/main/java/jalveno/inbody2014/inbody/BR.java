/*
 * Holds the binding-variable ids; only the catch-all id 0 exists.
 */
package jalveno.inbody2014.inbody;

public class BR {
  public static final int _all = 0;
}
