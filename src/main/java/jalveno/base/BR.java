package jalveno.base;

/**
 * Data binding resource ids.
 */
public class BR {
    /**
     * Id 0 refers to all bindable properties at once.
     */
    public static final int _all = 0;
}
