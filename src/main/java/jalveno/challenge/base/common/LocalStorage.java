/*
 * Declares LocalStorage as a public class with no fields or methods.
 */
package jalveno.challenge.base.common;

public class LocalStorage {
}
