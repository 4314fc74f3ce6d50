/*
 * Holds four public String constants and no behaviour; because they are inlined, changing a value
 * requires recompiling every class that reads it.
 */
package jalveno.challenge.ui.rank;

/**
 * Developer key, kept in four parts.
 */
public class DeveloperKey {
    /**
     * Compile-time constants are inlined into every class that reads them.
     */
    public static final String DEVELOPER_KEY1 = "YOUR_KEY_PART_1";
    public static final String DEVELOPER_KEY2 = "YOUR_KEY_PART_2";
    public static final String DEVELOPER_KEY3 = "YOUR_KEY_PART_3";
    public static final String DEVELOPER_KEY4 = "YOUR_KEY_PART_4";
}
