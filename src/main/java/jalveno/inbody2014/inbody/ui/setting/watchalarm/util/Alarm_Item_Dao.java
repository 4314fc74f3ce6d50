/*
 * Plain mutable record of one alarm, used by both the database helper and the list adapter. days
 * holds seven flags whose indexes 0 to 6 match the sun to sat columns, and time is text that the
 * adapter parses as minutes since midnight.
 */
package jalveno.inbody2014.inbody.ui.setting.watchalarm.util;

import java.io.Serializable;
import java.util.Arrays;

public class Alarm_Item_Dao implements Serializable {

    public String time;
    public boolean[] days = new boolean[]{false, false, false, false, false, false, false};
    public String cycle;
    public String count;
    public String vibration;
    public String name;
    public boolean isEnabled;
    public int id;

    @Override
    public String toString() {
        return "Alarm_Item_Dao{" + "time='" + time + '\'' + ", days=" + Arrays.toString(days) + ", cycle='" + cycle + '\'' + ", count='" + count + '\'' + ", vibration='" + vibration + '\'' + ", name='" + name + '\'' + ", isEnabled=" + isEnabled + ", id=" + id + '}';
    }
}
